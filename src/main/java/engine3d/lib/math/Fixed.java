/*
 * Represents a signed 16.16 fixed-point number in one int, data = value × 65536, so 1.5 is stored
 * as 98304. Instance methods change this and return it for chaining; static methods with a Fixed
 * result leave their arguments untouched and build a new Fixed through Fixed(0, raw), and the void
 * statics write into res. Products and quotients pre-shift their operands so intermediates stay in
 * 32 bits, trading low bits of precision for range.
 */
package engine3d.lib.math;

/** Fixed-point number with 16 integer bits and 16 fraction bits. */
public class Fixed  {
    public static int MIN_SPECIAL_01 = 0x00000040;
    public static int MIN_SPECIAL_02 = 0x00000400;
    public static int MAX_VALUE_SIGNED = 0x7FFFFFFF;

    /**
     * Raw value in 1/65536 units; public, so callers such as the loader write it directly.
     */
    public int data;

    /**
     * Initialize zero fixed.
     */
    public Fixed()
    {
        this.data = 0;
    }

    /**
     * Initialize fixed with (integer) integer.
     */
    public Fixed(int a)
    {
        this.data = a << 16;
    }

    /**
     * Initialize fixed with integer part and fractional part.
     */
    public Fixed(int a, int b)
    {
        // b is raw fraction units (1/65536), unlike setf, which takes millionths; Fixed(0, 32768)
        // is 0.5.
        this.data = (a << 16) + b;
    }

    /**
     * Initialize fixed with (Fixed).
     */
    public Fixed(Fixed f)
    {
        this.data = f.data;
    }

    public Fixed add(int a) {
        this.data += (a << 16);
        return this;
    }

    public Fixed sub(int a) {
        this.data -= (a << 16);
        return this;
    }

    /**
     * The int factor is not fixed-point, so the raw value is scaled directly with no shift.
     */
    public Fixed mul(int a) {
        this.data *= a;
        return this;
    }

    public Fixed div(int a) {
        this.data /= a;
        return this;
    }

    public Fixed add(Fixed f) {
        this.data += f.data;
        return this;
    }

    public Fixed sub(Fixed f) {
        this.data -= f.data;
        return this;
    }

    public Fixed mul(Fixed f) {
        // Each operand loses 6 low bits and the product 4 more, 16 in total: 2.0 × 3.0 gives 2048
        // × 3072 = 6291456, then 393216 = 6.0.
        this.data = ( (this.data >> 6) * (f.data >> 6) ) >> 4;
        return this;
    }

    public Fixed div(Fixed f) {
        // Net shift is 6 + 6 + 4 = 16: 1.0 / 2.0 gives 4194304 / 2048 = 2048, then 32768 = 0.5.
        // The dividend must stay below 512 in magnitude for the left shift to fit, and a divisor
        // whose raw magnitude is under 64 shifts to 0 and throws ArithmeticException.
        this.data = ( (this.data << 6) / (f.data >> 6) ) << 4;
        return this;
    }

    public Fixed inc() { this.add(1); return this; }
    public Fixed dec() { this.sub(1); return this; }

    public Fixed inc_post() { Fixed a = new Fixed(this); this.add(1); return a; }
    public Fixed dec_post() { Fixed a = new Fixed(this); this.sub(1); return a; }

    public Fixed rcp() {
        return set( Fixed.One().div(this) );
    }

    public Fixed inv() {
        // Negates the value as 0 − this.
        return set( Fixed.Zero().sub(this) );
    }

    public Fixed sqrt() {
        this.data = Util.sqrt(this.data) << 8;
        return this;
    }

    /**
     * Convert fixed to integer with rounding.
     * @return result
     */
    public int Int()
    {
        // Adds one half before the arithmetic shift, so 1.5 gives 2 and −1.5 gives −1: halves
        // round toward positive infinity.
        return (this.data + 0x00008000) >> 16;
    }

    /**
     * Calculate the integer part.
     * @return result
     */
    public int integer()
    {
        return this.data >> 16;
    }

    /**
     * Calculate the fractional part.
     * @return result
     */
    public int remainder()
    {
        return this.data & 0x0000FFFF;
    }

    /**
     * Calculate the fractional part scaled to roughly millionths.
     * @return result
     */
    public int remainderf()
    {
        // Multiplies the 16-bit fraction by 15, so 0.5 (32768) prints as 491520, close to but
        // below 500000.
        return 0x0000000F * (this.data & 0x0000FFFF);
    }

    public Fixed set(int a)
    {
        this.data = a << 16;
        return this;
    }

    public Fixed set(int a, int b)
    {
        this.data = (a << 16) + b;
        return this;
    }

    public Fixed set(Fixed f)
    {
        this.data = f.data;
        return this;
    }

    /**
     * Initialize fixed with integer part and fractional part in millionths.
     */
    public Fixed setf(int a, int b)
    {
        // Converts millionths to 1/65536 units as b × 1024 / 15625, the reduced form of
        // 65536/1000000: b = 500000 gives 512000000 / 15625 = 32768 = 0.5.
        this.data = (a << 16) + ( ((b << 10) / (0x00003D09)) );
        return this;
    }

    public Fixed print()
    {
        if( this.data >= 0 )
        {
            System.out.println( " Fixed Print: integer = " + integer() + " remainderf = " + remainderf() );
        }
        else
        {
            // Prints the magnitude of a negative value so integer and remainderf are not read from
            // two's-complement bits.
            Fixed f = new Fixed( Fixed.inv(this) );
            System.out.println( " Fixed Print: integer = - " + f.integer() + " remainderf = " + f.remainderf() );
        }
        return this;
    }

    public Fixed sin()
    {
        // For 90.0 the argument is (5898240 >> 7) / 45 = 1024; the Util result is shifted left 4
        // into data.
        int deg = (this.data >> 7) / 45;
        this.data = ( Util.sin(deg) << 4 );
        return this;
    }

    public Fixed cos()
    {
        int deg = (this.data >> 7) / 45;
        this.data = ( Util.cos(deg) << 4 );
        return this;
    }

    public Fixed tan()
    {
        // Uses the static sin and cos, which return new objects, so this is only overwritten after
        // both have read the original angle.
        this.data = sin(this).div( cos(this) ).data;
        return this;
    }

    // * * * STATIC FUNCTIONS * * *

    public static Fixed add(Fixed f, int a)
    {
        // Fixed(a, raw) computes (a << 16) + raw, which is the sum of f and a.
        return new Fixed(a, f.data);
    }

    public static Fixed sub(Fixed f, int a)
    {
        return new Fixed(0, f.data - (a << 16));
    }

    public static Fixed mul(Fixed f, int a)
    {
        return new Fixed(0, f.data * a);
    }

    public static Fixed div(Fixed f, int a)
    {
        return new Fixed(0, f.data / a);
    }

    public static Fixed add(Fixed left, Fixed right)
    {
        return new Fixed(0, left.data + right.data);
    }

    public static Fixed sub(Fixed left, Fixed right)
    {
        return new Fixed(0, left.data - right.data);
    }

    public static Fixed mul(Fixed left, Fixed right)
    {
        // Same 6 + 6 + 4 shift scheme as the instance mul, so the same precision loss applies.
        return new Fixed(0, (left.data >> 6) * (right.data >> 6) >> 4);
    }

    public static Fixed div(Fixed left, Fixed right)
    {
        return new Fixed(0, (left.data << 6) / (right.data >> 6) << 4);
    }

    public static Fixed Zero() {
        return new Fixed(0);
    }

    public static Fixed One() {
        return new Fixed(1);
    }

    public static Fixed rcp(Fixed f) {
        return new Fixed( Fixed.One().div(f) );
    }

    public static Fixed inv(Fixed f) {
        return new Fixed( Fixed.Zero().sub(f) );
    }

    public static Fixed sqrt(Fixed f) {
        return new Fixed(0, (Util.sqrt(f.data) << 8) );
    }

    public static Fixed sin(Fixed f)
    {
        int deg = (f.data >> 7) / 45;
        return new Fixed(0, ( Util.sin(deg) << 4 ) );
    }

    public static Fixed cos(Fixed f)
    {
        int deg = (f.data >> 7) / 45;
        return new Fixed(0, ( Util.cos(deg) << 4 ) );
    }

    public static Fixed tan(Fixed f)
    {
        return new Fixed(Fixed.sin(f).div( Fixed.cos(f) ));
    }

    public static void mul(Fixed res, Fixed f, int a)
    {
        res.data = f.data * a;
    }//mul

    public static void mul(Fixed res, Fixed left, Fixed right)
    {
        res.data = ( (left.data >> 6) * (right.data >> 6) ) >> 4;
    }//mul

    public static void div(Fixed res, Fixed f, int a)
    {
        res.data = f.data / a;
    }//div

    public static void div(Fixed res, Fixed left, Fixed right)
    {
        res.data = ( (left.data << 6) / (right.data >> 6) ) << 4;
    }//div

}
