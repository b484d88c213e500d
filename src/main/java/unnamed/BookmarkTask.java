package unnamed;

import com.i3.DocView;

/**
 * Stores the page's bookmark, then the reader comes back.
 */
public class BookmarkTask implements Runnable {
	DocView view;

	public BookmarkTask(DocView view) {
		this.view=view;
	}

	public void run() {
		// Stores bookmarkPath, the doc Core.show opened last, before the reader is shown again.
		view.core.addBookmark();
		view.resume();
	}
}
