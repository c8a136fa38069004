/*
 * A triangle record for a mesh: it holds three vertex indices, a normal index, per-corner texture
 * coordinates (u,v), a colour and a normal vector. Copying works through set calls on the
 * polygon's own rgba and n objects, so copies never share those objects with their source.
 */
package engine3d.lib.math;

public class Polygon 
{
	   
    public Polygon(){}
    /**
     * Sets only the indices, so the texture coordinates stay 0, rgba keeps its default of 100, and
     * n keeps its default.
     */
    public Polygon( int v_index0, int v_index1, int v_index2, int n_index  )
    {
        i0 = v_index0;
        i1 = v_index1;
        i2 = v_index2;
        in = n_index;
    }
    public Polygon( int v_index0, int v_index1, int v_index2, int n_index, 
                            int u0, int v0, int u1, int v1, int u2, int v2, int color  )
    {
        i0 = v_index0;
        i1 = v_index1;
        i2 = v_index2;
        in = n_index;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
        this.u2 = u2;
        this.v2 = v2;
        rgba.set( color );
    }
    public Polygon( Polygon poly )
    {
        i0 = poly.i0;
        i1 = poly.i1;
        i2 = poly.i2;
        in = poly.in;
        u0 = poly.u0;
        v0 = poly.v0;
        u1 = poly.u1;
        v1 = poly.v1;
        u2 = poly.u2;
        v2 = poly.v2;
        rgba.set( poly.rgba );
        n.set( poly.n );
    }
        
    public void set( int v_index0, int v_index1, int v_index2, int n_index )
    {
        i0 = v_index0;
        i1 = v_index1;
        i2 = v_index2;
        in = n_index;
    }
    public void set( int u0, int v0, int u1, int v1, int u2, int v2, int color )
    {
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
        this.u2 = u2;
        this.v2 = v2;
        rgba.set( color );
    }
    public void set( Polygon poly )
    {
        i0 = poly.i0;
        i1 = poly.i1;
        i2 = poly.i2;
        in = poly.in;
        u0 = poly.u0;
        v0 = poly.v0;
        u1 = poly.u1;
        v1 = poly.v1;
        u2 = poly.u2;
        v2 = poly.v2;
        rgba.set( poly.rgba );
        n.set( poly.n );
    }
    /**
     * Prints only the three vertex indices.
     */
    public void print()
    {
        System.out.println( "  " );
        System.out.println( " Polygon " );
        System.out.print( " i0 = " + i0  );
        System.out.print( " i1 = " + i1  );
        System.out.println( " i2 = " + i2  );
        System.out.println( "  " );
    }
        
    public int u0, v0, u1, v1, u2, v2;
    public int i0, i1, i2, in;
    public fRGBA rgba=new fRGBA( 100 );
    /**
     * The Vector3DEx(int,int,int) constructor stores its values as given, so the default normal is
     * the raw (0,1,0), not the fixed-point 1<<16.
     */
    public Vector3DEx n=new Vector3DEx( 0, 1, 0 );
    public int r, g, b;
}
