package engine3d.lib;

import org.microemu.app.Headless;

/**
 * Starts MicroEmulator headless once per test JVM with the demo MIDlet; lcdui classes need it.
 */
public class Emulator
{
    private static boolean started = false;

    public static synchronized void start()
    {
        if (started)
            return;
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "engine3d.lib.main.UIDemoMidlet"});
        started = true;
    }
}
