package engine3d.lib.main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** This example demonstrates how a List widget can be used to navigate
between several demo applications. */
public class UIDemoList extends List
{
    private static final String[] demoNames = {
            "New Game", "About" };

    /**
     * Must stay index-aligned with demoNames. A class that cannot be loaded is stored as null, and
     * choosing it shows the error alert instead of failing here.
     */
    private static final Class[] demoClasses = {
            getClass("engine3d.lib.main.CanvasDemo"),
            getClass("engine3d.lib.main.LabelDemo" )};

    /** Loads a class by name, or returns null if it is not found */
    private static Class getClass(String className) {
        // Temp var
        Class requestedClass = null;
        try {
            requestedClass = Class.forName(className);
        }
        catch (ClassNotFoundException e) {
        }

        return requestedClass;
    }

    private Displayable currentDemo;

    // instance used by the demos to return to this list
    public static Displayable instance = null;

    public UIDemoList()
    {
        // With IMPLICIT, picking an entry fires the list's select command, which reaches the else
        // branch of the handler.
        super("Cube Demo 3D", Choice.IMPLICIT, demoNames, null);

        this.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                UIDemoList.this.this_commandPerformed(c, d);
            }
        });

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Set last. CanvasDemo's Back command returns here through this field.
        instance = this;
    }//UIDemoList

    private void jbInit() throws Exception
    {
        this.addCommand(new Command("Exit", Command.EXIT, 1));
    }//jbInit

    //CommandListener(s)
    public void this_commandPerformed(Command c, Displayable d)
    {
        if (c.getCommandType() == Command.EXIT) {
            currentDemo = null; // remove reference to let GC free the memory
            UIDemoMidlet.quitApp();
        }
        else {
            int selectedIndex = this.getSelectedIndex();

            try {
                // Each selection builds a new instance. For CanvasDemo that also starts a new
                // render thread.
                currentDemo = (Displayable) demoClasses[selectedIndex].newInstance();
                Display.getDisplay(UIDemoMidlet.instance).setCurrent(currentDemo);
            }
            catch (Exception e) {
                Alert a = new Alert("Error");
                a.setString("Failed to load demo: " + this.getString(selectedIndex));
                // The alert disappears after 2000 ms and the list is shown again.
                a.setTimeout(2000);
                Display.getDisplay(UIDemoMidlet.instance).setCurrent(a);
            }
        }
    }

}//UIDemoList
