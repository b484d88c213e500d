package unnamed;

import com.i3.DocView;

/**
 * Builds the Go To screen off the event thread.
 */
public class GotoTask implements Runnable {
	DocView view;

	public GotoTask(DocView view) {
		this.view=view;
	}

	public void run() {
		// The whole screen is built inside openGoto, on the thread that runs this task.
		view.openGoto();
	}
}
