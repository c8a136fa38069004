/*
 * Stores a point light's position, a diffuse RGB color and three integer coefficients. The
 * position defaults to (1,1,1), each color channel to 100 and each coefficient to 1. Constructors
 * and set overloads assign any subset of these groups, the copying forms copy all of them except
 * state and attr, and reset restores every default.
 */
package engine3d.lib.light;

import engine3d.lib.math.Vector3DEx;

public class LightPoint
{
	public int  state 		  = 0;
	public int  attr  		  = 0;
	/**
	 * Owned by this light; every setter copies into it and never keeps the caller's vector.
	 */
	public Vector3DEx pos 	   = new Vector3DEx(1,1,1);
	public int  c_diffuse_r   = 100;
	public int  c_diffuse_g   = 100;
	public int  c_diffuse_b   = 100;
										//k0, k1, k2
	public int  k_const    = 1;
	public int  k_linear   = 1;
	public int  k_quadro   = 1;


	public  LightPoint()
	{
	}

    public LightPoint(Vector3DEx pos_)
	{
		this.pos.set(pos_);
	}

    public LightPoint(int r, int g, int b)
	{
		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;
	}

    /**
     * Leaves pos at its default (1,1,1) and sets the color and the three coefficients.
     */
    public LightPoint(int r, int g, int b,
					 int kc, int kl, int kq)
	{
		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

		this.k_const = kc;
		this.k_linear = kl;
		this.k_quadro = kq;
	}

    public LightPoint(Vector3DEx pos_,
					  int r, int g, int b,
					  int kc, int kl, int kq)
	{
		this.pos.set(pos_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

		this.k_const = kc;
		this.k_linear = kl;
		this.k_quadro = kq;
	}

    /**
     * Copies the position, the color and all three coefficients; state and attr are not copied.
     */
    public LightPoint(LightPoint light_point)
	{
		this.pos.set(light_point.pos);

		this.c_diffuse_r = light_point.c_diffuse_r;
		this.c_diffuse_g = light_point.c_diffuse_g;
		this.c_diffuse_b = light_point.c_diffuse_b;

		this.k_const = light_point.k_const;
		this.k_linear = light_point.k_linear;
		this.k_quadro = light_point.k_quadro;
	}

	/**
	 * Resets all three groups, including the coefficients back to 1.
	 */
	public void reset()
	{
       pos.set(1,1,1);
	   c_diffuse_r   = 100;
       c_diffuse_g   = 100;
       c_diffuse_b   = 100;

	   k_const     = 1;
	   k_linear    = 1;
	   k_quadro    = 1;
	}


	public void set(Vector3DEx pos_)
	{
       pos.set(pos_);
	}

	/**
	 * Changes only the color; the position and coefficients keep their current values.
	 */
	public void set( int r, int g, int b)
	{
	   c_diffuse_r = r;
       c_diffuse_g = g;
       c_diffuse_b = b;
	}

    /**
     * Sets the color and the coefficients but keeps the current position.
     */
    public void set( int r, int g, int b,
					 int kc, int kl, int kq)
	{
		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

		this.k_const = kc;
		this.k_linear = kl;
		this.k_quadro = kq;
	}

    public void set(Vector3DEx pos_,
					  int r, int g, int b,
					  int kc, int kl, int kq)
	{
		this.pos.set(pos_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

		this.k_const = kc;
		this.k_linear = kl;
		this.k_quadro = kq;
	}

	/**
	 * Copies the same fields as the copy constructor, so state and attr keep their current values.
	 */
	public void set(LightPoint light_point)
	{
       this.pos.set(light_point.pos);	   
	   this.c_diffuse_r = light_point.c_diffuse_r;
       this.c_diffuse_g = light_point.c_diffuse_g;
       this.c_diffuse_b = light_point.c_diffuse_b;

	   this.k_const  = light_point.k_const;
	   this.k_linear = light_point.k_linear;
	   this.k_quadro = light_point.k_quadro;
	}

}
