/*
 * Lists adults and children under section headers, each with a check box for one special service
 * request, and keeps the per-passenger SSR flags in step with a single flag on a flight result.
 * The flow string picks the flag: the outbound flag for "flightResultOut", the return flag on the
 * outbound result for "flightResultOutFixed", and the return flag on the inbound result for
 * "flightResultIn". Binding a row and toggling its box both recompute the flight result's flag
 * through anySsr, so it stays set while any passenger across both lists has the SSR. The flight
 * results come from the hosting activity, which must be a FlightReservationActivity for rows to
 * bind.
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
import in.co.brasavik.pawanhans.FlightReservationActivity;
import in.co.brasavik.pawanhans.R;
import in.co.brasavik.pinnedheaderlistview.SectionedListAdapter;

import java.util.ArrayList;

public class SsrListAdapter extends SectionedListAdapter {

    private Activity activity;
    private ArrayList<BookingSummary> adults;
    private ArrayList<BookingSummary> children;
    /**
     * Holds the localized adult and child titles, in that order, only for the lists that are
     * non-empty, so a section index maps back to a list through its title.
     */
    private ArrayList<String> sectionTitles = new ArrayList<String>();
    private SsrOffer ssrDetails;
    private String logTag = "ResPass SSR";
    /**
     * One of the three flow strings tested below, matched ignoring case.
     */
    private String flow;

    public SsrListAdapter(Activity activity, ArrayList<BookingSummary> adults,
                          ArrayList<BookingSummary> children, SsrOffer ssrDetails, String flow){

        // The lists are kept by reference, so flag changes made by the listeners land in the
        // caller's own BookingSummary objects.
        this.activity = activity;
        this.adults = adults;
        this.children = children;
        this.ssrDetails = ssrDetails;
        this.flow = flow;

        // With no adults, section 0 is the child section.
        if(adults.size() > 0)
            sectionTitles.add(activity.getString(R.string.adult));

        if(children.size() > 0)
            sectionTitles.add(activity.getString(R.string.child));
    }

    @Override
    public int fetchSectionCount() {
        return sectionTitles.size();
    }

    @Override
    public int fetchSectionItemCount(int sectionIndex) {

        // The title is matched back to its list by comparing it with the same string resources; a
        // title matching neither gives 0 rows.
        String category = sectionTitles.get(sectionIndex);

        if(category.equalsIgnoreCase(activity.getString(R.string.adult))){
            return adults.size();
        }else if(category.equalsIgnoreCase(activity.getString(R.string.child))){
            return children.size();
        }

        return 0;
    }

    @Override
    public View getItemView(final int sectionIndex, final int index, View convertView, ViewGroup parent) {

        // Stays null when the title matches neither category or building the row throws.
        View itemView = null;

        try {

            String category = sectionTitles.get(sectionIndex);

            if(category.equalsIgnoreCase(activity.getString(R.string.adult))){
                itemView = buildAdultView(sectionIndex, index, convertView, parent);
            }else if(category.equalsIgnoreCase(activity.getString(R.string.child))){
                itemView = buildChildView(sectionIndex, index, convertView, parent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return itemView;
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = null;

        try {

            itemView = inflater.inflate(R.layout.adapter_section_header_list_item, parent, false);

            String category = sectionTitles.get(sectionIndex);

            TextView textViewHeader = (TextView) itemView.findViewById(R.id.adapter_sectionheader_textview_header);
            textViewHeader.setText(category);

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the header is returned as null rather than as a partly built view.
            itemView = null;
        }

        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public Object getItemAt(int sectionIndex, int index) {
        return null;
    }

    @Override
    public long getItemIdAt(int sectionIndex, int index) {
        return 0;
    }

    @Override
    public boolean hasItemView(int sectionIndex, int index) {
        return true;
    }

    /**
     * Whether any adult or child has the SSR on the leg this sheet is for ("flightResultOut" the
     * outbound flag, the other flows the return one).
     */
    private boolean anySsr() {
        // A new list, so adding the children leaves the adults list the adapter holds unchanged;
        // the check returns at the first passenger with the flag.
        ArrayList<BookingSummary> passengers = new ArrayList<BookingSummary>(adults);
        passengers.addAll(children);
        for (BookingSummary passenger : passengers) {
            // Any other flow would fall to the return flag, but the rows call this only inside the
            // three known flows.
            if (flow.equalsIgnoreCase("flightResultOut") ? passenger.hasOutboundSsr() : passenger.hasReturnSsr())
                return true;
        }
        return false;
    }

    /**
     * Builds a row from adults at index, the row's position within the adult section; a failure
     * anywhere, the cast to FlightReservationActivity included, returns null.
     */
    private View buildAdultView(int sectionIndex, final int index, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = null;

        try {

            itemView = inflater.inflate(R.layout.adapter_ssr_item, parent, false);

            final BookingSummary passenger = adults.get(index);

            TextView textViewName = (TextView) itemView.findViewById(R.id.adapter_textview_name);
            CheckBox checkBoxSsr = (CheckBox) itemView.findViewById(R.id.adapter_checkbox_ssr);

            // A null or empty getName falls back to a 1-based label, e.g. index 2 shows the
            // passenger string followed by " 3".
            if(passenger.getName() != null) {
                if(!passenger.getName().equalsIgnoreCase(""))
                    textViewName.setText(""+passenger.getName());
                else
                    textViewName.setText(activity.getString(R.string.passenger) + " " + (index + 1));
            }else{
                textViewName.setText(activity.getString(R.string.passenger) + " " + (index + 1));
            }

            // The box's label is the SSR name from ssrDetails, the same for every passenger.
            checkBoxSsr.setText(""+ssrDetails.getSsrName());

            // "flightResultOut" tracks the outbound SSR flag on the outbound result.
            // "flightResultOutFixed" and "flightResultIn" track the return SSR flag on the outbound
            // and inbound results. Any other flow leaves the box as inflated, and the listener
            // does nothing.
            if(flow.equalsIgnoreCase("flightResultOut")){

                // The flight result is fetched on every bind, so it is whatever outbound result
                // the activity holds when the row is drawn.
                FlightResult fr = ((FlightReservationActivity) activity).getOutboundFlightResult();

                // The flight result holds a single flag for all passengers: it stays set while
                // any adult or child has the SSR, whichever row is bound last.
                if (passenger.hasOutboundSsr()) {
                    checkBoxSsr.setChecked(true);
                    fr.setOutboundSsr(true);
                } else {
                    checkBoxSsr.setChecked(false);
                    fr.setOutboundSsr(anySsr());
                }

            } else if(flow.equalsIgnoreCase("flightResultOutFixed")) {

                FlightResult fr = ((FlightReservationActivity) activity).getOutboundFlightResult();

                if (passenger.hasReturnSsr()) {
                    checkBoxSsr.setChecked(true);
                    fr.setReturnSsr(true);
                } else {
                    checkBoxSsr.setChecked(false);
                    fr.setReturnSsr(anySsr());
                }

            } else if(flow.equalsIgnoreCase("flightResultIn")) {

                // Only this flow writes to the inbound result; the two other flows write to the
                // outbound one.
                FlightResult fr = ((FlightReservationActivity) activity).getInboundFlightResult();

                if (passenger.hasReturnSsr()) {
                    checkBoxSsr.setChecked(true);
                    fr.setReturnSsr(true);
                } else {
                    checkBoxSsr.setChecked(false);
                    fr.setReturnSsr(anySsr());
                }
            }

            // The listener is attached only after setChecked above; the row is freshly inflated,
            // so no earlier listener exists and binding never writes back to the passenger.
            // Attaching it first would make every bind fire it.
            checkBoxSsr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try{

                        // Writes this passenger's flag, and sets the shared flight result's flag
                        // while this or any other passenger has the SSR.
                        if(flow.equalsIgnoreCase("flightResultOut")){
                            // passenger is the object taken from adults, so the change lands in
                            // the list the adapter holds and is seen by the anySsr call that
                            // follows.
                            passenger.setOutboundSsr(isChecked);
                            ((FlightReservationActivity) activity).getOutboundFlightResult().setOutboundSsr(anySsr());
                        }else if(flow.equalsIgnoreCase("flightResultOutFixed")){
                            passenger.setReturnSsr(isChecked);
                            ((FlightReservationActivity) activity).getOutboundFlightResult().setReturnSsr(anySsr());
                        }else if(flow.equalsIgnoreCase("flightResultIn")){
                            passenger.setReturnSsr(isChecked);
                            ((FlightReservationActivity) activity).getInboundFlightResult().setReturnSsr(anySsr());
                        }

                    }catch(Exception e){
                        // The box keeps the state the user gave it and an error toast is shown; a
                        // failure after the passenger's setter leaves that flag written while the
                        // flight result's flag is not updated.
                        FlightReservationActivity.showToast(activity.getString(R.string.error_add_ssr));
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            itemView = null;
        }

        return itemView;
    }

    /**
     * Same binding as buildAdultView with the passenger taken from children; index counts within
     * the child section, so the name fallback numbers children from 1 apart from adults, e.g. the
     * first unnamed child shows the passenger string followed by " 1".
     */
    private View buildChildView(int sectionIndex, final int index, View convertView, ViewGroup parent){

        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = null;

        try {


            itemView = inflater.inflate(R.layout.adapter_ssr_item, parent, false);

            final BookingSummary passenger = children.get(index);

            TextView textViewName = (TextView) itemView.findViewById(R.id.adapter_textview_name);
            CheckBox checkBoxSsr = (CheckBox) itemView.findViewById(R.id.adapter_checkbox_ssr);

            if(passenger.getName() != null) {
                if(!passenger.getName().equalsIgnoreCase(""))
                    textViewName.setText(""+passenger.getName());
                else
                    textViewName.setText(activity.getString(R.string.passenger) + " " + (index + 1));
            }else{
                textViewName.setText(activity.getString(R.string.passenger) + " " + (index + 1));
            }

            checkBoxSsr.setText(""+ssrDetails.getSsrName());

            // Child rows also write the shared flight result flag as they bind, so the flag
            // reflects both lists whichever section is drawn last.
            if(flow.equalsIgnoreCase("flightResultOut")){

                FlightResult fr = ((FlightReservationActivity) activity).getOutboundFlightResult();

                if (passenger.hasOutboundSsr()) {
                    checkBoxSsr.setChecked(true);
                    fr.setOutboundSsr(true);
                } else {
                    checkBoxSsr.setChecked(false);
                    fr.setOutboundSsr(anySsr());
                }

            } else if(flow.equalsIgnoreCase("flightResultOutFixed")) {

                FlightResult fr = ((FlightReservationActivity) activity).getOutboundFlightResult();

                if (passenger.hasReturnSsr()) {
                    checkBoxSsr.setChecked(true);
                    fr.setReturnSsr(true);
                } else {
                    checkBoxSsr.setChecked(false);
                    fr.setReturnSsr(anySsr());
                }

            } else if(flow.equalsIgnoreCase("flightResultIn")) {

                FlightResult fr = ((FlightReservationActivity) activity).getInboundFlightResult();

                if (passenger.hasReturnSsr()) {
                    checkBoxSsr.setChecked(true);
                    fr.setReturnSsr(true);
                } else {
                    checkBoxSsr.setChecked(false);
                    fr.setReturnSsr(anySsr());
                }
            }

            checkBoxSsr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    try{

                        if(flow.equalsIgnoreCase("flightResultOut")){
                            // Same write as in the adult listener, into the child object held by
                            // children.
                            passenger.setOutboundSsr(isChecked);
                            ((FlightReservationActivity) activity).getOutboundFlightResult().setOutboundSsr(anySsr());
                        }else if(flow.equalsIgnoreCase("flightResultOutFixed")){
                            passenger.setReturnSsr(isChecked);
                            ((FlightReservationActivity) activity).getOutboundFlightResult().setReturnSsr(anySsr());
                        }else if(flow.equalsIgnoreCase("flightResultIn")){
                            passenger.setReturnSsr(isChecked);
                            ((FlightReservationActivity) activity).getInboundFlightResult().setReturnSsr(anySsr());
                        }

                    }catch(Exception e){
                        // As in the adult row, an error toast is shown while the box keeps its new
                        // state.
                        FlightReservationActivity.showToast(activity.getString(R.string.error_add_ssr));
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            itemView = null;
        }

        return itemView;
    }
}
