/*
 * Collects sign-up details, checks them in a fixed order, and then sends two POST requests one
 * after the other. The first asks the server whether the email or mobile number is already
 * registered. Only a status matching status_val_3 triggers the second request, the registration.
 * The fragment itself is the single Volley listener for both requests, so the requestStep field
 * tells handleResponse which reply has arrived. The name, mobile, email and password fields carry
 * the input from the click handler across the asynchronous check to createUser. Each step shows a
 * non-cancelable progress dialog that the response or error callback dismisses, and a successful
 * registration closes the fragment.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSignupFragment extends Fragment implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Assigned in onCreateView before any other method runs. It is used for toasts, system
     * services and the fragment manager.
     */
    private Activity activity;
    private String TAG = "User Signup";
    /**
     * Replaced by a new dialog at each step. The callbacks dismiss whichever dialog is current, so
     * a step must create its dialog before sending.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays -1 until the first request. verifyUser sets it to 1 and createUser sets it to 2, each
     * before calling sendRequest, because both sendRequest's retry policy and handleResponse read
     * it. Any other value makes handleResponse do nothing.
     */
    private int requestStep = -1;
    /**
     * Filled when sign-up is pressed and read again in handleResponse step 1, after the server
     * check has replied.
     */
    private String name,mobile,email,password;

    /**
     * Sets the heading and wires the close and header listeners. It needs activity to be set
     * already.
     */
    private void initializeViews(View view) {
        TextView heading = (TextView) view.findViewById(R.id.fragment_textview_heading);
        final ImageView close = (ImageView) view.findViewById(R.id.fragment_imageview_close);
        LinearLayout headerLayout = (LinearLayout) view.findViewById(R.id.fragment_header_LL);

        // initialize header data
        heading.setText(activity.getString(R.string.user_signup));

        // initialize actions
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the fragment tagged "userSignup" with slide animations, then pops the
                // back stack. closeFragment repeats the same sequence.
                FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                        R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("userSignup")).commit();
                getFragmentManager().popBackStack();
            }
        });

        // Registering a listener makes the header clickable, so taps on it stop here instead of
        // reaching views underneath.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // intentionally empty
            }
        });
    }

    /**
     * Finds the five input fields and attaches the sign-up handler. The fields are final so the
     * anonymous listener can read them on each click.
     */
    private void initializeActions(View view){
        try
        {
            final EditText nameED = (EditText) view.findViewById(R.id.fragment_textview_name);
            final EditText mobileED = (EditText) view.findViewById(R.id.fragment_textview_mobile);
            final EditText emailED = (EditText) view.findViewById(R.id.login_textview_emailid);
            final EditText passwordED = (EditText) view.findViewById(R.id.login_edittext_password);
            final EditText confirmPasswordED = (EditText) view.findViewById(R.id.login_edittext_con_password);
            Button signUpBT = (Button) view.findViewById(R.id.login_button_signup);
            signUpBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // hide soft keyboard
                        InputMethodManager inputManager = (InputMethodManager)activity.
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        // Hides the keyboard using the window token of the tapped button.
                        inputManager.hideSoftInputFromWindow(v.
                                getWindowToken(), 0);

                        // Without a network, only the settings screen is opened and no field is
                        // checked.
                        if(!NetworkUtils.isNetworkAvailable(activity)){
                            Log.d("Network state",""+ NetworkUtils.isNetworkAvailable(activity));
                            NetworkUtils.openNetworkSettings(activity);
                        }
                        else{
                            // Clears errors from an earlier attempt so that only the field failing
                            // now shows one.
                            nameED.setError(null);
                            mobileED.setError(null);
                            emailED.setError(null);
                            passwordED.setError(null);
                            confirmPasswordED.setError(null);

                            // Stored in fields, not locals, so that createUser can be called later
                            // from the response callback.
                            name = nameED .getText().toString();
                            mobile = mobileED.getText().toString();
                            email = emailED.getText().toString();
                            password = passwordED.getText().toString();
                            String confirmPassword = confirmPasswordED.getText().toString();

                            // Checks run in this order: name, mobile and email not empty, password
                            // length, password content, confirmation not empty, confirmation
                            // matching, then email format. The first failure shows a toast, sets
                            // the field error, focuses that field and stops.
                            if(name.equals(""))
                            {
                                Toast.makeText(activity,activity.getString(R.string.error_empty_name),Toast.LENGTH_SHORT).show();
                                nameED.setError(getString(R.string.error_empty_name));
                                nameED.requestFocus();
                            }
                            else
                            {
                                if(mobile.equals(""))
                                {
                                    Toast.makeText(activity,activity.getString(R.string.error_empty_mobile),Toast.LENGTH_SHORT).show();
                                    mobileED.setError(getString(R.string.error_empty_mobile));
                                    mobileED.requestFocus();
                                }
                                else
                                {
                                    if(email.equals(""))
                                    {
                                        Toast.makeText(activity,activity.getString(R.string.error_empty_email),Toast.LENGTH_SHORT).show();
                                        emailED.setError(getString(R.string.error_empty_email));
                                        emailED.requestFocus();
                                    }
                                    else
                                    {
                                        // For example, "abc" has length 3 and is rejected here.
                                        if(password.length()<6)
                                        {
                                            Toast.makeText(activity,activity.getString(R.string.error_password_size),Toast.LENGTH_SHORT).show();
                                            passwordED.setError(getString(R.string.error_password_size));
                                            passwordED.requestFocus();
                                        }
                                        else
                                        {
                                            if(password.equals("")){
                                                Toast.makeText(activity,activity.getString(R.string.error_empty_new_password),Toast.LENGTH_SHORT).show();
                                                passwordED.setError(getString(R.string.error_empty_new_password));
                                                passwordED.requestFocus();
                                            }
                                            else
                                            {

                                                // matches() needs the whole password to have at
                                                // least one digit, one lowercase letter, one
                                                // uppercase letter and one of !@#$%^&*?_~, with 8 to
                                                // 20 characters in total. "Abcdef1!" (8) passes.
                                                // "abcdef1!" fails for lack of an uppercase letter,
                                                // and the 7-character "Abcde1!" fails on length.
                                                Pattern pattern = Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*?_~]).{8,20})");
                                                Matcher matcher = pattern.matcher(password);

                                                if(!matcher.matches())
                                                {
                                                    Toast.makeText(activity,activity.getString(R.string.error_password_content),Toast.LENGTH_SHORT).show();
                                                    passwordED.setError(getString(R.string.error_password_content));
                                                    passwordED.requestFocus();
                                                }
                                                else
                                                {
                                                    if(confirmPassword.equals("")){
                                                        Toast.makeText(activity,activity.getString(R.string.error_empty_retype_new_password),Toast.LENGTH_SHORT).show();
                                                        confirmPasswordED.setError(getString(R.string.error_empty_retype_new_password));
                                                        confirmPasswordED.requestFocus();
                                                    }
                                                    else
                                                    {
                                                        if(!confirmPassword.equals(password)){
                                                            Toast.makeText(activity,activity.getString(R.string.error_password_confirm_no_match),Toast.LENGTH_SHORT).show();
                                                            confirmPasswordED.setError(getString(R.string.error_password_confirm_no_match));
                                                            confirmPasswordED.requestFocus();
                                                        }
                                                        else
                                                        {
                                                            if(email.contains("@") && email.contains(".") &&
                                                                    !email.endsWith("@") && !email.endsWith("."))
                                                            {
                                                                if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
                                                                {
                                                                    Toast.makeText(activity,activity.getString(R.string.error_invalid_email),Toast.LENGTH_SHORT).show();
                                                                    emailED.setError(getString(R.string.error_invalid_email));
                                                                    emailED.requestFocus();
                                                                }
                                                                else
                                                                {
                                                                    // The email goes in as the user name because
                                                                    // createUser registers the email as UserName.
                                                                    verifyUser(email,mobile);
                                                                }
                                                            }
                                                            else
                                                            {
                                                                Toast.makeText(activity,activity.getString(R.string.error_invalid_email),Toast.LENGTH_SHORT).show();
                                                                emailED.setError(getString(R.string.error_invalid_email));
                                                                emailED.requestFocus();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the handler ends in a generic try-later toast.
                        Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a POST StringRequest whose form body comes from the ApiRequest params. The map is
     * captured as final so the overridden getParams can return it when Volley builds the body.
     * This fragment receives both the success and the error callback.
     */
    private void sendRequest(final ApiRequest apiRequest){
        try {
            Log.d(TAG, "" + apiRequest.getUrl());
            final HashMap<String, String> params = apiRequest.getParams();
            StringRequest request = new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            // Each attempt times out after 150000 ms (a backoff multiplier of 0 keeps it from
            // growing). The check gets up to 3 retries; the registration (step 2) is sent once, so
            // a slow reply does not register the user twice.
            request.setRetryPolicy(new DefaultRetryPolicy(150000, requestStep == 2 ? 0 : 3, 0F
            ));
            GetServerData.addRequestToQueue(activity, request);

        } catch (Exception e) {
            // If building or queueing fails, no callback will arrive, so the dialog is dismissed
            // here.
            if(progressDialog!=null)
                progressDialog.dismiss();

            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void verifyUser(String userName,String mobileNumber){
        try
        {
            // Must be set before sendRequest, which reads it for the retry count.
            requestStep = 1;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.progress_verifying_user));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the dialog cannot be dismissed while a request is in flight and
            // the shared fields are in use.
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiRequest apiRequest = new ApiRequest();
            // The endpoint is the base URL joined with the method name from ServiceMethodNames.
            apiRequest.setUrl(ServiceMethodNames.getBaseUrl()+ServiceMethodNames.getAlreadyInfoMethod());
            apiRequest.addParam("UserName",""+userName);
            apiRequest.addParam("MobileNo",mobileNumber);

            sendRequest(apiRequest);
        } catch (Exception e) {
            if(progressDialog!=null)
                progressDialog.dismiss();

            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends the registration as step 2. The email is used as both Email_Id and UserName. Office,
     * designation and active values come from string resources, city is empty, and
     * Credit_Facility, CityId and Sector use status_val_0.
     */
    private void createUser(String name,String mobile,String email,String password){
        try {
            requestStep = 2;
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.progress_create_user));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(ServiceMethodNames.getBaseUrl()+ServiceMethodNames.getInsertEmployeeRegistrationMethod());
            apiRequest.addParam("Office_Type_Id",getString(R.string.office_type_id));
            apiRequest.addParam("Office_Id",getString(R.string.office_id));
            apiRequest.addParam("Emp_Name",""+name);
            apiRequest.addParam("city","");
            apiRequest.addParam("Designation_Id",getString(R.string.designation_id));
            apiRequest.addParam("Contact_No",""+mobile);
            apiRequest.addParam("Email_Id",""+email);
            apiRequest.addParam("Credit_Facility",getString(R.string.status_val_0));
            apiRequest.addParam("Active_YN",getString(R.string.active_yn));
            apiRequest.addParam("UserName",""+email);
            apiRequest.addParam("password",""+password);
            apiRequest.addParam("CityId",getString(R.string.status_val_0));
            apiRequest.addParam("Sector",getString(R.string.status_val_0));

            sendRequest(apiRequest);
        } catch (Exception e) {
            if(progressDialog!=null)
                progressDialog.dismiss();

            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Interprets the parsed reply according to requestStep. Any exception ends in a generic toast.
     */
    private void handleResponse(JSONArray response){
        try
        {
            switch (requestStep)
            {
                case 1:
                {
                    // An empty array from either step gives the invalid-access message.
                    if(response.length()>0)
                    {
                        JSONObject jsonObject = response.getJSONObject(0);
                        if(jsonObject!=null)
                        {
                            // The literal text "null" from the server is treated as an empty
                            // status, which matches none below and gives the no-data message.
                            String status = !jsonObject.getString("Column1").equals("null") ? jsonObject.getString("Column1") : "";
                            // The status is compared case-insensitively with three string
                            // resources. status_val_1 means the email is taken, status_val_2 means
                            // the mobile is taken, and status_val_3 moves on to registration.
                            if(status.equalsIgnoreCase(getString(R.string.status_val_1)))
                            {
                                Toast.makeText(activity, getString(R.string.error_email_already_exist), Toast.LENGTH_SHORT).show();
                            }
                            else if(status.equalsIgnoreCase(getString(R.string.status_val_2)))
                            {
                                Toast.makeText(activity, getString(R.string.error_mobile_already_exist), Toast.LENGTH_SHORT).show();
                            }
                            else if(status.equalsIgnoreCase(getString(R.string.status_val_3)))
                            {
                                // Runs from inside the response callback. onResponse has already
                                // dismissed the check's dialog, and createUser shows a new one.
                                createUser(name,mobile,email,password);
                            }
                            else
                                Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(activity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2:
                {
                    if(response.length()>0)
                    {
                        // Only the first element is used. Any non-null result from fillEmployee
                        // counts as a successful registration.
                        EmployeeProfile it = new EmployeeProfile();
                        // If the first element is not a JSON object, the cast throws and the catch
                        // shows the try-later toast.
                        JSONObject json = (JSONObject) response.get(0);
                        it = BookingJsonParser.fillEmployee(json,it);

                        if(it != null)
                        {
                            Toast.makeText(activity, getString(R.string.ack_user_created), Toast.LENGTH_SHORT).show();
                            // On success the fragment removes itself, returning to the previous
                            // screen.
                            closeFragment();
                        }
                        else
                            Toast.makeText(activity, getString(R.string.error_save_profile), Toast.LENGTH_SHORT).show();
                    }
                    else
                        Toast.makeText(activity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
        catch(Exception e){
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            if(progressDialog!=null)
                progressDialog.dismiss();

            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

            Log.d(TAG, "server response => " + response);
            if (response != null) {
                try {
                    JSONArray json = new JSONArray(response);
                    handleResponse(json);
                } catch (Exception e) {
                    Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Same removal as the close button, under the tag "userSignup". It is called after a
     * successful registration.
     */
    private void closeFragment(){
        try {
            android.app.FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit,
                    R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragmentTransaction.remove(activity.getFragmentManager().findFragmentByTag("userSignup")).commit();
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * activity is assigned before initializeViews and initializeActions because both use it. Any
     * failure returns a null view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            activity = getActivity();
            view = inflater.inflate(R.layout.fragment_user_signup, container, false);

            initializeViews(view);

            initializeActions(view);

        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }
}
