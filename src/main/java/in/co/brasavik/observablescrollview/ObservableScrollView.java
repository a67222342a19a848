/*
 * Turns one ScrollView's touches and scroll offset into three callback events. A down arrives when
 * a touch starts. Every scroll change arrives flagged as first since that touch or not, and as
 * made while a finger is down or not. An up or cancel carries the direction of the last scroll.
 * The touch handlers set firstScroll and dragging, onScrollChanged reports and clears firstScroll
 * and records the direction in scrollState, and onTouchEvent hands scrollState to the callbacks
 * and resets it.
 */
package in.co.brasavik.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll and touch events to ObservableScrollViewCallbacks.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {

    private ObservableScrollViewCallbacks callbacks;
    private ViewGroup touchInterceptionViewGroup;
    /**
     * The offset seen by the previous onScrollChanged, compared with the new one to pick UP or
     * DOWN.
     */
    private int prevScrollY;
    private ScrollState scrollState = ScrollState.STOP;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    /**
     * While this view is dragged, the given parent is asked not to take the touch events.
     */
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without callbacks, neither the direction nor firstScroll is updated.
        if (callbacks != null) {
            callbacks.onScrollChanged(t, firstScroll, dragging);
            firstScroll = false;
            // An unchanged offset keeps the last direction. With prevScrollY at 100, t = 140 gives
            // UP and t = 60 gives DOWN.
            if (t != prevScrollY)
                scrollState = t > prevScrollY ? ScrollState.UP : ScrollState.DOWN;
            prevScrollY = t;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onInterceptTouchEvent sees ACTION_DOWN before any child does, so the start of a drag is
        // noticed even when a child takes the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            if (touchInterceptionViewGroup != null)
                touchInterceptionViewGroup.requestDisallowInterceptTouchEvent(true);
            if (callbacks != null)
                callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (callbacks != null)
                callbacks.onUpOrCancelMotionEvent(scrollState);
            // Reset after the report so the next gesture starts with no direction.
            scrollState = ScrollState.STOP;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }

    @Override
    public void scrollVerticallyTo(int scrollY) {
        scrollTo(0, scrollY);
    }
}
