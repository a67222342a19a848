/*
 * Keeps a position-to-fragment map beside the pager's own state so callers can reach the fragment
 * currently held for a page through getExistingItem. getItem asks the subclass's createItem for a
 * new fragment and records it, and destroyItem drops the entry. saveState and restoreState carry
 * the map through a Bundle as FragmentManager fragment references, with the superclass state
 * nested under "superState".
 */
package in.co.brasavik.observablescrollview;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class SparseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    /**
     * Sparse map from page position to fragment; for a position with no entry here,
     * getExistingItem returns null.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public SparseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        fragments.put(position, fragment);
        return fragment;
    }

    protected abstract Fragment createItem(int position);

    /**
     * Index keys number the saved entries 0..pages-1, while page keys use the position itself:
     * fragments at positions 0 and 3 save pages=2, pageIndex:0=0, pageIndex:1=3, and references
     * under page:0 and page:3.
     */
    protected String pageIndexKey(int position) {
        return "pageIndex:" + position;
    }

    protected String pageKey(int position) {
        return "page:" + position;
    }

    @Override
    public Parcelable saveState() {
        Parcelable superState = super.saveState();
        Bundle state = new Bundle();
        state.putParcelable("superState", superState);

        // Remember which fragment is cached for which page
        int size = fragments.size();
        state.putInt("pages", size);
        if (size > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                int key = fragments.keyAt(i);
                state.putInt(pageIndexKey(i), key);

                Fragment f = fragments.get(key);
                // Stores a reference that getFragment on the same FragmentManager resolves back to
                // the fragment in restoreState, using the same page key.
                fragmentManager.putFragment(state, pageKey(key), f);
            }
        }

        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Bundle savedState = (Bundle) state;

        // Fragmentをちゃんとリストアしてやる
        int size = savedState.getInt("pages");
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                int key = savedState.getInt(pageIndexKey(i));
                String tag = pageKey(key);
                Fragment f = fragmentManager.getFragment(savedState, tag);
                fragments.put(key, f);
            }
        }

        Parcelable superState = savedState.getParcelable("superState");
        super.restoreState(superState, loader);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key check leaves the map untouched for a position that was never recorded; the
        // superclass still removes the fragment either way.
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    public Fragment getExistingItem(int position) {
        return fragments.get(position);
    }
}
