package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import com.i3.DocView;

/**
 * Shows its selected Choice; LEFT/RIGHT change it. One made with an
 * ItemListener is a Go To level: a change reloads the levels below.
 */
public class ChoiceGroup extends Item {
	String label;
	Vector choices=new Vector();
	int selected;
	DocView owner;

	public ChoiceGroup(String label, int type, ItemListener listener, int style) {
		super(style);
		this.label=label;
		this.listener=listener;
	}

	public void append(Choice c) {
		choices.addElement(c);
	}

	public Choice get(int i) {
		return (Choice) choices.elementAt(i);
	}

	public int getSelectedIndex() {
		return selected;
	}

	public void setOwner(DocView owner) {
		this.owner=owner;
	}

	String text() {
		// get(selected) needs at least one choice in the group.
		return (null!=label ? label+": " : "")+"< "+get(selected).text+" >";
	}

	void key(int action) {
		if (Canvas.LEFT==action || Canvas.RIGHT==action) {
			int n=choices.size();
			// Wraps around both ways, since adding n-1 is -1 mod n: with 3 choices, LEFT from 0
			// gives 2. The group must not be empty, or this divides by zero.
			selected=(selected+(Canvas.LEFT==action ? n-1 : 1))%n;
			if (null!=listener) {
				// A new request number makes a load that is still running stop adding choices,
				// because Core.registerIndex checks it.
				owner.currentGotoIndex++;
				owner.requestChoice(get(selected).index, owner.currentGotoIndex);
			}
		}
		else
			super.key(action);
	}
}
