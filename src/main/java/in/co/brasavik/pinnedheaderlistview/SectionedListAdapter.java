/*
 * Flattens a two-level data set into the single list of rows that an Android list view asks for,
 * where each section is one header row followed by its items. Subclasses supply the section and
 * item counts, the items, their ids and the views. Each flat position is mapped to a section, and
 * to an index within that section, by walking the sections and adding each section's item count
 * plus one for its header. The section count, the item count of each section, the total count and
 * the looked-up positions are all memoized in fields. After the data changes, notifyDataSetChanged
 * or notifyDataSetInvalidated must run so these caches are cleared before the next lookup.
 */
package in.co.brasavik.pinnedheaderlistview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedListAdapter
        extends BaseAdapter
        implements PinnedHeaderListView.SectionedHeaderAdapter {

    /**
     * Default view types; header types are added on top of getItemViewTypeCount(), so a default
     * header gets type 1 while a default item gets type 0.
     */
    private static int headerViewType = 0;
    private static int itemViewType = 0;


    /**
     * list position - section id
     */
    private SparseArray<Integer> sectionForPositionCache
            = new SparseArray<>();
    /**
     * Maps a flat position to its index within its section, as filled by getPositionInSection.
     */
    private SparseArray<Integer> positionInSectionCache
            = new SparseArray<>();
    /**
     * Maps a section id to its item count, fetched once from fetchSectionItemCount and then reused
     * by every position walk.
     */
    private SparseArray<Integer> sectionItemCountCache
            = new SparseArray<>();

    // -1 means not computed yet
    private int cachedCount = -1;
    /**
     * As with cachedCount, -1 marks the section count as not fetched yet; 0 is a valid cached
     * value.
     */
    private int cachedSectionCount = -1;


    /**
     * Calls fetchSectionCount at most once until the caches are reset.
     */
    private int getSectionCount() {
        return cachedSectionCount >= 0 ? cachedSectionCount : (cachedSectionCount = fetchSectionCount());
    }

    private int getSectionItemCount(int section) {
        Integer count = sectionItemCountCache.get(section);
        if (count != null)
            return count;

        // The fresh count is stored so later walks over the same section skip the subclass call.
        count = fetchSectionItemCount(section);
        sectionItemCountCache.put(section, count);
        return count;
    }

    /**
     * @return number of sections in the list
     */
    public abstract int fetchSectionCount();

    /**
     * @return number of items in the section counted by id
     */
    public abstract int fetchSectionItemCount(int section_id);

    /**
     * Customizable section header item type. Count from zero.
     * Every non-negative int identifies an unique type of view.
     *
     * @param section_id sectionId
     * @return Header view type, default : headerViewType
     */
    @Override
    public int getHeaderViewType(int section_id) {
        return headerViewType;
    }

    /**
     * Same as getItemViewType() in BaseAdapter, but for section items.
     *
     * @param section_id  sectionId
     * @param position_id positionInCategory
     * @return Item view type, default : itemViewType
     */
    public int getItemViewType(int section_id, int position_id) {
        return itemViewType;
    }

    public int getHeaderViewTypeCount() {
        return 1;
    }

    public int getItemViewTypeCount() {
        return 1;
    }


    /**
     * Walks the sections, adding each item count plus one; with sections of 2 and 3 items the
     * header bases are 0 and 3, so only positions 0 and 3 are headers.
     */
    @Override
    public final boolean isSectionHeader(int position_id) {
        int base = 0;
        boolean res = false;
        for (int section = 0; section < getSectionCount(); ++section) {
            if (position_id == base) {
                res = true;
                break;
            }
            // Once the base has passed the position, no later header can match, so the walk stops
            // early.
            if (position_id < base)
                break;
            base += getSectionItemCount(section) + 1;
        }
        return res;
    }

    /**
     * @return number of items on the list, including all section headers
     */
    @Override
    public final int getCount() {
        // Cached from the first call; with sections of 2 and 3 items the total is 3 + 4 = 7 rows.
        if (cachedCount >= 0)
            return cachedCount;

        int count = 0;

        for (int section = 0; section < getSectionCount(); section++)
            count += getSectionItemCount(section) + 1;

        cachedCount = count;
        return count;
    }

    /**
     * Finds the section whose range [base, base + items + 1) holds the position; a position
     * outside every range returns 0 and is not cached.
     */
    @Override
    public final int getSectionForPosition(final int totalPosition) {
        final Integer section = sectionForPositionCache.get(totalPosition);
        if (section == null) {
            int base = 0;
            for (int i = 0; i < getSectionCount(); ++i) {
                final int size = getSectionItemCount(i) + 1;
                if (totalPosition >= base && totalPosition < base + size) {
                    sectionForPositionCache.put(totalPosition, i);
                    return i;
                }
                base += size;
            }
            return 0;
        } else
            return section;
    }

    /**
     * @return index of the item within its section, -1 for the section header
     */
    public int getPositionInSection(int position) {
        final Integer index = positionInSectionCache.get(position);
        if (index == null) {
            int base = 0;
            for (int i = 0; i < getSectionCount(); ++i) {
                final int size = getSectionItemCount(i) + 1;
                if (position >= base && position < base + size) {
                    // The header sits at base, so it yields -1 and the first item yields 0; for
                    // example, position 4 with base 3 gives 0.
                    int result = position - base - 1;
                    positionInSectionCache.put(position, result);
                    return result;
                }
                base += size;
            }
            // A position past the last section returns 0, not -1, and nothing is cached for it.
            return 0;
        } else
            return index;
    }

    @Override
    public final int getItemViewType(int position_id) {
        int viewType = 0;
        // If any subclass call throws, the stack trace is printed and type 0 is returned.
        try {
            // Header types are offset by getItemViewTypeCount(), past every item type. With the
            // defaults a header gets type 1 and an item type 0, both within getViewTypeCount() of 2.
            viewType = isSectionHeader(position_id) ?
                    getItemViewTypeCount() + getHeaderViewType(getSectionForPosition(position_id))
                    : getItemViewType(getSectionForPosition(position_id), getPositionInSection(position_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewType;
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover every type getItemViewType can return, because header types start at
        // getItemViewTypeCount() and go upward from there.
        return getHeaderViewTypeCount() + getItemViewTypeCount();
    }

    @Override
    public final Object getItem(int position_id) {
        // For a header row the position in the section is -1, so getItemAt receives -1.
        return getItemAt(getSectionForPosition(position_id), getPositionInSection(position_id));
    }

    public abstract Object getItemAt(int section_id, int position_id);

    @Override
    public final long getItemId(int position_id) {
        return getItemIdAt(getSectionForPosition(position_id), getPositionInSection(position_id));
    }

    public abstract long getItemIdAt(int section_id, int position_id);

    @Override
    public final View getView(int position_id, View convertView, ViewGroup parentView) {
        View view = null;

        // Any exception from a subclass callback is printed and null is returned as the view.
        try {
            // Items go through getItemView. When hasItemView is false,
            // convertView is returned unchanged.
            view = isSectionHeader(position_id) ? getSectionHeaderView(getSectionForPosition(position_id), convertView, parentView)
                    : (hasItemView(getSectionForPosition(position_id), getPositionInSection(position_id)) ? getItemView(getSectionForPosition(position_id), getPositionInSection(position_id), convertView, parentView) : convertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public abstract boolean hasItemView(int section_id, int position_id);

    @Override
    public abstract View getSectionHeaderView(int section_id, View convertView, ViewGroup parentView);

    public abstract View getItemView(int section_id, int position_id, View convertView, ViewGroup parentView);


    @Override
    public void notifyDataSetChanged() {
        // All three position caches and both counts are reset, so the next call recomputes from
        // the subclass before the list view reads positions again.
        sectionForPositionCache.clear();
        positionInSectionCache.clear();
        sectionItemCountCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;

        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Does the same reset as notifyDataSetChanged; otherwise getCount and the position lookups
        // would keep returning results from the old data.
        sectionForPositionCache.clear();
        positionInSectionCache.clear();
        sectionItemCountCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;

        super.notifyDataSetInvalidated();
    }
}
