/*
 * Shows one of several fixed text pages in a web view, chosen by the "type" string in the
 * fragment's arguments. onCreate stores that string, and onCreateView builds the screen: the app
 * name as title, a section heading, the page text wrapped in a justified HTML body, and a close
 * icon that slides the screen away. A type matching none of the known pages hides the web view and
 * shows a no-data message instead.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.brasavik.pawanhans.R;

public class AboutUsDetailsFragment extends Fragment{
	/**
	 * Null when the fragment was created without arguments; compared against string resources in
	 * onCreateView.
	 */
	private String type;
	/**
	 * Set at the start of onCreateView and read later by the close listener, so the listener
	 * relies on that assignment having run.
	 */
	private Activity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			type=getArguments()!=null?getArguments().getString("type"):null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			activity=getActivity();
			View rootView = inflater.inflate(R.layout.fragment_about_us_details, container, false);
			TextView heading = (TextView)rootView.findViewById(R.id.fragment_textview_heading);
			ImageView closeView = (ImageView)rootView.findViewById(R.id.fragment_imageview_close);
			TextView detailText = (TextView)rootView.findViewById(R.id.fragment_textview_section_heading);
			WebView detailsWebView = (WebView)rootView.findViewById(R.id.fragment_webview_content);
			heading.setText(activity.getString(R.string.app_name));
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes whichever fragment is registered under the tag "webPage", then pops
					// the latest back-stack entry; the four animators cover enter, exit, pop-enter
					// and pop-exit.
					FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
					fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
					fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("webPage")).commit();
					getFragmentManager().popBackStack();
				}
			});

			// Case is ignored, so a type differing from the resource only in letter case still
			// selects this page. A null type makes this call throw, and the catch below makes the
			// method return null.
			if(type.equalsIgnoreCase(activity.getString(R.string.about_us))){ 
				
				detailText.setText(activity.getString(R.string.about_us));
				String encoding = "UTF-8";
				// The resource text goes into the paragraph unescaped, so any HTML markup in it is
				// rendered as markup.
				String html =  "<html><head><style type=\"text/css\">body {" +
				   "    text-align: justify;}</style></head>" +
				   "<body><p align=\"justify\">" + activity.getString(R.string.about_text) + "</p> </body></html>";
				// With null base and history URLs, only this inline HTML string is shown, decoded
				// as UTF-8.
				detailsWebView.loadDataWithBaseURL(null, html, "text/html", encoding, null);
			}else if(type.equalsIgnoreCase(activity.getString(R.string.phl_profile))){
				detailText.setText(activity.getString(R.string.phl_profile));
				String encoding = "UTF-8";
				String html =  "<html><head><style type=\"text/css\">body {" +
				   "    text-align: justify;}</style></head>" +
				   "<body><p align=\"justify\">" + activity.getString(R.string.phl_profile_text) + "</p> </body></html>";
				detailsWebView.loadDataWithBaseURL(null, html, "text/html", encoding, null);
			}else if(type.equalsIgnoreCase(activity.getString(R.string.vision_mission))){
				detailText.setText(activity.getString(R.string.vision_mission));
				String encoding = "UTF-8";
				String html =  "<html><head><style type=\"text/css\">body {" +
				   "    text-align: justify;}</style></head>" +
				   "<body><p align=\"justify\">" + activity.getString(R.string.vision_mission_text) + "</p> </body></html>";
				detailsWebView.loadDataWithBaseURL(null, html, "text/html", encoding, null);
			}else if(type.equalsIgnoreCase(activity.getString(R.string.comm_to_quality))){
				detailText.setText(activity.getString(R.string.comm_to_quality));
				String encoding = "UTF-8";
				String html =  "<html><head><style type=\"text/css\">body {" +
				   "    text-align: justify;}</style></head>" +
				   "<body><p align=\"justify\">" + activity.getString(R.string.comm_to_quality_text) + "</p> </body></html>";
				detailsWebView.loadDataWithBaseURL(null, html, "text/html", encoding, null);
			}else if(type.equalsIgnoreCase(activity.getString(R.string.contact_us))){
				detailText.setText(activity.getString(R.string.contact_us));
				String encoding = "UTF-8";
				String html = "<html><head><style type=\"text/css\">body {" +
				   "    text-align: justify;}</style></head>" +
				   "<body><p align=\"justify\">" + activity.getString(R.string.contact_to_text) + "</p> </body></html>";
				detailsWebView.loadDataWithBaseURL(null, html, "text/html", encoding, null);
			}else{
				// GONE rather than INVISIBLE, so the web view takes no space and the heading alone
				// carries the error text.
				detailsWebView.setVisibility(View.GONE);
				detailText.setText(activity.getString(R.string.error_no_data_found));
			}
			return rootView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when a step above threw; the host then gets no view for this fragment.
		return null;
	}
}
