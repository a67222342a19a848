/*
 * Builds a horizontally scrolling row of tabs from a ViewPager's adapter and draws an underline
 * that follows the pager as it scrolls. setViewPager creates one equally weighted tab per page
 * inside the inner TabStrip and adds a listener to the pager. That listener pushes each page
 * position and scroll fraction into the strip, which redraws the underline, and forwards every
 * event to the optional caller listener. setCustomTabView only takes effect if called before
 * setViewPager, since tabs are built only there.
 */
package in.co.brasavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's page titles. The selected
 * tab is underlined; a tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only direct child; holds the tab views and paints the underline.
     */
    private final TabStrip tabStrip;
    /**
     * 0 means tabs are plain centered TextViews rather than inflated layouts.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width when the tabs are narrower, so the tab
        // weights split the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab is inflated from layoutResId and its title goes to the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Colors are cycled by selected tab index: with three colors, tab 4 is underlined in
     * colors[1].
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /**
     * The listener also gets the ViewPager's page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // May be null; the internal listener checks before each forward.
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are removed first so a second call rebuilds the row instead of appending to it.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null)
            return;
        pager.addOnPageChangeListener(new InternalPageChangeListener());
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have its adapter; tabs come from its count and titles at this
        // moment, and nothing here rebuilds them when that data changes.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (tabViewLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // The custom layout must hold a TextView with this id to receive the page title.
                title = (TextView) tab.findViewById(tabViewTextViewId);
            } else {
                title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                tab = title;
            }
            title.setText(adapter.getPageTitle(i));
            // A per-iteration copy, so each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the strip's width.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset is the fraction scrolled toward page position + 1, so the underline
            // moves partway between the two tabs.
            tabStrip.onPageChanged(position, positionOffset);
            if (pageChangeListener != null)
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // A selected page snaps the underline fully onto its tab.
            tabStrip.onPageChanged(position, 0f);
            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private static class TabStrip extends LinearLayout {

        private final Paint paint = new Paint();
        private final int thickness;
        private int[] colors = {Color.WHITE};
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw when it has no background; without this the underline
            // would never be painted.
            setWillNotDraw(false);
            // Three density-independent pixels: on a density of 2 this is 6 px.
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void onPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Covers the time before tabs exist, such as a pager with no pages.
            if (selectedPosition >= getChildCount())
                return;
            View tab = getChildAt(selectedPosition);
            float left = tab.getLeft();
            float right = tab.getRight();
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Tab 0 spanning 0 to 100 and tab 1 spanning 100 to 200, at offset 0.25, gives an
                // underline from 25 to 125.
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            paint.setColor(colors[selectedPosition % colors.length]);
            // The bar sits along the strip's bottom edge, thickness pixels tall.
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
