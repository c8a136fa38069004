/*
 * Holds a color as four 16.16 fixed-point channels. An 8-bit value v is stored as v << 16, and the
 * integer part of each channel is the byte that getRGB and getRGBA pack back out. Packed ints put
 * red in the low byte, then green, then blue, with alpha in the top byte. add, sub, scale,
 * modulate and lerp all change this object's own fields, and unit wraps the color channels back
 * into byte range.
 */
package engine3d.lib.math;

// create class for fixed point color math
public class fRGBA {

    public int r = 0;
    public int g = 0;
    public int b = 0;
    public int a = 0;

    public fRGBA (){
    }

    public fRGBA (fRGBA c){
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;
    }

    public fRGBA (int r_, int g_, int b_){
        r = r_ << 16;
        g = g_ << 16;
        b = b_ << 16;
    }

    public fRGBA (int r_, int g_, int b_, int a_){
        r = r_ << 16;
        g = g_ << 16;
        b = b_ << 16;
        a = a_ << 16;
    }

    public fRGBA (Fixed r_, Fixed g_, Fixed b_, Fixed a_){
        r = r_.data;
        g = g_.data;
        b = b_.data;
        a = a_.data;
    }

    /**
     * Each byte is moved into bits 16-23, so 0xFF102030 gives r = 48.0, g = 32.0, b = 16.0 and a =
     * 255.0. The unsigned shift on alpha stops a top byte of 0x80 or more from turning negative.
     */
    public fRGBA (int color){
        r = (color & 0x000000FF) << 16;
        g = (color & 0x0000FF00) << 8 ;
        b = (color & 0x00FF0000) ;
        a = (color & 0xFF000000) >>> 8;
    }

    public void zero (){
        r = g = b = a = 0;
    }

    public void set (fRGBA c){
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;
    }

    /**
     * Alpha keeps its previous value here, as it does in the three-argument Fixed set and in
     * setRGB.
     */
    public void set (int r_, int g_, int b_){
        r = r_ << 16;
        g = g_ << 16;
        b = b_ << 16;
    }

    public void set (Fixed r_, Fixed g_, Fixed b_){
        r = r_.data;
        g = g_.data;
        b = b_.data;
    }

    public void set (int r_, int g_, int b_, int a_){
        r = r_ << 16;
        g = g_ << 16;
        b = b_ << 16;
        a = a_ << 16;
    }

    public void set (int color){
        r = (color & 0x000000FF) << 16;
        g = (color & 0x0000FF00) << 8 ;
        b = (color & 0x00FF0000) ;
        a = (color & 0xFF000000) >>> 8;
    }

    public void setRGB (int color){
        r = (color & 0x000000FF) << 16;
        g = (color & 0x0000FF00) << 8 ;
        b = (color & 0x00FF0000) ;
    }

    /**
     * Keeps the integer byte and the fraction, wrapping rather than clamping: 256.0 becomes 0.0
     * and -1.0 (0xFFFF0000) becomes 255.0. Alpha is not touched.
     */
    public void unit (){
        r &= 0x00FFFFFF;
        g &= 0x00FFFFFF;
        b &= 0x00FFFFFF;
    }

    /**
     * Only bits 16-23 of each channel are read, so the fraction is dropped and a channel of 256.0
     * packs as 0.
     */
    public int getRGB (){
        return (b & 0x00FF0000) |
                ((g & 0x00FF0000) >> 8) |
                ((r & 0x00FF0000) >> 16);
    }

    public int getRGBA (){
        return ((a & 0x00FF0000) << 8 ) | (b & 0x00FF0000) |
                ((g & 0x00FF0000) >> 8) |
                ((r & 0x00FF0000) >> 16);
    }

    public void add (fRGBA c){
        r += c.r;
        g += c.g;
        b += c.b;
        a += c.a;
    }

    public void sub (fRGBA c){
        r -= c.r;
        g -= c.g;
        b -= c.b;
        a -= c.a;
    }

    public void scale (Fixed s){

        // Both factors are shifted right by 6 before the multiply, so the 32-bit product holds 12
        // fewer bits, at the cost of the lowest 6 fraction bits of each.
        int k_shr6 = s.data >> 6; // 10.6.16
        r = ((r >> 6) * k_shr6) << 4; // R*S
        g = ((g >> 6) * k_shr6) << 4; // G*S
        b = ((b >> 6) * k_shr6) << 4; // B*S
        a = ((a >> 6) * k_shr6) << 4; // A*S
    }

    public void scale (int s){
        r *= s; // R*S
        g *= s; // G*S
        b *= s; // B*S
        a *= s; // A*S
    }

    public void modulate (int r_ , int g_ , int b_){
        // The shift divides by 256 for a byte-sized factor. For 255.0 times 255, the raw product
        // 0xFE010000 is negative as a signed int, and >>> reads it unsigned to give 0x00FE0100,
        // about 254.0.
        r = (r * r_) >>> 8; // R*S
        g = (g * g_) >>> 8; // G*S
        b = (b * b_) >>> 8; // B*S
    }

    public void modulate (Fixed r_, Fixed g_, Fixed b_){
        // Dropping 8 fraction bits from each operand leaves a 16.16 product: 128.0 times 0.5 is
        // 32768 * 128 = 4194304, which is 64.0. The real product must stay below 32768 or the int
        // overflows.
        r = ((r >> 8) * (r_.data >> 8)); // R*S
        g = ((g >> 8) * (g_.data >> 8)); // G*S
        b = ((b >> 8) * (b_.data >> 8)); // B*S
    }

    public void modulate (int r_ , int g_ , int b_ , int a_){
        // Prints the current channels to standard output before they are modulated.
        print();
        r = (r * r_) >>> 8; // R*S
        g = (g * g_) >>> 8; // G*S
        b = (b * b_) >>> 8; // B*S
        a = (a * a_) >>> 8; // A*S
    }

    public void modulate (Fixed r_, Fixed g_, Fixed b_, Fixed a_){
        r = ((r >> 8) * (r_.data >> 8)); // R*S
        g = ((g >> 8) * (g_.data >> 8)); // G*S
        b = ((b >> 8) * (b_.data >> 8)); // B*S
        a = ((a >> 8) * (a_.data >> 8)); // A*S
    }

    public void modulate (fRGBA c){
        r = ((r >> 8) * (c.r >> 8)); // R*S
        g = ((g >> 8) * (c.g >> 8)); // G*S
        b = ((b >> 8) * (c.b >> 8)); // B*S
        a = ((a >> 8) * (c.a >> 8)); // A*S
    }

    public void modulate (fRGBA c1, fRGBA c2){
        // The result depends only on c1 and c2, and this object's previous channels are
        // overwritten.
        r = ((c1.r >> 8) * (c2.r >> 8)); // R*S
        g = ((c1.g >> 8) * (c2.g >> 8)); // G*S
        b = ((c1.b >> 8) * (c2.b >> 8)); // B*S
        a = ((c1.a >> 8) * (c2.a >> 8)); // A*S
    }

    public void lerp (fRGBA c, int s){
        // With an integer s, only 0 (keep this color) and 1 (take c) land on the endpoints. Other
        // values move past them.
        r += (c.r-r) * s;
        g += (c.g-g) * s;
        b += (c.b-b) * s;
        a += (c.a-a) * s;
    }

    public void lerp (fRGBA c, Fixed s){
        int k_shr6 = s.data >> 6; // 10.6.16
        // Subtraction binds before >>, so the channel difference is shifted and then scaled as in
        // scale(Fixed).
        r += ((c.r-r >> 6) * k_shr6) << 4; // R*S
        g += ((c.g-g >> 6) * k_shr6) << 4; // G*S
        b += ((c.b-b >> 6) * k_shr6) << 4; // B*S
        a += ((c.a-a >> 6) * k_shr6) << 4; // A*S
    }

    public void print(){
        System.out.println("  ");
        System.out.println(" fRGBA ");
        System.out.print(" r = " +(r >> 16));
        System.out.print(" g = " +(g >> 16));
        System.out.println(" b = " +(b >> 16));
        System.out.println(" a = " +(a >> 16));
        System.out.println("  ");
    }

    public void print(int r_, int g_, int b_, int a_){
        System.out.println("  ");
        System.out.println(" fRGBA ");
        System.out.print(" r = " +(r_));
        System.out.print(" g = " +(g_));
        System.out.println(" b = " +(b_));
        System.out.println(" a = " +(a_));
        System.out.println("  ");
    }

    /** Prints a 16.16 fixed point number */
    public void Fixed16X16Print(int data) {
        // A negative value is negated first and printed with a leading "- ", so both parts show as
        // magnitudes.
        if (data >= 0)
            System.out.println(" Fixed16X16 Print: integer = " + (data >> 16) + " remainderf = " + ((data & 0xFFFF) * 15));
        else{
            System.out.println(" Fixed16X16 Print: integer = " + "- " + (-data >> 16) + " remainderf = " + ((-data & 0xFFFF) * 15));
        }
    }

}
