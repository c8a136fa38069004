/*
 * Builds a scene with one colored cube and hands it to the render manager. init forwards to
 * init_data_01, which fills an Object3D with 8 vertices, 6 face entries holding a normal and RGB,
 * and 12 triangles. It then locks the object, rescales its vertices, recomputes its bounding
 * radius and adds it to a RenderManager that is locked afterwards. Polygons must be added before
 * the Object3D is locked, because its polygon add methods return without effect once it is locked.
 */
package engine3d.lib.game;

import engine3d.lib.loader.Object3DLoader;
import engine3d.lib.math.Vector3DEx;
import engine3d.lib.render.main.RenderManager;

import javax.microedition.lcdui.Canvas;

public class Game
{
	public RenderManager rnd 		  = new RenderManager();
	public Object3DLoader object3DLoader = new Object3DLoader();


	public int UNIVERSE_RADIUS = 10;


	///////FPS
  	private int  FPS_COUNT 		= 0;
  	private int  count 			= 0;
  	private long time1 			= 0;
  	private long time2 			= 0;
  	private long avg_time 		= 0;


	
	public  Game()
	{
	}
	

	////////////////////////////////////////////////////////////////////////////
	public void init(Canvas canvas, int init_code)
    {
		// Does all the setup work; canvas and init_code are passed through unchanged.
		init_data_01(canvas, init_code);
  	}

	///////////////////////////////////////////////////////////////////////////////
	public void   init_data_01(Canvas canvas, int init_code) {
		Vector3DEx p_1_x     = new Vector3DEx(1,0,0);
		Vector3DEx p_1_y     = new Vector3DEx(0,1,0);
		Vector3DEx p_1_z     = new Vector3DEx(0,0,1);
		Vector3DEx p_zero    = new Vector3DEx(0,0,0);

		// Each add of three Vector3DEx values appends three vertices and one polygon that indexes
		// them, so o_3d_777 ends with 9 vertices and 3 polygons and o_3d_111 ends with 3 vertices
		// and 1 polygon.
		Object3D  o_3d_777 = new Object3D();
		o_3d_777.add(p_1_x, p_zero, p_zero);
		o_3d_777.add(p_1_y, p_zero, p_zero);
		o_3d_777.add(p_1_z, p_zero, p_zero);
		
		Object3D  o_3d_111 = new Object3D();
		o_3d_111.add(p_1_x, p_1_y, p_1_z);

		Object3D o_3d = new Object3D();
		Vector3DEx up 		  = new Vector3DEx(-30, 50, -90);
		Vector3DEx down 	  = new Vector3DEx(30, 50, -90);

		Vector3DEx right	  = new Vector3DEx(20, 20, 40);
		Vector3DEx left 	  = new Vector3DEx(-20, 20, 40);

		Vector3DEx front	  = new Vector3DEx(-20, 20, -80);
		Vector3DEx back 	  = new Vector3DEx(20, 20, -80);

		Vector3DEx up_right   = new Vector3DEx(-20, 60, -50);
		Vector3DEx up_left    = new Vector3DEx(20, 60, -50);

		Vector3DEx lr_up_right   = new Vector3DEx(-25, 50, -30);
		Vector3DEx lr_up_left    = new Vector3DEx(25, 50, -30);

   		Vector3DEx lr_right     = new Vector3DEx(-40, 30, -100);
		Vector3DEx lr_left      = new Vector3DEx(-30, 10,  100);

		Vector3DEx lr_front     = new Vector3DEx(-70, 0, -30);
		Vector3DEx lr_back      = new Vector3DEx(-70, 0, -80);

		Vector3DEx lr_front_2   = new Vector3DEx(40, 30, -100);
		Vector3DEx lr_back_2    = new Vector3DEx(70, 0, -80);

		Vector3DEx lr_up     	= new Vector3DEx(70, 0, -30);
		Vector3DEx lr_down      = new Vector3DEx(30, 10,  100);
		/////////////////////////////////////////////////////////////
		Vector3DEx up_up   		= new Vector3DEx(0, 70, -70);
		Vector3DEx down_up   	= new Vector3DEx(0, 70, 20);

   		Vector3DEx lr_back_up     = new Vector3DEx(0, 90, -100);
		/////////////////////////////////////////////////////////////

		Object3D  o_3d_cube = new Object3D();
		// Each vertex passes the same triple twice. Indices 0 to 3 have a middle value of 1 and
		// indices 4 to 7 have -1; the polygon calls below depend on this order.
		o_3d_cube.addToVList(new Vector3DEx(1,1,1,1,1,1));
		o_3d_cube.addToVList(new Vector3DEx(-1,1,1,-1,1,1));
		o_3d_cube.addToVList(new Vector3DEx(-1,1,-1,-1,1,-1));
		o_3d_cube.addToVList(new Vector3DEx(1,1,-1,1,1,-1));
		o_3d_cube.addToVList(new Vector3DEx(1,-1,1,1,-1,1));
		o_3d_cube.addToVList(new Vector3DEx(-1,-1,1,-1,-1,1));
		o_3d_cube.addToVList(new Vector3DEx(-1,-1,-1,-1,-1,-1));
		o_3d_cube.addToVList(new Vector3DEx(1,-1,-1,1,-1,-1));

		// Each face entry gets an axis normal and the same RGB. The order of the addToNList calls
		// fixes the indices 0 up, 1 down, 2 right, 3 left, 4 front and 5 back, which the n_index
		// argument of each polygon add refers to.
		up.setNormal(0,1,0);
		up.setRGB(177, 50, 50);

		down.setNormal(0,-1,0);
		down.setRGB(177, 50, 50);

		right.setNormal(1,0,0);
		right.setRGB(177, 50, 50);

		left.setNormal(-1,0,0);
		left.setRGB(177, 50, 50);

		front.setNormal(0,0,1);
		front.setRGB(177, 50, 50);

		back.setNormal(0,0,-1);
		back.setRGB(177, 50, 50);

		o_3d_cube.addToNList(up);
		o_3d_cube.addToNList(down);
		o_3d_cube.addToNList(right);
		o_3d_cube.addToNList(left);
		o_3d_cube.addToNList(front);
		o_3d_cube.addToNList(back);


		// p0 evaluates to 0. BR and UL are both 126<<24, and GRAY puts 50 in each of the upper
		// three bytes and 177 in the lowest byte.
		int p0            = 0*32767/255;
		int BR  		  = 126<<24;
		int UL 			  = 126<<24;
		int GRAY   		  = (50<<24)|(50<<16)|(50<<8)|177;

		// Each pair of triangles shares a normal index and covers one face. For example, triangle
		// 2,1,0 uses entry 0 with normal (0,1,0), and vertices 0, 1 and 2 all have a middle value
		// of 1.
		o_3d_cube.add(2,1,0,0,BR,UL,BR,p0,p0,p0, GRAY);
		o_3d_cube.add(3,2,0,0,p0,UL,BR,UL,p0,p0, GRAY);

		o_3d_cube.add(4,7,0,2,p0,p0,p0,UL,BR,p0, GRAY);
		o_3d_cube.add(7,3,0,2,p0,UL,BR,UL,BR,p0, GRAY);

		o_3d_cube.add(6,7,4,1,p0,UL,BR,UL,BR,p0, GRAY);
		o_3d_cube.add(5,6,4,1,p0,p0,p0,UL,BR,p0, GRAY);

		o_3d_cube.add(2,6,1,3,p0,UL,BR,UL,p0,p0, GRAY);
		o_3d_cube.add(6,5,1,3,BR,UL,BR,p0,p0,p0, GRAY);

		o_3d_cube.add(7,6,3,5,p0,p0,p0,UL,BR,p0, GRAY);
		o_3d_cube.add(6,2,3,5,p0,UL,BR,UL,BR,p0, GRAY);

		o_3d_cube.add(5,4,0,4,p0,p0,p0,UL,BR,UL, GRAY);
		o_3d_cube.add(1,5,0,4,BR,p0,p0,p0,BR,UL, GRAY);



		// Lock also computes the radius, but only for the vertices before the shift below.
		o_3d_cube.Lock();

		
		// Works on vList.Array directly, so it does not depend on Object3D.shift_right and its
		// lock check.
		for(int index=0; index < o_3d_cube.vList.num_vertices; index++)
            o_3d_cube.vList.Array[index].shift_right(1);

		// Must run again because the shift changed every vertex after Lock measured them.
		o_3d_cube.compute_radius();

		// The cube has to be fully built and locked before it is registered and the manager is
		// locked.
		rnd.add(o_3d_cube);
		rnd.Lock();

		System.out.println(" total memory = " + Runtime.getRuntime().totalMemory());
		System.out.println(" free memory = " + Runtime.getRuntime().freeMemory());

	}

	///////////////////////////////////////////////////////
}
