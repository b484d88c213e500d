package unnamed;

import com.i3.DocView;

/**
 * Loads the Go To levels below start.
 */
public class IndexTask implements Runnable {
	DocView view;
	int start;
	/**
	 * Core.registerIndex stops adding once currentGotoIndex no longer equals this.
	 */
	int requested;

	public IndexTask(DocView view, int start, int requested) {
		this.view=view;
		this.start=start;
		this.requested=requested;
	}

	public void run() {
		view.loadChoices(start, requested);
	}
}
