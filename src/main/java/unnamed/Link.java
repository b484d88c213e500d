package unnamed;

import com.i3.DocView;

/**
 * A link a Page shows; FIRE on the page follows it to href.
 */
public class Link {
	public String text;
	public String href;
	public int type, width, height, x, y;
	/**
	 * Page shows the link text only while this is true, but FIRE follows href either way.
	 */
	public boolean visible;
	DocView view;

	public Link(DocView view) {
		this.view=view;
	}
}
