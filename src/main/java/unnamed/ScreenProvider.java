package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * LoadingScreen asks on each key press, so the answer may change while work goes on.
 */
public interface ScreenProvider {
	/**
	 * The screen to show once the work in hand is done.
	 */
	Displayable currentScreen();
}
