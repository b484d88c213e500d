package unnamed;

import com.i3.DocView;

/**
 * Runs DocView's start-up off the event thread.
 */
public class StartupTask implements Runnable {
	DocView view;

	public StartupTask(DocView view) {
		this.view=view;
	}

	public void run() {
		view.loadContent();
	}
}
