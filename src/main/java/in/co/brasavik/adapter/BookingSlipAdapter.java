/*
 * Builds a two-section pinned-header list for a booking slip. Section 0 holds one row with the
 * journey date, times and boarding places. Section 1 holds one row per passenger, showing fares
 * and a cancellation checkbox. The constructor picks the section titles from the slip type, and
 * those titles set the section count. Every header and row view is inflated fresh on each call.
 * Checkbox state is written back to the Passenger objects, so the booking content held here also
 * records which passengers are selected.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import in.co.brasavik.model.BookingSlipContent;
import in.co.brasavik.model.Passenger;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.SectionedListAdapter;

import java.text.SimpleDateFormat;

public class BookingSlipAdapter extends SectionedListAdapter {

	private Activity activity;

	private BookingSlipContent bookingDetails;

	private String slipType;

	private String sectionTitles[];

	private String resPassLabel = "ResPass SSR";

	public BookingSlipAdapter(Activity activity, BookingSlipContent bookingDetails, String slipType) {
		this.activity = activity;
		this.bookingDetails = bookingDetails;
		this.slipType = slipType;

		// The slip type must equal "bookingSlipOut" or "bookingSlipIn", ignoring case. Otherwise
		// sectionTitles stays null, and both fetchSectionCount and getSectionHeaderView read it.
		if (slipType.equalsIgnoreCase("bookingSlipOut")) {
			sectionTitles = new String[] { activity.getString(R.string.out_departure_details),
					activity.getString(R.string.passenger_details) };
		}
		else if (slipType.equalsIgnoreCase("bookingSlipIn")) {
			sectionTitles = new String[] { activity.getString(R.string.in_departure_details),
					activity.getString(R.string.passenger_details) };
		}
	}

	@Override
	public int fetchSectionCount() {
		// Both title arrays have two entries, so there are always two sections, indexed 0 and 1,
		// matching the switches in fetchSectionItemCount and getItemView.
		return sectionTitles.length;
	}

	@Override
	public Object getItemAt(int inSection, int inPosition) {
		// Items are never looked up as objects; getItemView builds each row straight from
		// bookingDetails.
		return null;
	}

	@Override
	public int fetchSectionItemCount(int inSection) {
		// A section other than 0 or 1 reports zero rows. For example, a booking with three
		// passengers gives one row in section 0 and three in section 1.
		int itemCount = 0;

		switch (inSection) {
			case 0:
				itemCount = 1;
			break;
			case 1:
				itemCount = bookingDetails.getPassengers().size();
			break;

		}

		return itemCount;
	}

	@Override
	public boolean hasItemView(int inSection, int inPosition) {
		return true;
	}

	@Override
	public View getSectionHeaderView(int inSection, View inConvertView, ViewGroup inParent) {

		View sectionHeader = null;

		try {
			// The header is inflated without attaching it to the parent. Any failure, including an
			// index past the titles, is printed and gives a null header instead of throwing.
			sectionHeader = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.adapter_section_header_list_item, inParent, false);

			String sectionHeaderTxt = sectionTitles[inSection];

			TextView headerTextView = (TextView) sectionHeader.findViewById(R.id.adapter_sectionheader_textview_header);

			headerTextView.setText(sectionHeaderTxt);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			sectionHeader = null;
		}

		return sectionHeader;
	}

	@Override
	public View getItemView(int inSection, int inPosition, View inConvertView, ViewGroup inParent) {
		View dataItemRow = null;

		// An exception from either row builder is printed, and the row comes back null.
		switch (inSection) {
			case 0:
				try {
					dataItemRow = createBookingDetailsView(inSection, inPosition, inConvertView, inParent);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			break;

			case 1:
				try {
					dataItemRow = createPassengerView(inSection, inPosition, inConvertView, inParent);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			break;

		}

		return dataItemRow;
	}

	@Override
	public long getItemIdAt(int inSection, int inPosition) {
		// Every item reports the same id, 0.
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	private View createBookingDetailsView(final int inSection, final int inPosition, View inConvertView, ViewGroup inParent) {

		View dataItemRow = null;

		try {

			// A new row is inflated on every call, and inConvertView is ignored.
			dataItemRow = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.adapter_booking_slip_content_booking_details, inParent, false);

			TextView journeyDateTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_journey_date);
			TextView sectorTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_sector);
			TextView departureTimeTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_departure_time);
			TextView arrivalTimeTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_arrival_time);
			TextView departurePlaceTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_departure_place);
			TextView arrivalPlaceTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_arrival_place);
			// A journey date in the form year-month-day, then 'T', then hours, minutes and seconds
			// is shown as a two-digit day, short month name and year in the default locale.
			SimpleDateFormat bookingDetailsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");

			// A date in any other form, or none, is shown as it came and the row is still built.
			try {
				journeyDateTextView.setText("" + displayDateFormat.format(bookingDetailsDateFormat.parse(bookingDetails.getJourneyDate())));
			}
			catch (Exception ex) {
				journeyDateTextView.setText(bookingDetails.getJourneyDate());
			}
			
			// The sector is always shown as the fixed text "NA". No field of the booking content
			// is used for it.
			sectorTextView.setText("NA");
			departureTimeTextView.setText(bookingDetails.getDeparture());
			arrivalTimeTextView.setText(bookingDetails.getArrival());
			
			departurePlaceTextView.setText(bookingDetails.getSourceBoardingPlace());
			arrivalPlaceTextView.setText(bookingDetails.getDestinationBoardingPlace());
		}
		catch (Exception ex) {
			ex.printStackTrace();
			dataItemRow = null;
		}

		return dataItemRow;
	}

	private View createPassengerView(final int inSection, final int inPosition, View inConvertView, ViewGroup inParent) {
		View dataItemRow = null;

		try {
			dataItemRow = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.adapter_booking_slip_content_passenger_details, inParent, false);

			// inPosition indexes the passenger list directly. It stays within range because
			// fetchSectionItemCount reports that same list's size for section 1.
			final Passenger passenger = bookingDetails.getPassengers().get(inPosition);

			TextView seatNoTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_seat_no);
			TextView nameTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_name);
			TextView genderTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_gender);

			TextView fareTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_fare);
			TextView serviceTaxTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_service_tax);
			TextView discountTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_discount);
			TextView totalFareTextView = (TextView) dataItemRow.findViewById(R.id.adapter_textview_total_fare);

			CheckBox cancellationCheckBox = (CheckBox) dataItemRow.findViewById(R.id.adapter_checkbox_cancel);

			// String concatenation turns a null seat number or name into the text "null" instead
			// of throwing.
			seatNoTextView.setText("" + passenger.getSeatNo());
			nameTextView.setText("" + passenger.getName());
			// Only the first character of the gender is shown; an empty or missing gender shows
			// nothing.
			genderTextView.setText("" + (TextUtils.isEmpty(passenger.getGender()) ? "" : passenger.getGender().substring(0, 1)));

			// Each amount is the rupees string, a space, then the number. A fare of 500 therefore
			// shows as that string followed by " 500".
			fareTextView.setText("" + this.activity.getString(R.string.rupees) + " " + passenger.getFare());
			serviceTaxTextView.setText("" + this.activity.getString(R.string.rupees) + " " + passenger.getServiceTax());
			discountTextView.setText("" + this.activity.getString(R.string.rupees) + " " + passenger.getDiscount());
			totalFareTextView.setText("" + this.activity.getString(R.string.rupees) + " " + passenger.getTotalFare());

			// When the booking has status_val_1, the checkbox is locked to the passenger's own status
			if (bookingDetails.getStatus().equalsIgnoreCase(this.activity.getString(R.string.status_val_1))) {
				// For such a booking, a seat whose status matches status_val_0 is checked and
				// marked selected, and any other seat is unchecked and unselected. Both cases
				// disable the box, and the selection is overwritten every time the row is built.
				if (passenger.getSeatStatus().equalsIgnoreCase(this.activity.getString(R.string.status_val_0))) {
					cancellationCheckBox.setEnabled(false);
					cancellationCheckBox.setChecked(true);
					passenger.setSelected(true);
				}
				else {
					cancellationCheckBox.setEnabled(false);
					cancellationCheckBox.setChecked(false);
					passenger.setSelected(false);
				}
			}
			else {
				// Otherwise the box shows the passenger's stored selection, so a choice survives
				// the row being rebuilt on scroll.
				cancellationCheckBox.setEnabled(true);
				cancellationCheckBox.setChecked(passenger.isSelected());
			}

			// The listener is attached only after setChecked, so setting the initial state above
			// does not fire it. From then on, each tap updates the passenger's selected flag.
			cancellationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {
						passenger.setSelected(isChecked);
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// Any failure while filling the row is printed, and null is returned for this
			// passenger.
			dataItemRow = null;
		}

		return dataItemRow;
	}
}
