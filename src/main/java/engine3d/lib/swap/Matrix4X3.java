/*
 * Holds a 4x3 affine matrix in 16.16 fixed point as twelve int fields, where MRC is row R, column
 * C and row 3 is the translation. Vectors act as rows, so transform computes x' = x*M00 + y*M10 +
 * z*M20 + M30. Products shift each operand right by 6 to 10 fractional bits, multiply into 20,
 * then shift right by 4 back to 16, giving up the low 6 bits of each operand for headroom.
 * setViewTrans and setScreen build camera and viewport matrices, postMultiply chains them, and the
 * array transform runs vertex batches with an optional divide by z.
 */
package engine3d.lib.swap;

import engine3d.lib.math.Util;

public class Matrix4X3 {

	//................................
	//.                              .
	//.    M00    M10    M20    M30  .
	//.    ------------------------  .
	//.  | M00    M10    M20    M30 | .
	//.  | M01    M11    M21    M31 | .
	//.  | M02    M12    M22    M32 | .
	//.  | 0      0      0      1   | .
	//.                              ....
	//................................

	private static final int SHIFFLE=16;

	/**
	 * Row 0, scaled by the source x component in transform.
	 */
	protected int M00;
	protected int M01;
	protected int M02;

	/**
	 * Row 1, scaled by the source y component.
	 */
	protected int M10;
	protected int M11;
	protected int M12;

	/**
	 * Row 2, scaled by the source z component.
	 */
	protected int M20;
	protected int M21;
	protected int M22;

	/**
	 * Row 3 is the translation: it is added to the result at full 16.16 precision, never
	 * pre-shifted.
	 */
	protected int M30;
	protected int M31;
	protected int M32;

	//.....................................................
	//.
	//.  CONSTRUCTOR AS IDENTITY M00
	//.
	//.....................................................

	public Matrix4X3() {
		// Identity: diagonal 1.0 (65536), every other entry, translation included, 0.
		M00 = 1 << SHIFFLE; M01 = 0;       M02 = 0;
		M10 = 0;       M11 = 1 << SHIFFLE; M12 = 0;
		M20 = 0;       M21 = 0;       M22 = 1 << SHIFFLE;
		M30 = 0;       M31 = 0;       M32 = 0;
	}

	//.....................................................
	//.
	//.   COPY CONSTRUCTOR
	//.
	//.....................................................

	public Matrix4X3(Matrix4X3 m) {
		M00 = m.M00;   M01 = m.M01;   M02 = m.M02;
		M10 = m.M10;   M11 = m.M11;   M12 = m.M12;
		M20 = m.M20;   M21 = m.M21;   M22 = m.M22;
		M30 = m.M30;   M31 = m.M31;   M32 = m.M32;
	}

	//.....................................................
	//.
	//.  CONSTRUCTOR STD FROM ELEMENTS
	//.
	//.....................................................

	public Matrix4X3(int _M00, int _M01, int _M02,
			int _M10, int _M11, int _M12,
			int _M20, int _M21, int _M22,
			int _M30, int _M31, int _M32) {
		// Each argument is a whole number converted to 16.16, so values with magnitude of 32768 or
		// more overflow the shift.
		M00 = _M00 << SHIFFLE; M01 = _M01 << SHIFFLE; M02 = _M02 << SHIFFLE;
		M10 = _M10 << SHIFFLE; M11 = _M11 << SHIFFLE; M12 = _M12 << SHIFFLE;
		M20 = _M20 << SHIFFLE; M21 = _M21 << SHIFFLE; M22 = _M22 << SHIFFLE;
		M30 = _M30 << SHIFFLE; M31 = _M31 << SHIFFLE; M32 = _M32 << SHIFFLE;
	}

	public Matrix4X3(Fixed _M00, Fixed _M01, Fixed _M02,
			Fixed _M10, Fixed _M11, Fixed _M12,
			Fixed _M20, Fixed _M21, Fixed _M22,
			Fixed _M30, Fixed _M31, Fixed _M32) {
		// Fixed arguments are already 16.16, so their raw data is copied unshifted.
		M00 = _M00.data; M01 = _M01.data; M02 = _M02.data;
		M10 = _M10.data; M11 = _M11.data; M12 = _M12.data;
		M20 = _M20.data; M21 = _M21.data; M22 = _M22.data;
		M30 = _M30.data; M31 = _M31.data; M32 = _M32.data;
	}

	//.....................................................
	//.
	//.   SET IDENTITY
	//.
	//.....................................................

	public void setIdentity() {
		M00 = 1 << SHIFFLE; M01 = 0;       M02 = 0;
		M10 = 0;       M11 = 1 << SHIFFLE; M12 = 0;
		M20 = 0;       M21 = 0;       M22 = 1 << SHIFFLE;
		M30 = 0;       M31 = 0;       M32 = 0;
	}

	//.....................................................
	//.
	//.   SET MATRIX, STD, BY ROWS , BY COLS
	//.
	//.....................................................

	public void set(Matrix4X3 m) {
		M00 = m.M00;   M01 = m.M01;   M02 = m.M02;
		M10 = m.M10;   M11 = m.M11;   M12 = m.M12;
		M20 = m.M20;   M21 = m.M21;   M22 = m.M22;
		M30 = m.M30;   M31 = m.M31;   M32 = m.M32;
	}

	public void set(int _M00, int _M01, int _M02,
			int _M10, int _M11, int _M12,
			int _M20, int _M21, int _M22,
			int _M30, int _M31, int _M32) {
		M00 = _M00 << SHIFFLE; M01 = _M01 << SHIFFLE; M02 = _M02 << SHIFFLE;
		M10 = _M10 << SHIFFLE; M11 = _M11 << SHIFFLE; M12 = _M12 << SHIFFLE;
		M20 = _M20 << SHIFFLE; M21 = _M21 << SHIFFLE; M22 = _M22 << SHIFFLE;
		M30 = _M30 << SHIFFLE; M31 = _M31 << SHIFFLE; M32 = _M32 << SHIFFLE;
	}

	public void set(Fixed _M00, Fixed _M01, Fixed _M02,
			Fixed _M10, Fixed _M11, Fixed _M12,
			Fixed _M20, Fixed _M21, Fixed _M22,
			Fixed _M30, Fixed _M31, Fixed _M32) {
		M00 = _M00.data; M01 = _M01.data; M02 = _M02.data;
		M10 = _M10.data; M11 = _M11.data; M12 = _M12.data;
		M20 = _M20.data; M21 = _M21.data; M22 = _M22.data;
		M30 = _M30.data; M31 = _M31.data; M32 = _M32.data;
	}

	public void setByRows(Vector3D v0, Vector3D v1, Vector3D v2, Vector3D v3) {
		// Vector components are taken as raw 16.16 values; each vector becomes one row, the fourth
		// being the translation.
		M00 = v0.x; M01 =v0.y; M02 = v0.z;
		M10 = v1.x; M11 =v1.y; M12 = v1.z;
		M20 = v2.x; M21 =v2.y; M22 = v2.z;
		M30 = v3.x; M31 =v3.y; M32 = v3.z;
	}

	public void setByCols(Vector3D v0, Vector3D v1, Vector3D v2) {
		// Each vector becomes one column of the 3x3 block, so transform yields its dot product
		// with each. The translation row is zeroed, which setViewTrans relies on.
		M00 = v0.x; M01 = v1.x; M02 = v2.x;
		M10 = v0.y; M11 = v1.y; M12 = v2.y;
		M20 = v0.z; M21 = v1.z; M22 = v2.z;
		M30 = 0;     M31 = 0;     M32 = 0;
	}

	public void setProjRow(Vector3D v_proj) {
		// Replaces only the translation row and keeps the 3x3 block.
		M30 = v_proj.x; M31 = v_proj.y; M32 = v_proj.z;
	}

	//.....................................................
	//.
	//.   SET VIEW TRANS
	//.
	//.....................................................

	public Matrix4X3 setViewTrans(Vector3D position, Vector3D look, Vector3D up) {

		// n is the unit() of look minus position, u of up outerProduct n, and v of n outerProduct
		// u; the three become the columns of the rotation.
		Vector3D u = new Vector3D();
		Vector3D v = new Vector3D();
		Vector3D n = new Vector3D();
		Vector3D proj = new Vector3D();
		Vector3D.sub(n, look, position); n.unit();
		Vector3D.outerProduct(u, up, n); u.unit();
		Vector3D.outerProduct(v, n, u);  v.unit();
		// setByCols zeroes row 3 first, so the transform below rotates position without
		// translating it.
		setByCols(u, v, n);
		transform(proj, position);
		// Negating the rotated position gives the translation that carries the camera position to
		// the origin; setProjRow must follow transform, because transform reads row 3.
		proj.invert_sign();
		setProjRow(proj);
		// Returns this so the call can be chained.
		return this;
	}

	//.....................................................
	//.
	//.   SET SCREEN TRANS
	//.
	//.....................................................

	public void setScreen(int ViewPortWidth, int ViewPortHeight) {

		// (size-1)<<15 is (size-1)/2 in 16.16; for width 640 it is 639*32768 = 20938752, or 319.5.
		// After a divide by z, x/z = -1 maps to 0 and x/z = 1 to 639.
		M00 = (ViewPortWidth-1)<<15; M01 = 0;                     M02 = 0;
		// The negative scale flips y so that larger y lands on a smaller row, while M21 adds the
		// half-height offset via z.
		M10 = 0;                     M11 = -((ViewPortHeight-1)<<15);   M12 = 0;
		M20 = (ViewPortWidth-1)<<15; M21 = (ViewPortHeight-1)<<15;   M22 = 1 << SHIFFLE;
		M30 = 0;                     M31 = 0;                     M32 = 0;
	}

	//.....................................................
	//.
	//.  SET ROTATION TRANS
	//.
	//.....................................................

	public void setRotOX(Fixed angle)
	{
		int sin_a;
		int cos_a;
		// The angle's raw data is shifted right 7 and divided by 45 to get the Util index; for
		// 90.0 (5898240) that is 46080/45 = 1024.
		int deg_segment = (angle.data>>7) / 45;

		// The Util results are shifted left 4 before use as 16.16 entries.
		sin_a = Util.sin(deg_segment) << 4;
		cos_a = Util.cos(deg_segment) << 4;
		// Only the 3x3 block is written; row 3 keeps any existing translation.
		M00 = 1 << SHIFFLE; M01 = 0;     M02 = 0;
		M10 = 0     ; M11 = cos_a; M12 = sin_a;
		M20 = 0     ; M21 = -sin_a; M22 = cos_a;

	}

	public void setRotOY(Fixed angle)
	{
		int sin_a;
		int cos_a;
		// Uses the same index as setRotOX.
		int deg_segment = (angle.data>>7) / 45;

		sin_a = Util.sin(deg_segment) << 4;
		cos_a = Util.cos(deg_segment) << 4;
		// Only the 3x3 block is set here too; the signs of sin sit at M02 and M20, mirroring the X
		// rotation's layout.
		M00 = cos_a; M01 = 0; M02 = -sin_a;
		M10 = 0;    M11 = 1 << SHIFFLE   ; M12 = 0;
		M20 = sin_a ; M21 = 0   ; M22 = cos_a;
	}

	public void setRotOZ(Fixed angle) {
	}


	//.....................................................
	//.
	//.  ADDITION
	//.
	//.....................................................
	public void add(int a) {
		// The whole number is converted to 16.16 and added to all twelve entries, translation row
		// included.
		int a_ = a << SHIFFLE;
		M00 += a_;  M01 += a_;  M02 += a_;
		M10 += a_;  M11 += a_;  M12 += a_;
		M20 += a_;  M21 += a_;  M22 += a_;
		M30 += a_;  M31 += a_;  M32 += a_;
	}


	//.....................................................
	//.
	//.  SUBTRACTION
	//.
	//.....................................................
	public void sub(int b) {
		int b_ = b << SHIFFLE;
		M00 -= b_; M01 -= b_; M02 -= b_;
		M10 -= b_; M11 -= b_; M12 -= b_;
		M20 -= b_; M21 -= b_; M22 -= b_;
		M30 -= b_; M31 -= b_; M32 -= b_;
	}

	public void add(Fixed fixed_a) {
		// Adds the raw 16.16 value to every entry, row 3 included.
		M00 += fixed_a.data; M01 += fixed_a.data; M02 += fixed_a.data;
		M10 += fixed_a.data; M11 += fixed_a.data; M12 += fixed_a.data;
		M20 += fixed_a.data; M21 += fixed_a.data; M22 += fixed_a.data;
		M30 += fixed_a.data; M31 += fixed_a.data; M32 += fixed_a.data;
	}

	public void sub(Fixed fixed_b) {
		M00 -= fixed_b.data; M01 -= fixed_b.data; M02 -= fixed_b.data;
		M10 -= fixed_b.data; M11 -= fixed_b.data; M12 -= fixed_b.data;
		M20 -= fixed_b.data; M21 -= fixed_b.data; M22 -= fixed_b.data;
		M30 -= fixed_b.data; M31 -= fixed_b.data; M32 -= fixed_b.data;
	}


	//.....................................................
	//.
	//.  SCALING
	//.
	//.....................................................
	public void mul(Fixed fixed_k) {
		// Example: 2.0 (131072>>6 = 2048) times 1.5 (98304>>6 = 1536) gives 3145728, and >>4 gives
		// 196608, which is 3.0. The product overflows int once the magnitudes of entry times scale
		// reach about 2048.
		int k_shift_6r = fixed_k.data>>6;
		M00 = ((M00>>6) * k_shift_6r)>>4;   M01 = ((M01>>6) * k_shift_6r)>>4;   M02 = ((M02>>6) * k_shift_6r)>>4;
		M10 = ((M10>>6) * k_shift_6r)>>4;   M11 = ((M11>>6) * k_shift_6r)>>4;   M12 = ((M12>>6) * k_shift_6r)>>4;
		M20 = ((M20>>6) * k_shift_6r)>>4;   M21 = ((M21>>6) * k_shift_6r)>>4;   M22 = ((M22>>6) * k_shift_6r)>>4;
		M30 = ((M30>>6) * k_shift_6r)>>4;   M31 = ((M31>>6) * k_shift_6r)>>4;   M32 = ((M32>>6) * k_shift_6r)>>4;
	}

	public void div(Fixed fixed_d) {
		// Example: 3.0<<6 = 12582912 divided by 1.5>>6 = 1536 is 8192, and <<4 gives 131072, which
		// is 2.0. Raw data from 0 to 63 gives a zero divisor and an ArithmeticException, and
		// entries of magnitude 512.0 or more overflow the <<6.
		int d_shift_6r = fixed_d.data>>6;
		M00 = ((M00<<6) / d_shift_6r)<<4;   M01 = ((M01<<6) / d_shift_6r)<<4;   M02 = ((M02<<6) / d_shift_6r)<<4;
		M10 = ((M10<<6) / d_shift_6r)<<4;   M11 = ((M11<<6) / d_shift_6r)<<4;   M12 = ((M12<<6) / d_shift_6r)<<4;
		M20 = ((M20<<6) / d_shift_6r)<<4;   M21 = ((M21<<6) / d_shift_6r)<<4;   M22 = ((M22<<6) / d_shift_6r)<<4;
		M30 = ((M30<<6) / d_shift_6r)<<4;   M31 = ((M31<<6) / d_shift_6r)<<4;   M32 = ((M32<<6) / d_shift_6r)<<4;
	}

	private void shiffle_left(int shiffle) {
		// Shifts all twelve entries, translation row included.
		M00 <<= shiffle;   M01 <<= shiffle;   M02 <<= shiffle;
		M10 <<= shiffle;   M11 <<= shiffle;   M12 <<= shiffle;
		M20 <<= shiffle;   M21 <<= shiffle;   M22 <<= shiffle;
		M30 <<= shiffle;   M31 <<= shiffle;   M32 <<= shiffle;
	}

	private void shiffle_right(int shiffle) {
		M00 >>= shiffle;   M01 >>= shiffle;   M02 >>= shiffle;
		M10 >>= shiffle;   M11 >>= shiffle;   M12 >>= shiffle;
		M20 >>= shiffle;   M21 >>= shiffle;   M22 >>= shiffle;
		M30 >>= shiffle;   M31 >>= shiffle;   M32 >>= shiffle;
	}

	private void shiffle_rotate_left(int shiffle) {
		// Touches only the 3x3 block and leaves row 3 at full precision.
		M00 <<= shiffle;   M01 <<= shiffle;   M02 <<= shiffle;
		M10 <<= shiffle;   M11 <<= shiffle;   M12 <<= shiffle;
		M20 <<= shiffle;   M21 <<= shiffle;   M22 <<= shiffle;
	}

	private void shiffle_rotate_right(int shiffle) {
		M00 >>= shiffle;   M01 >>= shiffle;   M02 >>= shiffle;
		M10 >>= shiffle;   M11 >>= shiffle;   M12 >>= shiffle;
		M20 >>= shiffle;   M21 >>= shiffle;   M22 >>= shiffle;
	}

	//.....................................................
	//.
	//.   MATRIX ADDITION / SUBTRATION
	//.
	//.....................................................

	public void add(Matrix4X3 m) {
		// Adds entry by entry, translation row included; both are 16.16, so no rescale is needed.
		M00 += m.M00; M01 += m.M01; M02 += m.M02;
		M10 += m.M10; M11 += m.M11; M12 += m.M12;
		M20 += m.M20; M21 += m.M21; M22 += m.M22;
		M30 += m.M30; M31 += m.M31; M32 += m.M32;
	}

	public void sub(Matrix4X3 m) {
		M00 -= m.M00; M01 -= m.M01; M02 -= m.M02;
		M10 -= m.M10; M11 -= m.M11; M12 -= m.M12;
		M20 -= m.M20; M21 -= m.M21; M22 -= m.M22;
		M30 -= m.M30; M31 -= m.M31; M32 -= m.M32;
	}

	public void postMultiply(Matrix4X3 m) {

		// NOTE : this is right multiply

		postMultiply(this , m);
	}

	public void postMultiply(Matrix4X3 m1, Matrix4X3 m2) {

		// NOTE : this is right multiply, operands pre-shifted right by 6 before multiplying
		Matrix4X3 m3 = new Matrix4X3(m1);
		Matrix4X3 m4 = new Matrix4X3(m2);

		// All of m1 is pre-shifted, its translation row included, because that row is multiplied
		// too; in m2 only the 3x3 block is pre-shifted, since its translation row is added
		// unmultiplied.
		m3.shiffle_right(6);
		m4.shiffle_rotate_right(6);

		// Ten fractional bits times ten is 20, and >>4 restores 16; with identity, 1024*1024 =
		// 1048576 >> 4 = 65536.
		M00 = ((m3.M00*m4.M00)+(m3.M01*m4.M10)+(m3.M02*m4.M20))>>4;
		M01 = ((m3.M00*m4.M01)+(m3.M01*m4.M11)+(m3.M02*m4.M21))>>4;
		M02 = ((m3.M00*m4.M02)+(m3.M01*m4.M12)+(m3.M02*m4.M22))>>4;

		M10 = ((m3.M10*m4.M00)+(m3.M11*m4.M10)+(m3.M12*m4.M20))>>4;
		M11 = ((m3.M10*m4.M01)+(m3.M11*m4.M11)+(m3.M12*m4.M21))>>4;
		M12 = ((m3.M10*m4.M02)+(m3.M11*m4.M12)+(m3.M12*m4.M22))>>4;

		M20 = ((m3.M20*m4.M00)+(m3.M21*m4.M10)+(m3.M22*m4.M20))>>4;
		M21 = ((m3.M20*m4.M01)+(m3.M21*m4.M11)+(m3.M22*m4.M21))>>4;
		M22 = ((m3.M20*m4.M02)+(m3.M21*m4.M12)+(m3.M22*m4.M22))>>4;

		// Applying m1 and then m2: m1's translation goes through m2's 3x3 block, then m2's
		// translation is added at full precision.
		M30 = ((m3.M30*m4.M00)+(m3.M31*m4.M10)+(m3.M32*m4.M20))>>4; M30+=m4.M30;
		M31 = ((m3.M30*m4.M01)+(m3.M31*m4.M11)+(m3.M32*m4.M21))>>4; M31+=m4.M31;
		M32 = ((m3.M30*m4.M02)+(m3.M31*m4.M12)+(m3.M32*m4.M22))>>4; M32+=m4.M32;

	}

	//.....................................................
	//.
	//.  SCALING ROTATIING 3 X 3
	//.
	//.....................................................

	public void postRotateScale(Fixed fixed_sx, Fixed fixed_sy, Fixed fixed_sz) {

		// Row i is scaled by the i-th factor, which is the same as scaling the source's i-th
		// component before the rest of the transform; row 3 is left alone.
		int sx_shift_6r = fixed_sx.data>>6;
		int sy_shift_6r = fixed_sy.data>>6;
		int sz_shift_6r = fixed_sz.data>>6;

		M00 = ((M00>>6) * sx_shift_6r)>>4;   M01 = ((M01>>6) * sx_shift_6r)>>4;   M02 = ((M02>>6) * sx_shift_6r)>>4;
		M10 = ((M10>>6) * sy_shift_6r)>>4;   M11 = ((M11>>6) * sy_shift_6r)>>4;   M12 = ((M12>>6) * sy_shift_6r)>>4;
		M20 = ((M20>>6) * sz_shift_6r)>>4;   M21 = ((M21>>6) * sz_shift_6r)>>4;   M22 = ((M22>>6) * sz_shift_6r)>>4;

	}

	public void postRotateScale(Vector3D v) {

		// v.x is a plain whole number, and <<10 puts it in the 10-fractional-bit form of the Fixed
		// overload; 2 becomes 2048, the same as 2.0>>6.
		int sx_shift_6r = (v.x)<<10; // integer scale as 16.16 fixed point already shifted right by 6
		int sy_shift_6r = (v.y)<<10;
		int sz_shift_6r = (v.z)<<10;

		M00 = ((M00>>6) * sx_shift_6r)>>4;   M01 = ((M01>>6) * sx_shift_6r)>>4;   M02 = ((M02>>6) * sx_shift_6r)>>4;
		M10 = ((M10>>6) * sy_shift_6r)>>4;   M11 = ((M11>>6) * sy_shift_6r)>>4;   M12 = ((M12>>6) * sy_shift_6r)>>4;
		M20 = ((M20>>6) * sz_shift_6r)>>4;   M21 = ((M21>>6) * sz_shift_6r)>>4;   M22 = ((M22>>6) * sz_shift_6r)>>4;

	}

	//.....................................................
	//.
	//.  SCALING 4 X 3
	//.
	//.....................................................

	public void postScale(Fixed fixed_sx, Fixed fixed_sy, Fixed fixed_sz, Fixed fixed_sw) {

		int sx_shift_6r = fixed_sx.data>>6;
		int sy_shift_6r = fixed_sy.data>>6;
		int sz_shift_6r = fixed_sz.data>>6;
		int sw_shift_6r = fixed_sw.data>>6;

		M00 = ((M00>>6) * sx_shift_6r)>>4;   M01 = ((M01>>6) * sx_shift_6r)>>4;   M02 = ((M02>>6) * sx_shift_6r)>>4;
		M10 = ((M10>>6) * sy_shift_6r)>>4;   M11 = ((M11>>6) * sy_shift_6r)>>4;   M12 = ((M12>>6) * sy_shift_6r)>>4;
		M20 = ((M20>>6) * sz_shift_6r)>>4;   M21 = ((M21>>6) * sz_shift_6r)>>4;   M22 = ((M22>>6) * sz_shift_6r)>>4;
		// Unlike postRotateScale, the translation row is also scaled, by the fourth factor.
		M30 = ((M30>>6) * sw_shift_6r)>>4;   M31 = ((M31>>6) * sw_shift_6r)>>4;   M32 = ((M32>>6) * sw_shift_6r)>>4;

	}

	//.....................................................
	//.
	//.  TRANSPOSE
	//.
	//.....................................................

	public void transpose() {
		// The 3x3 block is buffered in locals first, so no swapped entry is read after it was
		// overwritten.
		int _M00 = M00;
		int _M01 = M10;
		int _M02 = M20;
		int _M10 = M01;
		int _M11 = M11;
		int _M12 = M21;
		int _M20 = M02;
		int _M21 = M12;
		int _M22 = M22;
		this.M00 = _M00; this.M01 = _M01; this.M02 = _M02;
		this.M10 = _M10; this.M11 = _M11; this.M12 = _M12;
		this.M20 = _M20; this.M21 = _M21; this.M22 = _M22;
		// The translation is dropped; for a pure rotation block the transposed block is the
		// inverse rotation.
		M30 = 0;  M31 = 0;  M32 = 0;
	}

	//.....................................................
	//.
	//.  TRANSFORM  VECTOR
	//.
	//.....................................................
	public void transform(Vector3D v_dest, Vector3D v_src) {

		// Source components are read into locals before any write, so v_dest may be the same
		// object as v_src.
		int x_shr6 = v_src.x>>6;
		int y_shr6 = v_src.y>>6;
		int z_shr6 = v_src.z>>6;
		// Each 16.10 by 16.10 product sum is shifted right 4 to 16.16, then the translation is
		// added unshifted.
		v_dest.x = ((x_shr6 * (M00>>6))+(y_shr6 * (M10>>6))+(z_shr6 * (M20>>6)))>>4; v_dest.x += M30;
		v_dest.y = ((x_shr6 * (M01>>6))+(y_shr6 * (M11>>6))+(z_shr6 * (M21>>6)))>>4; v_dest.y += M31;
		v_dest.z = ((x_shr6 * (M02>>6))+(y_shr6 * (M12>>6))+(z_shr6 * (M22>>6)))>>4; v_dest.z += M32;

	}

	//.......................................................................
	//. 	TRANSFORM AN ARRAY OF VECTORS
	//.......................................................................

	public void transform(Vector3D[] va, Vector3D[] vb, int num_vertices, boolean div_z) {
		int i;
		Vector3D v_dest;
		Vector3D v_src;
		int x_shr6;
		int y_shr6;
		int z_shr6;
		// A copy is shifted once so that each vertex reuses pre-shifted entries while this stays
		// unchanged; num_vertices must not exceed the length of either array.
		Matrix4X3 m = new Matrix4X3(this);
		m.shiffle_rotate_right(6);
		if(div_z)  {
			// In this branch the translation is raised to 20 fractional bits, to be summed with
			// the raw products before any shift.
			m.M30<<=4;  m.M31<<=4;  m.M32<<=4;
			for (i=0; i<num_vertices;i++) {
				v_dest = va[i];
				v_src  = vb[i];
				x_shr6 = (v_src.x)>>6;
				y_shr6 = (v_src.y)>>6;
				z_shr6 = (v_src.z)>>6;
				// <<2 lifts the sum to 22 fractional bits, so it overflows once a result reaches a
				// magnitude of 512.
				int xr = (((x_shr6 * m.M00)+(y_shr6 * m.M10)+(z_shr6 * m.M20))+m.M30)<<2;
				int yr = (((x_shr6 * m.M01)+(y_shr6 * m.M11)+(z_shr6 * m.M21))+m.M31)<<2;
				// >>10 leaves z with 10 fractional bits, so the division below leaves 22-10 = 12
				// fractional bits.
				int zr = (((x_shr6 * m.M02)+(y_shr6 * m.M12)+(z_shr6 * m.M22))+m.M32)>>10;
				// Example with identity and source (2.0, y, 4.0): xr = 2048*1024<<2 = 8388608, zr
				// = 4096, and 8388608/4096 = 2048, which <<4 makes 32768, or 0.5. A zr of 0,
				// meaning a transformed z below 1/1024 in magnitude, throws ArithmeticException.
				v_dest.x = (xr/zr)<<4;
				v_dest.y = (yr/zr)<<4;
				// z is returned in 16.16, less its low 6 bits.
				v_dest.z = zr<<6;

			}
		} else {
			for (i=0; i<num_vertices;i++) {
				v_dest = va[i];
				v_src  = vb[i];
				x_shr6 = (v_src.x)>>6;
				y_shr6 = (v_src.y)>>6;
				z_shr6 = (v_src.z)>>6;
				// Here the translation is left unshifted in the copy, so it is added at 16.16
				// after the >>4.
				v_dest.x = (((x_shr6 * m.M00)+(y_shr6 * m.M10)+(z_shr6 * m.M20))>>4)+m.M30;
				v_dest.y = (((x_shr6 * m.M01)+(y_shr6 * m.M11)+(z_shr6 * m.M21))>>4)+m.M31;
				v_dest.z = (((x_shr6 * m.M02)+(y_shr6 * m.M12)+(z_shr6 * m.M22))>>4)+m.M32;
			}

		}

	}

	public void print() {
		Fixed fixed = new Fixed();

		System.out.println("-----------------------------------------------------");
		System.out.println(" Matrix4X3 as fixed point print ");
		System.out.println("  ");

		// Entries are printed one column at a time, each column top to bottom with its translation
		// last, through one reused Fixed.
		fixed.data = M00;  fixed.print();
		fixed.data = M10;  fixed.print();
		fixed.data = M20;  fixed.print();
		fixed.data = M30;  fixed.print();

		System.out.println("  ");

		fixed.data = M01;  fixed.print();
		fixed.data = M11;  fixed.print();
		fixed.data = M21;  fixed.print();
		fixed.data = M31;  fixed.print();

		System.out.println("  ");

		fixed.data = M02;  fixed.print();
		fixed.data = M12;  fixed.print();
		fixed.data = M22;  fixed.print();
		fixed.data = M32;  fixed.print();

		System.out.println("  ");
		System.out.println("----------------------------------------------------");
	}
}
