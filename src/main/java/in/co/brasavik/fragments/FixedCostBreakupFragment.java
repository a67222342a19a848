/*
 * Shows a priced breakup of a trip's outbound and return legs for given numbers of adults,
 * children and infants. onCreate copies a FlightResult and the three counts from the fragment
 * arguments into fields. onCreateView inflates the layout and wires the close icon. It then either
 * calls populateBreakup to fill both legs or, when no FlightResult arrived or filling throws,
 * hides the main container and shows an error panel and toast. The activity field is set in
 * onCreateView before populateBreakup runs, because populateBreakup reads string resources through
 * it.
 */
package in.co.brasavik.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.co.brasavik.model.FlightResult;
import in.co.brasavik.pawanhans.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FixedCostBreakupFragment extends Fragment{
	/**
	 * Set from getActivity in onCreateView, so it stays null until the view is first built;
	 * populateBreakup, the error panel and the close handler all read it.
	 */
	private Activity activity;
	/**
	 * Passenger counts used as multipliers for every fare cell. They stay zero when the fragment
	 * has no arguments, and Bundle.getInt also yields zero for an absent key.
	 */
	private int adultCount=0,childCount=0,infantCount=0;
	/**
	 * Null when no arguments were supplied or the "flightResult" entry is absent; onCreateView
	 * then skips populateBreakup and shows the error panel.
	 */
	private FlightResult flightResult;
	/**
	 * Android re-creates fragments through a public no-argument constructor, so the flight and
	 * counts must arrive as arguments rather than constructor parameters.
	 */
	public FixedCostBreakupFragment(){
		
	}
    /**
     * The whole body sits in one try, so a fare string that is null or not a number stops filling
     * at that point. The exception is logged and passed on, so onCreateView shows the no-data
     * panel instead of a partly filled breakup.
     */
    private void populateBreakup(View view)
    {
  	  try{    		   
  		    // init the items for outbound
  			TextView f_textview_src = (TextView)view.findViewById(R.id.fragment_textview_src),
  					 f_textview_dtn = (TextView)view.findViewById(R.id.fragment_textview_dtn),
  					 f_textview_departure_date_time = (TextView)view.findViewById(R.id.fragment_textview_departure_date_time),
  					 f_textview_flight_no = (TextView)view.findViewById(R.id.fragment_textview_flight_no),
  					 f_textview_duration = (TextView)view.findViewById(R.id.fragment_textview_duration),
  					 f_textview_departure_time = (TextView)view.findViewById(R.id.fragment_textview_departure_time),
  					 f_textview_arrival_time = (TextView)view.findViewById(R.id.fragment_textview_arrival_time),
  					 f_textview_sub_total = (TextView)view.findViewById(R.id.fragment_textview_sub_total);
  			//populating items for outbound
  			f_textview_src.setText(""+flightResult.getDeparturePort());
  			f_textview_dtn.setText(""+flightResult.getArrivalPort());
  			// The date and time are joined with ", " here for display, while the duration step
  			// below joins the same values with a single space to match its parse pattern.
  			f_textview_departure_date_time.setText(flightResult.getDepartureDate()+", "+flightResult.getDepartureTime());
  			f_textview_flight_no.setText(""+flightResult.getFlightNo());
  			f_textview_departure_time.setText(""+flightResult.getDepartureTime());
  			f_textview_arrival_time.setText(""+flightResult.getArrivalTime());
  			// Each total-fare string is parsed even when its count is zero, so a null or
  			// non-numeric fare for an absent category still throws. Example: adult total "2500" x
  			// 2, child "1500" x 1, infant "500" x 0 gives 5000 + 1500 + 0 = 6500.0.
  			double subTotal=Double.parseDouble(flightResult.getAdultTotalFare())*adultCount+Double.parseDouble(flightResult.getChildTotalFare())*childCount+
  						Double.parseDouble(flightResult.getInfantTotalFare())*infantCount;
  			// Concatenating a double gives Java's default text, so 6500 prints as "6500.0" after
  			// the rupees string and a space.
  			f_textview_sub_total.setText(activity.getString(R.string.rupees)+" "+subTotal);
  			
  			// duration for outbound
  			try{
  				// Both strings must match day/month/year with 24-hour time and seconds; a time
  				// such as "10:30" without seconds makes parse throw, which the catch below
  				// absorbs.
  				SimpleDateFormat simpl = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  				Date d1 = simpl.parse(flightResult.getDepartureDate()+" "+flightResult.getDepartureTime());
  				Date d2 = simpl.parse(flightResult.getArrivalDate()+" "+flightResult.getArrivalTime());
  			    //in milliseconds
  			    long diffmilli = d2.getTime() - d1.getTime();
  			    // Hours are not wrapped at 24, and minutes and seconds are the remainders after
  			    // whole hours and whole minutes. Example: departure 10:30:00 and arrival 11:45:30
  			    // on the same day give 4,530,000 ms, so 1 hour, 75 - 60 = 15 minutes and 4530 -
  			    // 4500 = 30 seconds, shown as "01:15:30".
  			    String diff = String.format("%02d:%02d:%02d",
  			    		TimeUnit.MILLISECONDS.toHours(diffmilli),
  			    	TimeUnit.MILLISECONDS.toMinutes(diffmilli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffmilli)),
  			    	TimeUnit.MILLISECONDS.toSeconds(diffmilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diffmilli))
  			    );
  			    f_textview_duration.setText(" "+diff);
  			}catch(Exception e){
  				// A parse failure only leaves the duration cell as the layout had it; this inner
  				// catch lets the return leg and prices still fill.
  				e.printStackTrace();
  			}
  			
  			
  			
  			//init return trip details view
  			TextView f_textview_src_return = (TextView)view.findViewById(R.id.fragment_textview_src_return),
  					 f_textview_dtn_return = (TextView)view.findViewById(R.id.fragment_textview_dtn_return),
  					 f_textview_departure_date_time_return = (TextView)view.findViewById(R.id.fragment_textview_departure_date_time_return),
  					 f_textview_flight_no_return = (TextView)view.findViewById(R.id.fragment_textview_flight_no_return),
  					 f_textview_duration_return = (TextView)view.findViewById(R.id.fragment_textview_duration_return),
  					 f_textview_departure_time_return = (TextView)view.findViewById(R.id.fragment_textview_departure_time_return),
  					 f_textview_arrival_time_return = (TextView)view.findViewById(R.id.fragment_textview_arrival_time_return),
  					 f_textview_sub_total_return = (TextView)view.findViewById(R.id.fragment_textview_sub_total_return);
  			//populating items for return
  			f_textview_src_return.setText(""+flightResult.getArrivalPort());
  			// The return leg's origin and destination are the outbound ports swapped.
  			f_textview_dtn_return.setText(""+flightResult.getDeparturePort());
  			f_textview_departure_date_time_return.setText(flightResult.getReturnDepartureDate()+", "+flightResult.getReturnDepartureTime());
  			f_textview_flight_no_return.setText(""+flightResult.getReturnFlightNo());
  			f_textview_departure_time_return.setText(""+flightResult.getReturnDepartureTime());
  			f_textview_arrival_time_return.setText(""+flightResult.getReturnArrivalTime());
  			// Same formula as the outbound subtotal but with the return fare strings; the same sum
  			// is computed again below as total_inbound.
  			double subTotalReturn=Double.parseDouble(flightResult.getReturnAdultTotalFare())*adultCount+Double.parseDouble(flightResult.getReturnChildTotalFare())*childCount+
  						Double.parseDouble(flightResult.getReturnInfantTotalFare())*infantCount;
  			f_textview_sub_total_return.setText(activity.getString(R.string.rupees)+" "+subTotalReturn);
  			
  			// duration for return
  			try{
  				SimpleDateFormat simpl = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  				Date d1 = simpl.parse(flightResult.getReturnDepartureDate()+" "+flightResult.getReturnDepartureTime());
  				Date d2 = simpl.parse(flightResult.getReturnArrivalDate()+" "+flightResult.getReturnArrivalTime());
  			    //in milliseconds
  			    long diffmilli = d2.getTime() - d1.getTime();
  			    // Same hour, minute and second breakdown as the outbound duration, applied to the
  			    // return departure and arrival.
  			    String diff = String.format("%02d:%02d:%02d",
					    		TimeUnit.MILLISECONDS.toHours(diffmilli),
					    	TimeUnit.MILLISECONDS.toMinutes(diffmilli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffmilli)),
					    	TimeUnit.MILLISECONDS.toSeconds(diffmilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diffmilli))
					    );
				    f_textview_duration_return.setText(" "+diff);
  			}catch(Exception e){
  				// A bad return date or time only skips this duration cell; the price rows still
  				// fill.
  				e.printStackTrace();
  			}
  			
  			// init price view for each person
  			TextView adult_p = (TextView)view.findViewById(R.id.fragment_textview_adult_p),
  					 adult_fare = (TextView)view.findViewById(R.id.fragment_textview_adult_fare),
  					 adult_p_tax = (TextView)view.findViewById(R.id.fragment_textview_adult_p_tax),
  					 adult_p_total = (TextView)view.findViewById(R.id.fragment_textview_adult_p_total),
  					 child_p = (TextView)view.findViewById(R.id.fragment_textview_child_p),
  					 child_fare = (TextView)view.findViewById(R.id.fragment_textview_child_fare),
  					 child_p_tax = (TextView)view.findViewById(R.id.fragment_textview_child_p_tax),
  					 child_p_total = (TextView)view.findViewById(R.id.fragment_textview_child_p_total),
  					 infant_p = (TextView)view.findViewById(R.id.fragment_textview_infant_p),
  					 infant_fare = (TextView)view.findViewById(R.id.fragment_textview_infant_fare),
  					 infant_p_tax = (TextView)view.findViewById(R.id.fragment_textview_infant_p_tax),
  					 infant_p_total = (TextView)view.findViewById(R.id.fragment_textview_infant_p_total),
  					 textview_totaloutbound = (TextView)view.findViewById(R.id.fragment_textview_totaloutbound);
  			//populating outbound
    		adult_p.setText(""+adultCount);
    		// Each row cell is the category count times a per-person amount. Example: 2 adults
    		// with adult fare "2000" and tax "500" show 4000.0 and 1000.0.
    		adult_fare.setText(""+adultCount*Double.parseDouble(flightResult.getAdultFare()));
    		adult_p_tax.setText(""+adultCount*Double.parseDouble(flightResult.getAdultTax()));
    		// The row total multiplies the separate total-fare string rather than adding the fare
    		// and tax cells, so it shows whatever that field holds.
    		adult_p_total.setText(activity.getString(R.string.rupees)+" "+adultCount*Double.parseDouble(flightResult.getAdultTotalFare()));
    		child_p.setText(""+childCount);
    		child_fare.setText(""+childCount*Double.parseDouble(flightResult.getChildFare()));
    		child_p_tax.setText(""+childCount*Double.parseDouble(flightResult.getChildTax()));
    		child_p_total.setText(activity.getString(R.string.rupees)+" "+childCount*Double.parseDouble(flightResult.getChildTotalFare()));
    		infant_p.setText(""+infantCount);
    		infant_fare.setText(""+infantCount*Double.parseDouble(flightResult.getInfantFare()));
    		infant_p_tax.setText(""+infantCount*Double.parseDouble(flightResult.getInfantTax()));
    		infant_p_total.setText(activity.getString(R.string.rupees)+" "+infantCount*Double.parseDouble(flightResult.getInfantTotalFare()));
    		
    		// Same products as subTotal above, so the subtotal under the leg details and this
    		// outbound total show the same value.
    		double total_outbound = adultCount*Double.parseDouble(flightResult.getAdultTotalFare())+
    				childCount*Double.parseDouble(flightResult.getChildTotalFare())+
					   infantCount*Double.parseDouble(flightResult.getInfantTotalFare());
    		textview_totaloutbound.setText(activity.getString(R.string.rupees)+" "+total_outbound);
    		
    		
    		// init price view for each person on return
  			TextView adult_p_return = (TextView)view.findViewById(R.id.fragment_textview_adult_p_return),
  					 adult_fare_return = (TextView)view.findViewById(R.id.fragment_textview_adult_fare_return),
  					 adult_p_tax_return = (TextView)view.findViewById(R.id.fragment_textview_adult_p_tax_return),
  					 adult_p_total_return = (TextView)view.findViewById(R.id.fragment_textview_adult_p_total_return),
  					 child_p_return = (TextView)view.findViewById(R.id.fragment_textview_child_p_return),
  					 child_fare_return = (TextView)view.findViewById(R.id.fragment_textview_child_fare_return),
  					 child_p_tax_return = (TextView)view.findViewById(R.id.fragment_textview_child_p_tax_return),
  					 child_p_total_return = (TextView)view.findViewById(R.id.fragment_textview_child_p_total_return),
  					 infant_p_return = (TextView)view.findViewById(R.id.fragment_textview_infant_p_return),
  					 infant_fare_return = (TextView)view.findViewById(R.id.fragment_textview_infant_fare_return),
  					 infant_p_tax_return = (TextView)view.findViewById(R.id.fragment_textview_infant_p_tax_return),
  					 infant_p_total_return = (TextView)view.findViewById(R.id.fragment_textview_infant_p_total_return),
  					 textview_total_inbound = (TextView)view.findViewById(R.id.fragment_textview_total_inbound);
  			//populating inbound
    		adult_p_return.setText(""+adultCount);
    		// Return rows mirror the outbound rows, using the return fare, tax and total-fare
    		// getters with the same passenger counts.
    		adult_fare_return.setText(""+adultCount*Double.parseDouble(flightResult.getReturnAdultFare()));
    		adult_p_tax_return.setText(""+adultCount*Double.parseDouble(flightResult.getReturnAdultTax()));
    		adult_p_total_return.setText(activity.getString(R.string.rupees)+" "+adultCount*Double.parseDouble(flightResult.getReturnAdultTotalFare()));
    		child_p_return.setText(""+childCount);
    		child_fare_return.setText(""+childCount*Double.parseDouble(flightResult.getReturnChildFare()));
    		child_p_tax_return.setText(""+childCount*Double.parseDouble(flightResult.getReturnChildTax()));
    		child_p_total_return.setText(activity.getString(R.string.rupees)+" "+childCount*Double.parseDouble(flightResult.getReturnChildTotalFare()));
    		infant_p_return.setText(""+infantCount);
    		infant_fare_return.setText(""+infantCount*Double.parseDouble(flightResult.getReturnInfantFare()));
    		infant_p_tax_return.setText(""+infantCount*Double.parseDouble(flightResult.getReturnInfantTax()));
    		infant_p_total_return.setText(activity.getString(R.string.rupees)+" "+infantCount*Double.parseDouble(flightResult.getReturnInfantTotalFare()));
    		
    		double total_inbound = adultCount*Double.parseDouble(flightResult.getReturnAdultTotalFare())
    							   +childCount*Double.parseDouble(flightResult.getReturnChildTotalFare())
    									+infantCount*Double.parseDouble(flightResult.getReturnInfantTotalFare());
    		textview_total_inbound.setText(activity.getString(R.string.rupees)+" "+total_inbound);
    		
    		//populating grand total
    		TextView grand_total = (TextView)view.findViewById(R.id.fragment_textview_grand_total);
    		// The grand total adds both legs, e.g. outbound 6500.0 and inbound 6000.0 give
    		// "12500.0" after the rupees string.
    		grand_total.setText(activity.getString(R.string.rupees)+" "+(total_inbound+total_outbound));
  			
  	  }catch(Exception e){
  		  e.printStackTrace();
  		  throw e;
  	  }
    }
	/**
	 * Runs before onCreateView, so the fields are filled by the time the view is built and
	 * populateBreakup reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		try{
			// getArguments is checked before each read; without arguments the flight is null and
			// the counts zero.
			flightResult = getArguments()!=null?(FlightResult)getArguments().getParcelable("flightResult"):null;
			adultCount = getArguments()!=null?getArguments().getInt("passAdult"):0;
			childCount = getArguments()!=null?getArguments().getInt("passChild"):0;
			infantCount = getArguments()!=null?getArguments().getInt("passInfant"):0;
		}catch(Exception e){
			// A failure here keeps the fields assigned so far and initial values for the rest; a
			// null flightResult then leads to the error panel.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when inflating, the heading and close-icon setup, or the error fallback after a
	 * failed fill throws; otherwise it returns the inflated view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=null;
		try{
			// Must be assigned before populateBreakup or the error panel run, since both call
			// activity.getString.
			activity=getActivity();
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			view = inflater.inflate(R.layout.fragment_cost_breakup_fixed, container, false);
			RelativeLayout mRoot=(RelativeLayout)view.findViewById(R.id.mRoot);
			TextView headingTV=(TextView)view.findViewById(R.id.fragment_textview_heading);
			ImageView close_img=(ImageView)view.findViewById(R.id.fragment_imageview_close);
		    headingTV.setText(activity.getString(R.string.cost_breakup));
			close_img.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {				
				    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
				    // The animations are set before remove so they apply to that removal; the
				    // commit and the popBackStack below are both queued on the fragment manager
				    // rather than run at once.
				    ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
                            R.animator.fragment_slide_left_exit,
                            R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_right_exit);
				    ft.remove(activity.getFragmentManager().findFragmentByTag("flightResult")).commit();
					getFragmentManager().popBackStack();
				}
			});
			
			// init all elements
			try{
				// A null flight means the arguments lacked it, so the error panel replaces the
				// breakup instead of calling populateBreakup.
				if(flightResult!=null){
					populateBreakup(view);
				}else{
					try{
					 	LinearLayout mLL_container=(LinearLayout)view.findViewById(R.id.fragment_LL_container),
					 				 mnodataLL=(LinearLayout)view.findViewById(R.id.nodata_LL);
					 	TextView mnodata_textview=(TextView)view.findViewById(R.id.nodata_textview);
					 	// Hiding the main container and showing the no-data layout swaps the whole
					 	// breakup for the error message.
					 	mLL_container.setVisibility(View.GONE);
					 	mnodataLL.setVisibility(View.VISIBLE);
					 	mnodata_textview.setText(activity.getString(R.string.error_try_later));
					 	// The toast repeats the message; a failure anywhere in this panel is
					 	// caught so the view is still returned.
					 	Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				// Reached when populateBreakup throws; the same error panel hides any cells filled
				// before the failure.
				try{
				 	LinearLayout mLL_container=(LinearLayout)view.findViewById(R.id.fragment_LL_container),
				 				 mnodataLL=(LinearLayout)view.findViewById(R.id.nodata_LL);
				 	TextView mnodata_textview=(TextView)view.findViewById(R.id.nodata_textview);
				 	mLL_container.setVisibility(View.GONE);
				 	mnodataLL.setVisibility(View.VISIBLE);
				 	mnodata_textview.setText(activity.getString(R.string.error_try_later));
				 	Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}catch(Exception e2){
					e2.printStackTrace();
					// If even the error panel cannot be set up, the fragment is given no view.
					return null;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return view;
	}
}
