/*
 * Shows a menu of about-us sections, with a heading taken from the "type" argument and a close
 * icon. Tapping a section builds an AboutUsDetailsFragment that carries that section's localized
 * title, and adds it over the activity's coordinator layout. The close icon removes the menu
 * fragment and pops the back stack.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.brasavik.pawanhans.R;

/**
 * Lists the about-us sections. Each entry opens AboutUsDetailsFragment with that section's title
 * as its "type", under the tag "webPage".
 */
public class AboutUsFragment extends Fragment {
	/**
	 * Read once in onCreate from the "type" argument and used only as the heading text. It stays
	 * null when the fragment has no arguments.
	 */
	private String type;
	private Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments() != null ? getArguments().getString("type") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// The activity is kept in a field because the click listeners run later and use it for
			// strings and for the fragment manager.
			activity = getActivity();
			View rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
			TextView heading = (TextView) rootView.findViewById(R.id.fragment_textview_heading);
			ImageView closeView = (ImageView) rootView.findViewById(R.id.fragment_imageview_close);
			heading.setText(type);
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
					// Close looks up the menu by the tag "aboutUs" in the activity's fragment
					// manager, removes it with the slide animations, and then also pops this
					// fragment manager's back stack.
					fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("aboutUs")).commit();
					getFragmentManager().popBackStack();
				}
			});
			openOnClick(rootView, R.id.fragment_textview_about_us, R.string.about_us);
			openOnClick(rootView, R.id.fragment_textview_phl_profile, R.string.phl_profile);
			openOnClick(rootView, R.id.fragment_textview_vision_mission, R.string.vision_mission);
			openOnClick(rootView, R.id.fragment_textview_comm_to_quality, R.string.comm_to_quality);
			return rootView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any inflation or lookup failure is printed, and the fragment then shows no view.
		return null;
	}

	private void openOnClick(View rootView, int viewId, final int sectionId) {
		rootView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutUsDetailsFragment detailsFragment = new AboutUsDetailsFragment();
				Bundle args = new Bundle();
				// The title is resolved from the resource when the user taps, so the details
				// fragment receives the text itself, not the resource id.
				args.putString("type", activity.getString(sectionId));
				detailsFragment.setArguments(args);
				FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
				fragmentTransaction.add(R.id.coordinatorLayout, detailsFragment, "webPage").addToBackStack("webPage").commit();
			}
		});
	}
}
