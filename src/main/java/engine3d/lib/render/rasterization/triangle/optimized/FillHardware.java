/*
 * Draws solid triangles through the MIDP Graphics fillTriangle call instead of writing pixels
 * itself. Both methods take screen x and y from each vertex's tx and ty with the 16 fractional
 * bits dropped. draw colours each face from its polygon's rgba and culls only when asked, while
 * culling always culls and colours each face from a normal entry.
 */
package engine3d.lib.render.rasterization.triangle.optimized;

import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

import javax.microedition.lcdui.Graphics;

public class FillHardware extends RasterizationSettings {
    public FillHardware() {

    }

    public FillHardware(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
        super(buffer, width, height, ClipX, ClipY, color);
    }

    /**
     * With is_backfaces_removal false every polygon is filled whatever its winding. With true,
     * only faces whose screen cross product (x1-x0)*(y2-y0) - (x2-x0)*(y1-y0) is strictly positive
     * are filled, so zero-area faces are skipped.
     */
    public void draw(Graphics graphics, Vertex3DBuffer fix_va, PolygonBuffer ia, boolean is_backfaces_removal) {

        int i;
        Vector3DEx vt0;
        Vector3DEx vt1;
        Vector3DEx vt2;

        Polygon poly;
        int x0, y0, x1, y1, x2, y2;
        if (false == is_backfaces_removal) {
            for (i = 0; i < ia.num_polygons; i++) {
                // first get next polygon
                poly = ia.Array[i];


                // extract vertices
                vt0 = fix_va.Array[poly.i0];
                vt1 = fix_va.Array[poly.i1];
                vt2 = fix_va.Array[poly.i2];


                // The b, g and r fields go into setColor's red, green and blue parameters, in that
                // order.
                graphics.setColor(poly.rgba.b, poly.rgba.g, poly.rgba.r);
                graphics.fillTriangle(vt0.tx >> 16, vt0.ty >> 16, vt1.tx >> 16, vt1.ty >> 16, vt2.tx >> 16, vt2.ty >> 16);


            }

        } else {

            for (i = 0; i < ia.num_polygons; i++) {
                // first get next polygon
                poly = ia.Array[i];

                // extract vertices
                vt0 = fix_va.Array[poly.i0];
                vt1 = fix_va.Array[poly.i1];
                vt2 = fix_va.Array[poly.i2];

                // extract out x,y
                x0 = vt0.tx >> 16;
                x1 = vt1.tx >> 16;
                x2 = vt2.tx >> 16;

                y0 = vt0.ty >> 16;
                y1 = vt1.ty >> 16;
                y2 = vt2.ty >> 16;

                if (
                        ((x1 - x0) * (y2 - y0) > (x2 - x0) * (y1 - y0))
                        ) {

                    graphics.setColor(poly.rgba.b, poly.rgba.g, poly.rgba.r);
                    graphics.fillTriangle(x0, y0, x1, y1, x2, y2);


                }//end if culling faces

            }// end for polygon

        }

    }

    /**
     * Always culls. Each face takes its colour from the fix_na entry of its normal index (in),
     * reading only tb, tg and tr, so fix_na must hold an entry for every in used.
     */
    public void culling(Graphics graphics, Vertex3DBuffer fix_va, Vertex3DBuffer fix_na, PolygonBuffer ia) {

        Vector3DEx v0, v1, v2, vn;
        Polygon poly;
        int i, x0, y0, x1, y1, x2, y2;

        for (i = 0; i < ia.num_polygons; i++) {
            poly = ia.Array[i];

            // extract vertices
            v0 = fix_va.Array[poly.i0];
            v1 = fix_va.Array[poly.i1];
            v2 = fix_va.Array[poly.i2];
            vn = fix_na.Array[poly.in];

            // extract out x,y
            x0 = v0.tx >> 16;
            y0 = v0.ty >> 16;

            x1 = v1.tx >> 16;
            y1 = v1.ty >> 16;

            x2 = v2.tx >> 16;
            y2 = v2.ty >> 16;

            // This is the same strict winding test as in draw with removal on, so both methods
            // keep the same faces.
            if (
                    ((x1 - x0) * (y2 - y0) > (x2 - x0) * (y1 - y0))
                    ) {

                graphics.setColor(vn.tb, vn.tg, vn.tr);
                graphics.fillTriangle(x0, y0, x1, y1, x2, y2);
            }


        }

    }

}
