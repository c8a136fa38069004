/*
 * Draws textured triangles straight into the shared int pixel buffer, interpolating u and v
 * linearly along each span, with no clipping. For each polygon in ia, noClip reads its three
 * vertices from fix_va and drops the 16 fractional bits of x and y. It keeps the top 7 bits of
 * each texture coordinate, culls by winding and sorts the vertices by y. It then splits the
 * triangle at the middle vertex into a flat-bottom and a flat-top part. Both parts step the edges
 * and texture coordinates in 12-bit fixed point and copy texels from a 64-texel-wide map into
 * screen_buffer.
 */
package engine3d.lib.render.rasterization.triangle.optimized;

import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

public class Affine extends RasterizationSettings {
    public Affine() {

    }

    public Affine(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
        super(buffer, width, height, ClipX, ClipY, color);
    }


    /**
     * A triangle is drawn only when the cross product (v1 - v0) x (v2 - v0) of its integer screen
     * points is zero or positive, so the other winding is culled. Span indices y*WIDTH + x are not
     * checked, so every vertex must lie inside the buffer, and texture_map must hold 64*64
     * entries.
     */
    public void noClip(int[] texture_map, Vertex3DBuffer fix_va, PolygonBuffer ia) {

        // These are scratch objects reused for every polygon; the swaps below only permute the
        // four references v0, v1, v2 and vec_new, so they stay distinct and refilling v0..v2 never
        // overwrites vec_new.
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
        // u, v deltas
        int dudyl, dvdyl, dudyr, dvdyr;
        // current u,v's
        int ul, vl, ur, vr, u, v, dv, du;

        for (i = 0; i < ia.num_polygons; i++) {
            // first get next polygon
            poly = ia.Array[i];

            // extract vertices
            vt0 = fix_va.Array[poly.i0];
            vt1 = fix_va.Array[poly.i1];
            vt2 = fix_va.Array[poly.i2];


            // convert to non fixed point
            v0.x = (vt0.x >> 16);
            v0.y = (vt0.y >> 16);
            v1.x = (vt1.x >> 16);
            v1.y = (vt1.y >> 16);
            v2.x = (vt2.x >> 16);
            v2.y = (vt2.y >> 16);

            // scale u,v texture coords to 0 - 63
            v0.u = (poly.u0 >> 25);
            v0.v = (poly.v0 >> 25);

            v1.u = (poly.u1 >> 25);
            v1.v = (poly.v1 >> 25);

            v2.u = (poly.u2 >> 25);
            v2.v = (poly.v2 >> 25);

            // test if we should render the sucker at all
            if (((v2.x - v0.x) * (v1.y - v0.y)) <= ((v1.x - v0.x) * (v2.y - v0.y))) {

                // sort all 3 points by y
                // this is a three element bubble sort

                // first pass
                if (v1.y < v0.y) {
                    // Three compare-and-swap passes leave v0.y <= v1.y <= v2.y; vertices with
                    // equal y are not swapped.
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
                // vec_new is the point on the long edge v0-v2 at row v1.y, with u and v
                // interpolated the same way; e.g. v0=(50,10), v2=(10,30) and v1.y=20 give x = 50 +
                // 10*(-40)/20 = 30.
                vec_new.y = v1.y;
                vec_new.u = v0.u + ((v1.y - v0.y) * (v2.u - v0.u)) / (v2.y - v0.y);
                vec_new.v = v0.v + ((v1.y - v0.y) * (v2.v - v0.v)) / (v2.y - v0.y);

                // After this swap v1 is the left end and vec_new the right end of row v1.y, which
                // both scan loops need because they draw from x_start up to x_end.
                if (v1.x > vec_new.x) {
                    temp_vec = vec_new;
                    vec_new = v1;
                    v1 = temp_vec;

                }

                // scan convert triangle part

                WIDTH = WidthScreenBuffer;
                // The top part fills rows v0.y up to but not including v1.y, and the bottom part
                // fills rows v1.y up to but not including v2.y, so row v2.y itself is never drawn.
                y_width = v1.y * WIDTH;
                y2_width = v2.y * WIDTH;
                if ((temp = v1.y - v0.y) > 0) {
                    // Slopes are in 12-bit fixed point and are subtracted each row because they
                    // hold apex minus end; e.g. v0.x=50 and v1.x=30 over temp=10 rows give 8192,
                    // so x_start moves 2 pixels left per row.
                    dx_left_fx = ((v0.x - v1.x) << 12) / temp;
                    dx_right_fx = ((v0.x - vec_new.x) << 12)
                            / temp;

                    x = v0.x;
                    x_end = x_start = x;
                    x_end_fx = x_start_fx = (x << 12);

                    dudyl = ((v1.u - v0.u) << 12) / temp;

                    dvdyl = ((v1.v - v0.v) << 12) / temp;

                    dudyr = ((vec_new.u - v0.u) << 12)
                            / temp;

                    dvdyr = ((vec_new.v - v0.v) << 12)
                            / temp;


                    // Both edges start at the apex v0, so the first span is the single pixel v0.x
                    // with du and dv zero.
                    ur = ul = u = (v0.u << 12);

                    vr = vl = v = (v0.v << 12);

                    dv = du = 0;

                    for (y = v0.y * WIDTH; y < y_width; y += WIDTH) {
                        // draw span
                        {
                            // Spans include x_end, so each row writes x_end - x_start + 1 texels;
                            // the texel index is column (u >> 12) plus row (v >> 12) times 64.
                            for (x = x_start; x <= x_end; x++) {
                                screen_buffer[y + x] = texture_map[(u >> 12) + ((v >> 12) << 6)];
                                u += du;
                                v += dv;
                            }
                        }

                        // interpolate top to bottom x1 and x2
                        x_start = (x_start_fx -= dx_left_fx) >> 12;
                        x_end = (x_end_fx -= dx_right_fx) >> 12;

                        // interpolate top to bottom ul and ur
                        u = ul += dudyl;
                        ur += dudyr;
                        v = vl += dvdyl;
                        vr += dvdyr;

                        // compute new du and dv
                        {
                            temp = x_end - x_start;
                            // OR with 1 makes the divisor odd, so a zero-width span divides by 1
                            // rather than 0; widths 4 and 5 both divide by 5.
                            temp |= 1;
                            du = (ur - ul) / temp;
                            dv = (vr - vl) / temp;

                        }

                    } // end for y

                } // end if

                if ((temp = v2.y - v1.y) > 0) {
                    // The bottom part walks from v1 and vec_new toward v2, so these slopes are
                    // added each row rather than subtracted.
                    dx_left_fx = ((v2.x - v1.x) << 12) / temp;

                    dx_right_fx = ((v2.x - vec_new.x) << 12)
                            / temp;

                    x_start = v1.x;
                    x_end = vec_new.x;

                    x_start_fx = (v1.x << 12);
                    x_end_fx = (vec_new.x << 12);

                    dudyl = ((v2.u - v1.u) << 12) / temp;

                    dvdyl = ((v2.v - v1.v) << 12) / temp;

                    dudyr = ((v2.u - vec_new.u) << 12) / temp;

                    dvdyr = ((v2.v - vec_new.v) << 12) / temp;

                    // Both edges reload u and v from vec_new and v1 and shift them to 12
                    // fractional bits, and du and dv are set before the loop because the first
                    // span here already has width.
                    u = ur = vec_new.u;

                    v = vr = vec_new.v;

                    ur <<= 12;
                    vr <<= 12;

                    ul = u = v1.u;

                    vl = v = v1.v;

                    ul <<= 12;
                    vl <<= 12;

                    u <<= 12;
                    v <<= 12;

                    temp = x_end - x_start;
                    temp |= 1;
                    du = (ur - ul) / temp;
                    dv = (vr - vl) / temp;

                    for (y = y_width; y < y2_width; y += WIDTH) {
                        // draw span
                        {
                            for (x = x_start; x <= x_end; x++) {
                                screen_buffer[y + x] = texture_map[(u >> 12) + ((v >> 12) << 6)];
                                u += du;
                                v += dv;
                            }
                        }

                        // interpolate top to bottom x1 and x2
                        x_start = (x_start_fx += dx_left_fx) >> 12;
                        x_end = (x_end_fx += dx_right_fx) >> 12;

                        // interpolate top to bottom tu and tv
                        u = ul += dudyl;
                        ur += dudyr;
                        v = vl += dvdyl;
                        vr += dvdyr;

                        // compute new du and dv for next scanline
                        temp = x_end - x_start;
                        temp |= 1;
                        du = (ur - ul) / temp;
                        dv = (vr - vl) / temp;

                    } // end for y

                } // end if


            } // end if visible


        } // end for poly


    }


}
