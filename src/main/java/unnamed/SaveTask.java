package unnamed;

import com.i3.DocView;

/**
 * Saves the options, then opens the reader again with them.
 */
public class SaveTask implements Runnable {
	DocView view;

	public SaveTask(DocView view) {
		this.view=view;
	}

	public void run() {
		view.saveOptions();
		// Opens the doc in core.path again, so the saved options show on it.
		view.core.open();
	}
}
