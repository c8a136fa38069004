/*
 * Runs the software rasterizers, which write into an int pixel buffer, and the Graphics-based wire
 * and hardware-fill drawers over a six-vertex buffer and one- or two-polygon index buffers. draw
 * and drawn count the non-zero pixels of a fresh buffer, and drawnOnGraphics counts the non-white
 * pixels of an emulator Image. assertCulls requires the front winding to draw and the reversed
 * winding to draw nothing. The perspective tests also sample fixed pixels in each half of the
 * triangle and feed in a triangle that lies on a single row.
 */
package engine3d.lib.render.rasterization;

import static org.junit.Assert.*;

import engine3d.lib.Emulator;
import engine3d.lib.container.PolygonBuffer;
import engine3d.lib.container.Vertex3DBuffer;
import engine3d.lib.math.Polygon;
import engine3d.lib.math.Vector3DEx;
import engine3d.lib.render.rasterization.triangle.common.TriangleRasterizationOptimize;
import engine3d.lib.render.rasterization.triangle.optimized.RasterizationManager;
import engine3d.lib.render.rasterization.triangle.simple.Fill;
import engine3d.lib.render.rasterization.triangle.simple.TriangleRasterization;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Every rasterizer on one triangle at (10,10) (50,30) (10,50) of a 64x64 buffer, split at row 30
 * into an upper and a lower half whose left edge is column 10: drawn when it faces the viewer,
 * skipped when its winding is reversed, where the method culls.
 */
public class RasterizerTest
{
    private static final int SIZE = 64;

    /**
     * One rasterizer call writing into buffer; each test wraps a method in a lambda.
     */
    interface Draw
    {
        void draw(int[] buffer, Vertex3DBuffer va, PolygonBuffer ia);
    }

    /**
     * The same, for drawers that paint through an lcdui Graphics.
     */
    interface DrawOnGraphics
    {
        void draw(Graphics g, Vertex3DBuffer va, PolygonBuffer ia);
    }

    /**
     * The texture is one colour, 0x00ff8040, which is non-zero so every texel it supplies shows as
     * drawn.
     */
    private static int[] texture()
    {
        int[] texture = new int[SIZE * SIZE];
        for (int i = 0; i < texture.length; i++)
            texture[i] = 0x00ff8040;
        return texture;
    }

    /**
     * Vertices carry 16.16 coordinates at depth 1. The t-coordinates the rasterizers read are
     * copied from them, and light is full, 255, on every channel.
     */
    private static Vertex3DBuffer vertices()
    {
        Vertex3DBuffer va = new Vertex3DBuffer();
        // the last three lie on one row
        int[][] xy = {{10, 10}, {50, 30}, {10, 50}, {10, 20}, {30, 20}, {50, 20}};
        for (int i = 0; i < xy.length; i++) {
            Vector3DEx v = new Vector3DEx(xy[i][0] << 16, xy[i][1] << 16, 1 << 16);
            v.tx = v.x;
            v.ty = v.y;
            v.tz = v.z;
            v.tr = v.tg = v.tb = 255;
            va.add(v);
        }
        // The buffer is locked before any rasterizer reads it.
        va.Lock();
        return va;
    }

    private static PolygonBuffer triangle(boolean front)
    {
        PolygonBuffer ia = new PolygonBuffer();
        // 0,1,2 is the winding drawn as a front face here; 0,2,1 reverses it.
        ia.add(front ? new Polygon(0, 1, 2, 0) : new Polygon(0, 2, 1, 0));
        ia.Lock();
        return ia;
    }

    private static int[] draw(Draw method, PolygonBuffer ia)
    {
        // A fresh zeroed buffer, so any non-zero pixel was written by the method.
        int[] buffer = new int[SIZE * SIZE];
        method.draw(buffer, vertices(), ia);
        return buffer;
    }

    private static int drawn(Draw method, PolygonBuffer ia)
    {
        int[] buffer = draw(method, ia);
        int n = 0;
        for (int i = 0; i < buffer.length; i++)
            if (buffer[i] != 0)
                n++;
        return n;
    }

    private static int drawn(Draw method, boolean front)
    {
        return drawn(method, triangle(front));
    }

    private static int drawnOnGraphics(DrawOnGraphics method, boolean front)
    {
        // lcdui Image needs the emulator running; start returns at once after its first call.
        Emulator.start();
        Image image = Image.createImage(SIZE, SIZE);
        Graphics g = image.getGraphics();
        // White background and black pen, so any non-white pixel was drawn.
        g.setColor(0xffffff);
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(0);
        method.draw(g, vertices(), triangle(front));
        int[] px = new int[SIZE * SIZE];
        image.getRGB(px, 0, SIZE, 0, 0, SIZE, SIZE);
        int n = 0;
        for (int i = 0; i < px.length; i++)
            if ((px[i] & 0xffffff) != 0xffffff)
                n++;
        return n;
    }

    private static void assertCulls(String name, Draw method)
    {
        // The triangle covers about 800 pixels (half of 40 × 40), so 300 leaves room for edge
        // rules.
        assertTrue(name + " draws the front face", drawn(method, true) > 300);
        assertEquals(name + " skips the back face", 0, drawn(method, false));
    }

    private static RasterizationManager optimized(int[] buffer)
    {
        return new RasterizationManager(buffer, SIZE, SIZE, SIZE, SIZE, 0);
    }

    private static TriangleRasterizationOptimize common(int[] buffer)
    {
        return new TriangleRasterizationOptimize(buffer, SIZE, SIZE, SIZE, SIZE, 0);
    }

    @Test
    public void simpleRasterizersFillTheTriangle()
    {
        // FillNoClip and noClip take the three corners as plain ints; here (10,10), (50,10) and
        // (10,50), also about 800 pixels.
        assertTrue(drawn((buffer, va, ia) -> new TriangleRasterization(buffer, SIZE, SIZE, SIZE, SIZE, 0xff)
                .FillNoClip(10, 10, 50, 10, 10, 50), true) > 300);
        assertTrue(drawn((buffer, va, ia) -> new Fill(buffer, SIZE, SIZE, SIZE, SIZE, 0xff)
                .noClip(10, 10, 50, 10, 10, 50), true) > 300);
    }

    @Test
    public void commonRasterizersCullBackFaces()
    {
        final int[] t = texture();
        assertCulls("perspectiveCorrectNoClip", (b, va, ia) -> common(b).perspectiveCorrectNoClip(t, va, ia));
        assertCulls("affineNoClipOptimize", (b, va, ia) -> common(b).affineNoClipOptimize(t, va, ia));
        assertCulls("perspectiveCorrectNoClipOptimize", (b, va, ia) -> common(b).perspectiveCorrectNoClipOptimize(t, va, ia));
        assertCulls("perspectiveCorrectBilinearNoClipOptimize", (b, va, ia) -> common(b).perspectiveCorrectBilinearNoClipOptimize(t, va, ia));
        assertCulls("perspectiveCorrectGouraudNoClipOptimize", (b, va, ia) -> common(b).perspectiveCorrectGouraudNoClipOptimize(t, va, ia));
    }

    @Test
    public void optimizedRasterizersCullBackFaces()
    {
        final int[] t = texture();
        assertCulls("Fill", (b, va, ia) -> optimized(b).fill.noClip(va, ia));
        assertCulls("Affine", (b, va, ia) -> optimized(b).affine.noClip(t, va, ia));
        assertCulls("PerspectivePerfect", (b, va, ia) -> optimized(b).perspectivePerfect.noClip(t, va, ia));
        assertCulls("PerspectivePerfect bilinear", (b, va, ia) -> optimized(b).perspectivePerfect.bilinearNoClip(t, va, ia));
        assertCulls("PerspectivePerfect Gouraud", (b, va, ia) -> optimized(b).perspectivePerfect.gouraudNoClip(t, va, ia));
    }

    @Test
    public void graphicsRasterizersCullBackFacesWhereAsked()
    {
        RasterizationManager m = optimized(new int[SIZE * SIZE]);
        final Vertex3DBuffer normals = new Vertex3DBuffer(); // one lit colour, black
        normals.add(new Vector3DEx());
        normals.Lock();
        // wire.culling skips the reversed winding while wire.draw outlines it anyway; an outline
        // only needs more than 50 pixels.
        assertTrue(drawnOnGraphics((g, va, ia) -> m.wire.culling(g, va, ia), true) > 50);
        assertEquals(0, drawnOnGraphics((g, va, ia) -> m.wire.culling(g, va, ia), false));
        assertTrue(drawnOnGraphics((g, va, ia) -> m.wire.draw(g, va, ia), false) > 50);

        // The boolean passed to fillHardware.draw turns culling on: true hides the reversed
        // triangle, and false fills it.
        assertTrue(drawnOnGraphics((g, va, ia) -> m.fillHardware.draw(g, va, ia, true), true) > 300);
        assertEquals(0, drawnOnGraphics((g, va, ia) -> m.fillHardware.draw(g, va, ia, true), false));
        assertTrue(drawnOnGraphics((g, va, ia) -> m.fillHardware.draw(g, va, ia, false), false) > 300);
        // fillHardware.culling also takes the normals buffer, and it drops the reversed winding
        // just as draw with true does.
        assertTrue(drawnOnGraphics((g, va, ia) -> m.fillHardware.culling(g, va, normals, ia), true) > 300);
        assertEquals(0, drawnOnGraphics((g, va, ia) -> m.fillHardware.culling(g, va, normals, ia), false));
    }

    /** The perspective-correct methods, each with its name, all reading texture t. */
    private static Object[][] perspective(final int[] t)
    {
        // Order matters: the bilinear methods sit at indices 2 and 5, which the bilinear test
        // picks out.
        return new Object[][] {
            {"perspectiveCorrectNoClip", (Draw) (b, va, ia) -> common(b).perspectiveCorrectNoClip(t, va, ia)},
            {"perspectiveCorrectNoClipOptimize", (Draw) (b, va, ia) -> common(b).perspectiveCorrectNoClipOptimize(t, va, ia)},
            {"perspectiveCorrectBilinearNoClipOptimize", (Draw) (b, va, ia) -> common(b).perspectiveCorrectBilinearNoClipOptimize(t, va, ia)},
            {"perspectiveCorrectGouraudNoClipOptimize", (Draw) (b, va, ia) -> common(b).perspectiveCorrectGouraudNoClipOptimize(t, va, ia)},
            {"PerspectivePerfect", (Draw) (b, va, ia) -> optimized(b).perspectivePerfect.noClip(t, va, ia)},
            {"PerspectivePerfect bilinear", (Draw) (b, va, ia) -> optimized(b).perspectivePerfect.bilinearNoClip(t, va, ia)},
            {"PerspectivePerfect Gouraud", (Draw) (b, va, ia) -> optimized(b).perspectivePerfect.gouraudNoClip(t, va, ia)},
        };
    }

    @Test
    public void theLowerHalfStartsInTheColumnOfItsLeftEdge()
    {
        Object[][] methods = perspective(texture());
        for (int i = 0; i < methods.length; i++) {
            int[] buffer = draw((Draw) methods[i][1], triangle(true));
            // Column 10 is the left edge in both halves, with row 20 in the upper half and row 40
            // in the lower, so a missed first column in either half fails here.
            assertTrue(methods[i][0] + " upper half", buffer[20 * SIZE + 10] != 0);
            assertTrue(methods[i][0] + " lower half", buffer[40 * SIZE + 10] != 0);
        }
    }

    @Test
    public void bilinearFilteringOnAWholeTexelGivesThatTexel()
    {
        int[] t = texture();
        t[0] = 0x00204060; // every u and v is 0, so texel 0 alone is sampled
        Object[][] methods = perspective(t);
        // i takes 2 and then 5, the two bilinear entries.
        for (int i = 2; i <= 5; i += 3) {
            int[] buffer = draw((Draw) methods[i][1], triangle(true));
            // Traced: at row 20 the upper half spans columns 10 to 30, and at row 40 the lower
            // half spans 10 to 30, so (20,20) and (12,40) are both inside.
            assertEquals(methods[i][0] + " upper half", 0x204060, buffer[20 * SIZE + 20]);
            assertEquals(methods[i][0] + " lower half", 0x204060, buffer[40 * SIZE + 12]);
        }
    }

    @Test
    public void aPolygonOnOneRowIsSkippedAndTheRestAreDrawn()
    {
        PolygonBuffer ia = new PolygonBuffer();
        // Vertices 3, 4 and 5 all lie on row 20, so this polygon has no height. It comes first, so
        // the count shows whether the triangle after it is still drawn.
        ia.add(new Polygon(3, 4, 5, 0));
        ia.add(new Polygon(0, 1, 2, 0));
        ia.Lock();
        Object[][] methods = perspective(texture());
        for (int i = 0; i < methods.length; i++)
            assertTrue((String) methods[i][0], drawn((Draw) methods[i][1], ia) > 300);

        int[] buffer = new int[SIZE * SIZE];
        // Five-argument vertices: x, y and z are raw, with u and v zero, and all three lie on row
        // 20.
        Vector3DEx v0 = new Vector3DEx(10, 20, 1 << 10, 0, 0), v1 = new Vector3DEx(30, 20, 1 << 10, 0, 0);
        Vector3DEx v2 = new Vector3DEx(50, 20, 1 << 10, 0, 0);
        TriangleRasterization simple = new TriangleRasterization(buffer, SIZE, SIZE, SIZE, SIZE, 0xff);
        // These calls have no assert: each must return without throwing on the flat triangle.
        simple.FillNoClip(10, 20, 30, 20, 50, 20);
        simple.affineNoClip(v0, v1, v2, texture());
        simple.perspectiveCorrectNoClip(v0, v1, v2, texture());
        new Fill(buffer, SIZE, SIZE, SIZE, SIZE, 0xff).noClip(10, 20, 30, 20, 50, 20);
    }
}
