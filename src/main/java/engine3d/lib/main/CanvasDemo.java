/*
 * Runs a GameCanvas demo: the constructor sets up the Game engine for this canvas, registers a
 * Back command and starts a thread that executes run(). run() loops until stop() sets
 * isTerminated, each pass polling key states to steer game.rnd's camera or toggle render options,
 * rendering into the canvas's off-screen Graphics, drawing an fps caption and flushing. Back ends
 * the loop and shows UIDemoList.instance.
 */
package engine3d.lib.main;

import engine3d.lib.game.Game;
import engine3d.lib.math.Fixed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CanvasDemo extends GameCanvas implements Runnable
{
    // "Game Engine"
    public Game game = new Game();

    // temp var
    private int keyCode = KEY_NUM6;

    private Thread mThread;
    /**
     * The only exit condition of run(); stop() sets it and nothing shown clears it, so the thread
     * ends after its current frame and this canvas cannot be restarted.
     */
    private boolean isTerminated = false; // thread activated if false
    private boolean isBLOCKED = false;

    public static String IMAGE_SOURCE = "/engine3d/lib/data/ivanIcon.png";

    private Image image;

    public CanvasDemo()
    {
        // suppress key events, keys are polled
        super(true);

        // init game engine with screen number 0
        game.init(this, 0);

        this.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                CanvasDemo.this.this_commandPerformed(c, d);
            }
        });

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // start thread
        mThread = new Thread(this);
        // Started last, after game.init and jbInit, so run() never sees an engine that is not yet
        // set up.
        mThread.start();
    }

    private void jbInit() throws Exception
    {
        this.addCommand(new Command("Back", Command.BACK, 1));

        try {
            image = Image.createImage(CanvasDemo.IMAGE_SOURCE);
        }
        catch (IOException e) {
            System.out.println( e.getMessage() );
            image = null;
        }
    }

    public void this_commandPerformed(Command c, Displayable d)
    {
        if (c.getCommandType() == Command.BACK) {
            stop();
            Display.getDisplay(UIDemoMidlet.instance).setCurrent(UIDemoList.instance);
        }
    }

    public void run()
    {
        //Get screen param's
        int screen_W = getWidth();
        int screen_H = getHeight();

        // calculate fps
        int fpsCount = 0;
        long timeStart = System.currentTimeMillis();

        String t = "";
        String s = " fps = ";
        String s_clear = "          ";

        // camera move step
        final int MOVE_STEP = 15000;

        // MOVE_STEP is raw fraction units, so the step is 15000/65536, about 0.23 of a unit;
        // fixed_inv is its negation, letting GAME_B move back by the same amount.
        Fixed fixed = new Fixed(0, MOVE_STEP);
        Fixed fixed_inv = new Fixed(fixed);
        fixed_inv.inv();

        Graphics g = getGraphics();

        // FIRE and GAME_C act once per press, not once per frame held
        int lastKeyState = 0;

        while (false == isTerminated) {
            // get fps
            if (0 == fpsCount) timeStart = System.currentTimeMillis();

            int keyState = this.getKeyStates();
            // Bits set this frame but not last frame: holding FIRE for three frames gives
            // keyPressed with FIRE only on the first, so the render mode changes once.
            int keyPressed = keyState & ~lastKeyState;
            lastKeyState = keyState;

            //
            // camera control
            //
            if ((keyState & LEFT_PRESSED) != 0x00)
                game.rnd.cam.TurnLeft(false, true);

            else if ((keyState & RIGHT_PRESSED) != 0x00)
                game.rnd.cam.TurnRight(false, true);

            // Turn pairs are independent, so a diagonal turns on both axes; within a pair LEFT
            // beats RIGHT and UP beats DOWN.
            if ((keyState & UP_PRESSED) != 0x00)
                game.rnd.cam.TurnUp(false, true);

            else if ((keyState & DOWN_PRESSED) != 0x00)
                game.rnd.cam.TurnDown(false, true);

            // At most one action runs per frame, in this order of priority, so FIRE pressed
            // together with GAME_A skips the move.
            if( (keyPressed & FIRE_PRESSED) != 0x00 )
                game.rnd.changeRenderMode();

            else if( (keyState & GAME_A_PRESSED) != 0x00 )
                game.rnd.cam.Move(false, true, fixed);

            else if( (keyState & GAME_B_PRESSED) != 0x00 )
                game.rnd.cam.Move(false, true, fixed_inv);

            else if( (keyPressed & GAME_C_PRESSED) != 0x00 )
                game.rnd.SetCullingMode( !game.rnd.GetCullingMode() );

            else if( (keyState & GAME_D_PRESSED) != 0x00 )
                game.rnd.SetTestMode();

            // render cube
            game.rnd.render(g);

            // Frames are counted until a second has passed; the frame that crosses it publishes
            // the count and resets it to 0, and the next pass restarts timeStart.
            if ( (System.currentTimeMillis() - timeStart) < 1000)
                fpsCount++;
            else {
                t = s + fpsCount;
                fpsCount = 0;
            }

            // fps caption on the screen
            g.setColor(0);
            // Drawn after render so the caption sits on top of the scene; before the first full
            // second t is empty.
            g.drawString(t, 0, 0, 0);

            flushGraphics();
        }

    }//run

    public void stop()
    {
        isTerminated = true;
    }

    /**
     * Calls System.gc delay times without sleeping; zero or negative delay does nothing.
     */
    public void delay(int delay)
    {
        for(int i = 0; i < delay; i++) {
            System.gc();
        }
    }

}//CanvasDemo
