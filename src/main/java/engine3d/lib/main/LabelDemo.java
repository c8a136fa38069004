/*
 * Builds the About form with one text item and a Back command. Its listener answers Back by
 * showing the shared list screen on the running MIDlet's display, reaching both through static
 * instances. The listener is set before jbInit adds the command, and an exception from jbInit is
 * printed, not thrown.
 */
package engine3d.lib.main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * The About screen: a label, and a Back command to the list.
 */
public class LabelDemo extends Form
{
    public LabelDemo()
    {
        super("About");

        this.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                LabelDemo.this.this_commandPerformed(c, d);
            }
        });

        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.append(new StringItem(null, "Cube Demo 3D"));
        this.addCommand(new Command("Back", Command.BACK, 1));
    }

    public void this_commandPerformed(Command c, Displayable d)
    {
        // Any other command type does nothing.
        if (c.getCommandType() == Command.BACK)
            Display.getDisplay(UIDemoMidlet.instance).setCurrent(UIDemoList.instance);
    }

}//LabelDemo
