package engine3d.lib.math;

/**
 * Vector3D represents a single data vector in 3D.
 */

public class Vector3D    {

    /**
     * Components are 16.16 fixed point: the raw int holds value × 65536. The arithmetic methods
     * shift operands right by 6 first, keeping 10 fraction bits, so that products fit in 32 bits.
     */
    public Vector3D() 
    {
        x =0; 
        y =0; 
        z =0; 

    }

    public Vector3D( Vector3D v ) 
    { 
        x = v.x; 
        y = v.y; 
        z = v.z; 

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
    public Vector3D( int x_, int y_, int z_ ) 
    { 
        // Inputs outside -32768..32767 lose their high bits in the shift. 3 becomes 196608.
        x = x_<<16; 
        y = y_<<16; 
        z = z_<<16; 

    }
    
    /** 
     * Constructs a Vector3D whose data </br> will be set 
     * to the the Fixed16x16 values.
     * 
     * @param x The value to use for vector data x.
     * @param y The value to use for vector data y.
     * @param z The value to use for vector data z. 
     */
    public Vector3D( Fixed x_, Fixed y_, Fixed z_ ) 
    { 
        x = x_.data; 
        y = y_.data; 
        z = z_.data; 

    }
 
    public void set( Vector3D v )
    { 
        x = v.x; 
        y = v.y; 
        z = v.z; 

    }
        
    /** 
     * Sets the values of this Vector3D </br> to the the integer values.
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
    public void set( int x_, int y_, int z_ )
    { 
        // Same conversion as the int constructor. setAsRemainder stores raw values instead.
        x = x_<<16; 
        y = y_<<16; 
        z = z_<<16; 

    }
    
    /** 
     * Sets the values of this Vector3D </br> to the the Fixed16x16 values.
     * 
     * @param x The value to use for vector data x.
     * @param y The value to use for vector data y.
     * @param z The value to use for vector data z. 
     */
    public void set( Fixed x_, Fixed y_, Fixed z_ )
    { 
        x = x_.data; 
        y = y_.data; 
        z = z_.data; 

    }
    
    /** 
     * Sets the values of this Vector3D </br> to the the whole (overflow) integer values.
     * 
     * <p/>The values are asumed represent already Fixed16x16 values.
     * 	   No Fixed16x16 type convertion will be done. </br>
     * 
     * @param x The value to use for vector data x.
     * @param y The value to use for vector data y.
     * @param z The value to use for vector data z. 
     */
    public void setAsRemainder( int x_, int y_, int z_ )
    { 
        x = x_; 
        y = y_; 
        z = z_; 

    }
    
    public void setAsRemainder( Int_Vector3D v )
    { 
        x = v.x; 
        y = v.y; 
        z = v.z; 

    }
    
    public void zero() 
    { 
        x = 0; 
        y = 0; 
        z = 0; 
    }
        
    public void one() 
    { 
        // 1.0 in 16.16.
        x = 1<<16; 
        y = 1<<16; 
        z = 1<<16; 
    }
    
    public static void swap( Vector3D v1, Vector3D v2 )
    { 
        Vector3D temp = new Vector3D( v2 ); 
        v2.set( v1 ); 
        v1.set( temp ); 
    }
    
    /** 
     * Computes the sum of this Vector3D and the Vectro3D "v". </br> 
     * 
     * <p/> Formula: </br>
     * 
     * x += v.x; </br>
     * y += v.y; </br>
     * z += v.z; </br>
     * 
     * @param v The second Vector3D to add to this one.
     */
    public void add( Vector3D v ) 
    {
        x += v.x; 
        y += v.y; 
        z += v.z; 

    }

    /**
     * Computes the difference between this Vector3D and the Vectro3D "v". </br>
     * 
     * <p/> Formula: </br> 
     * 
     * x -= v.x; </br>
     * y -= v.y; </br>
     * z -= v.z; </br>
     * 
     * @param v The Vector3D to substract from this one. 
     */
    public void sub( Vector3D v ) 
    {
        x -= v.x; 
        y -= v.y; 
        z -= v.z; 

    }

    /**
     * Computes the product of this Vector3D and a Fixed "k". </br>
     * 
     * <p/> Formula: </br> 
     * 
     * x *= k; </br>
     * y *= k; </br>
     * z *= k; </br>
     * 
     * <p/> The inputs are right shifted by 6 before multiplying
     * and the product is right shifted by 4.
     * 
     * @param k The Fixed to multiply to this one. 
     */
    public void mul( Fixed fixed_k ) 
    {
        // Each operand carries 2^10, so the product carries 2^20, and >>4 leaves 2^16. Example:
        // 2.0 × 3.0 = (2048 × 3072) >> 4 = 393216 = 6.0. The product's magnitude must stay below
        // 2048 or the int overflows. Each operand loses its lowest 6 fraction bits.
        int k_shift_6r = fixed_k.data>>6;
        
        x = (( x>>6 ) * ( k_shift_6r ))>>4;
        y = (( y>>6 ) * ( k_shift_6r ))>>4;
        z = (( z>>6 ) * ( k_shift_6r ))>>4;
    }

    /**
     * Computes the division of this Vector3D by a Fixed "d". </br>
     * 
     * <p/> Formula: </br> 
     * 
     * x /= d; </br>
     * y /= d; </br>
     * z /= d; </br>
     * 
     * <p/> The dividend is left shifted by 6 and the divisor right
     * shifted by 6 before dividing; the quotient is left shifted by 4.
     * 
     * @param d The Fixed divisor to divide to this one.. 
     */
    public void div( Fixed fixed_d ) 
    {
        // Raw divisors from 0 to 63 shift to 0 and throw ArithmeticException. Example: 6.0 / 3.0
        // gives (393216 << 6) / 3072 = 8192, and <<4 gives 131072 = 2.0. The quotient keeps only
        // 12 fraction bits, and components of 512 or more overflow in x<<6.
        int d_shift_6r = fixed_d.data >> 6;
        
        x = (( x<<6 ) / ( d_shift_6r ))<<4;
        y = (( y<<6 ) / ( d_shift_6r ))<<4;
        z = (( z<<6 ) / ( d_shift_6r ))<<4;
    }

    /**
     * Computes and returns the length of this Vector3D. </br>
     * 
     * <p/> Formula: </br> 
     * 
     * xsqr = x * x; </br>
     * ysqr = y * y; </br>
     * zsqr = z * z; </br>
     * 
     * len = square root( xsqr + ysqr + zsqr); </br>
     * 
     * 
     * @return A Fixed object representing the length of the vector. 
     */
    public Fixed length() 
    { 
        Fixed length=new Fixed(); 
        int xr = x >> 6,
            yr = y >> 6,
            zr = z >> 6;
        
        // The squares carry 2^20 and >>4 leaves 2^16. The root carries 2^8, and <<8 restores
        // 16.16. Example (3,4,0): 3072² + 4096² = 26214400, >>4 gives 1638400, the root is 1280,
        // and <<8 gives 327680 = 5.0. The sum overflows once the length reaches about 45.
        length.data = Util.sqrt( ((xr*xr + yr*yr + zr*zr) >> 4) ) << 8; 
        
        return length; 
    }

    /**
     * Computes and returns the distance between this Vector3D and "v". </br>
     * 
     * <p/> Formula: </br> 
     * 
     * dx = x - v.x; </br>
     * dy = y - v.y; </br>
     * dz = z - v.z; </br>
     * 
     * d = square root( dx*dx + dy*dy + dz*dz ); </br>
     * 
     * @return The distance between the two vectors. 
     */
    public int distance( Vector3D v ) 
    {
        // Same scaling as length(), but the result is a raw 16.16 int rather than a Fixed.
        // Distances of about 45 or more overflow.
        int dx = ( x - v.x )>>6,
            dy = ( y - v.y )>>6,
            dz = ( z - v.z )>>6;
        
        return (Util.sqrt( (dx*dx + dy*dy + dz*dz) >> 4 )) << 8;
    }

    /**
     * Computes and returns the inner (dot) product of this Vector3D and Vector3D "v". </br>
     * @return The inner product as a fixed value. 
     */
    public int innerProduct( Vector3D v )
    { 
        // The result is raw 16.16. For example, (1,0,0)·(2,0,0) = (1024 × 2048) >> 4 = 131072 =
        // 2.0.
        return ((( x>>6 ) * ( v.x>>6 ) ) + (( y>>6 ) * ( v.y>>6 ) ) + (( z>>6 ) * ( v.z>>6 ) ))>>4; 
    }

    /**
     * Computes the outer (cross) product of this Vector3D and "v". </br>
     * 
     * <p/> 
     * 
     * Formula: </br>
     * 
     * x = y*v.z - v.y*z; </br>
     * y = v.x*z - x*v.z; </br>
     * z = x*v.y - v.x*y; </br>
     * 
     * @param v The second vector to use in the outer product. 
     */
    public void outerProduct( Vector3D v ) 
    { 
        // The shifted copies are taken before any component is overwritten, so the y and z
        // formulas still use the original x.
        int     x1 = x>>6, y1 = y>>6, z1 = z>>6, 
                x2 = v.x>>6, y2 = v.y>>6, z2 = v.z>>6;
        
        x = (( ( y1*z2 ) - ( y2*z1 ) )>>4);
        y = (( ( x2*z1 ) - ( x1*z2 ) )>>4);
        z = (( ( x1*y2 ) - ( x2*y1 ) )>>4);
    }

    /**
     * Converts the vector to a unit vector. </br>
     * 
     * <p/> Steps: </br> 
     * 
     * 1. Determine the length of the vector; </br>
     * 
     * 2. divide the length into each component. </br>
     */
    public void unit() 
    {
        int    xr = x>>6,
               yr = y>>6,
               zr = z>>6;
        
        // The root shifted by <<6 >>4 is the length with 10 fraction bits, the same scale as x>>6.
        // For (3,4,0) it is 5120.
        int length_shr6 = ((Util.sqrt( (xr*xr + yr*yr + zr*zr) >> 4 )) << 6) >> 4;
        
        // x·2^22 / (L·2^10) leaves 12 fraction bits, and <<4 restores 16. For (3,4,0), x becomes
        // 39312, about 0.6. A zero vector throws ArithmeticException.
        x = ( ( x<<6 ) / ( length_shr6 ) )<<4;
        y = ( ( y<<6 ) / ( length_shr6 ) )<<4;
        z = ( ( z<<6 ) / ( length_shr6 ) )<<4;
    }

    public void invert_sign() 
    {
        x = -x;
        y = -y;
        z = -z;
    }

    /**
     * Shift each component to the left. </br>
     * @param i The amount to shift by. 
     */
    public void shift_left( int i )
    {
        x <<= i;
        y <<= i;
        z <<= i;
    }

    /**
     * Shift each component to the right. </br>
     * @param i The amount to shift by. 
     */
    public void shift_right( int i ) 
    {
        x >>= i;
        y >>= i;
        z >>= i;
    }

    /*******************************************************************************
    *                             P U B L I C    M E T H O D S  
     * These are general utility methods. Many of them perform
     * standard, general vector math.
    ********************************************************************************/
    public static void add( Vector3D res, Vector3D v1, Vector3D v2 ) 
    { 
        res.x = ( v1.x + v2.x );
        res.y = ( v1.y + v2.y );
        res.z = ( v1.z + v2.z );
    }

    public static void sub( Vector3D res, Vector3D v1, Vector3D v2 ) 
    { 
        res.x = ( v1.x - v2.x );
        res.y = ( v1.y - v2.y );
        res.z = ( v1.z - v2.z );
    }
    
    public static void mul( Vector3D res, Vector3D v, Fixed fixed_k ) 
    {
        int k_shift_6r = fixed_k.data>>6;
        
        // Same scaling as the instance mul. res may be v itself, since each component is read
        // before it is written.
        res.x = (( v.x>>6 ) * ( k_shift_6r ))>>4;
        res.y = (( v.y>>6 ) * ( k_shift_6r ))>>4;
        res.z = (( v.z>>6 ) * ( k_shift_6r ))>>4;
    }
    
    public static void div( Vector3D res_v, Vector3D v, Fixed fixed_d ) 
    {
        int d_shift_6r = fixed_d.data>>6;
        
        res_v.x = (( v.x<<6 ) / ( d_shift_6r ))<<4;
        res_v.y = (( v.y<<6 ) / ( d_shift_6r ))<<4;
        res_v.z = (( v.z<<6 ) / ( d_shift_6r ))<<4;
    }
    
    /**
     * Returns the dot product of v1 and v2. </br>
     * 
     * <p/> 
     * 
     * Formula: </br>
     * 
     * product =  v1.x*v2.x + v1.y*v2.y + v1.z*v2.z; </br>
     * 
     * @return The inner product as a fixed value( product with overflow removed: >>16 )
     * @param v1 The first vector to use in the inner product. 
     * @param v2 The second vector to use in the inner product. 
     */
    public static int innerProduct( Vector3D v1, Vector3D v2 ) 
    {
        return (((( v1.x>>6 ) * ( v2.x>>6 ) ) +  
                (( v1.y>>6 ) * ( v2.y>>6 ) ) + 
                (( v1.z>>6 ) * ( v2.z>>6 ) ))>>4); 
    }

    /**
     * Computes the outer (cross) product of v1 and v2. 
     * Store the answer in a third Vector3D, called res. </br>
     * 
     * <p/> 
     * 
     * Formula: </br>
     * 
     * res.x = v1.y*v2.z - v2.y*v1.z; </br>
     * res.y = v2.x*v1.z - v1.x*v2.z; </br>
     * res.z = v1.x*v2.y - v2.x*v1.y; </br>
     * 
     * @param v1 The first vector to use in the outer product. 
     * @param v2 The second vector to use in the outer product. 
     */
    public static void outerProduct( Vector3D res, Vector3D v1, Vector3D v2 ) 
    { 
        int x1 = v1.x>>6,
            y1 = v1.y>>6,
            z1 = v1.z>>6,
            x2 = v2.x>>6,
            y2 = v2.y>>6,
            z2 = v2.z>>6;
        
        // All inputs are copied into x1..z2 first, so res may be v1 or v2.
        res.x = ((( y1*z2 ) - ( y2*z1 ))>>4);
        res.y = ((( x2*z1 ) - ( x1*z2 ))>>4);
        res.z = ((( x1*y2 ) - ( x2*y1 ))>>4);
    }

    /**
     * Tells whether this Vector3D and v are identical or not. </br>
     * 
     * @return true if all the fields are identical. </br>
     */
    public boolean isEqual( Vector3D v )
    {
        // Compares raw fixed-point bits with no tolerance.
        if( ( x == v.x ) && ( y == v.y ) && ( z == v.z ) ) 
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public Vector3D print()
    {
        System.out.println( " " );
        System.out.println( " " );
        System.out.println( "-----------------------------------------------------" );
        System.out.println( " Vector3D as fixed point print; " );
        System.out.println( " " );
        Fixed16X16Print( x );
        Fixed16X16Print( y );
        Fixed16X16Print( z );
        System.out.println( " " );
        System.out.println( "-----------------------------------------------------" );
        System.out.println( " " );
        System.out.println( " " );
        return this;
    }
    public void Fixed16X16Print( int data )
    {
        if( data >= 0 ) 
            System.out.println( " Fixed16X16 Print: integer = " + (data >> 16) + " remainderf = " + ( ( data & 0xFFFF)*15 ) );
        else
                System.out.println( " Fixed16X16 Print: integer = - " + (-data >> 16) + " remainderf = " + ( ( -data & 0xFFFF)*15 ) );
    }

    
    /*******************************************************************************
    *                             D A T A 
    ********************************************************************************/
    public int x=0, y=0, z=0;

}
