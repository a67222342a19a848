/*
 * Builds a sectioned passenger form. The constructor fixes which groups get a section; getItemView
 * maps a section back to its group by title and hands the row to the adult, child or infant
 * builder; each builder binds one BookingSummary to a newly inflated form. Salutation and id-proof
 * choices are fetched from the booking service with the passenger type code as a POST field, then
 * cached per group on the adapter for later rows. The nested DobDatePickerFragment picks a birth
 * date, checks it against the AgeType rule for the row's type code, and stores it in the row's
 * passenger and date view.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.co.brasavik.model.Salutation;
import in.co.brasavik.model.ApiRequest;
import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.AgeType;
import in.co.brasavik.model.IdentityProof;
import in.co.brasavik.pawanhans.FlightReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.SectionedListAdapter;
import in.co.brasavik.utils.BookingJsonParser;
import in.co.brasavik.utils.GetServerData;
import in.co.brasavik.utils.ServiceMethodNames;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Pinned-header list of passenger forms with one section per non-empty group, always in the order
 * adult, child, infant. Every edit in a row is written straight into the BookingSummary it was
 * built from, so the caller's lists end up holding the entered data.
 */
public class FlightPassengerListAdapter extends SectionedListAdapter {

	/**
	 * These are the caller's own lists, not copies, so row edits are visible to the caller at
	 * once. Which groups get a section is decided only in the constructor: a group empty then
	 * never gets a section, even if it is filled later. Item counts are read live with size(), so
	 * a group emptied later shows an empty section.
	 */
	private ArrayList<BookingSummary>	adults, children, infants	= null;
	/**
	 * The salutation and id-proof lists are caches shared by every row of a group. They stay null
	 * until a server response for that group parses, and are reused for all later rows.
	 */
	private ArrayList<Salutation>			adultSalutations, childSalutations, infantSalutations	= null;

	/**
	 * Holds the localized section titles. Sections are mapped back to a group by comparing these
	 * titles case-insensitively, so two groups must not share a title.
	 */
	private ArrayList<String>			passengerTypes	= new ArrayList<String>();
	/**
	 * Refreshed from FlightReservationActivity.getAgeTypes on every date click and handed to the
	 * new picker; nothing else in the adapter reads it.
	 */
	private ArrayList<AgeType>		ages			= null;
	private String						logTag			= "ResPassList";
	/**
	 * Only adults and children have id-proof caches, because infant rows never bind the id-proof
	 * part. Both stay null until a non-empty answer parses.
	 */
	private ArrayList<IdentityProof> adultIdProofs,childIdProofs;
	private int selectedPosition = -1;

	/**
	 * The date listeners cast this to FlightReservationActivity, so tapping a date only works when
	 * that activity hosts the adapter; the other code needs only a plain Activity.
	 */
	private Activity					activity		= null;

	/**
	 * All three passenger lists must be non-null, because size() is called on each. An empty list
	 * simply gets no section.
	 */
	public FlightPassengerListAdapter(Activity activity,
			ArrayList<BookingSummary> adults, ArrayList<BookingSummary> children,
			ArrayList<BookingSummary> infants, ArrayList<AgeType> ages) {
		this.activity = activity;
		this.adults = adults;
		this.children = children;
		this.infants = infants;
		// Titles are added in the fixed order adult, child, infant, so section numbers count only
		// the non-empty groups. Example: two adults, no children and one infant give section 0
		// with the adult title and 2 rows, and section 1 with the infant title and 1 row.
		if (adults.size() > 0)
			passengerTypes.add(activity.getString(R.string.adult));
		if (children.size() > 0)
			passengerTypes.add(activity.getString(R.string.child));
		if (infants.size() > 0)
			passengerTypes.add(activity.getString(R.string.infant));
	}

	/* ===========================Adult View Method========================== * */
	private View getAdultView(int section, int row, View convertView,
			ViewGroup parent) {
		// Builds one adult row. A fresh view is inflated on every call and convertView is ignored,
		// so listeners from an earlier binding never write into a different passenger. Any
		// exception makes the method return null.
		View view = null;
		try {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The parent is passed with attachToRoot false, so the row gets the list's layout
			// parameters without being added to the parent, which the list does itself.
			view = inflater.inflate(
					R.layout.adapter_res_passenger_adult, parent, false);

			// An out-of-range row throws here and ends in the catch below, so the row view is
			// null.
			final BookingSummary passenger = adults.get(row);

			// All views come from the shared adult layout. An id missing from it gives null here,
			// the first call on that view throws, and the outer catch turns the row into null.
			final Spinner prefixSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_prefix);
			final EditText nameEditText = (EditText) view.findViewById(R.id.adapter_textview_name);
			final Spinner genderSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_gender);
			final ImageView dobImageView = (ImageView) view.findViewById(R.id.adapter_imageview_dob);
			final TextView dobTextView = (TextView) view.findViewById(R.id.adapter_edittext_dob);
			final Spinner idSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_idproof_list);
			final EditText idProofTextView = (EditText) view.findViewById(R.id.adapter_textview_idproof);
			// put tag
			passenger.setTypeCode(activity.getString(R.string.adult_type_code));
			// adapter_spinner_prefix
			prefixSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {								
									// The position indexes adultSalutations. It matches the
									// spinner only because the titles are built from that same
									// list in the same order. Before the list arrives, the get
									// throws and the exception is only printed.
									Salutation selected = adultSalutations.get(position);
									// Both values are turned into text by adding them to an empty
									// string, so a null title or id is stored as the text null,
									// not as a null reference.
									passenger.setTitle(""+selected.getTitle());
									passenger.setSalutationId(""+selected.getId());
								
							} catch (Exception e) {
								// A position past the cached list, or a selection reported before
								// the list is cached, is only printed; the passenger keeps its
								// earlier title and salutation id.
								e.printStackTrace();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// Null means not fetched yet. Every adult row bound before the first response arrives
			// sends its own request. Each response replaces the cache and fills only the spinner
			// of the row that sent it.
			if (adultSalutations == null) {
				// salutation list not fetched yet, load it from the server
				// build the service request
				ApiRequest serviceRequest = new ApiRequest();
				// build the service url
				serviceRequest.setUrl(ServiceMethodNames.getBaseUrl()
						+ ServiceMethodNames.getSalutationMethod());
				// specify the parameters
				serviceRequest.addParam("Passenger_Type", activity
						.getString(R.string.adult_type_code));

				// print the url with parameters
				Log.d(logTag, serviceRequest.getUrl() + "?"
						+ serviceRequest.buildQueryString());
				// Captured as final so the anonymous request can return it from getParams. Volley
				// sends these values as the POST form body; the query string logged above is only
				// for reading.
				final HashMap<String, String> params = serviceRequest
						.getParams();
				// The request is created in this bind, so its listeners capture this row's spinner
				// and passenger. The answer fills that captured spinner even if it is no longer on
				// screen; a row's current view is filled by its own request or, once the cache is
				// set, by the next bind.
				StringRequest request = new StringRequest(Method.POST,
						serviceRequest.getUrl(),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									Log.d(logTag, "server response => "
											+ response);
									// A null answer does nothing at all: no cache, no toast and no
									// change to the spinner.
									if (response != null) {
										try {
											// A body that is not a JSON array throws here, before
											// the cache is assigned, so a malformed answer never
											// changes adultSalutations.
											JSONArray jsonArray = new JSONArray(
													response);
											// An empty array and a null parse result both show the
											// same toast and leave the cache null, so the next
											// bound row asks again.
											if (jsonArray.length() > 0) {
												adultSalutations = BookingJsonParser
														.parsePassengerTypes(jsonArray);
												if (adultSalutations == null) {
													FlightReservationActivity
															.showToast(activity
																	.getString(R.string.error_salutation_data));
												} else {
													ArrayList<String> titles = new ArrayList<String>();
													for (int i = 0; i < adultSalutations
															.size(); i++) {
														titles.add(adultSalutations
																.get(i)
																.getTitle());
													}
													ArrayAdapter adapter = new ArrayAdapter(
															activity,
															android.R.layout.simple_spinner_dropdown_item,
															titles);
													prefixSpinner
															.setAdapter(adapter);
													// selectStored gets the same titles list the adapter
													// was given, so positions in titles and in the
													// spinner match; the title it compares is the one
													// already stored on the passenger.
													PassengerListAdapter.selectStored(prefixSpinner, titles, passenger.getTitle());
												}
											} else {
												FlightReservationActivity
														.showToast(activity
																.getString(R.string.error_salutation_data));
											}
										} catch (Exception ex) {
											// Malformed JSON is only printed; no toast is shown
											// for it.
											ex.printStackTrace();
										}
									}
								} catch (Exception ex) {
									// The inner try catches every Exception from parsing onward,
									// so only a failure in the log call before it can reach this
									// handler.
									FlightReservationActivity
											.showToast(activity
													.getString(R.string.error_salutation_data));
									ex.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Network or HTTP failures leave the cache null and the spinner
								// empty.
								FlightReservationActivity
										.showToast(activity
												.getString(R.string.error_salutation_data));
								error.printStackTrace();
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						return params;
					}
				};
				// queue the request
				GetServerData.addRequestToQueue(activity, request);
			} else {
				// The list is cached, so no request is sent.
				ArrayList<String> titles = new ArrayList<String>();
				// In this branch the spinner is filled during the bind itself; in the fetch branch
				// the adapter is set only when the answer arrives.
				for (int i = 0; i < this.adultSalutations.size(); i++) {
					titles.add(adultSalutations.get(i).getTitle());
				}
				ArrayAdapter adapter = new ArrayAdapter(activity,
						android.R.layout.simple_spinner_dropdown_item, titles);
				// The spinner reports its current item once it lays out, and the listener above
				// writes that item into the passenger. setSelection has to follow setAdapter so
				// the stored title is reported instead of the first entry.
				prefixSpinner.setAdapter(adapter);
				PassengerListAdapter.selectStored(prefixSpinner, titles, passenger.getTitle());
			}
			// The stored name is set as the text before the watcher is attached, so
			// restoring it does not pass back through afterTextChanged.
			String name = passenger.getName();
			if (name != null) {
				nameEditText.setText(name);
			}
			nameEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// Each change stores the field's whole current text, so clearing the field
					// leaves an empty string on the passenger, not null.
					String name = s.toString();
					passenger.setName(name);

				}
			});
			genderSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {
								// The displayed gender text is stored as the passenger's gender.
								String gender = genderSpinner.getSelectedItem().toString();
								// The shown text is what gets stored, so the stored value depends
								// on the current translation of the spinner's entries, and the
								// restore below compares it with R.array.gender in that same
								// language.
								passenger.setGender(""  + gender);
							} catch (Exception e) {
								// If the spinner has no items, getSelectedItem returns null and
								// toString throws; that is only printed and the stored gender
								// stays as it was.
								e.printStackTrace();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			String gender = passenger.getGender();
			// With no stored gender the spinner keeps its first entry, and when the spinner
			// reports that initial selection the listener above stores it, so the passenger gets a
			// gender without any user choice.
			if (gender != null) {
				String[] res = activity.getResources().getStringArray(
						R.array.gender);
				// The index found in R.array.gender is applied to the spinner. This only restores
				// the right entry if the spinner shows that array in the same order.
				for (int i = 0; i < res.length; i++) {
					// Case is ignored, so a stored value that differs from an array entry only in
					// case still restores it; a value found nowhere leaves the spinner on its
					// first entry.
					if (res[i].equalsIgnoreCase(gender)) {
						genderSpinner.setSelection(i);
						break;
					}
				}
			}
			// Each click creates a new picker that holds this row's passenger and date view in
			// fields, so the chosen date goes to this row even after the list rebinds.
			dobImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The age rules are read from the activity on each click, so the picker gets
					// the current list. The icon and the date text open the same picker.
					ages = ((FlightReservationActivity) activity).getAgeTypes();
					DialogFragment newFragment = new DobDatePickerFragment();
					((DobDatePickerFragment) newFragment).setPassengerInfo(
							passenger, dobTextView, ages);
					// show goes through the support fragment manager because the picker extends
					// the support DialogFragment; every row uses the same fragment tag.
					newFragment.show(((FlightReservationActivity) activity)
							.getSupportFragmentManager(), "dobDatePickerFragment");
				}

			});
			dobTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ages = ((FlightReservationActivity) activity).getAgeTypes();
					DialogFragment newFragment = new DobDatePickerFragment();
					((DobDatePickerFragment) newFragment).setPassengerInfo(
							passenger, dobTextView, ages);
					newFragment.show(((FlightReservationActivity) activity)
							.getSupportFragmentManager(), "dobDatePickerFragment");
				}
			});
			// The date of birth lives in adults, as a dd-MM-yyyy string set by the picker.
			String dob = passenger.getDob();
			// Without a stored date the view keeps its layout text. A date the picker rejects is
			// cleared with setDob(null), so later binds skip this branch for it.
			if (dob != null) {
				dobTextView.setText(dob);
			}
			/* ==========Id proof details==========*/
			idSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {								
								// The shown title is getName and is stored with setIdProofName;
								// getId goes into setIdProofId.
								IdentityProof selected = adultIdProofs.get(position);
									// These two writes use the same empty-string concatenation as
									// the salutation, so a null name or id is stored as the text
									// null.
									passenger.setIdProofName(""+selected.getName());
									passenger.setIdProofId(""+selected.getId());
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			
			// This follows the same fetch-once-then-cache pattern as the salutations, keyed to
			// adultIdProofs.
			if (adultIdProofs == null) {
				// id proof list not fetched yet, load it from the server
				// build the service request
				ApiRequest serviceRequest = new ApiRequest();
				// build the service url
				serviceRequest.setUrl(ServiceMethodNames.getBaseUrl()
						+ ServiceMethodNames.getIdCardMethod());
				// specify the parameters
				serviceRequest.addParam("Passenger_Type", activity
						.getString(R.string.adult_type_code));

				// print the url with parameters
				Log.d(logTag, serviceRequest.getUrl() + "?"
						+ serviceRequest.buildQueryString());
				final HashMap<String, String> params = serviceRequest
						.getParams();
				// Same request shape as the salutation fetch, except for the getIdCardMethod path;
				// the answer goes through parseIdentityProofs and fills idSpinner.
				StringRequest request = new StringRequest(Method.POST,
						serviceRequest.getUrl(),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									Log.d(logTag, "server response => " + response);
									if (response != null) {
										try {
											JSONArray jsonArray = new JSONArray(response);
											if (jsonArray.length() > 0) {
												// Assigned before its null check, so a null parse
												// result leaves adultIdProofs null and the next
												// adult row asks the server again.
												adultIdProofs = BookingJsonParser.parseIdentityProofs(jsonArray);
												if (adultIdProofs == null) {
													FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
												} else {
													ArrayList<String> titles = new ArrayList<String>();
													for (int i = 0; i < adultIdProofs.size(); i++) {
														// The spinner titles are getName values, and the
														// listener stores getName as the id-proof name, so
														// the stored name and the titles it is later matched
														// against come from the same field.
														titles.add(adultIdProofs.get(i).getName());
													}
													ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, titles);
													idSpinner.setAdapter(adapter);
													PassengerListAdapter.selectStored(idSpinner, titles, passenger.getIdProofName());
												}
											} else {
												FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								} catch (Exception ex) {
									FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
									// As in the salutation fetch, only the log call can reach this
									// outer handler; all error paths here use the id-proof error
									// text.
									ex.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
								error.printStackTrace();
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						return params;
					}
				};
				// queue the request
				GetServerData.addRequestToQueue(activity, request);
			} else {
				ArrayList<String> titles = new ArrayList<String>();
				for (int i = 0; i < this.adultIdProofs.size(); i++) {
					titles.add(adultIdProofs.get(i).getName());
				}
				ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, titles);
				idSpinner.setAdapter(adapter);
				// The stored id-proof title is matched case-insensitively against getName to
				// restore the selection.
				PassengerListAdapter.selectStored(idSpinner, titles, passenger.getIdProofName());
			}
			String idProof = passenger.getIdNumber();
			if (idProof != null) {
				idProofTextView.setText("" + idProof);
			}
			// The watcher is attached after the stored number is restored, for the same reason as
			// the name field.
			idProofTextView.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					String idNumber = s.toString();
					// Each change stores the whole current text, so an emptied field leaves an
					// empty string as the id number.
					passenger.setIdNumber(idNumber);

				}
			});

		} catch (Exception ex) {
			// Any failure while building the row yields a null view.
			ex.printStackTrace();
			view = null;
		}
		return view;
	}

	/* =======================Child View Method=========================== * */
	private View getChildView(int section, int row, View convertView,
			ViewGroup parent) {
		// Same form and flow as the adult row, bound to children, childSalutations and
		// childIdProofs. The child type code is set on the passenger and sent as the Passenger_Type
		// to the server.
		View view = null;
		try {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Child rows reuse the adult layout, so the id-proof part stays visible and is bound
			// for children too.
			view = inflater.inflate(R.layout.adapter_res_passenger_adult, parent, false);

			// A row past the end of children throws here, and the outer catch returns a null view.
			final BookingSummary passenger = children.get(row);
			final Spinner prefixSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_prefix);
			final EditText nameEditText = (EditText) view.findViewById(R.id.adapter_textview_name);
			final Spinner genderSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_gender);
			final ImageView dobImageView = (ImageView) view.findViewById(R.id.adapter_imageview_dob);
			final TextView dobTextView = (TextView) view.findViewById(R.id.adapter_edittext_dob);
			final Spinner idSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_idproof_list);
			final EditText idProofTextView = (EditText) view.findViewById(R.id.adapter_textview_idproof);

			// put tag
			passenger.setTypeCode(activity.getString(R.string.child_type_code));

			prefixSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {
									// The position indexes childSalutations, built in the same
									// order as the spinner titles. It throws until the list has
									// arrived.
									Salutation selected = childSalutations.get(position);
									passenger.setTitle("" + selected.getTitle());
									// The id and the title come from the same list entry, so a
									// stored salutation id always matches the stored title.
									passenger.setSalutationId(""+selected.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// Child rows bound before the first response each send their own request.
			if (childSalutations == null) {
				// salutation list not fetched yet, load it from the server
				// build the service request
				ApiRequest serviceRequest = new ApiRequest();
				// build the service url
				serviceRequest.setUrl(ServiceMethodNames.getBaseUrl()
						+ ServiceMethodNames.getSalutationMethod());
				// specify the parameters
				serviceRequest.addParam("Passenger_Type", activity
						.getString(R.string.child_type_code));

				// print the url with parameters
				Log.d(logTag, serviceRequest.getUrl() + "?"
						+ serviceRequest.buildQueryString());
				final HashMap<String, String> params = serviceRequest
						.getParams();
				// Passenger_Type carries the child type code, and the answer is cached in
				// childSalutations, kept apart from the adult list, so the two groups never share
				// a salutation list.
				StringRequest request = new StringRequest(Method.POST,
						serviceRequest.getUrl(),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									Log.d(logTag, "server response => "
											+ response);
									if (response != null) {
										try {
											JSONArray jsonArray = new JSONArray(
													response);
											if (jsonArray.length() > 0) {
												// Assigned before the null check; a null parse
												// leaves childSalutations null, so the next child
												// row bound sends another request.
												childSalutations = BookingJsonParser
														.parsePassengerTypes(jsonArray);
												if (childSalutations == null) {
													FlightReservationActivity
															.showToast(activity
																	.getString(R.string.error_salutation_data));
												} else {
													ArrayList<String> titles = new ArrayList<String>();
													for (int i = 0; i < childSalutations
															.size(); i++) {
														titles.add(childSalutations
																.get(i)
																.getTitle());
													}
													ArrayAdapter adapter = new ArrayAdapter(
															activity,
															android.R.layout.simple_spinner_dropdown_item,
															titles);
													prefixSpinner
															.setAdapter(adapter);
													PassengerListAdapter.selectStored(prefixSpinner, titles, passenger.getTitle());
												}
											} else {
												FlightReservationActivity
														.showToast(activity
																.getString(R.string.error_salutation_data));
											}
										} catch (Exception ex) {
											// A body that does not parse as a JSON array is only
											// printed; no toast is shown and childSalutations
											// stays as it was.
											ex.printStackTrace();
										}
									}
								} catch (Exception ex) {
									FlightReservationActivity
											.showToast(activity
													.getString(R.string.error_salutation_data));
									ex.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								FlightReservationActivity
										.showToast(activity
												.getString(R.string.error_salutation_data));
								error.printStackTrace();
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						return params;
					}
				};
				// queue the request
				GetServerData.addRequestToQueue(activity, request);
			} else {
				ArrayList<String> titles = new ArrayList<String>();
				for (int i = 0; i < this.childSalutations.size(); i++) {
					titles.add(childSalutations.get(i).getTitle());
				}
				ArrayAdapter adapter = new ArrayAdapter(activity,
						android.R.layout.simple_spinner_dropdown_item, titles);
				// setSelection follows setAdapter so the stored title is kept rather than the
				// first entry.
				prefixSpinner.setAdapter(adapter);
				PassengerListAdapter.selectStored(prefixSpinner, titles, passenger.getTitle());
			}
			// Set before the watcher is attached, so the restored name is not echoed back.
			String name = passenger.getName();
			if (name != null) {
				nameEditText.setText(name);
			}
			nameEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					String name = s.toString();
					// Stores the full text on every change, and an empty string when the field is
					// cleared, the same as the adult row.
					passenger.setName(name);

				}
			});
			genderSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {
									String gender = genderSpinner.getSelectedItem().toString();
									passenger.setGender("" + gender);
							} catch (Exception e) {
								// A spinner without items makes getSelectedItem null; the
								// resulting exception is printed and the child's gender is left
								// unchanged.
								e.printStackTrace();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			String gender = passenger.getGender();
			if (gender != null) {
				String[] res = activity.getResources().getStringArray(R.array.gender);
				for (int i = 0; i < res.length; i++) {
					if (res[i].equalsIgnoreCase(gender)) {
						genderSpinner.setSelection(i);
						break;
					}
				}
			}
			dobImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The ages field is shared by all rows and groups; each picker finds its rule
					// through the passenger's type code, which this row set to the child code.
					ages = ((FlightReservationActivity) activity).getAgeTypes();
					DialogFragment newFragment = new DobDatePickerFragment();
					((DobDatePickerFragment) newFragment).setPassengerInfo(
							passenger, dobTextView, ages);
					newFragment.show(((FlightReservationActivity) activity)
							.getSupportFragmentManager(), "dobDatePickerFragment");
				}

			});
			dobTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ages = ((FlightReservationActivity) activity).getAgeTypes();
					DialogFragment newFragment = new DobDatePickerFragment();
					((DobDatePickerFragment) newFragment).setPassengerInfo(
							passenger, dobTextView, ages);
					newFragment.show(((FlightReservationActivity) activity)
							.getSupportFragmentManager(), "dobDatePickerFragment");
				}
			});
			String dob = passenger.getDob();
			if (dob != null) {
				dobTextView.setText(dob);
			}
			/* ==========Id proof details==========*/
			idSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {								
								// The position indexes childIdProofs, whose names were copied into
								// the spinner in the same order; before that list is cached, the
								// get throws and is only printed.
								IdentityProof selected = childIdProofs.get(position);
									passenger.setIdProofName(""+selected.getName());
									passenger.setIdProofId(""+selected.getId());
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			
			// Fetched once per adapter and cached in childIdProofs, like the salutations.
			if (childIdProofs == null) {
				// id proof list not fetched yet, load it from the server
				// build the service request
				ApiRequest serviceRequest = new ApiRequest();
				// build the service url
				serviceRequest.setUrl(ServiceMethodNames.getBaseUrl()
						+ ServiceMethodNames.getIdCardMethod());
				// specify the parameters
				serviceRequest.addParam("Passenger_Type", activity
						.getString(R.string.child_type_code));

				// print the url with parameters
				Log.d(logTag, serviceRequest.getUrl() + "?"
						+ serviceRequest.buildQueryString());
				final HashMap<String, String> params = serviceRequest
						.getParams();
				StringRequest request = new StringRequest(Method.POST,
						serviceRequest.getUrl(),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									Log.d(logTag, "server response => " + response);
									if (response != null) {
										try {
											JSONArray jsonArray = new JSONArray(response);
											if (jsonArray.length() > 0) {
												// Assigned before its null check, so a null parse
												// leaves childIdProofs null and the next child row
												// asks for it again.
												childIdProofs = BookingJsonParser.parseIdentityProofs(jsonArray);
												if (childIdProofs == null) {
													FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
												} else {
													ArrayList<String> titles = new ArrayList<String>();
													for (int i = 0; i < childIdProofs.size(); i++) {
														titles.add(childIdProofs.get(i).getName());
													}
													ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, titles);
													idSpinner.setAdapter(adapter);
													PassengerListAdapter.selectStored(idSpinner, titles, passenger.getIdProofName());
												}
											} else {
												FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								} catch (Exception ex) {
									FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
									ex.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								FlightReservationActivity.showToast(activity.getString(R.string.error_id_proof_data));
								error.printStackTrace();
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						return params;
					}
				};
				// queue the request
				GetServerData.addRequestToQueue(activity, request);
			} else {
				ArrayList<String> titles = new ArrayList<String>();
				for (int i = 0; i < this.childIdProofs.size(); i++) {
					titles.add(childIdProofs.get(i).getName());
				}
				ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, titles);
				idSpinner.setAdapter(adapter);
				PassengerListAdapter.selectStored(idSpinner, titles, passenger.getIdProofName());
			}
			String idProof = passenger.getIdNumber();
			if (idProof != null) {
				idProofTextView.setText("" + idProof);
			}
			idProofTextView.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					String idNumber = s.toString();
					// The id number is replaced by the field's full current text on every change.
					passenger.setIdNumber(idNumber);

				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			view = null;
		}
		return view;
	}

	/* =========================Infant View Method============================ * */
	private View getInfantView(int section, int row, View convertView,
			ViewGroup parent) {
		// Same form as the adult row for infants, with the infant type code. The id-proof part is
		// not used.
		View view = null;
		try {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Infant rows use the adult layout as well; the id-proof container is looked up only
			// to hide it.
			view = inflater.inflate(R.layout.adapter_res_passenger_adult, parent, false);

			// A row past the end of infants throws here, and the row becomes null as for the other
			// groups.
			final BookingSummary passenger = infants.get(row);
			final Spinner prefixSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_prefix);
			final EditText nameEditText = (EditText) view.findViewById(R.id.adapter_textview_name);
			final Spinner genderSpinner = (Spinner) view.findViewById(R.id.adapter_spinner_gender);
			final ImageView dobImageView = (ImageView) view.findViewById(R.id.adapter_imageview_dob);
			// Only five views are bound: the id spinner and the id text field are never looked up,
			// so no listener writes id data for infants.
			final TextView dobTextView = (TextView) view.findViewById(R.id.adapter_edittext_dob);
			// put tag
			passenger.setTypeCode(activity.getString(R.string.infant_type_code));
			// infants need no id proof
			LinearLayout idLayout = (LinearLayout) view.findViewById(R.id.adapter_LL_id_proof);
			// The id-proof fields stay in the layout but are hidden. No id-proof listener or
			// request is set up for infants.
			idLayout.setVisibility(View.GONE);

			prefixSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {							
									// The position indexes infantSalutations, copied into the
									// spinner titles in the same order; before it is cached, the
									// get throws and is only printed.
									Salutation selected = infantSalutations.get(position);
									passenger.setTitle(""+selected.getTitle());
									passenger.setSalutationId(""+selected.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// Infant rows bound before the first response each send their own request.
			if (infantSalutations == null) {
				// salutation list not fetched yet, load it from the server
				// build the service request
				ApiRequest serviceRequest = new ApiRequest();
				// build the service url
				serviceRequest.setUrl(ServiceMethodNames.getBaseUrl()
						+ ServiceMethodNames.getSalutationMethod());
				// specify the parameters
				serviceRequest.addParam("Passenger_Type", activity
						.getString(R.string.infant_type_code));

				// print the url with parameters
				Log.d(logTag, serviceRequest.getUrl() + "?"
						+ serviceRequest.buildQueryString());
				final HashMap<String, String> params = serviceRequest
						.getParams();
				// Sends the infant type code as Passenger_Type and caches the answer in
				// infantSalutations, kept apart from the adult and child lists.
				StringRequest request = new StringRequest(Method.POST,
						serviceRequest.getUrl(),
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									Log.d(logTag, "server response => "
											+ response);
									if (response != null) {
										try {
											JSONArray jsonArray = new JSONArray(
													response);
											if (jsonArray.length() > 0) {
												// Assigned before its null check, so a null parse
												// leaves infantSalutations null and the next infant
												// row asks for it again.
												infantSalutations = BookingJsonParser
														.parsePassengerTypes(jsonArray);
												if (infantSalutations == null) {
													FlightReservationActivity
															.showToast(activity
																	.getString(R.string.error_salutation_data));
												} else {
													ArrayList<String> titles = new ArrayList<String>();
													for (int i = 0; i < infantSalutations
															.size(); i++) {
														titles.add(infantSalutations
																.get(i)
																.getTitle());
													}
													ArrayAdapter adapter = new ArrayAdapter(
															activity,
															android.R.layout.simple_spinner_dropdown_item,
															titles);
													prefixSpinner
															.setAdapter(adapter);
													PassengerListAdapter.selectStored(prefixSpinner, titles, passenger.getTitle());
												}
											} else {
												FlightReservationActivity
														.showToast(activity
																.getString(R.string.error_salutation_data));
											}
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								} catch (Exception ex) {
									FlightReservationActivity
											.showToast(activity
													.getString(R.string.error_salutation_data));
									ex.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								FlightReservationActivity
										.showToast(activity
												.getString(R.string.error_salutation_data));
								error.printStackTrace();
							}
						}) {

					@Override
					protected Map<String, String> getParams() {
						return params;
					}
				};
				// queue the request
				GetServerData.addRequestToQueue(activity, request);
			} else {
				ArrayList<String> titles = new ArrayList<String>();
				for (int i = 0; i < this.infantSalutations.size(); i++) {
					titles.add(infantSalutations.get(i).getTitle());
				}
				ArrayAdapter adapter = new ArrayAdapter(activity,
						android.R.layout.simple_spinner_dropdown_item, titles);
				// setSelection follows setAdapter so the stored title is kept rather than the
				// first entry.
				prefixSpinner.setAdapter(adapter);
				PassengerListAdapter.selectStored(prefixSpinner, titles, passenger.getTitle());
			}
			String name = passenger.getName();
			if (name != null) {
				nameEditText.setText(name);
			}
			nameEditText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					String name = s.toString();
					// Each change stores the infant's full current name text, an empty string when
					// cleared.
					passenger.setName(name);

				}
			});
			genderSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							try {
									String gender = genderSpinner.getSelectedItem().toString();
									// Stores the shown gender text for the infant; a spinner with
									// no items throws on toString and the exception is only
									// printed.
									passenger.setGender(""  + gender);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
			// The infant row never writes the id-proof name, id or number, so those BookingSummary
			// fields keep whatever the caller put there.
			String gender = passenger.getGender();
			if (gender != null) {
				String[] res = activity.getResources().getStringArray(
						R.array.gender);
				for (int i = 0; i < res.length; i++) {
					if (res[i].equalsIgnoreCase(gender)) {
						genderSpinner.setSelection(i);
						break;
					}
				}
			}
			dobImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker finds the infant rule in ages through the infant type code set on
					// this passenger above.
					ages = ((FlightReservationActivity) activity).getAgeTypes();
					DialogFragment newFragment = new DobDatePickerFragment();
					((DobDatePickerFragment) newFragment).setPassengerInfo(
							passenger, dobTextView, ages);
					newFragment.show(((FlightReservationActivity) activity)
							.getSupportFragmentManager(), "dobDatePickerFragment");
				}

			});
			dobTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ages = ((FlightReservationActivity) activity).getAgeTypes();
					DialogFragment newFragment = new DobDatePickerFragment();
					((DobDatePickerFragment) newFragment).setPassengerInfo(
							passenger, dobTextView, ages);
					newFragment.show(((FlightReservationActivity) activity)
							.getSupportFragmentManager(), "dobDatePickerFragment");
				}
			});

			String dob = passenger.getDob();
			if (dob != null) {
				// A date the picker rejected was cleared with setDob(null), so it is not restored
				// here.
				dobTextView.setText(dob);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			view = null;
		}
		return view;
	}

	/* ====================Date Picker Fragment =========================== * */
	public static class DobDatePickerFragment extends DialogFragment implements
			OnDateSetListener {

		/**
		 * Picks and validates a date of birth. The passenger, the date view and the age rules are
		 * handed over by setPassengerInfo, not fragment arguments, so they exist only on the
		 * instance that was shown.
		 */
		private BookingSummary passenger	= null;
		private TextView					  dobTextView	= null;
		private ArrayList<AgeType> ages		  = null;

		/**
		 * Must be called before show. onDateSet uses all three values without null checks, so a
		 * picker recreated by the system with empty fields throws there and its outer catch drops
		 * the chosen date.
		 */
		public void setPassengerInfo(BookingSummary passenger,
				TextView dobTextView, ArrayList<AgeType> ages) {
			try {
				this.dobTextView = dobTextView;
				this.passenger = passenger;
				this.ages = ages;
				// Logs the list's toString, or null when no list was given.
				Log.d("Age list", ""+ages);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the month
			// is passed unchanged here and only shifted by one in onDateSet.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog datePickerDialog = new DatePickerDialog(
					getActivity(), this, year, month, day);
			// Caps the picker at the present moment, so no future day can be chosen.
			datePickerDialog.getDatePicker().setMaxDate(
					c.getTimeInMillis() - 1000);
			return datePickerDialog;
		}

		/**
		 * month is zero-based, hence the +1. The parse and format round trip pads the parts: day
		 * 5, month index 2, year 2010 gives "5-3-2010", which is stored as "05-03-2010".
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			try {
				// selected date
				String date = day + "-" + (month + 1) + "-" + year;
				// date format
				SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy");
				// SimpleDateFormat is lenient by default, so the unpadded text parses; formatting
				// it again writes the padded form.
				Date enteredDate = sdfDate.parse(date);
				String dob = sdfDate.format(enteredDate);

				// The type code is the one the row builder set, and it selects both the age
				// rule and the alert text.
				String type = passenger.getTypeCode();
				// find the age limits for this passenger type
				int k = 0;
				// Looks for the rule whose type code equals it. If none matches, k ends at
				// ages.size() and the date is stored without an age check. A null ages list
				// throws, and the outer catch drops the selection.
				for (; k < ages.size(); k++) {
					// Case is ignored, and the first matching rule wins, so any later rule with
					// the same code is never used.
					if (ages.get(k).getTypeCode().equalsIgnoreCase(type)) {
						break;
					}
				}
				// k equal to ages.size() means no rule matched, and the whole age check is
				// skipped.
				if (k < ages.size()) {
					AgeType ageTypes = ages.get(k);
					if (ageTypes.getTypeCode().equalsIgnoreCase(type)) {
						try {
						    /* calculate age for validation */
							SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
							// The current year is read from cal before cal is moved to the entered
							// date, so thisYear and dobYear come from two different instants.
							final Calendar cal = Calendar.getInstance();
							int thisYear = cal.get(Calendar.YEAR);
							cal.setTimeInMillis(myFormat.parse(dob).getTime());
							int dobYear = cal.get(Calendar.YEAR);
							// Counts calendar years only, and is used just in the log line.
							int age = thisYear - dobYear;
							// The bounds are written as dd MMM yyyy, the same text the alert
							// shows. No locale is given, so month names follow the device's
							// default locale.
							SimpleDateFormat fmt = new SimpleDateFormat(
									"dd MMM yyyy");
							// Only the year changes; cal1 keeps today's day and month. Example:
							// getAgeFrom 0 and getAgeTo 2 make today the latest allowed date and
							// the same day two years back the excluded earliest one, so a birth
							// today passes and a birth exactly two years back is rejected.
							final Calendar cal1 = Calendar.getInstance();
							// cal1 is today minus getAgeFrom years, the latest birth date
							// allowed. Formatting and reparsing at day precision sets the time to
							// midnight, so the comparison is by day.
							cal1.set(Calendar.YEAR,
									cal1.get(Calendar.YEAR)
											- ageTypes.getAgeFrom());
							String latestBirthDate = fmt.format(cal1.getTime());
							Date pageIndexDate = fmt.parse(latestBirthDate);

							final Calendar cal2 = Calendar.getInstance();
							// cal2 is today minus getAgeTo years, the earliest bound, which is
							// itself excluded.
							cal2.set(Calendar.YEAR,
									cal2.get(Calendar.YEAR)
											- ageTypes.getAgeTo());
							String earliestBirthDate = fmt.format(cal2.getTime());
							Date pageSizeDate = fmt.parse(earliestBirthDate);
							Log.d("Age Diff",type+", "+ageTypes.getAgeFrom()+", "+age+" / "+dob+", "+ageTypes.getAgeTo());
							Log.d("Age Diff",pageSizeDate.getTime()+" / "+pageIndexDate.getTime()+", "+enteredDate.getTime());
							// A date is accepted only when pageSizeDate < enteredDate <=
							// pageIndexDate. With getAgeFrom 12 and getAgeTo 120, a birth
							// exactly 12 years ago today passes, while one exactly 120 years ago
							// is rejected.
							if (pageSizeDate.getTime() >= enteredDate.getTime()
									|| enteredDate.getTime() > pageIndexDate
											.getTime()) {
								// On rejection the alert shows the range with the lower bound
								// first. The text is reset to the placeholder, the stored date is
								// cleared, and the return skips the save below.
								if (passenger.getTypeCode().equalsIgnoreCase(
										getString(R.string.adult_type_code))) {
									FlightReservationActivity
											.showAlert(getActivity()
													.getString(
															R.string.error_invalid_adult_dob_2)
													+ "\n"
													+ dob
													+ "\n"
													+ getActivity()
															.getString(
																	R.string.error_dob_should_bw)
													+ "\n" + earliestBirthDate
													+ " - To - " + latestBirthDate);
									dobTextView.setText(getActivity()
											.getString(R.string.dob));
									// Clearing the date means a later bind does not restore it, so
									// the row shows its layout text.
									passenger.setDob(null);
									return;
								} else if (passenger.getTypeCode()
										.equalsIgnoreCase(
												getString(R.string.child_type_code))) {
									// The child branch is the adult alert with
									// error_invalid_child_dob_2 as its first line; the reset and
									// the early return are the same.
									FlightReservationActivity
											.showAlert(getActivity()
													.getString(
															R.string.error_invalid_child_dob_2)
													+ "\n"
													+ dob
													+ "\n"
													+ getActivity()
															.getString(
																	R.string.error_dob_should_bw)
													+ "\n" + earliestBirthDate
													+ " - To - " + latestBirthDate);
									dobTextView.setText(getActivity()
											.getString(R.string.dob));
									passenger.setDob(null);
									return;
								} else if (passenger.getTypeCode()
										.equalsIgnoreCase(
												getString(R.string.infant_type_code))) {
									// The infant branch uses error_invalid_infant_dob_2 and
									// otherwise matches the adult branch.
									FlightReservationActivity
											.showAlert(getActivity()
													.getString(
															R.string.error_invalid_infant_dob_2)
													+ "\n"
													+ dob
													+ "\n"
													+ getActivity()
															.getString(
																	R.string.error_dob_should_bw)
													+ "\n" + earliestBirthDate
													+ " - To - " + latestBirthDate);
									dobTextView.setText(getActivity()
											.getString(R.string.dob));
									passenger.setDob(null);
									return;
								} else {
									// A type code matching none of the three gets a toast
									// instead of an alert, with the same reset.
									FlightReservationActivity.showToast(getActivity()
											.getString(
													R.string.error_invalid_passenger_dob));
									dobTextView.setText(getActivity()
											.getString(R.string.dob));
									passenger.setDob(null);
									return;
								}
							}
						} catch (Exception ex) {
							// If the age check itself throws, control falls through and the date
							// is still saved.
							ex.printStackTrace();
						}
					}
				}
				// set date of birth
				dobTextView.setText(dob);
				// Reached when no rule matched, the date is in range, or the check threw. The view
				// and the passenger get the same padded string.
				passenger.setDob(dob);
			} catch (Exception ex) {
				// Failures before the age check, such as a null passenger or date view, end here
				// with only a printed trace; nothing is stored and the view keeps its text.
				ex.printStackTrace();
			}
		}
	}

	@Override
	public int fetchSectionCount() {
		// Counts only the groups that were non-empty at construction, so the result is between 0
		// and 3.
		return passengerTypes.size();
	}

	@Override
	public int fetchSectionItemCount(int section) {
		// Maps a section to its group by localized title. An unknown title gives an empty section.
		String type = passengerTypes.get(section);
		// The title is compared with resource strings read afresh on each call; the constructor
		// stored texts from the same resource ids, so they match.
		if (type.equalsIgnoreCase(activity.getString(R.string.adult))) {
			return adults.size();
		} else if (type.equalsIgnoreCase(activity.getString(R.string.child))) {
			return children.size();
		} else if (type.equalsIgnoreCase(activity.getString(R.string.infant))) {
			return infants.size();
		} else {
			return 0;
		}
	}

	/**
	 * No item objects or ids are exposed; rows are bound from the passenger lists by section and
	 * row.
	 */
	@Override
	public Object getItemAt(int section, int row) {
		return null;
	}

	@Override
	public long getItemIdAt(int section, int row) {
		return 0;
	}

	@Override
	public View getItemView(int section, int row, View convertView,
			ViewGroup parentView) {
		View view = null;
		// The row builders catch their own failures and return null, so this handler only sees
		// passengerTypes.get with a section past the list, or a failing getString.
		try {
			// A title matching no group leaves the view null.
			String type = passengerTypes.get(section);
			if (type.equalsIgnoreCase(activity.getString(R.string.adult))) {
				view = getAdultView(section, row, convertView, parentView);
			} else if (type.equalsIgnoreCase(activity.getString(R.string.child))) {
				view = getChildView(section, row, convertView, parentView);
			} else if (type.equalsIgnoreCase(activity.getString(R.string.infant))) {
				view = getInfantView(section, row, convertView, parentView);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			view = null;
		}
		return view;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parentView) {
		View view = null;
		try {
			// A new header is inflated on every call and convertView is ignored, the same as for
			// rows.
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adapter_section_header_list_item,
					parentView, false);

			// The header shows the same localized title used to pick the group.
			String header = passengerTypes.get(section);
			TextView headerTextView = (TextView) view
					.findViewById(R.id.adapter_sectionheader_textview_header);
			headerTextView.setText(header);

		} catch (Exception ex) {
			ex.printStackTrace();
			view = null;
		}
		return view;
	}

	@Override
	public boolean hasItemView(int section, int row) {
		// Every row of every section reports that it has a view.
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returns true for every position, making no distinction between header and row positions.
		return true;
	}

}
