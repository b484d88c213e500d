package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A ChoiceGroup of plain options, for the configuration screen.
 */
public class OptionGroup extends ChoiceGroup {
	public OptionGroup(String label, int type, int style) {
		// No listener, so LEFT/RIGHT only change the selection and reload nothing.
		super(label, type, null, style);
	}

	public void append(String text, Image image, int style) {
		append(new Choice(text, image, 1, null, null, 0, style));
	}

	public void setSelectedIndex(int i, boolean select) {
		// select is ignored, and i is not range-checked.
		selected=i;
	}
}
