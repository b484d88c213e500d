package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One entry of a ChoiceGroup: its text, the doc path it stands for,
 * its key, and its index (the Go To level it belongs to).
 */
public class Choice {
	public String text;
	/**
	 * The doc that Core.search lists from when this choice is the selected scope.
	 */
	public String path;
	public String key;
	/**
	 * The Go To level handed to requestChoice when this choice becomes selected.
	 */
	public int index;

	public Choice(String text, Image image, int type, String path, String key, int index) {
		this.text=text;
		this.path=path;
		this.key=key;
		this.index=index;
	}

	public Choice(String text, Image image, int type, String path, String key, int index, int style) {
		this(text, image, type, path, key, index);
	}
}
