/*
 * Represents a 3D vector whose int components are 16.16 fixed point, with in-place and static
 * arithmetic. Products and quotients shift operands right by 6 before combining them, then rescale
 * by 4 so results carry 16 fraction bits again. Util.sqrt supplies lengths.
 */
package engine3d.lib.swap;

import engine3d.lib.math.Util;

public class Vector3D {
  // 16.16 fixed point, standard order.

  public int x;
  public int y;
  public int z;

  // constructors:

  public Vector3D() {
    x = 0; y = 0; z = 0;
  }

  public Vector3D(Vector3D v) {
    x = v.x; y = v.y; z = v.z;
  }

  //casting:

  public Vector3D(int x_, int y_, int z_) {
    // Integer arguments are whole units, e.g. (3,0,0) stores x = 196608; setAsRemainder instead
    // stores raw fixed-point values.
    x = x_ << 16; y = y_ << 16; z = z_ << 16;
  } 

  public Vector3D(Fixed x_, Fixed y_, Fixed z_) {
    x = x_.data; y = y_.data; z = z_.data;
  }

  public void set(Vector3D v) {
    x = v.x; y = v.y; z = v.z;
  }

  public void set(int x_, int y_, int z_) {
    x = x_ << 16; y = y_ << 16; z = z_ << 16;
  }

  public void set(Fixed x_, Fixed y_, Fixed z_) {
    x = x_.data; y = y_.data; z = z_.data;
  }

  public void setAsRemainder(int x_, int y_, int z_) {
    x = x_; y = y_; z = z_;
  }

  public void zero() {
    z = 0; y = 0; x = 0;
  }

  public void one() {
    z = 65536; y = 65536; x = 65536;
  }

  /**
   * The copy in temp is needed because V2.set overwrites V2 before V1 receives its old value.
   */
  public static void swap(Vector3D V1, Vector3D V2) {

    Vector3D temp = new Vector3D(V2);
    V2.set(V1);
    V1.set(temp);
  }  

  // vector math.
  // in place fixed point math methods:
  public void add(Vector3D v) {
    x += v.x;
    y += v.y;
    z += v.z;
  }

  public void sub(Vector3D v) {
    x -= v.x;
    y -= v.y;
    z -= v.z;
  }

  public void mul(Fixed fixed_k) {
    int k_shift_6r = fixed_k.data >> 6;
    // Each factor keeps 10 fraction bits after >>6, the product has 20, and >>4 returns to 16. For
    // example, 2.0 (131072) times 1.5 (98304) gives 2048*1536 = 3145728, and >>4 gives 196608 =
    // 3.0. The low 6 bits of both operands are dropped.
    x = (x >> 6) * k_shift_6r >> 4;
    y = (y >> 6) * k_shift_6r >> 4;
    z = (z >> 6) * k_shift_6r >> 4;
  }

  public void div(Fixed fixed_d) {
    int d_shift_6r = fixed_d.data >> 6;
    // x<<6 has 22 fraction bits, dividing by d>>6 (10 bits) leaves 12, and <<4 restores 16. For
    // example, 3.0 / 1.5 gives 12582912/1536 = 8192, and <<4 gives 131072 = 2.0. A raw d from 0 to
    // 63 makes the divisor 0 and throws ArithmeticException.
    x = ((x << 6) / d_shift_6r) << 4;
    y = ((y << 6) / d_shift_6r) << 4;
    z = ((z << 6) / d_shift_6r) << 4;
  }

  // info:
  public int length() {
    int xr = x >> 6;
    int yr = y >> 6;
    int zr = z >> 6;
    // The squares of the 10-fraction-bit components have 20 fraction bits; >>4 leaves 16 before
    // Util.sqrt, and the root is shifted left 8.
    return Util.sqrt(((xr * xr) + (yr * yr) + (zr * zr)) >> 4) << 8;
  }

  public int distance(Vector3D v) {
    // Same scaling as length, applied to the difference of the two vectors.
    int xr = (x - v.x) >> 6;
    int yr = (y - v.y) >> 6;
    int zr = (z - v.z) >> 6;
    return Util.sqrt(((xr * xr) + (yr * yr) + (zr * zr)) >> 4) << 8;
  }

  public int innerProduct(Vector3D v) {
    return ((x >> 6) * (v.x >> 6) + (y >> 6) * (v.y >> 6) + (z >> 6) * (v.z >> 6)) >> 4;
  }

  public void outerProduct(Vector3D v) {

    int x1 = x >> 6;
    int y1 = y >> 6;
    int z1 = z >> 6;
    int x2 = v.x >> 6;
    int y2 = v.y >> 6; 
    int z2 = v.z >> 6;

    // All six inputs are read into locals first, so overwriting x does not disturb the y and z
    // formulas.
    x = ((y1 * z2) - (y2 * z1)) >> 4;
    y = ((x2 * z1) - (x1 * z2)) >> 4;
    z = ((x1 * y2) - (x2 * y1)) >> 4;
  } 

  // fast fixed point unit length.
  public void unit() {

    int xr = x >> 6;
    int yr = y >> 6;
    int zr = z >> 6;

    // length_shr6 is the length with 10 fraction bits, the same divisor form div uses; a vector
    // whose length comes out 0 throws ArithmeticException.
    int length_shr6 = (Util.sqrt(((xr * xr) + (yr * yr) + (zr * zr)) >> 4) << 2);

    x = ((x << 6) / length_shr6) << 4;
    y = ((y << 6) / length_shr6) << 4;
    z = ((z << 6) / length_shr6) << 4;
  }  

  public void invert_sign() {
    x = -x;
    y = -y;
    z = -z;
  }

  // shift operators shift left (<<= i) and shift right (>>= i)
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

  // static fixed point math methods;
  //
  public static void add(Vector3D res, Vector3D v1, Vector3D v2) {

    res.x = v1.x + v2.x;
    res.y = v1.y + v2.y;
    res.z = v1.z + v2.z;

  }

  public static void sub(Vector3D res, Vector3D v1, Vector3D v2) {

    res.x = v1.x - v2.x;
    res.y = v1.y - v2.y;
    res.z = v1.z - v2.z;

  }

  public static int innerProduct( Vector3D v1, Vector3D v2) {

    return ((v1.x >> 6) * (v2.x >> 6) + (v1.y >> 6) * (v2.y >> 6) + (v1.z >> 6) * (v2.z >> 6)) >> 4;
  }

  public static void outerProduct(Vector3D res, Vector3D v1, Vector3D v2) {

    int x1 = v1.x >> 6;
    int y1 = v1.y >> 6;
    int z1 = v1.z >> 6;
    int x2 = v2.x >> 6;
    int y2 = v2.y >> 6; 
    int z2 = v2.z >> 6;

    res.x = ((y1 * z2) - (y2 * z1)) >> 4;
    res.y = ((x2 * z1) - (x1 * z2)) >> 4;
    res.z = ((x1 * y2) - (x2 * y1)) >> 4;
  }


  public Vector3D print() {

    System.out.println(" ");
    System.out.println(" ");
    System.out.println("-----------------------------------------------------");
    System.out.println(" Vector3D as fixed point print; ");
    System.out.println(" ");

    Fixed16X16Print(this.x);
    Fixed16X16Print(this.y);
    Fixed16X16Print(this.z);

    System.out.println(" ");
    System.out.println("-----------------------------------------------------");
    System.out.println(" ");
    System.out.println(" ");
    return this;
  }


  // fixed point remainders:
  public void Fixed16X16Print(int data) {

    int f0 = data;

    // Negative values are split on their magnitude, since >> on a negative int rounds toward minus
    // infinity and would misstate the integer part.
    if(f0 >= 0) {

      f0 = data;
      int integer = f0 >> 16;

      int remainderf = ( (f0 & 0x0000ffff) ) * 15;

      System.out.println(" Fixed16X16 Print: integer = " + integer + " remainderf = " + remainderf);

    } else {

      f0 = -f0;
      int integer = f0 >> 16;

      int remainderf = ( (f0 & 0x0000ffff) ) * 15;

      System.out.println(" Fixed16X16 Print: integer = - " + integer + " remainderf = " + remainderf);

    }
  }

}
