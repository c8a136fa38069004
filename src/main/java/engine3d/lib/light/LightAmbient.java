/*
 * Stores an ambient RGB color, which defaults to 100 for each channel, and can be set directly,
 * copied from another instance or reset to the default.
 */
package engine3d.lib.light;

public class LightAmbient
{
	public int  state 		  = 0;
	public int  attr  		  = 0;
	public int  c_ambient_r   = 100;
	public int  c_ambient_g   = 100;
	public int  c_ambient_b   = 100;


	public  LightAmbient()
	{
	}

    public LightAmbient(int r, int g, int b)
	{
		this.c_ambient_r = r;
		this.c_ambient_g = g;
		this.c_ambient_b = b;
	}

    /**
     * Copies only the three color channels; state and attr keep their defaults.
     */
    public LightAmbient(LightAmbient light_amb)
	{
		this.c_ambient_r = light_amb.c_ambient_r;
		this.c_ambient_g = light_amb.c_ambient_g;
		this.c_ambient_b = light_amb.c_ambient_b;
	}

	/**
	 * Restores the same per-channel value that the field initializers give.
	 */
	public void reset()
	{
	   c_ambient_r   = 100;
       c_ambient_g   = 100;
       c_ambient_b   = 100;
	}


	public void set( int r, int g, int b)
	{
	   c_ambient_r = r;
       c_ambient_g = g;
       c_ambient_b = b;
	}

	public void set(LightAmbient light_amb)
	{
	   c_ambient_r = light_amb.c_ambient_r;
       c_ambient_g = light_amb.c_ambient_g;
       c_ambient_b = light_amb.c_ambient_b;
	}

}
