/*
 * Holds a 4x3 affine transform in 16.16 fixed point and applies it to row vectors as v·M plus row
 * 3. Rows 0 to 2 are the linear part and row 3 is the translation. The builders (identity, view,
 * screen, axis rotations) and the arithmetic methods all overwrite this matrix in place. The
 * Vector3DEx and matrix products first cut operands to 10 fraction bits with >>6, so that a 32-bit
 * multiply has room, and then use >>4 to get back to 16 bits, giving up the six low bits. The
 * Vector3DEx array transforms pre-shift a copy of the matrix once, outside the loop, and can
 * divide by z for perspective.
 */
package engine3d.lib.math;

public class Matrix4X3 {

	/**
	 * Number of fraction bits in every element, so 1 << 16 (65536) is 1.0.
	 */
	private static final int SHIFFLE = 16;
	
	/**
	 * Element Mrc is at row r, column c. A transformed component c is x*M0c + y*M1c + z*M2c + M3c,
	 * so row 3 acts as the translation.
	 */
	protected int M00; protected int M01; protected int M02; 
	protected int M10; protected int M11; protected int M12; 
	protected int M20; protected int M21; protected int M22;
	protected int M30; protected int M31; protected int M32;
	 
	// ******************************************************************
	
	public Matrix4X3() {
		// Starts as the identity: 1.0 on the diagonal, with zero translation.
		M00 = 1 << SHIFFLE; M01 = 0; 			M02 = 0; 			
		M10 = 0; 			M11 = 1 << SHIFFLE; M12 = 0; 			 
		M20 = 0; 			M21 = 0; 			M22 = 1 << SHIFFLE;
		M30 = 0; 			M31 = 0; 			M32 = 0; 	
	}
	
	/**
	 * Copies the raw fixed-point values, so the copy and m do not share state afterwards.
	 */
	public Matrix4X3(Matrix4X3 m) {
		M00 = m.M00; M01 = m.M01; M02 = m.M02; 
		M10 = m.M10; M11 = m.M11; M12 = m.M12; 
		M20 = m.M20; M21 = m.M21; M22 = m.M22;
		M30 = m.M30; M31 = m.M31; M32 = m.M32; 
	}
	
	/**
	 * Takes whole numbers and shifts each one into 16.16, so fractions cannot be given here, and
	 * magnitudes above 32767 overflow the int.
	 */
	public Matrix4X3(
			int _M00, int _M01, int _M02, 
			int _M10, int _M11, int _M12,
			int _M20, int _M21, int _M22, 
			int _M30,  int _M31, int _M32
	) {
		M00 = _M00 << SHIFFLE; M01 = _M01 << SHIFFLE; M02 = _M02 << SHIFFLE; 
		M10 = _M10 << SHIFFLE; M11 = _M11 << SHIFFLE; M12 = _M12 << SHIFFLE; 
		M20 = _M20 << SHIFFLE; M21 = _M21 << SHIFFLE; M22 = _M22 << SHIFFLE;
		M30 = _M30 << SHIFFLE; M31 = _M31 << SHIFFLE; M32 = _M32 << SHIFFLE;	
	}
	
	/**
	 * Uses each Fixed's raw data unchanged, because it is already in the same 16.16 format.
	 */
	public Matrix4X3(
			Fixed _M00, Fixed _M01, Fixed _M02, 
			Fixed _M10, Fixed _M11, Fixed _M12,
			Fixed _M20, Fixed _M21, Fixed _M22, 
			Fixed _M30, Fixed _M31, Fixed _M32
	) {
		M00 = _M00.data; M01 = _M01.data; M02 = _M02.data; 
		M10 = _M10.data; M11 = _M11.data; M12 = _M12.data; 
		M20 = _M20.data; M21 = _M21.data; M22 = _M22.data;
		M30 = _M30.data; M31 = _M31.data; M32 = _M32.data;
		
	}
	
	// ******************************************************************
	
	public void setIdentity() {
		M00 = 1 << SHIFFLE; M01 = 0; 			M02 = 0; 			
		M10 = 0; 			M11 = 1 << SHIFFLE; M12 = 0; 			 
		M20 = 0; 			M21 = 0; 			M22 = 1 << SHIFFLE;
		M30 = 0; 			M31 = 0; 			M32 = 0; 	
	}
	
	/**
	 * Copies every element, including the translation row.
	 */
	public void set(Matrix4X3 m) {
		M00 = m.M00; M01 = m.M01; M02 = m.M02; 
		M10 = m.M10; M11 = m.M11; M12 = m.M12; 
		M20 = m.M20; M21 = m.M21; M22 = m.M22;
		M30 = m.M30; M31 = m.M31; M32 = m.M32;	
	}
	
	public void set(
			int _M00, int _M01, int _M02, 
			int _M10, int _M11, int _M12,
			int _M20, int _M21, int _M22, 
			int _M30,  int _M31, int _M32
	) {
		// Whole-number arguments are scaled by 65536, as in the int constructor, so 2 becomes
		// 131072.
		M00 = _M00 << SHIFFLE; M01 = _M01 << SHIFFLE; M02 = _M02 << SHIFFLE; 
		M10 = _M10 << SHIFFLE; M11 = _M11 << SHIFFLE; M12 = _M12 << SHIFFLE; 
		M20 = _M20 << SHIFFLE; M21 = _M21 << SHIFFLE; M22 = _M22 << SHIFFLE;
		M30 = _M30 << SHIFFLE; M31 = _M31 << SHIFFLE; M32 = _M32 << SHIFFLE;				
	}
	
	public void set(
			Fixed _M00, Fixed _M01, Fixed _M02, 
			Fixed _M10, Fixed _M11, Fixed _M12,
			Fixed _M20, Fixed _M21, Fixed _M22, 
			Fixed _M30, Fixed _M31, Fixed _M32
	) {
		M00 = _M00.data; M01 = _M01.data; M02 = _M02.data; 
		M10 = _M10.data; M11 = _M11.data; M12 = _M12.data; 
		M20 = _M20.data; M21 = _M21.data; M22 = _M22.data;
		M30 = _M30.data; M31 = _M31.data; M32 = _M32.data;					
	}
	
	/**
	 * Components are copied raw, so the vectors must already hold 16.16 values. v3 becomes the
	 * translation.
	 */
	public void setByRows(Vector3DEx v0, Vector3DEx v1, Vector3DEx v2, Vector3DEx v3) {
		M00 = v0.x; M01 = v0.y; M02 = v0.z; 
		M10 = v1.x; M11 = v1.y; M12 = v1.z; 
		M20 = v2.x; M21 = v2.y; M22 = v2.z;
		M30 = v3.x; M31 = v3.y; M32 = v3.z;
	}
	
	/**
	 * Each vector becomes a column, so a transformed point's x is its dot product with v0, its y
	 * with v1 and its z with v2. The translation is cleared.
	 */
	public void setByCols(Vector3DEx v0, Vector3DEx v1, Vector3DEx v2) {
		M00 = v0.x; M01 = v1.x; M02 = v2.x; 
		M10 = v0.y; M11 = v1.y; M12 = v2.y; 
		M20 = v0.z; M21 = v1.z; M22 = v2.z;
		M30 = 0; 	M31 = 0; 	M32 = 0;
	}
	
	public void setProjRow(Vector3DEx v_proj) {
		M30 = v_proj.x; M31 = v_proj.y; M32 = v_proj.z;
	}

	/*
	 *     position - координаты камеры в пространстве мира;
     *     look - точка, на которую смотрит камера;
     *     up - верх камеры в виде вектора, определяет ориентацию камеры.
	 */
	public Matrix4X3 setViewTrans(Vector3DEx position, Vector3DEx look, Vector3DEx up) {
		 // n is the normalised look minus position. u and v come from outerProduct and are
		 // normalised. The three are stored as columns, so a point's coordinates become its
		 // projections on u, v and n.
		 Vector3DEx u = new Vector3DEx(up);
		 Vector3DEx v = new Vector3DEx();
		 Vector3DEx n = new Vector3DEx(look);
		 Vector3DEx proj = new Vector3DEx();
		 
		 n.sub(position);
		 n.unit();
		 
		 u.outerProduct(n);
		 u.unit();
		 
		 v.set(n);
		 v.outerProduct(u);
		 v.unit();
		 
		 // setByCols must run before the transform below, because it zeroes row 3, so proj gets
		 // only the rotated position and no old translation.
		 setByCols(u, v, n);
		 
		 transform(proj, position);
		 
		 // Storing minus the rotated position as the translation means transforming position
		 // itself gives zero, up to rounding, which puts the camera at the origin.
		 proj.invert_sign();
		 
		 setProjRow(proj);
		 
		return this;
	}
	
	/*
	 *    Screen transform matrix (W, H - viewport size)
	 *    
	 *     (W-1)/2        0       0
	 *        0       -(H-1)/2    0
	 *     (W-1)/2     (H-1)/2    1
	 */
    public void setScreen(int ViewPortWidth, int ViewPortHeight) {
            // (W-1) << 15 is (W-1)/2 in 16.16. For W = 240 it is 239 << 15 = 7831552, which is
            // 119.5. With z = 1 the row 2 terms shift x from [-1, 1] to [0, W-1]. The negative M11
            // flips y, so +1 maps to 0 and -1 to H-1.
            M00 = ((ViewPortWidth - 1) << 15);  M01 = 0;                    M02 = 0;
            M10 = 0;                                       M11 = - ((ViewPortHeight - 1) << 15); M12 = 0;
            M20 = ((ViewPortWidth - 1) << 15);  M21 = ((ViewPortHeight - 1) << 15); M22 = 1 << SHIFFLE;
            M30 = 0;                                       M31 = 0;                                       M32 = 0;
    }
	
	public Matrix4X3 setRotOX(Fixed angle) {
		 
		 // The segment index comes from the angle's raw data shifted right 7 and divided by 45.
		 // Integer division truncates, so nearby angles share one table entry.
		 int deg_segment = ((angle.data >> 7) / 45);
		 
		 // The table values are multiplied by 16 before they are stored. Only the 3x3 part is
		 // written, so any translation in row 3 is kept.
		 int sin_a = Util.sin(deg_segment) << 4;
		 int cos_a = Util.cos(deg_segment) << 4;
		 
		 M00 = 1 << SHIFFLE;   M01 =  0;           M02 =  0;        
		 M10 = 0;              M11 =  cos_a;       M12 =  sin_a;      
		 M20 = 0;              M21 = -sin_a;       M22 =  cos_a;
		 
		 return this;
	}
	
	/*
	 *  cos(degrees)  0  -sin(degrees)
	 *  0             1  0
	 *  sin(degrees)  0  cos(degrees)
	 */
	public Matrix4X3 setRotOY(Fixed angle) {
		 
		 int deg_segment = ((angle.data >> 7) / 45);
		 
		 // Same lookup and scaling as setRotOX. Here sin sits in M20 and -sin in M02, and row 3 is
		 // left as it is.
		 int sin_a = Util.sin(deg_segment) << 4;
		 int cos_a = Util.cos(deg_segment) << 4;
		 
		 M00 = cos_a;          M01 = 0;       M02 = -sin_a; 
		 M10 = 0;              M11 = 1 << SHIFFLE;  M12 = 0; 
		 M20 = sin_a;           M21 = 0;       M22 = cos_a;
		 
		 return this;
	}
	
	public Matrix4X3 setRotOZ(Fixed angle) {
		return this;
	}
	
	// ******************************************************************
	
	public void add(int a) {
		// Adds a whole number to every element, translation included. For example add(1) adds
		// 65536 to each.
		int a_ = a << SHIFFLE;
		
		M00 += a_; M01 += a_; M02 += a_; 
		M10 += a_; M11 += a_; M12 += a_; 
		M20 += a_; M21 += a_; M22 += a_;
		M30 += a_; M31 += a_; M32 += a_;
	}
	
	public void sub(int b) {
		int b_ = b << SHIFFLE;
		
		M00 -= b_; M01 -= b_; M02 -= b_; 
		M10 -= b_; M11 -= b_; M12 -= b_; 
		M20 -= b_; M21 -= b_; M22 -= b_;
		M30 -= b_; M31 -= b_; M32 -= b_;
	}
	
	/**
	 * Raw add, so a Fixed of 0.5 adds 32768 to all twelve elements.
	 */
	public void add(Fixed a) { 
		M00 += a.data; M01 += a.data; M02 += a.data; 
		M10 += a.data; M11 += a.data; M12 += a.data; 
		M20 += a.data; M21 += a.data; M22 += a.data;
		M30 += a.data; M31 += a.data; M32 += a.data; 
	}
	
	public void sub(Fixed b) {
		M00 -= b.data; M01 -= b.data; M02 -= b.data; 
		M10 -= b.data; M11 -= b.data; M12 -= b.data; 
		M20 -= b.data; M21 -= b.data; M22 -= b.data;
		M30 -= b.data; M31 -= b.data; M32 -= b.data; 
	}
	
	public void mul(Fixed k) {
		// Общее число для 6 округленное как ">>6"
		int k_shift_6r = k.data >> 6;
		
		M00 = ((M00 >> 6) * k_shift_6r) >> 4;
		M01 = ((M01 >> 6) * k_shift_6r) >> 4;
		M02 = ((M02 >> 6) * k_shift_6r) >> 4;
		M10 = ((M10 >> 6) * k_shift_6r) >> 4;
		M11 = ((M11 >> 6) * k_shift_6r) >> 4;
		M12 = ((M12 >> 6) * k_shift_6r) >> 4;
		M20 = ((M20 >> 6) * k_shift_6r) >> 4;
		M21 = ((M21 >> 6) * k_shift_6r) >> 4;
		M22 = ((M22 >> 6) * k_shift_6r) >> 4;
		M30 = ((M30 >> 6) * k_shift_6r) >> 4;
		M31 = ((M31 >> 6) * k_shift_6r) >> 4;
		M32 = ((M32 >> 6) * k_shift_6r) >> 4;
	}
	
	public void div(Fixed d) {
		// Общее число для 6 округленное как ">>6"
		int d_shift_6r = d.data >> 6;
		
		// If 0 <= d.data < 64 then d_shift_6r is 0 and the integer division throws
		// ArithmeticException. An element of 512 or more in magnitude overflows when shifted left
		// by 6.
		M00 = ((M00 << 6) / d_shift_6r) << 4;
		M01 = ((M01 << 6) / d_shift_6r) << 4;
		M02 = ((M02 << 6) / d_shift_6r) << 4;
		M10 = ((M10 << 6) / d_shift_6r) << 4;
		M11 = ((M11 << 6) / d_shift_6r) << 4;
		M12 = ((M12 << 6) / d_shift_6r) << 4;
		M20 = ((M20 << 6) / d_shift_6r) << 4;
		M21 = ((M21 << 6) / d_shift_6r) << 4;
		M22 = ((M22 << 6) / d_shift_6r) << 4;
		M30 = ((M30 << 6) / d_shift_6r) << 4;
		M31 = ((M31 << 6) / d_shift_6r) << 4;
		M32 = ((M32 << 6) / d_shift_6r) << 4;
	}
	
	/**
	 * Shifts all twelve elements, used to change the format of a whole copy.
	 */
	private void shiffle_left(int shiffle) {
		M00 <<= shiffle; M01 <<= shiffle; M02 <<= shiffle; 
		M10 <<= shiffle; M11 <<= shiffle; M12 <<= shiffle; 
		M20 <<= shiffle; M21 <<= shiffle; M22 <<= shiffle;
		M30 <<= shiffle; M31 <<= shiffle; M32 <<= shiffle;
	}
	
	private void shiffle_right(int shiffle) {
		M00 >>= shiffle; M01 >>= shiffle; M02 >>= shiffle; 
		M10 >>= shiffle; M11 >>= shiffle; M12 >>= shiffle; 
		M20 >>= shiffle; M21 >>= shiffle; M22 >>= shiffle;
		M30 >>= shiffle; M31 >>= shiffle; M32 >>= shiffle;
	}
	
	/**
	 * The rotate variants leave row 3 alone, so the translation keeps 16 fraction bits while the
	 * 3x3 part changes format.
	 */
	private void shiffle_rotate_left(int shiffle) {
		M00 <<= shiffle; M01 <<= shiffle; M02 <<= shiffle; 
		M10 <<= shiffle; M11 <<= shiffle; M12 <<= shiffle; 
		M20 <<= shiffle; M21 <<= shiffle; M22 <<= shiffle;
	}
	
	private void shiffle_rotate_right(int shiffle) {
		M00 >>= shiffle; M01 >>= shiffle; M02 >>= shiffle; 
		M10 >>= shiffle; M11 >>= shiffle; M12 >>= shiffle; 
		M20 >>= shiffle; M21 >>= shiffle; M22 >>= shiffle;
	}

	public void add(Matrix4X3 m) {
		// Element-wise sum of the raw values. The sum overflows silently if the real result
		// reaches 32768.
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
	
	/**
	 * Makes this = this·m. The other overload works on copies, so this can be one of its own
	 * operands.
	 */
	public void postMultiply(Matrix4X3 m) {
		postMultiply(this, m);
	}
	
	public void postMultiply(Matrix4X3 m1, Matrix4X3 m2) {
		// The copies are needed because this may be m1 or m2, and the loop writes to this while it
		// still reads both.
		Matrix4X3 m3 = new Matrix4X3(m1);
		Matrix4X3 m4 = new Matrix4X3(m2);
		
		// All of m1 and the 3x3 part of m2 drop to 10 fraction bits, so each product has 20 and
		// the >>4 returns to 16. For identity elements, 1024 * 1024 >> 4 = 65536.
		m3.shiffle_right(SHIFFLE - 10);
		m4.shiffle_rotate_right(SHIFFLE - 10);
		
		M00 = (m3.M00 * m4.M00 + m3.M01 * m4.M10 + m3.M02 * m4.M20) >> 4;
		M01 = (m3.M00 * m4.M01 + m3.M01 * m4.M11 + m3.M02 * m4.M21) >> 4;
		M02 = (m3.M00 * m4.M02 + m3.M01 * m4.M12 + m3.M02 * m4.M22) >> 4;
		M10 = (m3.M10 * m4.M00 + m3.M11 * m4.M10 + m3.M12 * m4.M20) >> 4;
		M11 = (m3.M10 * m4.M01 + m3.M11 * m4.M11 + m3.M12 * m4.M21) >> 4;
		M12 = (m3.M10 * m4.M02 + m3.M11 * m4.M12 + m3.M12 * m4.M22) >> 4;
		M20 = (m3.M20 * m4.M00 + m3.M21 * m4.M10 + m3.M22 * m4.M20) >> 4;
		M21 = (m3.M20 * m4.M01 + m3.M21 * m4.M11 + m3.M22 * m4.M21) >> 4;
		M22 = (m3.M20 * m4.M02 + m3.M21 * m4.M12 + m3.M22 * m4.M22) >> 4;
		// m1's translation row goes through m2's 3x3 part, and then m2's translation is added
		// unshifted in 16.16. The result maps v·m1 and then ·m2.
		M30 = ((m3.M30 * m4.M00 + m3.M31 * m4.M10 + m3.M32 * m4.M20) >> 4) + m4.M30;
		M31 = ((m3.M30 * m4.M01 + m3.M31 * m4.M11 + m3.M32 * m4.M21) >> 4) + m4.M31;
		M32 = ((m3.M30 * m4.M02 + m3.M31 * m4.M12 + m3.M32 * m4.M22) >> 4) + m4.M32;
	}
	
	public void postRotateScale(Fixed sx, Fixed sy, Fixed sz) {
		// Общее число для 6, с округлением по формуле ">>6"
		int sx_shift_6r = sx.data >> 6;
		int sy_shift_6r = sy.data >> 6;
		int sz_shift_6r = sz.data >> 6;
 		
		M00 = ((M00 >> 6) * sx_shift_6r) >> 4; M01 = ((M01 >> 6) * sx_shift_6r) >> 4; M02 = ((M02 >> 6) * sx_shift_6r) >> 4;
		M10 = ((M10 >> 6) * sy_shift_6r) >> 4; M11 = ((M11 >> 6) * sy_shift_6r) >> 4; M12 = ((M12 >> 6) * sy_shift_6r) >> 4;
		M20 = ((M20 >> 6) * sz_shift_6r) >> 4; M21 = ((M21 >> 6) * sz_shift_6r) >> 4; M22 = ((M22 >> 6) * sz_shift_6r) >> 4;	
	}
	
	public void postRotateScale(Vector3DEx v) {
		// Хранение коэффициента масштабирования
		// с точностью 6
		int sx_shift_6r = v.x << 10;
		int sy_shift_6r = v.y << 10;
		int sz_shift_6r = v.z << 10;
		
		M00 = ((M00 >> 6) * sx_shift_6r) >> 4; M01 = ((M01 >> 6) * sx_shift_6r) >> 4; M02 = ((M02 >> 6) * sx_shift_6r) >> 4;
		M10 = ((M10 >> 6) * sy_shift_6r) >> 4; M11 = ((M11 >> 6) * sy_shift_6r) >> 4; M12 = ((M12 >> 6) * sy_shift_6r) >> 4;
		M20 = ((M20 >> 6) * sz_shift_6r) >> 4; M21 = ((M21 >> 6) * sz_shift_6r) >> 4; M22 = ((M22 >> 6) * sz_shift_6r) >> 4;
	}
	
	public void postScale(Fixed sx, Fixed sy, Fixed sz, Fixed sw) {
		// Общее число для 6, с округлением по формуле ">>6"
		int sx_shift_6r = sx.data >> 6;
		int sy_shift_6r = sy.data >> 6;
		int sz_shift_6r = sz.data >> 6;
		int sw_shift_6r = sw.data >> 6;
 		
		M00 = ((M00 >> 6) * sx_shift_6r) >> 4; M01 = ((M01 >> 6) * sx_shift_6r) >> 4; M02 = ((M02 >> 6) * sx_shift_6r) >> 4;
		M10 = ((M10 >> 6) * sy_shift_6r) >> 4; M11 = ((M11 >> 6) * sy_shift_6r) >> 4; M12 = ((M12 >> 6) * sy_shift_6r) >> 4;
		M20 = ((M20 >> 6) * sz_shift_6r) >> 4; M21 = ((M21 >> 6) * sz_shift_6r) >> 4; M22 = ((M22 >> 6) * sz_shift_6r) >> 4;
		M30 = ((M30 >> 6) * sw_shift_6r) >> 4; M31 = ((M31 >> 6) * sw_shift_6r) >> 4; M32 = ((M32 >> 6) * sw_shift_6r) >> 4;
	}
	
	public void transpose() {
		// Swaps the 3x3 part across its diagonal, using locals so that no element is overwritten
		// before it is read. The translation is cleared.
		int _M00 = M00; int _M01 = M10; int _M02 = M20;
		int _M10 = M01; int _M11 = M11; int _M12 = M21;
		int _M20 = M02; int _M21 = M12; int _M22 = M22;
		
		M00 = _M00; M01 = _M01; M02 = _M02;
		M10 = _M10; M11 = _M11; M12 = _M12;
		M20 = _M20; M21 = _M21; M22 = _M22;
		M30 = 0;  	M31 = 0;    M32 = 0;
	}
	
	public void transform(Vector3DEx v_dest, Vector3DEx v_src) {
		// Кеширование "v_src" в 6 формате с округлением по формуле ">>6"
		int x_shr6 = v_src.x >> 6; 
		int y_shr6 = v_src.y >> 6; 
		int z_shr6 = v_src.z >> 6;
		
		// Операции с числами в 6 формате дают число в формате 12, 
		// поэтому округляем их как "1 << 4" для приведения формата обратно в 16.
		v_dest.x = (x_shr6 * (M00 >> 6) + y_shr6 * (M10 >> 6) + z_shr6 * (M20 >> 6) >> 4) + M30;
		v_dest.y = (x_shr6 * (M01 >> 6) + y_shr6 * (M11 >> 6) + z_shr6 * (M21 >> 6) >> 4) + M31;
		v_dest.z = (x_shr6 * (M02 >> 6) + y_shr6 * (M12 >> 6) + z_shr6 * (M22 >> 6) >> 4) + M32;
	}
	
	public void transform(Vector3DEx[] va, Vector3DEx[]vb, int num_vertices, boolean is_div_z) {
		// Преобразуем в сжатый вариант для экономии скорости.	
		Matrix4X3 m = new Matrix4X3(this);		
		// Only the 3x3 part is reduced to 10 fraction bits. This matches the >>6 that the
		// single-vector transform does on each element.
		m.shiffle_rotate_right(6);
		
		if (is_div_z) {
			// The translation is raised to 20 fraction bits so that it can be added straight to
			// the 10-by-10-bit products before scaling.
			m.M30 <<= 4; m.M31 <<= 4; m.M32 <<= 4;
			
			for (int i = 0; i < num_vertices; i++) {	
				Vector3DEx v_dest = va[i];
				Vector3DEx v_src  = vb[i];
				
				// Кеширование "v_src" в 6 формате с округлением по формуле ">>6"
				int x_shr6 = v_src.x >> 6; 
				int y_shr6 = v_src.y >> 6; 
				int z_shr6 = v_src.z >> 6;
				
				// Вычисление формата 8_8 не округляем в отличии от ">>4"
				int xr = (x_shr6 * m.M00 + y_shr6 * m.M10 + z_shr6 * m.M20 + m.M30) << 2;
				int yr = (x_shr6 * m.M01 + y_shr6 * m.M11 + z_shr6 * m.M21 + m.M31) << 2;         
				// A zr of 0, reached by any z below 1/1024 in magnitude, makes the division throw.
				// An x or y of 512 or more overflows the << 2.
				int zr = (x_shr6 * m.M02 + y_shr6 * m.M12 + z_shr6 * m.M22 + m.M32) >> 10;
				
				v_dest.x = (xr / zr) << 4;
				v_dest.y = (yr / zr) << 4;
				// zr has 10 fraction bits, so << 6 stores z back in 16.16, with its low bits lost.
				v_dest.z = (zr) << 6;
			}
		} else {
			for (int i = 0; i < num_vertices; i++) {	
				Vector3DEx v_dest = va[i];
				Vector3DEx v_src  = vb[i];
				
				// Кеширование "v_src" в 6 формате с округлением по формуле ">>6"
				int x_shr6 = v_src.x >> 6; 
				int y_shr6 = v_src.y >> 6; 
				int z_shr6 = v_src.z >> 6;
				
				// Операции с числами в 6 формате дают число в формате 12, 
				// поэтому округляем их как "1 << 4" для приведения формата обратно в 16.
				v_dest.x = (x_shr6 * m.M00 + y_shr6 * m.M10 + z_shr6 * m.M20 >> 4) + m.M30;
				v_dest.y = (x_shr6 * m.M01 + y_shr6 * m.M11 + z_shr6 * m.M21 >> 4) + m.M31;
				v_dest.z = (x_shr6 * m.M02 + y_shr6 * m.M12 + z_shr6 * m.M22 >> 4) + m.M32;
			}	
		}
	}
	
	/**
	 * Same two paths as the array-pair overload. Each vector's x, y and z are the source and the
	 * results go to its tx, ty and tz, so the input survives.
	 */
	public void transform(Vector3DEx[] mv, int num_vertices, boolean is_div_z) {
		// Преобразуем в сжатый вариант для экономии скорости.
		Matrix4X3 m = new Matrix4X3(this);		
		m.shiffle_rotate_right(6);
		
		if (is_div_z) {
			m.M30 <<= 4; m.M31 <<= 4; m.M32 <<= 4;
			
			for (int i = 0; i < num_vertices; i++) {	
				Vector3DEx v = mv[i];
				
				// Кеширование "v" в 6 формате с округлением по формуле ">>6"
				int x_shr6 = v.x >> 6; 
				int y_shr6 = v.y >> 6; 
				int z_shr6 = v.z >> 6;
				
				// Вычисление формата 8_8 не округляем в отличии от ">>4"
				int xr = (x_shr6 * m.M00 + y_shr6 * m.M10 + z_shr6 * m.M20 + m.M30) << 2;
				int yr = (x_shr6 * m.M01 + y_shr6 * m.M11 + z_shr6 * m.M21 + m.M31) << 2;         
				int zr = (x_shr6 * m.M02 + y_shr6 * m.M12 + z_shr6 * m.M22 + m.M32) >> 10;
				
				v.tx = (xr / zr) << 4;
				v.ty = (yr / zr) << 4;
				v.tz = (zr) << 6;
			}
		} else {
			for (int i = 0; i < num_vertices; i++) {	
				Vector3DEx v  = mv[i];
				
				// Кеширование "v" в 6 формате с округлением по формуле ">>6"
				int x_shr6 = v.x >> 6; 
				int y_shr6 = v.y >> 6; 
				int z_shr6 = v.z >> 6;
				
				// Операции с числами в 6 формате дают число в формате 12, 
				// поэтому округляем их как "1 << 4" для приведения формата обратно в 16.
				v.tx = (x_shr6 * m.M00 + y_shr6 * m.M10 + z_shr6 * m.M20 >> 4) + m.M30;
				v.ty = (x_shr6 * m.M01 + y_shr6 * m.M11 + z_shr6 * m.M21 >> 4) + m.M31;
				v.tz = (x_shr6 * m.M02 + y_shr6 * m.M12 + z_shr6 * m.M22 >> 4) + m.M32;
			}	
		}
	}
	
	// Point transform
	public void transform(Int_Vector3D v_dest, Int_Vector3D v_src) {
		// Integer coordinates times 16.16 elements give 16.16. The translation is added before
		// >>16, which floors to an integer. A coordinate of 32768 with a 1.0 element overflows.
		int xr = (v_src.x * M00 + v_src.y * M10 + v_src.z * M20 + M30) >> 16;
		int yr = (v_src.x * M01 + v_src.y * M11 + v_src.z * M21 + M31) >> 16;		
		int zr = (v_src.x * M02 + v_src.y * M12 + v_src.z * M22 + M32) >> 16;
		
		v_dest.x = xr; v_dest.y = yr; v_dest.z = zr;
	}
	
	// Same as above but for arrays of points
	public void transform(Int_Vector3D[] va, Int_Vector3D[] vb, int num_vertices, boolean is_div_z) {
		// Each point's components are read into locals first, so va and vb may hold the same
		// objects.
		if(is_div_z) {
			for(int i = 0; i < num_vertices; i++) {
				int x = vb[i].x;
				int y = vb[i].y;
				int z = vb[i].z;
				
				int xr = (x * M00 + y * M10 + z * M20 + M30) >> 16;
				int yr = (x * M01 + y * M11 + z * M21 + M31) >> 16;
				int zr = (x * M02 + y * M12 + z * M22 + M32) >> 16;
				
				// Integer division truncates toward zero. Any point whose transformed z floors to
				// 0 throws ArithmeticException.
				va[i].x = xr / zr; 
				va[i].y = yr / zr;				
				va[i].z = zr;
			}
		} else {
			for(int i = 0; i < num_vertices; i++) {
				int x = vb[i].x;
				int y = vb[i].y;					
				int z = vb[i].z;
				
				va[i].x = (x * M00 + y * M10 + z * M20 + M30) >> 16;
				va[i].y = (x * M01 + y * M11 + z * M21 + M31) >> 16;
				va[i].z = (x * M02 + y * M12 + z * M22 + M32) >> 16;								
			}	
		}
	}
	
	// ******************************************************************
	public void print()
	{
		Fixed fixed = new Fixed();

		System.out.println("-----------------------------------------------------");
		System.out.println(" Matrix4X3 as fixed point print ");
		System.out.println("  ");

		// Each group is one column: the three multipliers of one output component, followed by its
		// translation.
		fixed.data = M00; fixed.print();
		fixed.data = M10; fixed.print();
		fixed.data = M20; fixed.print();
		fixed.data = M30; fixed.print();
		System.out.println("  ");
		
		fixed.data = M01; fixed.print();
		fixed.data = M11; fixed.print();
		fixed.data = M21; fixed.print();
		fixed.data = M31; fixed.print();
		System.out.println("  ");
		
		fixed.data = M02; fixed.print();
		fixed.data = M12; fixed.print();
		fixed.data = M22; fixed.print();
		fixed.data = M32; fixed.print();
		System.out.println("  ");
						
		System.out.println("----------------------------------------------------");
	}

}
