package engine3d.lib.render.rasterization.triangle.optimized;

import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;

/* 
    * Perspective correct textured triangle rasterizer (64 texel wide texture maps, no screen clipping)
*/
public class PerspectivePerfect extends RasterizationSettings {
    
    public PerspectivePerfect(){}
    public PerspectivePerfect(
                    /* ---------- DEFAULTS ---------- */
                    int [] buffer_  /* Pixel Data Buffer (BUFFERED IMAGE FORMAT) */
                    ,int WidthBuffer_ /* Width Screen Buffer */ ,int HeightBuffer_
                    ,int ClipX_DEFAULT ,int ClipY_DEFAULT /* Screen Clipping */
                    ,int screenFill_Color_DEFAULT /* Clear Screen */
              ){
        super(buffer_,WidthBuffer_,HeightBuffer_,ClipX_DEFAULT,ClipY_DEFAULT,screenFill_Color_DEFAULT);
    }
    
    /* TRIANGLE NORMAL */
    
public void noClip( int [] texture_map ,Vertex3DBuffer fix_va ,PolygonBuffer ia ){
    //ATTRIBUT VECTOR3D
    Vector3DEx v0 = new Vector3DEx();
    Vector3DEx v1 = new Vector3DEx();
    Vector3DEx v2 = new Vector3DEx();
    Vector3DEx vec_new = new Vector3DEx();

    // Draws every polygon in ia with nearest-texel sampling from a map 64 texels wide. There is no
    // depth test and no clipping. Every covered pixel must lie inside screen_buffer, and every
    // texel index inside texture_map.
    int WIDTH = WidthScreenBuffer;
   
    for( int i=0; i<ia.num_polygons;++i) {
        Polygon poly = ia.Array[i];
        
        // COPY
        Vector3DEx vt0 = fix_va.Array[ poly.i0 ];
        Vector3DEx vt1 = fix_va.Array[ poly.i1 ];
        Vector3DEx vt2 = fix_va.Array[ poly.i2 ];

        //TRANSFORMED VECTOR3D FIXED-POINT to INTEGER-POINT
        v0.x = vt0.x >> 16;
        v0.y = vt0.y >> 16;
        // Depth keeps nine more low bits than x and y, because it is shifted by 7 instead of 16,
        // so the reciprocal keeps more precision. It must not become zero, since the code divides
        // by it below.
        v0.z = vt0.z >> 7; //FIXED-INTEGER DEPTH

        v1.x = vt1.x >> 16;
        v1.y = vt1.y >> 16;
        v1.z = vt1.z >> 7; //FIXED-INTEGER DEPTH

        v2.x = vt2.x >> 16;
        v2.y = vt2.y >> 16;
        v2.z = vt2.z >> 7; //FIXED-INTEGER DEPTH

        // SCANLINE ALGORITHM
        // PUSH COORD UV
        v0.u = poly.u0; v0.v = poly.v0;
        v1.u = poly.u1; v1.v = poly.v1;
        v2.u = poly.u2; v2.v = poly.v2;

        // BACK-FACE CULLING TRIANGLE = (v2-v0) x (v1-v0)
        int cross_0 = (v2.x - v0.x) * (v1.y - v0.y); /* IN Integer Point */
        int cross_1 = (v1.x - v0.x) * (v2.y - v0.y); /* IN Integer Point */
        // A triangle is drawn when the z component of (v2-v0) x (v1-v0) is zero or negative. The
        // opposite winding is skipped. Zero-area triangles are let through, and those on a single
        // row are skipped after the sort.
        if( cross_0 <= cross_1 ) {
            
            //SORTING VERTEX ORDER BY Y || TOP = V0 TO DOWN = V2
    
            if( v1.y < v0.y ) { 
                Vector3DEx temp_vec = v0;
                v0 = v1; v1 = temp_vec;
            }
            
            // These three compare-swaps sort the vertices by y whatever the input order. Only
            // references move. The four scratch objects are reused for every polygon, and every
            // field read later is rewritten on each pass. So the rotation caused by these swaps,
            // and by the x swap below, needs no reset.
            if( v2.y < v1.y ) { 
                Vector3DEx temp_vec = v1;
                v1 = v2; v2 = temp_vec;
            }
            
            if( v1.y < v0.y ) { 
                Vector3DEx temp_vec = v0;
                v0 = v1; v1 = temp_vec;
            }

            // skip zero-height triangles
            if( v0.y == v2.y )
                continue;
            
            // PERSPECTIVE CORRECT SCALE UV
            v0.u /= v0.z;
            v0.v /= v0.z;

            // u and v are divided by the raw depth before z is replaced by (1<<25)/z below. If
            // these two steps were swapped, u and v would be divided by the reciprocal instead.
            v1.u /= v1.z;
            v1.v /= v1.z;

            v2.u /= v2.z;
            v2.v /= v2.z;

            /* Perspective Correct Depth Scale: 1 / Z */
            v0.z = (1 << 25) / v0.z;		
            // Per pixel, ui/zi is (u/z) / ((1<<25)/z), which comes out as poly.u / 2^25. So u and
            // v must arrive as texel coordinates times 2^25. For example, texel 10 at depth 2560
            // gives u = 10<<25 = 335544320, u/z = 131072, a reciprocal of 13107, and 131072/13107
            // = 10. Coordinates below 64 keep u under 2^31, while 64<<25 would overflow int.
            v1.z = (1 << 25) / v1.z;
            v2.z = (1 << 25) / v2.z;

            ////////// CALCULATER COORD FOR CUT
            int temp		= v1.y - v0.y;
            // vec_new is the point on the long edge v0–v2 at row v1.y. It splits the triangle into
            // a top part with a flat bottom and a bottom part with a flat top. For example, v0
            // (10,0), v2 (30,20) and v1.y = 5 give vec_new.x = 10 + 5*20/20 = 15. Multiplying by
            // temp before dividing keeps integer precision.
            int dy       = v2.y - v0.y;

            //UNIT
            vec_new.x  = v0.x + (temp*(v2.x - v0.x) / dy);
            vec_new.y  = v1.y;

            vec_new.z  = v0.z + (temp*(v2.z - v0.z) / dy);

            vec_new.u   = v0.u + (temp*(v2.u - v0.u) / dy);
            vec_new.v   = v0.v + (temp*(v2.v - v0.v) / dy);

            /////////////////////
            //CHECK X-COORD EXCHANGE
            if( v1.x > vec_new.x ) {
                // After this swap, v1 is the left end and vec_new the right end of the split row.
                // Both halves take their left edge from v1, so x_start does not pass x_end at the
                // split.
                Vector3DEx temp_vec = vec_new;
                vec_new = v1; v1 = temp_vec;
            }

            // These are row offsets of the split row and the last row, and the loops compare
            // offsets, not row numbers.
            int y1_width = v1.y * WIDTH;
            int y2_width = v2.y * WIDTH;

            // RENDER TOP HALF TRIANGLE
            if( (temp = v1.y - v0.y) > 0 ) { //VERTICAL SCANLINE

                // Edge slopes are 16.16 fixed point per row. Here each is v0 minus the other end,
                // so the loop subtracts it. For example, v0.x = 10, v1.x = 4 and temp = 3 give
                // 2<<16, and the left edge steps 10, 8, 6.
                int dx_left_fx   = ((v0.x - v1.x) << 16) / temp; //CALCULATE X GRADIENT
                int dx_right_fx  = ((v0.x - vec_new.x) << 16) / temp; //CALCULATE GRADIENT
                
                //INTIAL SCREEN POSITION
                int x_start, x_end, x_start_fx, x_end_fx;
                x_start = x_end = v0.x;
                x_start_fx = x_end_fx = v0.x << 16;

                // INITIAL U
                int ui,ul,ur;
                ui = ul = ur = v0.u; 
                
                // INITIAL V
                int vi,vl,vr;
                vi = vl = vr = v0.v;

                // INITIAL Z
                int zi,zl,zr;
                zi = zl = zr = v0.z;

                // DELTA U
                int dudxl, dudxr, dudx;
                dudxl = (v1.u - ui) / temp;
                dudxr = (vec_new.u - ui) / temp;
                // The first scanline is a single pixel (x_start == x_end == v0.x). The zero
                // per-pixel steps are therefore added only after that pixel is drawn. The real
                // steps are computed at the end of each row.
                dudx  = 0;

                // GRADIENT V
                int dvdxl, dvdxr, dvdx;
                dvdxl = (v1.v - vi) / temp;
                dvdxr = (vec_new.v - vi) / temp;
                dvdx  = 0;

                // GRADIENT Z
                int dzdxl, dzdxr, dzdx;
                dzdxl = (v1.z - zi) / temp;
                dzdxr = (vec_new.z - zi) / temp;
                dzdx  = 0;

                // y holds row * WIDTH, so the index y + x needs no multiply. The top loop draws
                // rows v0.y through v1.y - 1. Column ui/zi plus row (vi/zi) * 64 picks the texel.
                // There is no wrap, so both must stay inside the map.
                int y = v0.y * WIDTH;

                // Loop
                while( y < y1_width ) {

                    // Scanline Intrepolation drawing loop
                    for(int x = x_start; x <= x_end; ++x) {
                        
                        /* TRIANGLE TEXTURE MAPPING GEN */
                        screen_buffer[y + x ] = 
                        texture_map[ (ui/zi) + ((vi/zi)<<6) ];

                        // INTREPOLATE UV
                        ui += dudx;
                        vi += dvdx;

                        // DEPTH
                        zi += dzdx;
                    }

                    //Next Scanline
                    y += WIDTH; //screenbuffer
                    
                    //Left line transition
                    x_start = (x_start_fx -= dx_left_fx)>> 16;
                    ui = ul += dudxl;
                    vi = vl += dvdxl;
                    zi = zl += dzdxl;

                    // Right Lin Tra
                    x_end   = (x_end_fx   -= dx_right_fx)>> 16;
                    int dx  = (x_end - x_start)|1; //Distance X (low bit set, never zero)
                    // This must come after the left-edge update above, because it uses the new ui,
                    // vi and zi. The step is recomputed each row from the two edge values, so each
                    // span runs from its left edge value toward its right edge value.
                    dudx = ((ur += dudxr) - ui) / dx; //Intrepolation UI with Right Line
                    dvdx = ((vr += dvdxr) - vi) / dx; //Intrepolation VI with Right Line
                    dzdx = ((zr += dzdxr) - zi) / dx; //Intrepolation ZI with Right Line

                } //While
            }
            // RENDER BOTTOM HALF TRIANGLE
            if((temp = v2.y - v1.y) > 0) {

                //CALCULATE GRADIENT
                int dx_left_fx   = ((v2.x - v1.x) << 16) / temp;
                // Both bottom edges run to v2, so each slope is v2 minus its start, and the loop
                // adds it.
                int dx_right_fx  = ((v2.x - vec_new.x) << 16) / temp;
                
                //INTIAL SCREEN POSITION SCANLINE
                int x_start, x_end, x_start_fx, x_end_fx;
                // The bottom half starts at the split row with its full width, between v1 and
                // vec_new. So its per-pixel steps are computed before the loop instead of starting
                // at zero.
                x_start_fx   = (x_start   = v1.x) << 16;
                x_end_fx     = (x_end     = vec_new.x) << 16;

                // INITIAL U
                int ui,ul,ur;
                ui = ul = v1.u;
                ur = vec_new.u;

                // INITIAL V
                int vi,vl,vr;
                vi = vl = v1.v;
                vr = vec_new.v;

                // INITIAL Z
                int zi,zl,zr;
                zi = zl = v1.z;
                zr = vec_new.z;
                
                // GRADIENT U
                int dudxl, dudxr, dudx;
                dudxl = (v2.u - ul) / temp;
                dudxr = (v2.u - ur) / temp;
                dudx  = 0;

                // GRADIENT V
                int dvdxl, dvdxr, dvdx;
                dvdxl = (v2.v - vl) / temp;
                dvdxr = (v2.v - vr) / temp;
                dvdx  = 0;

                // GRADIENT Z
                int dzdxl, dzdxr, dzdx;
                dzdxl = (v2.z - zl) / temp;
                dzdxr = (v2.z - zr) / temp;
                dzdx  = 0;

                // This starts from the split row's offset, and the loop stops before reaching
                // v2.y's offset.
                int y = y1_width;
                // Setting the low bit makes the divisor odd, so it is never zero. A width of 0
                // divides by 1, and a width of 4 divides by 5.
                int dx = (x_end - x_start)|1; //Delta X
                dudx = (ur - ul) / dx; //Calculate U
                dvdx = (vr - vl) / dx; //Calculate V
                dzdx = (zr - zl) / dx; //Calculate Z
                
                // Loop
                while( y < y2_width ) {

                    // Scanline Intrepolation drawing loop
                        for(int x = x_start; x <= x_end; ++x) {

                        /* TRIANGLE TEXTURE MAPPING GEN */
                        screen_buffer[y +x ] = 
                        texture_map[ (ui/zi) + ((vi/zi)<<6) ];
                          
                        // INTREPOLATE UV
                        ui += dudx;
                        vi += dvdx;
                        
                        // DEPTH
                        zi += dzdx;
                    }

                    // Next Scanline
                     y += WIDTH;
                    
                    //Left Lin Tra
                     x_start = (x_start_fx   += dx_left_fx)  >> 16;
                    ui = ul += dudxl;
                    vi = vl += dvdxl;
                    zi = zl += dzdxl;

                    // Right Lin Tra
                    x_end   = (x_end_fx    += dx_right_fx)  >> 16;
                    dx  = (x_end - x_start)|1;
                    dudx = ((ur += dudxr) - ui) / dx;
                    dvdx = ((vr += dvdxr) - vi) / dx;
                    dzdx = ((zr += dzdxr) - zi) / dx;
                } //While
            }
        }
    }
   }
   
/**
 * Uses the same edge walk as noClip, but each pixel blends a 2x2 block of texels with 8-bit
 * fraction weights. Red is read from bits 0..7, green from 8..15 and blue from 16..23. Texel bits
 * above 23 are dropped, and those bits are written as zero.
 */
public void bilinearNoClip( int[] texture_map ,Vertex3DBuffer fix_va ,PolygonBuffer ia ){

    //ATTRIBUT VECTOR3D
    Vector3DEx v0 = new Vector3DEx();
    Vector3DEx v1 = new Vector3DEx();
    Vector3DEx v2 = new Vector3DEx();
    Vector3DEx vec_new = new Vector3DEx();
    
    // TEXEL COLORS OF THE 2x2 FETCH
    int c0 = 0, c1 = 0, c2 = 0 ,c3 = 0;
    
    int WIDTH = WidthScreenBuffer;
    
    for(int i=0; i<ia.num_polygons; ++i) {
        Polygon poly = ia.Array[i];
        
        // COPY
        Vector3DEx vt0 = fix_va.Array[poly.i0];
        Vector3DEx vt1 = fix_va.Array[poly.i1];
        Vector3DEx vt2 = fix_va.Array[poly.i2];
        
        v0.x = vt0.x >> 16;
        v0.y = vt0.y >> 16;
        v0.z = vt0.z >> 7; // FIXED-INTEGER DEPTH

        v1.x = vt1.x >> 16;
        v1.y = vt1.y >> 16;
        v1.z = vt1.z >> 7; // FIXED-INTEGER DEPTH

        v2.x = vt2.x >> 16;
        v2.y = vt2.y >> 16;
        v2.z = vt2.z >> 7; // FIXED-INTEGER DEPTH

        // SCANLINE ALGORITHM 
        // PUSH COORD UV
        v0.u  = poly.u0; v0.v = poly.v0;
        v1.u  = poly.u1; v1.v = poly.v1;
        v2.u  = poly.u2; v2.v = poly.v2;

        // BACK-FACE CULLING TRIANGLE = (v2-v0) x (v1-v0)
        int cross_0 = ((v2.x - v0.x) * (v1.y - v0.y)); /* IN Integer Point */
        int cross_1 = ((v1.x - v0.x) * (v2.y - v0.y)); /* IN Integer Point */
        if( cross_0 <= cross_1 ) {
            //SORTING VERTEX ORDER BY Y || TOP = V0 TO DOWN = V2
            if( v1.y < v0.y ) { 
                Vector3DEx temp_vec = v0;
                v0 = v1; v1 = temp_vec;
            }
            if( v2.y < v1.y ) {
                Vector3DEx temp_vec = v1;
                v1 = v2; v2 = temp_vec;
            }
            if( v1.y < v0.y ){
                Vector3DEx temp_vec = v0;
                v0 = v1; v1 = temp_vec;
            }

            // skip zero-height triangles
            if( v0.y == v2.y )
                continue;

            // PERSPECTIVE CORRECT SCALE UV
             v0.u /= v0.z; v0.v /= v0.z;
             v1.u /= v1.z; v1.v /= v1.z;
             v2.u /= v2.z; v2.v /= v2.z;

            // Perspective Correct Depth Scale: 1 / Z
            v0.z = (1 << 25) / v0.z;		
            v1.z = (1 << 25) / v1.z;
            v2.z = (1 << 25) / v2.z;

            // DIFFERENTs COORD CUT
            int temp = (v1.y - v0.y);
            int dy   = (v2.y - v0.y);

            //UNIT
            vec_new.x  = v0.x + (temp*(v2.x - v0.x) / dy);
            vec_new.y  = v1.y;

            vec_new.z  = v0.z + (temp*(v2.z - v0.z) / dy);

            vec_new.u  = v0.u + (temp*(v2.u - v0.u) / dy);
            vec_new.v  = v0.v + (temp*(v2.v - v0.v) / dy);

            //CHECK X-COORD EXCHANGE
            if( v1.x > vec_new.x ){
                Vector3DEx temp_vec = vec_new;
                vec_new = v1; v1 = temp_vec;
            }

            int y1_width = v1.y * WIDTH;
            int y2_width = v2.y * WIDTH;

            //----- RENDER TOP HALF TRIANGLE
            if( (temp = v1.y - v0.y) > 0 ) { //VERTICAL SCANLINE
                int dx_left_fx   = ((v0.x - v1.x) << 16) / temp; //CALCULATE X GRADIENT
                int dx_right_fx  = ((v0.x - vec_new.x) << 16) / temp; //CALCULATE GRADIENT

                //INTIAL SCREEN POSITION
                int x_start, x_end, x_start_fx, x_end_fx;
                x_start = x_end = v0.x;
                x_start_fx = x_end_fx = v0.x << 16;
                
                // INITIAL U
                int ui,ul,ur;
                ui = ul = ur = v0.u; 

                // INITIAL V
                int vi,vl,vr;
                vi = vl = vr = v0.v;

                // INITIAL Z
                int zi,zl,zr;
                zi = zl = zr = v0.z;

                // DELTA U
                int dudxl, dudxr, dudx;
                dudxl = ((v1.u - ui) / temp); //CALCULATE U
                dudxr = ((vec_new.u - ui) / temp); //CALCULATE U
                dudx  = 0;
                
                // GRADIENT V
                int dvdxl, dvdxr, dvdx;
                dvdxl = ((v1.v - vi) / temp); //CALCULATE V
                dvdxr = ((vec_new.v - vi) / temp); //CALCULATE V
                dvdx  = 0;

                // GRADIENT Z
                int dzdxl, dzdxr, dzdx;
                dzdxl = ((v1.z - zi) / temp); //CALCULATE Z
                dzdxr = ((vec_new.z - zi) / temp); //CALCULATE Z
                dzdx  = 0;
                
                int y = v0.y * WIDTH;
                
                //------ Loop
                while( y < y1_width ) {

                    //Scanline Intrepolation drawing loop
                    for(int x = x_start; x <= x_end; ++x) {

                        // BILINEAR FAST: TEXEL COORDS WITH 8 FRACTION BITS
                        int tu  = (((ui << 8) / zi));
                        // Shifting left before dividing gives tu and tv 8 fraction bits. ui and vi
                        // must stay below 2^23 so that the shift does not overflow int.
                        int tv  = (((vi << 8)  / zi));
                    
                        int fu,fv;

                        // FRACTION & INTEGER PART (tv becomes row offset, 64 texels per row)
                        fu   = (tu & 255); tu = tu >> 8;
                        // fu and fv are the fraction bits, 0..255. (tv & ~255) >> 2 turns the
                        // integer row into a row offset, since row * 256 / 4 = row * 64. For
                        // example, tv = 0xA80 (row 10.5) gives fv = 128 and offset 640.
                        fv   = (tv & 255); tv = (tv & ~255) >> 2; 
                        
                        // TEXTURE FETCHING 2x2
                        c0    = texture_map[tu + tv];
                        // The 2x2 fetch reads the base texel, +1, +64 and +65. texture_map needs
                        // at least 65 entries past every base texel a span reaches. At column 63
                        // the +1 read lands on the first texel of the next row.
                        c1    = texture_map[tu + tv + 1];
                        c2    = texture_map[tu + tv + 64];
                        c3    = texture_map[tu + tv + 65];

                        // to RGB32
                        int r0 = c0 & 255; int g0 = (c0 & 0xff00); int b0 = (c0 & 0xff0000) >> 16;
                        int r1 = c1 & 255; int g1 = (c1 & 0xff00); int b1 = (c1 & 0xff0000) >> 16;
                        int r2 = c2 & 255; int g2 = (c2 & 0xff00); int b2 = (c2 & 0xff0000) >> 16;
                        int r3 = c3 & 255; int g3 = (c3 & 0xff00); int b3 = (c3 & 0xff0000) >> 16;

                        // LINEAR BLEND u & v INTREPOLATION 4 POINT
                        int s0 = ((256-fu)*(256-fv)); int s1 = (fu*(256-fv));
                        // The four weights always sum to 65536, since (fu + 256 - fu) * (fv + 256
                        // - fv) = 256 * 256. Shifting a weighted sum right by 16 therefore brings
                        // a channel back to its 8-bit range.
                        int s2 = ((256-fu)*fv); int s3 = (fu*fv);

                        int rgb32 = (((s0*r0 + s1*r1 + s2*r2 + s3*r3) >> 16) & 255);
                            // Green stays at bits 8..15, so its sum can reach 0xFF00 * 65536 =
                            // 0xFF000000 and set the sign bit. The arithmetic shift then fills the
                            // top with ones, but the 0xff00 mask keeps bits 8..15 exact.
                            rgb32 |= (((s0*g0 + s1*g1 + s2*g2 + s3*g3) >> 16) & 0xff00);
                            // Blue was moved down to 0..255, so its weighted sum is at most 255 *
                            // 65536 = 0xFF0000. That already sits at bits 16..23, so no shift is
                            // needed.
                            rgb32 |= ((s0*b0 + s1*b1 + s2*b2 + s3*b3) & 0xff0000);

                            screen_buffer[y + x] = rgb32;
                        
                        // INTREPOLATE U V frag intrepolation
                        ui += dudx;
                        vi += dvdx;
                        
                        // DEPTH
                        zi += dzdx;
                    }
                    
                    // Next Scanline
                    y += WIDTH; //screenbuffer
                  
                    //Left Lin Tra
                    x_start = (x_start_fx -= dx_left_fx)>> 16;
                    ui = ul += dudxl;
                    vi = vl += dvdxl;
                    zi = zl += dzdxl;
                   
                    // Right Lin Tra
                    x_end   = (x_end_fx   -= dx_right_fx)>> 16;
                    int dx  = (x_end - x_start)|1; //Distance X (low bit set, never zero)
                    dudx = ((ur += dudxr) - ui) / dx;
                    dvdx = ((vr += dvdxr) - vi) / dx;
                    dzdx = ((zr += dzdxr) - zi) / dx;
                  
                } //While
              }
             //----- RENDER BOTTOM HALFT TRIANGLE
             if((temp = v2.y - v1.y) > 0) {
                  int dx_left_fx   = ((v2.x - v1.x) << 16) / temp; //CALCULATE X GRADIENT
                  int dx_right_fx  = ((v2.x - vec_new.x) << 16) / temp; //CALCULATE GRADIENT

                  //INTIAL SCREEN POSITION SCANLINE
                  int x_start, x_end, x_start_fx, x_end_fx;
                  x_start_fx   = (x_start   = v1.x) << 16;
                  x_end_fx     = (x_end     = vec_new.x) << 16;
                  
                  // INITIAL U
                  int ui,ul,ur;
                  ui = ul = v1.u;
                  ur = vec_new.u;    

                  // INITIAL V
                  int vi,vl,vr;
                  vi = vl = v1.v;
                  vr = vec_new.v;

                  // INITIAL Z
                  int zi,zl,zr;
                  zi = zl = v1.z;
                  zr = vec_new.z;
                  
                  // GRADIENT U
                  int dudxl, dudxr, dudx;
                  dudxl = ((v2.u - ul) / temp); //CALCULATE U
                  dudxr = ((v2.u - ur) / temp); //CALCULATE U
                  dudx  = 0;
                  
                  // GRADIENT V
                  int dvdxl, dvdxr, dvdx;
                  dvdxl = ((v2.v - vl) / temp); //CALCULATE V
                  dvdxr = ((v2.v - vr) / temp); //CALCULATE V
                  dvdx  = 0;

                  // GRADIENT Z
                  int dzdxl, dzdxr, dzdx;
                  dzdxl = ((v2.z - zl) / temp); //CALCULATE Z
                  dzdxr = ((v2.z - zr) / temp); //CALCULATE Z
                  dzdx  = 0;
                  
                  int dx,y;
                  
                     y = y1_width;
                     dx = (x_end - x_start)|1;
                     dudx = ((ur - ul) / dx);
                     dvdx = ((vr - vl) / dx);
                     dzdx = ((zr - zl) / dx);
                     
                    //------ Bottom Loop
                    while( y < y2_width ) {

                  //------ Scanline Intrepolation drawing loop
                    for(int x = x_start; x <= x_end; ++x) {

                        // BILINEAR FAST: TEXEL COORDS WITH 8 FRACTION BITS
                        int tu  = (((ui << 8) / zi));
                        int tv  = (((vi << 8)  / zi));
                                                                                    
                        int fu,fv;

                        // FRACTION & INTEGER PART (tv becomes row offset, 64 texels per row)
                        fu   = (tu & 255); tu = tu >> 8;
                        fv   = (tv & 255); tv = (tv & ~255) >> 2; 
                        
                        // TEXTURE FETCHING 2x2
                        c0   =  texture_map[tu + tv];
                        c1   =  texture_map[tu + tv + 1];
                        c2   =  texture_map[tu + tv + 64];
                        c3   =  texture_map[tu + tv + 65];            

                        // to RGB32 BUFFER
                        int r0 = c0 & 255; int g0 = (c0 & 0xff00); int b0 = (c0 & 0xff0000) >> 16;
                        int r1 = c1 & 255; int g1 = (c1 & 0xff00); int b1 = (c1 & 0xff0000) >> 16;
                        int r2 = c2 & 255; int g2 = (c2 & 0xff00); int b2 = (c2 & 0xff0000) >> 16;
                        int r3 = c3 & 255; int g3 = (c3 & 0xff00); int b3 = (c3 & 0xff0000) >> 16;                                

                        // LINEAR BLEND u & v INTREPOLATION 4 POINT
                        int s0 = ((256-fu)*(256-fv)); int s1 = (fu*(256-fv));
                        int s2 = ((256-fu)*fv); int s3 = (fu*fv);

                        int rgb32 = (((s0*r0 + s1*r1 + s2*r2 + s3*r3) >> 16) & 255);
                            rgb32 |= (((s0*g0 + s1*g1 + s2*g2 + s3*g3) >> 16) & 0xff00);
                            rgb32 |= ((s0*b0 + s1*b1 + s2*b2 + s3*b3) & 0xff0000);
                              
                            screen_buffer[y + x] = rgb32;

                        // INTREPOLATE U V frag intrepolation                                            
                        ui += dudx;
                        vi += dvdx;
                        
                        // DEPTH
                        zi += dzdx;
                    }

                     // Next Scanline
                      y += WIDTH;
                    
                      //Left Lin Tra
                     x_start = (x_start_fx   += dx_left_fx)  >> 16;
                    ui = ul += dudxl;
                    vi = vl += dvdxl;
                    zi = zl += dzdxl;

                      // Right Lin Tra
                    x_end   = (x_end_fx    += dx_right_fx)  >> 16;
                      dx  = (x_end - x_start)|1; //Distance X
                    dudx = ((ur += dudxr) - ui) / dx;
                    dvdx = ((vr += dvdxr) - vi) / dx;
                    dzdx = ((zr += dzdxr) - zi) / dx;
                  } //While
              }
    }
   }
}

/**
 * Uses the same edge walk as noClip, scaling each texel channel by an intensity interpolated from
 * the vertices. Position is read from tx, ty and tz, and colour from tr, tg and tb. The other two
 * methods read x, y and z instead.
 */
public void gouraudNoClip( int[] texture_map ,Vertex3DBuffer fix_va ,PolygonBuffer ia ) {
    //ATTRIBUT VECTOR3D
    Vector3DEx v0 = new Vector3DEx();
    Vector3DEx v1 = new Vector3DEx();
    Vector3DEx v2 = new Vector3DEx();
    Vector3DEx vec_new = new Vector3DEx();

    int WIDTH = WidthScreenBuffer;
    
    // RGB DELTA INTENSITY COLOR
    int dr,dg,db;
    // dr, dg and db keep their values from one polygon to the next. The top half's first span is a
    // single pixel, so a leftover value is added once after drawing and then overwritten. The
    // bottom half sets them before its loop.
    dr = dg = db = 0;
    	
        for(int i=0;i<ia.num_polygons; ++i) {
        Polygon poly = ia.Array[i];
        
        // COPY
        Vector3DEx vt0 = fix_va.Array[poly.i0];
        Vector3DEx vt1 = fix_va.Array[poly.i1];
        Vector3DEx vt2 = fix_va.Array[poly.i2];

        // TRANSFORMED VECTOR3D FIXED-POINT to INTEGER-POINT
        v0.x = vt0.tx >> 16;
        v0.y = vt0.ty >> 16;
        v0.z = vt0.tz >> 7; //FIXED-INTEGER DEPTH

        v1.x = vt1.tx >> 16;
        v1.y = vt1.ty >> 16;
        v1.z = vt1.tz >> 7; //FIXED-INTEGER DEPTH
        
        v2.x = vt2.tx >> 16;
        v2.y = vt2.ty >> 16;
        v2.z = vt2.tz >> 7; //FIXED-INTEGER DEPTH

        // PUSH COLOR INTENSITY RGB
        v0.r = vt0.tr << 12; v0.g = vt0.tg << 12; v0.b = vt0.tb << 12;
        // Shifting the tr, tg and tb values up by 12 gives them 12 fraction bits. Without this,
        // the row and pixel steps, which divide by heights and widths, would truncate. For
        // example, a change of 10 across 40 pixels steps by 1024 per pixel instead of 0.
        v1.r = vt1.tr << 12; v1.g = vt1.tg << 12; v1.b = vt1.tb << 12;
        v2.r = vt2.tr << 12; v2.g = vt2.tg << 12; v2.b = vt2.tb << 12;

        // PUSH UV
        v0.u = poly.u0; v0.v = poly.v0;
        v1.u = poly.u1; v1.v = poly.v1;
        v2.u = poly.u2; v2.v = poly.v2;

        // BACK-FACE CULLING TRIANGLE = (v2-v0) x (v1-v0)
        int cross_0 = (v2.x - v0.x) * (v1.y - v0.y); /* IN Integer Point */
        int cross_1 = (v1.x - v0.x) * (v2.y - v0.y); /* IN Integer Point */
        if(cross_0 <= cross_1){

            //SORTING VERTEX ORDER BY Y || TOP = V0 TO DOWN = V2
            if( v1.y < v0.y ) { 
                Vector3DEx temp_vec = v0; 
                v0 = v1; v1 = temp_vec;
            }
            if( v2.y < v1.y ) { 
                Vector3DEx temp_vec = v1;
                v1 = v2; v2 = temp_vec;
            }
            if( v1.y < v0.y ) { 
                Vector3DEx temp_vec = v0;
                v0 = v1; v1 = temp_vec;
            }

            // skip zero-height triangles
            if( v0.y == v2.y )
                continue;

            // PERSPECTIVE CORRECT SCALE UV
            v0.u /= v0.z; v0.v /= v0.z;
            v1.u /= v1.z; v1.v /= v1.z;
            v2.u /= v2.z; v2.v /= v2.z;

            // Perspective Correct Depth Scale: 1 / Z
            v0.z = (1 << 25) / v0.z;		
            v1.z = (1 << 25) / v1.z;
            v2.z = (1 << 25) / v2.z;

            //DIFFERENTs COORD CUT
            int temp	= v1.y - v0.y;
            int dy      = v2.y - v0.y;

            //UNIT
            vec_new.x  = v0.x + (temp*(v2.x - v0.x) / dy);
            vec_new.y  = v1.y; //VERTICAL SCANLINE

            vec_new.z  = v0.z + (temp*(v2.z - v0.z) / dy);

            vec_new.u = v0.u + (temp*(v2.u - v0.u) / dy);
            vec_new.v = v0.v + (temp*(v2.v - v0.v) / dy);

            vec_new.r = v0.r + (temp*(v2.r - v0.r) / dy);
            vec_new.g = v0.g + (temp*(v2.g - v0.g) / dy);
            vec_new.b = v0.b + (temp*(v2.b - v0.b) / dy);

            //CHECK X-COORD EXCHANGE
            if( v1.x > vec_new.x ) {
                Vector3DEx temp_vec = vec_new;
                vec_new = v1; v1 = temp_vec;
            }

            int y1_width = v1.y * WIDTH;
            int y2_width = v2.y * WIDTH;

            //RENDER TOP HALF TRIANGLE
            if( (temp = (v1.y - v0.y)) > 0 ) {
                int dx_left_fx = ((v0.x - v1.x) << 16) / temp; //CALCULATE X GRADIENT
                int dx_right_fx = ((v0.x - vec_new.x) << 16) / temp; //CALCULATE GRADIENT

                //INTIAL SCREEN POSITION
                int x_start, x_end, x_start_fx, x_end_fx;
                x_start = x_end = v0.x;
                x_start_fx = x_end_fx = v0.x << 16;

                // INITIAL U
                int ui,ul,ur;
                ui = ul = ur = v0.u; 
                
                // INITIAL V
                int vi,vl,vr;
                vi = vl = vr = v0.v;

                // INITIAL Z
                int zi,zl,zr;
                zi = zl = zr = v0.z;
                
                // DELTA U
                int dudxl, dudxr, dudx;
                dudxl = (v1.u - ui) / temp;
                dudxr = (vec_new.u - ui) / temp;
                dudx  = 0;

                // GRADIENT V
                int dvdxl, dvdxr, dvdx;
                dvdxl = (v1.v - vi) / temp;
                dvdxr = (vec_new.v - vi) / temp;
                dvdx  = 0;

                // GRADIENT Z
                int dzdxl, dzdxr, dzdx;
                dzdxl = (v1.z - zi) / temp;
                dzdxr = (vec_new.z - zi) / temp;
                dzdx  = 0;
                
                // TEXEL CHANNELS SCALED BY INTENSITY
                int tr,tg,tb;
                tr = tg = tb = 0;

                // INITIAL R,G,B
                int r,g,b;
                    // The colour values already carry 12 fraction bits, from the shift when they
                    // were loaded.
                    r = v0.r; g = v0.g; b = v0.b;
                int rl = r, rr = r ,ri = r;
                int gl = g, gr = g, gi = g;
                int bl = b, br = b, bi = b;

                // GRADIENT RGB
                int drdxl, drdxr;
                drdxl = (v1.r - ri) / temp;
                drdxr = (vec_new.r - ri) / temp;
                
                int dgdxl, dgdxr;
                dgdxl = (v1.g - gi) / temp;
                dgdxr = (vec_new.g - gi) / temp;
                
                int dbdxl, dbdxr;
                dbdxl = (v1.b - bi) / temp;
                dbdxr = (vec_new.b - bi) / temp;
                
                int y = v0.y * WIDTH;

                // ------- Loop
                while( y < y1_width ) {

                    // Scanline Intrepolation drawing loop
                    for(int x = x_start; x <= x_end; ++x) {
                        
                        /* TRIANGLE TEXTURE MAPPING GEN */
                        int pixel_color = texture_map[(ui / zi) + ((vi / zi)<<6)];
                        
                        // TEXTURE GRADIENT RATIO RGB
                          tr = ((pixel_color & 255)*ri);
                          tg = (((pixel_color & 0xff00) >> 8)*gi);
                          tb = (((pixel_color & 0xff0000) >> 16)*bi);
                           
                          // The texel channel (0..255) times the intensity, which carries 12
                          // fraction bits, gives texel * intensity / 256 after >> 20. For example,
                          // texel 200 and intensity 128 give 200 * (128<<12) = 104857600, and >>
                          // 20 gives 100. An intensity of 255 turns texel 255 into 254.
                          tr = tr >> 20;
                          // >> 12 leaves texel * intensity, for example 25600 = 0x6400, and the
                          // mask keeps its high byte (100) at bits 8..15. Intensities of at most
                          // 256 keep the product inside 16 bits, so the result cannot spill out of
                          // the green byte.
                          tg = (tg >> 12) & 0xff00;
                          // >> 4 leaves texel * intensity shifted up by 8, for example 0x640000,
                          // and the mask keeps 100 at bits 16..23.
                          tb = (tb >> 4) & 0xff0000;
                          
                        screen_buffer[y + x] = (tr | tg | tb);

                        // INTREPOLATE UV
                        ui += dudx;
                        vi += dvdx;
                        
                        // DEPTH
                        zi += dzdx;
                        
                        // INTENSITY TRIANGLE
                        ri += dr;
                        gi += dg;
                        bi += db;
                    }

                    // Next Scanline
                    y += WIDTH;
                    
                    // Left Lin Tra
                    x_start = (x_start_fx -= dx_left_fx)>> 16;
                    ui = ul += dudxl;
                    vi = vl += dvdxl;
                    zi = zl += dzdxl;
                    
                    // GRADIENT RGB
                    ri = rl += drdxl;
                    gi = gl += dgdxl;
                    bi = bl += dbdxl;

                    // Right Lin Tra
                    x_end   = (x_end_fx   -= dx_right_fx)>> 16;
                    int dx  = (x_end - x_start)|1; //Distance X (low bit set, never zero)

                    // UV
                    dudx = ((ur += dudxr) - ui) / dx;
                    dvdx = ((vr += dvdxr) - vi) / dx;
                    dzdx = ((zr += dzdxr) - zi) / dx;
                    
                    // INTENSITY DELTA INFLUENCE TEXTURE
                    dr = ((rr += drdxr) - ri) / dx;
                    dg = ((gr += dgdxr) - gi) / dx;
                    db = ((br += dbdxr) - bi) / dx;
                    
                } //While
            }

            //RENDER BOTTOM HALF TRIANGLE
            if( (temp = v2.y - v1.y) > 0 ){
                    int dx_left_fx   = ((v2.x - v1.x) << 16) / temp; //X DELTA
                    int dx_right_fx  = ((v2.x - vec_new.x) << 16) / temp; //X DELTA

                    //INTIAL SCREEN POSITION SCANLINE
                    int x_start, x_end, x_start_fx, x_end_fx;
                    x_start_fx   = (x_start   = v1.x) << 16;
                    x_end_fx     = (x_end     = vec_new.x) << 16;
                    
                    // INITIAL U
                    int ui,ul,ur;
                    ui = ul = v1.u;
                    ur = vec_new.u;
                    
                    // INITIAL V
                    int vi,vl,vr;
                    vi = vl = v1.v;
                    vr = vec_new.v;
                    
                    // INITIAL Z
                    int zi,zl,zr;
                    zi = zl = v1.z;
                    zr = vec_new.z;
                    
                    // GRADIENT U
                    int dudxl, dudxr, dudx;
                    dudxl = (v2.u - ul) / temp;
                    dudxr = (v2.u - ur) / temp;
                    dudx  = 0;

                    // GRADIENT V
                    int dvdxl, dvdxr, dvdx;
                    dvdxl = (v2.v - vl) / temp;
                    dvdxr = (v2.v - vr) / temp;
                    dvdx  = 0;

                    // GRADIENT Z
                    int dzdxl, dzdxr, dzdx;
                    dzdxl = (v2.z - zl) / temp;
                    dzdxr = (v2.z - zr) / temp;
                    dzdx  = 0;

                    // RGB
                    int rl,rr,ri;
                    int drdxl, drdxr;

                    int gl,gr,gi;
                    int dgdxl, dgdxr;

                    int bl,br,bi;
                    int dbdxl, dbdxr;

                    // TEXEL CHANNELS SCALED BY INTENSITY
                    int tr,tg,tb;

                        int y = y1_width;
                        int dx = (x_end - x_start)|1; //Delta X
                        dudx = (ur - ul) / dx; //Calculate u
                        dvdx = (vr - vl) / dx; //Calculate v
                        dzdx = (zr - zl) / dx; //Calculate z
                        
                        // RESET UV Z START
                        ui = ul = v1.u; ur = vec_new.u;
                        vi = vl = v1.v; vr = vec_new.v;
                        zi = zl = v1.z; zr = vec_new.z;
                      
                    //ESTIMATED RGB GRADIENT DELTA COLOR
                        ri = rl = v1.r; rr = vec_new.r;
                        gi = gl = v1.g; gr = vec_new.g;
                        bi = bl = v1.b; br = vec_new.b;
                        
                        //EDGE GRADIENT
                        drdxl = (v2.r - rl) / temp; // Delta Left
                        dgdxl = (v2.g - gl) / temp; // Delta Left
                        dbdxl = (v2.b - bl) / temp; // Delta Left
                        
                        drdxr = (v2.r - rr) / temp; // Delta Right
                        dgdxr = (v2.g - gr) / temp; // Delta Right
                        dbdxr = (v2.b - br) / temp; // Delta Right
                       
                        //CALCULATE DELTA X
                        dr = (rr - rl) / dx; // Delta X Influence
                        // The first bottom row takes its colour steps from the full split-row
                        // width, matching dudx, dvdx and dzdx above.
                        dg = (gr - gl) / dx; // Delta X Influence
                        db = (br - bl) / dx; // Delta X Influence
                        
                        // ------ Bottom Loop
                        while( y < y2_width ) {
                            // Scanline Intrepolation drawing loop
                             for(int x = x_start; x <= x_end; ++x) {

                                      /* TRIANGLE TEXTURE MAPPING GEN */
                                      int pixel_color = texture_map[(ui / zi) + ((vi / zi)<<6)];

                                        // TEXTURE GRADIENT RATIO DELTA COLOR
                                      tr = ((pixel_color & 255)*ri);
                                      tg = (((pixel_color & 0xff00) >> 8)*gi);
                                      tb = (((pixel_color & 0xff0000) >> 16)*bi);
                                      
                                      tr = tr >> 20;
                                      tg = (tg >> 12) & 0xff00;
                                      tb = (tb >> 4) & 0xff0000;
                                      screen_buffer[y + x] = (tr | tg | tb);

                                     // INTREPOLATE U & V
                                     ui += dudx;
                                     vi += dvdx;

                                     // DEPTH
                                     zi += dzdx;

                                     // RGB COLOR
                                     ri += dr;
                                     gi += dg;
                                     bi += db;
                              }

                              // Next Scanline
                                y += WIDTH;

                             // Left Lin RGB
                                x_start = (x_start_fx   += dx_left_fx)  >> 16;
                                ui = ul += dudxl;
                                vi = vl += dvdxl;
                                zi = zl += dzdxl;
                                
                                ri = rl += drdxl;
                                gi = gl += dgdxl;
                                bi = bl += dbdxl; 

                              // Right Lin RGB
                                x_end   = (x_end_fx    += dx_right_fx)  >> 16;
                                dx  = (x_end - x_start)|1;

                                //DELTA U & DELTA V
                                dudx = ((ur += dudxr) - ui) / dx;
                                dvdx = ((vr += dvdxr) - vi) / dx;
                                dzdx = ((zr += dzdxr) - zi) / dx;
                                
                                dr = ((rr += drdxr) - ri) / dx;
                                dg = ((gr += dgdxr) - gi) / dx;
                                db = ((br += dbdxr) - bi) / dx;
                            }//While
            }
        }//Back-Face
   }
   }
}
