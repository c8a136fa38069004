package engine3d.lib.render.rasterization.triangle.optimized;

import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

/**
 * Software flat-colour rasterizer with the same top/bottom split as Affine, but it reads screen
 * positions from tx and ty.
 */
public class Fill extends RasterizationSettings {
    public Fill() {

    }

    public Fill(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
        super(buffer, width, height, ClipX, ClipY, color);
    }

    /**
     * Does no clipping: all vertices must lie inside the buffer, because pixels are written at
     * row*WidthScreenBuffer + x. A horizontal overrun wraps into the next row, and a row above 0
     * throws. Pixels are overwritten with no blending or depth test.
     */
    public void noClip(Vertex3DBuffer fix_va, PolygonBuffer ia) {

        Vector3DEx v0 = new Vector3DEx();
        Vector3DEx v1 = new Vector3DEx();
        Vector3DEx v2 = new Vector3DEx();
        Vector3DEx vt0;
        Vector3DEx vt1;
        Vector3DEx vt2;
        Vector3DEx temp_vec;
        Vector3DEx vec_new = new Vector3DEx();


        Polygon poly;

        int i, WIDTH = WidthScreenBuffer, y, y_width, x, y2_width, temp;
        // variables for the scanline
        int x_start, x_start_fx, dx_left_fx;
        int x_end, x_end_fx, dx_right_fx;

        int COLOR;

        for (i = 0; i < ia.num_polygons; i++) {
            // first get next polygon
            poly = ia.Array[i];

            // extract vertices
            vt0 = fix_va.Array[poly.i0];
            vt1 = fix_va.Array[poly.i1];
            vt2 = fix_va.Array[poly.i2];


            // convert to non fixed point: v0 -> v2
            v0.x = (vt0.tx >> 16);
            v0.y = (vt0.ty >> 16);

            v1.x = (vt1.tx >> 16);
            v1.y = (vt1.ty >> 16);

            v2.x = (vt2.tx >> 16);
            v2.y = (vt2.ty >> 16);

            // The packed value from getRGBA is stored into the buffer unchanged.
            COLOR = poly.rgba.getRGBA();

            // test if we should render the sucker at all
            if (((v2.x - v0.x) * (v1.y - v0.y)) <= ((v1.x - v0.x) * (v2.y - v0.y))
                    ) {


                // sort all 3 points by y, this is a three element bubble sort

                // first pass
                if (v1.y < v0.y) {
                    temp_vec = v0;
                    v0 = v1;
                    v1 = temp_vec;

                } // end if

                // second pass
                if (v2.y < v1.y) {
                    temp_vec = v1;
                    v1 = v2;
                    v2 = temp_vec;

                } // end if


                // third pass
                if (v1.y < v0.y) {
                    temp_vec = v0;
                    v0 = v1;
                    v1 = temp_vec;

                } // end if

                // skip zero-height triangles
                if (v0.y == v2.y)
                    continue;

                // now draw the damn triangle

                vec_new.x = v0.x + ((v1.y - v0.y) * (v2.x - v0.x)) / (v2.y - v0.y);
                vec_new.y = v1.y;

                // Afterwards v1 is the left end and vec_new the right end of the middle row.
                if (v1.x > vec_new.x) {
                    temp_vec = vec_new;
                    vec_new = v1;
                    v1 = temp_vec;
                }

                // scan convert triangle part

                WIDTH = WidthScreenBuffer;
                y_width = v1.y * WIDTH;
                y2_width = v2.y * WIDTH;

                if ((temp = v1.y - v0.y) > 0) {
                    // Slopes are 20.12 fixed point and subtracted each row, so the
                    // top-minus-bottom sign becomes a downward step.
                    dx_left_fx = ((v0.x - v1.x) << 12) / temp;
                    dx_right_fx = ((v0.x - vec_new.x) << 12) / temp;
                    x_end = x_start = v0.x;
                    x_end_fx = x_start_fx = (v0.x << 12);


                    // draw the top half of the triangle

                    for (y = v0.y * WIDTH; y < y_width; y += WIDTH) {
                        // draw span
                        {
                            for (x = x_start; x <= x_end; x++) {
                                screen_buffer[y + x] = COLOR;


                            }

                        }

                        // interpolate top to bottom x1 and x2
                        x_start = (x_start_fx -= dx_left_fx) >> 12;
                        x_end = (x_end_fx -= dx_right_fx) >> 12;

                    } // end for y

                } // end if for triangle part


                // test if we should render the bottom part of the triangle
                if ((temp = v2.y - v1.y) > 0) {
                    dx_left_fx = ((v2.x - v1.x) << 12) / temp;
                    dx_right_fx = ((v2.x - vec_new.x) << 12) / temp;

                    x_start = v1.x;
                    x_end = vec_new.x;
                    x_start_fx = (v1.x << 12);
                    x_end_fx = (vec_new.x << 12);


                    // draw bottom half of the triangle
                    for (y = y_width; y < y2_width; y += WIDTH) {
                        // draw span
                        {
                            for (x = x_start; x <= x_end; x++) {
                                screen_buffer[y + x] = COLOR;
                            }

                        }

                        // interpolate top to bottom x1 and x2
                        x_start = (x_start_fx += dx_left_fx) >> 12;
                        x_end = (x_end_fx += dx_right_fx) >> 12;


                    } // end for y

                } // end if for bottom part


            } // end if visible
        } // end for poly


    }

}
