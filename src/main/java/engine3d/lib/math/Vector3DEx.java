package engine3d.lib.math;

/**
 * Adds a normal, texture coordinates, colour and transformed values to the 16.16 position. The
 * normal defaults to (0, 1.0, 0) with nl 0 until unitNormal runs.
 */
public class Vector3DEx extends Vector3D {
	public Vector3DEx() {
		super();
	      	
	}

	
	public Vector3DEx(Vector3D v   )
	{
		// Copies only x, y and z. Every added field keeps its default.
		super(v); 	
		
	}
	
	public Vector3DEx(Vector3DEx v   )
	{
		//coords
		super(v);
		//normal 
		nx = v.nx; 
		ny = v.ny; 
		nz = v.nz;
		nl = v.nl;
		//rgb
		r =	v.r;
		g =	v.g;
		b =	v.b;
		//texture
		u =	v.u;
		// The parameter named v hides the field, so this.v is needed here and in the other methods
		// that take a v.
		this.v =	v.v;
		//transformed
		tx = v.tx; 
		ty = v.ty; 
		tz = v.tz;
		//rgb - transformed
		tr =	v.tr;
		tg =	v.tg;
		tb =	v.tb;
		
	}
	
	/** 
	 * Constructs a Vector3DEx whose data </br> will be set 
	 * to the given values as they are.
	 * 
	 * <p/>No Fixed16x16 type convertion will be done. </br>
	 * 
	 * @param x The value to use for vector data x.
	 * @param y The value to use for vector data y.
	 * @param z The value to use for vector data z. 
	 */
	public Vector3DEx( int x_, int y_, int z_, 
			int nx_, int ny_,int nz_,int nl_,
			int r_, int g_,int b_,
			int u_, int v_ )
	{ 
		//coords
		x = x_; y = y_; z = z_; 
		//normal
		nx = nx_; ny = ny_; nz = nz_;  nl = nl_ ;
		//rgb
		r =	r_ ;
		g =	g_;
		b =	b_;
		//texture
		u = u_;
		v = v_;
	}    
	/**
	 * Stores the position raw, with no 16.16 shift. The normal and colour keep their defaults.
	 */
	public Vector3DEx( int x_, int y_, int z_, int u_, int v_ )
	{ 
		//coords
		x = x_; y = y_; z = z_; 
		//texture
		u = u_;
		this.v = v_;
	}    
	/** 
	 * Constructs a Vector3D whose data </br> will be set 
	 * to the the integer values.
	 * 
	 * <p/>The values are asumed regular integers and will suffer
	 * 	   Fixed16x16 type convertion. </br>
	 * 
	 * <p/>That convertion will be (shiffling the integer part to overflow) </br>
	 *     data = value << 16
	 * 
	 * @param x The value to use for vector data x.
	 * @param y The value to use for vector data y.
	 * @param z The value to use for vector data z. 
	 */
	public Vector3DEx( int x_, int y_, int z_, int nx_, int ny_, int nz_ )
	{ 
		//coords
		x = x_<<16; y = y_<<16; z = z_<<16; 
		//normal
		nx = nx_<<16;  ny = ny_<<16;  nz = nz_<<16;  
		
	}
	/**
	 * Unlike the three-int Vector3D constructor, this stores the values raw, without <<16.
	 */
	public Vector3DEx( int x_, int y_, int z_ ) 
    { 
        x = x_; 
        y = y_; 
        z = z_; 

    }
    public Vector3DEx( Fixed x_, Fixed y_, Fixed z_ ) 
    { 
        x = x_.data; 
        y = y_.data; 
        z = z_.data; 

    }
    public void set( Vector3DEx v )
    { 
    	//coords
		x = v.x; y = v.y; z = v.z; 
		//normal
		nx = v.nx;  ny = v.ny;  nz = v.nz; 
		nl = v.nl;
		//rgb
		r =	v.r ;
		g =	v.g;
		b =	v.b;
		//texture
		u = v.u;
		this.v = v.v;
		//transformed
		tx = v.tx; ty = v.ty; tz = v.tz; 
		//rgb - transformed
		tr =	v.tr ;
		tg =	v.tg;
		tb =	v.tb;
		

    }
    /**
     * Stores everything raw and leaves tx..tb untouched.
     */
    public void set( int x_, int y_, int z_,
			int nx_, int ny_,int nz_,int nl_,
			int r_, int g_,int b_,
			int u_, int v_ )
    { 
		//coords
		x = x_; y = y_; z = z_; 
		//normal
		nx = nx_; ny = ny_; nz = nz_;  nl = nl_ ;
		//rgb
		r =	r_ ;
		g =	g_;
		b =	b_;
		//texture
		u = u_;
		v = v_;
    
    }
 
    /**
     * Shifts both position and normal to 16.16. nl, colour and texture are left as they were.
     */
    public void set( int x_, int y_, int z_, int nx_, int ny_, int nz_ )
    {
    	//coords
    	x = x_<<16; y = y_<<16; z = z_<<16; 
    	//normal
    	nx = nx_<<16;  ny = ny_<<16;  nz = nz_<<16;  
    }
    public void set( int x_, int y_, int z_, int u_, int v_ )
    { 
		x = x_; y = y_; z = z_; 
		//texture
		u = u_;
		this.v = v_;
    }
    
    public void setNormal( int nx_, int ny_, int nz_ ) 
    { 
    	// The normal is shifted to 16.16, while setRGB stores raw values.
    	nx = nx_<<16; 
    	ny = ny_<<16; 
    	nz = nz_<<16; 
    }
    public void setRGB( int r_, int g_, int b_ ) 
    { 
    	r = r_; 
    	g = g_; 
    	b = b_; 
    }
    
    public static void swap( Vector3DEx v1, Vector3DEx v2 )
    { 
        Vector3DEx temp = new Vector3DEx( v2 ); 
        v2.set( v1 ); 
        v1.set( temp ); 
    }
    public void unitNormal() 
    {
        int    xr = nx>>6,
               yr = ny>>6,
               zr = nz>>6;
        
        // Same scaling as Vector3D.unit(). A zero normal throws ArithmeticException.
        int length_shr6 = ((Util.sqrt( (xr*xr + yr*yr + zr*zr) >> 4 )) << 6) >> 4;
        
        nx = ( ( nx<<6 ) / ( length_shr6 ) )<<4;
        ny = ( ( ny<<6 ) / ( length_shr6 ) )<<4;
        nz = ( ( nz<<6 ) / ( length_shr6 ) )<<4;
        // nl keeps the length in 16.16. The default (0, 1.0, 0) gives 1024 << 6 = 65536 = 1.0.
        nl = ( length_shr6<<6);
    }

	//normal vector
	public int nx=0, ny=1<<16, nz=0, nl=0;
	//texture
	public int u = 0, v = 0;
	//RGB
	public int r = 0xFF, g = 0xFF, b = 0xFF;
	
	//transformed coordinates
	public int tx = 0, ty = 0, tz = 0; 
	//transformed RGB
	public int tr =	0 , tg = 0, tb = 0;	
}
