/*
 * Shows terms-and-conditions HTML, passed in the fragment arguments under "tncText", inside a
 * WebView with a fixed heading and a close button. onCreate reads the argument into tncText.
 * onCreateView later uses it to choose between loadContent and the no-data panel. The close button
 * removes the fragment tagged "tncText" with slide animations and then pops the back stack.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.co.brasavik.pawanhans.R;

public class TncFragment extends Fragment {

    /**
     * Set in onCreateView and used later by the close listener, so the listener reaches the
     * fragment manager through the activity that hosted the view.
     */
    private Activity activity;
    /**
     * Raw HTML body markup. It is null when the fragment has no arguments or the key is absent,
     * and null makes onCreateView show the no-data panel.
     */
    private String tncText;

    /**
     * Wraps the stored markup in a minimal document and hands it to the WebView. Any exception is
     * only printed, so the WebView keeps its laid-out, empty state.
     */
    private void loadContent(View view){
        try
        {
            WebView webContent = (WebView) view.findViewById(R.id.fragment_webview_content);
            // For example, tncText "<p>Hi</p>" becomes
            // "<html><head></head><body><p>Hi</p></body></html>".
            String data = "<html><head></head><body>"+tncText+"</body></html>";
            // The terms are HTML and go to the WebView as they are. A null base URL means
            // about:blank, so the data is not read as a data: URL and '%' or '#' in it stays text.
            webContent.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            // onCreate runs before onCreateView, so tncText is already set when the view decides
            // what to show.
            tncText = getArguments() != null ? getArguments().getString("tncText") : null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            activity = getActivity();
            view = inflater.inflate(R.layout.fragment_tnc, container, false);

            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_root);
            TextView heading = (TextView) view.findViewById(R.id.fragment_textview_heading);
            final ImageView close = (ImageView) view.findViewById(R.id.fragment_imageview_close);

            heading.setText(activity.getString(R.string.tnc));

            // close fragment
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the fragment found under the tag "tncText" with the slide
                    // animations, then popBackStack undoes the latest back-stack entry.
                    android.app.FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                    fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("tncText")).commit();
                    getFragmentManager().popBackStack();
                }
            });

            try
            {
                // Check if terms text was passed
                if(tncText != null)
                {
                    // loadContent looks the WebView up again from the inflated view, so it must
                    // run after inflation.
                    loadContent(view);
                }
                else
                {
                    try
                    {
                        WebView webContent = (WebView) view.findViewById(R.id.fragment_webview_content);
                        LinearLayout nodata = (LinearLayout) view.findViewById(R.id.nodata_LL);
                        TextView error = (TextView) view.findViewById(R.id.nodata_textview);

                        // The WebView is hidden rather than left blank, and the no-data layout
                        // shows the terms error message instead.
                        webContent.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        error.setText(activity.getString(R.string.error_tnc_data));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                // Builds the same no-data display if loading failed. If this fails too, the outer
                // catch sets the view to null.
                WebView webContent = (WebView) view.findViewById(R.id.fragment_webview_content);
                LinearLayout nodata = (LinearLayout) view.findViewById(R.id.nodata_LL);
                TextView error = (TextView) view.findViewById(R.id.nodata_textview);

                webContent.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                error.setText(activity.getString(R.string.error_tnc_data));

                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null leaves the fragment with no UI instead of a partly set-up layout.
            view = null;
        }
        return view;
    }
}
