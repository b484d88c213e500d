package unnamed;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import com.i3.DocView;

/**
 * The reader's engine: reads the book's docs and hands them to DocView,
 * searches them, and keeps bookmarks and options in RMS.
 * A doc is a resource under /book/: its first line is its title; a line
 * "+path Title" names a child doc, "!action Label" an action, ">path Title"
 * the next doc; the other lines are its text.
 */
public class Core {
	DocView view;
	public String path="index";
	public String backLabel="Back";
	/**
	 * Takes path's value at construction, "index"; a later change to path leaves it as it is.
	 */
	public String backAction=path;
	public String bookmarkLabel="Bookmark";
	public String bookmarkPath;
	public String query="";
	public String[] sections={"Book", "Chapter"};
	public int pageCount=sections.length;
	public boolean showGotoCommand=true;
	public boolean ready=false;
	Vector bookmarks;
	/**
	 * Position of the last hit in the doc list search builds; Next hit goes on after it.
	 */
	int hit;

	public Core(DocView view) {
		this.view=view;
	}

	/**
	 * Loads the bookmarks.
	 */
	public void init() {
		bookmarks=load("bookmarks");
		// Set only once the bookmarks are in memory.
		ready=true;
	}

	public void open() {
		openPage(path);
	}

	/**
	 * Back: opens the doc the action names.
	 */
	public void logAction(String action) {
		openPage(action);
	}

	public void openPage(String path) {
		show(path, doc(path));
	}

	/**
	 * Shows a doc as a Menu: its content page, then a command page for
	 * each child doc and action.
	 */
	void show(String path, Vector doc) {
		String title=(String) doc.elementAt(0);
		view.createMenu(title);
		for (int i=1;i<doc.size();i++) {
			String l=(String) doc.elementAt(i);
			// First pass: only '>' lines, added before the content page opens. The second pass
			// adds the command pages after it.
			if (l.startsWith(">"))
				view.addLink(path, label(l), target(l), 0, 0, 0, 0, 0, true);
		}
		view.openPage(path, null, path, true, title, "- "+path+" -");
		for (int i=1;i<doc.size();i++) {
			String l=(String) doc.elementAt(i);
			if (l.startsWith("+") || l.startsWith("!"))
				view.openPage(target(l), view.newAction(label(l), target(l)), "", false);
		}
		// Set only after the pages are built; addBookmark stores this path.
		bookmarkPath=path;
		view.resume();
	}

	/**
	 * The lines of a doc, its title first.
	 */
	Vector doc(String path) {
		Vector v=new Vector();
		try {
			// A missing or unreadable doc leaves the lines read so far, possibly none, and show
			// then fails on elementAt(0).
			Reader r=new InputStreamReader(getClass().getResourceAsStream("/book/"+path), "UTF-8");
			StringBuffer b=new StringBuffer();
			for (int c=r.read();c>=0;c=r.read()) {
				// Splits on '\n' only, so a '\r' before it stays at the end of the line.
				if ('\n'==c) {
					v.addElement(b.toString());
					b.setLength(0);
				}
				else
					b.append((char) c);
			}
			// Keeps a last line that has no newline after it.
			if (b.length()>0)
				v.addElement(b.toString());
			r.close();
		}
		catch (Exception e) {
		}
		return v;
	}

	static String target(String line) {
		// "+b1c1 Book One" gives "b1c1". A line with no space throws here.
		return line.substring(1, line.indexOf(' '));
	}

	static String label(String line) {
		// "+b1c1 Book One" gives "Book One". With no space, the whole line is returned, mark
		// included.
		return line.substring(line.indexOf(' ')+1);
	}

	/**
	 * The text of a doc: its unmarked lines.
	 */
	public String getText(String path) {
		Vector doc=doc(path);
		StringBuffer b=new StringBuffer();
		for (int i=1;i<doc.size();i++) {
			String l=(String) doc.elementAt(i);
			// Empty lines count as text; the length check keeps charAt(0) from failing on them.
			if (0==l.length() || "+!>".indexOf(l.charAt(0))<0)
				b.append(l).append('\n');
		}
		return b.toString();
	}

	/**
	 * Adds a Go To choice for each child doc of path, while the request stands.
	 */
	public void registerIndex(String path, int level, int requested) {
		Vector doc=doc(path);
		// Stops as soon as a newer Go To request changes currentGotoIndex, so a stale load adds
		// nothing more.
		for (int i=1;i<doc.size() && view.currentGotoIndex==requested;i++) {
			String l=(String) doc.elementAt(i);
			if (l.startsWith("+"))
				view.addChoice(label(l), target(l), null, level);
		}
	}

	/**
	 * Adds path and every doc below it to docs.
	 */
	void list(String path, Vector docs) {
		// Depth-first, each parent before its children. A doc that lists one of its ancestors
		// recurses without end.
		docs.addElement(path);
		Vector doc=doc(path);
		for (int i=1;i<doc.size();i++) {
			String l=(String) doc.elementAt(i);
			if (l.startsWith("+"))
				list(target(l), docs);
		}
	}

	/**
	 * Looks for the search text in the docs of the chosen scope: from the
	 * start (setMenu) or after the last hit. A hit opens that doc.
	 */
	public void search(boolean setMenu) {
		// Both sides are lower-cased, so the match ignores case.
		String q=view.searchField.getString().toLowerCase();
		if (Util.isEmpty(q)) {
			view.setSearchResult("The search text is empty.");
			return;
		}
		Vector docs=new Vector();
		list(view.searchChoice.get(view.searchChoice.getSelectedIndex()).path, docs);
		// hit indexes the list rebuilt here, so Next hit holds only while the scope stays the
		// same.
		for (int i=setMenu ? 0 : hit+1;i<docs.size();i++) {
			String p=(String) docs.elementAt(i);
			if (getText(p).toLowerCase().indexOf(q)>=0) {
				hit=i;
				Vector doc=doc(p);
				view.setSearchResult("Found in: "+doc.elementAt(0));
				// Adds an action line to this copy of the doc only, so the hit's page offers a
				// Next hit command.
				doc.addElement("!searchNext Next hit");
				show(p, doc);
				return;
			}
		}
		view.setSearchResult((setMenu ? "Not found: " : "No more hits: ")+q);
	}

	/**
	 * Stores bookmarkPath as a bookmark.
	 */
	public void addBookmark() {
		// Also kept in memory, so the Bookmarks menu sees it at once. The same path can be stored
		// more than once.
		bookmarks.addElement(bookmarkPath);
		store("bookmarks", bookmarkPath, true);
	}

	/**
	 * A Menu with a command page for each bookmark.
	 */
	public void openBookmark() {
		view.createMenu("Bookmarks");
		for (int i=0;i<bookmarks.size();i++) {
			String p=(String) bookmarks.elementAt(i);
			// Reads each bookmarked doc just for its title.
			view.openPage(p, view.newAction((String) doc(p).elementAt(0), p), "", false);
		}
		view.resume();
	}

	public void openLastBookmark() {
		// With no bookmarks, shows the empty Bookmarks menu instead.
		if (bookmarks.isEmpty())
			openBookmark();
		else
			openPage((String) bookmarks.lastElement());
	}

	public String getTextSize() {
		return option("textSize");
	}

	public String getBackground() {
		return option("background");
	}

	public String getScrolling() {
		return option("scrolling");
	}

	public void saveTextSize(String s) {
		store("textSize", s, false);
	}

	public void saveBackground(String s) {
		store("background", s, false);
	}

	public void saveScrolling(String s) {
		store("scrolling", s, false);
	}

	/**
	 * An option's value, "0" before it is saved.
	 */
	String option(String name) {
		Vector v=load(name);
		// Only the first record counts; store keeps an option in record 1.
		return v.isEmpty() ? "0" : (String) v.elementAt(0);
	}

	/**
	 * The records of a RecordStore, as Strings, in the order they were added.
	 */
	Vector load(String name) {
		Vector v=new Vector();
		try {
			RecordStore rs=RecordStore.openRecordStore(name, true);
			// Takes IDs 1 to getNextRecordID()-1 as all present. A deleted record makes getRecord
			// throw, and the catch ends the list there.
			for (int i=1;i<rs.getNextRecordID();i++)
				v.addElement(new String(rs.getRecord(i)));
			rs.closeRecordStore();
		}
		catch (Exception e) {
		}
		return v;
	}

	/**
	 * Adds s to a RecordStore, or (add false) puts it in the place of its first record.
	 */
	void store(String name, String s, boolean add) {
		try {
			RecordStore rs=RecordStore.openRecordStore(name, true);
			byte[] b=s.getBytes();
			// An option's store gets a record on its first save and has record 1 overwritten from
			// then on.
			if (add || 0==rs.getNumRecords())
				rs.addRecord(b, 0, b.length);
			else
				rs.setRecord(1, b, 0, b.length);
			rs.closeRecordStore();
		}
		catch (Exception e) {
		}
	}
}
