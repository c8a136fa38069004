/*
 * A mutable integer 3D vector whose arithmetic changes the vector in place and returns this, so
 * calls can be chained, for example new Int_Vector3D(v).sub(w).mul(2). Only the static sub and the
 * constructors create new objects. Components are plain ints with no fixed-point scaling, apart
 * from normalize, which scales its result by a caller-chosen power of two. Lengths use Util3D.sqrt
 * directly, not the wrapper in Util.
 */
package engine3d.lib.math;

import com.motorola.graphics.j3d.Util3D;

public class Int_Vector3D    {

    public Int_Vector3D() 
    {
        x = 0; 
        y = 0; 
        z = 0; 
    }
        
    public Int_Vector3D( Int_Vector3D v ) 
    { 
        x = v.x; 
        y = v.y; 
        z = v.z; 
    }
        
    public Int_Vector3D( int x_, int y_, int z_ ) 
    { 
        x = x_; 
        y = y_; 
        z = z_; 
    }
        
    public Int_Vector3D set( Int_Vector3D v ) 
    { 
        x = v.x;
        y = v.y;
        z = v.z;
        return this;
    }
        
    public Int_Vector3D set( int x_, int y_, int z_ ) 
    {
        x = x_;
        y = y_;
        z = z_;
        return this;
    }
        
    public Int_Vector3D mul( int k ) 
    {
        x *= k;
        y *= k;
        z *= k;
        return this;
    }
    /**
     * Integer division truncates toward zero in each component, so (7,-7,2).div(2) gives (3,-3,1).
     */
    public Int_Vector3D div( int d ) 
    {
        x /= d;
        y /= d;
        z /= d;
        return this;
    }
        
    public Int_Vector3D add( Int_Vector3D v ) 
    {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Int_Vector3D sub( Int_Vector3D v ) 
    {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Int_Vector3D shift_left( int i ) 
    {
        x <<= i;
        y <<= i;
        z <<= i;
        return this;
    }
    /**
     * This is an arithmetic shift that keeps the sign and rounds toward negative infinity: -3 >> 1
     * is -2, while div(2) would give -1.
     */
    public Int_Vector3D shift_right( int i ) 
    {
        x >>= i;
        y >>= i;
        z >>= i;
        return this;
    }
    public Int_Vector3D invert_sign() 
    {
        x = -x;
        y = -y;
        z = -z;
        return this;
    }
        
    public int dot( Int_Vector3D v ) 
    {
        // Plain int products with no rescaling, so each square or product must fit in 32 bits.
        return x*v.x + y*v.y + z*v.z;
    }
        
    public int length() 
    {
        return Util3D.sqrt( x*x + y*y + z*z );
    }
        
    public Int_Vector3D cross( Int_Vector3D v ) 
    {
        // All three results are computed before any field changes, because each formula still
        // needs the old x, y and z. For example, (1,0,0) cross (0,1,0) gives xr=0, yr=0, zr=1.
        int xr = y*v.z - v.y*z;
        int yr = v.x*z - x*v.z;
        int zr = x*v.y - v.x*y;
        x = xr;
        y = yr;
        z = zr;
        return this;
    }
        
    /**
     * Each component is shifted left by shiffle before the divide, so the result has a length of
     * about 1<<shiffle. For example, (3,4,0) with shiffle 8 has length 5 and becomes (153,204,0).
     */
    public Int_Vector3D normalize( int shiffle ) 
    {
        int length = Util3D.sqrt( x*x + y*y + z*z );
        x = ( x<<shiffle )/ length;
        y = ( y<<shiffle )/ length;
        z = ( z<<shiffle )/ length;
        return this;
    }
        
    public Int_Vector3D zero() 
    { 
        x = 0; 
        y = 0; 
        z = 0; 
        return this;
    }
        
    public static Int_Vector3D One() {return new Int_Vector3D( 1, 1, 1 );}

    public static Int_Vector3D sub( Int_Vector3D v0, Int_Vector3D v1 ) 
    {
        // Copies v0 before subtracting, so neither argument is changed.
        return new Int_Vector3D( v0 ).sub( v1 );
    }
        
    public Int_Vector3D print()
    {
        System.out.println( "  " );
        System.out.println( " Int_Vector3D " );
        System.out.print( " x = " + x );
        System.out.print( " y = " + y );
        System.out.println( " z = " + z );
        System.out.println( "  " );
        return this;
    }
    
    public Int_Vector3D printAsFixed()
    {
        // The raw component values go into Fixed.data unchanged, so Fixed.print reads them as
        // already scaled fixed-point numbers.
        Fixed fx = new Fixed();
        Fixed fy = new Fixed();
        Fixed fz = new Fixed();
        fx.data = x;
        fy.data = y;
        fz.data = z;
        System.out.println( " " );
        System.out.println( " " );
        System.out.println( "-----------------------------------------------------" );
        System.out.println( " Int_Vector3D as fixed point print " );
        System.out.println( " " );
        fx.print();
        fy.print();
        fz.print();
        System.out.println( " " );
        System.out.println( "-----------------------------------------------------" );
        System.out.println( " " );
        System.out.println( " " );
        return this;
    }
        

    //----------------------- D A T A  S E C T I O N ---------------
    public int x, y, z;

}
