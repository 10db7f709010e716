/*
 * Checks the game's rules one at a time against an unshuffled Deck. It covers which card values
 * count as neighbours, how a Hand refills an emptied slot from its hidden cards, when a card may
 * move onto a split pile and where it is sent, and how GameStore keeps a ten-place high-score
 * table in a record store. Before each test, the running MIDlet is sent back to its menu and its
 * game loop must have stopped, so the shared TheGame instance can be set up here without a game
 * running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on: sequences, the hand's slots, moves and the high-score table. */
public class RulesTest {
    Deck deck;
    TheGame game;

    @Before
    public void stopTheGame() {
        // Reuses the other class's setup, which starts the emulated MIDlet if needed and waits for
        // the menu with no game loop thread.
        new SpeedMIDletTest().backToMenu();
        game = TheGame.getInstance();
        deck = new Deck(); // unshuffled: clubs Ace..King, then diamonds
    }

    /**
     * Indices 0 to 12 run Ace to King of one suit, so card(4) is a 5 and fits onto a split card
     * holding card(3) or card(5).
     */
    Card card(int value) {
        return (Card) deck.elementAt(value);
    }

    /**
     * Cards go in in order; the first four fill slots 0 to 3 and any more wait hidden, as the slot
     * test below shows.
     */
    Hand hand(int[] values) {
        Hand hand = new Hand(true);
        for (int i = 0; i < values.length; i++) {
            hand.putCard(card(values[i]));
        }
        return hand;
    }

    @Test
    public void valuesAreInSequenceOneUpOrDownWithKingAndAceWrapping() {
        Hand hand = new Hand(true);
        assertTrue(hand.isValueInSequence(5, 4));
        assertTrue(hand.isValueInSequence(3, 4));
        // Ace (0) and King (12) are neighbours both ways; equal values and gaps of two are not.
        assertTrue(hand.isValueInSequence(0, 12));
        assertTrue(hand.isValueInSequence(12, 0));
        assertFalse(hand.isValueInSequence(4, 4));
        assertFalse(hand.isValueInSequence(6, 4));
        assertFalse(hand.isValueInSequence(1, 12));
    }

    @Test
    public void nextHiddenCardFillsTheEmptiedSlotWhileFourRemain() {
        // Six cards: slots 0 to 3 hold cards 0 to 3, and cards 5 and 4 wait hidden. The last one
        // added, card 5, fills the emptied slot and takes the removed card's home position (X0,
        // Y0).
        Hand hand = hand(new int[] {0, 1, 2, 3, 4, 5});
        Card removed = hand.getCard(1);
        hand.removeCard(1);
        assertEquals(5, hand.size());
        assertSame(card(5), hand.getCard(1));
        assertEquals(removed.getX0(), hand.getCard(1).getX());
        assertEquals(removed.getY0(), hand.getCard(1).getY());

        // Card 4 is the next to surface; after that, with only three cards left, an emptied slot
        // stays null.
        hand.removeCard(0);
        assertSame(card(4), hand.getCard(0));
        hand.removeCard(2);
        assertEquals(3, hand.size());
        assertNull(hand.getCard(2));
    }

    @Test
    public void cardsMoveOntoAMatchingOrEmptySplitPileOnly() {
        // The split piles hold a 5 (at 70, 80) and a 10. Ace, 2, 7 and King touch neither, so no
        // move is possible.
        game.splitCard1 = card(4);
        game.splitCard1.setPosition(70, 80);
        game.splitCard2 = card(9);
        Hand hand = hand(new int[] {0, 1, 6, 12});
        assertFalse(hand.isMovePossible());
        assertFalse(hand.makeMove(0));

        // A 6 fits onto the 5, and makeMove sends it toward that pile's position, seen in its
        // target X2/Y2.
        hand = hand(new int[] {5});
        assertTrue(hand.isMovePossible(0));
        assertTrue(hand.makeMove(0));
        assertEquals(70, hand.getCard(0).getX2());
        assertEquals(80, hand.getCard(0).getY2());
        assertFalse("a moving card can't move again", hand.isMovePossible(0));

        // An empty split pile takes any card; the target then comes from the layout's position for
        // pile 1 plus the game's xMargin.
        game.splitCard1 = null;
        hand = hand(new int[] {0});
        assertTrue(hand.isMovePossible(0));
        assertTrue(hand.makeMove(0));
        assertEquals(game.xMargin + LayoutUtil.getSplitCard1X(), hand.getCard(0).getX2());
    }

    @Test
    public void scoresGoInAtTheirPlaceInATableOfTen() throws Exception {
        // Eleven scores from 10 to 110, each the new top, so isHighscore gives place 0 each time;
        // only ten are kept, 110 down to 20.
        GameStore.deleteHighscore();
        for (int score = 10; score <= 110; score += 10) {
            assertEquals(0, GameStore.isHighscore(score));
            GameStore.setHighScore(0, score, "P" + score);
        }
        // 95 ranks after 110 and 100, at place 2. It pushes 90 to place 3 and 20 out, leaving 30
        // last.
        assertEquals(2, GameStore.isHighscore(95));
        GameStore.setHighScore(0, 95, "Q");
        assertEquals("Q", GameStore.getHighscore(2).name);
        assertEquals(90, GameStore.getHighscore(3).score);
        assertEquals(30, GameStore.getHighscore(9).score);
        // Record IDs start at 1, so record 3 is place 2, stored as a short score followed by a UTF
        // name.
        RecordStore store = RecordStore.openRecordStore("Highscore", false);
        assertEquals(10, store.getNumRecords());
        DataInputStream third = new DataInputStream(new ByteArrayInputStream(store.getRecord(3)));
        assertEquals(95, third.readShort());
        assertEquals("Q", third.readUTF());
        store.closeRecordStore();

        // 25 is below all ten kept scores, so it has no place (-1), and submitting it leaves the
        // lowest at 30.
        assertEquals(-1, GameStore.isHighscore(25));
        GameStore.setHighScore(0, 25, "Z");
        assertEquals(30, GameStore.getHighscore(9).score);
    }
}
