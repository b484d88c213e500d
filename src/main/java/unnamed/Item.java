package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Something a Menu lists: paints its text wrapped in its style's font,
 * and takes the keys the Menu hands it.
 */
public abstract class Item {
	public ItemListener listener;
	public ActionCommand command;
	/**
	 * Copied onto the Menu only in Menu.append, so commands added later do not reach it.
	 */
	Vector commands=new Vector();
	Menu menu;
	Font font;

	Item(int style) {
		font=Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
	}

	/**
	 * What the item shows; '\n' starts a new line.
	 */
	abstract String text();

	public void setListener(ItemListener listener) {
		this.listener=listener;
	}

	/**
	 * The command that FIRE on this item fires.
	 */
	public void setListener(ActionCommand command) {
		this.command=command;
	}

	public void addCommand(ActionCommand c) {
		commands.addElement(c);
	}

	/**
	 * The item's text, broken into lines that fit width w.
	 */
	Vector lines(int w) {
		Vector v=new Vector();
		// The extra '\n' pushes the last line through the loop.
		String s=text()+"\n";
		int start=0, space=-1;
		for (int i=0;i<s.length();i++) {
			char c=s.charAt(i);
			if ('\n'==c) {
				v.addElement(s.substring(start, i));
				start=i+1;
			}
			else if (i>start && font.substringWidth(s, start, i-start+1)>w-4) {
				// Breaks at the last space in the line if there is one, and drops that space.
				int end=space>start ? space : i;
				v.addElement(s.substring(start, end));
				// With no space, the character at i starts the next line.
				start=space>start ? space+1 : i;
			}
			// Recorded after the width check, so a space only becomes the break point for a later
			// character.
			if (' '==c) space=i;
		}
		return v;
	}

	int height(int w) {
		return lines(w).size()*font.getHeight();
	}

	void paint(Graphics g, int y, int w, boolean focused) {
		Vector v=lines(w);
		g.setColor(0);
		if (focused)
			g.drawRect(0, y, w-1, v.size()*font.getHeight()-1);
		g.setFont(font);
		for (int i=0;i<v.size();i++)
			g.drawString((String) v.elementAt(i), 2, y+i*font.getHeight(), Graphics.TOP|Graphics.LEFT);
	}

	/**
	 * Takes a game action from the Menu: FIRE fires the item's command.
	 */
	void key(int action) {
		if (Canvas.FIRE==action && null!=command)
			fire(command);
	}

	/**
	 * Hands c to the item's listener, or to its Menu's when it has none.
	 */
	void fire(ActionCommand c) {
		(null!=listener ? listener : menu.listener).onItemCommand(c, this);
	}
}
