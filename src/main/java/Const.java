/**
 * Shared constants for the game: image base path, main menu labels, notify and state codes, the
 * highscore store name and record count, loop sleep, background colour, display size classes with
 * their game sizes, and horizontal direction steps of -1, 1 and 0. DISPLAY_OTHER maps to the same
 * 240 game size as DISPLAY_240.
 */
public class Const {
    static final String IMGBASE = "/";
    // Main menu
    static final String M1="New game";
    static final String M2="Highscore";
    static final String M3="Exit";
    static final String M4="Resume Game";
    // Notify listener ID's
    static final int NOTIFY_GAME_OVER = 0;
    static final int NOTIFY_EXIT_GAME = 1;
    // State
    static final int STATE_IDLE = 0;
    static final int STATE_GAME_OVER = 1;

    // Highscore
    static final String RS_HIGHSCORE = "StraightDice";
    // No. of highscore records
    static final int NO_HIGHSCORE = 10;

    // Sleep time between loops
    static final int SLEEP = 1;
    static final int BG_COLOR = 0x00000000;    // Black

    static final int DISPLAY_176 = 0;
    static final int DISPLAY_240 = 1;
    static final int DISPLAY_OTHER = 2;
    static final int GAME_SIZE_176 = 176;
    static final int GAME_SIZE_240 = 240;
    static final int GAME_SIZE_OTHER = 240;

    static final int DIR_LEFT  = -1;
    static final int DIR_RIGHT = 1;
    static final int DIR_NONE  = 0;

}
