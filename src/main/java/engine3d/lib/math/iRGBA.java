/*
 * Holds a color as four plain integer channels, normally 0-255, packed with red in the low byte
 * and alpha in the top byte. modulate divides the color products by 256 and leaves alpha
 * unchanged.
 */
package engine3d.lib.math;

// create class for integer color math
public class iRGBA {

    public int r = 0;
    public int g = 0;
    public int b = 0;
    public int a = 0;

    public iRGBA (){
    }

    public iRGBA (iRGBA c){
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;
    }

    public iRGBA (int r_, int g_, int b_, int a_){
        r = r_;
        g = g_;
        b = b_;
        a = a_;
    }

    public void set (iRGBA c){
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;
    }

    public void set (int r_, int g_, int b_, int a_){
        r = r_;
        g = g_;
        b = b_;
        a = a_;
    }

    public void modulate (iRGBA c){
        // 255 times 255 shifted by 8 gives 254, so full intensity loses one step.
        r = (r * c.r) >> 8; // R*S
        g = (g * c.g) >> 8; // G*S
        b = (b * c.b) >> 8; // B*S
    }

    public void modulate (int r_ , int g_ , int b_){
        r = (r * r_) >> 8; // R*S
        g = (g * g_) >> 8; // G*S
        b = (b * b_) >> 8; // B*S
    }

    public void modulate (iRGBA c1, iRGBA c2){
        r = (c1.r * c2.r) >> 8; // R*S
        g = (c1.g * c2.g) >> 8; // G*S
        b = (c1.b * c2.b) >> 8; // B*S
    }

    public void unit (){
        // Keeps only the low byte, wrapping instead of clamping: 256 becomes 0 and -1 becomes 255.
        r &= 0x000000FF;
        g &= 0x000000FF;
        b &= 0x000000FF;
    }

    public void setRGB (int color){
        r = (color & 0x000000FF);
        g = (color & 0x0000FF00) >> 8 ;
        b = (color & 0x00FF0000) >> 16;
    }

    public void setRGBA (int color){
        r = (color & 0x000000FF);
        g = (color & 0x0000FF00) >> 8 ;
        b = (color & 0x00FF0000) >> 16;
        a = (color & 0xFF000000) >> 24;
    }

    public int getRGB (){
        // Channels are not masked here, so a value outside 0-255 spills into the neighbouring
        // byte. getRGBSafe masks each channel to 8 bits first.
        return (b << 16) | (g << 8) | r;
    }

    public int getRGBA (){
        return (a << 24) | (b << 16) | (g << 8) | r;
    }

    public int getRGBSafe (){
        return ((b & 0xFF) << 16) | ((g & 0xFF) << 8) | (r & 0xFF);
    }

    public int getRGBASafe (){
        return (a << 24) | ((b & 0xFF) << 16) | ((g & 0xFF) << 8) | (r & 0xFF);
    }
}
