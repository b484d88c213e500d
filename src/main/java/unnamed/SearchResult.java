/*
 * Shows a message after its label, when it has one, and repaints its Menu when the message
 * changes.
 */
package unnamed;

/**
 * Says what the last search found.
 */
public class SearchResult extends Item {
	String label;
	String text;

	public SearchResult(String label, String text, int style) {
		super(style);
		this.label=label;
		this.text=text;
	}

	public void setText(String s) {
		text=s;
		if (null!=menu) menu.repaint();
	}

	String text() {
		return null!=label ? label+" "+text : text;
	}
}
