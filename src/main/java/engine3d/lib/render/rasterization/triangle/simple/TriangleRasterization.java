package engine3d.lib.render.rasterization.triangle.simple;

import engine3d.lib.math.Vector3DEx;

/**
 * Triangle Rasterization
 */
public class TriangleRasterization 
{
	
	/**
	 * screen buffer 
	 */
	protected int[] screen_buffer=null;
	
	/**
	 * current screen buffer width
	 */
	protected int WidthScreenBuffer=0;
	
	/**
	 * the current screen buffer height
	 */
	protected int HeightScreenBuffer=0;	


	/**
	 * the width of the clipping screen
	 */
	protected int ClipWidthScreenBuffer=0;
	
	/**
	 * the height of the clipping screen
	 */
	protected int ClipHeightScreenBuffer=0;	
	
	/**
	 * to indicate if we have activated the buffer screen
	 */
	protected boolean IsActivated=false;
	
	/**
	 * color
	 */
	protected int color=0;
	
	
	/** 
	 * An empty constructor
	 */
	public TriangleRasterization()
	{
		
	}
	
	/**
	 * Constructor with parameters
	 * 
	 * @param buffer is the buffer of points
	 * @param width is the width of the screen
	 * @param height is  the height of the screen
	 * @param ClipX is the screen clip
	 * @param ClipY is the screen clip 
	 * @param color is the fill color
	 */
	public TriangleRasterization(int[] buffer,int width,int height,int ClipX,int ClipY,int color)
	{
		// With a null buffer nothing is set and IsActivated stays false; no fill method checks it.
		if(buffer!=null)
		{
			this.screen_buffer=buffer;
			this.WidthScreenBuffer=width;
			this.HeightScreenBuffer=height;
			this.ClipWidthScreenBuffer=ClipX;
			this.ClipHeightScreenBuffer=ClipY;		
			this.color=color;
			this.IsActivated=true;
		}
	}
	
	/**
	 * area fill without clip
	 * 
	 * @param x0 is the point X0
	 * @param y0 is the point Y0 
	 * @param x1 is the point X1
	 * @param y1 is the point Y1 
	 * @param x2 is the point X2
	 * @param y2 is the point Y2 
	 */
	public void FillNoClip(int x0,int y0,int x1,int y1,int x2,int y2)
	{
		// test order of vertices, we need them sorted top to bottom
		// bubble sort 'em
		if (y1<y0)
		{
			int temp = x0;
			x0 = x1;
			x1 = temp;
			temp = y0;
			y0 = y1;
			y1 = temp;
		} 
		if (y2 <y1)
		{
			int temp = x1;
			x1 = x2;
			x2 = temp;
			temp = y1;
			y1 = y2;
			y2 = temp;
		} 
		if (y1 <y0)
		{
			int temp = x0;
			x0 = x1;
			x1 = temp;
			temp = y0;
			y0 = y1;
			y1 = temp;
		}

		// skip zero-height triangles
		if (y0 == y2)
			return;

		// x on the long edge at the height of the middle vertex
		int new_x = x0 + (y1-y0)*(x2-x0)/(y2-y0);

		// test if we need swap to keep rasterizer running on left/right fill rule
		if (x1 > new_x)
		{
			int temp = x1;
			x1 = new_x;
			new_x = temp;
		}

		int width = this.WidthScreenBuffer;
		int y1_width = y1*width;
		int y2_width = y2*width;
		int temp;

		// now render the upper half
		if ((temp = (y1-y0) << 10) > 0)
		{
			// slopes in 16.16 fixed point
			int dx_left_fx  = ((x0-x1) << 22)/temp << 4;
			// The steps use the same 16.16 scaling as Fill.noClip, so edge widths must stay under
			// 512.
			int dx_right_fx = ((x0-new_x) << 22)/temp << 4;

			int x_start = x0;
			int x_end   = x0;
			int x_start_fx = x0 << 16;
			int x_end_fx   = x0 << 16;

			// Rows y0 to y1-1 are drawn here, row y1 starts the bottom half and row y2 is never
			// drawn. Vertices must lie inside the buffer.
			for (int y = y0*width; y <y1_width; y+=width)
			{ 
				// draw the line
				for (int xi=x_start; xi <=x_end; xi++)
				{
					screen_buffer[y+xi] = this.color;
				} // end for xi

				x_start = (x_start_fx -= dx_left_fx) >> 16;
				x_end   = (x_end_fx   -= dx_right_fx) >> 16;

			} // end for y
		}

		// render the bottom half of triangle
		if ((temp = (y2-y1) << 10) > 0)
		{
			int dx_left_fx  = ((x2-x1) << 22)/temp << 4;
			int dx_right_fx = ((x2-new_x) << 22)/temp << 4;

			int x_start = x1;
			int x_start_fx = x1 << 16;
			int x_end = new_x;
			int x_end_fx = new_x << 16;

			for (int y = y1_width; y <y2_width; y+=width)
			{ 
				for (int xi=x_start; xi <=x_end; xi++)
				{
					screen_buffer[y+xi]= this.color;
				}

				x_start = (x_start_fx += dx_left_fx) >> 16;
				x_end   = (x_end_fx   += dx_right_fx) >> 16;

			} // end for y
		}
	}

	/**
	 * affine texture mapping
	 * @param v0 is the vertex 0
	 * @param v1 is the vertex 1
	 * @param v2 is the vertex 2
	 * @param texture_map is the texture map (64 texels wide)
	 */
	public void affineNoClip(Vector3DEx v0,Vector3DEx v1, Vector3DEx v2,int[] texture_map)
	{
		Vector3DEx vec_new = new Vector3DEx(); // split point on the long edge

		// test order of vertices, we need them sorted top to bottom
		// bubble sort 'em
		if(v1.y<v0.y)
		{
			// These swaps change only local references, and affineNoClip never writes to the
			// caller's vertices.
			Vector3DEx temp_vec = v0;
			v0 = v1;     
			v1 = temp_vec;
		} 

		if(v2.y<v1.y)
		{
			Vector3DEx temp_vec = v1; 
			v1 = v2;     
			v2 = temp_vec;
		} 

		if (v1.y<v0.y)
		{
			Vector3DEx temp_vec = v0; 
			v0 = v1;     
			v1 = temp_vec;
		} 

		// skip zero-height triangles
		if (v0.y == v2.y)
			return;

		// interpolate x,u,v on the long edge at the height of the middle vertex
		vec_new.x = v0.x + (v1.y-v0.y)*(v2.x-v0.x)/(v2.y-v0.y);
		// y1_width below reads v1.y, which may be this point after the swap.
		vec_new.y = v1.y;
		vec_new.u = v0.u + (v1.y-v0.y)*(v2.u-v0.u)/(v2.y-v0.y);
		vec_new.v = v0.v + (v1.y-v0.y)*(v2.v-v0.v)/(v2.y-v0.y);

		// keep left to right order in the rasterizer
		if (v1.x > vec_new.x)
		{
			// Whole vertices swap so u and v stay paired with x; v1 is then the left end of the
			// split row.
			Vector3DEx temp_vec = vec_new;
			vec_new = v1;
			v1 = temp_vec;
		}

		int width = this.WidthScreenBuffer;
		int y1_width = v1.y*width;
		int y2_width = v2.y*width;
		int temp;

		// rasterize top half of triangle
		if ((temp = v1.y-v0.y) > 0)
		{
			// compute dx/dy slopes for edges of half edge (20.12 fixed point)
			int dx_left_fx  = ((v0.x-v1.x) << 12)/temp;
			// These are 20.12 steps: dx 3 over dy 2 gives (3<<12)/2 = 6144 = 1.5*4096.
			int dx_right_fx = ((v0.x-vec_new.x) << 12)/temp;

			int x_start = v0.x;
			int x_end   = v0.x;
			int x_start_fx = v0.x << 12;
			int x_end_fx   = v0.x << 12;

			int dudyl = ((v1.u-v0.u) << 12)/temp;
			int dvdyl = ((v1.v-v0.v) << 12)/temp;
			int dudyr = ((vec_new.u-v0.u) << 12)/temp;
			int dvdyr = ((vec_new.v-v0.v) << 12)/temp;

			// compute starting points for u,v interpolants
			int ui = v0.u << 12;
			int ul = ui;
			int ur = ui;

			int vi = v0.v << 12;
			int vl = vi;
			int vr = vi;

			// The first row is the single pixel at v0, so a zero step is enough for it.
			int du = 0;
			int dv = 0;

			for (int y = v0.y*width; y <y1_width; y+=width)
			{ 
				// enter inner loop
				for (int xi=x_start; xi <=x_end; xi++)
				{
					// Texture rows are 64 texels wide, so u must be 0..63 and the map needs
					// 64*(v+1) entries.
					this.screen_buffer[y + xi] = texture_map[(ui >> 12) + ((vi >> 12) << 6)];
					ui+=du; vi+=dv;     
				} // end for xi

				// interpolate x along right and left edge
				x_start = (x_start_fx -= dx_left_fx) >> 12;
				x_end   = (x_end_fx   -= dx_right_fx) >> 12;

				// interpolate u,v along right and left edge
				ui = ul+=dudyl;
				ur+=dudyr;
				vi = vl+=dvdyl;
				vr+=dvdyr;

				// recompute slopes for the next line; forcing dx odd avoids division by zero
				int dx = (x_end - x_start) | 1;
				// A difference of 4 divides by 5, 5 also divides by 5, and 0 divides by 1.
				du = (ur - ul)/dx;
				dv = (vr - vl)/dx;

			} // end for y
		}

		// rasterize bottom half of triangle
		if ((temp = v2.y-v1.y) > 0)
		{
			int dx_left_fx  = ((v2.x-v1.x) << 12)/temp;
			int dx_right_fx = ((v2.x-vec_new.x) << 12)/temp;

			int x_start = v1.x;
			int x_start_fx = x_start << 12;
			int x_end = vec_new.x;
			int x_end_fx = x_end << 12;

			int dudyl = ((v2.u-v1.u) << 12)/temp;
			int dvdyl = ((v2.v-v1.v) << 12)/temp;
			int dudyr = ((v2.u-vec_new.u) << 12)/temp;
			int dvdyr = ((v2.v-vec_new.v) << 12)/temp;

			int ul = v1.u << 12;
			int ui = ul;
			int ur = vec_new.u << 12;
			int vl = v1.v << 12;
			int vi = vl;
			int vr = vec_new.v << 12;

			// The first bottom row spans from v1 to the split point, so its step is needed before
			// the loop.
			int dx = (x_end - x_start) | 1;
			int du = (ur - ul)/dx;
			int dv = (vr - vl)/dx;

			for (int y = y1_width; y <y2_width; y+=width)
			{ 
				for (int xi=x_start; xi <=x_end; xi++)
				{
					this.screen_buffer[y + xi] = texture_map[(ui >> 12) + ((vi >> 12) << 6)];
					ui+=du; vi+=dv;                        
				} // end for xi

				x_start = (x_start_fx += dx_left_fx) >> 12;
				x_end   = (x_end_fx   += dx_right_fx) >> 12;

				// The edge values advance before the span steps for the next row are computed from
				// them.
				ui = ul+=dudyl;
				ur+=dudyr;
				vi = vl+=dvdyl;
				vr+=dvdyr;

				dx = (x_end - x_start) | 1;
				du = (ur - ul)/dx;
				dv = (vr - vl)/dx;
			} // end for y
		}
	}
	
	/**
	 * perspective correct texture mapping; the vertices' u,v,z are modified
	 * @param v0 is the vertex 0
	 * @param v1 is the vertex 1
	 * @param v2 is the vertex 2
	 * @param texture_map is the texture map (64 texels wide)
	 */
	public void perspectiveCorrectNoClip(Vector3DEx v0,Vector3DEx v1, Vector3DEx v2,int[] texture_map)
	{
		Vector3DEx vec_new = new Vector3DEx(); // split point on the long edge

		// test order of vertices, we need them sorted top to bottom
		// bubble sort 'em
		if(v1.y<v0.y)
		{
			Vector3DEx temp_vec = v0;
			v0 = v1;     
			v1 = temp_vec;
		}

		if(v2.y<v1.y)
		{
			Vector3DEx temp_vec = v1; 
			v1 = v2;     
			v2 = temp_vec;
		}

		if (v1.y<v0.y)
		{
			Vector3DEx temp_vec = v0; 
			v0 = v1;     
			v1 = temp_vec;
		}

		// skip zero-height triangles
		if (v0.y == v2.y)
			return;

		// first convert all coordinates to perspective coords
		v0.u /= v0.z;
		v0.v /= v0.z;
		v1.u /= v1.z;
		v1.v /= v1.z;
		v2.u /= v2.z;
		v2.v /= v2.z;

		// z' = 1/z
		// note that to preserve precision we actually multiply by 2^25
		v0.z = 33554432 / v0.z;
		// For z 256 this gives 33554432/256 = 131072. Any z above 2^25 gives 0, and the divisions
		// by zi in the inner loops then throw.
		v1.z = 33554432 / v1.z;
		v2.z = 33554432 / v2.z;

		// interpolate x,z,u,v on the long edge at the height of the middle vertex
		int temp = v1.y-v0.y;
		int dy = v2.y-v0.y;
		vec_new.x = v0.x + temp*(v2.x-v0.x)/dy;
		vec_new.y = v1.y;
		vec_new.z = v0.z + temp*(v2.z-v0.z)/dy;
		vec_new.u = v0.u + temp*(v2.u-v0.u)/dy;
		vec_new.v = v0.v + temp*(v2.v-v0.v)/dy;

		// test if we need swap to keep left to right order
		if (v1.x > vec_new.x)
		{
			Vector3DEx temp_vec = vec_new;
			vec_new = v1;
			v1 = temp_vec;
		}

		int width = this.WidthScreenBuffer;
		int y1_width = v1.y*width;
		int y2_width = v2.y*width;

		// top half
		if ((temp = v1.y-v0.y) > 0)
		{
			// slopes (17.15 fixed point)
			int dx_left_fx  = ((v0.x-v1.x) << 15)/temp;
			// These are 17.15 steps, so x must stay below 2^16: dx 3 over dy 2 gives (3<<15)/2 =
			// 49152 = 1.5*32768.
			int dx_right_fx = ((v0.x-vec_new.x) << 15)/temp;

			// starting values
			int x_start = v0.x;
			int x_end   = v0.x;
			int x_start_fx = v0.x << 15;
			int x_end_fx   = v0.x << 15;

			int ui = v0.u;
			int ul = ui;
			int ur = ui;

			int vi = v0.v;
			int vl = vi;
			int vr = vi;

			int zi = v0.z;
			int zl = zi;
			int zr = zi;

			// u, v and z are stepped as plain integers; only x carries fixed point.
			int dudyl = (v1.u - ui)/temp;
			int dvdyl = (v1.v - vi)/temp;
			int dzdyl = (v1.z - zi)/temp;
			int dudyr = (vec_new.u - ui)/temp;
			int dvdyr = (vec_new.v - vi)/temp;
			int dzdyr = (vec_new.z - zi)/temp;

			int dz = 0;
			int dv = 0;
			int du = 0;

			// now render from top to bottom
			for (int y = v0.y*width; y <y1_width; y+=width)
			{ 
				// now simple inner loop
				for (int xi=x_start; xi <=x_end; xi++)
				{
					// Both texel coordinates divide by zi, so zi must stay nonzero along the whole
					// span.
					this.screen_buffer[y + xi] = texture_map[ui/zi + ((vi/zi) << 6)];

					// interpolate u,v,z
					ui+=du; vi+=dv; zi+=dz;
				} // end for xi

				// interpolate x (left and right sides)
				x_start = (x_start_fx -= dx_left_fx) >> 15;
				x_end   = (x_end_fx   -= dx_right_fx) >> 15;

				// interpolate u,v,z and recompute the steps for the next line
				int dx = (x_end - x_start) | 1;
				ui = ul+=dudyl;
				du = ((ur+=dudyr) - ul)/dx;
				vi = vl+=dvdyl;
				dv = ((vr+=dvdyr) - vl)/dx;
				zi = zl+=dzdyl;
				dz = ((zr+=dzdyr) - zl)/dx;

			} // end for y
		}

		// bottom half
		if ((temp = v2.y-v1.y) > 0)
		{        
			// slopes 
			int dx_left_fx   = ((v2.x-v1.x) << 15)/temp;
			int dx_right_fx  = ((v2.x-vec_new.x) << 15)/temp;

			// starting values
			int x_start = v1.x;
			int x_start_fx = x_start << 15;
			int x_end = vec_new.x;
			int x_end_fx = x_end << 15;

			int ul = v1.u;
			int ui = ul;
			int ur = vec_new.u;

			int vl = v1.v;
			int vi = vl;
			int vr = vec_new.v;

			int zl = v1.z;
			int zi = zl;
			int zr = vec_new.z;

			int dudyl = (v2.u - ul)/temp;
			int dvdyl = (v2.v - vl)/temp;
			int dzdyl = (v2.z - zl)/temp;
			int dudyr = (v2.u - ur)/temp;
			int dvdyr = (v2.v - vr)/temp;
			int dzdyr = (v2.z - zr)/temp;

			// As in the top half, forcing the width odd keeps the divisor nonzero.
			int dx = (x_end - x_start) | 1;
			int du = (ur - ul)/dx;
			int dv = (vr - vl)/dx;
			int dz = (zr - zl)/dx;

			// now render from top to bottom
			for (int y = y1_width; y <y2_width; y+=width)
			{ 
				for (int xi=x_start; xi <=x_end; xi++)
				{
					this.screen_buffer[y + xi] = texture_map[ui/zi + ((vi/zi) << 6)];

					// interpolate u,v,z
					ui+=du; vi+=dv; zi+=dz;
				} // end for xi 

				x_start = (x_start_fx += dx_left_fx) >> 15;
				x_end   = (x_end_fx   += dx_right_fx) >> 15;

				dx = (x_end - x_start) | 1;
				ui = ul+=dudyl;
				du = ((ur+=dudyr) - ul)/dx;
				vi = vl+=dvdyl;
				dv = ((vr+=dvdyr) - vl)/dx;
				zi = zl+=dzdyl;
				dz = ((zr+=dzdyr) - zl)/dx;
			} // end for y
		}
	} 
}
