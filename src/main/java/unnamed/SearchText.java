package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The search text. FIRE opens a TextBox; its OK keeps the text,
 * shows the Menu again and fires the search command.
 */
public class SearchText extends Item implements CommandListener {
	String label;
	String text;
	TextBox box;

	public SearchText(String label, String text, int maxSize, int constraints, int style) {
		super(style);
		this.label=label;
		this.text=text;
		// Built once, so the box keeps its text between openings.
		box=new TextBox(label, text, maxSize, constraints);
		box.addCommand(new Command("OK", Command.OK, 1));
		box.setCommandListener(this);
	}

	public String getString() {
		// The text last confirmed with OK, not what the box holds now.
		return text;
	}

	String text() {
		return label+" "+text;
	}

	void key(int action) {
		if (Canvas.FIRE==action)
			App.show(App.display, box);
	}

	public void commandAction(Command c, Displayable d) {
		text=box.getString();
		App.show(App.display, menu);
		// The Menu is made current before the command fires, so any screen the command shows comes
		// after it.
		fire(command);
	}
}
