/*
 * Drives the running demo through MicroEmulator. press, hold and command inject input through the
 * emulator's DisplayAccess, and waitFor polls the lcdui Display until the expected screen is
 * current. The render loop's state is read back from the canvas's game renderer, partly by
 * reflection. Tests run in name order and share one MIDlet, so each test that starts a game
 * records it in canvas, and leaveCanvas returns to the list before the next test.
 */
package engine3d.lib.main;

import static org.junit.Assert.*;

import engine3d.lib.Emulator;
import engine3d.lib.math.Camera;
import engine3d.lib.render.main.Attributes;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The demo as a user drives it in MicroEmulator: keys and commands go through the emulator's
 * display. Exit runs last, since it ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UIDemoMidletTest
{
    /**
     * FIRE and LEFT are negative key codes; the others are the character codes of '1', '3', '7'
     * and '9'.
     */
    private static final int FIRE = -5, LEFT = -3, KEY_1 = 49, KEY_3 = 51, KEY_7 = 55, KEY_9 = 57;

    private CanvasDemo canvas;

    @BeforeClass
    public static void startEmulator() throws Exception
    {
        Emulator.start();
        // Every test assumes the list is showing when it starts.
        waitFor(UIDemoList.class);
    }

    @After
    public void leaveCanvas() throws Exception
    {
        if (canvas == null)
            return;
        // Tests that never opened a game return above. The canvas is stopped first, and Back is
        // sent only while the canvas is still current, since a test such as job2 has already left
        // it.
        canvas.stop();
        if (display().getCurrent() == canvas)
            command(Command.BACK);
    }

    private static DisplayAccess display()
    {
        // This is the emulator's display access for the running MIDlet, through which keys and
        // commands arrive as if from the device.
        return MIDletBridge.getMIDletAccess(UIDemoMidlet.instance).getDisplayAccess();
    }

    private static Displayable waitFor(Class type) throws Exception
    {
        // Polls up to 200 times at 20 ms intervals, about 4 s, then fails naming the class.
        for (int i = 0; i < 200; i++) {
            Displayable d = Display.getDisplay(UIDemoMidlet.instance).getCurrent();
            if (type.isInstance(d))
                return d;
            Thread.sleep(20);
        }
        fail("the display never showed a " + type.getName());
        return null;
    }

    /**
     * Presses and releases a key: the canvas sees it in exactly one frame, since it reads its keys
     * under its own lock.
     */
    private static void press(int keyCode)
    {
        Object current = display().getCurrent();
        // When the current screen is not a canvas, a fresh object is locked instead; no other
        // thread holds it, so the press and release simply run in order.
        synchronized (current instanceof CanvasDemo ? current : new Object()) {
            display().keyPressed(keyCode);
            display().keyReleased(keyCode);
        }
    }

    /** Holds a key down for many frames and returns how often the attr bits changed meanwhile. */
    private static int hold(CanvasDemo canvas, int keyCode, int bits) throws Exception
    {
        // Samples the masked bits 30 times about 10 ms apart, roughly 300 ms, counting each sample
        // that differs from the one before.
        int changes = 0, last = attr(canvas) & bits;
        display().keyPressed(keyCode);
        for (int i = 0; i < 30; i++, Thread.sleep(10)) {
            if ((attr(canvas) & bits) != last)
                changes++;
            last = attr(canvas) & bits;
        }
        display().keyReleased(keyCode);
        return changes;
    }

    private static void command(int type) throws Exception
    {
        // The label is empty because a listener such as LabelDemo's looks only at the command
        // type.
        display().commandAction(new Command("", type, 1), display().getCurrent());
    }

    private CanvasDemo newGame() throws Exception
    {
        ((List) waitFor(UIDemoList.class)).setSelectedIndex(0, true);
        press(FIRE);
        canvas = (CanvasDemo) waitFor(CanvasDemo.class);
        return canvas;
    }

    private static int attr(CanvasDemo canvas) throws Exception
    {
        // Reflection reads the mode and flag bits that Attributes keeps in attr, on the renderer
        // the game uses.
        Field attr = Attributes.class.getDeclaredField("attr");
        attr.setAccessible(true);
        return attr.getInt(canvas.game.rnd);
    }

    private static int distance(Camera cam)
    {
        return cam.pos.distance(cam.target);
    }

    /** Presses a key, waits for the frame that moves the camera and returns its distance. */
    private static int pressAndWait(Camera cam, int keyCode) throws Exception
    {
        int x = cam.pos.x, y = cam.pos.y, z = cam.pos.z;
        press(keyCode);
        // Waits up to 200 × 10 ms for any coordinate of the camera position to change, then 50 ms
        // more so the frame that moved it can finish before the distance is read.
        for (int i = 0; i < 200 && cam.pos.x == x && cam.pos.y == y && cam.pos.z == z; i++)
            Thread.sleep(10);
        Thread.sleep(50);
        assertFalse(cam.pos.x == x && cam.pos.y == y && cam.pos.z == z);
        return distance(cam);
    }

    @Test
    public void job1_startShowsTheList() throws Exception
    {
        List list = (List) waitFor(UIDemoList.class);
        assertEquals("Cube Demo 3D", list.getTitle());
        assertEquals(2, list.size());
        assertEquals("New Game", list.getString(0));
        assertEquals("About", list.getString(1));
    }

    @Test
    public void job2_newGameRendersTheLitCubeWithItsCaptionAndBackReturns() throws Exception
    {
        CanvasDemo canvas = newGame();
        // Six cube faces of two triangles each give 12 polygons.
        assertEquals(12, canvas.game.rnd.ObjList.Array[0].polygonBuffer.num_polygons);
        Image shot = Image.createImage(canvas.getWidth(), canvas.getHeight());
        // Only the top 116 rows of each frame are read.
        int[] px = new int[shot.getWidth() * 116];
        int coloured = 0, caption = 0;
        // the caption shows once the first second has been counted
        for (int frame = 0; frame < 150 && caption <= 10; frame++) {
            Thread.sleep(20);
            canvas.paint(shot.getGraphics());
            shot.getRGB(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), 116);
            // Both counts restart each frame. The asserts therefore judge the last frame painted:
            // the first with more than 10 caption pixels, or else the 150th.
            coloured = caption = 0;
            for (int i = 0; i < px.length; i++) {
                int r = (px[i] >> 16) & 0xff, g = (px[i] >> 8) & 0xff, b = px[i] & 0xff;
                // A pixel counts as coloured when its channels differ, which grey and white pixels
                // never do.
                if (r != g || g != b)
                    coloured++;
                // Caption pixels are dark ones, with a channel sum under 100, in the top 12 rows.
                if (i < shot.getWidth() * 12 && r + g + b < 100)
                    caption++;
            }
        }
        assertTrue("the lit cube is drawn", coloured > 500);
        assertTrue("the fps caption is drawn", caption > 10);

        command(Command.BACK);
        assertSame(UIDemoList.instance, waitFor(UIDemoList.class));
        // The render thread is read from CanvasDemo's mThread field and given up to 2 s to end
        // after Back.
        Field field = CanvasDemo.class.getDeclaredField("mThread");
        field.setAccessible(true);
        Thread renderLoop = (Thread) field.get(canvas);
        renderLoop.join(2000);
        assertFalse("the render loop ends on Back", renderLoop.isAlive());
    }

    @Test
    public void job3_arrowsOrbitTheCameraAndGameAGameBMoveIt() throws Exception
    {
        Camera cam = newGame().game.rnd.cam;
        int start = distance(cam);

        // An orbit keeps the distance to the target within 1000 raw; key 1 then brings the camera
        // 15000 raw closer, and key 3 takes it back out.
        assertEquals(start, pressAndWait(cam, LEFT), 1000);
        assertEquals(start - 15000, pressAndWait(cam, KEY_1), 1000);
        assertEquals(start, pressAndWait(cam, KEY_3), 1000);
    }

    @Test
    public void job4_fireChangesTheRenderModeOncePerPress() throws Exception
    {
        CanvasDemo canvas = newGame();
        assertEquals(Attributes.IS_TEXTURED_MODE, attr(canvas) & Attributes.IS_TEXTURED_MODE);
        int modes = Attributes.IS_TEXTURED_MODE | Attributes.IS_POINTS_MODE | Attributes.IS_WIRE_MODE
                | Attributes.IS_FILL_MODE;
        // points may show for a moment on the way to wire
        assertTrue("held, it changes the mode once", hold(canvas, FIRE, modes) <= 2);
        // After the release, waits up to 2 s for wire mode to appear.
        for (int i = 0; i < 200 && (attr(canvas) & Attributes.IS_WIRE_MODE) == 0; i++)
            Thread.sleep(10);
        // points mode switches straight on to wire
        assertEquals(0, attr(canvas) & (Attributes.IS_TEXTURED_MODE | Attributes.IS_POINTS_MODE));
        assertEquals(Attributes.IS_WIRE_MODE, attr(canvas) & Attributes.IS_WIRE_MODE);
    }

    @Test
    public void job5_gameCTogglesTheBackFaceFlagOncePerPressAndGameDSetsTheTestFlag() throws Exception
    {
        CanvasDemo canvas = newGame();
        boolean culling = canvas.game.rnd.GetCullingMode();
        // Held across 30 samples, the back-face bit must change exactly once, and GetCullingMode
        // then reports the opposite state.
        assertEquals("held, it toggles once", 1, hold(canvas, KEY_7, Attributes.IS_BACKFACES_REMOVAL));
        assertEquals(!culling, canvas.game.rnd.GetCullingMode());

        press(KEY_9);
        // Waits up to 2 s for the render loop to take in the key.
        for (int i = 0; i < 200 && (attr(canvas) & Attributes.IS_TEST) == 0; i++)
            Thread.sleep(10);
        assertEquals(Attributes.IS_TEST, attr(canvas) & Attributes.IS_TEST);
    }

    @Test
    public void job6_aboutOpensItsScreenAndBackReturns() throws Exception
    {
        ((List) waitFor(UIDemoList.class)).setSelectedIndex(1, true);
        // With About, index 1, selected, FIRE opens its form.
        press(FIRE);
        waitFor(LabelDemo.class);
        command(Command.BACK);
        assertSame(UIDemoList.instance, waitFor(UIDemoList.class));
    }

    @Test
    public void job7_exitEndsTheMidlet() throws Exception
    {
        waitFor(UIDemoList.class);
        command(Command.EXIT);
        // Polls for up to 2 s until the bridge holds no context for the MIDlet, which the final
        // assert requires.
        for (int i = 0; i < 200 && MIDletBridge.getMIDletContext(UIDemoMidlet.instance) != null; i++)
            Thread.sleep(10);
        assertNull(MIDletBridge.getMIDletContext(UIDemoMidlet.instance));
    }
}
