package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shown while work is done: a colour, an image and a message. With a
 * ScreenProvider, a key shows the provider's screen once it is ready.
 */
public class LoadingScreen extends Canvas {
	Display display;
	Image image;
	int bgColour;
	Font font;
	int fgColour;
	ScreenProvider provider;
	String message="";

	public LoadingScreen(Display display, Image image, int bgColour, Font font, int fgColour, ScreenProvider provider) {
		this.display=display;
		this.image=image;
		this.bgColour=bgColour;
		this.font=font;
		this.fgColour=fgColour;
		this.provider=provider;
	}

	public void setMessage(String s) {
		message=s;
		// Only asks for a repaint, so the new message shows on the next paint.
		repaint();
	}

	protected void paint(Graphics g) {
		int w=getWidth(), h=getHeight();
		g.setColor(bgColour);
		g.fillRect(0, 0, w, h);
		// The image is optional.
		if (null!=image)
			g.drawImage(image, w/2, h/2, Graphics.HCENTER|Graphics.VCENTER);
		g.setColor(fgColour);
		// With no font, the Graphics keeps the font it already has.
		if (null!=font)
			g.setFont(font);
		// Centred, 2 pixels above the bottom edge.
		g.drawString(message, w/2, h-2, Graphics.HCENTER|Graphics.BOTTOM);
	}

	protected void keyPressed(int keyCode) {
		// Without a provider, keys do nothing. With one, any key shows whatever screen it returns
		// at that moment.
		if (null!=provider)
			App.show(display, provider.currentScreen());
	}
}
