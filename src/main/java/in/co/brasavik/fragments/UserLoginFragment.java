/*
 * Shows the login screen as an overlay fragment and, once the server accepts the user, hands
 * control back to whichever screen opened it. The `bundle` argument picks the caller: "home" shows
 * the sign-up button, and every other value shows the guest card instead. A sign-in tap calls
 * `login`, and a guest-continue tap calls `checkGuestEmail`. Each of these stores a number in
 * `requestType`, shows a progress dialog and posts through `sendRequest`. `onResponse` and
 * `handleJsonResponse` read `requestType` to decide how to parse the reply. On success,
 * `navigateAfterLogin` routes by `bundleType` to one of the `continue*` methods, each of which
 * closes this fragment.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.pawanhans.FlightInboundResultActivity;
import in.co.brasavik.pawanhans.FlightOutboundResultActivity;
import in.co.brasavik.pawanhans.HelicopterRideOutboundResultActivity;
import in.co.brasavik.pawanhans.HomeActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;
import in.co.brasavik.utils.XmlStringReader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own Volley success and error listener, so every request it sends reports back to
 * `onResponse` or `onErrorResponse` on this instance.
 */
public class UserLoginFragment extends Fragment implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Set in `onCreateView` from `getActivity()`; every toast, dialog, preference call and
     * fragment transaction uses it, so those paths need the view to have been created.
     */
    private Activity activity;
    /**
     * Kind of request in flight: 1 for a credential login, 2 for a guest email check. It starts at
     * -1, which matches no switch case, so a reply arriving before any request does nothing. A
     * second request overwrites it, and an earlier reply is then parsed as the newer kind.
     */
    private int requestType = -1;
    private ProgressDialog progressDialog;
    private RelativeLayout rootLayout;
    /**
     * Flight passed in by the caller under "flightResult"; the flight and helicopter continuations
     * refuse to proceed when it is null.
     */
    private FlightResult flightResult;
    /**
     * Value of the "bundle" argument; `onCreate` sets it to "" when there are no arguments. It is
     * compared case-insensitively against "home", "flightResultOutFixed", "flightResultOut",
     * "flightResultIn" and "heliResultOut".
     */
    private String bundleType = "";
    private String logTag = "User Login";
    /**
     * Last address typed into the guest field; the click handler writes it, and a successful guest
     * check saves it to the employee store.
     */
    private String guestEmail = "";

    // navigate useraccount
    private void navigateAfterLogin() {
        // Runs after a successful login or guest check. It proceeds only if the store gives back a
        // non-null email id or mobile number, then calls the continuation that matches
        // `bundleType`. A value matching none of the five branches leaves the fragment open with
        // no message.
        try {
            final String eId = EmployeeStore.getEmailId(this.activity);
            final String mobNo = EmployeeStore.getMobileNo(this.activity);
            if (eId != null || mobNo != null) {
                if (bundleType.equalsIgnoreCase("flightResultOutFixed")) {
                    continueOutboundFixed();
                } else if (bundleType.equalsIgnoreCase("flightResultOut")) {
                    continueOutbound();
                } else if (bundleType.equalsIgnoreCase("flightResultIn")) {
                    continueInbound();
                } else if (bundleType.equalsIgnoreCase("home")) {
                    // Only the home route shows the login acknowledgement; the booking routes move
                    // straight on to the reservation screen.
                    Toast.makeText(activity, getString(R.string.ack_login), Toast.LENGTH_SHORT).show();
                    continueHome();
                } else if (bundleType.equalsIgnoreCase("heliResultOut")) {
                    continueHeliOutbound();
                }
            }
        } catch (Exception e) {
            // Catches failures such as a cast inside a continuation whose activity type does not
            // match the bundle value.
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // send request
    private void sendRequest(ApiRequest apiRequest) {
        try {
            // Posts `ApiRequest`'s URL and parameter map as a form-encoded POST body; the
            // anonymous subclass returns the captured map from `getParams`, the override Volley
            // calls when it builds the body.
            Log.d(logTag, apiRequest.getUrl());
            final HashMap params = apiRequest.getParams();
            StringRequest mRequest = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                    this, this) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };
            // Timeout is 150 s on each of up to 4 tries (3 retries); Volley adds the multiplier
            // times the timeout on each retry, so 0 keeps it at 150 s. Every retry resends the same
            // POST body.
            mRequest.setRetryPolicy(new DefaultRetryPolicy(150000, 3, 0f));
            // Queues the request on the queue that `GetServerData` keeps; the reply arrives later
            // on the main thread through this fragment's listener methods.
            GetServerData.addRequestToQueue(this.activity, mRequest);
        } catch (Exception e) {
            // The dialog is non-cancelable, so this path and the two Volley callbacks are the only
            // places it gets dismissed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this.activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // verify user
    private void login(String uid, String pass) {
        try {
            // Must be set before the request goes out, because `onResponse` reads it to treat the
            // reply as an XML-wrapped JSON login result.
            requestType = 1;
            // show progress dialog
            progressDialog = new ProgressDialog(activity);
            // Blocks the screen while the login call runs; a new dialog is built for each attempt
            // and replaces the field.
            progressDialog.setMessage(getString(R.string.progress_verifying_user));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Sends the entered id as "UserName" and the password as "pass" to the login endpoint,
            // built as the base URL plus the login method name.
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getLoginMethodName());
            apiRequest.addParam("UserName", uid);
            apiRequest.addParam("pass", pass);
            sendRequest(apiRequest);
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // process response
    private void handleJsonResponse(JSONArray array) {
        // Handles the parsed array from `onResponse` using the same `requestType`. For logins it
        // stores the employee profile and moves on. For guest checks it reads a status code. Only
        // the first element of the array is ever examined.
        try {
            switch (requestType) {
                case 1:
                    // An empty array means the server matched nothing, and the user sees the
                    // invalid-access message rather than a parse error.
                    if (array.length() > 0) {
                        JSONObject jsonObject = array.getJSONObject(0);
                        if (jsonObject != null) {
                            // The first object is parsed into an `EmployeeProfile`; navigation
                            // depends on `saveEmployee` returning true, because
                            // `navigateAfterLogin` reads the stored email or mobile back out.
                            EmployeeProfile itinerary = BookingJsonParser.parseEmployeeLogin(jsonObject);
                            if (itinerary != null) {
                                if (EmployeeStore.saveEmployee(activity, itinerary)) {
                                    navigateAfterLogin();
                                } else {
                                    Toast.makeText(activity, getString(R.string.error_save_profile), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // The guest check gets the same empty-array handling as the login case.
                    if (array.length() > 0) {
                        JSONObject jsonObject = array.getJSONObject(0);
                        if (jsonObject != null) {
                            String status = "";
                            // The server sends the literal text "null" in Column1 when there is no
                            // status; it stays empty then and gives the no-data message below.
                            if (!jsonObject.getString("Column1").equals("null")) {
                                status = jsonObject.getString("Column1");
                            }
                            // The status is compared case-insensitively with three resource
                            // strings. The first two report an email or mobile number already in
                            // use. The third accepts the guest. Any other value, including the
                            // empty status left by a "null" Column1, falls through to
                            // no-data-found.
                            if (status.equalsIgnoreCase(getString(R.string.status_val_1))) {
                                Toast.makeText(activity, getString(R.string.error_email_already_exist),
                                        Toast.LENGTH_SHORT).show();
                            } else if (status.equalsIgnoreCase(getString(R.string.status_val_2))) {
                                Toast.makeText(activity, getString(R.string.error_mobile_already_exist),
                                        Toast.LENGTH_SHORT).show();
                            } else if (status.equalsIgnoreCase(getString(R.string.status_val_3))) {
                                // The accepted guest's email is saved before navigating, so that
                                // `navigateAfterLogin`'s store lookup has something to find.
                                EmployeeStore.saveGuestEmail(this.activity, this.guestEmail);
                                EmployeeStore.getMobileNo(this.activity);
                                navigateAfterLogin();
                            } else {
                                Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.error_invalid_access), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // check the guest e-mail
    private void checkGuestEmail(String guestEmail) {
        try {
            // Marks the request as a guest check, so `onResponse` parses the reply as a bare JSON
            // array without unwrapping XML.
            requestType = 2;
            // show progress dialog
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.progress_verifying_user));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getAlreadyInfoMethod());
            // Sends the email as "UserName" with an empty "MobileNo", so the server checks only
            // the email for an existing account.
            apiRequest.addParam("UserName", "" + guestEmail);
            apiRequest.addParam("MobileNo", "");
            sendRequest(apiRequest);
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    // continue flightResultOut fixed
    private void continueOutboundFixed() {
        try {
            // Every flight continuation needs the flight passed in arguments; without it the user
            // gets the flight-details error and the login overlay stays open.
            if (this.flightResult == null) {
                Toast.makeText(activity, getString(R.string.error_flight_details), Toast.LENGTH_SHORT).show();
            } else {
                ((FlightOutboundResultActivity) activity).openFixedReservation(this.flightResult);
                // Closing uses the same slide animations as the other screens. It removes the
                // fragment found under the tag "userLogin" and then pops the back stack, which
                // assumes the caller added this fragment under that tag and on the back stack.
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                        R.animator.fragment_slide_left_exit,
                        R.animator.fragment_slide_right_enter,
                        R.animator.fragment_slide_right_exit);
                transaction.remove(activity.getFragmentManager().
                        findFragmentByTag("userLogin")).commit();
                // Pops the entry left by the caller's `addToBackStack`, so Back does not bring the
                // removed login screen up again.
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the fixed-fare variant, but calls `openReservation` on the outbound results
     * activity; the host activity must be a `FlightOutboundResultActivity`, or the cast throws and
     * the catch shows a generic error.
     */
    private void continueOutbound() {
        try {
            if (this.flightResult == null) {
                Toast.makeText(activity, getString(R.string.error_flight_details), Toast.LENGTH_SHORT).show();
            } else {
                ((FlightOutboundResultActivity) activity).openReservation(this.flightResult);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                        R.animator.fragment_slide_left_exit,
                        R.animator.fragment_slide_right_enter,
                        R.animator.fragment_slide_right_exit);
                transaction.remove(activity.getFragmentManager().
                        findFragmentByTag("userLogin")).commit();
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Inbound version of the flight continuation; the host must be a
     * `FlightInboundResultActivity`.
     */
    private void continueInbound() {
        try {
            if (this.flightResult == null) {
                Toast.makeText(activity, getString(R.string.error_flight_details), Toast.LENGTH_SHORT).show();
            } else {
                ((FlightInboundResultActivity) activity).openReservation(this.flightResult);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                        R.animator.fragment_slide_left_exit,
                        R.animator.fragment_slide_right_enter,
                        R.animator.fragment_slide_right_exit);
                transaction.remove(activity.getFragmentManager().
                        findFragmentByTag("userLogin")).commit();
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Home route: asks `HomeActivity` to refresh its navigation menu so it reflects the stored
     * login, then closes this fragment. No flight is needed here.
     */
    private void continueHome() {
        try {
            ((HomeActivity) activity).updateNavigationMenu();
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                    R.animator.fragment_slide_left_exit,
                    R.animator.fragment_slide_right_enter,
                    R.animator.fragment_slide_right_exit);
            transaction.remove(activity.getFragmentManager().
                    findFragmentByTag("userLogin")).commit();
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Helicopter-ride version; the host must be a `HelicopterRideOutboundResultActivity` and
     * `flightResult` must be present.
     */
    private void continueHeliOutbound() {
        try {
            if (this.flightResult == null) {
                Toast.makeText(activity, getString(R.string.error_flight_details), Toast.LENGTH_SHORT).show();
            } else {
                ((HelicopterRideOutboundResultActivity) activity).openReservation(this.flightResult);
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                        R.animator.fragment_slide_left_exit,
                        R.animator.fragment_slide_right_enter,
                        R.animator.fragment_slide_right_exit);
                transaction.remove(activity.getFragmentManager().
                        findFragmentByTag("userLogin")).commit();
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network, timeout or HTTP error from Volley, including running out of the configured
        // retries, ends here with a generic message; `requestType` is left unchanged.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(String response) {
        // The dialog is dismissed first, whatever the outcome, so the screen never stays blocked
        // after a reply.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d(logTag, "server response => " + response);
            JSONArray jsonArray;
            if (response != null) {
                try {
                    switch (requestType) {
                        case 1:
                            // The login endpoint wraps its JSON in XML; `extractFirstString` pulls
                            // out the first string value and `JSONArray` parses it. For example, a
                            // string "[{...}]" becomes a one-element array for
                            // `handleJsonResponse`. A null extraction gets the generic error.
                            String jsonStr = XmlStringReader.extractFirstString(response);
                            if (jsonStr != null) {
                                jsonArray = new JSONArray(jsonStr);
                                handleJsonResponse(jsonArray);
                            } else {
                                Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            // The guest-check endpoint returns a JSON array directly, so the raw
                            // body is parsed without unwrapping.
                            jsonArray = new JSONArray(response);
                            handleJsonResponse(jsonArray);
                            break;
                    }
                } catch (Exception e) {
                    // Malformed JSON raises an exception here and produces the generic message
                    // rather than a crash.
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
        // With no arguments at all, the bundle value becomes "" and the flight becomes null, which
        // shows the guest card and blocks every flight continuation.
        this.bundleType = getArguments() != null ? getArguments().getString("bundle") : "";
        this.flightResult = getArguments() != null ? (FlightResult) getArguments().
                getParcelable("flightResult") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // init
            this.activity = getActivity();
            // The overlay layout is inflated without attaching to the container; the fragment
            // manager adds it.
            View layout = inflater.inflate(R.layout.fragment_user_login, container, false);
            this.rootLayout = (RelativeLayout) layout.findViewById(R.id.mRoot);
            TextView heading = (TextView) layout.findViewById(R.id.fragment_textview_heading);
            ImageView close = (ImageView) layout.findViewById(R.id.fragment_imageview_close);
            LinearLayout header = (LinearLayout) layout.findViewById(R.id.fragment_header_LL);
            heading.setText(this.activity.getString(R.string.user_login));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon dismisses the overlay the same way the continuations do, by
                    // removing the "userLogin" fragment and popping the back stack, but nothing is
                    // saved and no navigation happens.
                    FragmentTransaction transaction = UserLoginFragment.this.activity.
                            getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
                    transaction.remove(UserLoginFragment.this.activity.getFragmentManager().
                            findFragmentByTag("userLogin")).commit();
                    UserLoginFragment.this.getFragmentManager().popBackStack();
                }
            });
            // swallows clicks on the header
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            try {
                final EditText emailId = (EditText) layout.findViewById(R.id.login_textview_emailid);
                final EditText pswd = (EditText) layout.findViewById(R.id.login_edittext_password);
                final EditText guestEmailId = (EditText) layout.findViewById(R.id.login_textview_guest_emailid);
                CardView guestCardView = (CardView) layout.findViewById(R.id.login_cv_guest_continue);
                Button signup = (Button) layout.findViewById(R.id.login_button_signup);
                TextView forgotPswd = (TextView) layout.findViewById(R.id.login_button_forgot_password);
                Button signin = (Button) layout.findViewById(R.id.login_button_signin);
                Button guestSubmit = (Button) layout.findViewById(R.id.login_button_guest_continue);
                // Guests can continue only from a booking flow: the home caller gets the sign-up
                // button, and every other caller gets the guest card.
                if (bundleType.equalsIgnoreCase("home")) {
                    guestCardView.setVisibility(View.GONE);
                    signup.setVisibility(View.VISIBLE);
                } else {
                    guestCardView.setVisibility(View.VISIBLE);
                    signup.setVisibility(View.GONE);
                }
                signin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            InputMethodManager inputManager = (InputMethodManager) UserLoginFragment.this.activity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the soft keyboard from the tapped button's window before
                            // validating, so toasts and field errors are not covered.
                            inputManager.hideSoftInputFromWindow(
                                    v.getWindowToken(),
                                    0);
                            // With no network, the network settings screen opens and no request is
                            // sent.
                            if (!NetworkUtils.isNetworkAvailable(UserLoginFragment.this.activity)) {
                                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(UserLoginFragment.this.activity));
                                NetworkUtils.openNetworkSettings(UserLoginFragment.this.activity);
                            } else {
                                // Clears old field errors so that only the current failure is
                                // shown.
                                emailId.setError(null);
                                pswd.setError(null);
                                String loginId = emailId.getText().toString();
                                String password = pswd.getText().toString();
                                // Fields are checked in order, so an empty id is reported before
                                // an empty password; no other format check is applied to the id.
                                if (loginId.equals("")) {
                                    Toast.makeText(UserLoginFragment.this.activity,
                                            UserLoginFragment.this.activity.getString(R.string.error_login_id_required),
                                            Toast.LENGTH_SHORT).show();
                                    emailId.setError(getString(R.string.error_login_id_required));
                                    emailId.requestFocus();
                                } else if (password.equals("")) {
                                    Toast.makeText(UserLoginFragment.this.activity,
                                            UserLoginFragment.this.activity.getString(R.string.error_password_required),
                                            Toast.LENGTH_SHORT).show();
                                    pswd.setError(getString(R.string.error_password_required));
                                    pswd.requestFocus();
                                } else {
                                    login(loginId, password);
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(UserLoginFragment.this.activity, getString(R.string.error_try_later),
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
                // `LinkMovementMethod` makes any links in the forgot-password text respond to
                // taps.
                forgotPswd.setMovementMethod(LinkMovementMethod.getInstance());
                forgotPswd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Forgot-password opens a `WebPageFragment` with type equal to the
                            // forgot-password string. It is added over `coordinatorLayout` on the
                            // back stack as "webPage", so Back returns to this login screen.
                            WebPageFragment webPageFragment = new WebPageFragment();
                            Bundle send = new Bundle();
                            send.putString("type", UserLoginFragment.this.activity.getString(R.string.forgot_password));
                            webPageFragment.setArguments(send);
                            FragmentTransaction transaction = UserLoginFragment.this.activity.
                                    getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                                    R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter,
                                    R.animator.fragment_slide_right_exit);
                            transaction.add(R.id.coordinatorLayout, webPageFragment,
                                    "webPage").addToBackStack("webPage").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                guestSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            InputMethodManager inputManager = (InputMethodManager) UserLoginFragment.this.activity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(
                                    v.getWindowToken(),
                                    0);
                            if (!NetworkUtils.isNetworkAvailable(UserLoginFragment.this.activity)) {
                                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(UserLoginFragment.this.activity));
                                NetworkUtils.openNetworkSettings(UserLoginFragment.this.activity);
                            } else {
                                guestEmailId.setError(null);
                                // The typed email is stored in the field so the success branch of
                                // the guest check can save it later.
                                guestEmail = guestEmailId.getText().toString();
                                if (guestEmail.equals("")) {
                                    Toast.makeText(UserLoginFragment.this.activity,
                                            UserLoginFragment.this.activity.getString(R.string.error_email_id_required),
                                            Toast.LENGTH_SHORT).show();
                                    guestEmailId.setError(getString(R.string.error_email_id_required));
                                    guestEmailId.requestFocus();
                                } else if (!guestEmail.contains("@") || !guestEmail.contains(".") ||
                                        guestEmail.endsWith("@") || guestEmail.endsWith(".")) {
                                    Toast.makeText(UserLoginFragment.this.activity,
                                            UserLoginFragment.this.activity.getString(R.string.error_invalid_email),
                                            Toast.LENGTH_SHORT).show();
                                    guestEmailId.setError(getString(R.string.error_invalid_email));
                                    guestEmailId.requestFocus();
                                } else {
                                    // Android's built-in address pattern is the final check; only
                                    // an address that passes it is sent to the server.
                                    if (!Patterns.EMAIL_ADDRESS.matcher(guestEmail).matches()) {
                                        Toast.makeText(UserLoginFragment.this.activity,
                                                UserLoginFragment.this.activity.getString(R.string.error_invalid_email),
                                                Toast.LENGTH_SHORT).show();
                                        guestEmailId.setError(getString(R.string.error_invalid_email));
                                        guestEmailId.requestFocus();
                                    } else {
                                        checkGuestEmail(guestEmail);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(UserLoginFragment.this.activity, getString(R.string.error_try_later),
                                    Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });
                signup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Sign-up adds `UserSignupFragment` over `coordinatorLayout` on the
                            // back stack as "userSignup", so this login screen stays underneath.
                            UserSignupFragment signupFragment = new UserSignupFragment();
                            FragmentTransaction transaction = UserLoginFragment.this.activity.
                                    getFragmentManager().beginTransaction();
                            transaction.setCustomAnimations(R.animator.fragment_slide_left_enter,
                                    R.animator.fragment_slide_left_exit,
                                    R.animator.fragment_slide_right_enter,
                                    R.animator.fragment_slide_right_exit);
                            transaction.add(R.id.coordinatorLayout, signupFragment, "userSignup").
                                    addToBackStack("userSignup").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure while wiring the form is only logged, and the inflated layout is still
            // returned with whatever listeners were set up before the failure.
            return layout;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null leaves the fragment without a view.
            return null;
        }
    }
}
