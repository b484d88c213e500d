package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A Command that names the action DocView carries out.
 */
public class ActionCommand extends Command {
	/**
	 * The action name, kept apart from the label the user sees on screen.
	 */
	public String action;

	public ActionCommand(String label, String action, int commandType, int priority) {
		super(label, commandType, priority);
		this.action=action;
	}
}
