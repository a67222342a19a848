package in.co.brasavik.observablescrollview;

/**
 * Callbacks for ScrollViews(ScrollView, ListView, GridView) properties like scroll events
 * and touch events which can be dispatched in the containing Activity/Fragment of ScrollViews.
 *
 */
public interface ObservableScrollViewCallbacks {

    /**
     * Called when the ScrollView is scrolled.
     *
     */
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when the user start touching the ScrollView.
     *
     */
    public void onDownMotionEvent();

    /**
     * Called when the user stop touching the ScrollView or stops the fling scrolling.
     *
     */
    public void onUpOrCancelMotionEvent(ScrollState scrollState);
}
