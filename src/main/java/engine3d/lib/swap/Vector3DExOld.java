/*
 * A mutable 3D point in 16.16 fixed point, with default colour and normal fields; every operation
 * changes this vector in place. Products shift each operand right by 6 first, so each factor keeps
 * 10 fraction bits and the product 20, and a final shift right by 4 brings it back to 16.
 * innerProduct, length and distance return a new Fixed whose data field holds the raw 16.16
 * result.
 */
package engine3d.lib.swap;

import engine3d.lib.math.Util;

// Coordinates and normals are 16.16 fixed point values.
public class Vector3DExOld {
    public int x,y,z;
    public int r = 0xff;
    public int g = 0xff;
    public int b = 0xff;

    public int nl = 0;
    public int nx = 0;
    /**
     * The default normal is 1.0 along y.
     */
    public int ny = 0x00010000;
    public int nz = 0;

    public Vector3DExOld() {
        x = 0;
        y = 0;
        z = 0;
    }

    /**
     * Copies only the position; colour and normal keep their defaults.
     */
    public Vector3DExOld( Vector3DExOld vec ) {
        x = vec.x;
        y = vec.y;
        z = vec.z;
    }

    public Vector3DExOld(int x_i,int y_i,int z_i) {
        x = x_i << 16;
        y = y_i << 16;
        z = z_i << 16;
    }

    /**
     * Exchanges positions only; colours and normals stay with their own vectors.
     */
    public void swap( Vector3DExOld v ) {
        int xtemp = v.x; int ytemp = v.y; int ztemp = v.z;
        v.x = this.x; v.y = this.y; v.z = this.z;
        this.x = xtemp; this.y = ytemp; this.z = ztemp;
    }

    public void set( Vector3DExOld vec ) {
        x = vec.x;
        y = vec.y;
        z = vec.z;
    }

    public void set( int x_i , int y_i , int z_i ) {
        x = x_i << 16;
        y = y_i << 16;
        z = z_i << 16;
    }

    /**
     * Normal components are converted from whole numbers just like the position.
     */
    public void set( int x_i , int y_i , int z_i , int nx_i, int ny_i, int nz_i ) {
        x = x_i << 16;
        y = y_i << 16;
        z = z_i << 16;
        nx = nx_i << 16;
        ny = ny_i << 16;
        nz = nz_i << 16;
    }

    /**
     * A null argument leaves that component unchanged.
     */
    public void set( Fixed x_i, Fixed y_i, Fixed z_i ) {
        x = x_i != null ? x_i.data : x;
        y = y_i != null ? y_i.data : y;
        z = z_i != null ? z_i.data : z;
    }

    // Stores the values as given, without converting to fixed point.
    public void setAsRemainder( int x_i , int y_i , int z_i ) {
        x = x_i;
        y = y_i;
        z = z_i;
    }

    /**
     * Example: x = 2.0 (0x20000) and k = 1.5 give 2048 * 1536 = 3145728, which shifted right by 4
     * is 0x30000, or 3.0.
     */
    public void mul( Fixed fixed_k ) {
        int k_shift_6r = ( fixed_k.data >> 6 );

        x = ( ( x >> 6 ) * k_shift_6r ) >> 4;
        y = ( ( y >> 6 ) * k_shift_6r ) >> 4;
        z = ( ( z >> 6 ) * k_shift_6r ) >> 4;
    }

    public void div( Fixed fixed_d ) {

        // A divisor whose raw value is below 64 in magnitude becomes 0 here and the division
        // throws ArithmeticException.
        int d_shift_6r = ( fixed_d.data >> 6 );

        // x << 6 has 22 fraction bits, and dividing by 10 leaves 12, so the shift left by 4
        // restores 16. Example: 3.0 / 1.5 gives 12582912 / 1536 = 8192, then 0x20000, or 2.0.
        // Components must stay below 512.0 in magnitude or the shift left by 6 drops high bits.
        x = (  ( ( x << 6 ) / d_shift_6r ) << 4 );
        y = (  ( ( y << 6 ) / d_shift_6r ) << 4 );
        z = (  ( ( z << 6 ) / d_shift_6r ) << 4 );

    }

    public void add( Vector3DExOld v ) {
        x += v.x;
        y += v.y;
        z += v.z;
    }

    public void sub( Vector3DExOld v ) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
    }

    public void shift_left(int i) {
        x <<= i;
        y <<= i;
        z <<= i;
    }

    public void shift_right(int i) {
        x >>= i;
        y >>= i;
        z >>= i;
    }

    public void invert_sign() {
        x = -x;
        y = -y;
        z = -z;
    }

    // Operands are pre-shifted by 6 so the products stay within int range.
    public Fixed innerProduct(Vector3DExOld v) {

        Fixed fx_dot = new Fixed();

        fx_dot.data = ( (x >> 6) * (v.x >> 6 ) +
                        (y >> 6) * (v.y >> 6 ) +
                        (z >> 6) * (v.z >> 6 ) ) >> 4;

        return fx_dot;
    }

    public Fixed length() {
        Fixed fx_length = new Fixed();

        int xr = ( x >> 6 );
        int yr = ( y >> 6 );
        int zr = ( z >> 6 );

        // The squared sum is cut to 16 fraction bits, so its square root carries 8, and the shift
        // left by 8 brings it back to 16.16.
        fx_length.data = ( Util.sqrt( ( xr * xr ) + ( yr * yr ) + ( zr * zr ) >> 4 ) << 8 );

        return fx_length;
    }

    public Fixed distance(Vector3DExOld v) {
        Fixed fx_dist = new Fixed();

        int xr = ( x - v.x ) >> 6;
        int yr = ( y - v.y ) >> 6;
        int zr = ( z - v.z ) >> 6;

        fx_dist.data = ( Util.sqrt( ( (xr*xr) + ( yr*yr ) + ( zr*zr ) ) >> 4 ) << 8 );

        return fx_dist;
    }

    // Replaces this vector with the cross product of this and v.
    public Vector3DExOld outerProduct( Vector3DExOld v ) {

        // v's components are read before any field is written, so passing this itself yields the
        // zero vector.
        int x1 = x >> 6; int y1 = y >> 6; int z1 = z >> 6;
        int x2 = v.x >> 6; int y2 = v.y >> 6; int z2 = v.z >> 6;

        x = (  ( ( y1 * z2 ) - ( y2 * z1 ) ) >> 4  );
        y = (  ( ( x2 * z1 ) - ( x1 * z2 ) ) >> 4  );
        z = (  ( ( x1 * y2 ) - ( x2 * y1 ) ) >> 4  );

        return this;
    }

    public void unit() {
        int xr = ( x >> 6 );
        int yr = ( y >> 6 );
        int zr = ( z >> 6 );

        int length_shr6 = Util.sqrt( ( xr * xr ) + ( yr * yr ) + ( zr * zr ) >> 4 );

        // The length carries 8 fraction bits, and this shift gives it 10, matching the components
        // in div; a zero vector divides by zero below.
        length_shr6 = (length_shr6 << 2);

        x = (  ( ( x << 6  ) / length_shr6 ) << 4 );
        y = (  ( ( y << 6  ) / length_shr6 ) << 4 );
        z = (  ( ( z << 6  ) / length_shr6 ) << 4 );
    }

    public Vector3DExOld zero() {
        x = z = y = 0;
        return this;
    }

    public Vector3DExOld one() {
        // Sets every component to 1.0.
        x = y = z = ( 0x01 << 16 );
        return this;
    }


    public Vector3DExOld print() {
        Fixed fx = new Fixed();

        System.out.println( " " );
        System.out.println( " " );
        System.out.println( "-----------------------------------------------------" );
        System.out.println( " Fixed_Vector3D as fixed point print " );
        System.out.println( " " );

        fx.data = x; fx.print();
        fx.data = y; fx.print();
        fx.data = z; fx.print();

        System.out.println( " " );
        System.out.println( "-----------------------------------------------------" );
        System.out.println( " " );
        System.out.println( " " );
        return this;
    }

}
