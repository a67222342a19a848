/*
 * Fills a cancellation list in which every row but the last shows one passenger's fares with the
 * refund and charge for cancelling, and the last row shows totals. Both kinds of row read the same
 * passenger list, which is also handed to ArrayAdapter and so sets the row count, and they take
 * the refund percentage from the cancellation rule held in details. The totals row recomputes each
 * passenger's refund and charge with the same rounding as the passenger rows, so its sums match
 * them. Each call inflates a new row and does not reuse convertView.
 */
package in.co.brasavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.co.brasavik.model.BookingSlipContent;
import in.co.brasavik.model.Passenger;
import in.co.brasavik.pawanhans.R;

import java.util.ArrayList;

public class CancellationPassengerAdapter extends ArrayAdapter {

    private String logTag = "TC List Ada";

    private Activity activity;
    /**
     * The same list given to ArrayAdapter, so its size is the row count; the position of its last
     * element is taken by the totals row, and that element's own data is not shown.
     */
    private ArrayList<Passenger> passengers;

    /**
     * Supplies the cancellation rule whose refund percentage every refund here is computed from.
     */
    BookingSlipContent details;

    public CancellationPassengerAdapter(Activity context, ArrayList<Passenger> passengers, BookingSlipContent details){

        super(context, R.layout.adapter_ticket_cancellation_passenger_list, passengers);
        activity = context;

        this.passengers = passengers;

        this.details = details;
    }

    /**
     * The fare fields are set before the refund maths, so a fare or percentage that does not parse
     * as a number still leaves them shown, with the charge and refund left as inflated.
     */
    private View buildPassengerView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View detailsListItemView = inflater.inflate(R.layout.adapter_ticket_cancellation_passenger_list, parent, false);

        try{

            Passenger data = passengers.get(position);

            TextView textViewSeatNo = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_seat_no);
            TextView textViewName = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_name);
            TextView textViewGender = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_gender);
            TextView textViewFare = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_fare);
            TextView textViewServiceTax = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_service_tax);
            TextView textViewDiscount = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_discount);
            TextView textViewTotalFare = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_total_fare);

            TextView textViewCancellationCharge = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_cancellation_charge);
            TextView textViewRefundAmount = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_refund_amount);

            textViewSeatNo.setText("" + data.getSeatNo());
            textViewName.setText("" + data.getName());
            // Shows only the first letter; an empty or missing gender shows nothing.
            textViewGender.setText("" + (TextUtils.isEmpty(data.getGender()) ? "" : data.getGender().substring(0, 1)));
            textViewFare.setText(activity.getString(R.string.rupees) + " " + data.getFare());
            textViewServiceTax.setText(activity.getString(R.string.rupees) + " " + data.getServiceTax());
            textViewDiscount.setText(activity.getString(R.string.rupees) + " " + data.getDiscount());
            textViewTotalFare.setText(activity.getString(R.string.rupees) + " " + data.getTotalFare());

            try{

                double totalFare = Double.parseDouble(data.getTotalFare());
                double percentage = Double.parseDouble(details.getCancellationRule().getRefundPercentage());
                // The refund is the rounded percentage of the total fare: a fare of 5250 at 75
                // gives 3937.5, which Math.round makes 3938.
                int refundAmount = (int) Math.round(totalFare * percentage * 0.01);
                // The charge is whatever the refund leaves of the fare, so charge plus refund
                // equals the rounded fare: 5250 minus 3938 gives 1312.
                int cancellationCharge = (int) Math.round(Double.parseDouble(data.getTotalFare()) - refundAmount);

                textViewCancellationCharge.setText(activity.getString(R.string.rupees) + " " + cancellationCharge);
                textViewRefundAmount.setText(activity.getString(R.string.rupees) + " " + refundAmount);

            }catch(Exception e){
                e.printStackTrace();
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return detailsListItemView;
    }

    /**
     * Builds the totals row; position and convertView are not used, and the sums cover elements 0
     * through size-2, the same passengers that get their own rows.
     */
    private View buildAmountView(int position, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View detailsListItemView = inflater.inflate(R.layout.adapter_ticket_cancellation_amount_details, parent, false);

        try{

            TextView textViewTotalFare = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_total_fare);
            TextView textViewCancellationCharge = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_cancellation_charge);
            TextView textViewRefundAmount = (TextView) detailsListItemView.findViewById(R.id.adapter_textview_refund_amount);

            int sumTotalFare = 0;
            int sumCancellationCharge = 0;
            int sumRefundAmount = 0;

            try{

                // The bound stops one short of the end, matching the passenger rows; with a list
                // of one element or none nothing is added and every total shows 0.
                for(int i=0 ; i < passengers.size()-1 ; i++) {

                    Passenger data = passengers.get(i);

                    // A decimal fare such as 5250.00 counts in whole rupees.
                    int totalFare = (int) Math.round(Double.parseDouble(data.getTotalFare()));
                    // Computed exactly as in buildPassengerView, so each passenger adds the same
                    // refund and charge that its own row shows.
                    int refundAmount = (int) Math.round(Double.parseDouble(data.getTotalFare()) * Double.parseDouble(details.getCancellationRule().getRefundPercentage()) * 0.01);
                    int cancellationCharge = (int) Math.round(Double.parseDouble(data.getTotalFare()) - refundAmount);

                    sumTotalFare += totalFare;
                    sumRefundAmount += refundAmount;
                    sumCancellationCharge += cancellationCharge;
                }

            }catch(Exception e){
                // A value that fails to parse stops the loop there; the sums gathered up to that
                // passenger are still shown below.
                e.printStackTrace();
            }

            textViewTotalFare.setText(activity.getString(R.string.rupees) + " " + sumTotalFare);
            textViewCancellationCharge.setText(activity.getString(R.string.rupees) + " " + sumCancellationCharge);
            textViewRefundAmount.setText(activity.getString(R.string.rupees) + " " + sumRefundAmount);

        }catch(Exception e){
            e.printStackTrace();
        }

        return detailsListItemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The last row of the list holds the totals for all passengers
        if(position < passengers.size() - 1) {
            return buildPassengerView(position, convertView, parent);
        }else{
            return buildAmountView(position, convertView, parent);
        }
    }
}
