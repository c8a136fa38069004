/*
 * Draws triangle outlines with three Graphics.drawLine calls per face, using each vertex's tx and
 * ty with the 16 fractional bits dropped. The buffer-based overloads walk ia in order and pass
 * each polygon's three vertices to the single-triangle draw or culling.
 */
package engine3d.lib.render.rasterization.triangle.optimized;

import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

import javax.microedition.lcdui.Graphics;

public class Wire extends RasterizationSettings {
    public Wire() {

    }

    public Wire(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
        super(buffer, width, height, ClipX, ClipY, color);
    }

    public void draw(Graphics g, Vector3DEx v0, Vector3DEx v1, Vector3DEx v2) {
        g.drawLine(v0.tx >> 16, v0.ty >> 16, v1.tx >> 16, v1.ty >> 16);
        g.drawLine(v1.tx >> 16, v1.ty >> 16, v2.tx >> 16, v2.ty >> 16);
        g.drawLine(v2.tx >> 16, v2.ty >> 16, v0.tx >> 16, v0.ty >> 16);
    }

    public void draw(Graphics g, Vertex3DBuffer fix_va, PolygonBuffer ia) {

        for (int i = 0; i < ia.num_polygons; i++) {
            Polygon poly = ia.Array[i];
            draw(g, fix_va.Array[poly.i0], fix_va.Array[poly.i1], fix_va.Array[poly.i2]);
        }
    }


    public void culling(Graphics g, Vector3DEx v0, Vector3DEx v1, Vector3DEx v2) {

        int X0, X1, Y0, Y1;

        // Only faces with a strictly positive cross product are drawn. The edge vectors are
        // subtracted in 16.16 before shifting, so the result can differ by one pixel from
        // differences of the already-shifted endpoints used in FillHardware.
        X0 = (v1.tx - v0.tx) >> 16;
        Y0 = (v1.ty - v0.ty) >> 16;
        X1 = (v2.tx - v0.tx) >> 16;
        Y1 = (v2.ty - v0.ty) >> 16;

        if (
                ((X0 * Y1) > (X1 * Y0))
        ) {


            g.drawLine(v0.tx >> 16, v0.ty >> 16, v1.tx >> 16, v1.ty >> 16);
            g.drawLine(v1.tx >> 16, v1.ty >> 16, v2.tx >> 16, v2.ty >> 16);
            g.drawLine(v2.tx >> 16, v2.ty >> 16, v0.tx >> 16, v0.ty >> 16);
        }


    }

    public void culling(Graphics g, Vertex3DBuffer fix_va, PolygonBuffer ia) {

        for (int i = 0; i < ia.num_polygons; i++) {
            Polygon poly = ia.Array[i];
            culling(g, fix_va.Array[poly.i0], fix_va.Array[poly.i1], fix_va.Array[poly.i2]);
        }
    }
}
