package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * What the screens share. A style is the Font style an item is painted in.
 */
public class App {
	public static Display display;
	public static MIDlet midlet;
	/**
	 * Font style values passed to Item and Menu constructors, one for each kind of item.
	 */
	public static int menuStyle=1, pageStyle=0, commandStyle=1, groupStyle=1, optionStyle=0;

	public static void show(Display display, Displayable screen) {
		display.setCurrent(screen);
	}
}
