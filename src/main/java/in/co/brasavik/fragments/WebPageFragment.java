/*
 * Shows one page in a WebView, chosen by the "type" argument. The argument is compared
 * case-insensitively with several string resources, and the matching resource also becomes the
 * heading. Most types load a fixed web address; the about type renders HTML from a string
 * resource. A WebViewClient shows the progress bar when a page starts and hides it when it
 * finishes, while a WebChromeClient feeds it the load percentage. An unknown type hides the
 * WebView and shows a try-later message, and the close button removes the fragment tagged
 * "webPage".
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.co.brasavik.pawanhans.R;

public class WebPageFragment extends Fragment {

    private Activity activity;
    /**
     * Read from the arguments in onCreate. It is null when there are no arguments or the key is
     * absent.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            type = getArguments() != null ? getArguments().getString("type") : null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            activity = getActivity();
            view = inflater.inflate(R.layout.fragment_web_page, container, false);

            TextView heading = (TextView) view.findViewById(R.id.fragment_textview_heading);
            ImageView close = (ImageView) view.findViewById(R.id.fragment_imageview_close);
            final WebView webContent = (WebView) view.findViewById(R.id.fragment_webview_content);
            final LinearLayout nodata = (LinearLayout) view.findViewById(R.id.nodata_LL);
            TextView error = (TextView) view.findViewById(R.id.nodata_textview);
            // Final because the WebView client callbacks below capture it.
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.fragment_progressbar);

            // close fragment
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.app.FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                    // Removes the fragment tagged "webPage" with slide animations, then pops the
                    // back stack.
                    fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("webPage")).commit();
                    getFragmentManager().popBackStack();
                }
            });

            // progressbar on start and end of load
            webContent.setWebViewClient(new WebViewClient(){
                // Runs on every navigation inside the WebView, including tapped links, so the bar
                // reappears for each new page.
                public void onPageFinished(WebView view, String url){
                    progressBar.setVisibility(View.GONE);
                }
                public void onPageStarted(WebView view, String url, Bitmap favicon){
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            // page load progress
            webContent.setWebChromeClient(new WebChromeClient() {
                // progress runs from 0 to 100 and is copied straight into the bar.
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    progressBar.setProgress(progress);
                }
            });

            // A null type throws here. The outer catch then prints it, and the fragment returns a
            // null view.
            if(type.equalsIgnoreCase(activity.getString(R.string.forgot_password)))
            {
                heading.setText(activity.getString(R.string.forgot_password));
                // Each branch sets the heading from the same resource it matched, then loads that
                // page's address.
                webContent.loadUrl("https://booking.airline.example/Modules/Others/ForgotPassword.aspx");
            }
            else if(type.equalsIgnoreCase(activity.getString(R.string.aircraft_details)))
            {
                heading.setText(activity.getString(R.string.aircraft_details));
                webContent.loadUrl("https://booking.airline.example/Modules/Info/Frm_AircraftInfomation.aspx");
            }
            else if(type.equalsIgnoreCase(activity.getString(R.string.latest_updates)))
            {
                heading.setText(activity.getString(R.string.latest_updates));
                webContent.loadUrl("https://booking.airline.example/Modules/Info/Frm_NewsArchiveContents.aspx");
            }
            else if(type.equalsIgnoreCase(activity.getString(R.string.drawer_contact_us)))
            {
                heading.setText(activity.getString(R.string.drawer_contact_us));
                webContent.loadUrl("http://airline.example/contactus.aspx");
            }
            else if(type.equalsIgnoreCase(activity.getString(R.string.drawer_faq)))
            {
                heading.setText(activity.getString(R.string.drawer_faq));
                webContent.loadUrl("https://booking.airline.example/Modules/Info/Frm_FAQ.aspx");
            }
            else if(type.equalsIgnoreCase(activity.getString(R.string.facebook)))
            {
                heading.setText(activity.getString(R.string.facebook));
                webContent.loadUrl("https://www.facebook.com/Example-Airline");
            }
            else if(type.equalsIgnoreCase(activity.getString(R.string.twitter)))
            {
                heading.setText(activity.getString(R.string.twitter));
                webContent.loadUrl("https://twitter.com/ExampleAirline");
            }
            else if(type.equalsIgnoreCase(activity.getString(R.string.about_us)))
            {
                heading.setText(activity.getString(R.string.about_us));
                // Renders the about_text resource directly as HTML instead of loading an address.
                webContent.loadData(activity.getString(R.string.about_text), "text/html; charset=utf-8", "UTF-8");
            }
            else
            {
                // Any unmatched type hides the WebView and shows the no-data panel with the
                // try-later message.
                webContent.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                error.setText(activity.getString(R.string.error_try_later));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure anywhere above makes the fragment return no view.
            view = null;
        }
        return view;
    }
}
