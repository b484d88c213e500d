package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import com.i3.DocView;

/**
 * A content page (header, the doc's text, footer and link) or, when it has
 * a command, a command page that shows the command's label.
 */
public class Page extends Item {
	public boolean needsRefresh;
	String path;
	String header;
	String footer;
	String shown;
	DocView view;
	Link link;

	public Page(Object root, String path, DocView view, String header, String footer, int style) {
		super(style);
		this.path=path;
		this.view=view;
		this.header=header;
		this.footer=footer;
	}

	/**
	 * 0, 1, 2: small, medium, large font.
	 */
	public void setTextSize(int size) {
		int[] sizes={Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
		// Keeps the style. size must be 0 to 2, or the array index throws.
		font=Font.getFont(Font.FACE_SYSTEM, font.getStyle(), sizes[size]);
	}

	public void addLink(Link l) {
		link=l;
	}

	public void setCommand(ActionCommand c) {
		command=c;
	}

	/**
	 * Rebuilds what the page shows.
	 */
	public void refresh() {
		StringBuffer b=new StringBuffer();
		if (null!=command)
			b.append(command.getLabel());
		else {
			if (null!=header) b.append(header).append('\n');
			// Reads the doc again on every refresh.
			b.append(view.core.getText(path));
			if (null!=footer) b.append(footer);
			if (null!=link && link.visible) b.append("\n> ").append(link.text);
		}
		shown=b.toString();
		// Kept in shown until needsRefresh is set again.
		needsRefresh=false;
	}

	String text() {
		if (null==shown || needsRefresh)
			refresh();
		return shown;
	}

	void key(int action) {
		// FIRE on a content page follows its link. On a command page, Item.key fires the command.
		if (Canvas.FIRE==action && null==command && null!=link)
			fire(link.view.newAction(link.text, link.href));
		else
			super.key(action);
	}
}
