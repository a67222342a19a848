/*
 * Shows a pinned-header list for adding special service requests per passenger, built from data
 * the host activity already holds. onCreate runs first and sets ssrObj from the arguments.
 * onCreateView then hands ssrObj to SsrPassengerAdapter, along with the host's passenger lists and
 * SSR offer. When there is no offer or no passenger, or filling the list fails, the layout is
 * still returned, but the list is hidden and an error text and toast are shown. Close and save
 * both remove the fragment, pop the back stack and ask the host to refresh.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.co.brasavik.adapter.SsrPassengerAdapter;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.SsrOffer;
import in.co.brasavik.pawanhans.HelicopterRideReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;

/**
 * Sheet for adding special service requests per passenger. It reads passengers and the tour
 * package from the host, so it only works inside HelicopterRideReservationActivity.
 */
public class HelicopterRideAddSsrFragment extends Fragment {

    /**
     * Set at the start of onCreateView and reused by both click listeners, which rely on it being
     * the same HelicopterRideReservationActivity that supplied the passenger data.
     */
    private Activity activity;
    /**
     * Passed unchanged to the adapter; Bundle.getString also yields null when the bundle exists
     * but has no "SSRObj" key.
     */
    private String ssrObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading the arguments throws, the failure is only logged and ssrObj keeps its default
        // of null.
        try {
            if (getArguments() != null) {
                // "SSRObj" is optional. When no arguments bundle was set, the adapter receives
                // null.
                this.ssrObj = getArguments().getString("SSRObj");
            } else {
                this.ssrObj = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared outside the try so the empty-state block after it can use them; the catch below
        // returns null, so any path that reaches that block has all three assigned.
        View layout;
        PinnedHeaderListView ssrListView;
        LinearLayout noData;
        try {
            // init
            this.activity = getActivity();
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            layout = inflater.inflate(R.layout.fragment_add_ssr, container, false);
            TextView heading = (TextView) layout.findViewById(R.id.fragment_textview_heading);
            ImageView close = (ImageView) layout.findViewById(R.id.fragment_imageview_close);
            Button saveButton = (Button) layout.findViewById(R.id.fragment_button_save);
            // These casts throw if the host is any other activity. The outer catch then returns
            // null, and no view is shown.
            ArrayList<BookingSummary> adults = ((HelicopterRideReservationActivity) this.activity).getAdultPassengers();
            ArrayList<BookingSummary> children = ((HelicopterRideReservationActivity) this.activity).getChildPassengers();
            ArrayList<BookingSummary> infants = ((HelicopterRideReservationActivity) this.activity).getInfantPassengers();
            SsrOffer tourPackage = ((HelicopterRideReservationActivity) this.activity).getSsrDetails();
            heading.setText(this.activity.getString(R.string.add_ssr));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The transaction comes from the activity's fragment manager, while the pop
                    // below uses this fragment's own manager.
                    FragmentTransaction transaction = HelicopterRideAddSsrFragment.this.activity.
                            getFragmentManager().beginTransaction();
                    // Custom animations apply only to operations added after this call, so it must
                    // come before remove.
                    transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    // The fragment must have been added under the tag "SSRObj", or the lookup
                    // finds nothing to remove. The host is told through refreshFragments after the
                    // pop.
                    transaction.remove(HelicopterRideAddSsrFragment.this.activity.getFragmentManager().
                            findFragmentByTag("SSRObj")).commit();
                    // commit and popBackStack only queue their work on the main thread, so when
                    // refreshFragments is called this fragment may still be attached.
                    HelicopterRideAddSsrFragment.this.getFragmentManager().popBackStack();
                    ((HelicopterRideReservationActivity) HelicopterRideAddSsrFragment.this.activity).refreshFragments();
                }
            });

            // Save runs the same teardown as close. Nothing is read or stored here; the host's
            // refreshFragments gets the same call either way.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction transaction = HelicopterRideAddSsrFragment.this.activity.
                            getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    transaction.remove(HelicopterRideAddSsrFragment.this.activity.getFragmentManager().
                            findFragmentByTag("SSRObj")).commit();
                    HelicopterRideAddSsrFragment.this.getFragmentManager().popBackStack();
                    ((HelicopterRideReservationActivity) HelicopterRideAddSsrFragment.this.activity).refreshFragments();
                }
            });

            // Looked up before the branch because both the list path and the empty-state paths
            // change their visibility.
            ssrListView = (PinnedHeaderListView)
                    layout.findViewById(R.id.fragment_listview_ssr);
            noData = (LinearLayout) layout.findViewById(R.id.nodata_LL);
            if (tourPackage != null) {
                // If the host returns a null passenger list, size() below throws and this catch
                // shows the error state instead of the list.
                try {
                    // The list is shown if any one of the three passenger lists has an entry.
                    if (adults.size() > 0 || children.size() > 0 || infants.size() > 0) {
                        ssrListView.setVisibility(View.VISIBLE);
                        noData.setVisibility(View.GONE);
                        // The adapter gets only adults and children; infants count in the
                        // visibility check above but are not passed on.
                        ssrListView.setAdapter(new SsrPassengerAdapter(this.activity, adults,
                                children, tourPackage, ssrObj));
                        // This early return is the only success path. Every other path falls
                        // through to the empty state at the end.
                        return layout;
                    }
                } catch (Exception e) {
                    // show the empty state when the list cannot be filled
                    try {
                        // Returning from here keeps the final block from also running, which would
                        // set the text again and show the toast a second time.
                        TextView noDataText = (TextView) layout.findViewById(R.id.nodata_textview);
                        ssrListView.setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                        noDataText.setText(this.activity.getString(R.string.error_try_later));
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return layout;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Reached only when even the empty state cannot be built.
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Reached when tourPackage is null or all three lists are empty. The list is hidden and
        // the error text and toast are shown.
        try {
            // A failure while showing the empty state is only logged; the layout is still returned
            // in whatever state it reached.
            TextView noDataText = (TextView) layout.findViewById(R.id.nodata_textview);
            ssrListView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
            noDataText.setText(this.activity.getString(R.string.error_try_later));
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }
}
