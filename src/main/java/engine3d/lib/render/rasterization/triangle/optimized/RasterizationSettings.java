/*
 * Holds the target pixel buffer, its width and height, the clip sizes and a colour, shared by the
 * subclasses that draw into it.
 */
package engine3d.lib.render.rasterization.triangle.optimized;

public class RasterizationSettings {

    public  int screen_buffer[] = null;

    public int WidthScreenBuffer = 0;
    public int HeightScreenBuffer = 0;

    public int ClipWidthScreenBuffer = 0;
    public int ClipHeightScreenBuffer = 0;

    /**
     * This becomes true on the first call with a non-null buffer and nothing here resets it.
     */
    public boolean IsActivated = false;
    public int color = 0;

    public RasterizationSettings() {

    }

    public RasterizationSettings(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
        if (null != buffer) {
            this.screen_buffer = buffer;

            this.WidthScreenBuffer = width;
            this.HeightScreenBuffer = height;

            this.ClipWidthScreenBuffer = ClipX;
            this.ClipHeightScreenBuffer = ClipY;

            this.color = color;

            IsActivated = true;
        }

    }


    /**
     * A null buffer is ignored entirely, leaving every field, IsActivated included, at its
     * previous value; the six-argument constructor applies the same rule.
     */
    public void setParameters(int[] buffer, int width, int height, int ClipX, int ClipY, int color) {
        if (null != buffer) {
            this.screen_buffer = buffer;

            this.WidthScreenBuffer = width;
            this.HeightScreenBuffer = height;

            this.ClipWidthScreenBuffer = ClipX;
            this.ClipHeightScreenBuffer = ClipY;

            this.color = color;

            IsActivated = true;


        }
    }
}
