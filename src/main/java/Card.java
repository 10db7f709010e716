/*
 * A card sprite holding a value that glides to a target over NO_MOVE_TICK calls of tick.
 * setPosition records a home point, moveTo works out a fixed per-tick step and marks the card
 * moving, and tick applies that step, then snaps onto the target.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Card extends Sprite {
    static final int WIDTH       = 51;
    static final int HEIGHT      = 69;
    static final int NO_MOVE_TICK     = 10;
    static final int MAX_VALUE   = 13;

    static final int STATE_IDLE  = 0;
    static final int STATE_MOVING  = 1;

    int x0, y0;
    int x2, y2;
    int moveCount;
    double sina, cosa;
    /**
     * Fractional position, kept so that steps smaller than a pixel add up instead of being
     * truncated away.
     */
    double x, y;
    double dx_, dy_;
    int state;
    int value;

    public Card(Image image, int value) {
        super(image, image.getWidth(), image.getHeight());
        this.value = value;
        state = STATE_IDLE;
    }

    public void reset() {
        state = STATE_IDLE;
    }

    public void tick() {
        if (isMoving()) {
            if (moveCount < NO_MOVE_TICK) {
                moveCount++;
                x+= dx_;y+=dy_;
                // Moves by the gap between the accumulated position and the current integer
                // position.
                move((int) x - getX(), (int) y - getY());
            } else if (moveCount == NO_MOVE_TICK) {
                super.setPosition(x2, y2);
                // Idle returns only when the target equals the home point from setPosition;
                // otherwise the card stays moving and snaps each tick.
                if (x2 == x0 && y2 == y0)
                    state = STATE_IDLE;
            }
        }
    }

    public int value() { return value; }

    public int state() { return state; }

    public void setPosition(int x0, int y0) {
        this.x0 = x0;
        this.y0 = y0;
        super.setPosition(x0, y0);
    }

    public void moveTo(int x2, int y2) {
        moveCount = 0;
        this.x2 = x2;
        this.y2 = y2;
        x = getX();
        y = getY();
        double length = Math.sqrt((x2 - x) * (x2 - x) + (y2 - y) * (y2 - y));
        sina = (y2 - y) / length;
        cosa = (x2 - x) / length;
        // Example: from (0,0) to (51,0), dx_ is 5.1, so ten ticks reach 51.
        dx_ = length * cosa / NO_MOVE_TICK;
        dy_ = length * sina / NO_MOVE_TICK;
        state = STATE_MOVING;
    }

    public int getX2() { return x2; }

    public int getY2() { return y2; }

    public int getX0() { return x0; }

    public int getY0() { return y0; }

    public boolean isMoving() {
        return state == STATE_MOVING;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }
}
