/*
 * Keeps one row of cards keyed by Integer slot: slots 0 to 3 are laid out on screen and higher
 * keys form a hidden reserve that refills emptied slots. putCard places and stores a card,
 * removeCard refills the gap, and paint draws the visible slots. makeMove and isMovePossible pick
 * a target for a card: an adjacent card already in flight, an adjacent split pile card, or an
 * empty split pile. Positions come from LayoutUtil plus the margins of the TheGame singleton,
 * which also holds the split cards.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class Hand extends Hashtable {
    static final int NO_VISIBLE = 4;
    static final int MAX_CARDS  = 15;
    static final boolean UP     = false;
    static final boolean DOWN   = true;
    /**
     * DOWN puts cards on the lower row (card2 Y), UP on the upper row (card1 Y).
     */
    boolean upOrDown = UP;

    public Hand(boolean upOrDown) {
        this.upOrDown = upOrDown;
    }

    public void putCard(Card card) {
        int y = upOrDown ? (TheGame.getInstance().yMargin + LayoutUtil.getCard2Y()) : (TheGame.getInstance().yMargin + LayoutUtil.getCard1Y());

        switch (size()) {
        case 0:
            card.setPosition(TheGame.getInstance().xMargin + LayoutUtil.getCard1X(), y); break;
        case 1:
            card.setPosition(TheGame.getInstance().xMargin + LayoutUtil.getCard2X(), y); break;
        case 2:
            card.setPosition(TheGame.getInstance().xMargin + LayoutUtil.getCard3X(), y); break;
        case 3:
            card.setPosition(TheGame.getInstance().xMargin + LayoutUtil.getCard4X(), y); break;
        // From the fifth card on, the card keeps its position and waits unseen as a reserve for
        // removeCard.
        default: break;
        }
        // Keys stay contiguous 0..size-1 while cards are added here and removed through
        // removeCard.
        put(new Integer(size()), card);
    }

    public Card getCard(int idx) {
        Integer index = new Integer(idx);
        if (containsKey(index))
            return (Card) get(index);
        else
            return null;
    }

    public void removeCard(int idx) {
        Integer index = new Integer(idx);
        Card _card = getCard(idx);
        remove(index);
        // While a reserve card remains, the card with the highest key, equal to the new size,
        // takes the emptied key and screen position; with keys 0..5, removing 2 moves card 5 into
        // slot 2. With fewer cards the slot stays empty.
        if (size() >= NO_VISIBLE) {
            Card card = getCard(size());
            card.setPosition(_card.getX0(), _card.getY0());
            remove(new Integer(size()));
            put(index, card);
        }
    }

    public void paint(Graphics g) {
        int i;
        for (i = 0; i < NO_VISIBLE; i++) {
            Integer idx = new Integer(i);
            if (containsKey(idx)) {
                Card card = (Card) get(idx);
                // Stationary cards are drawn first so that moving cards appear on top of them.
                if (!card.isMoving())
                    card.paint(g);
            }
        }
        for (i = 0; i < NO_VISIBLE; i++) {
            Integer idx = new Integer(i);
            if (containsKey(idx)) {
                Card card = (Card) get(idx);
                if (card.isMoving())
                    card.paint(g);
            }
        }
    }

    // Make the move of the given card and return boolean of move possible
    public boolean makeMove(int idx) {
        // Targets are tried in order: a visible card moving to a different row than it started on
        // (getY2 != getY0) with an adjacent value, whose destination this card shares, then split
        // card 1, then split card 2 if adjacent, then an empty split slot 1 or 2. idx must hold a
        // card, so isMovePossible(idx) is checked first.
        Card card = getCard(idx);
        for (int i = 0; i < NO_VISIBLE; i++) {
            Card card2 = getCard(i);
            if (i != idx)
                if (card2 != null)
                    if (card2.isMoving())
                        if (card2.getY2() != card2.getY0())
                            if (isValueInSequence(card.value(), card2.value())) {
                                card.moveTo(card2.getX2(), card2.getY2());
                                return true;
                            }
        }

        // Try to match splitcard1
        if (TheGame.getInstance().splitCard1() != null)
            if (isValueInSequence(card.value(), TheGame.getInstance().splitCard1().value())) {
                card.moveTo(TheGame.getInstance().splitCard1().getX(), TheGame.getInstance().splitCard1().getY());
                return true;
            }

        // Try to match splitcard2
        if (TheGame.getInstance().splitCard2() != null)
            if (isValueInSequence(card.value(), TheGame.getInstance().splitCard2().value())) {
                card.moveTo(TheGame.getInstance().splitCard2().getX(), TheGame.getInstance().splitCard2().getY());
                return true;
            }

        // Place in empty splitcard1
        if (TheGame.getInstance().splitCard1() == null) {
            card.moveTo(TheGame.getInstance().xMargin + LayoutUtil.getSplitCard1X(), TheGame.getInstance().yMargin + LayoutUtil.getSplitCard1Y());
            return true;
        }

        // Place in empty splitcard2
        if (TheGame.getInstance().splitCard2() == null) {
            card.moveTo(TheGame.getInstance().xMargin + LayoutUtil.getSplitCard2X(), TheGame.getInstance().yMargin + LayoutUtil.getSplitCard2Y());
            return true;
        }

        return false;
    }

    // Return boolean of move possible
    public boolean isMovePossible(int idx) {
        Card card = getCard(idx);
        // Follows the same target order as makeMove but also needs the card present and idle;
        // while a split slot is empty any idle card can move.
        if (card != null && card.isIdle()) {
            for (int i = 0; i < NO_VISIBLE; i++) {
                Card card2 = getCard(i);
                if (i != idx)
                    if (card2 != null)
                        if (card2.isMoving())
                            if (card2.getY2() != card2.getY0())
                                if (isValueInSequence(card.value(), card2.value()))
                                    return true;
            }

            if ((TheGame.getInstance().splitCard1() != null) &&
                (isValueInSequence(card.value(), TheGame.getInstance().splitCard1().value())))
                return true;

            if ((TheGame.getInstance().splitCard2() != null) &&
                (isValueInSequence(card.value(), TheGame.getInstance().splitCard2().value())))
                return true;

            if ((TheGame.getInstance().splitCard1() == null) ||
                (TheGame.getInstance().splitCard2() == null))
                return true;
        }

        return false;
    }

    // Return boolean of move possible
    public boolean isMovePossible() {
        for (int i = 0; i < NO_VISIBLE; i++)
            if (isMovePossible(i)) return true;

        return false;
    }

    // Return boolean of any moving cards
    public boolean isMoveOngoing() {
        for (int i = 0; i < NO_VISIBLE; i++) {
            Card card = getCard(i);
            if (card != null)
                if (card.isMoving())
                    return true;
        }

        return false;
    }

    /**
     * Values wrap from MAX_VALUE - 1 to 0: value2 = 0 accepts 1 and MAX_VALUE - 1, and value2 =
     * MAX_VALUE - 1 accepts MAX_VALUE - 2 and, through the modulo, 0.
     */
    public boolean isValueInSequence(int value1, int value2) {
        if (value1 == ((value2 + 1) % Card.MAX_VALUE)) return true;
        if (value2 > 0)
            if (value1 == ((value2 - 1) % Card.MAX_VALUE)) return true;
        if (value2 == 0)
            if (value1 == (Card.MAX_VALUE - 1)) return true;
        return false;
    }
}
