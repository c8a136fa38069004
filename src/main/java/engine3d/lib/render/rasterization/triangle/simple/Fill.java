package engine3d.lib.render.rasterization.triangle.simple;

/**
 * Triangle Rasterization
 */
public class Fill 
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
	public Fill()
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
	public Fill(int[] buffer,int width,int height,int ClipX,int ClipY,int color)
	{
		// With a null buffer every field keeps its default and IsActivated stays false; noClip
		// does not check the flag, so it needs an instance built with a buffer.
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
	 * area fill
	 * 
	 * @param x0 is the x coordinate 0
	 * @param y0 is the y coordinate 0
	 * @param x1 is the x coordinate 1
	 * @param y1 is the y coordinate 1
	 * @param x2 is the x coordinate 2
	 * @param y2 is the y coordinate 2
	 * 
	 */
	public void noClip(int x0,int y0,int x1,int y1,int x2,int y2)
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
			// Only x swaps here: both points sit on row y1, so x1 becomes the left end and new_x
			// the right end of that row.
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
			// (dx<<22)/(dy<<10) is dx/dy scaled by 2^12, and <<4 brings it to 16.16. For example,
			// dx 10 over dy 4 gives 41943040/4096 = 10240, then <<4 = 163840 = 2.5*65536. Edge
			// widths must stay under 512 or the <<22 overflows.
			int dx_right_fx = ((x0-new_x) << 22)/temp << 4;

			int x_start = x0;
			int x_end   = x0;
			int x_start_fx = x0 << 16;
			int x_end_fx   = x0 << 16;

			// Rows y0 to y1-1 are drawn here; row y1 opens the bottom half. There is no clipping,
			// so every vertex must lie inside the buffer or writes fail or spill into a
			// neighbouring row.
			for (int y = y0*width; y <y1_width; y+=width)
			{ 
				// draw the line
				for (int xi=x_start; xi <=x_end; xi++)
				{
					screen_buffer[y+xi] = this.color;
				} // end for xi

				// Each step is (top x - lower x)/dy, so it is subtracted to walk down toward x1
				// and new_x; >>16 floors.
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

			// Row y2 itself is never drawn.
			for (int y = y1_width; y <y2_width; y+=width)
			{ 
				for (int xi=x_start; xi <=x_end; xi++)
				{
					screen_buffer[y+xi] = this.color;
				}

				x_start = (x_start_fx += dx_left_fx) >> 16;
				x_end   = (x_end_fx   += dx_right_fx) >> 16;

			} // end for y
		}
	}

}
