/*
 * Builds a deck of card images from PNG resources, shuffles it in place and deals it through a
 * cursor. shuffle reorders the Vector and rewinds the cursor, and getCard advances it.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Deck extends Vector {
    static final int NO_CARDS = 52;
    static final String IMGBASE = "/cards/";
    int index = 0;

    public Deck() {
        final char[] SUIT = { 'c', 'd', 'h', 's' };
        final String[] VALUE = { "01","02","03","04","05","06","07","08","09","10","11","12","13" };

        for (int si = 0; si < SUIT.length; si++)
            for (int vi = 0; vi < VALUE.length; vi++) {
                // Value index 0 with suit 'c' gives "01c.png", loaded as "/cards/01c.png"; any
                // missing image aborts construction with a RuntimeException.
                String s = VALUE[vi] + SUIT[si] + ".png";
                Image image;
                try {
                    image = Image.createImage(IMGBASE + s);
                } catch(IOException e) {
                    throw new RuntimeException("Unable to load Image: /" + s + " " + e);
                }
                this.addElement(new Card(image, vi)); // index
            }
    }

    public void shuffle() {
        int pos;
        Card card;
        Random rand = new Random();
        // Do a fisher and yates shuffle
        for (int i = 0; i < NO_CARDS; i++) {
            // Picked cards pile up at the end, so indices below NO_CARDS - i still hold the
            // unpicked ones: at i = 0 any of 52 may be chosen, at i = 51 only index 0.
            pos = rand.nextInt(NO_CARDS - i);
            card = (Card) elementAt(pos);
            card.reset();
            removeElementAt(pos);
            addElement(card);
        }
        index = 0;
    }

    public Card getCard() {
        if (index < NO_CARDS)
            return (Card) elementAt(index++);
        return null;
    }
}
