package unnamed;

import com.i3.DocView;

/**
 * Builds the search screen off the event thread.
 */
public class SearchScreenTask implements Runnable {
	DocView view;

	public SearchScreenTask(DocView view) {
		this.view=view;
	}

	public void run() {
		view.openSearch();
	}
}
