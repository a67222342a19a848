/*
 * Lists SSR offers for a booking's passengers, reading the passenger lists and the offer from the
 * hosting FlightReservationActivity and handing them to a pinned-header list adapter together with
 * the "SSRObj" argument kept by onCreate. Close and save do the same thing: each removes the
 * fragment tagged "SSRObj", pops the back stack and asks the activity to refresh its fare tab.
 * When there is no offer, no passenger, or the list fails to fill, a no-data panel and a toast ask
 * the user to try later.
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

import in.co.brasavik.adapter.SsrListAdapter;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.SsrOffer;
import in.co.brasavik.pawanhans.FlightReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.PinnedHeaderListView;

import java.util.ArrayList;

public class AddSsrFragment extends Fragment{
	
	private Activity activity;
	/**
	 * Null when the fragment has no arguments; passed unchanged to the adapter.
	 */
	private String ssrObj;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ssrObj=getArguments()!=null?getArguments().getString("SSRObj"):null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Preset to null outside the try so the fallback after it can use them; every path
		// reaching that fallback assigns both first.
		PinnedHeaderListView ssrList = null;
		LinearLayout noDataLL = null;
		View rootView;
		try {
			activity=getActivity();
			rootView = inflater.inflate(R.layout.fragment_add_ssr, container, false);
			TextView headingTextView = (TextView)rootView.findViewById(R.id.fragment_textview_heading);
			ImageView closeView = (ImageView)rootView.findViewById(R.id.fragment_imageview_close);
			Button saveButton = (Button)rootView.findViewById(R.id.fragment_button_save);
			
			// The host must be a FlightReservationActivity; any other host makes this cast throw,
			// and the outer catch returns null.
			ArrayList<BookingSummary> adultPassenger = ((FlightReservationActivity)activity).getAdultPassengers();
			ArrayList<BookingSummary> childPassenger = ((FlightReservationActivity)activity).getChildPassengers();
			ArrayList<BookingSummary> infantPassenger = ((FlightReservationActivity)activity).getInfantPassengers();
			SsrOffer ssr = ((FlightReservationActivity)activity).getSsr();
			
			headingTextView.setText(activity.getString(R.string.add_ssr));
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
					fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("SSRObj")).commit();
					getFragmentManager().popBackStack();
					((FlightReservationActivity)activity).refreshFareTab();
				}
			});
			// Identical to the close handler; this handler stores nothing itself.
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
					fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("SSRObj")).commit();
					getFragmentManager().popBackStack();
					((FlightReservationActivity)activity).refreshFareTab();
				}
			});
			ssrList = (PinnedHeaderListView)rootView.findViewById(R.id.fragment_listview_ssr);
			noDataLL = (LinearLayout)rootView.findViewById(R.id.nodata_LL);
			if(ssr!=null){
				try {
					// One non-empty list is enough, but only the adult and child lists reach the
					// adapter, so with infants alone the list is built from two empty lists.
					if(adultPassenger.size()>0 || childPassenger.size()>0 || infantPassenger.size()>0){
						ssrList.setVisibility(View.VISIBLE);
						noDataLL.setVisibility(View.GONE);
						ssrList.setAdapter(new SsrListAdapter(activity, adultPassenger, childPassenger, ssr, ssrObj));
						return rootView;
					}
				} catch (Exception e) {
					// Filling the list failed: show the no-data view instead
					try {
						// Also reached when a passenger list is null, since its size() call throws
						// inside the try above.
						TextView noDataTextView = (TextView)rootView.findViewById(R.id.nodata_textview);
						ssrList.setVisibility(View.GONE);
						noDataLL.setVisibility(View.VISIBLE);
						noDataTextView.setText(activity.getString(R.string.error_try_later));
						Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
						return rootView;
					} catch (Exception e2) {
						e2.printStackTrace();
						// If even the fallback fails, the host gets no view.
						return null;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Also covers a failed inflate, where rootView has no value; returning here keeps the
			// code below from using it.
			return null;
		}
		// Reached when there is no SSR offer or all three passenger lists are empty.
		try {
			TextView noDataTextView = (TextView)rootView.findViewById(R.id.nodata_textview);
			ssrList.setVisibility(View.GONE);
			noDataLL.setVisibility(View.VISIBLE);
			noDataTextView.setText(activity.getString(R.string.error_try_later));
			Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned even when the fallback above failed, with whatever visibility had been set
		// before the failure.
		return rootView;
	}
}
