/*
 * A MIDP application that shows an icon menu, help, about, name-entry and highscore screens, and
 * drives the game canvas returned by TheGame.getInstance(). Every screen and the game send their
 * commands to this one listener. It switches the current Displayable and swaps the game's command
 * set among pause, resume, restart, next and back. After play starts or restarts, sync launches a
 * thread that waits on the game object's monitor. When woken, that thread runs verifyDisplay,
 * which returns to the menu or offers restart or highscore entry, with scores and saved state
 * going through GameStore.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The class extends MIDlet app, with events and menues.
 * 
 */
public class SpeedMIDlet
    extends MIDlet
    implements CommandListener, Runnable {

	/**
	 * Monitor that run() waits on; sync sets it before the waiting thread starts, so both threads
	 * share it.
	 */
	Object obj;
	/**
	 * The thread currently waiting for a game event; sync checks it so a second waiter is not
	 * started while one is alive.
	 */
	Thread syncThread;
	
	/**
	 * commandAction compares commands by identity, so the instances added to screens must be these
	 * same fields.
	 */
	Command nextCmd = new Command("Next", Command.ITEM, 2);
	Command backCmd = new Command("Back", Command.BACK, 1);
	Command submitCmd = new Command("Submit", Command.BACK, 1);
    Command selectCmd = new Command("Select", Command.BACK, 1);

    Command restartCmd = new Command("Restart", Command.ITEM, 2);
    Command pauseCmd = new Command("Pause", Command.ITEM, 2);
    Command resumeCmd = new Command("Resume", Command.ITEM, 2);
    Command resetCmd = new Command("Reset", Command.ITEM, 2);

    /**
     * Menu labels; commandAction dispatches the selected entry by string equality with these, so a
     * label change alters both the entry and its match.
     */
    static final String NEW_GAME = "New Game";
    static final String HELP = "Help";
    static final String ABOUT = "About";
    static final String HIGHSCORE = "Highscore";
    static final String EXIT = "Exit";

    Form nameForm;
    Form highscoreForm;
    Form helpForm;
    Form aboutForm;

    List list;

    /**
     * Builds the fixed screens once; the highscore form is not built here but rebuilt each time it
     * is shown, so it reflects the store.
     */
    public SpeedMIDlet() {
        createNameForm();
        createMenu();
        createHelpForm();
        createAboutForm();
    }

    public void createHelpForm() {
        helpForm = new Form("Help");

        StringItem helpItem = new StringItem(null, "Use the num pad keys 1-4. Put the cards in sequence up or down.");

        helpForm.append(helpItem);
        helpForm.addCommand(backCmd);
        helpForm.setCommandListener(this);

    }

    public void createAboutForm() {
        aboutForm = new Form("About");

        String aboutString = " www.handsetgames.example";

        StringItem aboutItem = new StringItem(null, aboutString);
        aboutForm.append(aboutItem);
        aboutForm.addCommand(backCmd);
        aboutForm.setCommandListener(this);

    }

    public void createMenu() {
        // In an IMPLICIT list, choosing an entry fires the list's select command, which is
        // replaced with selectCmd below.
        list = new List("Speed", List.IMPLICIT);

        String imgPath = "menu/joystick.png";

        // Each icon is loaded from the jar root; an IOException becomes a RuntimeException, so a
        // missing icon aborts building the MIDlet.
        Image menuImg = null;
        try {
            menuImg = Image.createImage("/" + imgPath);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load Image: /" + imgPath + " " + e);
        }
        list.append(NEW_GAME, menuImg);

        imgPath = "menu/help.png";
        menuImg = null;
        try {
            menuImg = Image.createImage("/" + imgPath);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load Image: /" + imgPath + " " + e);
        }
        list.append(HELP, menuImg);

        imgPath = "menu/about.png";
        menuImg = null;
        try {
            menuImg = Image.createImage("/" + imgPath);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load Image: /" + imgPath + " " + e);
        }
        list.append(ABOUT, menuImg);

        imgPath = "menu/highscore.png";
        menuImg = null;
        try {
            menuImg = Image.createImage("/" + imgPath);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load Image: /" + imgPath + " " + e);
        }
        list.append(HIGHSCORE, menuImg);

        imgPath = "menu/exit.png";
        menuImg = null;
        try {
            menuImg = Image.createImage("/" + imgPath);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load Image: /" + imgPath + " " + e);
        }

        list.append(EXIT, menuImg);

        // Replacing the implicit select command means commandAction receives selectCmd for every
        // menu choice.
        list.setSelectCommand(selectCmd);
        list.setCommandListener(this);

    }

    public void createNameForm() {
        nameForm = new Form("Submit Highscore");

        String imgPath = "menu/star.png";
        
        Image img = null;
        try {
            img = Image.createImage("/" + imgPath);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load Image: /" + imgPath + " " + e);
        }

        ImageItem imgItm = new ImageItem(null, img, Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER, null, Item.BUTTON);

        StringItem textItm = new StringItem(null, "Enter your name");

        textItm.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_BEFORE
                | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_VEXPAND);
        // Accepts up to 20 characters of any kind. It is the third item appended, and the submit
        // handler reads it through nameForm.get(2), so the append order must stay as is.
        TextField field = new TextField(null, null, 20, TextField.ANY);
        field.setLayout(StringItem.LAYOUT_CENTER | StringItem.LAYOUT_EXPAND);

        nameForm.append(imgItm);
        nameForm.append(textItm);
        nameForm.append(field);
        nameForm.addCommand(submitCmd);
        nameForm.setCommandListener(this);


    }

    /**
     * A new form replaces the previous one on every call, so it always shows the store's current
     * contents.
     */
    public void createHighscoreForm() {
        highscoreForm = new Form("Highscore");

        String allText = "";

        // Builds one line per slot from the 1-based rank, the name right after it, then the score
        // only when positive. For example, slot 0 with score 120 adds "1" + name + " 120 pts\n",
        // and a score of 0 adds "1" + name + "\n".
        for (int i = 0; i < Const.NO_HIGHSCORE; i++) {
            HighscoreItem highscoreItm = GameStore.getHighscore(i);

            String nameString = allText + (i + 1) + highscoreItm.name;

            if (highscoreItm.score > 0) {
                allText = nameString + " " + highscoreItm.score + " pts\n";
            } else {
                allText = nameString + "\n";
            }
        }
        System.out.println(allText);
        StringItem allTextItm = new StringItem(null, allText);
        highscoreForm.append(allTextItm);

        highscoreForm.addCommand(backCmd);
        highscoreForm.addCommand(resetCmd);
        highscoreForm.setCommandListener(this);

    }

    /**
     * Clears the game's play commands so each handler can then add exactly the set it wants;
     * removing a command the canvas lacks has no effect in MIDP.
     */
    public void removeAllCmd() {

    	TheGame.getInstance().removeCommand(restartCmd);
    	TheGame.getInstance().removeCommand(nextCmd);
    	TheGame.getInstance().removeCommand(backCmd);
    	TheGame.getInstance().removeCommand(pauseCmd);
    	TheGame.getInstance().removeCommand(resumeCmd);

    }

    public void startApp() {
        Display display = Display.getDisplay(this);
        // The menu is shown only on first start; on a later startApp the current screen is
        // non-null and stays as it was.
        if (display.getCurrent() == null) {
            display.setCurrent(list);
        }

        // The game canvas sends its commands here as well, so one listener handles game and menu
        // screens alike.
        TheGame.getInstance().setCommandListener(this);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    	
        // Stores are closed before the display is released.
        GameStore.closeAllStores();
        Display.getDisplay(this).setCurrent(null);
    }

    public void commandAction(Command c, Displayable d) {

        // Offered only after a game over with a qualifying score; it clears the saved state and
        // moves on to name entry.
        if (c == nextCmd) {
            GameStore.setGameState("");
            TheGame.getInstance().destroyGame();
            Display display = Display.getDisplay(this);
            display.setCurrent(nameForm);
        } else if (c == backCmd) {
            // From the game, Back also destroys it; from help, about or highscore it only returns
            // to the menu.
            if (TheGame.getInstance().isShown()) {
                TheGame.getInstance().destroyGame();
            }
            Display.getDisplay(this).setCurrent(list);
        } else if (c == pauseCmd) {
            // Pause and Resume replace each other in the game's commands while Back stays
            // available.
            if (TheGame.getInstance().isShown()) {
                TheGame.getInstance().pauseGame();
                removeAllCmd();
                TheGame.getInstance().addCommand(resumeCmd);
                TheGame.getInstance().addCommand(backCmd);
            }

        } else if (c == resumeCmd) {
            if (TheGame.getInstance().isShown()) {
                TheGame.getInstance().resumeGame();
                removeAllCmd();
                TheGame.getInstance().addCommand(pauseCmd);
                TheGame.getInstance().addCommand(backCmd);
            }
        } else if (c == restartCmd) {
        	
        	TheGame.getInstance().restartGame();
            removeAllCmd();
            TheGame.getInstance().addCommand(pauseCmd);
            TheGame.getInstance().addCommand(backCmd);
            // The waiter from the finished game has already returned, so a new one must wait for
            // this game's events.
            sync(TheGame.getInstance());

        } else if (c == submitCmd) {
            // Index 2 is the TextField appended last in createNameForm.
            TextField nameField = (TextField) nameForm.get(2);

            String name = nameField.getString();

            GameStore.setHighScore(TheGame.getInstance().getLevel(), TheGame.getInstance().getScore(), name);

            // Rebuilt so the new entry appears at once.
            createHighscoreForm();
            Display.getDisplay(this).setCurrent(highscoreForm);

        } else if (c == resetCmd) {
        	
        	// After the scores are deleted, the rebuilt form lists the slots from the store
        	// without stored scores.
        	GameStore.deleteHighscore();
            createHighscoreForm();
            Display.getDisplay(this).setCurrent(highscoreForm);

        } else if (c == selectCmd) {
            System.out.println("commandAction - selectCmd");
            int index = list.getSelectedIndex();
            if (list.getString(index).equals(NEW_GAME)) {

                // Commands are set and the game restarted before it is shown; sync then starts the
                // thread that waits for its events.
                removeAllCmd();
                TheGame.getInstance().addCommand(pauseCmd);
                TheGame.getInstance().addCommand(backCmd);
                TheGame.getInstance().restartGame();
                Display.getDisplay(this).setCurrent(TheGame.getInstance());
                sync(TheGame.getInstance());

            } else if (list.getString(index).equals(HIGHSCORE)) {

                createHighscoreForm();
                Display.getDisplay(this).setCurrent(highscoreForm);

            } else if (list.getString(index).equals(HELP)) {

                Display.getDisplay(this).setCurrent(helpForm);

            } else if (list.getString(index).equals(ABOUT)) {
            	
                Display.getDisplay(this).setCurrent(aboutForm);

            } else if (list.getString(index).equals(EXIT)) {

                // destroyApp is called directly because notifyDestroyed does not invoke it.
                destroyApp(false);
                notifyDestroyed();
                
            }
        }

    }

    /**
     * Runs on the sync thread after the game object is notified, and acts only while the game
     * canvas is the shown screen.
     */
    public void verifyDisplay() {
        if (TheGame.getInstance().isShown()) {
            // the game asks to return to the menu
            if (TheGame.getInstance().getEvent() == Const.NOTIFY_EXIT_GAME) {

                TheGame.getInstance().destroyGame();

                // keep the running game's state unless it has ended
                if (TheGame.getInstance().getGameState() != Const.STATE_GAME_OVER) {
                    // The game's state variables are saved through GameStore so the game can be
                    // continued later.
                    GameStore.setGameState(TheGame.getInstance().getGameStateVariables());
                }

                Display.getDisplay(this).setCurrent(list);

            // the game has ended
            } else if (TheGame.getInstance().getEvent() == Const.NOTIFY_GAME_OVER) {

                GameStore.setGameState("");

                // isHighscore returns -1 when the score does not qualify; otherwise only Next is
                // offered, leading to name entry.
                if (GameStore.isHighscore(TheGame.getInstance().getScore()) != -1) {
                    removeAllCmd();
                    TheGame.getInstance().addCommand(nextCmd);
                } else {
                    removeAllCmd();
                    TheGame.getInstance().addCommand(restartCmd);
                    TheGame.getInstance().addCommand(backCmd);
                }
                // Waits for the next event. Here the current thread is syncThread, so sync's check
                // allows a fresh thread.
                sync(TheGame.getInstance());


            }
        }
    }

    public void sync(Object obj) {
        this.obj = obj;
        // one thread waits for the game's event; after it, that thread starts the next one
        if (syncThread == null || !syncThread.isAlive() || syncThread == Thread.currentThread()) {
            syncThread = new Thread(this);
            syncThread.start();
        }
    }

    public void run() {
        // wait needs the object's monitor. The thread wakes only when the game notifies this same
        // object, and each thread handles one event before it ends.
        synchronized (obj) {
            try {
                obj.wait();
                verifyDisplay();
            } catch (InterruptedException e) {
            }
        }
    }
}
