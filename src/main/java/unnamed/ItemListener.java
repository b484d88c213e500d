/*
 * Takes the command an Item fires, together with that Item.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface ItemListener {
	void onItemCommand(Command c, Item item);
}
