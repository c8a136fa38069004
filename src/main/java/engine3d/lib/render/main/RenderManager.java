/*
 * Collects objects into the inherited list and, each frame, updates the camera and runs the Render
 * drawing routine matching the current mode bit.
 */
package engine3d.lib.render.main;

import engine3d.lib.game.Object3D;

import javax.microedition.lcdui.Graphics;

public class RenderManager extends Render {
	
	public void add( Object3D obj ) {
		ObjList.add(obj);
	}
	
	public void render( Graphics g ) {
		try {
			cam.Update(); // update camera

			color = g.getColor();
			
			switch( ( attr & (IS_POINTS_MODE | IS_WIRE_MODE | IS_FILL_MODE | IS_TEXTURED_MODE) ) ) {
			case IS_WIRE_MODE:
				Draw_Wire_Culling_01(g);
				break;
			// Points mode draws nothing here; it switches attr to wire mode, so the next call
			// draws wireframe.
			case IS_POINTS_MODE:
				changeRenderMode();
				break;
			case IS_FILL_MODE:
				Draw_Fill_Culling_01(g);
				break;
			case IS_TEXTURED_MODE:
				Draw_Textured_Culling_01(g);
				break;
			}
		} catch (Exception e) {
			
		}
	}
}
