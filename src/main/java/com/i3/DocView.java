/*
 * Runs the reader's user interface as a MIDlet. startApp shows a startup splash and starts a
 * StartupTask on a new thread, and loadContent, documented as that thread's setup, builds the
 * Core, reads the stored display options and opens the book. Core then fills the screens through
 * the public builder methods, such as createMenu, openPage, addLink, addChoice and
 * setSearchResult, and resume swaps the loading screen for the finished menu. Commands from menus
 * and items all reach handleCommand, which shows a loading screen before long work and often runs
 * that work on its own thread. The busy flag, currentMenu and the Go To choice array are shared
 * between the UI thread and those worker threads.
 */
package com.i3;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionCommand;
import unnamed.App;
import unnamed.BookmarkTask;
import unnamed.Choice;
import unnamed.ChoiceGroup;
import unnamed.Core;
import unnamed.GotoTask;
import unnamed.IndexTask;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.LoadingScreen;
import unnamed.Link;
import unnamed.Menu;
import unnamed.OptionGroup;
import unnamed.Page;
import unnamed.SaveTask;
import unnamed.ScreenProvider;
import unnamed.SearchResult;
import unnamed.SearchScreenTask;
import unnamed.SearchTask;
import unnamed.SearchText;
import unnamed.StartupTask;
import unnamed.Util;

/**
 * The DocView is a shell for the Core. i.e. it contains setter methods
 * for the methods that Core can call, and it creates Menu and Page objects
 * to be displayed.
 */
public class DocView extends MIDlet implements ItemListener, ScreenProvider,CommandListener {
	/**
	 * Null until loadContent runs, so every method here that touches core needs startup to have
	 * reached that point.
	 */
	public Core core;

	/**
	 * The menu being shown or built; createMenu, openConfig, openSearch, openGoto and back
	 * handling replace it, and currentScreen returns it.
	 */
	public Menu currentMenu;
	/**
	 * searchMenu is rebuilt on each openSearch call, and gotoMenu is built once and reused.
	 */
	Menu searchMenu;
	Menu gotoMenu;
	/**
	 * Holds the menu that was shown when Back was first pressed; createMenu and saveOptions clear
	 * it.
	 */
	Menu savedMenu;
	

	/**
	 * Startup swaps this image twice, and the final value, /loading.png, backs all later loading
	 * screens; a failed load leaves the previous image in place.
	 */
	Image loadingImage=null;
	
	boolean startupDone=false;
	/**
	 * Set by showLoading and cleared by resume; while it is true, currentScreen blocks.
	 */
	public boolean busy=false;
	
	/**
	 * Polls every 50 ms, so the caller waits until resume runs; if resume never runs, this never
	 * returns.
	 */
	public Displayable currentScreen() {
		while (busy) 
			Util.sleep(50);
		return currentMenu;
	}


	/**
	 * Built in loadContent from Core's labels, so it is null before then; createMenu adds it,
	 * which is why Core must exist first.
	 */
	private ActionCommand backCommand=null;
	/**
	 * handleCommand matches gotoCommand and searchCommand by identity, and saveCommand and
	 * gotoScreenCommand by their action strings.
	 */
	private ActionCommand gotoCommand=new ActionCommand("GoTo", "goto", Command.OK, 120);
	private ActionCommand bookmarkCommand=null;
	private ActionCommand saveCommand=new ActionCommand("Save", "saveConfig", Command.OK, 120);
	private ActionCommand searchCommand=new ActionCommand("Search", "search", Command.OK, 120);
	private ActionCommand gotoScreenCommand=new ActionCommand("GoTo", "showGotoScreen", Command.OK, 120);
	
	/**
	 * Keyed by path; on a hit, getChoice returns the stored ChoiceGroup instead of building a new
	 * one.
	 */
	Hashtable indexCache=new Hashtable();
	int lastIndex=0;
	int tempIndex=0;
	LoadingScreen loadingScreen=null;
	/**
	 * Filled by addLink under non-empty keys, and read by openPage through targetKey.
	 */
	public Hashtable links=new Hashtable();
	
	public SearchText searchField;
	public SearchResult searchResult;
	public ChoiceGroup searchChoice ;
	/**
	 * One group per Go To level, core.pageCount in total; the selection in level i supplies the
	 * path that builds level i+1.
	 */
	ChoiceGroup [] choices;
	
	/**
	 * The deepest level; the GoTo command opens the path of its selected choice.
	 */
	ChoiceGroup lastChoice;
	/**
	 * The group that addChoice appends to; getChoice sets it unless the path was cached.
	 */
	ChoiceGroup currentChoice;
	OptionGroup textSizeOption;
	OptionGroup backgroundOption;
	OptionGroup scrollOption;
	
	/**
	 * Parsed from Core's stored strings; each keeps its old value, 0 at first, if parsing fails.
	 */
	int textSizeIndex;
	int backgroundIndex;
	int scrollIndex;
	/**
	 * When set, the startup delays are skipped.
	 */
	public boolean skipDelay=false;
	
	public DocView() {
	}

	
	boolean pendingUpdate=false;

	/**
	 * Setup code started in separate thread: Loads configuration data,
	 * then loads bookmarks/history & actual book data.
	 */
	public void loadContent() {
		try {
			// Without skipDelay, the first splash stays up for a second before the second splash
			// replaces it.
			if (!skipDelay)
			Util.sleep(1000);
			loadingImage = Image.createImage("/loadingStartup2.png");		
			// An image or display failure here is swallowed so that startup continues.
			showLoading(null,false);
		}
		catch (Exception e) {
		}		
		try {
			loadingImage = Image.createImage("/loading.png");		
		}
		catch (Exception e) {
		}
		// backCommand and bookmarkCommand are created before core.init and core.open, so any
		// createMenu call after them adds non-null commands.
		core = new Core(this);
		loadOptions();
		backCommand = new ActionCommand(core.backLabel, core.backAction, Command.BACK, 1);
		bookmarkCommand = new ActionCommand(core.bookmarkLabel, "bookmark", Command.OK, 120);

		core.init();
		if (!skipDelay)
			Util.sleep(1500);
		core.open();
	}
	
	/**
	 * Each call makes a new LoadingScreen; when listener is true, this DocView is passed to it,
	 * otherwise null. A null message becomes "Loading...".
	 */
	public void showLoading(String s, boolean listener) {
		Display display = Display.getDisplay(this);
		busy=true;
		if (null==s) s = "Loading...";
		if (listener) loadingScreen=new LoadingScreen(display, loadingImage, 0xffffff, null, 0, this);
		else loadingScreen=new LoadingScreen(display, loadingImage, 0xffffff, null, 0, null);
		App.show(display, loadingScreen);
		loadingScreen.setMessage(s);
	}

	/**
	 * Required stub.
	 */
	protected void pauseApp() {
	}

	/**
	 * Required stub.
	 */
	protected void destroyApp(boolean unconditional) {
	}
	
	/**
	 * Required stub: start up the backend in a separate thread.
	 */
	protected void startApp() {
		// Runs on every startApp, including a restart after pauseApp, so App always holds the live
		// display.
		App.display = Display.getDisplay(this);
		App.midlet = this;
		// The guard means a restart after a pause does not launch a second startup thread.
		if (!startupDone) {
			try {
				loadingImage = Image.createImage("/loadingStartup.png");		
				showLoading(null,false);
			}
			catch (Exception e) {
			}		
			startupDone=true;
			StartupTask r=new StartupTask(this);
			Thread t=new Thread(r);
			t.start();
		}
	}
	
	/**
	 * You must call this before appending items to the Menu, otherwise
	 * User actions won't be handled.
	 * @param title
	 */
	public void createMenu(String title) {
			// Replaces the current menu; the scroll and background modes come from the loaded
			// options.
			currentMenu=new Menu(title,this,   core,  true, App.menuStyle);
			currentMenu.setScrollMode(scrollIndex);
			currentMenu.setBackgroundMode(backgroundIndex);
			currentMenu.setCore(core);
			currentMenu.setCommandListener(this);
			currentMenu.addCommand(backCommand);
			currentMenu.addCommand(bookmarkCommand);
			// Cleared so the next Back press goes to Core again instead of reshowing an older
			// menu.
			savedMenu=null;
			if (core.showGotoCommand) {
				currentMenu.addCommand(gotoScreenCommand);
			}
			
			
			pendingUpdate=false;
	}
		
	/**
	 * Clears busy so that currentScreen returns. It needs an earlier showLoading, because it
	 * repaints loadingScreen, and it refreshes the selected Page if that Page asked for it.
	 */
	public void resume() {
		busy=false;
		Item item = currentMenu.getCurrentItem() ;
		if (item instanceof Page) {
			Page p=(Page) item;
			if (p.needsRefresh)
				p.refresh();
		}
		loadingScreen.repaint();
		App.show(Display.getDisplay(this), currentMenu);
	}

	public ActionCommand newAction(String label, String action) {
		return new ActionCommand(label, action, Command.OK, 0);
	}
	
	/**
	 * Add a Link object to be displayed in another Page.
	 * Used like addChoice().
	 */
	public void addLink(String key, String text, String href, int type, int height,
			int x, int y, int width, boolean visible) {
		// The Link is stored only when key is non-empty, and a repeated key replaces the earlier
		// Link.
		Link l = new Link(this);
		l.text=text;
		l.href=href;
		l.type=type;
		l.width=width;
		l.height=height;
		l.x=x;
		l.y=y;
		l.visible=visible;
		if (!Util.isEmpty(key)) {
			links.put(key, l);
		}
	}

	/**
	 * Opens a content page and appends it to the current Menu.
	 * @param path path of next doc to open
	 * @param command if present, shown as the page's ActionCommand
	 * @param targetKey key of the Link to add to the page
	 * @param selected whether the page gets selected in the Menu
	 */

	public void openPage(String path, ActionCommand command,String targetKey, boolean selected) {
		openPage(path,command,targetKey,selected,null,null);
	}

	/**
	 * Opens a content page and appends it to the current Menu.
	 * @param path path of next doc to open
	 * @param command if present, shown as the page's ActionCommand
	 * @param targetKey key of the Link to add to the page
	 * @param selected whether the page gets selected in the Menu
	 * @param header optional header text
	 * @param footer optional footer text
	 */

	public void openPage(String path, ActionCommand command,String targetKey, boolean selected,String header, String footer) {
		// A missing targetKey gives null here, and the page is then built without a link.
		Link l = (Link)links.get(targetKey);
		Page p;
		if (null==command)
			p=new Page(null,path,this, header,footer,App.pageStyle);
		else
			 p=new Page(null,path, this,header,footer, App.commandStyle);
		p.setTextSize(textSizeIndex);
		if (null!=l) p.addLink(l);
		p.setListener(this);
		if (null!=command) {
			// An unlabelled command is rebuilt with the path as its label; for example, ("",
			// "next") on path "ch2" becomes ("ch2", "next").
			if (Util.isEmpty(command.getLabel()))
			{
				command = new ActionCommand(path, command.action, Command.OK, 0);
			}
			p.setCommand(command);
			p.needsRefresh=true;
		}
		// path must be non-null because it is trimmed. Back is added only for a non-blank path
		// that has a header.
		if (!Util.isEmpty(path.trim()) && null!=header) {
			p.addCommand(backCommand);
			p.needsRefresh=true;
		}
		currentMenu.append(p);
		if (selected)
			currentMenu.select(p);
	}
	
	public void setMenuText(String s) {
		if (null!=currentMenu) currentMenu.setTitle(s);
	}
	
	/**
	 * Opens the configuration page
	 *
	 */
	public void openConfig() {
		// Each option group's row order matches its stored index, which saveOptions reads back:
		// text size 0 Small, 1 Medium, 2 Large; background 0 Yes, 1 No; scrolling 0 Smooth, 1
		// Normal.
		currentMenu=new Menu("Configure",this,   core,  false, App.menuStyle);
		currentMenu.setBackgroundMode(backgroundIndex);
		currentMenu.setCommandListener(this);
		currentMenu.addCommand(backCommand);
		currentMenu.addCommand(saveCommand);

		textSizeOption = new OptionGroup("Text Size", 1, App.groupStyle);
		textSizeOption.append("Small", null, App.optionStyle);
		textSizeOption.append("Medium",null, App.optionStyle);
		textSizeOption.append("Large",null, App.optionStyle);
		textSizeOption.setSelectedIndex(textSizeIndex, true);
		currentMenu.append(textSizeOption);
		
		backgroundOption = new OptionGroup("Show Background", 1, App.groupStyle);
		backgroundOption.append("Yes", null, App.optionStyle);
		backgroundOption.append("No",null, App.optionStyle);
		backgroundOption.setSelectedIndex(backgroundIndex, true);
		currentMenu.append(backgroundOption);
		
		scrollOption = new OptionGroup("Scrolling", 1, App.groupStyle);
		scrollOption.append("Smooth", null, App.optionStyle);
		scrollOption.append("Normal",null, App.optionStyle);
		scrollOption.setSelectedIndex(scrollIndex, true);
		currentMenu.append(scrollOption);

		App.show(Display.getDisplay(this), currentMenu);
	}
	
	
	/**
	 * The menu is rebuilt each time, but the choice, text and result items are kept, so the
	 * entered text and results persist and the previously selected item is selected again.
	 */
	public void openSearch(){
		Item last=null;
		if (null!=searchMenu) {
			last = searchMenu.getCurrentItem();
		}
		searchMenu=new Menu("Search",this,   core,  false, App.menuStyle);
		currentMenu=searchMenu;
		searchMenu.setBackgroundMode(backgroundIndex);
		searchMenu.setCommandListener(this);
		searchMenu.addCommand(backCommand);
		if (null==searchChoice) {
			// -1 means "use currentGotoIndex". The result is assigned here even though getChoice
			// also sets searchChoice on a cache hit.
			searchChoice = getChoice(core.path,core.query,0,false,-1);
			searchChoice.setListener(searchCommand);
		}
		searchMenu.append(searchChoice);
		if (last==searchChoice)
			searchMenu.select(searchChoice);
		if (null==searchField) {
			searchField = new SearchText("Search Text:","bird",200,0,App.commandStyle);
			searchField.setListener(searchCommand);
		}
		searchMenu.append(searchField);
		if (last==searchField)
			searchMenu.select(searchField);
		if (null==searchResult) 
			searchResult = new SearchResult(null,"",App.pageStyle);
		searchMenu.append(searchResult);
		App.show(Display.getDisplay(this), searchMenu);
	}

	/**
	 * Setter method to allow Core to write results to the Search screen.
	 */
	public void setSearchResult(String s) {
		// Needs openSearch to have run first, because searchResult is null before that.
		searchResult.setText(s);
	}
	
	public int currentGotoIndex=0;
	
	/**
	 * Built once. Level 0 is built from core.path and the other levels start as "Loading..."
	 * placeholders, then the first background load is requested.
	 */
	public void openGoto(){
		if (null==gotoMenu) {
			gotoMenu=new Menu("Go To",this,   core,  false, App.menuStyle);
			currentMenu=gotoMenu;
			gotoMenu.setBackgroundMode(backgroundIndex);
			gotoMenu.setCommandListener(this);
			gotoMenu.addCommand(gotoCommand);
			gotoMenu.addCommand(backCommand);
			// core.pageCount must be at least 1, or the write to choices[0] fails.
			choices=new ChoiceGroup[core.pageCount];
			choices[0] = getChoice(core.path,null,0,true,-1);
			lastChoice=choices[0];
			gotoMenu.append(lastChoice);
			for (int i=1;i<core.pageCount;i++) {
				ChoiceGroup c = new ChoiceGroup(null, 1, null, App.groupStyle);
				c.append(new Choice("Loading...", null, 1, core.path,null,0  ));
				lastChoice=c;
				choices[i]=c;
				gotoMenu.append(lastChoice);
			}
			
			requestChoice(0,currentGotoIndex);
		}
		currentMenu=gotoMenu;
		App.show(Display.getDisplay(this), gotoMenu);
	}

	/**
	 * Drops requests whose tag no longer matches currentGotoIndex. The last level has no level
	 * after it, so there is nothing to load; otherwise an IndexTask thread does the work.
	 */
	public synchronized void requestChoice(int index,int requested) {
		System.out.println("requestChoice START:"+index);
		if (currentGotoIndex!=requested) return;
		if (index==core.pageCount-1) {
			return;
		}
		IndexTask t = new IndexTask(this,index,requested);
		Thread thread = new Thread(t);
		thread.start();
		System.out.println("requestChoice END:"+index);

		
	}
	
	
	/**
	 * Waits until Core is ready and no other rebuild is running, then rebuilds each level after
	 * start from its parent's selection. For example, with pageCount 3 and start 0, it builds
	 * choices[1] and then choices[2], and then replaces gotoMenu rows 0 to 2.
	 */
	public synchronized void loadChoices(int start,int requested) {
		while (!core.ready)
			Util.sleep(10);
		while (!choicesReady)
			Util.sleep(10);
		if (currentGotoIndex!=requested) return;
		System.out.println("loadChoices START:"+start);
		// While this is false, the GoTo command waits, so it never reads a half-rebuilt
		// lastChoice.
		choicesReady=false;
		// The loop stops early if currentGotoIndex changes during the rebuild.
		for (int i=start;i<core.pageCount-1 && requested==currentGotoIndex;i++) {
				ChoiceGroup c = choices[i];
				c = getChoice(  c.get(c.getSelectedIndex()).path,null,    i+1,true, requested);
				lastChoice=c;
				choices[i+1]=c;
		}
		for (int i=start;i<core.pageCount;i++) {
			gotoMenu.set(i, choices[i]);
		}
		lastChoice=choices[core.pageCount-1];
		choicesReady=true;
		System.out.println("loadChoices END:"+start);

	}
	
	/**
	 * On a cache hit, it returns the cached group and also overwrites searchChoice. Otherwise, it
	 * makes a new currentChoice, with this DocView as listener only for root groups, adds "All"
	 * when key is given and passes path, level and request tag to core.registerIndex.
	 */
	public  ChoiceGroup getChoice(String path,String key,int i, boolean root,  int requested) {
		System.out.println("getChoice START:"+i);
		if (requested==-1) 
			requested=currentGotoIndex;
		if (indexCache.containsKey(path)) {
			searchChoice = (ChoiceGroup) indexCache.get(path);
			System.out.println("getChoice END:"+i);
			return searchChoice;
		}
		String section=null;
		if (core.sections.length>i) 
			section=core.sections[i];
		if (root) {
			currentChoice = new ChoiceGroup(null, 1, this, App.groupStyle);
		}
		else
			currentChoice = new ChoiceGroup(null, 1, null, App.groupStyle);
		currentChoice.setOwner(this);
		if (null!=key) {
			Choice c=new Choice("All", null, 1, path,key,i, App.optionStyle);
			currentChoice.append(c);
		}
		core.registerIndex(path, i,requested);
		System.out.println("getChoice END:"+i);
		return currentChoice;

	}
	
	/**
	 * Appends to whichever group getChoice made most recently, so entries must arrive before the
	 * next getChoice call.
	 */
	public void addChoice(String text,String href,String key,int size) {
		Choice l = new Choice(text, null, 1, href,key,size, App.optionStyle);
		currentChoice.append(l);
	}
	
	boolean choicesReady=true;
	
	/**
	 * Stores each index as a decimal string, which loadOptions parses back; the option groups must
	 * exist, so openConfig has to have run first.
	 */
	public void saveOptions() {
		textSizeIndex=textSizeOption.getSelectedIndex();
		core.saveTextSize(""+textSizeIndex);
		backgroundIndex=backgroundOption.getSelectedIndex();
		core.saveBackground(""+backgroundIndex);
		scrollIndex=scrollOption.getSelectedIndex();
		core.saveScrolling(""+scrollIndex);
		savedMenu=null;
	}
	
	/**
	 * On a parse failure, the stack trace is printed and the previous index is kept.
	 */
	public void loadOptions() {
		String s = core.getTextSize();
		try {
		textSizeIndex=Integer.parseInt(s);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		s = core.getBackground();
		try {
		backgroundIndex=Integer.parseInt(s);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		s = core.getScrolling();
		try {
			scrollIndex=Integer.parseInt(s);
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}



	public void runSearch(boolean setMenu) {
		SearchTask t = new SearchTask(this,setMenu);
		Thread thread = new Thread(t);
		thread.start();
	}


	/**
	 * Item commands and screen commands both go to handleCommand.
	 */
	public void onItemCommand(Command c, Item curItem) {
		handleCommand(c);
	}

	public void commandAction(Command c, Displayable d) {
		handleCommand(c);
	}


	/**
	 * Only ActionCommands are handled. Back, search and GoTo are matched by identity; any action
	 * that no branch recognises is treated as a page path for core.openPage.
	 */
	public void handleCommand(Command c) {
		if (c instanceof ActionCommand) {
			ActionCommand cmd = (ActionCommand) c;
			if (cmd.action.equals("exit")) {
				notifyDestroyed();
			}
			else if (cmd.action.equals("saveConfig")) {
				showLoading("Configuration Saved",false);
					SaveTask r=new SaveTask(this);
					Thread t=new Thread(r);
					t.start();

			}
			else if (cmd.action.equals("gotoConfig")) {
				openConfig();
			}
			else if (cmd.action.equals("gotoBookmark")) {
				showLoading(null,true);
				core.openBookmark();
			}
			else if (cmd.action.equals("gotoLastBookmark")) {
				showLoading(null,true);
				core.openLastBookmark();
			}
			else if (cmd.action.equals("bookmark")) {
				showLoading(core.bookmarkPath,true);
				BookmarkTask b = new BookmarkTask(this);
				Thread thread=new Thread(b);
				thread.start();
			}
			else if (cmd==backCommand) {
				// The first Back logs the action to Core behind a loading screen and remembers the
				// menu; a second Back before createMenu clears savedMenu shows that remembered
				// menu.
				if (null==savedMenu) {
					showLoading(null,false);
					core.logAction(cmd.action);
					savedMenu=currentMenu;

				}
				else {
					currentMenu=savedMenu;
					App.show(Display.getDisplay(this), savedMenu);
				}
			}
			else if (cmd.action.equals("showSearchScreen")) {
				if (null!=searchMenu) 
					App.show(Display.getDisplay(this), searchMenu);
				else {
					SearchScreenTask r=new SearchScreenTask(this);
					Thread t=new Thread(r);
					t.start();
				}
			}
			else if (cmd.action.equals("searchNext")) {
				openSearch();
				runSearch(false);
			}
			else if (cmd==searchCommand) {
				openSearch();
				runSearch(true);
			}
			else if (cmd.action.equals("showGotoScreen")) {
				if (null==gotoMenu) {
					GotoTask t = new GotoTask(this);
					Thread thread = new Thread(t);
					thread.start();
				}
				else {
					currentMenu=gotoMenu;
					App.show(Display.getDisplay(this), gotoMenu);
				}
			}
			else if (cmd==gotoCommand) {
				// Waits for any loadChoices run to finish before reading lastChoice.
				while (!choicesReady)
					Util.sleep(10);
				String path = lastChoice.get(lastChoice.getSelectedIndex()).path;
				showLoading(null,false);
				core.openPage(path);
			}
			else {
				showLoading(null,false);
				core.openPage(cmd.action);
			}
		}
	}
}
