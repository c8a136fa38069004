/*
 * Renders one frame over the objects in ObjList. Culling_Check marks objects outside the enabled
 * frustum planes as IS_CULLED, a lighting pass shades unculled vertex or normal lists, and
 * LocalToScrCheck transforms vertices by world times camera matrix. A mode-specific loop then
 * hands each unculled object to the RasterizationManager. Textured and point drawing go into the
 * 128-wide int buffer that beginDraw fills from the background and endDraw blits; wire and fill
 * draw the background with ClearDevice and rasterize onto the Graphics.
 */
package engine3d.lib.render.main;

import engine3d.lib.container.LightBuffer;
import engine3d.lib.container.Object3DBuffer;
import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.game.Object3D;
import engine3d.lib.light.LightAmbient;
import engine3d.lib.light.LightDir;
import engine3d.lib.math.Camera;
import engine3d.lib.math.Fixed;
import engine3d.lib.math.Matrix4X3;
import engine3d.lib.math.Vector3DEx;
import engine3d.lib.render.rasterization.triangle.optimized.RasterizationManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Render extends Attributes {
	protected boolean IsLocked = false;
	public Camera cam =new Camera();
	public Object3DBuffer ObjList =new Object3DBuffer();
	
	protected Matrix4X3 mtrans =new Matrix4X3();
	
	/**
	 * Sized 128×128, but main_init copies only a 64×64 texture into its first 4096 entries with
	 * scanlength 64.
	 */
	protected int rgbTextureData[] = new int[128 * 128];
	protected int rgbBufferData[] = new int[128 * 128];
	
	protected Image img, img_texture;
	
	protected int color = 0;
	
	/**
	 * Gets rgbBufferData, so field initializers, which run in declaration order, must create that
	 * array first; the rasterizer then writes into the pixels beginDraw fills and endDraw shows.
	 */
	protected RasterizationManager rasterizationManager = new RasterizationManager( rgbBufferData, 128, 128, 128, 128, 0 );
	
	LightBuffer lightArray = new LightBuffer();
	LightDir light_cam_dir;
	
	/**
	 * Images load before lights; beginDraw reads img and lightTest reads the directional lights,
	 * so both must exist before any Draw_* call.
	 */
	public Render() {
		main_init();
		light_init(); 
	}
	
	protected void light_init() {
		/////////////////////////////////////////////////////////////////////////////
		Vector3DEx dir= new Vector3DEx();

		// One ambient and three directional lights; the single dir vector is reset and normalized
		// before each directional light, and light_cam_dir keeps a handle to the last one.
		lightArray.addLight( new LightAmbient(206,256,200) );
		dir.setAsRemainder(32768,32768,32768);
		dir.unit();
		lightArray.addLight( new LightDir(dir,156,256,256) );
		dir.setAsRemainder(-32768,-32768,-32768);
		dir.unit();
		lightArray.addLight( new LightDir(dir,200,156,256) );
		dir.setAsRemainder(32768,-32768,32768);
		dir.unit();
		lightArray.addLight( light_cam_dir = new LightDir(dir,256,200,156));
	}

	protected void main_init() {
		try {
			img = Image.createImage("/engine3d/lib/data/Vista3 128 x 128 ( original ).jpg");
		}catch(IOException io){
			System.out.println("/engine3d/lib/data/Vista3 128 x 128 ( original ).jpg is none exist");
		}
		try {
			img_texture = Image.createImage("/engine3d/lib/data/wall01 64 x 64 ( original ).jpg");
		}catch(IOException io){
			System.out.println("/engine3d/lib/data/wall01 64 x 64 ( original ).jpg is none exist");
		}
		// Copies the texture with scanlength 64, then drops the Image so only the int pixels stay
		// referenced.
		img_texture.getRGB( rgbTextureData, 0, 64, 0, 0, 64, 64 );
		img_texture = null;
	}
	
	public void beginDraw() {
		// Overwrites last frame's pixels with the background, only the top 116 of 128 rows;
		// endDraw shows the same 128×116 area.
		img.getRGB( rgbBufferData, 0, 128, 0, 0, 128, 116 );
	}
	
	public void endDraw(Graphics g) {
		g.drawRGB( rgbBufferData, 0, 128, 0, 0, 128, 116, false  );
	}
	
	public void ClearDevice(Graphics g) {
		g.drawImage(img, 0, 0, 0);
	}
	
	/**
	 * The IsLocked guard keeps ObjList.Lock from running twice without an UnLock between, while
	 * the camera's ClearAdequateFlag runs on every call.
	 */
	public void Lock(){ if ( false == IsLocked ) { ObjList.Lock(); IsLocked = true; } cam.ClearAdequateFlag(); }
	
	public void UnLock(){ if ( true == IsLocked ) { ObjList.UnLock(); IsLocked = false; } }

	public void lightTest(  ) {
		if ( false == lightArray.IsLightingEnable )
			return;

		// Each direction is both source and destination, so the rotation lands on the light's
		// stored vector; lights 0, 1 and 2 use m_RotOX, m_RotOY and m_RotOY_Inv_A.
		cam.m_RotOX.transform(lightArray.lightDirArray[0].dir,lightArray.lightDirArray[0].dir);
		cam.m_RotOY.transform(lightArray.lightDirArray[1].dir,lightArray.lightDirArray[1].dir);
		cam.m_RotOY_Inv_A.transform(lightArray.lightDirArray[2].dir,lightArray.lightDirArray[2].dir);
	}
	
	public void LightWorld(){

		if ( false == lightArray.IsLightingEnable )
			return;
		lightTest();

		// Relies on IS_CULLED bits from Culling_Check and runs before LocalToScrCheck transforms
		// vList.
		for ( int i = 0; i < ObjList.num_objects; i++ ) {
			
			if ((ObjList.Array[i].state & engine3d.lib.render.main.Attributes.IS_CULLED) != 0 )
				continue;
			Object3D obj = ObjList.Array[i];
			lightArray.Lighting( obj.vList.Array ,obj.vList.num_vertices );
		}
	}

	public void LightWorldFillMode(){

		if ( false == lightArray.IsLightingEnable )
			return;
		
		lightTest();

		for ( int i = 0; i < ObjList.num_objects; i++ ) {
			if ((ObjList.Array[i].state & engine3d.lib.render.main.Attributes.IS_CULLED) != 0 )
				continue;

			Object3D obj = ObjList.Array[i];
			// Fill mode lights nList instead of vList; fillHardware.culling later receives both
			// lists.
			lightArray.Lighting( obj.nList.Array ,obj.nList.num_vertices );
		}
	}
	
	public void LocalToScrCheck(  ){
		for ( int i = 0; i < ObjList.num_objects; i++ ){
			Object3D obj = ObjList.Array[i];
			if ((obj.state & engine3d.lib.render.main.Attributes.IS_CULLED) !=0 )
				continue;

			// mtrans is per-object scratch: world matrix post-multiplied by cam.m_cps.
			mtrans.set(obj.mworld);
			mtrans.postMultiply(cam.m_cps);

			// Culling_Check clears IS_CLIPPED with the other plane bits and never sets it, so
			// after that call every unculled object passes this test.
			if ((obj.state & Attributes.IS_CLIPPED) == 0 ) // check clipping
				mtrans.transform(obj.vList.Array,obj.vList.num_vertices, true);
		}
	}
	
	public void Draw_Textured_Culling_01(Graphics g) {
		Culling_Check();
		LightWorld();
		LocalToScrCheck();
		beginDraw();
		for ( int i = 0; i < ObjList.num_objects; i++ ){
			Object3D obj = ObjList.Array[i];
			if ((ObjList.Array[i].state & engine3d.lib.render.main.Attributes.IS_CULLED) != 0 )
				continue;
			rasterizationManager.perspectivePerfect.gouraudNoClip( rgbTextureData, obj.vList, obj.polygonBuffer );  
		}
		endDraw(g);	
	}
	
	/**
	 * Calls no Culling_Check, so it uses whatever IS_CULLED bits the last culling pass left.
	 */
	public void Draw_Points_01(Graphics g) {
		LocalToScrCheck();
		beginDraw();
		for ( int i = 0; i < ObjList.num_objects; i++ ){
			if ((ObjList.Array[i].state & engine3d.lib.render.main.Attributes.IS_CULLED) !=0 )
				continue;
			Draw_Points_Triangle(ObjList.Array[i].nList, ObjList.Array[i].polygonBuffer);
		}
		endDraw(g);
	} 
	
	public void Draw_Points_Triangle( Vertex3DBuffer fix_va, PolygonBuffer ia ) {
		for ( int i = 0; i < ia.num_polygons; i++ ){
			Draw_Points_Triangle(	fix_va.Array[ia.Array[i].i0],
						fix_va.Array[ia.Array[i].i1],		
						fix_va.Array[ia.Array[i].i2] );	
		}
	}
	
	public void Draw_Points_Triangle( Vector3DEx v0, Vector3DEx v1, Vector3DEx v2 ) {
		// Index is integer x plus integer y times 128, e.g. x = 3.0, y = 2.0 in 16.16 give 3 + 256
		// = 259; points must land in columns 0–127 and inside the buffer.
		rgbBufferData[ ( (v0.x >> 16) ) + ( ( v0.y >> 16 )  << 7 ) ] = color; 
		rgbBufferData[ ( (v1.x >> 16) ) + ( ( v1.y >> 16 )  << 7 ) ] = color; 
		rgbBufferData[ ( (v2.x >> 16) ) + ( ( v2.y >> 16 )  << 7 ) ] = color; 
	}
	
	public void Draw_Wire_01(Graphics g) {
		Culling_Check();
		LocalToScrCheck();
		ClearDevice(g);
		for ( int i = 0; i < ObjList.num_objects; i++ ){
			Object3D obj = ObjList.Array[i];
			if ((obj.state & engine3d.lib.render.main.Attributes.IS_CULLED) != 0 )
				continue;
			rasterizationManager.wire.draw(g, ObjList.Array[i].vList, ObjList.Array[i].polygonBuffer );  
		} 
	} 
	
	public void Draw_Wire_Culling_01(Graphics g) { 
		Culling_Check();
		LocalToScrCheck();
		ClearDevice(g);
		for ( int i = 0; i < ObjList.num_objects; i++ ){
			Object3D obj = ObjList.Array[i];
			if ((obj.state & engine3d.lib.render.main.Attributes.IS_CULLED) != 0 )
				continue;
			rasterizationManager.wire.culling( g, obj.vList, obj.polygonBuffer ); 
		}
	} 
	
	public void Draw_Fill_Culling_01(Graphics g) {
		Culling_Check();
		LightWorldFillMode();
		LocalToScrCheck();
		ClearDevice(g);
		for ( int i = 0; i < ObjList.num_objects; i++ ){
			Object3D obj = ObjList.Array[i];
			if ((obj.state & engine3d.lib.render.main.Attributes.IS_CULLED) != 0 )
				continue;
			rasterizationManager.fillHardware.culling(g, obj.vList, obj.nList, obj.polygonBuffer );
		}
	}
	
	public void Culling_Check() {
		Vector3DEx  pz= new Vector3DEx();
		Fixed pw = new Fixed(), pz_fixed = new Fixed();

		// Only plane bits enabled in attr can cull; with the default attr that is any cull plane
		// plus the near clip plane, so an object straddling a side or far plane is still drawn.
		int cull_planes_on = attr & Attributes.IS_CULLED_ALL;
		int clip_planes_on = attr & Attributes.IS_CLIPPED_ALL;
		for ( int i = 0; i < ObjList.num_objects; i++ ) {
			Object3D obj = ObjList.Array[i];

			// reset the culling and clipping bits
			obj.state &= 0xc000ffff;

			// The mask above clears bits 16–29, every cull and clip bit, keeping the low 16 and
			// top two; pz then holds the object position in camera space.
			cam.m_cam.transform( pz,obj.position );

			// pw is z scaled by cam.z_testY for the top and bottom bounds, while right and left
			// compare x directly with ±z.
			pz_fixed.data = pw.data = pz.z;
			pw.mul( cam.z_testY );
			pz_fixed.mul( cam.z_testX );
			int r_fx = obj.max_radius.data;

			// Bounding-sphere test: with NearClipZ 10, radius 5 and z 4, even the far edge 9 is
			// nearer, so it is culled; at z 8 the sphere spans 3 to 13 and is only clipped.
			if ( ( pz.z + r_fx ) < cam.NearClipZ.data )
				obj.state |= IS_CULLED_NEAR_PLANE;
			else if ( ( pz.z - r_fx ) < cam.NearClipZ.data )
				obj.state |= IS_CLIPPED_NEAR_PLANE;

			// The far plane only ever gets a clip bit, even when the whole sphere lies beyond it.
			if ( ( pz.z + r_fx ) > cam.FarClipZ.data )
				obj.state |= IS_CLIPPED_FAR_PLANE;

			if ( ( pz.x + r_fx ) > pz.z )  // right
				obj.state |= IS_CLIPPED_RT_PLANE;

			if ( ( pz.x - r_fx ) < -pz.z )  // left
				obj.state |= IS_CLIPPED_LT_PLANE;

			if ( ( pz.y + r_fx ) > pw.data )  // top
				obj.state |= IS_CLIPPED_TP_PLANE;

			if ( ( pz.y - r_fx ) < -pw.data )  // bottom
				obj.state |=  IS_CLIPPED_BT_PLANE;

			// Any set plane bit that attr enables marks the object IS_CULLED, which every later
			// pass skips.
			if ( ( obj.state & ( cull_planes_on | clip_planes_on ) ) != 0 )
				obj.state |= IS_CULLED;
		}
	} 
	
}
