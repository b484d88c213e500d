package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Canvas;

/**
 * A screen of Items under its title. UP/DOWN move the focus, and scroll
 * through an Item taller than the screen; other keys go to the focused Item.
 */
public class Menu extends Canvas {
	ItemListener listener;
	Core core;
	Font font;
	Vector items=new Vector();
	int current;
	/**
	 * Scroll offset in pixels; paint shifts everything up by this much.
	 */
	int top;
	int scrollMode;
	int backgroundMode;

	public Menu(String title, ItemListener listener, Core core, boolean content, int style) {
		setTitle(title);
		this.listener=listener;
		this.core=core;
		font=Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
	}

	public void setCore(Core core) {
		this.core=core;
	}

	/**
	 * 0 scrolls in small steps, 1 a screen at a time.
	 */
	public void setScrollMode(int mode) {
		scrollMode=mode;
	}

	/**
	 * 0 paints a background, 1 does not.
	 */
	public void setBackgroundMode(int mode) {
		backgroundMode=mode;
	}

	/**
	 * Adds item, and puts its commands on the Menu.
	 */
	public void append(Item item) {
		items.addElement(item);
		item.menu=this;
		for (int i=0;i<item.commands.size();i++)
			addCommand((ActionCommand) item.commands.elementAt(i));
	}

	public void set(int i, Item item) {
		items.setElementAt(item, i);
		item.menu=this;
		repaint();
	}

	public Item getCurrentItem() {
		// null for an empty Menu; keyPressed then ignores keys.
		return items.isEmpty() ? null : (Item) items.elementAt(current);
	}

	public void select(Item item) {
		focus(items.indexOf(item));
	}

	/**
	 * Where item i starts, below the title.
	 */
	int y(int i) {
		// Item 0 starts one font line down, under the title.
		int y=font.getHeight();
		// Heights are summed again on every call.
		for (int j=0;j<i;j++)
			y+=((Item) items.elementAt(j)).height(getWidth());
		return y;
	}

	/**
	 * Focuses item i, and scrolls so that it shows.
	 */
	void focus(int i) {
		current=i;
		int y=y(i), h=getCurrentItem().height(getWidth());
		// For an item taller than the screen, min(y, y+h-H) picks y, so its top shows. Otherwise
		// its bottom is lined up with the screen's bottom.
		if (y<top)
			top=y;
		else if (y+h>top+getHeight())
			top=Math.min(y, y+h-getHeight());
	}

	protected void keyPressed(int keyCode) {
		Item item=getCurrentItem();
		if (null==item)
			return;
		// d is 1 for DOWN, -1 for UP, and 0 for any other game action.
		int action=getGameAction(keyCode), d=DOWN==action ? 1 : UP==action ? -1 : 0;
		// step is one font line in mode 0 and a whole screen in mode 1.
		int y=y(current), h=item.height(getWidth()), step=0==scrollMode ? font.getHeight() : getHeight();
		if (0==d)
			item.key(action);
		else if (d>0 && y+h>top+getHeight())
			top=Math.min(top+step, y+h-getHeight());
		else if (d<0 && y<top)
			top=Math.max(top-step, y);
		else if (current+d>=0 && current+d<items.size())
			focus(current+d);
		repaint();
	}

	protected void paint(Graphics g) {
		int w=getWidth();
		g.setColor(0==backgroundMode ? 0xdde6f0 : 0xffffff);
		g.fillRect(0, 0, w, getHeight());
		// Everything below is drawn in content coordinates.
		g.translate(0, -top);
		g.setColor(0);
		g.setFont(font);
		g.drawString(getTitle(), 2, 0, Graphics.TOP|Graphics.LEFT);
		for (int i=0, y=font.getHeight();i<items.size();i++) {
			Item item=(Item) items.elementAt(i);
			item.paint(g, y, w, i==current);
			y+=item.height(w);
		}
	}
}
