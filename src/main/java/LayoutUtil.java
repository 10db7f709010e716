/**
 * Gives fixed pixel positions in a 240 by 240 game area, to which callers add the game's margins:
 * four hand columns at x 0, 63, 126 and 189 on rows y 0 and 171, and two split piles between the
 * rows at y 85, x 63 and 126. Each accessor returns its private constant unchanged.
 */
public class LayoutUtil {
    // Layout
    private static final int SPLIT_CARD1_X = 63;
    private static final int SPLIT_CARD2_X = 126;
    private static final int SPLIT_CARD1_Y = 85;
    private static final int SPLIT_CARD2_Y = 85;
    private static final int CARD1_X = 0;
    private static final int CARD2_X = 63;
    private static final int CARD3_X = 126;
    private static final int CARD4_X = 189;
    private static final int CARD1_Y = 0;
    private static final int CARD2_Y = 171;
    // Game dimensions
    static final int GAME_WIDTH  = 240;
    static final int GAME_HEIGHT = 240;

    static int getSplitCard1X() { return SPLIT_CARD1_X; }
    static int getSplitCard2X() { return SPLIT_CARD2_X; }
    static int getSplitCard1Y() { return SPLIT_CARD1_Y; }
    static int getSplitCard2Y() { return SPLIT_CARD2_Y; }
    static int getCard1X() { return CARD1_X; }
    static int getCard2X() { return CARD2_X; }
    static int getCard3X() { return CARD3_X; }
    static int getCard4X() { return CARD4_X; }
    static int getCard1Y() { return CARD1_Y; }
    static int getCard2Y() { return CARD2_Y; }

}
