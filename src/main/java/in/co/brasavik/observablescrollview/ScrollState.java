package in.co.brasavik.observablescrollview;

/**
 * Enum ScrollState which indicates whether the ScrollView is stopped, scrolling up or down.
 *
 */
public enum ScrollState {
    /**
     * Passed to onUpOrCancelMotionEvent when touch ends or a fling stops.
     */
    STOP, UP, DOWN
}
