/*
 * Builds the editable passenger form for a booking as a sectioned list, with one section each for
 * adults, children and infants, and only for groups that have at least one passenger. Each row is
 * inflated fresh and wired straight to one BookingSummary, so every edit to name, title, gender,
 * date of birth, ID type or ID number is written at once into the caller's objects. Title and
 * ID-type choices come from the server by Volley POST once per passenger type. They are cached in
 * adapter fields, so later rows of that type fill their spinners at once. Date of birth goes
 * through the nested DobPickerFragment, which checks the chosen date against the age range whose
 * type code matches the one the row stamped on its passenger.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.Salutation;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.AgeType;
import in.co.brasavik.model.IdentityProof;
import in.co.brasavik.pawanhans.FlightReservationActivity;
import in.co.brasavik.pawanhans.HelicopterRideReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.SectionedListAdapter;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;

/**
 * Section order is fixed at construction as adult, child, infant. A section index maps back to its
 * list by comparing the section label with the three label strings. Rows keep no copy of passenger
 * data: they read from and write into the BookingSummary objects in the three lists passed in, and
 * those lists are held by reference.
 */
public class PassengerListAdapter extends SectionedListAdapter {
    /**
     * Supplies strings, the layout inflater and the request queue context. The date-of-birth click
     * handlers cast it to HelicopterRideReservationActivity, so rows whose date field is tapped
     * need an activity of that type.
     */
    private Activity activity;
    /**
     * Held by reference, not copied. A row at position p in the adult section edits adults.get(p),
     * and the children and infants lists work the same way.
     */
    private ArrayList<BookingSummary> adults;
    private ArrayList<BookingSummary> children;
    private ArrayList<BookingSummary> infants;
    /**
     * Labels of the non-empty groups. The index in this list is the section number, and the label
     * text serves both as the header shown and as the key that picks the group in
     * fetchSectionItemCount and getItemView.
     */
    private ArrayList<String> passengerTypes = new ArrayList<>();

    /**
     * Replaced from the activity's getAgeTypes() on every date-of-birth tap, just before it is
     * handed to the picker, so age types the activity loads after the adapter is built are still
     * used.
     */
    private ArrayList<AgeType> ageRanges;
    /**
     * Null until the first usable server response for adults arrives. After that it is shared by
     * all adult rows, and an index here equals a position in the prefix spinner, because the
     * spinner labels are built from this list in order.
     */
    private ArrayList<Salutation> adultSalutations;
    /**
     * Adult ID-proof types, filled in the same way as adultSalutations. The position in the ID
     * spinner equals the index here.
     */
    private ArrayList<IdentityProof> adultIdProofs;

    /**
     * Child caches, kept apart from the adult ones because they are fetched with the child type
     * code, so one type's choices never fill another type's spinner.
     */
    private ArrayList<Salutation> childSalutations;
    private ArrayList<IdentityProof> childIdProofs;

    /**
     * Infant salutations only. Infant rows hide the ID-proof block and fetch no ID-proof types.
     */
    private ArrayList<Salutation> infantSalutations;

    private String logTag = "ResPassList";

    private int selectedPosition = -1;

    /**
     * All three lists must be non-null, since size() is called on each. Example: 2 adults, 0
     * children and 1 infant give passengerTypes of the adult label and the infant label, so
     * section 0 is adults and section 1 is infants.
     */
    public PassengerListAdapter(Activity activity,
            ArrayList<BookingSummary> adults,
            ArrayList<BookingSummary> children,
            ArrayList<BookingSummary> infants,
            ArrayList<AgeType> ageRanges) {

        this.activity = activity;

        this.adults = adults;
        this.children = children;
        this.infants = infants;

        // The checks run in this fixed order, so sections always appear as adult, then child, then
        // infant, with empty groups left out.
        if (adults.size() > 0)
            passengerTypes.add(activity.getString(R.string.adult));

        if (children.size() > 0)
            passengerTypes.add(activity.getString(R.string.child));

        if (infants.size() > 0)
            passengerTypes.add(activity.getString(R.string.infant));
    }

    /**
     * Between 0 and 3, one per non-empty group.
     */
    @Override
    public int fetchSectionCount() {
        return passengerTypes.size();
    }

    @Override
    public int fetchSectionItemCount(int section) {
        // The label for this section decides which list's size to return. With the example above,
        // section 1 holds the infant label, so the result is infants.size(), here 1. A label
        // matching none of the three strings gives 0.
        String passengerType = passengerTypes.get(section);
        return passengerType.equalsIgnoreCase(activity.getString(R.string.adult)) ?
                adults.size() :
                passengerType.equalsIgnoreCase(activity.getString(R.string.child)) ?
                        children.size() :
                        passengerType.equalsIgnoreCase(activity.getString(R.string.infant)) ?
                                infants.size() : 0;
    }

    /**
     * Sends the request to the builder for the section's group. The builder's own catch returns
     * null on failure, and any exception thrown here is printed with null returned as well.
     */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        try {
            String passengerType = passengerTypes.get(section);
            // The same label comparison as fetchSectionItemCount, so the row count and the row
            // builder always agree on which list a section uses.
            return passengerType.equalsIgnoreCase(activity.getString(R.string.adult)) ?
                    getAdultView(section, position, convertView, parent) :
                    passengerType.equalsIgnoreCase(activity.getString(R.string.child)) ?
                            getChildPassengerView(section, position, convertView, parent) :
                            passengerType.equalsIgnoreCase(activity.getString(R.string.infant)) ?
                                    getInfantView(section, position, convertView, parent) : null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Builds one adult row. The given convertView is never reused and a new layout is inflated
     * each time, which is why each call can attach fresh listeners without stacking them on an old
     * view. Order inside matters: the type code is set first, then listeners, then stored values
     * are restored into the widgets.
     */
    private View getAdultView(int section, int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list view attaches the returned view itself.
            convertView = inflater.inflate(R.layout.adapter_res_passenger_adult, parent, false);

            // The position is relative to the adult section. An out-of-range index throws, is
            // caught at the end, and the method returns null.
            final BookingSummary passenger = adults.get(position);

            Spinner spinnerPrefix = (Spinner) convertView.findViewById(R.id.adapter_spinner_prefix);
            EditText txtName = (EditText) convertView.findViewById(R.id.adapter_textview_name);
            Spinner spinnerGender = (Spinner) convertView.findViewById(R.id.adapter_spinner_gender);
            ImageView imgDob = (ImageView) convertView.findViewById(R.id.adapter_imageview_dob);
            final TextView txtDob = (TextView) convertView.findViewById(R.id.adapter_edittext_dob);
            Spinner spinnerIdProof = (Spinner) convertView.findViewById(R.id.adapter_spinner_idproof_list);
            EditText txtIdProof = (EditText) convertView.findViewById(R.id.adapter_textview_idproof);

            // The type code must be set before the date picker can open, because the picker looks
            // up the age range by this type code.
            passenger.setTypeCode(activity.getString(R.string.adult_type_code));

            // Registered before the spinner has an adapter, so the first selection the spinner
            // reports, including its initial one, reaches this listener. The spinner position
            // doubles as the index into adultSalutations, because the labels were built from that
            // list in order.
            spinnerPrefix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // If the cache is still null or shorter than the position, get throws and
                        // the catch leaves the passenger unchanged.
                        Salutation selectedSalutation = adultSalutations.get(position);

                        // The + "" concatenation yields a String whatever getTitle returns; a null
                        // title becomes the text "null".
                        passenger.setTitle(selectedSalutation.getTitle() + "");
                        passenger.setSalutationId(selectedSalutation.getId() + "");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Load salutations for the prefix spinner
            if (adultSalutations == null) {

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getSalutationMethod());
                // The server picks which salutations to return by this Passenger_Type value. The
                // child and infant rows send their own type codes here.
                apiRequest.addParam("Passenger_Type", activity.getString(R.string.adult_type_code));

                // Logs the request as a query string for reading only. The request itself carries
                // these values in the POST body through getParams.
                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());

                // Captured in a final local so the anonymous StringRequest below can return it
                // from getParams.
                final Map<String, String> params = apiRequest.getParams();

                // Volley delivers both the success and error callbacks on the main thread, which
                // lets these callbacks set the spinner adapter directly.
                StringRequest request = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                try {
                                    Log.d(logTag, "server response => " + s);

                                    if (s != null) {

                                        try {

                                            // The body must be a JSON array. Anything else throws
                                            // a JSONException, which the inner catch only prints,
                                            // so that case shows no toast and leaves the cache
                                            // null.
                                            JSONArray arr = new JSONArray(s);
                                            // An empty array shows the error toast and keeps the
                                            // cache null, so the next adult row asks the server
                                            // again.
                                            if (arr.length() > 0) {
                                                // Parse salutations
                                                adultSalutations = BookingJsonParser.parsePassengerTypes(arr);

                                                if (adultSalutations == null)
                                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                                else {

                                                    // Labels are added in cache order, keeping spinner
                                                    // position equal to the cache index that
                                                    // onItemSelected relies on.
                                                    ArrayList<String> items = new ArrayList<String>();
                                                    for (int i = 0; i < adultSalutations.size(); i++) {
                                                        items.add(adultSalutations.get(i).getTitle());
                                                    }

                                                    // Creating adapter for spinner
                                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, items);

                                                    // Setting the adapter makes the spinner select entry
                                                    // 0, which the listener above then writes into the
                                                    // passenger unless selectStored picks the stored
                                                    // entry instead.
                                                    spinnerPrefix.setAdapter(dataAdapter);
                                                    selectStored(spinnerPrefix, items, passenger.getTitle());
                                                }
                                            } else {
                                                HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                } catch (Exception ex) {

                                    // Reached only for failures outside the inner try, such as in
                                    // the logging line; parse failures are handled by the inner
                                    // catch.
                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                    ex.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure. The cache stays null, so the next adult row
                        // built sends the request again.
                        HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                // The request is only queued here; the spinner stays empty until the response
                // callback fills it.
                GetServerData.addRequestToQueue(activity, request);
            } else {
                // Cached path: the spinner is filled at once, with no request and no wait.
                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < adultSalutations.size(); i++) {
                    items.add(adultSalutations.get(i).getTitle());
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, items);

                spinnerPrefix.setAdapter(dataAdapter);

                // Restores the stored salutation by comparing it case-insensitively with each
                // entry's getTitle() value. With no match the spinner stays on its first entry.
                selectStored(spinnerPrefix, items, passenger.getTitle());

            }

            // ///////////////
            // Name
            // ///////////////
            String name = passenger.getName();
            // Restored before the watcher is attached, so putting the stored name back does not
            // call setName.
            if (name != null)
                txtName.setText(name);

            // Writes the whole field text on every change, so the passenger always holds what is
            // on screen. Clearing the field stores an empty string, not null.
            txtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    String value = s.toString();
                    passenger.setName(value);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Takes the label of the selected item rather than the position, so the passenger
            // holds the gender text as listed in the spinner.
            spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    try {

                        String gender = spinnerGender.getSelectedItem().toString();
                        passenger.setGender(gender + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

            // The index found in R.array.gender is used directly as a spinner position, so the
            // spinner must list the same entries in the same order. Matching ignores case, and a
            // null or unmatched gender leaves the spinner's default selection, which the listener
            // then stores.
            String gender = passenger.getGender();
            if (gender != null) {
                String[] genders = activity.getResources().getStringArray(R.array.gender);

                for (int i = 0; i < genders.length; i++) {
                    if (genders[i].equalsIgnoreCase(gender)) {
                        spinnerGender.setSelection(i);
                        break;
                    }
                }
            }

            // Tapping the icon and tapping the text do the same thing. Each tap makes a new picker
            // and binds it to this row's passenger and date view, so the picker writes its result
            // straight into this row.
            imgDob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Show Dialog
                    ageRanges = ((HelicopterRideReservationActivity) activity).getAgeTypes();
                    DobPickerFragment picker = new DobPickerFragment();
                    // bind must come before show, because onDateSet reads the passenger, view and
                    // age list from the fields bind sets.
                    picker.bind(passenger, txtDob, ageRanges);
                    // Shown through the activity's support fragment manager, so this cast also
                    // needs a HelicopterRideReservationActivity.
                    picker.show(((HelicopterRideReservationActivity) activity).getSupportFragmentManager(), "dobDatePickerFragment");
                }
            });

            txtDob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Show Dialog
                    ageRanges = ((HelicopterRideReservationActivity) activity).getAgeTypes();

                    DobPickerFragment picker = new DobPickerFragment();
                    picker.bind(passenger, txtDob, ageRanges);
                    picker.show(((HelicopterRideReservationActivity) activity).getSupportFragmentManager(), "dobDatePickerFragment");
                }
            });

            // The date of birth is kept in the passenger's dob field in dd-MM-yyyy form, as the
            // picker writes it.
            String dob = passenger.getDob();
            if (dob != null)
                txtDob.setText(dob);

            // Same pattern as the salutation spinner. List position equals index in adultIdProofs,
            // the label comes from getName(), and that label is what gets matched when the
            // row is rebuilt.
            spinnerIdProof.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        // Same null-cache case as the salutation spinner: a throw here is caught
                        // and the passenger keeps its earlier ID-proof values.
                        IdentityProof selectedIdProof = adultIdProofs.get(position);

                        // Both the shown name and the id are stored. The name is what selectStored
                        // matches when the row is rebuilt, and the id is the server's key for the
                        // type.
                        passenger.setIdProofName(selectedIdProof.getName() + "");
                        passenger.setIdProofId(selectedIdProof.getId() + "");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Fetches the adult ID-proof types with the same request flow and caching rules as the
            // salutations, but with a different endpoint, parser and error message.
            if (adultIdProofs == null) {

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getIdCardMethod());
                // Same Passenger_Type parameter as the salutation call, so the server returns the
                // ID types allowed for adults.
                apiRequest.addParam("Passenger_Type", activity.getString(R.string.adult_type_code));

                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());

                final Map<String, String> params = apiRequest.getParams();

                StringRequest request = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                try {

                                    Log.d(logTag, "server response => " + s);

                                    if (s != null) {

                                        try {

                                            JSONArray arr = new JSONArray(s);
                                            if (arr.length() > 0) {
                                                // Parse ID proof types
                                                adultIdProofs = BookingJsonParser.parseIdentityProofs(arr);

                                                if (adultIdProofs == null)
                                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                                                else {

                                                    ArrayList<String> items = new ArrayList<String>();
                                                    for (int i = 0; i < adultIdProofs.size(); i++) {
                                                        // getName() supplies the spinner labels, the same
                                                        // text that onItemSelected stores as the passenger's
                                                        // ID-proof name.
                                                        items.add(adultIdProofs.get(i).getName());
                                                    }

                                                    // Creating adapter for spinner
                                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, items);

                                                    spinnerIdProof.setAdapter(dataAdapter);
                                                    selectStored(spinnerIdProof, items, passenger.getIdProofName());
                                                }
                                            } else {
                                                // Empty array: toast, the cache stays null, and the
                                                // next adult row retries.
                                                HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                } catch (Exception ex) {

                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP failure leaves adultIdProofs null, so the spinner of
                        // this row stays empty.
                        HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                // Queued separately from the salutation request; the two responses can arrive in
                // either order, since each fills only its own spinner and cache.
                GetServerData.addRequestToQueue(activity, request);
            } else {

                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < adultIdProofs.size(); i++) {
                    items.add(adultIdProofs.get(i).getName());
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, items);

                // As with the prefix spinner, setting the adapter selects entry 0 first, and that
                // choice reaches the passenger unless the stored name matches another entry.
                spinnerIdProof.setAdapter(dataAdapter);

                selectStored(spinnerIdProof, items, passenger.getIdProofName());

            }

            // The ID number is kept in the passenger's idNumber field. It is restored before the
            // watcher is added.
            String idNumber = passenger.getIdNumber();
            if (idNumber != null)
                txtIdProof.setText(idNumber + "");

            // Writes every change to the passenger's ID number. An empty field stores an empty
            // string.
            txtIdProof.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    String value = s.toString();
                    passenger.setIdNumber(value);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });


        } catch (Exception ex) {
            // Any failure while building the row is printed and the method returns null for this
            // position.
            ex.printStackTrace();
            convertView = null;
        }
        return convertView;
    }


    /**
     * Builds a child row the same way as an adult row, with the same layout, but stamps the child
     * type code and uses the child caches and requests. The ID field is looked up as a TextView
     * here, so only TextView methods are used on it.
     */
    private View getChildPassengerView(int section, int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            // The same layout as adults, so all the adult widgets, including the ID-proof block,
            // are present.
            convertView = inflater.inflate(R.layout.adapter_res_passenger_adult, parent, false);

            // The position is relative to the child section, so it indexes the children list.
            final BookingSummary passenger = children.get(position);

            Spinner spinnerPrefix = (Spinner) convertView.findViewById(R.id.adapter_spinner_prefix);
            EditText txtName = (EditText) convertView.findViewById(R.id.adapter_textview_name);
            Spinner spinnerGender = (Spinner) convertView.findViewById(R.id.adapter_spinner_gender);
            ImageView imgDob = (ImageView) convertView.findViewById(R.id.adapter_imageview_dob);
            final TextView txtDob = (TextView) convertView.findViewById(R.id.adapter_edittext_dob);
            Spinner spinnerIdProof = (Spinner) convertView.findViewById(R.id.adapter_spinner_idproof_list);
            TextView txtIdProof = (TextView) convertView.findViewById(R.id.adapter_textview_idproof);

            // Stamped before any listener can open the picker, so the picker finds the child age
            // range by this code.
            passenger.setTypeCode(activity.getString(R.string.child_type_code));

            // Indexes childSalutations by spinner position, relying on the labels being built in
            // cache order below.
            spinnerPrefix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        Salutation selectedSalutation = childSalutations.get(position);

                        passenger.setTitle(selectedSalutation.getTitle() + "");
                        passenger.setSalutationId(selectedSalutation.getId() + "");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Load salutations for the prefix spinner
            if (childSalutations == null) {

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getSalutationMethod());
                // Sends the child type code so the server returns salutations for children.
                apiRequest.addParam("Passenger_Type", activity.getString(R.string.child_type_code));

                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());

                final Map<String, String> params = apiRequest.getParams();

                StringRequest request = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                try {
                                    Log.d(logTag, "server response => " + s);

                                    if (s != null) {

                                        try {

                                            JSONArray arr = new JSONArray(s);
                                            // An empty array or a JSON parse failure leaves
                                            // childSalutations null, so the next child row asks
                                            // again.
                                            if (arr.length() > 0) {
                                                // Parse salutations
                                                childSalutations = BookingJsonParser.parsePassengerTypes(arr);

                                                if (childSalutations == null)
                                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                                else {

                                                    // Titles go in cache order, so spinner position
                                                    // stays equal to the index read in onItemSelected.
                                                    ArrayList<String> items = new ArrayList<String>();
                                                    for (int i = 0; i < childSalutations.size(); i++) {
                                                        items.add(childSalutations.get(i).getTitle());
                                                    }

                                                    // Creating adapter for spinner
                                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                            activity,
                                                            android.R.layout.simple_spinner_dropdown_item,
                                                            items);

                                                    spinnerPrefix.setAdapter(dataAdapter);
                                                    // Restores the child's stored title once the labels
                                                    // are in place, matching case-insensitively.
                                                    selectStored(spinnerPrefix, items, passenger.getTitle());
                                                }
                                            } else {
                                                HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                } catch (Exception ex) {

                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On failure the child prefix spinner stays empty and childSalutations
                        // stays null.
                        HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                GetServerData.addRequestToQueue(activity, request);
            } else {
                // Cached path for children: the spinner is filled at once from childSalutations.
                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < childSalutations.size(); i++) {
                    items.add(childSalutations.get(i).getTitle());
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, items);

                spinnerPrefix.setAdapter(dataAdapter);

                selectStored(spinnerPrefix, items, passenger.getTitle());

            }

            // ///////////////
            // Name
            // ///////////////
            String name = passenger.getName();
            // Restored before the watcher is added, as in the adult row, so the restore does not
            // write back.
            if (name != null)
                txtName.setText(name);

            // Keeps the child's name in step with the field on every edit.
            txtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    String value = s.toString();
                    passenger.setName(value);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Stores the selected gender label; the initial selection is reported too, so an
            // unmatched stored gender is replaced by the first entry.
            spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    try {

                        String gender = spinnerGender.getSelectedItem().toString();
                        passenger.setGender(gender + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

            // Relies on the spinner listing R.array.gender in the same order, as in the adult row.
            String gender = passenger.getGender();
            if (gender != null) {
                String[] genders = activity.getResources().getStringArray(R.array.gender);

                for (int i = 0; i < genders.length; i++) {
                    if (genders[i].equalsIgnoreCase(gender)) {
                        spinnerGender.setSelection(i);
                        break;
                    }
                }
            }

            // Opens a new picker bound to this child; the age range checked is the one whose type
            // code matches the child code set above.
            imgDob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Show Dialog
                    ageRanges = ((HelicopterRideReservationActivity) activity).getAgeTypes();
                    DobPickerFragment picker = new DobPickerFragment();
                    picker.bind(passenger, txtDob, ageRanges);
                    picker.show(((HelicopterRideReservationActivity) activity).getSupportFragmentManager(), "dobDatePickerFragment");
                }
            });

            txtDob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Show Dialog
                    ageRanges = ((HelicopterRideReservationActivity) activity).getAgeTypes();

                    DobPickerFragment picker = new DobPickerFragment();
                    picker.bind(passenger, txtDob, ageRanges);
                    picker.show(((HelicopterRideReservationActivity) activity).getSupportFragmentManager(), "dobDatePickerFragment");
                }
            });

            // Shows any date of birth already accepted for this child.
            String dob = passenger.getDob();
            if (dob != null)
                txtDob.setText(dob);

            // Same mapping of spinner position to cache index as the adult ID spinner, but over
            // childIdProofs.
            spinnerIdProof.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        IdentityProof selectedIdProof = childIdProofs.get(position);

                        passenger.setIdProofName(selectedIdProof.getName() + "");
                        passenger.setIdProofId(selectedIdProof.getId() + "");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Child ID types are fetched and cached apart from the adult ones, with the child type
            // code.
            if (childIdProofs == null) {

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getIdCardMethod());
                apiRequest.addParam("Passenger_Type", activity.getString(R.string.child_type_code));

                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());

                final Map<String, String> params = apiRequest.getParams();

                StringRequest request = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                try {

                                    Log.d(logTag, "server response => " + s);

                                    if (s != null) {

                                        try {

                                            // A non-array body throws and is only printed, leaving
                                            // childIdProofs null.
                                            JSONArray arr = new JSONArray(s);
                                            if (arr.length() > 0) {
                                                // Parse ID proof types
                                                childIdProofs = BookingJsonParser.parseIdentityProofs(arr);

                                                if (childIdProofs == null)
                                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                                                else {

                                                    // Names in cache order, so the selected position
                                                    // indexes childIdProofs correctly.
                                                    ArrayList<String> items = new ArrayList<String>();
                                                    for (int i = 0; i < childIdProofs.size(); i++) {
                                                        items.add(childIdProofs.get(i).getName());
                                                    }

                                                    // Creating adapter for spinner
                                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                            activity,
                                                            android.R.layout.simple_spinner_dropdown_item,
                                                            items);

                                                    spinnerIdProof.setAdapter(dataAdapter);
                                                    // Restores the stored ID type name for this child
                                                    // once the spinner has its labels.
                                                    selectStored(spinnerIdProof, items, passenger.getIdProofName());
                                                }
                                            } else {
                                                // Empty array: toast, and the next child row retries
                                                // the request.
                                                HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                } catch (Exception ex) {

                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP failure: the child ID spinner stays empty.
                        HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                GetServerData.addRequestToQueue(activity, request);
            } else {
                // Cached path for child ID types.
                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < childIdProofs.size(); i++) {
                    items.add(childIdProofs.get(i).getName());
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, items);

                spinnerIdProof.setAdapter(dataAdapter);

                selectStored(spinnerIdProof, items, passenger.getIdProofName());

            }

            // Restores the child's ID number before the watcher exists, so the restore does not
            // call setIdNumber.
            String idNumber = passenger.getIdNumber();
            if (idNumber != null)
                txtIdProof.setText(idNumber + "");

            // Writes each change of the ID text into the child's idNumber.
            txtIdProof.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    String value = s.toString();
                    passenger.setIdNumber(value);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });


        } catch (Exception ex) {
            // On any failure the child row comes back as null.
            ex.printStackTrace();
            convertView = null;
        }
        return convertView;
    }


    /**
     * Builds an infant row from the same layout, but hides the ID-proof block and never fetches ID
     * types, so this adapter sets no ID-proof fields on infants. The title, name, gender and
     * date-of-birth parts follow the adult flow, with the infant type code and the infant
     * salutation cache.
     */
    private View getInfantView(int section, int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.adapter_res_passenger_adult, parent, false);

            // The position is relative to the infant section, so it indexes the infants list.
            final BookingSummary passenger = infants.get(position);

            Spinner spinnerPrefix = (Spinner) convertView.findViewById(R.id.adapter_spinner_prefix);
            EditText txtName = (EditText) convertView.findViewById(R.id.adapter_textview_name);
            Spinner spinnerGender = (Spinner) convertView.findViewById(R.id.adapter_spinner_gender);
            ImageView imgDob = (ImageView) convertView.findViewById(R.id.adapter_imageview_dob);
            final TextView txtDob = (TextView) convertView.findViewById(R.id.adapter_edittext_dob);

            // Set before the picker can open; the picker finds the infant age range by this code.
            passenger.setTypeCode(activity.getString(R.string.infant_type_code));

            LinearLayout linearLayoutIdProof = (LinearLayout) convertView.findViewById(R.id.adapter_LL_id_proof);
            // GONE also frees the block's space in the layout, so the infant row shows no empty
            // gap.
            linearLayoutIdProof.setVisibility(View.GONE);

            // Reads infantSalutations by spinner position; a null cache throws inside the try and
            // leaves the passenger unchanged.
            spinnerPrefix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        Salutation selectedSalutation = infantSalutations.get(position);

                        passenger.setTitle(selectedSalutation.getTitle() + "");
                        passenger.setSalutationId(selectedSalutation.getId() + "");

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Infant salutations have their own cache and request, sent with the infant type code.
            if (infantSalutations == null) {

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getSalutationMethod());
                // The infant type code as Passenger_Type makes the server return infant
                // salutations.
                apiRequest.addParam("Passenger_Type", activity.getString(R.string.infant_type_code));

                Log.d(logTag, apiRequest.getUrl() + "?" + apiRequest.buildQueryString());

                final Map<String, String> params = apiRequest.getParams();

                StringRequest request = new StringRequest(Request.Method.POST, apiRequest.getUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {

                                try {
                                    Log.d(logTag, "server response => " + s);

                                    if (s != null) {

                                        try {

                                            JSONArray arr = new JSONArray(s);
                                            // An empty array shows the salutation error and keeps
                                            // the cache null.
                                            if (arr.length() > 0) {
                                                // Parse salutations
                                                infantSalutations = BookingJsonParser.parsePassengerTypes(arr);

                                                if (infantSalutations == null)
                                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                                else {

                                                    // Built in cache order, so position stays equal to
                                                    // the index.
                                                    ArrayList<String> items = new ArrayList<String>();
                                                    for (int i = 0; i < infantSalutations.size(); i++) {
                                                        items.add(infantSalutations.get(i).getTitle());
                                                    }

                                                    // Creating adapter for spinner
                                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                                                            activity,
                                                            android.R.layout.simple_spinner_dropdown_item,
                                                            items);

                                                    spinnerPrefix.setAdapter(dataAdapter);
                                                    // Puts back the infant's stored title, or leaves
                                                    // entry 0, which the listener then stores.
                                                    selectStored(spinnerPrefix, items, passenger.getTitle());
                                                }
                                            } else {
                                                HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                } catch (Exception ex) {

                                    HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                                    ex.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP failure: the prefix spinner stays empty and the next
                        // infant row retries.
                        HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_salutation_data));
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };
                GetServerData.addRequestToQueue(activity, request);
            } else {
                // Cached path for infants: no request, the spinner fills at once.
                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < infantSalutations.size(); i++) {
                    items.add(infantSalutations.get(i).getTitle());
                }

                // Creating adapter for spinner
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, items);

                spinnerPrefix.setAdapter(dataAdapter);

                selectStored(spinnerPrefix, items, passenger.getTitle());

            }

            // ///////////////
            // Name
            // ///////////////
            String name = passenger.getName();
            // Restored before the watcher is attached.
            if (name != null)
                txtName.setText(name);

            // Writes the infant's name on every edit.
            txtName.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    String value = s.toString();
                    passenger.setName(value);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // Stores the gender label; on first layout the default entry is stored unless the
            // restore below matches.
            spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    try {

                        String gender = spinnerGender.getSelectedItem().toString();
                        passenger.setGender(gender + "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

            // Needs the spinner to list R.array.gender in the same order, as in the other rows.
            String gender = passenger.getGender();
            if (gender != null) {
                String[] genders = activity.getResources().getStringArray(R.array.gender);

                for (int i = 0; i < genders.length; i++) {
                    if (genders[i].equalsIgnoreCase(gender)) {
                        spinnerGender.setSelection(i);
                        break;
                    }
                }
            }

            // Opens a picker bound to this infant; the date is checked against the infant age
            // range.
            imgDob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Show Dialog
                    ageRanges = ((HelicopterRideReservationActivity) activity).getAgeTypes();
                    DobPickerFragment picker = new DobPickerFragment();
                    picker.bind(passenger, txtDob, ageRanges);
                    picker.show(((HelicopterRideReservationActivity) activity).getSupportFragmentManager(), "dobDatePickerFragment");
                }
            });

            txtDob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Show Dialog
                    ageRanges = ((HelicopterRideReservationActivity) activity).getAgeTypes();

                    DobPickerFragment picker = new DobPickerFragment();
                    picker.bind(passenger, txtDob, ageRanges);
                    picker.show(((HelicopterRideReservationActivity) activity).getSupportFragmentManager(), "dobDatePickerFragment");
                }
            });

            // Shows the infant's stored date; with none, the layout's own placeholder text stays.
            String dob = passenger.getDob();
            if (dob != null)
                txtDob.setText(dob);


        } catch (Exception ex) {
            // Failure while building the infant row gives null for this position.
            ex.printStackTrace();
            convertView = null;
        }
        return convertView;
    }


    /**
     * Puts the passenger's stored choice back on a spinner whose adapter was just set, comparing
     * it case-insensitively with each entry. With no match the spinner stays on its first entry.
     */
    static void selectStored(Spinner spinner, ArrayList<String> items, String stored) {
        // The stored null check stops the loop before the first pass. Example: items "Mr", "Mrs"
        // with stored "MRS" select position 1. With duplicate labels, the first match wins.
        for (int i = 0; stored != null && i < items.size(); i++) {
            if (items.get(i).equalsIgnoreCase(stored)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Inflates a new header each time and shows the section's label, the same string that picks
     * the group for that section.
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        try {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.adapter_section_header_list_item, parent, false);

            String passengerType = passengerTypes.get(section);
            TextView txtSectionName = (TextView) convertView.findViewById(R.id.adapter_sectionheader_textview_header);
            txtSectionName.setText(passengerType);
        } catch (Exception ex) {
            ex.printStackTrace();
            convertView = null;
        }
        return convertView;
    }

    @Override
    public Object getItemAt(int section, int position) {
        // Returns null for every position; rows get their data from the three lists, not through
        // this method.
        return null;
    }

    @Override
    public long getItemIdAt(int section, int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public boolean hasItemView(int section, int position) {
        // Every section position has a row view.
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        // True for every flat position, headers included.
        return true;
    }

    /**
     * Date-of-birth dialog for one passenger row. bind hands it the passenger, the row's date view
     * and the age ranges. onCreateDialog opens on today's date with later days blocked. onDateSet
     * formats the pick, looks up the age range matching the passenger's type code, and either
     * writes the date to the view and the passenger or shows an error and clears both.
     */
    public static class DobPickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        /**
         * The row's date view, written with the accepted date or reset to the placeholder on
         * rejection.
         */
        private TextView dobView;
        /**
         * Searched in onDateSet for the entry whose type code matches the passenger's.
         */
        private ArrayList<AgeType> ageRanges;
        /**
         * The same object the row edits, so an accepted date is visible to the rest of the booking
         * flow at once.
         */
        private BookingSummary passenger;

        /**
         * Only stores references; nothing is copied, so the fragment writes straight into the
         * row's passenger and view.
         */
        public void bind(BookingSummary passenger, TextView dobView,
                         ArrayList<AgeType> ageRanges) {

            try {
                this.dobView = dobView;
                this.passenger = passenger;
                this.ageRanges = ageRanges;
                Log.d("Age list", "" + ageRanges);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date, with no earlier choice carried over.
            int year = c.get(Calendar.YEAR);
            // Calendar months count from 0, matching what DatePickerDialog expects.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new DatePickerDialog instance and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);

            // Disable future dates
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis() - 1000);

            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {

                // Example: day 5 and month 2 give "5-3-" followed by the year. Parsing with
                // dd-MM-yyyy accepts single digits, and formatting it again pads both fields to
                // two digits as "05-03-" plus the year, the form stored and shown.
                String str = day + "-" + (month + 1) + "-" + year;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                // Parsed at midnight, so enteredDate compares against the bounds at day precision.
                Date enteredDate = dateFormat.parse(str);
                String formattedDate = dateFormat.format(enteredDate);

                // Get the age range for the entered passenger
                int pos = 0;
                while (pos < ageRanges.size()) {
                    AgeType pageQuery = ageRanges.get(pos);

                    if (pageQuery.getTypeCode().equalsIgnoreCase(passenger.getTypeCode()))
                        break;

                    pos++;
                }

                // No matching age range means the check is skipped and the date is accepted as
                // picked.
                if (pos < ageRanges.size()) {
                    AgeType ageRange = ageRanges.get(pos);

                    if (ageRange.getTypeCode().equalsIgnoreCase(passenger.getTypeCode())) {
                        // Check if age range is valid else show error
                        try {

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                            Calendar cal = Calendar.getInstance();
                            int thisYear = cal.get(Calendar.YEAR);
                            cal.setTimeInMillis(sdf.parse(formattedDate).getTime());

                            int ageDifference = thisYear
                                    - cal.get(Calendar.YEAR);

                            // Get calendar instance for the above dates
                            sdf = new SimpleDateFormat("dd MMM yyyy");
                            Calendar from = Calendar.getInstance();
                            // from is today moved back getAgeFrom() years and is the latest
                            // allowed birth date. to is today moved back getAgeTo() years and
                            // is the earliest bound. With getAgeFrom() 2 and getAgeTo() 12, a
                            // date is accepted only if it falls after the day twelve years ago and
                            // on or before the day two years ago.
                            from.set(Calendar.YEAR, from.get(Calendar.YEAR) - ageRange.getAgeFrom());
                            // The formatted text is kept for the error message, and the parsed
                            // Date is used for the comparison.
                            String latestBirthDate = sdf.format(from.getTime());
                            Date fromDate = sdf.parse(latestBirthDate);
                            Calendar to = Calendar.getInstance();
                            // Uses getAgeTo(), so this bound lies further back in time than the
                            // one built from getAgeFrom().
                            to.set(Calendar.YEAR, to.get(Calendar.YEAR) - ageRange.getAgeTo());
                            String earliestBirthDate = sdf.format(to.getTime());
                            Date toDate = sdf.parse(earliestBirthDate);

                            Log.d("Age Diff", passenger.getTypeCode() + ", "
                                    + ageRange.getAgeFrom() + ", " + ageDifference
                                    + " / " + formattedDate + ", " + ageRange.getAgeTo());

                            Log.d("Age Diff", toDate.getTime() + " / "
                                    + fromDate.getTime() + ", " + enteredDate.getTime());

                            // Show an error if the date lies outside the allowed range
                            if (toDate.getTime() >= enteredDate.getTime()
                                    || enteredDate.getTime() > fromDate.getTime()) {

                                // On rejection the shown text goes back to the placeholder and the
                                // stored date is cleared, so an earlier accepted date does not
                                // survive a failed pick. The message lists the older bound first,
                                // as earliestBirthDate " - To - " latestBirthDate.
                                if (passenger.getTypeCode()
                                        .equalsIgnoreCase(getString(R.string.adult_type_code))) {
                                    // The adult message shows the picked date followed by the
                                    // allowed span. Alerts are used for the three known type
                                    // codes, while an unknown code gets only a short toast below.
                                    HelicopterRideReservationActivity.showAlert(getActivity().getString(R.string.error_invalid_adult_dob_2)
                                            + "\n" + formattedDate + "\n"
                                            + getActivity().getString(R.string.error_dob_should_bw)
                                            + "\n" + earliestBirthDate + " - To - " + latestBirthDate);
                                    // Resets the row to the placeholder text rather than leaving
                                    // the rejected date on screen.
                                    dobView.setText(getActivity().getString(R.string.dob));

                                    passenger.setDob(null);
                                } else if (passenger.getTypeCode()
                                        .equalsIgnoreCase(getString(R.string.child_type_code))) {
                                    // Same rejection for children, with the child message and the
                                    // same span of bounds.
                                    HelicopterRideReservationActivity.showAlert(getActivity().getString(R.string.error_invalid_child_dob_2)
                                            + "\n" + formattedDate + "\n"
                                            + getActivity().getString(R.string.error_dob_should_bw)
                                            + "\n" + earliestBirthDate + " - To - " + latestBirthDate);
                                    dobView.setText(getActivity().getString(R.string.dob));

                                    passenger.setDob(null);
                                } else if (passenger.getTypeCode()
                                        .equalsIgnoreCase(getString(R.string.infant_type_code))) {
                                    // Same rejection for infants.
                                    HelicopterRideReservationActivity.showAlert(getActivity().getString(R.string.error_invalid_infant_dob_2)
                                            + "\n" + formattedDate + "\n"
                                            + getActivity().getString(R.string.error_dob_should_bw)
                                            + "\n" + earliestBirthDate + " - To - " + latestBirthDate);
                                    dobView.setText(getActivity().getString(R.string.dob));

                                    passenger.setDob(null);
                                } else {
                                    // A type code that matches an age range but none of the three
                                    // known codes is rejected with a toast and no bounds text.
                                    HelicopterRideReservationActivity.showToast(getActivity().getString(R.string.error_invalid_passenger_dob));
                                    dobView.setText(getActivity().getString(R.string.dob));

                                    passenger.setDob(null);
                                }
                                // Leaving here skips the two writes at the end, so a rejected date
                                // never reaches the view or the passenger.
                                return;
                            }
                        } catch (Exception ex) {
                            // An exception inside the range check is printed, and control falls
                            // through to accept the date below.
                            ex.printStackTrace();
                        }
                    }
                }

                // Accepted path, also taken when no age range matched. The view and the passenger
                // get the same dd-MM-yyyy string, which the row restores from getDob when it is
                // rebuilt.
                dobView.setText(formattedDate);

                passenger.setDob(formattedDate);

            } catch (Exception ex) {
                // A parse failure, or a null age list or passenger left by a missing bind call,
                // ends up here, and the pick is dropped with nothing written.
                ex.printStackTrace();
            }
        }
    }
}
