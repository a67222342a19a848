/*
 * Shows one row per booking slip with its PNR, booking and journey dates, email, route and amount.
 * Each call inflates a new row, reads tickets at the position, and reformats both dates from the
 * yyyy-MM-dd'T'HH:mm:ss form to day, short month name and year.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.pawanhans.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TicketCancelListAdapter extends ArrayAdapter {

    private String logTag = "TC List Ada";

    private Activity activity;
    /**
     * The same list given to ArrayAdapter, so its size is the row count.
     */
    private ArrayList<BookingSlip> tickets;

    public TicketCancelListAdapter(Activity context, ArrayList<BookingSlip> tickets){

        super(context, R.layout.adapter_ticket_cancel_list_item, tickets);
        activity = context;

        this.tickets = tickets;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View detailsListItemView = inflater.inflate(R.layout.adapter_ticket_cancel_list_item, parent, false);

        try{

            BookingSlip data = tickets.get(position);

            TextView textViewPnr = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_pnr);
            TextView textViewDate = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_booking_date);
            TextView textViewEmail = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_emailid);
            TextView textViewDateOfJourney = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_journey_date);
            TextView textViewSourceName = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_src);
            TextView textViewDestName = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_dtn);
            TextView textViewTotalFare = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_amount);

            // Both formats are built for each row and use the device's default locale, so the
            // month abbreviation follows that locale; the time part of the parsed value is
            // dropped.
            SimpleDateFormat oldSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy");

            // A date in any other form is shown as it came, and the later fields are still set.
            textViewPnr.setText("" + data.getBookingId());
            try {
                // parse reads only as much of the string as the pattern needs, so trailing text
                // after the seconds field does not cause the fallback.
                textViewDate.setText("" + newSdf.format(oldSdf.parse(data.getBookingDate())));
            } catch (Exception e) {
                textViewDate.setText(data.getBookingDate());
            }
            // Concatenating with "" shows a null value as the text null rather than as an empty
            // field.
            textViewEmail.setText("" + data.getEmailId());
            try {
                textViewDateOfJourney.setText("" + newSdf.format(oldSdf.parse(data.getJourneyDate())));
            } catch (Exception e) {
                textViewDateOfJourney.setText(data.getJourneyDate());
            }
            textViewSourceName.setText("" + data.getSourceCity());
            textViewDestName.setText("" + data.getDestinationCity());
            // The amount is shown as it came, after the rupee string and a space, without
            // rounding.
            textViewTotalFare.setText(activity.getString(R.string.rupees) + " " + data.getBookingAmount());

        }catch(Exception e){
            // A failure outside the two date blocks stops filling the row at that point; the row
            // is still returned, with the later fields as inflated.
            e.printStackTrace();
        }

        return detailsListItemView;
    }
}
