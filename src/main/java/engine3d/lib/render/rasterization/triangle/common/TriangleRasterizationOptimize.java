/*
 * Draws indexed triangle meshes into the inherited screen buffer, texturing each triangle from a
 * map read as 64 texels per row, and drops back faces before any drawing. Each public method walks
 * the polygon buffer and reads the three vertices each polygon's indices select. It converts their
 * 16.16 screen positions to whole pixels and tests winding with a 2D cross product.
 * perspectiveCorrectNoClip hands surviving triangles to the inherited rasterizer. The other
 * methods rasterize inline: they sort vertices by y, split at the middle vertex into a flat-bottom
 * and a flat-top half, step edge values in fixed point and fill each row left to right, differing
 * in how a pixel's color is found. None clips, so every pixel and texel index must already fall
 * inside its array.
 */
package engine3d.lib.render.rasterization.triangle.common;

import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;
import engine3d.lib.render.rasterization.triangle.simple.TriangleRasterization;

/* NOTE:
* THIS is an optimize part of TriangleRasterization which is suitable for specific gaming mechanism.
* 
* Back Face Culling is including at Top-Level
* */
public class TriangleRasterizationOptimize extends TriangleRasterization {

	
	/**
	 * Sets nothing itself; the draw methods read screen_buffer and WidthScreenBuffer, so those
	 * must hold the target before any of them is called.
	 */
	public TriangleRasterizationOptimize() {}
	
	/**
	 * Passes the target pixel array, its size, the clip values and a color to the parent; none of
	 * the methods here reads ClipX, ClipY or color.
	 */
	public TriangleRasterizationOptimize(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
		super(buffer, width, height, ClipX, ClipY, color);
	}
	
	/**Renders every polygon of the buffer, skipping back faces
	 */
	public void perspectiveCorrectNoClip(int [] texture_map, Vertex3DBuffer fix_va, PolygonBuffer ia){

		//Temp var. to render one tri
		Vector3DEx
			vi0 = new Vector3DEx(),
			vi1 = new Vector3DEx(),
			vi2 = new Vector3DEx();

		// vi0 to vi2 are scratch vectors refilled for every polygon and passed to the inherited
		// rasterizer, so the vertex buffer's own vectors are only read.
		Polygon poly 	= null;
		Vector3DEx  v0 	= null,
					v1 	= null,
					v2 	= null;

		// Only the first num_polygons entries are drawn; each polygon's i0, i1 and i2 index into
		// the vertex array, so every index must lie inside it.
		for(int i = 0; i < ia.num_polygons; i++){

			poly = ia.Array[i];

			v0 = fix_va.Array[poly.i0];
			v1 = fix_va.Array[poly.i1];
			v2 = fix_va.Array[poly.i2];

			// x and y are 16.16 fixed point and >> 16 keeps the whole pixel, flooring toward
			// negative infinity: 0x00A58000 gives 165. z is shifted by 6 here, one less than in
			// the inline perspective methods, so this path hands on a z twice as large.
			vi0.x = v0.x >> 16;
			vi0.y = v0.y >> 16;
			vi0.z = v0.z >> 6;

			vi1.x = v1.x >> 16;
			vi1.y = v1.y >> 16;
			vi1.z = v1.z >> 6;

			vi2.x = v2.x >> 16;
			vi2.y = v2.y >> 16;
			vi2.z = v2.z >> 6;

			// u and v pass through unscaled. The strict test below draws only triangles where
			// (x1-x0)(y2-y0) exceeds (x2-x0)(y1-y0): v0=(0,0), v1=(10,0), v2=(0,10) gives 100 > 0
			// and is drawn, while zero-area triangles give equal terms and are dropped.
			vi0.u = poly.u0;
			vi0.v = poly.v0;
			vi1.u = poly.u1;
			vi1.v = poly.v1;
			vi2.u = poly.u2;
			vi2.v = poly.v2;
			
			//Back face culling: only front-facing polygons are drawn
			if( (vi1.x - vi0.x)*(vi2.y - vi0.y) > (vi2.x - vi0.x)*(vi1.y - vi0.y))
				super.perspectiveCorrectNoClip(vi0, vi1, vi2, texture_map);
		}
	}
	
	/**
	 * Affine texture mapping: u and v are stepped linearly in screen space with 12 fraction bits
	 * and no depth correction, so each texel comes straight from the stepped values.
	 */
	public void affineNoClipOptimize(int [] texture_map, Vertex3DBuffer fix_va, PolygonBuffer ia){

		//Order : 0-1-2
		Vector3DEx v0 = new Vector3DEx();
		Vector3DEx v1 = new Vector3DEx();
		Vector3DEx v2 = new Vector3DEx();

		// vec_new and v0 to v2 are the only four vectors written; the sorts and the left/right
		// swap below only change which variable refers to which of them, so the buffer's vertices
		// are never modified.
		Vector3DEx vec_new = new Vector3DEx();

		// y1_width and y2_width are rows v1.y and v2.y times the buffer width, the offsets of
		// those rows' first pixels, so the row loops step by WIDTH instead of multiplying.
		int y1_width;
		int y2_width;
		// dy_right is the row count of whichever half is being drawn and the divisor of every
		// per-row step; it is tested above 0, so a half with no rows is skipped.
		int dy_right;

		//Delta of edges
		int 	dudyl,
				dvdyl,
				dx_left_fx,

				dudyr,
				dvdyr,
				dx_right_fx;
		int 	dx,	//x right - x left
				du, //u right - u left
				dv; //v right - v left == deltas of u, v from edge to edge, for each step/pixel in the same scan line
		//Edge interpolation variables
		int
				ul,
				ur,
				ui,
				vl,
				vr,
				vi,
				x_start,
				x_end,
				x_start_fx,
				x_end_fx;

		Polygon poly;
		Vector3DEx  vt0 = null,
					vt1 = null,
					vt2 = null,
					temp_vec = null;

		int WIDTH = WidthScreenBuffer;

		for(int i = 0; i < ia.num_polygons; i++){

			poly = ia.Array[i];

			// vt0 to vt2 are only read; their integer parts and the polygon's texel coordinates
			// are copied into the scratch vectors.
			vt0 = fix_va.Array[poly.i0];
			vt1 = fix_va.Array[poly.i1];
			vt2 = fix_va.Array[poly.i2];

			//-----------------------
			v0.x = vt0.x >> 16;
			v0.y = vt0.y >> 16;

			v1.x = vt1.x >> 16;
			v1.y = vt1.y >> 16;

			v2.x = vt2.x >> 16;
			v2.y = vt2.y >> 16;
			//--------------------

			v0.u = poly.u0 >> 25;
			// u and v are stored scaled by 2^25; >> 25 leaves the texel coordinate, so 5 << 25 =
			// 167772160 gives texel 5.
			v0.v = poly.v0 >> 25;

			v1.u = poly.u1 >> 25;
			v1.v = poly.v1 >> 25;

			v2.u = poly.u2 >> 25;
			v2.v = poly.v2 >> 25;
			
			//Back face culling: only front-facing polygons are drawn
			if( (v2.x - v0.x)*(v1.y - v0.y) > (v1.x - v0.x)*(v2.y - v0.y))
				continue;

			// Culling runs before this sort because sorting by y reorders the vertices and can
			// flip the winding that the cross product tests. Zero-area polygons pass this cull;
			// those on a single row are skipped after the sort.
			if(v1.y < v0.y){
				temp_vec = v0;
				v0 = v1;
				v1 = temp_vec;
			}

			// Together with the swaps just before and after, this forms a three-step sort leaving
			// v0.y <= v1.y <= v2.y. Example y = 30, 10, 20: the first swap gives 10, 30, 20, this
			// one 10, 20, 30, and the last changes nothing.
			if(v2.y < v1.y){
				temp_vec = v1;
				v1 = v2;
				v2 = temp_vec;
			}

			if(v1.y < v0.y){
				temp_vec = v0;
				v0 = v1;
				v1 = temp_vec;
			}

			// skip zero-height triangles
			if(v0.y == v2.y)
				continue;

			// vec_new is the point on the long edge v0 to v2 at row v1.y, splitting the triangle
			// into a flat-bottom upper part and a flat-top lower part. Example: v0 = (0,0), v2 =
			// (40,20), v1.y = 10 gives x = 0 + 10*40/20 = 20.
			vec_new.x = v0.x + ( ( ( v1.y - v0.y )*(v2.x - v0.x) ) / (v2.y - v0.y) );
			vec_new.y = v1.y;
			// u and v of the split point use the same ratio along the long edge as x, so both
			// halves meet with equal edge values at row v1.y.
			vec_new.u = v0.u + ( ( (v1.y - v0.y)*(v2.u - v0.u) ) / (v2.y - v0.y) );
			vec_new.v = v0.v + ( ( (v1.y - v0.y)*(v2.v - v0.v) ) / (v2.y - v0.y) );

			// After this swap v1 is the left and vec_new the right end of row v1.y, as both fills
			// need, because they run x upward from x_start to x_end; when the long edge lies on
			// the left the two trade places.
			if(v1.x > vec_new.x){
				temp_vec = vec_new;
				vec_new = v1;
				v1 = temp_vec;
			}

			WIDTH = WidthScreenBuffer;
			// The upper half stops before row v1.y and the lower half before row v2.y, so each row
			// is filled once and row v2.y itself is not drawn.
			y1_width = v1.y*WIDTH;
			y2_width = v2.y*WIDTH;

			//Render Upper Triangle(s)
			if((dy_right = (v1.y - v0.y)) > 0){

				// Both upper edges start at v0, so their slopes are stored as v0.x minus the end x
				// in 12-bit fixed point and subtracted each row. Example: v0.x = 10, v1.x = 0,
				// dy_right = 5 gives (10 << 12) / 5 = 8192, moving x_start left by 2 pixels a row.
				dx_left_fx 	= ((v0.x - v1.x) << 12) /dy_right;
				dx_right_fx = ((v0.x - vec_new.x) << 12)/dy_right;

				// The first row is the apex: x_start equals x_end, so one pixel is drawn, which is
				// why du and dv start at 0.
				x_start_fx = x_end_fx = x_start = x_end = v0.x;

				x_start_fx <<= 12;
				x_end_fx <<= 12;

				dudyl = (( ( v1.u - v0.u ) << 12 )	/dy_right );
				dvdyl = (( ( v1.v - v0.v ) << 12 )	/dy_right );
				dudyr = (( ( vec_new.u - v0.u ) << 12)	/dy_right );
				dvdyr = (( ( vec_new.v - v0.v ) << 12)	/dy_right );

				// ul, vl and ur, vr hold u and v at the left and right edge with 12 fraction bits;
				// ui and vi walk across the current row from the left value.
				ui = ul = ur = v0.u << 12;
				vi = vl = vr = v0.v << 12;

				du = 0;
				dv = 0;

				for(int y = v0.y*WIDTH; y < y1_width; y += WIDTH){
					// The texel index is (u >> 12) + (v >> 12) * 64: ui = 10 << 12, vi = 3 << 12
					// reads texel 10 + 192 = 202. No index is checked, so every covered pixel and
					// texel must be inside its array.
					for(int x = x_start; x <= x_end; x++){

						//Converting pixel is here
						screen_buffer[y + x] 	= texture_map[ (ui >> 12) 										+ 
								((vi >> 12) << 6 ) ];

						ui += du;
						vi += dv;
					}

					// >> 12 floors the fixed-point edge position to a pixel; only the fixed-point
					// values accumulate, so rounding does not build up row to row.
					x_start 	= ( x_start_fx 	-= dx_left_fx ) >> 12;
					x_end 		= ( x_end_fx 	-= dx_right_fx ) >> 12;

					// ui and vi restart each row from the left edge value, so error from the
					// per-pixel steps does not carry into the next row.
					ui = ul += dudyl;
					ur  += dudyr;
					vi = vl += dvdyl;
					vr  += dvdyr;

					// | 1 keeps the divisor at least 1 for a one-pixel row and turns an even width
					// into the next odd number: 0 gives 1, 4 gives 5. These steps serve the row
					// drawn next.
					dx = (x_end - x_start)|1;
					du = (ur - ul)/dx;
					dv = (vr - vl)/dx;
				}//end: for(y = v0.y*WIDTH; y < y1_width; y += WIDTH)
			}

			//Render Down Triangle(s)
			if((dy_right = (v2.y - v1.y)) > 0){

				// The lower half starts at v1 (left) and vec_new (right), both edges end at v2,
				// and the slopes are added each row instead of subtracted.
				dx_left_fx 	= ( (v2.x - v1.x) << 12 ) / dy_right;
				dx_right_fx = ( (v2.x - vec_new.x) << 12 )/dy_right;

				// Unlike the apex row above, this first row already spans v1.x to vec_new.x, so
				// its per-pixel steps are computed before the loop.
				x_start_fx 	= ( x_start = v1.x ) << 12;
				x_end_fx 	= ( x_end 	= vec_new.x ) << 12;

				dudyl = (( ( v2.u - v1.u ) << 12) 	/dy_right );
				dvdyl = (( ( v2.v - v1.v ) << 12) 	/dy_right );
				dudyr = (( ( v2.u - vec_new.u ) << 12) 	/dy_right );
				dvdyr = (( ( v2.v - vec_new.v ) << 12) 	/dy_right );

				ui = ul = v1.u << 12;
				vi = vl = v1.v << 12;

				ur = vec_new.u << 12;
				vr = vec_new.v << 12;

				dx = (x_end - x_start)|1;

				du = (ur - ul)/dx;
				dv = (vr - vl)/dx;

				// Rows run from v1.y up to, not including, v2.y, using the same texel lookup as
				// the upper half.
				for(int y = y1_width; y < y2_width; y += WIDTH){
					for(int x = x_start; x <= x_end; x++){

						//Converting pixel is here
						screen_buffer[y + x] 	= texture_map[ (ui >> 12)  										+ 
								((vi >> 12) << 6) ];

						ui += du;
						vi += dv;
					}

					x_start 	= ( x_start_fx 	+= dx_left_fx ) 	>> 12;
					x_end 		= ( x_end_fx 	+= dx_right_fx ) 	>> 12;

					ui = ul += dudyl;
					ur  += dudyr;
					vi = vl += dvdyl;
					vr  += dvdyr;

					dx = (x_end - x_start)|1;
					du = (ur - ul)/dx;
					dv = (vr - vl)/dx;
				}//end :for(y = y1_width; y < y2_width; y += WIDTH)
			}

		}

	}
	
	
	/**
	 * Perspective-correct texturing in the same split-and-fill scheme: u/z, v/z and a scaled 1/z
	 * are stepped linearly on screen and divided per pixel to get texel coordinates, with 16
	 * fraction bits for edge x. Each vertex z must stay nonzero after >> 7, or the integer
	 * divisions throw ArithmeticException.
	 */
	public void perspectiveCorrectNoClipOptimize(int [] texture_map, Vertex3DBuffer fix_va, PolygonBuffer ia){

		//Order : 0-1-2
		Vector3DEx v0 = new Vector3DEx();
		Vector3DEx v1 = new Vector3DEx();
		Vector3DEx v2 = new Vector3DEx();

		Vector3DEx vec_new = new Vector3DEx();

		int y1_width;
		int y2_width;
		int dy_right;

		//Delta of edges
		int 	dudyl,
				dvdyl,
				dx_left_fx,
				dzdyl,

				dudyr,
				dvdyr,
				dx_right_fx,
				dzdyr;
		int 	dx,	//x right - x left
				du,
				dv,
				dz;

		//Edge interpolation variables
		int
				ul,
				ur,
				ui,
				vl,
				vr,
				vi,
				zl,
				zr,
				zi,
				x_start,
				x_end,
				x_start_fx,
				x_end_fx;

		Polygon poly;
		Vector3DEx  va0 = null,
					va1 = null,
					va2 = null,
					temp_vec = null;

		int WIDTH = WidthScreenBuffer;

		for(int i = 0; i < ia.num_polygons; i++){

			poly = ia.Array[i];

			//Vectors have been filled
			va0 = fix_va.Array[poly.i0];
			va1 = fix_va.Array[poly.i1];
			va2 = fix_va.Array[poly.i2];

			//-----------------------
			v0.x = va0.x >> 16;
			v0.y = va0.y >> 16;
			v0.z = va0.z >> 7;

			v1.x = va1.x >> 16;
			v1.y = va1.y >> 16;
			v1.z = va1.z >> 7;

			v2.x = va2.x >> 16;
			v2.y = va2.y >> 16;
			v2.z = va2.z >> 7;
			//--------------------

			v0.u = poly.u0;
			// u and v stay at their 2^25 scale here; they are divided by depth only after culling
			// and sorting.
			v0.v = poly.v0;

			v1.u = poly.u1;
			v1.v = poly.v1;

			v2.u = poly.u2;
			v2.v = poly.v2;
			
			//Back face culling: only front-facing polygons are drawn
			if( (v2.x - v0.x)*(v1.y - v0.y) <= (v1.x - v0.x)*(v2.y - v0.y)){

				// The draw condition is the negation of the affine method's skip test, so both
				// draw the same winding, and zero-area triangles go on to the height check.
				if(v1.y < v0.y){
					temp_vec = v0;
					v0 = v1;
					v1 = temp_vec;
				}

				if(v2.y < v1.y){
					temp_vec = v1;
					v1 = v2;
					v2 = temp_vec;
				}

				if(v1.y < v0.y){
					temp_vec = v0;
					v0 = v1;
					v1 = temp_vec;
				}

				// skip zero-height triangles
				if(v0.y == v2.y)
					continue;

				//Get the u/z, v/z about org data but reconvert to 1/z
				v0.u /= (v0.z);
				v0.v /= (v0.z);

				// Every u and v division must happen before the lines below overwrite z with 2^25
				// / z, since they need the depth itself.
				v1.u /= (v1.z);
				v1.v /= (v1.z);

				v2.u /= (v2.z);
				v2.v /= (v2.z);

				//1/z scaled by 2^25
				v0.z = 33554432 / (v0.z);
				v1.z = 33554432 / (v1.z);
				v2.z = 33554432 / (v2.z);

				// Per pixel, ui / zi = (u/z) / (2^25/z) = u / 2^25, the same texel scale as the
				// affine >> 25. Example: u = 10 << 25, z = 1000 gives u/z = 335544, 2^25/z =
				// 33554, and 335544 / 33554 = 10.
				vec_new.x = v0.x + ( ( ( v1.y - v0.y )*(v2.x - v0.x) ) / (v2.y - v0.y) );
				vec_new.y = v1.y;
				// Linear interpolation on the long edge is valid for 1/z, u/z and v/z because
				// these, unlike u, v and z, vary linearly across the screen.
				vec_new.z = v0.z + ( ( ( v1.y - v0.y )*(v2.z - v0.z) ) / (v2.y - v0.y) );
				vec_new.u = v0.u + ( ( (v1.y - v0.y)*(v2.u - v0.u) )  / (v2.y - v0.y) );
				vec_new.v = v0.v + ( ( (v1.y - v0.y)*(v2.v - v0.v) )  / (v2.y - v0.y) );

				if(v1.x > vec_new.x){
					temp_vec = vec_new;
					vec_new = v1;
					v1 = temp_vec;
				}

				y1_width = v1.y*WIDTH;
				y2_width = v2.y*WIDTH;

				//Render Upper Triangle(s)
				if((dy_right = (v1.y - v0.y)) > 0){

					// Only x gets fraction bits here; u/z, v/z and 1/z are stepped as plain ints,
					// so integer division truncates each per-row and per-pixel step toward zero.
					dx_left_fx 	= ( (v0.x - v1.x) << 16 )	/ dy_right;
					dx_right_fx = ( (v0.x - vec_new.x) << 16 ) 	/ dy_right;

					x_start_fx = x_end_fx = x_start = x_end = v0.x;
					x_start_fx <<= 16;
					x_end_fx <<= 16;

					ui = ul = ur= v0.u;
					vi = vl = vr= v0.v;
					zi = zl = zr= v0.z;

					dudyl = ( ( v1.u - ui ) ) / dy_right;
					dvdyl = ( ( v1.v - vi ) ) / dy_right;
					dzdyl = ( ( v1.z - zi ) ) / dy_right;

					dudyr = ( ( vec_new.u - ui ) ) / dy_right;
					dvdyr = ( ( vec_new.v - vi ) ) / dy_right;
					dzdyr = ( ( vec_new.z - zi ) ) / dy_right;

					du = 0;
					dv = 0;
					dz = 0;

					for(int y = (v0.y*WIDTH); y < y1_width; y += WIDTH){
						// Dividing by zi undoes the 1/z weighting for each pixel, so zi must stay
						// nonzero along every row.
						for(int x = x_start; x <= x_end; x++){

							screen_buffer[y + x] 		= texture_map[(ui   / zi)			+ 
									((vi  / zi) << 6 )];

							ui += du;
							vi += dv;
							zi += dz;
						}

						x_start 	= (x_start_fx 	-= dx_left_fx ) >> 16;
						x_end 		= (x_end_fx 	-= dx_right_fx ) >> 16;

						// The new width is taken first because the u/z, v/z and 1/z steps for the
						// coming row all divide by it.
						dx = (x_end - x_start)|1;

						ui = ul += dudyl;
						ur  += dudyr;

						du = (ur - ul)/dx;

						vi = vl += dvdyl;
						vr  += dvdyr;

						dv = (vr - vl)/dx;

						zi = zl += dzdyl;
						zr  += dzdyr;

						dz = (zr - zl)/dx;

					}//end: for(int y = v0.y*WIDTH; y < y1_width; y += WIDTH)
				}
				//Render Down Triangle(s)
				if((dy_right = (v2.y - v1.y)) > 0){

					// As in the affine method, the lower half seeds its edges at v1 and vec_new
					// and adds slopes toward v2.
					dx_left_fx 	= ( (v2.x - v1.x) << 16 ) / dy_right;
					dx_right_fx = ( (v2.x - vec_new.x) << 16 ) / dy_right;

					x_start_fx 	= ( x_start 	= v1.x ) << 16;
					x_end_fx 	= ( x_end 		= vec_new.x ) << 16;

					dudyl = ( ( v2.u - v1.u ) ) / dy_right;
					dvdyl = ( ( v2.v - v1.v ) ) / dy_right;
					dzdyl = ( ( v2.z - v1.z ) ) / dy_right;

					dudyr = ( ( v2.u - vec_new.u ) ) / dy_right;
					dvdyr = ( ( v2.v - vec_new.v ) ) / dy_right;
					dzdyr = ( ( v2.z - vec_new.z ) ) / dy_right;

					ui = ul = v1.u;
					vi = vl = v1.v;
					zi = zl = v1.z;

					ur = vec_new.u;
					vr = vec_new.v;
					zr = vec_new.z;

					dx = (x_end - x_start)|1;

					du = (ur - ul)/dx;
					dv = (vr - vl)/dx;
					dz = (zr - zl)/dx;

					// Rows v1.y up to, not including, v2.y, with the same per-pixel division as
					// the upper half.
					for(int y = y1_width; y < y2_width; y += WIDTH){
						for(int x = x_start; x <= x_end; x++){

							screen_buffer[y + x] 		= texture_map[(ui   / zi)			+ 
									((vi  / zi) << 6 )];

							ui += du;
							vi += dv;
							zi += dz;
						}

						x_start 	= (x_start_fx 	+= dx_left_fx ) 	>> 16;
						x_end 		= (x_end_fx 	+= dx_right_fx ) 	>> 16;

						dx = (x_end - x_start)|1;

						ui = ul += dudyl;
						ur  += dudyr;
						du = (ur - ul)/dx;

						vi = vl += dvdyl;
						vr  += dvdyr;
						dv = (vr - vl)/dx;

						zi = zl += dzdyl;
						zr  += dzdyr;
						dz = (zr - zl)/dx;

					}//end:for(y = y1_width; y < y2_width; y += WIDTH)
				}
			}

		}//for(int i = 0; i < ia.num_polygons; i++)

	}
	
	/**
	 * Perspective-correct like perspectiveCorrectNoClipOptimize, but each pixel blends the four
	 * texels around its sample point, weighted by the point's 8-bit fractional position.
	 */
	public void perspectiveCorrectBilinearNoClipOptimize(int [] texture_map, Vertex3DBuffer fix_va, PolygonBuffer ia){

		//Order : 0-1-2
		Vector3DEx v0 = new Vector3DEx();
		Vector3DEx v1 = new Vector3DEx();
		Vector3DEx v2 = new Vector3DEx();

		Vector3DEx vec_new = new Vector3DEx();

		int y1_width;
		int y2_width;
		int dy_right;

		//Delta of edges
		int 	dudyl,
				dvdyl,
				dx_left_fx,
				dzdyl,

				dudyr,
				dvdyr,
				dx_right_fx,
				dzdyr;
		int 	dx,	//x right - x left
				du,
				dv,
				dz;

		//Edge interpolation variables
		int
				ul,
				ur,
				ui,
				vl,
				vr,
				vi,
				zl,
				zr,
				zi,
				x_start,
				x_end,
				x_start_fx,
				x_end_fx;

		//Color extraction
		int c0 = 0, c1 = 0, c2 = 0, c3 = 0;

		Polygon poly;
		Vector3DEx  va0 = null,
					va1 = null,
					va2 = null,
					temp_vec = null;

		int WIDTH = WidthScreenBuffer;

		for(int i = 0; i < ia.num_polygons; i++){

			poly = ia.Array[i];

			//Vectors have been filled
			va0 = fix_va.Array[poly.i0];
			va1 = fix_va.Array[poly.i1];
			va2 = fix_va.Array[poly.i2];

			//-----------------------
			v0.x = va0.x >> 16;
			v0.y = va0.y >> 16;
			v0.z = va0.z >> 7;

			v1.x = va1.x >> 16;
			v1.y = va1.y >> 16;
			v1.z = va1.z >> 7;

			v2.x = va2.x >> 16;
			v2.y = va2.y >> 16;
			v2.z = va2.z >> 7;
			//--------------------

			v0.u = poly.u0;
			v0.v = poly.v0;

			v1.u = poly.u1;
			v1.v = poly.v1;

			v2.u = poly.u2;
			v2.v = poly.v2;
			
			//Back face culling: only front-facing polygons are drawn
			if( (v2.x - v0.x)*(v1.y - v0.y) <= (v1.x - v0.x)*(v2.y - v0.y)){

				if(v1.y < v0.y){
					temp_vec = v0;
					v0 = v1;
					v1 = temp_vec;
				}

				if(v2.y < v1.y){
					temp_vec = v1;
					v1 = v2;
					v2 = temp_vec;
				}

				if(v1.y < v0.y){
					temp_vec = v0;
					v0 = v1;
					v1 = temp_vec;
				}

				// skip zero-height triangles
				if(v0.y == v2.y)
					continue;

				//Get the u/z, v/z about org data but reconvert to 1/z
				v0.u /= (v0.z);
				v0.v /= (v0.z);

				v1.u /= (v1.z);
				v1.v /= (v1.z);

				v2.u /= (v2.z);
				v2.v /= (v2.z);

				//1/z scaled by 2^25
				v0.z = 33554432 / (v0.z);
				v1.z = 33554432 / (v1.z);
				v2.z = 33554432 / (v2.z);

				vec_new.x = v0.x + ( ( ( v1.y - v0.y )*(v2.x - v0.x) ) / (v2.y - v0.y) );
				vec_new.y = v1.y;
				vec_new.z = v0.z + ( ( ( v1.y - v0.y )*(v2.z - v0.z) ) / (v2.y - v0.y) );
				vec_new.u = v0.u + ( ( (v1.y - v0.y)*(v2.u - v0.u) )  / (v2.y - v0.y) );
				vec_new.v = v0.v + ( ( (v1.y - v0.y)*(v2.v - v0.v) )  / (v2.y - v0.y) );

				if(v1.x > vec_new.x){
					temp_vec = vec_new;
					vec_new = v1;
					v1 = temp_vec;
				}

				y1_width = v1.y*WIDTH;
				y2_width = v2.y*WIDTH;

				//Render Upper Triangle(s)
				if((dy_right = (v1.y - v0.y)) > 0){

					dx_left_fx 	= ( (v0.x - v1.x) << 16 ) / dy_right;
					dx_right_fx = ( (v0.x - vec_new.x) << 16) / dy_right;

					x_start = v0.x;
					x_start_fx = v0.x << 16;

					x_end = v0.x;
					x_end_fx = v0.x << 16;
					
					du = 0;
					dv = 0;
					dz = 0;

					ui = ul = ur= v0.u;
					vi = vl = vr= v0.v;
					zi = zl = zr= v0.z;

					dudyl = ( ( v1.u - ui ) ) / dy_right;
					dvdyl = ( ( v1.v - vi ) ) / dy_right;
					dzdyl = ( ( v1.z - zi ) ) / dy_right;

					dudyr = ( ( vec_new.u - ui ) ) / dy_right;
					dvdyr = ( ( vec_new.v - vi ) ) / dy_right;
					dzdyr = ( ( vec_new.z - zi ) ) / dy_right;

					for(int y = (v0.y*WIDTH); y < y1_width; y += WIDTH){										
						for(int x = x_start; x <= x_end; x++){
							// Shifting left by 8 before dividing by zi keeps 8 fraction bits: tu
							// and tv are texel coordinates times 256.
							int tu = (ui << 8) / zi;
							int tv = (vi << 8) / zi;
							int fu, fv;
							//Precalibration 256 scale
							fu = tu & 255; 
							fv = tv & 255;

							// tu becomes the whole column. For tv, clearing the low 8 bits and
							// shifting right by 2 equals (tv >> 8) * 64, the row offset: tv =
							// 0x305 (row 3, fraction 5) gives 0x300 >> 2 = 192 = 3 * 64.
							tu >>= 8;
							tv = (tv & 0b11111111111111111111111100000000) >> 2;

							// c0 and c1 are neighbours in one row, and c2 and c3 are the same
							// columns one 64-texel row further on.
							c0 = texture_map[tu           + tv];
							c1 = texture_map[tu + 1       + tv];

							c2 = texture_map[tu           + tv + 64];
							c3 = texture_map[tu + 1       + tv + 64];

							// The low byte stays at bits 0 to 7, the middle byte stays in place at
							// bits 8 to 15, and the high byte is moved down to 0..255.
							int c0rf = c0 & 255, c0gf = c0 & 0xff00, c0bf = (c0 & 0xff0000) >> 16;
							int c1rf = c1 & 255, c1gf = c1 & 0xff00, c1bf = (c1 & 0xff0000) >> 16;
							int c2rf = c2 & 255, c2gf = c2 & 0xff00, c2bf = (c2 & 0xff0000) >> 16;
							int c3rf = c3 & 255, c3gf = c3 & 0xff00, c3bf = (c3 & 0xff0000) >> 16;

							// The weights always add to 65536: fu = 64, fv = 128 gives a = 24576,
							// b = 8192, ca = 24576, d = 8192. Each weighted sum is thus a blended
							// channel times 65536: the low and middle bytes are shifted down 16 to
							// their own places, while the high byte, taken down to 0..255, lands
							// at bits 16 to 23 unshifted.
							int a = (256 - fu)*(256 - fv);
							int b = fu*(256 - fv);
							int ca = (256 - fu)*fv;
							int d = fu*fv;

							// Final color
							int color2 = (((a*c0rf + b*c1rf + ca*c2rf + d*c3rf) >> 16) & 255)            |
										(((a*c0gf + b*c1gf + ca*c2gf + d*c3gf) >> 16) & 0xff00)         |
										(((a*c0bf + b*c1bf + ca*c2bf + d*c3bf)      ) & 0xff0000);
							// Render the pixel
							screen_buffer[y + x] = color2;

							ui += du;
							vi += dv;
							zi += dz;

						}

						x_start 	= (x_start_fx 	-= dx_left_fx ) >> 16;
						x_end 		= (x_end_fx 	-= dx_right_fx ) >> 16;

						// The row width is taken before the steps that divide by it, as in the
						// plain perspective method.
						dx = (x_end - x_start)|1;

						ui = ul += dudyl;
						ur  += dudyr;
						
						du = (ur - ul)/dx;
						
						vi = vl += dvdyl;
						vr  += dvdyr;
						
						dv = (vr - vl)/dx;
						
						zi = zl += dzdyl;
						zr  += dzdyr;
						
						dz = (zr - zl)/dx;

					}//end: for(int y = v0.y*WIDTH; y < y1_width; y += WIDTH)
				}
				//Render Down Triangle(s)
				if((dy_right = (v2.y - v1.y)) > 0){

					dx_left_fx 	= ( (v2.x - v1.x) << 16 ) / dy_right;
					dx_right_fx = ( (v2.x - vec_new.x) << 16 ) / dy_right;

					x_start = v1.x;
					x_start_fx 	= x_start << 16;

					x_end = vec_new.x;
					x_end_fx 	= x_end << 16;

					dudyl = ( ( v2.u - v1.u ) ) / dy_right;
					dvdyl = ( ( v2.v - v1.v ) ) / dy_right;
					dzdyl = ( ( v2.z - v1.z ) ) / dy_right;

					dudyr = ( ( v2.u - vec_new.u ) ) / dy_right;
					dvdyr = ( ( v2.v - vec_new.v ) ) / dy_right;
					dzdyr = ( ( v2.z - vec_new.z ) ) / dy_right;

					ui = ul = v1.u;
					vi = vl = v1.v;
					zi = zl = v1.z;

					ur = vec_new.u;
					vr = vec_new.v;
					zr = vec_new.z;

					dx = (x_end - x_start)|1;

					du = (ur - ul)/dx;
					dv = (vr - vl)/dx;
					dz = (zr - zl)/dx;

					for(int y = y1_width; y < y2_width; y += WIDTH){
						for(int x = x_start; x <= x_end; x++){

							// Same four-texel blend as the upper half, reading the same two
							// texture rows relative to each sample.
							int tu = (ui << 8) / zi;
							int tv = (vi << 8) / zi;
							int fu, fv;
							//Precalibration 256 scale
							fu = tu & 255; 
							fv = tv & 255;

							tu >>= 8;
							tv = (tv & 0b11111111111111111111111100000000) >> 2;

							c0 = texture_map[tu           + tv];
							c1 = texture_map[tu + 1       + tv];

							c2 = texture_map[tu           + tv + 64];
							c3 = texture_map[tu + 1       + tv + 64];

							int c0rf = c0 & 255, c0gf = c0 & 0xff00, c0bf = (c0 & 0xff0000) >> 16;
							int c1rf = c1 & 255, c1gf = c1 & 0xff00, c1bf = (c1 & 0xff0000) >> 16;
							int c2rf = c2 & 255, c2gf = c2 & 0xff00, c2bf = (c2 & 0xff0000) >> 16;
							int c3rf = c3 & 255, c3gf = c3 & 0xff00, c3bf = (c3 & 0xff0000) >> 16;

							int a = (256 - fu)*(256 - fv);
							int b = fu*(256 - fv);
							int ca = (256 - fu)*fv;
							int d = fu*fv;

							// Final color
							int color2 = (((a*c0rf + b*c1rf + ca*c2rf + d*c3rf) >> 16) & 255)            |
										(((a*c0gf + b*c1gf + ca*c2gf + d*c3gf) >> 16) & 0xff00)         |
										(((a*c0bf + b*c1bf + ca*c2bf + d*c3bf)      ) & 0xff0000);

							// Render the pixel
							screen_buffer[y + x] = color2;

							ui += du;
							vi += dv;
							zi += dz;

						}

						x_start 	= (x_start_fx 	+= dx_left_fx ) 	>> 16;
						x_end 		= (x_end_fx 	+= dx_right_fx ) 	>> 16;

						dx = (x_end - x_start)|1;

						ui = ul += dudyl;
						ur  += dudyr;
						du = (ur - ul)/dx;

						vi = vl += dvdyl;
						vr  += dvdyr;
						dv = (vr - vl)/dx;

						zi = zl += dzdyl;
						zr  += dzdyr;
						dz = (zr - zl)/dx;

					}//end:for(y = y1_width; y < y2_width; y += WIDTH)
				}
			}

		}//for(int i = 0; i < ia.num_polygons; i++)

	}

	/**
	 * Perspective-correct texturing as in perspectiveCorrectNoClipOptimize, with each texel's
	 * three bytes scaled by r, g and b taken from the vertices. The color values are stepped
	 * linearly on screen and are not divided by depth.
	 */
	public void perspectiveCorrectGouraudNoClipOptimize(int [] texture_map, Vertex3DBuffer fix_va, PolygonBuffer ia){

		//Order : 0-1-2
		Vector3DEx v0 = new Vector3DEx();
		Vector3DEx v1 = new Vector3DEx();
		Vector3DEx v2 = new Vector3DEx();

		Vector3DEx vec_new = new Vector3DEx();

		int y1_width;
		int y2_width;
		int dy_right;

		//Delta of edges
		int 	dudyl,
				dvdyl,
				dx_left_fx,
				dzdyl,
				drdyl,
				dgdyl,
				dbdyl,

				dudyr,
				dvdyr,
				dx_right_fx,
				dzdyr,
				drdyr,
				dgdyr,
				dbdyr;

		int 	dx,	//x right - x left
				du,
				dv,
				dz,
				dr,
				dg,
				db;

		//Edge interpolation variables
		int
				ul,
				ur,
				ui,
				vl,
				vr,
				vi,
				zl,
				zr,
				zi,
				rl,
				rr,
				ri,
				gl,
				gr,
				gi,
				bl,
				br,
				bi,
				x_start,
				x_end,
				x_start_fx,
				x_end_fx;	

		Polygon poly;
		Vector3DEx  va0 = null,
					va1 = null,
					va2 = null,
					temp_vec = null;

		int WIDTH = WidthScreenBuffer;

		for(int i = 0; i < ia.num_polygons; i++){

			poly = ia.Array[i];

			//Vectors have been filled
			va0 = fix_va.Array[poly.i0];
			va1 = fix_va.Array[poly.i1];
			va2 = fix_va.Array[poly.i2];

			//-----------------------
			v0.x = va0.x >> 16;
			v0.y = va0.y >> 16;
			v0.z = va0.z >> 7;

			v1.x = va1.x >> 16;
			v1.y = va1.y >> 16;
			v1.z = va1.z >> 7;

			v2.x = va2.x >> 16;
			v2.y = va2.y >> 16;
			v2.z = va2.z >> 7;
			//--------------------

			v0.r = va0.r << 12;
			// The shift by 12 gives r, g and b 12 fraction bits, kept through the per-row and
			// per-pixel steps and removed again when a pixel is colored.
			v0.g = va0.g << 12;
			v0.b = va0.b << 12;

			v1.r = va1.r << 12;
			v1.g = va1.g << 12;
			v1.b = va1.b << 12;

			v2.r = va2.r << 12;
			v2.g = va2.g << 12;
			v2.b = va2.b << 12;

			v0.u = poly.u0;
			v0.v = poly.v0;

			v1.u = poly.u1;
			v1.v = poly.v1;

			v2.u = poly.u2;
			v2.v = poly.v2;
			
			//Back face culling: only front-facing polygons are drawn
			if( (v2.x - v0.x)*(v1.y - v0.y) <= (v1.x - v0.x)*(v2.y - v0.y)){

				if(v1.y < v0.y){
					temp_vec = v0;
					v0 = v1;
					v1 = temp_vec;
				}

				if(v2.y < v1.y){
					temp_vec = v1;
					v1 = v2;
					v2 = temp_vec;
				}

				if(v1.y < v0.y){
					temp_vec = v0;
					v0 = v1;
					v1 = temp_vec;
				}

				// skip zero-height triangles
				if(v0.y == v2.y)
					continue;

				//Get the u/z, v/z about org data but reconvert to 1/z
				v0.u /= (v0.z);
				v0.v /= (v0.z);

				v1.u /= (v1.z);
				v1.v /= (v1.z);

				v2.u /= (v2.z);
				v2.v /= (v2.z);

				//1/z scaled by 2^25
				v0.z = 33554432 / (v0.z);
				v1.z = 33554432 / (v1.z);
				v2.z = 33554432 / (v2.z);

				vec_new.x = v0.x + ( ( ( v1.y - v0.y )*(v2.x - v0.x) ) / (v2.y - v0.y) );
				vec_new.y = v1.y;
				vec_new.z = v0.z + ( ( ( v1.y - v0.y )*(v2.z - v0.z) ) / (v2.y - v0.y) );
				vec_new.u = v0.u + ( ( (v1.y - v0.y)*(v2.u - v0.u) )  / (v2.y - v0.y) );
				vec_new.v = v0.v + ( ( (v1.y - v0.y)*(v2.v - v0.v) )  / (v2.y - v0.y) );
				// Colors of the split point use the same long-edge ratio as x, without the depth
				// correction applied to u and v.
				vec_new.r = v0.r + ( ( (v1.y - v0.y)*(v2.r - v0.r) )  / (v2.y - v0.y) );
				vec_new.g = v0.g + ( ( (v1.y - v0.y)*(v2.g - v0.g) )  / (v2.y - v0.y) );
				vec_new.b = v0.b + ( ( (v1.y - v0.y)*(v2.b - v0.b) )  / (v2.y - v0.y) );

				if(v1.x > vec_new.x){
					temp_vec = vec_new;
					vec_new = v1;
					v1 = temp_vec;
				}

				y1_width = v1.y*WIDTH;
				y2_width = v2.y*WIDTH;

				//Render Upper Triangle(s)
				if((dy_right = (v1.y - v0.y)) > 0){

					dx_left_fx 	= ( (v0.x - v1.x) << 16 ) / dy_right;
					dx_right_fx = ( (v0.x - vec_new.x) << 16 ) / dy_right;

					x_start = v0.x;
					x_end = v0.x;

					x_start_fx = x_end_fx = v0.x << 16;

					ui = ul = ur= v0.u;
					vi = vl = vr= v0.v;
					zi = zl = zr= v0.z;

					ri = rl = rr= v0.r;
					gi = gl = gr= v0.g;
					bi = bl = br= v0.b;

					dudyl = ( ( v1.u - ui ) ) / dy_right;
					dvdyl = ( ( v1.v - vi ) ) / dy_right;
					dzdyl = ( ( v1.z - zi ) ) / dy_right;
					drdyl = ( ( v1.r - ri ) ) / dy_right;
					dgdyl = ( ( v1.g - gi ) ) / dy_right;
					dbdyl = ( ( v1.b - bi ) ) / dy_right;

					dudyr = ( ( vec_new.u - ui ) ) / dy_right;
					dvdyr = ( ( vec_new.v - vi ) ) / dy_right;
					dzdyr = ( ( vec_new.z - zi ) ) / dy_right;
					drdyr = ( ( vec_new.r - ri ) ) / dy_right;
					dgdyr = ( ( vec_new.g - gi ) ) / dy_right;
					dbdyr = ( ( vec_new.b - bi ) ) / dy_right;

					du = 0;
					dv = 0;
					dz = 0;
					dr = 0;
					dg = 0;
					db = 0;

					for(int y = (v0.y*WIDTH); y < y1_width; y += WIDTH){										
						for(int x = x_start; x <= x_end; x++){

							int c = texture_map[(ui / zi) + ((vi / zi) << 6)];

							// Each byte becomes texel byte times light / 256 after removing the 12
							// fraction bits, since * binds before >>. Low byte: (c & 255) * ri >>
							// 20 = byte * r >> 8; byte 200 with r = 128 gives 200 * 128 * 4096 >>
							// 20 = 100.
							int cr = (c & 255)		* ri >> 20,

									cg = ((c & 0xff00) >> 8 ) * gi >> 12;
							// The middle byte becomes byte * g, and the mask keeps byte * g / 256
							// at bits 8 to 15.
							cg &= 0x00ff00;

							// byte * (b << 12) >> 4 equals byte * b * 256, so the mask keeps byte
							// * b / 256 at bits 16 to 23.
							int cb = ((c & 0xff0000) >> 16)* bi >> 4;
							cb &= 0xff0000;

							c = cb | cg | cr;
							//------------------

							//Render the color is here
							screen_buffer[y + x] = c;

							ui += du;
							vi += dv;
							zi += dz;
							ri += dr;
							gi += dg;
							bi += db;
						}

						x_start 	= (x_start_fx 	-= dx_left_fx ) >> 16;
						x_end 		= (x_end_fx 	-= dx_right_fx ) >> 16;

						// All six per-pixel steps for the coming row divide by this width.
						dx = (x_end - x_start)|1;

						ui = ul += dudyl;
						ur  += dudyr;
						du = (ur - ul)/dx;

						vi = vl += dvdyl;
						vr  += dvdyr;
						dv = (vr - vl)/dx;

						zi = zl += dzdyl;
						zr  += dzdyr;
						dz = (zr - zl)/dx;

						ri = rl += drdyl;
						rr  += drdyr;
						dr = (rr - rl)/dx;

						gi = gl += dgdyl;
						gr  += dgdyr;
						dg = (gr - gl)/dx;

						bi = bl += dbdyl;
						br  += dbdyr;
						db = (br - bl)/dx;
					}
				}
				//Render Down Triangle(s)
				if((dy_right = (v2.y - v1.y)) > 0){

					dx_left_fx 	= ( (v2.x - v1.x) << 16 ) / dy_right;
					dx_right_fx = ( (v2.x - vec_new.x) << 16 ) / dy_right;

					// The lower half seeds its left values, colors included, from v1 and its right
					// values from vec_new.
					x_start 	= v1.x;
					x_start_fx 	= x_start << 16;

					x_end 		= vec_new.x;
					x_end_fx 	= x_end << 16;

					dudyl = ( ( v2.u - v1.u ) ) / dy_right;
					dvdyl = ( ( v2.v - v1.v ) ) / dy_right;
					dzdyl = ( ( v2.z - v1.z ) ) / dy_right;
					drdyl = ( ( v2.r - v1.r ) ) / dy_right;
					dgdyl = ( ( v2.g - v1.g ) ) / dy_right;
					dbdyl = ( ( v2.b - v1.b ) ) / dy_right;

					dudyr = ( ( v2.u - vec_new.u ) ) / dy_right;
					dvdyr = ( ( v2.v - vec_new.v ) ) / dy_right;
					dzdyr = ( ( v2.z - vec_new.z ) ) / dy_right;
					drdyr = ( ( v2.r - vec_new.r ) ) / dy_right;
					dgdyr = ( ( v2.g - vec_new.g ) ) / dy_right;
					dbdyr = ( ( v2.b - vec_new.b ) ) / dy_right;

					ui = ul = v1.u;
					vi = vl = v1.v;
					zi = zl = v1.z;
					ri = rl = v1.r;
					gi = gl = v1.g;
					bi = bl = v1.b;

					ur = vec_new.u;
					vr = vec_new.v;
					zr = vec_new.z;
					rr = vec_new.r;
					gr = vec_new.g;
					br = vec_new.b;

					// This first row spans v1.x to vec_new.x, so all six per-pixel steps are
					// needed before the loop.
					dx = (x_end - x_start)|1;

					du = (ur - ul)/dx;
					dv = (vr - vl)/dx;
					dz = (zr - zl)/dx;
					dr = (rr - rl)/dx;
					dg = (gr - gl)/dx;
					db = (br - bl)/dx;

					for(int y = y1_width; y < y2_width; y += WIDTH){
						for(int x = x_start; x <= x_end; x++){

							int c = texture_map[(ui / zi) + ((vi / zi) << 6)];

							//Get color
							int cr = (c & 255)		* ri >> 20,

									cg = ((c & 0xff00) >> 8 ) * gi >> 12;
							cg &= 0x00ff00;

							// Same per-byte scaling as the upper half: texel byte times light /
							// 256 in each byte position.
							int cb = ((c & 0xff0000) >> 16) * bi >> 4;
							cb &= 0xff0000;

							c = cb | cg | cr;
							//------------------

							//Render the color is here
							screen_buffer[y + x] = c;

							ui += du;
							vi += dv;
							zi += dz;
							ri += dr;
							gi += dg;
							bi += db;

						}

						x_start 	= (x_start_fx 	+= dx_left_fx ) 	>> 16;
						x_end 		= (x_end_fx 	+= dx_right_fx ) 	>> 16;

						dx = (x_end - x_start)|1;

						ui = ul += dudyl;
						ur  += dudyr;
						du = (ur - ul)/dx;

						vi = vl += dvdyl;
						vr  += dvdyr;
						dv = (vr - vl)/dx;

						zi = zl += dzdyl;
						zr  += dzdyr;
						dz = (zr - zl)/dx;

						// The light values restart from the left edge each row, like u/z, v/z and
						// 1/z, so per-pixel rounding never carries over.
						ri = rl += drdyl;
						rr  += drdyr;
						dr = (rr - rl)/dx;

						gi = gl += dgdyl;
						gr  += dgdyr;
						dg = (gr - gl)/dx;

						bi = bl += dbdyl;
						br  += dbdyr;
						db = (br - bl)/dx;

					}
				}
			}

		}//for(int i = 0; i < ia.num_polygons; i++)

	}
}
