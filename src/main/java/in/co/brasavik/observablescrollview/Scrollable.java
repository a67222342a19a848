package in.co.brasavik.observablescrollview;

/**
 * Interface to handle scroll event.
 *
 */
public interface Scrollable {

    /**
     * Get the vertical scroll position from the top.
     *
     * @return Vertical scroll position sum from the top.
     */
    int getCurrentScrollY();

    /**
     * Set vertical scroll position from the top.
     *
     * @param scrollY Vertical scroll position sum from the top.
     */
    void scrollVerticallyTo(int scrollY);
}
