/*
 * Holds one int of bit flags that picks the render mode and which frustum planes cull or clip,
 * plus the bit constants that Render also tests against object state words. Each mode setter
 * clears the other three mode bits before setting its own, leaving one mode bit set, which the
 * switches here and in RenderManager need. Bits 16–22 mark culling and bits 23–29 clipping, with
 * IS_CULLED and IS_CLIPPED as the lowest bit of each group.
 */
package engine3d.lib.render.main;

public class Attributes {
	/**
	 * Starts in textured mode with every cull plane and only the near clip plane enabled;
	 * Render.Culling_Check culls an object when any of its plane bits is also set here.
	 */
	protected int  attr              = IS_TEXTURED_MODE | IS_CULLED_ALL | IS_CLIPPED_NEAR_PLANE;
	public static final int    IS_SHOW_FPS 		     			= 1;
	public static final int    IS_SHOW_HELP 	     			= 2;
	public static final int    IS_WIRE_MODE 	     			= 4;
	public static final int    IS_BACKFACES_REMOVAL 			= 8;
    public static final int    IS_SHOW_SCENE        			= 16;
    public static final int    IS_POINTS_MODE       			= 32;
    public static final int    IS_LOCKED      	 				= 64;
    
    /**
     * The five lowest flags combined, 1+2+4+8+16 = 31.
     */
    public static final int    IS_SMALL_DEFAULT  				= IS_SHOW_FPS | IS_SHOW_HELP | IS_WIRE_MODE | IS_BACKFACES_REMOVAL | IS_SHOW_SCENE;
    public static final int    IS_1SIDED      	 				= 128;
    public static final int    IS_LIGHTING_ON      				= 256;
    public static final int    IS_LIGHTING_GOURAUD  			= 512;
    
    public static final int    IS_FILL_MODE                     = 1024;
    public static final int    IS_TEXTURED_MODE                 = 2048;

    public static final int    IS_CULLED                        = 65536;
    public static final int    IS_CULLED_NEAR_PLANE             = 131072;
    public static final int    IS_CULLED_FAR_PLANE              = 262144;
    public static final int    IS_CULLED_RT_PLANE               = 524288;
    public static final int    IS_CULLED_LT_PLANE               = 1048576;
    public static final int    IS_CULLED_TP_PLANE               = 2097152;
    public static final int    IS_CULLED_BT_PLANE               = 4194304;
    /**
     * Right, left, top and bottom cull bits (19–22) summed; IS_CULLED_ALL adds near and far,
     * giving 8257536 but not IS_CULLED itself, while the ALL_BUT_FAR form adds only near.
     */
    public static final int    IS_CULLED_RT_LT_TP_BT_PLANES     = 7864320;
    public static final int    IS_CULLED_ALL                    = 8257536;
    public static final int    IS_CULLED_ALL_BUT_FAR_PLANE      = 7995392;

    public static final int    IS_CLIPPED                       = 8388608;
    public static final int    IS_CLIPPED_NEAR_PLANE            = 16777216;
    public static final int    IS_CLIPPED_FAR_PLANE             = 33554432;
    public static final int    IS_CLIPPED_RT_PLANE              = 67108864;
    public static final int    IS_CLIPPED_LT_PLANE              = 134217728;
    public static final int    IS_CLIPPED_TP_PLANE              = 268435456;
    public static final int    IS_CLIPPED_BT_PLANE              = 536870912;
    /**
     * Same layout for clipping: bits 26–29 here, with near (24) and far (25) added for ALL and
     * only near for ALL_BUT_FAR.
     */
    public static final int    IS_CLIPPED_RT_LT_TP_BT_PLANES    = 1006632960;
    public static final int    IS_CLIPPED_ALL                   = 1056964608;
    public static final int    IS_CLIPPED_ALL_BUT_FAR_PLANE     = 1023410176;

    /////////////////////////////////////////////////////////////////
    public static final int RENDER_DEFAULT_FLAG                    = (IS_SMALL_DEFAULT | IS_CULLED_ALL_BUT_FAR_PLANE | IS_CLIPPED_ALL_BUT_FAR_PLANE );
    /////////////////////////////////////////////////////////////////

    public static final int    IS_TEST						    = 1073741824;
    //////////////////////////////////////////////////////////////////////////

    // render mode /////////////////////////////////////////////////////////////
    public void SetWireMode(){ attr &=~( IS_POINTS_MODE | IS_FILL_MODE | IS_TEXTURED_MODE); attr |=  IS_WIRE_MODE; }
    
    public void SetFillMode(){ attr &=~( IS_POINTS_MODE | IS_WIRE_MODE | IS_TEXTURED_MODE); attr |=  IS_FILL_MODE; }
    
    public void SetTexturedMode() { attr &=~( IS_POINTS_MODE | IS_WIRE_MODE | IS_FILL_MODE); attr |=  IS_TEXTURED_MODE; }
    
    public void SetPointsMode(){ attr &=~( IS_WIRE_MODE | IS_FILL_MODE | IS_TEXTURED_MODE); attr |=  IS_POINTS_MODE; }
    
    public void SetTestMode( ){ attr |=  IS_TEST; }
    /**
     * Sets or clears bit 30 alone, leaving mode and plane bits untouched.
     */
    public void SetTestMode(boolean is_test ){

        if ( is_test )
            attr |=  IS_TEST;
        else
            attr &= ~IS_TEST;
    }
    
    /**
     * Cycles points → wire → fill → textured → points; if attr has no mode bit or several, the
     * masked value matches no case and nothing changes.
     */
    public void changeRenderMode() {
    	switch( ( attr & (IS_POINTS_MODE | IS_WIRE_MODE | IS_FILL_MODE | IS_TEXTURED_MODE) ) ) {
		case IS_POINTS_MODE:
			SetWireMode();
			break;
		case IS_FILL_MODE:
			SetTexturedMode();
			break;
		case IS_TEXTURED_MODE:
			SetPointsMode();
			break;
		case IS_WIRE_MODE:
			SetFillMode();
			break;
		}
    }
    
    /**
     * Takes the mode from the argument's mode bits only; an argument with zero or several of them
     * changes nothing.
     */
    public void changeRenderMode( int renderMode ) {
    	switch( ( renderMode & (IS_POINTS_MODE | IS_WIRE_MODE | IS_FILL_MODE | IS_TEXTURED_MODE) ) ) {
		case IS_POINTS_MODE:
			SetPointsMode();
			break;
		case IS_FILL_MODE:
			SetFillMode();
			break;
		case IS_TEXTURED_MODE:
			SetTexturedMode();
			break;
		case IS_WIRE_MODE:
			SetWireMode();
			break;
		}
    }
    
    public void changeBackground() {
    	
    }
    //////////////////////////////////////////////////////////////////////////
	public void SetCullingMode(){ attr |= IS_BACKFACES_REMOVAL; }
	/**
	 * The back-face bit is separate from the mode group, so toggling it keeps the current render
	 * mode.
	 */
	public void SetCullingMode(boolean is_on ){ if (is_on) attr |= IS_BACKFACES_REMOVAL; else attr &= ~IS_BACKFACES_REMOVAL; }
	public boolean GetCullingMode(){ return ( (attr & IS_BACKFACES_REMOVAL)!=0 ); }

}
