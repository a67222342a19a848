/*
 * Lists the current employee's bookings that can be cancelled and opens a detail screen for the
 * one tapped. The list is fetched with a POST of the employee id and parsed into bookingSlips.
 * That field backs the adapter and also marks the list as loaded: loadBookings fetches nothing
 * while it is non-null. When the detail screen returns result code 200, the field is cleared and
 * the list is fetched again. Failures swap the list for a message layout, except reply errors
 * inside onResponse, which only show a toast.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.adapter.TicketCancelListAdapter;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.prefs.EmployeeStore;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.NetworkUtils;
import in.co.brasavik.utils.ServiceMethodNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class TicketCancellationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener<String> {
    private Activity currentActivity;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private ListView ticketsListView;
    /**
     * Null means the list is not loaded. The same list is handed to the adapter, so a row position
     * indexes it directly in onItemClick.
     */
    private ArrayList<BookingSlip> bookingSlips;
    private TextView noDataText;
    private LinearLayout noDataLayout;

    /**
     * Sends the request with this activity as both listeners, using a POST whose body comes from
     * the captured params.
     */
    private void sendRequest(ApiRequest apiRequest) {
        try {
            Log.d("Flight List", "" + apiRequest.getUrl() + "?" + apiRequest.buildQueryString());
            final HashMap<String, String> params = apiRequest.getParams();
            StringRequest stringRequest =
                    new StringRequest(Request.Method.POST, apiRequest.getUrl(), this, this) {
                        @Override
                        protected Map<String, String> getParams() {
                            return params;
                        }
                    };
            // 2.5 minute timeout, up to 3 retries
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    150000,
                    3,
                    0f));
            // With a multiplier of 0 the timeout never grows, so the four attempts can take 4 ×
            // 150 s = 600 s before onErrorResponse.
            GetServerData.addRequestToQueue(this, stringRequest);
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * An empty array, or a parse that yields no slips, shows the no-data layout instead of setting
     * an adapter.
     */
    private void showBookingList(JSONArray respArray) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d("server response", "" + respArray);
            if (respArray != null && respArray.length() > 0) {
                bookingSlips = BookingJsonParser.parseBookings(respArray);
                if (bookingSlips != null) {
                    TicketCancelListAdapter listAdapter = new TicketCancelListAdapter(TicketCancellationActivity.this, bookingSlips);
                    ticketsListView.setAdapter(listAdapter);
                } else {
                    showNoData();
                }
            } else {
                showNoData();
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * Fetches only while bookingSlips is null. Without a network, the settings screen opens and
     * nothing is fetched. Without a stored employee id, the message layout shows
     * error_user_id_not_found.
     */
    private void loadBookings() {
        try {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Log.d("Network state", "" + NetworkUtils.isNetworkAvailable(this));
                NetworkUtils.openNetworkSettings(this);
            } else if (bookingSlips == null) {
                String empId = EmployeeStore.getEmpId(this);
                if (empId == null) {
                    showErrorMessage(getString(R.string.error_user_id_not_found));
                } else {
                    // Makes the list visible again in case an earlier error had swapped in the
                    // message layout.
                    ticketsListView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getString(R.string.progress_booking_list));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    ApiRequest apiRequest = new ApiRequest();
                    apiRequest.setUrl(ServiceMethodNames.getBaseUrl() + ServiceMethodNames.getBookingListForCancelationMethod());
                    apiRequest.addParam("Emp_Id", "" + empId);
                    sendRequest(apiRequest);
                }
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * Used for an empty or unparsable list. It differs from showGenericError only in showing the
     * no-data text.
     */
    public void showNoData() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(currentActivity, getString(R.string.error_no_data_found), Toast.LENGTH_SHORT).show();
            ticketsListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_no_data_found));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            showGenericError();
            volleyError.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A body that is not a JSON array, such as an object, throws in the parse. That only produces
     * a toast and leaves the layouts as they are.
     */
    @Override
    public void onResponse(String response) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.d("Flight List", "server response => " + response);
            if (response != null) {
                try {
                    JSONArray respArray = new JSONArray(response);
                    showBookingList(respArray);

                } catch (Exception e) {
                    Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void showGenericError() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            ticketsListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(getString(R.string.error_try_later));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The empty-string prefix keeps a null message from throwing in makeText, while setText
     * receives the message unchanged.
     */
    public void showErrorMessage(String message) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(currentActivity, "" + message, Toast.LENGTH_SHORT).show();
            ticketsListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the result code is checked, not the request code 200 used in onItemClick, so any child
     * that returns 200 triggers the reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            try {
                // initialise for reloading booking list
                bookingSlips = null;
                // load bookings
                loadBookings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_cancellation);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            currentActivity = this;
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            ticketsListView = (ListView) findViewById(R.id.tickets_listview_items);
            noDataLayout = (LinearLayout) findViewById(R.id.nodata_LL);
            noDataText = (TextView) findViewById(R.id.nodata_textview);
            ticketsListView.setOnItemClickListener(this);
            // bookingSlips is always null on a freshly created instance, so the first load always
            // starts here.
            if (bookingSlips == null) {
                loadBookings();
            }
        } catch (Exception e) {
            showGenericError();
            e.printStackTrace();
        }
    }

    /**
     * The slip travels as a Parcelable under the key bookingSlip, inside a Bundle stored as the
     * extra named bundle, so the detail screen has two levels to unwrap. Request code 200 pairs
     * with the result check in onActivityResult.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A tap before the list has loaded leaves bookingSlips null; the resulting exception
            // is caught and shown as a toast.
            BookingSlip slip = bookingSlips.get(position);
            if (slip != null) {
                Intent detailsIntent = new Intent(TicketCancellationActivity.this, TicketCancellationDetailsActivity.class);
                Bundle extras = new Bundle();
                extras.putParcelable("bookingSlip", slip);
                detailsIntent.putExtra("bundle", extras);
                startActivityForResult(detailsIntent, 200);
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            } else {
                Toast.makeText(TicketCancellationActivity.this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(TicketCancellationActivity.this, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
