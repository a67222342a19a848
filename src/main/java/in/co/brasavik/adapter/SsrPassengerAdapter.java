/*
 * Builds a pinned-header list of passengers for one SSR offer, with up to two sections in a fixed
 * order: adults, then children. Sections exist only for non-empty lists and are matched back to a
 * list by comparing the title text with the localized adult and child strings. In
 * "flightResultOut" mode each row bind and each checkbox toggle writes the passenger's outbound
 * SSR flag and recomputes the flight's flag through anySsr, using the activity's
 * getFlightResultOut. Because the passenger lists are held by reference, these flags change the
 * caller's BookingSummary objects, and the activity must be a HelicopterRideReservationActivity.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import in.co.brasavik.model.BookingSummary;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.SsrOffer;
import in.co.brasavik.pawanhans.HelicopterRideReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.SectionedListAdapter;

import java.util.ArrayList;

/**
 * Sectioned list of passengers, adults then children, each with one checkbox labelled from
 * ssrInfo.getSsrName(). For bookingType "flightResultOut" the box reflects and sets the
 * passenger's outbound SSR flag and the flight's SSR flag. For any other type it is display only.
 */
public class SsrPassengerAdapter extends SectionedListAdapter {
    private Activity activity;
    private String tag = "ResPass SSR";
    private ArrayList<BookingSummary> adultPassengers;
    private ArrayList<BookingSummary> childPassengers;
    /**
     * Holds 0 to 2 titles. Index 0 is the adult title when there are adults, otherwise the child
     * title.
     */
    private ArrayList<String> sectionTitles = new ArrayList<String>();
    private SsrOffer ssrInfo;
    private String bookingType;

    public SsrPassengerAdapter(Activity activity, ArrayList<BookingSummary> adultPassengers, ArrayList<BookingSummary> childPassengers, SsrOffer ssrInfo, String bookingType) {
        this.activity = activity;
        this.adultPassengers = adultPassengers;
        this.childPassengers = childPassengers;
        this.ssrInfo = ssrInfo;
        this.bookingType = bookingType;

        // An empty list gets no section at all. If both lists are empty the adapter has zero
        // sections.
        if (adultPassengers.size() > 0)
            this.sectionTitles.add(activity.getString(R.string.adult));
        if (childPassengers.size() > 0)
            this.sectionTitles.add(activity.getString(R.string.child));

    }

    @Override
    public int fetchSectionCount() {
        return this.sectionTitles.size();
    }

    @Override
    public int fetchSectionItemCount(int sectionIndex) {
        int value = 0;
        // A title that matches neither string gives 0 items.
        String sectionTitle = sectionTitles.get(sectionIndex);

        if (sectionTitle.equalsIgnoreCase(activity.getString(R.string.adult))) {
            value = adultPassengers.size();
        } else if (sectionTitle.equalsIgnoreCase(activity.getString(R.string.child))) {
            value = childPassengers.size();
        }
        return value;
    }

    @Override
    public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        // Returns null when the title matches neither string or when building the row throws.
        View rowView = null;
        try {
            String sectionTitle = this.sectionTitles.get(sectionIndex);
            if (sectionTitle.equalsIgnoreCase(activity.getString(R.string.adult))) {
                rowView = this.getAdultItemView(sectionIndex, itemIndex, convertView, parent);
            } else if (sectionTitle.equalsIgnoreCase(activity.getString(R.string.child))) {
                rowView = this.getChildItemView(sectionIndex, itemIndex, convertView, parent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rowView = null;
        }
        return rowView;
    }

    /**
     * Whether any adult or child has the SSR.
     */
    private boolean anySsr() {
        // The copy lets addAll combine both lists without appending children into adultPassengers
        // itself.
        ArrayList<BookingSummary> passengers = new ArrayList<BookingSummary>(adultPassengers);
        passengers.addAll(childPassengers);
        for (BookingSummary passenger : passengers) {
            if (passenger.hasOutboundSsr())
                return true;
        }
        return false;
    }

    private View getAdultItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated each time and convertView is ignored, so no listener carries
            // over from a recycled row.
            rowView = inflater.inflate(R.layout.adapter_ssr_item, parent, false);
            final BookingSummary passenger = this.adultPassengers.get(itemIndex);

            TextView textViewPlaceHolder = (TextView) rowView.findViewById(R.id.adapter_textview_name);
            CheckBox ssrCheckBox = (CheckBox) rowView.findViewById(R.id.adapter_checkbox_ssr);

            // getName() is shown as the name. Null or empty falls back to a 1-based label
            // within the section, so the third entry reads as the passenger string followed by 3.
            if (passenger.getName() != null) {
                if (!passenger.getName().equalsIgnoreCase("")) {
                    textViewPlaceHolder.setText(passenger.getName() + "");
                } else {
                    textViewPlaceHolder.setText(activity.getString(R.string.passenger) + " " + (itemIndex + 1));
                }
            } else {
                textViewPlaceHolder.setText(activity.getString(R.string.passenger) + " " + (itemIndex + 1));
            }

            // Every row shows the same offer name, because one adapter serves one SSR.
            ssrCheckBox.setText(ssrInfo.getSsrName() + "");

            if (this.bookingType.equalsIgnoreCase("flightResultOut")) {
                // Outbound Flights
                FlightResult flightResult = ((HelicopterRideReservationActivity) activity).getFlightResultOut();
                // The flight holds a single SSR flag: it stays set while any adult or child has
                // the SSR, whichever row is bound or toggled last.
                if (passenger.hasOutboundSsr()) {
                    ssrCheckBox.setChecked(true);
                    flightResult.setOutboundSsr(true);
                } else {
                    ssrCheckBox.setChecked(false);
                    flightResult.setOutboundSsr(anySsr());
                }
            }

            // The listener is attached after setChecked above, so setting the initial state does
            // not fire it. For example, with two adults where only the first is checked,
            // unchecking it makes anySsr false and clears the flight flag. For other booking types
            // the box still toggles visually but nothing is stored.
            ssrCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    try {
                        if (bookingType.equalsIgnoreCase("flightResultOut")) {
                            FlightResult flightResult = ((HelicopterRideReservationActivity) activity).getFlightResultOut();
                            passenger.setOutboundSsr(isChecked);
                            flightResult.setOutboundSsr(anySsr());
                        }
                    } catch (Exception ex) {
                        HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_add_ssr));
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            rowView = null;
        }
        return rowView;
    }

    /**
     * Mirrors getAdultItemView for childPassengers, with the same name fallback, flag syncing and
     * listener order.
     */
    private View getChildItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.adapter_ssr_item, parent, false);
            final BookingSummary passenger = this.childPassengers.get(itemIndex);

            TextView textViewPlaceHolder = (TextView) rowView.findViewById(R.id.adapter_textview_name);
            CheckBox ssrCheckBox = (CheckBox) rowView.findViewById(R.id.adapter_checkbox_ssr);

            if (passenger.getName() != null) {
                if (!passenger.getName().equalsIgnoreCase("")) {
                    textViewPlaceHolder.setText(passenger.getName() + "");
                } else {
                    textViewPlaceHolder.setText(activity.getString(R.string.passenger) + " " + (itemIndex + 1));
                }
            } else {
                textViewPlaceHolder.setText(activity.getString(R.string.passenger) + " " + (itemIndex + 1));
            }

            ssrCheckBox.setText(ssrInfo.getSsrName() + "");

            if (this.bookingType.equalsIgnoreCase("flightResultOut")) {
                // Outbound Flights
                FlightResult flightResult = ((HelicopterRideReservationActivity) activity).getFlightResultOut();
                if (passenger.hasOutboundSsr()) {
                    ssrCheckBox.setChecked(true);
                    flightResult.setOutboundSsr(true);
                } else {
                    ssrCheckBox.setChecked(false);
                    flightResult.setOutboundSsr(anySsr());
                }
            }

            ssrCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    try {
                        if (bookingType.equalsIgnoreCase("flightResultOut")) {
                            FlightResult flightResult = ((HelicopterRideReservationActivity) activity).getFlightResultOut();
                            passenger.setOutboundSsr(isChecked);
                            flightResult.setOutboundSsr(anySsr());
                        }
                    } catch (Exception ex) {
                        HelicopterRideReservationActivity.showToast(activity.getString(R.string.error_add_ssr));
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            rowView = null;
        }
        return rowView;
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The header shows the section title string itself, so the list of titles controls
            // both order and text.
            rowView = inflater.inflate(R.layout.adapter_section_header_list_item, parent, false);
            String sectionName = sectionTitles.get(sectionIndex);
            ((TextView) rowView.findViewById(R.id.adapter_sectionheader_textview_header)).setText(sectionName);
        } catch (Exception ex) {
            ex.printStackTrace();
            rowView = null;
        }
        return rowView;
    }

    /**
     * Every position has an item view. Items are not exposed through getItemAt or ids.
     */
    @Override
    public boolean hasItemView(int sectionIndex, int itemIndex) {
        return true;
    }

    @Override
    public Object getItemAt(int sectionIndex, int itemIndex) {
        return null;
    }

    @Override
    public long getItemIdAt(int sectionIndex, int itemIndex) {
        return 0L;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
