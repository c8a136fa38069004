/*
 * Stores a direction vector and a diffuse RGB color. The direction defaults to (1,1,1) and each
 * color channel to 100. Constructors and set overloads change the direction, the color or both,
 * and reset restores the defaults.
 */
package engine3d.lib.light;

import engine3d.lib.math.Vector3DEx;

public class LightDir
{
	public int  state 		  = 0;
	public int  attr  		  = 0;
	public Vector3DEx dir 	     = new Vector3DEx(1,1,1);
	public int  c_diffuse_r   = 100;
	public int  c_diffuse_g   = 100;
	public int  c_diffuse_b   = 100;


	public  LightDir()
	{
	}

    public LightDir(Vector3DEx dir_)
	{
		// Copies dir_ into the vector this light owns, so later changes to dir_ do not affect this
		// light.
		this.dir.set(dir_);
	}

    public LightDir(int r, int g, int b)
	{
		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;
	}

    public LightDir(Vector3DEx dir_, int r, int g, int b)
	{
		this.dir.set(dir_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;
	}

    /**
     * Copies the direction and the color, but not state or attr.
     */
    public LightDir(LightDir light_dir)
	{
		this.dir.set(light_dir.dir);

		this.c_diffuse_r = light_dir.c_diffuse_r;
		this.c_diffuse_g = light_dir.c_diffuse_g;
		this.c_diffuse_b = light_dir.c_diffuse_b;
	}

	/**
	 * Returns the direction and all three channels to their initial values.
	 */
	public void reset()
	{
       dir.set(1,1,1);
	   c_diffuse_r   = 100;
       c_diffuse_g   = 100;
       c_diffuse_b   = 100;
	}


	public void set(Vector3DEx dir_)
	{
       dir.set(dir_);
	}

	public void set( int r, int g, int b)
	{
	   c_diffuse_r = r;
       c_diffuse_g = g;
       c_diffuse_b = b;
	}

    public void set(Vector3DEx dir_, int r, int g, int b)
	{
		this.dir.set(dir_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;
	}

	public void set(LightDir light_dir)
	{
       dir.set(light_dir.dir);
	   
	   c_diffuse_r = light_dir.c_diffuse_r;
       c_diffuse_g = light_dir.c_diffuse_g;
       c_diffuse_b = light_dir.c_diffuse_b;
	}

}
