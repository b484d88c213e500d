/*
 * Drives a real DocView inside a headless MicroEmulator started with in-memory record stores. Each
 * test starts a fresh DocView, presses game actions on the Menu shown, picks soft commands by
 * label, and polls until the expected screen appears. Between them the tests cover start and exit,
 * links and Back, Go To levels, search, bookmarks across a restart, saved options and Menu
 * scrolling.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

import com.i3.DocView;

public class DocViewTest {
	DocView view;
	DisplayAccess display;

	@BeforeClass
	public static void host() {
		Headless.main(new String[]{"--rms", "memory"});
	}

	void start() throws Exception {
		view=new DocView();
		// Set before startApp, so start-up already sees the flag.
		view.skipDelay=true;
		MIDletBridge.getMIDletAccess(view).startApp();
		display=MIDletBridge.getMIDletAccess(view).getDisplayAccess();
		until("The Sample Book");
	}

	void until(BooleanSupplier done) throws Exception {
		// Polls every 10 ms for up to 500 tries, about five seconds, then asserts, so a timeout
		// fails the test instead of hanging it.
		for (int i=0;i<500 && !done.getAsBoolean();i++)
			Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the screen shown is view's Menu with this title. */
	void until(String title) throws Exception {
		// Also requires busy to be false, so a Menu that a task is still building is not read too
		// early.
		until(() -> !view.busy && display.getCurrent()==view.currentMenu && title.equals(view.currentMenu.getTitle()));
	}

	void keys(int... actions) {
		for (int a : actions)
			view.currentMenu.keyPressed(view.currentMenu.getKeyCode(a));
	}

	String text(int i) {
		return ((Item) view.currentMenu.items.elementAt(i)).text();
	}

	/** Picks the soft command with this label, as the user does. */
	void pick(String label) {
		// Fires every command on the current screen whose label matches.
		Vector v=display.getCurrentUI().getCommandsUI();
		for (int i=0;i<v.size();i++) {
			Command c=((CommandUI) v.elementAt(i)).getCommand();
			if (c.getLabel().equals(label))
				display.commandAction(c, display.getCurrent());
		}
	}

	void run(String action) {
		// Runs the action directly with an empty label, without going through the screen's
		// commands.
		view.handleCommand(view.newAction("", action));
	}

	@Test
	public void startShowsTheIndexAndExitEndsIt() throws Exception {
		start();
		assertEquals(8, view.currentMenu.items.size());
		assertEquals("Book One: The Coast", text(1));
		assertSame(view, MIDletBridge.getCurrentMIDlet());
		// Seven DOWNs move from item 0 to item 7, the last of the eight, and FIRE there ends the
		// MIDlet.
		keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	@Test
	public void readFollowsTheLinkAndGoesBack() throws Exception {
		start();
		keys(DOWN, FIRE, DOWN, FIRE);
		until("Chapter 1: Harbour");
		// The content page shows the title as its header, then the text, the "- path -" footer and
		// the link line.
		assertEquals("Chapter 1: Harbour\nThe boats came in at dawn, and the town woke to the smell of salt and tar.\n- b1c1 -\n> Next: Chapter 2", text(0));
		keys(FIRE);
		until("Chapter 2: Cliffs");
		pick("Back");
		until("The Sample Book");
		keys(DOWN, FIRE);
		until("Book One: The Coast");
		pick("Back");
		until("The Sample Book");
		// Showing a doc resets bookmarkPath, so going Back leaves it at index.
		assertEquals("index", view.core.bookmarkPath);
		run("gotoConfig");
		until("Configure");
		pick("Back");
		until("The Sample Book");
	}

	@Test
	public void gotoLevelsFollowTheChosenBook() throws Exception {
		start();
		pick("GoTo");
		until("Go To");
		// The levels load in a task, so the test polls; RIGHT then moves to the next book, and the
		// chapter level reloads with that book's chapters.
		until(() -> view.currentMenu.items.size()==2 && text(1).equals("< Chapter 1: Harbour >"));
		keys(RIGHT);
		until(() -> text(1).equals("< Chapter 1: Woods >"));
		keys(DOWN, RIGHT);
		pick("GoTo");
		until("Chapter 2: Summit");
	}

	/** Opens the search screen; RIGHT presses pick the scope. */
	void searchScreen(int... scope) throws Exception {
		run("showSearchScreen");
		until("Search");
		keys(scope);
	}

	/** Types s in the search text's TextBox and picks OK, which runs the search. */
	void type(String s, String result) throws Exception {
		until("Search");
		keys(FIRE);
		// FIRE on the search text opens its TextBox.
		until(() -> display.getCurrent()==view.searchField.box);
		view.searchField.box.setString(s);
		pick("OK");
		until(() -> result.equals(view.searchResult.text));
	}

	@Test
	public void searchOpensEachHitInTheScope() throws Exception {
		start();
		// FIRE on the first item starts the search right away, and its first hit opens.
		searchScreen(FIRE);
		until("Chapter 2: Cliffs");
		// DOWN then FIRE picks the appended Next hit page, which searches on from after the last
		// hit.
		keys(DOWN, FIRE);
		until("Chapter 1: Woods");
		keys(DOWN, FIRE);
		until(() -> "No more hits: bird".equals(view.searchResult.text));
		start();
		// Two RIGHTs move the scope choice on by two places, so the first hit becomes Chapter 1:
		// Woods.
		searchScreen(RIGHT, RIGHT, FIRE);
		until("Chapter 1: Woods");
	}

	@Test
	public void searchSaysWhatItDidNotFind() throws Exception {
		start();
		// DOWN moves the focus below the scope choice, onto the search text.
		searchScreen(DOWN);
		type("zebra", "Not found: zebra");
		type("", "The search text is empty.");
	}

	@Test
	public void bookmarksOutliveARestart() throws Exception {
		start();
		view.core.openPage("b1c1");
		pick("Bookmark");
		until("Chapter 1: Harbour");
		view.core.openPage("b2c2");
		pick("Bookmark");
		until("Chapter 2: Summit");
		// A new DocView still finds both bookmarks in the record store.
		start();
		run("gotoBookmark");
		until("Bookmarks");
		// The bookmark Menu lists them in the order they were stored.
		assertEquals("Chapter 1: Harbour", text(0));
		keys(FIRE);
		until("Chapter 1: Harbour");
		run("gotoLastBookmark");
		until("Chapter 2: Summit");
	}

	@Test
	public void configIsSavedAndApplied() throws Exception {
		start();
		run("gotoConfig");
		until("Configure");
		// Two RIGHTs take the first option from 0 to 2, large text; the next two options each go
		// from 0 to 1.
		keys(RIGHT, RIGHT, DOWN, RIGHT, DOWN, RIGHT);
		pick("Save");
		until("The Sample Book");
		start();
		assertEquals(1, view.currentMenu.backgroundMode);
		assertEquals(1, view.currentMenu.scrollMode);
		assertEquals(Font.SIZE_LARGE, ((Item) view.currentMenu.items.elementAt(0)).font.getSize());
		run("gotoConfig");
		until("Configure");
		// Two LEFTs bring the text size from 2 back to 0, small.
		keys(LEFT, LEFT, DOWN, LEFT, DOWN, LEFT);
		pick("Save");
		until("The Sample Book");
		start();
		assertEquals(Font.SIZE_SMALL, ((Item) view.currentMenu.items.elementAt(0)).font.getSize());
	}

	@Test
	public void downScrollsThroughATallItemBeforeMoving() {
		Menu m=new Menu("T", null, null, false, 0);
		// Forty "line" rows make this item far taller than the screen.
		m.append(new SearchResult(null, new String(new char[40]).replace("\0", "line\n"), 0));
		m.append(new SearchResult(null, "end", 0));
		// bottom is the top at which item 0's last row sits at the screen's foot.
		int line=m.font.getHeight(), bottom=m.y(1)-m.getHeight();
		m.keyPressed(m.getKeyCode(DOWN));
		assertEquals(line, m.top);
		m.setScrollMode(1);
		// In mode 1 each step scrolls a whole screen.
		m.keyPressed(m.getKeyCode(DOWN));
		assertEquals(line+m.getHeight(), m.top);
		for (int i=0;i<9;i++)
			m.keyPressed(m.getKeyCode(DOWN));
		assertEquals(1, m.current);
		// Once scrolling stops at bottom, DOWN focuses the one-line item 1, and focus moves top to
		// y(1)+line-height, which is bottom+line.
		assertEquals(bottom+line, m.top);
		// Item 1 is fully shown, so UP moves the focus back to item 0 instead of scrolling.
		m.keyPressed(m.getKeyCode(UP));
		assertEquals(0, m.current);
	}
}
