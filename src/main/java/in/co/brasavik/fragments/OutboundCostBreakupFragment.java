/*
 * Shows a priced breakup of a single outbound flight for given numbers of adults, children and
 * infants. onCreate copies a FlightResult and the three counts from the fragment arguments into
 * fields. onCreateView inflates the layout and wires the close icon. It then either calls
 * populateBreakup or, when no FlightResult arrived or filling throws, hides the main container and
 * shows an error panel and toast. The activity field is set in onCreateView before
 * populateBreakup, which reads string resources through it.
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

public class OutboundCostBreakupFragment extends Fragment{
	/**
	 * Null until onCreateView runs; populateBreakup, the error panel and the close handler read
	 * it.
	 */
	private Activity activity;
	/**
	 * Multipliers for every fare cell; they stay zero when the arguments or their keys are absent.
	 */
	private int adultCount=0,childCount=0,infantCount=0;
	private FlightResult flightResult;
	/**
	 * Android re-creates fragments through this public no-argument constructor, so data must come
	 * through arguments.
	 */
	public OutboundCostBreakupFragment(){
		
	}
    /**
     * A null or non-numeric fare string stops filling at that point. It is logged here and passed
     * on, so onCreateView shows the no-data panel instead of a partly filled breakup.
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
  			f_textview_departure_date_time.setText(flightResult.getDepartureDate()+", "+flightResult.getDepartureTime());
  			f_textview_flight_no.setText(""+flightResult.getFlightNo());
  			f_textview_departure_time.setText(""+flightResult.getDepartureTime());
  			f_textview_arrival_time.setText(""+flightResult.getArrivalTime());
  			// Every total-fare string is parsed even for a zero count, so a null fare in an empty
  			// category still throws. Example: adult "3000" x 1, child "2000" x 2, infant "400" x 1
  			// gives 3000 + 4000 + 400 = 7400.0.
  			double subTotal=Double.parseDouble(flightResult.getAdultTotalFare())*adultCount+Double.parseDouble(flightResult.getChildTotalFare())*childCount+
  						Double.parseDouble(flightResult.getInfantTotalFare())*infantCount;
  			f_textview_sub_total.setText(activity.getString(R.string.rupees)+" "+subTotal);
  			
  			// duration for outbound
  			try{
  				// Needs day/month/year with 24-hour time and seconds; a mismatch throws, and the
  				// catch below skips only this duration cell.
  				SimpleDateFormat simpl = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
  				Date d1 = simpl.parse(flightResult.getDepartureDate()+" "+flightResult.getDepartureTime());
  				Date d2 = simpl.parse(flightResult.getArrivalDate()+" "+flightResult.getArrivalTime());
  			    //in milliseconds
  			    long diffmilli = d2.getTime() - d1.getTime();
  			    // Hours are not wrapped at 24. Example: 23:00:00 one day to 01:20:05 the next is
  			    // 8,405,000 ms, so 2 hours, 140 - 120 = 20 minutes and 8405 - 8400 = 5 seconds,
  			    // shown as "02:20:05".
  			    String diff = String.format("%02d:%02d:%02d",
  			    		TimeUnit.MILLISECONDS.toHours(diffmilli),
  			    	TimeUnit.MILLISECONDS.toMinutes(diffmilli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diffmilli)),
  			    	TimeUnit.MILLISECONDS.toSeconds(diffmilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diffmilli))
  			    );
  			    f_textview_duration.setText(" "+diff);
  			}catch(Exception e){
  				e.printStackTrace();
  			}
  			
  			
  			
  			// init prices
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
    		// Each cell is the count times a per-person amount; with a zero count it shows 0.0,
    		// but the string is still parsed.
    		adult_fare.setText(""+adultCount*Double.parseDouble(flightResult.getAdultFare()));
    		adult_p_tax.setText(""+adultCount*Double.parseDouble(flightResult.getAdultTax()));
    		// The row total uses the separate total-fare field, not the sum of the fare and tax
    		// cells.
    		adult_p_total.setText(activity.getString(R.string.rupees)+" "+adultCount*Double.parseDouble(flightResult.getAdultTotalFare()));
    		child_p.setText(""+childCount);
    		child_fare.setText(""+childCount*Double.parseDouble(flightResult.getChildFare()));
    		child_p_tax.setText(""+childCount*Double.parseDouble(flightResult.getChildTax()));
    		child_p_total.setText(activity.getString(R.string.rupees)+" "+childCount*Double.parseDouble(flightResult.getChildTotalFare()));
    		infant_p.setText(""+infantCount);
    		infant_fare.setText(""+infantCount*Double.parseDouble(flightResult.getInfantFare()));
    		infant_p_tax.setText(""+infantCount*Double.parseDouble(flightResult.getInfantTax()));
    		infant_p_total.setText(activity.getString(R.string.rupees)+" "+infantCount*Double.parseDouble(flightResult.getInfantTotalFare()));
    		
    		
    		
    		// Same products as subTotal, so the leg subtotal and this total match.
    		double total_outbound = adultCount*Double.parseDouble(flightResult.getAdultTotalFare())+
    				childCount*Double.parseDouble(flightResult.getChildTotalFare())+
					   infantCount*Double.parseDouble(flightResult.getInfantTotalFare());
    		textview_totaloutbound.setText(activity.getString(R.string.rupees)+" "+total_outbound);
    		
    		//populating grand total
    		TextView grand_total = (TextView)view.findViewById(R.id.fragment_textview_grand_total);
    		// With a single leg, the grand total is the outbound total itself.
    		grand_total.setText(activity.getString(R.string.rupees)+" "+total_outbound);
  	  }catch(Exception e){
  		  e.printStackTrace();
  		  throw e;
  	  }
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		try{
			// Each read checks getArguments first; no arguments means a null flight and zero
			// counts.
			flightResult = getArguments()!=null?(FlightResult)getArguments().getParcelable("flightResult"):null;
			adultCount = getArguments()!=null?getArguments().getInt("passAdult"):0;
			childCount = getArguments()!=null?getArguments().getInt("passChild"):0;
			infantCount = getArguments()!=null?getArguments().getInt("passInfant"):0;
		}catch(Exception e){
			// A failure keeps the fields set so far; a null flight then leads to the error panel.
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
			// Assigned before populateBreakup and the error panel, both of which call
			// activity.getString.
			activity=getActivity();
			view = inflater.inflate(R.layout.fragment_cost_breakup_outbound, container, false);
			RelativeLayout mRoot=(RelativeLayout)view.findViewById(R.id.mRoot);
			TextView headingTV=(TextView)view.findViewById(R.id.fragment_textview_heading);
			ImageView close_img=(ImageView)view.findViewById(R.id.fragment_imageview_close);
		    headingTV.setText(activity.getString(R.string.cost_breakup));
			close_img.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {				
				    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
				    // Animations are set before remove so they apply to it; the removal and the
				    // popBackStack below are both queued on the fragment manager.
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
				// A null flight skips populateBreakup and shows the error panel instead.
				if(flightResult!=null){
					populateBreakup(view);
				}else{
					try{
					 	LinearLayout mLL_container=(LinearLayout)view.findViewById(R.id.fragment_LL_container),
					 				 mnodataLL=(LinearLayout)view.findViewById(R.id.nodata_LL);
					 	TextView mnodata_textview=(TextView)view.findViewById(R.id.nodata_textview);
					 	mLL_container.setVisibility(View.GONE);
					 	mnodataLL.setVisibility(View.VISIBLE);
					 	mnodata_textview.setText(activity.getString(R.string.error_try_later));
					 	Toast.makeText(activity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				// Reached when populateBreakup throws; hiding the container also hides any cells
				// already filled.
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
					// If the error panel itself fails, the fragment gets no view.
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
