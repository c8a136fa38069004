package engine3d.lib.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The demo MIDlet: shows the list of demos on start. The list and the demos reach the display
 * through the static instance.
 */
public class UIDemoMidlet extends MIDlet
{
    // the running MIDlet
    public static UIDemoMidlet instance = null;

    public UIDemoMidlet()
    {
        instance = this;
    }

    public void startApp()
    {
        Display.getDisplay(this).setCurrent(new UIDemoList());
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public static void quitApp()
    {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

}//UIDemoMidlet
