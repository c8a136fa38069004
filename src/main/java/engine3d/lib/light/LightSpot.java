/*
 * Stores a spot light's position and direction, a diffuse RGB color and three integer
 * coefficients. Both vectors default to (1,1,1), each channel to 100 and each coefficient to 1.
 * Constructors and set overloads assign the vectors, the color, the coefficients or combinations
 * of them, and the copying forms copy everything except state and attr. Unlike the point light,
 * reset does not restore the coefficients.
 */
package engine3d.lib.light;

import engine3d.lib.math.Vector3DEx;

public class LightSpot
{
	public int  state 		  = 0;
	public int  attr  		  = 0;
	/**
	 * Both vectors are owned by this light; setters copy values into them and never keep the
	 * caller's vectors.
	 */
	public Vector3DEx pos 	     = new Vector3DEx(1,1,1);
	public Vector3DEx dir 	     = new Vector3DEx(1,1,1);


	public int  c_diffuse_r   = 100;
	public int  c_diffuse_g   = 100;
	public int  c_diffuse_b   = 100;
										//k0, k1, k2
	public int  k_const    = 1;
	public int  k_linear   = 1;
	public int  k_quadro   = 1;


	public  LightSpot()
	{
	}

    /**
     * Sets both vectors; the color and the coefficients keep their defaults.
     */
    public LightSpot(Vector3DEx pos_, Vector3DEx dir_)
	{
		this.pos.set(pos_);
		this.dir.set(dir_);

	}

    public LightSpot(int r, int g, int b)
	{
		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;
	}

    /**
     * Leaves both vectors at (1,1,1) and sets the color and the coefficients.
     */
    public LightSpot(int r, int g, int b,
					 int kc, int kl, int kq)
	{
		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

		this.k_const = kc;
		this.k_linear = kl;
		this.k_quadro = kq;
	}

    /**
     * Sets the vectors and the color, but leaves the coefficients at their defaults of 1.
     */
    public LightSpot(Vector3DEx pos_, Vector3DEx dir_,
					  int r, int g, int b)
	{
		this.pos.set(pos_);
		this.dir.set(dir_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

	}

    public LightSpot(Vector3DEx pos_, Vector3DEx dir_,
					  int r, int g, int b,
					  int kc, int kl, int kq)
	{
		this.pos.set(pos_);
		this.dir.set(dir_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

		this.k_const = kc;
		this.k_linear = kl;
		this.k_quadro = kq;
	}

    /**
     * Copies both vectors, the color and the coefficients, but not state or attr.
     */
    public LightSpot(LightSpot light_spot)
	{
		this.pos.set(light_spot.pos);
		this.dir.set(light_spot.dir);

		this.c_diffuse_r = light_spot.c_diffuse_r;
		this.c_diffuse_g = light_spot.c_diffuse_g;
		this.c_diffuse_b = light_spot.c_diffuse_b;

		this.k_const = light_spot.k_const;
		this.k_linear = light_spot.k_linear;
		this.k_quadro = light_spot.k_quadro;
	}

	/**
	 * Restores the vectors and the color only; k_const, k_linear and k_quadro keep whatever values
	 * they have.
	 */
	public void reset()
	{
       pos.set(1,1,1);
       dir.set(1,1,1);
	   c_diffuse_r   = 100;
       c_diffuse_g   = 100;
       c_diffuse_b   = 100;
	}


	/**
	 * Changes both vectors together; the color and the coefficients keep their current values.
	 */
	public void set(Vector3DEx pos_, Vector3DEx dir_)
	{
       pos.set(pos_);
       dir.set(dir_);
	}

	public void set( int r, int g, int b)
	{
	   c_diffuse_r = r;
       c_diffuse_g = g;
       c_diffuse_b = b;
	}

    /**
     * Sets the color and the coefficients but keeps the current position and direction.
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

    /**
     * Leaves the coefficients untouched, unlike the eight-argument overload below.
     */
    public void set(Vector3DEx pos_, Vector3DEx dir_,
					  int r, int g, int b)
	{
		this.pos.set(pos_);
		this.dir.set(dir_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

	}

    public void set(Vector3DEx pos_, Vector3DEx dir_,
					  int r, int g, int b,
					  int kc, int kl, int kq)
	{
		this.pos.set(pos_);
		this.dir.set(dir_);

		this.c_diffuse_r = r;
		this.c_diffuse_g = g;
		this.c_diffuse_b = b;

		this.k_const = kc;
		this.k_linear = kl;
		this.k_quadro = kq;
	}

	/**
	 * Copies all fields except state and attr from light_spot.
	 */
	public void set(LightSpot light_spot)
	{

       this.pos.set(light_spot.pos);
	   this.dir.set(light_spot.dir);

	   this.c_diffuse_r = light_spot.c_diffuse_r;
       this.c_diffuse_g = light_spot.c_diffuse_g;
       this.c_diffuse_b = light_spot.c_diffuse_b;

	   this.k_const  = light_spot.k_const;
	   this.k_linear = light_spot.k_linear;
	   this.k_quadro = light_spot.k_quadro;
	}

}
