/*
 * Keeps the header of the section at the top of the list drawn over the rows, and slides it up as
 * the next section's header arrives beneath it. The view registers itself as its own scroll
 * listener. Each onScroll finds the section of the first visible row, gets and measures that
 * section's header view, and works out a vertical offset. dispatchDraw then paints that header
 * over the rows, shifted by the offset. The two share state through currentHeader and
 * headerOffset.
 */
package in.co.brasavik.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose adapter groups rows into sections; the header of the section at the top stays
 * pinned over the list and is pushed up by the next section's header.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * An adapter whose positions are section headers or section items.
     */
    public interface SectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        /**
         * @return the header view, or null for a section without one
         */
        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getHeaderViewType(int section);

        int getCount();
    }

    private SectionedHeaderAdapter sectionedAdapter;
    private View currentHeader;
    /**
     * View type of currentHeader; the old header is offered for reuse only when the new section's
     * header has the same type.
     */
    private int currentHeaderViewType = -1;
    /**
     * Zero or negative pixels by which the pinned header is pushed up; set in onScroll, used in
     * dispatchDraw.
     */
    private float headerOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // Registers itself so every scroll recomputes the pinned header; AbsListView keeps one
        // scroll listener, so a caller's setOnScrollListener would replace this one.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Dropped so a header from the previous adapter is never drawn over the new one.
        currentHeader = null;
        // Any other adapter leaves this null, and the view then behaves as a plain ListView with
        // nothing pinned.
        sectionedAdapter = adapter instanceof SectionedHeaderAdapter ? (SectionedHeaderAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is pinned while a view added with addHeaderView is still the first visible row.
        if (sectionedAdapter == null || sectionedAdapter.getCount() == 0 || firstVisibleItem < getHeaderViewsCount()
                || getChildCount() == 0) {
            currentHeader = null;
            return;
        }
        // List positions count the added header views, adapter positions don't: with 2 header
        // views and first visible row 5, the adapter position is 3.
        int position = firstVisibleItem - getHeaderViewsCount();
        int section = sectionedAdapter.getSectionForPosition(position);
        int viewType = sectionedAdapter.getHeaderViewType(section);
        View header = sectionedAdapter.getSectionHeaderView(section,
                currentHeaderViewType == viewType ? currentHeader : null, this);
        currentHeaderViewType = viewType;
        currentHeader = header;
        if (header == null)
            return;
        measureHeader(header);
        headerOffset = 0;
        // Child i holds adapter position position + i; only the first section header below the top
        // row matters, hence the break.
        for (int i = 1; i < visibleItemCount && i < getChildCount(); i++) {
            if (sectionedAdapter.isSectionHeader(position + i)) {
                float top = getChildAt(i).getTop();
                // With a header 40 px tall and the next section header's top at 25, the offset is
                // -15, so the pinned header's bottom meets the incoming one; at 40 or lower it
                // stays 0.
                if (top < header.getMeasuredHeight())
                    headerOffset = top - header.getMeasuredHeight();
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void measureHeader(View header) {
        // Width is the list's content width exactly; height is left unspecified so the header
        // takes its own natural height.
        int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(width, height);
        // Laid out at the origin because it is never attached to the list; where it appears is set
        // by the canvas translation in dispatchDraw.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the header paints on top of them.
        super.dispatchDraw(canvas);
        if (sectionedAdapter == null || currentHeader == null)
            return;
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), headerOffset);
        // Clipped to the header's own height in the translated coordinates.
        canvas.clipRect(0, 0, getWidth(), currentHeader.getMeasuredHeight());
        currentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
