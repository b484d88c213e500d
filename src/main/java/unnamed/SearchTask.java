package unnamed;

import com.i3.DocView;

/**
 * Runs a search: from the start of the scope, or for the next hit.
 */
public class SearchTask implements Runnable {
	DocView view;
	/**
	 * true searches from the first doc of the scope; false goes on after the last hit.
	 */
	boolean setMenu;

	public SearchTask(DocView view, boolean setMenu) {
		this.view=view;
		this.setMenu=setMenu;
	}

	public void run() {
		view.core.search(setMenu);
	}
}
