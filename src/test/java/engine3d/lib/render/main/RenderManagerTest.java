/*
 * Builds a fresh Game before each test and renders its scene onto a white 128×128 Image, counting
 * each non-white colour. The tests step through the mode cycle, check per-face shading in fill
 * mode, and add a second object to check near-plane culling.
 */
package engine3d.lib.render.main;

import static org.junit.Assert.*;

import engine3d.lib.Emulator;
import engine3d.lib.game.Game;
import engine3d.lib.game.Object3D;
import engine3d.lib.math.Vector3DEx;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demo's cube rendered the way CanvasDemo does it, into an lcdui Image whose pixels are read.
 */
public class RenderManagerTest
{
    private Game game;
    private Image image;

    @BeforeClass
    public static void startEmulator()
    {
        Emulator.start();
    }

    @Before
    public void buildGame()
    {
        game = new Game();
        game.init(null, 0);
        image = Image.createImage(128, 128);
    }

    /** Renders one frame on white and returns the count of each colour other than white. */
    private Hashtable render()
    {
        Graphics g = image.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 128, 128);
        // The drawing colour is black, which wire mode is then seen to use.
        g.setColor(0);
        game.rnd.render(g);

        int[] px = new int[128 * 128];
        image.getRGB(px, 0, 128, 0, 0, 128, 128);
        Hashtable colours = new Hashtable();
        for (int i = 0; i < px.length; i++) {
            // The alpha byte is masked off so only RGB is counted.
            Integer c = new Integer(px[i] & 0xffffff);
            if (c.intValue() == 0xffffff)
                continue;
            Integer n = (Integer) colours.get(c);
            colours.put(c, new Integer(n == null ? 1 : n.intValue() + 1));
        }
        return colours;
    }

    private int mode()
    {
        return game.rnd.attr & (Attributes.IS_POINTS_MODE | Attributes.IS_WIRE_MODE
                | Attributes.IS_FILL_MODE | Attributes.IS_TEXTURED_MODE);
    }

    @Test
    public void eachModeDrawsTheCubeAndTheCycleRunsTexturedPointsWireFill()
    {
        assertEquals(Attributes.IS_TEXTURED_MODE, mode());
        // every vertex is lit past full, so the whole cube shows the texel at full light
        Hashtable textured = render();
        assertEquals("textured, fully lit cube", 1, textured.size());
        // More than 2000 pixels share that single colour.
        assertTrue(((Integer) textured.elements().nextElement()).intValue() > 2000);

        game.rnd.changeRenderMode();
        assertEquals(Attributes.IS_POINTS_MODE, mode());
        // Rendering once in points mode also moves the mode on to wire, as the next assert shows.
        assertTrue("points mode draws nothing", render().isEmpty());
        assertEquals(Attributes.IS_WIRE_MODE, mode());

        Hashtable wire = render();
        assertEquals(1, wire.size());
        // Colour 0 is the black set before rendering.
        assertTrue("wire edges in the drawing colour", ((Integer) wire.get(new Integer(0))).intValue() > 100);

        game.rnd.changeRenderMode();
        assertEquals(Attributes.IS_FILL_MODE, mode());
        // Fill draws something; its shades are checked in the next test.
        assertFalse(render().isEmpty());

        game.rnd.changeRenderMode();
        // A third change closes the cycle, back at textured.
        assertEquals(Attributes.IS_TEXTURED_MODE, mode());
    }

    @Test
    public void fillModeShadesEachVisibleFaceByItsOwnNormal()
    {
        game.rnd.SetFillMode();
        Hashtable colours = render();
        // up, right and front face the camera at (1,1,1); each shows in its own shade
        assertEquals(3, colours.size());
    }

    @Test
    public void cullingCheckCullsAnObjectBehindTheNearPlaneOnly()
    {
        Object3D behind = new Object3D();
        // One vertex at the object's origin, placed at (2,2,2) with radius 0.5, lies beyond the
        // camera at (1,1,1) as seen from the target.
        behind.addToVList(new Vector3DEx(0, 0, 0));
        behind.setPosition(2 << 16, 2 << 16, 2 << 16);
        behind.max_radius.set(0, 32768);
        // The renderer is unlocked to add the object and locked again before culling runs.
        game.rnd.UnLock();
        game.rnd.add(behind);
        game.rnd.Lock();
        assertEquals(2, game.rnd.ObjList.num_objects);

        game.rnd.Culling_Check();
        Object3D cube = game.rnd.ObjList.Array[0];
        // The cube in front keeps its culled bit clear, while the object behind gets both the
        // near-plane bit and the general culled bit.
        assertEquals(0, cube.state & Attributes.IS_CULLED);
        assertEquals(Attributes.IS_CULLED_NEAR_PLANE, behind.state & Attributes.IS_CULLED_NEAR_PLANE);
        assertEquals(Attributes.IS_CULLED, behind.state & Attributes.IS_CULLED);
    }
}
