/*
 * Renders Test.run1 into a white 128×80 image and checks where dark pixels land, one row band at a
 * time.
 */
package engine3d.lib.swap;

import static org.junit.Assert.*;

import engine3d.lib.Emulator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DotProductTimingTest
{
    /**
     * Counts pixels whose low byte (the blue channel) is below 128, in rows fromRow up to but not
     * including toRow of a 128-wide buffer.
     */
    private static int darkPixels(int[] px, int fromRow, int toRow)
    {
        int n = 0;
        for (int i = fromRow * 128; i < toRow * 128; i++)
            if ((px[i] & 0xff) < 128)
                n++;
        return n;
    }

    @org.junit.Test
    public void run1DrawsBothTimesOnTheirOwnLines()
    {
        Emulator.start();
        Image image = Image.createImage(128, 80);
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 128, 80);
        Test.run1(g); // this package's Test, not JUnit's

        int[] px = new int[128 * 80];
        image.getRGB(px, 0, 128, 0, 0, 128, 80);
        // The top 32 rows must stay pure background.
        assertEquals(0, darkPixels(px, 0, 32));
        assertTrue(darkPixels(px, 32, 48) > 20);
        assertTrue(darkPixels(px, 48, 64) > 20);
    }
}
