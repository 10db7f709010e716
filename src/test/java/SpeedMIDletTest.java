/*
 * Drives the real SpeedMIDlet inside MicroEmulator's headless mode, started once per JVM and
 * shared by all tests through static fields. Every wait goes through await, which polls a
 * Condition each millisecond and fails once BOUND passes. Tests act as a user would: they select
 * menu entries, call commandAction with the MIDlet's own commands and send keys 1-4 to the game
 * canvas. They then check the current displayable, the commands offered, the game state, the score
 * and how many threads run. Each test begins from the menu with the game loop stopped; the Exit
 * test clears the shared MIDlet so the next test starts a new one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of Speed (see shared/PROJECT.md), each played through SpeedMIDlet as MicroEmulator
 * runs it in-process without a window: menu selection, the MIDlet's own commands and keys 1-4.
 */
public class SpeedMIDletTest {
    /**
     * Upper limit in milliseconds on any single wait: 300000 ms is five minutes.
     */
    static final long BOUND = 300000;
    /**
     * Set by play whenever it samples STATE_STEP1; the cleared-stage test resets it and then reads
     * it.
     */
    static boolean swept;
    static SpeedMIDlet midlet;
    static TheGame game;

    /**
     * A check that await polls until it holds.
     */
    interface Condition { boolean holds(); }

    /** Starts SpeedMIDlet in MicroEmulator once for the JVM. */
    static SpeedMIDlet midlet() {
        // Runs only while no MIDlet is held. Headless.main launches the class by name with the
        // system class loader, the instance comes back from MIDletBridge, and the game singleton
        // is fetched only once the menu list shows.
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "SpeedMIDlet"});
            midlet = (SpeedMIDlet) MIDletBridge.getCurrentMIDlet();
            await(new Condition() { public boolean holds() { return current() == midlet.list; } });
            game = TheGame.getInstance();
        }
        return midlet;
    }

    /**
     * Failing through assertTrue at the deadline makes a stuck condition end the test rather than
     * hang it.
     */
    static void await(Condition condition) {
        long end = System.currentTimeMillis() + BOUND;
        while (!condition.holds()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            poll();
        }
    }

    static void poll() {
        try {
            // Wrapped unchecked so that conditions and helpers need no throws clause.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void awaitCurrent(final Displayable displayable) {
        await(new Condition() { public boolean holds() { return current() == displayable; } });
    }

    static void press(Command command) {
        // Calls the MIDlet's handler directly on the calling thread, with whatever is on screen as
        // the source, as a soft-key press would.
        midlet.commandAction(command, current());
    }

    static void select(String entry) {
        // Marks every entry whose text matches; if none matches, the select command still fires
        // with the previous selection.
        for (int i = 0; i < midlet.list.size(); i++) {
            if (midlet.list.getString(i).equals(entry)) {
                midlet.list.setSelectedIndex(i, true);
            }
        }
        midlet.commandAction(midlet.selectCmd, midlet.list);
    }

    static boolean offers(Displayable displayable, Command command) {
        try {
            // MIDP's Displayable has no public getter for its commands, so this calls the
            // emulator's non-public getCommands reflectively and reads the Vector it returns.
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            return ((Vector) commands.invoke(displayable)).contains(command);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String text(Form form) {
        // Expects the form's first item to be a StringItem holding all of its text.
        return ((StringItem) form.get(0)).getText();
    }

    /** Whether the game's loop thread still runs. */
    static boolean gameThreadRuns() {
        return threadsRunning("TheGame") > 0;
    }

    /** How many threads are in the run method of the class: the game's loop, or the MIDlet's waits for the game's end. */
    static int threadsRunning(String className) {
        int threads = 0;
        // Counts frames, not threads: a thread with two run frames of the class would count twice.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(className) && frame.getMethodName().equals("run")) {
                    threads++;
                }
            }
        }
        return threads;
    }

    /** Waits until the display has handled the events put before this call. */
    static void settle() {
        final boolean[] handled = {false};
        // callSerially runs the runnable after the events already queued, so once the flag is set,
        // those have been handled.
        Display.getDisplay(midlet).callSerially(new Runnable() { public void run() { handled[0] = true; } });
        await(new Condition() { public boolean holds() { return handled[0]; } });
    }

    static void awaitState(final int state) {
        await(new Condition() { public boolean holds() { return game.getGameState() == state; } });
    }

    /**
     * First of slots 0 to 3 holding an idle card whose move possibility equals fits, or -1. A card
     * still moving is skipped.
     */
    static int fittingSlot(Hand hand, boolean fits) {
        for (int slot = 0; slot < 4; slot++) {
            Card card = hand.getCard(slot);
            if (card != null && card.isIdle() && hand.isMovePossible(slot) == fits) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Plays a card whenever one fits, until the stage ends, or, to lose the game, only when the
     * computer is stuck. Returns the computer's cards left as last seen.
     */
    static int play(boolean toLose) {
        // computerLeft starts at 15, the size of a fresh deal.
        long end = System.currentTimeMillis() + BOUND;
        int level = game.level, computerLeft = 15;
        // To win, loops until the level changes; to lose, ignores the level and runs until game
        // over.
        while ((toLose || game.level == level) && game.getGameState() != TheGame.STATE_GAME_OVER) {
            assertTrue("stage not ended in time", System.currentTimeMillis() < end);
            computerLeft = game.computer.size();
            // Sticky across samples: one sight of STATE_STEP1 is enough.
            swept |= game.getGameState() == TheGame.STATE_STEP1;
            int slot = fittingSlot(game.player, true);
            // KEY_NUM1 to KEY_NUM4 are consecutive key codes, so adding the slot picks its key.
            // Keys go in only in STATE_IDLE.
            if (game.getGameState() == TheGame.STATE_IDLE && slot >= 0
                    && (!toLose || !game.computer.isMovePossible() && !game.computer.isMoveOngoing())) {
                game.keyPressed(Canvas.KEY_NUM1 + slot);
            }
            poll();
        }
        if (toLose) {
            // A lost game shows either restart and back or next; which one appears depends on the
            // score.
            await(new Condition() { public boolean holds() { return offers(game, midlet.restartCmd) && offers(game, midlet.backCmd) || offers(game, midlet.nextCmd); } });
        }
        return computerLeft;
    }

    static void newGame() {
        select(SpeedMIDlet.NEW_GAME);
        awaitCurrent(game);
    }

    @Before
    public void backToMenu() {
        midlet();
        press(midlet.backCmd);
        // Back is pressed even when the menu already shows; the wait also covers the loop thread
        // of an earlier game winding down.
        await(new Condition() { public boolean holds() { return current() == midlet.list && !gameThreadRuns(); } });
    }

    @Test
    public void startShowsTheMenuWithItsIcons() {
        assertEquals("Speed", midlet.list.getTitle());
        String[] entries = {"New Game", "Help", "About", "Highscore", "Exit"};
        assertEquals(entries.length, midlet.list.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], midlet.list.getString(i));
            assertNotNull(midlet.list.getImage(i));
        }
    }

    static void openFormAndGoBack(String entry, Form form, String says) {
        select(entry);
        awaitCurrent(form);
        assertEquals(entry, form.getTitle());
        assertTrue(text(form).indexOf(says) >= 0);
        assertTrue(offers(form, midlet.backCmd));
        press(midlet.backCmd);
        awaitCurrent(midlet.list);
    }

    @Test
    public void helpShowsTheRulesAndBackReturns() {
        openFormAndGoBack(SpeedMIDlet.HELP, midlet.helpForm, "1-4");
    }

    @Test
    public void aboutShowsTheSiteAndBackReturns() {
        openFormAndGoBack(SpeedMIDlet.ABOUT, midlet.aboutForm, "www.");
    }

    @Test
    public void highscoreShowsTenPlacesAndResetEmptiesThem() {
        // Place 0 is expected because the earlier tests may have emptied the table.
        assertEquals(0, GameStore.isHighscore(320));
        GameStore.setHighScore(0, 320, "Ann");
        select(SpeedMIDlet.HIGHSCORE);
        awaitCurrent(midlet.highscoreForm);
        // Empty places show as their number alone, so after one entry the text reads "1Ann 320
        // pts\n2\n" and ends at place 10.
        assertTrue(text(midlet.highscoreForm).startsWith("1Ann 320 pts\n2\n"));
        assertTrue(text(midlet.highscoreForm).endsWith("\n10\n"));
        assertTrue(offers(current(), midlet.resetCmd));

        // Reset puts up a new Form object, so the wait looks for a different instance in the same
        // field.
        final Form table = midlet.highscoreForm;
        press(midlet.resetCmd);
        await(new Condition() { public boolean holds() { return current() != table && current() == midlet.highscoreForm; } });
        assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n", text(midlet.highscoreForm));
        press(midlet.backCmd);
        awaitCurrent(midlet.list);
    }

    @Test
    public void newGameDealsAndKeysPlayOrBounceCards() {
        newGame();
        assertEquals(1, game.level);
        assertEquals(0, game.getScore());
        assertEquals(15, game.player.size());
        assertEquals(15, game.computer.size());
        assertTrue(offers(game, midlet.pauseCmd) && offers(game, midlet.backCmd));
        awaitState(TheGame.STATE_IDLE);
        assertNotNull(game.splitCard1());
        assertNotNull(game.splitCard2());

        // a card that fits is played, one that doesn't comes back, unless the computer
        // changes the split card meanwhile: then that try counts for nothing
        long end = System.currentTimeMillis() + BOUND;
        boolean played = false, bounced = false;
        while (!played || !bounced) {
            assertTrue(System.currentTimeMillis() < end);
            int misfit = fittingSlot(game.player, false), fit = fittingSlot(game.player, true);
            // Tries a misfit until a bounce is seen, then fits.
            final int slot = !bounced && misfit >= 0 ? misfit : fit;
            if (slot >= 0) {
                final Card card = game.player.getCard(slot);
                int left = game.player.size();
                game.keyPressed(Canvas.KEY_NUM1 + slot);
                // The game sets its keyPressed field back to -1 once it has taken the key.
                await(new Condition() { public boolean holds() { return game.keyPressed == -1; } });
                await(new Condition() { public boolean holds() { return card.isIdle() || card == game.splitCard1() || card == game.splitCard2(); } });
                // Only an outcome that matches the slot's expected result counts; anything else
                // leads to another try.
                if (slot == misfit && card.isIdle()) {
                    assertSame(card, game.player.getCard(slot));
                    assertEquals(card.getX0(), card.getX());
                    bounced = true;
                } else if (slot == fit && !card.isIdle()) {
                    assertFalse(game.player.contains(card));
                    assertEquals(left - 1, game.player.size());
                    played = true;
                }
            }
            poll();
        }
    }

    @Test
    public void pauseHoldsTheGameUntilResume() throws Exception {
        newGame();
        press(midlet.pauseCmd);
        assertTrue(offers(game, midlet.resumeCmd) && offers(game, midlet.backCmd));
        assertFalse(offers(game, midlet.pauseCmd));
        // Once tick passes 150, the game must still be in STATE_STEP0, the state a new game or
        // restart starts in.
        await(new Condition() { public boolean holds() { return game.tick > 150; } });
        assertEquals(TheGame.STATE_STEP0, game.getGameState());

        press(midlet.resumeCmd);
        assertTrue(offers(game, midlet.pauseCmd) && offers(game, midlet.backCmd));
        assertFalse(offers(game, midlet.resumeCmd));
        awaitState(TheGame.STATE_IDLE);

        // the phone pauses and resumes the MIDlet, as for a call: the game stays on screen
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        // Lets queued display events run before checking which screen shows.
        settle();
        assertSame(game, current());
    }

    @Test
    public void backEndsTheGameAndNewGameStartsAfresh() {
        newGame();
        awaitState(TheGame.STATE_IDLE);
        // Taken once the game is running, so that after back and a new game the count shows the
        // old game left no extra waiting thread.
        int waiting = threadsRunning("SpeedMIDlet");
        press(midlet.backCmd);
        awaitCurrent(midlet.list);
        await(new Condition() { public boolean holds() { return !gameThreadRuns(); } });

        newGame();
        assertEquals(1, game.level);
        assertEquals(15, game.player.size());
        awaitState(TheGame.STATE_IDLE);
        assertEquals("one thread waits for the game's end", waiting, threadsRunning("SpeedMIDlet"));
    }

    @Test
    public void lostGameWithoutAPlaceOffersRestartAndBack() {
        int waiting;
        do { // a player who clears a stage all the same plays again
            newGame();
            awaitState(TheGame.STATE_IDLE);
            waiting = threadsRunning("SpeedMIDlet");
            play(true);
        } while (game.getScore() > 0);
        assertTrue(offers(game, midlet.restartCmd) && offers(game, midlet.backCmd));
        assertFalse(offers(game, midlet.nextCmd));

        press(midlet.restartCmd);
        assertEquals(TheGame.STATE_STEP0, game.getGameState());
        assertEquals(1, game.level);
        assertTrue(offers(game, midlet.pauseCmd) && offers(game, midlet.backCmd));
        awaitState(TheGame.STATE_IDLE);
        assertEquals("one thread waits for the game's end", waiting, threadsRunning("SpeedMIDlet"));
    }

    @Test
    public void clearedStageScoresAndAHighscoreIsSubmitted() {
        GameStore.deleteHighscore();
        swept = false;
        int computerLeft;
        do { // a player who loses the first stage plays again
            newGame();
            computerLeft = play(false);
        } while (game.level == 1);
        assertEquals(2, game.level);
        int score = game.getScore();
        // 150 less 10 per computer card, allowing for one card played after the last sample: 4
        // cards left gives 110 or 120.
        assertTrue(score == 150 - 10 * computerLeft || score == 150 - 10 * (computerLeft - 1));
        // At level 2 computerTick is 450, against 500 in a new game (see the end of this test).
        assertEquals(450, game.computerTick);
        awaitState(TheGame.STATE_IDLE);
        assertEquals(15, game.player.size());
        // Losing stage 2 with points offers next, which leads to name entry.
        play(true);
        score = game.getScore();
        assertTrue(offers(game, midlet.nextCmd));
        assertTrue("neither side could move, so split cards were swept", swept);
        press(midlet.nextCmd);
        awaitCurrent(midlet.nameForm);
        ((TextField) midlet.nameForm.get(2)).setString("Bob");
        press(midlet.submitCmd);
        awaitCurrent(midlet.highscoreForm);
        assertTrue(text(midlet.highscoreForm).startsWith("1Bob " + score + " pts\n2\n"));

        press(midlet.backCmd);
        awaitCurrent(midlet.list);
        newGame();
        assertEquals(1, game.level);
        assertEquals(0, game.getScore());
        assertEquals(500, game.computerTick);
    }

    @Test
    public void exitEndsTheMidlet() {
        select(SpeedMIDlet.EXIT);
        // Waits until MIDletBridge no longer reports this MIDlet as current.
        await(new Condition() { public boolean holds() { return MIDletBridge.getCurrentMIDlet() != midlet; } });
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SpeedMIDlet);
        midlet = null; // the next test starts SpeedMIDlet anew
    }
}
