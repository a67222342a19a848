/*
 * Converts JSON objects and arrays from booking responses into model objects, one static method
 * per response shape. The class has no fields, so the methods share no state and need no call
 * order. Each method reads a fixed set of keys into setters on a new model, except fillEmployee,
 * which writes onto the object the caller passes in. Text equal to "null" becomes "", and booleans
 * and numbers fall back to false or 0 in the same way. Every method catches any exception, prints
 * its stack trace and returns null, and the list methods return a list only after every element
 * has parsed.
 */
package in.co.brasavik.utils;

import in.co.brasavik.model.PurposeOfVisit;
import in.co.brasavik.model.Salutation;
import in.co.brasavik.model.BookingSlip;
import in.co.brasavik.model.BookingSlipContent;
import in.co.brasavik.model.CancellationRefund;
import in.co.brasavik.model.BookingRule;
import in.co.brasavik.model.City;
import in.co.brasavik.model.TripType;
import in.co.brasavik.model.PaymentMode;
import in.co.brasavik.model.FlightResult;
import in.co.brasavik.model.FlightSegment;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.PaymentResponse;
import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.model.Nationality;
import in.co.brasavik.model.AgeType;
import in.co.brasavik.model.Passenger;
import in.co.brasavik.model.IdentityProof;
import in.co.brasavik.model.RideRoute;
import in.co.brasavik.model.RideService;
import in.co.brasavik.model.SsrOffer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingJsonParser {
    /**
     * Reads one booking rule into BookingRule. BookingRule_Id goes to id, Rule_Description to
     * description and No_of_Min to cutoffMinutes. A null argument or a missing key returns null.
     */
    public static BookingRule parseBookingRule(JSONObject jsonObs) {
        // Stays null when jsonObs is null, so the guard below makes the method return null without
        // throwing.
        BookingRule bookingRule = null;
        try {
            if (jsonObs != null) {
                bookingRule = new BookingRule();
                // getString throws when a key is absent, which jumps to the catch. A present value
                // whose text is exactly "null" is stored as "", so {"BookingRule_Id":"null"} gives
                // id "". The comparison is case-sensitive, so "NULL" is kept as written.
                bookingRule.setId(!jsonObs.getString("BookingRule_Id").equals("null") ? jsonObs.getString("BookingRule_Id") : "");
                bookingRule.setDescription(!jsonObs.getString("Rule_Description").equals("null") ? jsonObs.getString("Rule_Description") : "");
                // No_of_Min is copied as text, not as a number, so cutoffMinutes holds a value
                // such as "30", or "" when the text is "null".
                bookingRule.setCutoffMinutes(!jsonObs.getString("No_of_Min").equals("null") ? jsonObs.getString("No_of_Min") : "");
            }
        } catch (Exception ex) {
            // Drops the partly filled rule, so the caller never receives a BookingRule with only
            // the keys before the failing one set.
            bookingRule = null;
            // The trace goes to standard error, and no exception reaches the caller, so null is
            // the only sign of failure.
            ex.printStackTrace();
        }

        return bookingRule;
    }

    /**
     * Writes employee fields onto the caller's profile instead of building a new one, and
     * returns that same instance. There is no rollback on failure: fields set before the failing
     * key stay changed on the caller's object, even though the method returns null. A null jsonOb
     * or profile fails inside the try and also returns null.
     */
    public static EmployeeProfile fillEmployee(JSONObject jsonOb, EmployeeProfile profile) {
        try {
            // Emp_Id has no "null" check, so the text "null" is stored as the id. Because this is
            // the first write, a missing Emp_Id throws before any field of the caller's profile
            // changes.
            profile.setEmpId(jsonOb.getString("Emp_Id"));
            // Each guarded field calls getString twice: once to compare with "null", and once to
            // get the value that is stored.
            profile.setName(!jsonOb.getString("Emp_Name").equals("null") ? jsonOb.getString("Emp_Name") : "");
            profile.setOfficeTypeId(!jsonOb.getString("Office_Type_Id").equals("null") ? jsonOb.getString("Office_Type_Id") : "");
            profile.setOfficeId(!jsonOb.getString("Office_Id").equals("null") ? jsonOb.getString("Office_Id") : "");

            profile.setCity(!jsonOb.getString("City").equals("null") ? jsonOb.getString("City") : "");
            profile.setDesignationId(!jsonOb.getString("Designation_Id").equals("null") ? jsonOb.getString("Designation_Id") : "");
            profile.setMobile(!jsonOb.getString("Contact_No").equals("null") ? jsonOb.getString("Contact_No") : "");
            profile.setEmail(!jsonOb.getString("Email_Id").equals("null") ? jsonOb.getString("Email_Id") : "");
            // getBoolean accepts a boolean or the text true or false in any case. Any other text,
            // such as "Y", throws and sends control to the catch. A "null" text gives false
            // without calling getBoolean.
            profile.setActive(!jsonOb.getString("Active_YN").equals("null") ? jsonOb.getBoolean("Active_YN") : false);
            // Credit_Facility follows the same rule as Active_YN, so a missing key throws and the
            // text "null" gives false.
            profile.setCreditFacility(!jsonOb.getString("Credit_Facility").equals("null") ? jsonOb.getBoolean("Credit_Facility") : false);
            // Employee_Image is copied as text, so whatever form the response uses for the image
            // stays unchanged in the profile.
            profile.setEmployeeImage(!jsonOb.getString("Employee_Image").equals("null") ? jsonOb.getString("Employee_Image") : "");

            // Only a non-empty address overwrites address. When Emp_Address is empty or
            // "null", the value the profile already held is kept.
            String empAddress = !jsonOb.getString("Emp_Address").equals("null") ? jsonOb.getString("Emp_Address") : "";
            if (!empAddress.equalsIgnoreCase("")) {
                profile.setAddress(empAddress);
            }

            // City_Id and Sector_Id are read after the address step, so a failure on either of
            // them still leaves a newly written address in the caller's profile.
            profile.setCityId(!jsonOb.getString("City_Id").equals("null") ? jsonOb.getString("City_Id") : "");
            profile.setSectorId(!jsonOb.getString("Sector_Id").equals("null") ? jsonOb.getString("Sector_Id") : "");
        } catch (Exception ex) {
            profile = null;
            ex.printStackTrace();
        }

        // On success this is the same instance the caller passed in, so the return value matters
        // mainly as the null signal for a failure.
        return profile;
    }

    /**
     * Builds one City per city, with CityID going to id and CityName to name. An empty
     * array yields an empty list.
     */
    public static ArrayList<City> parseCities(JSONArray jsonArray) {
        // Stays null unless the loop below finishes, so a failure at any element returns null
        // instead of a partial list.
        ArrayList<City> orderData = null;
        try {
            // For a non-null array this test passes, so an empty array enters the block and gives
            // an empty list. A null array throws on the length call inside the try, so the method
            // returns null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                // Elements collect here and are published to orderData only after the loop. The
                // returned list therefore holds every element of the array or none.
                ArrayList<City> parsed = new ArrayList<City>();
                for (int i = 0; i < total; i++) {
                    // getJSONObject throws when an element is not a JSON object, and that throw
                    // discards the whole list.
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    City city = new City();
                    // For example, {"CityID":"7","CityName":"null"} gives a City with id "7" and
                    // name "". An element without CityID throws, and the method returns null.
                    city.setId(!jsonOb.getString("CityID").equals("null") ? jsonOb.getString("CityID") : "");
                    city.setName(!jsonOb.getString("CityName").equals("null") ? jsonOb.getString("CityName") : "");
                    parsed.add(city);
                }
                // Reached only when every element parsed, so the list size equals the array
                // length.
                orderData = parsed;
            }
        } catch (Exception ex) {
            // orderData is still null here, so the caller gets null instead of the cities parsed
            // before the failure.
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Maps CancellationRefund_id and ET onto a CancellationRefund. A null argument or a missing key
     * returns null.
     */
    public static CancellationRefund parseCancellationRefund(JSONObject jsonOb) {
        // Remains null for a null argument, because the guard below skips all reads.
        CancellationRefund cancelResponse = null;
        try {
            if (jsonOb != null) {
                cancelResponse = new CancellationRefund();
                // The key CancellationRefund_id is matched exactly, with a lower-case id. A
                // present "null" text gives "".
                cancelResponse.setCancellationRefundId(!jsonOb.getString("CancellationRefund_id").equals("null") ? jsonOb.getString("CancellationRefund_id") : "");
                // ET is copied as text into et. Its absence throws even when CancellationRefund_id
                // was read.
                cancelResponse.setEt(!jsonOb.getString("ET").equals("null") ? jsonOb.getString("ET") : "");
            }
        } catch (Exception ex) {
            // Discards the object whose id may already be set, so callers see either both fields
            // or null.
            cancelResponse = null;
            ex.printStackTrace();
        }
        return cancelResponse;
    }

    /**
     * Builds one Nationality per element, with Nationality_Id going to id and Nationality to name.
     * A null array, a non-object element or a missing key returns null, and an empty array returns
     * an empty list.
     */
    public static ArrayList<Nationality> parseNationalities(JSONArray jsonArray) {
        ArrayList<Nationality> orderData = null;
        try {
            // A non-null array always passes, and a null one throws on length inside the try, so
            // null input gives a null result.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<Nationality> parsed = new ArrayList<Nationality>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    Nationality nationality = new Nationality();
                    // For example, {"Nationality_Id":"1","Nationality":"null"} yields id "1" and
                    // name "".
                    nationality.setId(!jsonOb.getString("Nationality_Id").equals("null") ? jsonOb.getString("Nationality_Id") : "");
                    nationality.setName(!jsonOb.getString("Nationality").equals("null") ? jsonOb.getString("Nationality") : "");
                    parsed.add(nationality);
                }
                // Set only after every element is mapped, so the result is never partial.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Maps one booking object onto a BookingSlip with its payment, contact, trip and identity
     * fields. All 23 keys must be present. Amounts, dates and percentages stay as text, with "" in
     * place of a "null" text.
     */
    public static BookingSlip parseBooking(JSONObject jsonOb) {
        // Null when jsonOb is null, because the guard below skips object creation.
        BookingSlip bookingSlip = null;
        try {
            if (jsonOb != null) {
                bookingSlip = new BookingSlip();
                bookingSlip.setBookingId(!jsonOb.getString("Booking_Id").equals("null") ? jsonOb.getString("Booking_Id") : "");
                bookingSlip.setSecurityNo(!jsonOb.getString("Security_No").equals("null") ? jsonOb.getString("Security_No") : "");

                // BookingAmount and PaidAmount are copied as text with no numeric check, so a
                // value such as "1200.00" stays exactly as sent.
                bookingSlip.setBookingAmount(!jsonOb.getString("BookingAmount").equals("null") ? jsonOb.getString("BookingAmount") : "");
                bookingSlip.setPaidAmount(!jsonOb.getString("PaidAmount").equals("null") ? jsonOb.getString("PaidAmount") : "");
                bookingSlip.setPaymentModeId(!jsonOb.getString("PaymentMode_Id").equals("null") ? jsonOb.getString("PaymentMode_Id") : "");
                bookingSlip.setPaymentModeName(!jsonOb.getString("PaymentMode_Name").equals("null") ? jsonOb.getString("PaymentMode_Name") : "");
                bookingSlip.setMrNo(!jsonOb.getString("MR_No").equals("null") ? jsonOb.getString("MR_No") : "");
                // BookingDate and Pay_date are stored as the text received, with no date parsing
                // here, so any format the response uses reaches the model unchanged.
                bookingSlip.setBookingDate(!jsonOb.getString("BookingDate").equals("null") ? jsonOb.getString("BookingDate") : "");
                bookingSlip.setPayDate(!jsonOb.getString("Pay_date").equals("null") ? jsonOb.getString("Pay_date") : "");
                bookingSlip.setTripId(!jsonOb.getString("TripID").equals("null") ? jsonOb.getString("TripID") : "");
                // TotalNetBookingAmount is stored beside BookingAmount as separate text, and no
                // sum or difference is computed here.
                bookingSlip.setTotalNetBookingAmount(!jsonOb.getString("TotalNetBookingAmount").equals("null") ? jsonOb.getString("TotalNetBookingAmount") : "");
                bookingSlip.setName(!jsonOb.getString("Name").equals("null") ? jsonOb.getString("Name") : "");
                bookingSlip.setAddress(!jsonOb.getString("Address").equals("null") ? jsonOb.getString("Address") : "");
                bookingSlip.setEmailId(!jsonOb.getString("Email_Id").equals("null") ? jsonOb.getString("Email_Id") : "");
                bookingSlip.setMobileNo(!jsonOb.getString("Mobile_No").equals("null") ? jsonOb.getString("Mobile_No") : "");

                // The key adharno is all lower case and must match exactly, because JSONObject
                // keys are case-sensitive.
                bookingSlip.setAdharNo(!jsonOb.getString("adharno").equals("null") ? jsonOb.getString("adharno") : "");
                bookingSlip.setBookedByEmpName(!jsonOb.getString("Booked_byEmpName").equals("null") ? jsonOb.getString("Booked_byEmpName") : "");
                bookingSlip.setEmergencyNo(!jsonOb.getString("EmergencyNo").equals("null") ? jsonOb.getString("EmergencyNo") : "");
                bookingSlip.setPhIdNo(!jsonOb.getString("PH_ID_No").equals("null") ? jsonOb.getString("PH_ID_No") : "");
                // TransactionCharge and CashCard_Per are text as well, so a percentage such as "2"
                // is not turned into a fraction.
                bookingSlip.setTransactionCharge(!jsonOb.getString("TransactionCharge").equals("null") ? jsonOb.getString("TransactionCharge") : "");
                bookingSlip.setCashCardPer(!jsonOb.getString("CashCard_Per").equals("null") ? jsonOb.getString("CashCard_Per") : "");
                bookingSlip.setDiscountName(!jsonOb.getString("Discount_Name").equals("null") ? jsonOb.getString("Discount_Name") : "");
                bookingSlip.setRemark(!jsonOb.getString("Remark").equals("null") ? jsonOb.getString("Remark") : "");
            }
        } catch (Exception ex) {
            // Replaces the partly filled slip with null, so a missing key late in the list, such
            // as Remark, still makes the whole result null.
            bookingSlip = null;
            ex.printStackTrace();
        }

        return bookingSlip;
    }

    /**
     * Builds the trip type list, with TripID going to id and TripName to name.
     */
    public static ArrayList<TripType> parseTrips(JSONArray jsonArray) {
        // Null until the loop ends, so a single bad element returns null for the whole array.
        ArrayList<TripType> orderData = null;
        try {
            // Passes for any non-null array, including an empty one, which yields an empty list. A
            // null array throws inside the try and gives null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<TripType> parsed = new ArrayList<TripType>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    TripType tripType = new TripType();
                    // For example, {"TripID":"2","TripName":"Round"} gives a TripType with id "2"
                    // and name "Round".
                    tripType.setId(!jsonOb.getString("TripID").equals("null") ? jsonOb.getString("TripID") : "");
                    tripType.setName(!jsonOb.getString("TripName").equals("null") ? jsonOb.getString("TripName") : "");
                    parsed.add(tripType);
                }
                // Published only after the loop, so callers never see a partly built list.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Maps one route schedule onto a BookingSlipContent with its route and schedule ids, city
     * names, times, dates, boarding places, a cancel flag and a cancellation rule id. All 15 keys
     * must be present, and a null argument returns null.
     */
    public static BookingSlipContent parseRouteSchedule(JSONObject jsonOb) {
        BookingSlipContent routeSchedule = null;
        try {
            if (jsonOb != null) {
                routeSchedule = new BookingSlipContent();
                routeSchedule.setRouteId(!jsonOb.getString("RouteID").equals("null") ? jsonOb.getString("RouteID") : "");
                // The key scheduleID starts with a lower-case s, while ScheduleNo on the next line
                // starts with an upper-case one. Both must match exactly.
                routeSchedule.setScheduleId(!jsonOb.getString("scheduleID").equals("null") ? jsonOb.getString("scheduleID") : "");
                routeSchedule.setScheduleNo(!jsonOb.getString("ScheduleNo").equals("null") ? jsonOb.getString("ScheduleNo") : "");
                routeSchedule.setSourceCityName(!jsonOb.getString("Source_CityName").equals("null") ? jsonOb.getString("Source_CityName") : "");
                routeSchedule.setDestinationCityName(!jsonOb.getString("Destination_CityName").equals("null") ? jsonOb.getString("Destination_CityName") : "");

                routeSchedule.setRouteName(!jsonOb.getString("RouteName").equals("null") ? jsonOb.getString("RouteName") : "");
                routeSchedule.setDeparture(!jsonOb.getString("Departure").equals("null") ? jsonOb.getString("Departure") : "");
                routeSchedule.setArrival(!jsonOb.getString("Arrival").equals("null") ? jsonOb.getString("Arrival") : "");
                // The key Checkintime is read with that exact casing and goes into checkInTime as
                // text.
                routeSchedule.setCheckInTime(!jsonOb.getString("Checkintime").equals("null") ? jsonOb.getString("Checkintime") : "");
                routeSchedule.setJourneyDate(!jsonOb.getString("JourneyDate").equals("null") ? jsonOb.getString("JourneyDate") : "");

                routeSchedule.setSourceBoardingPlace(!jsonOb.getString("SourceBoardingPlace").equals("null") ? jsonOb.getString("SourceBoardingPlace") : "");
                routeSchedule.setDestinationBoardingPlace(!jsonOb.getString("DestinationBoardingPlace").equals("null") ? jsonOb.getString("DestinationBoardingPlace") : "");
                routeSchedule.setArrivalDate(!jsonOb.getString("ArrivalDate").equals("null") ? jsonOb.getString("ArrivalDate") : "");
                // FlightCancel_YN is kept as text in status, not read with getBoolean, so status
                // holds the text given, or "" for "null", and never throws for a non-boolean
                // value.
                routeSchedule.setStatus(!jsonOb.getString("FlightCancel_YN").equals("null") ? jsonOb.getString("FlightCancel_YN") : "");
                routeSchedule.setCancellationRuleId(!jsonOb.getString("CancellationRule_ID").equals("null") ? jsonOb.getString("CancellationRule_ID") : "");
            }
        } catch (Exception ex) {
            // Discards the partly filled schedule, so a missing CancellationRule_ID still yields
            // null.
            routeSchedule = null;
            ex.printStackTrace();
        }

        return routeSchedule;
    }

    /**
     * Builds one ServiceRoute per route. Seven keys are read through getBoolean: Fixed_YN,
     * OneWay_Trip_YN, Round_Trip_YN, Fixed_Schedule, AllowAdult, AllowChild and AllowInfant. A
     * value in any of them that is not a boolean and not "true"/"false" text discards the whole
     * list.
     */
    public static ArrayList<ServiceRoute> parseServiceRoutes(JSONArray jsonArray) {
        // Stays null when any element fails, including a failure in one of the seven boolean
        // reads.
        ArrayList<ServiceRoute> orderData = null;
        try {
            // A non-null array always enters, so an empty one gives an empty list, and a null one
            // throws on length and returns null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<ServiceRoute> parsed = new ArrayList<ServiceRoute>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    ServiceRoute routeDetail = new ServiceRoute();
                    routeDetail.setServiceId(!jsonOb.getString("Service_id").equals("null") ? jsonOb.getString("Service_id") : "");
                    routeDetail.setRouteId(!jsonOb.getString("RouteID").equals("null") ? jsonOb.getString("RouteID") : "");
                    // Source and Destination fill sourceId and destinationId as text, exactly as
                    // sent.
                    routeDetail.setSourceId(!jsonOb.getString("Source").equals("null") ? jsonOb.getString("Source") : "");
                    routeDetail.setDestinationId(!jsonOb.getString("Destination").equals("null") ? jsonOb.getString("Destination") : "");
                    routeDetail.setScheduleId(!jsonOb.getString("scheduleID").equals("null") ? jsonOb.getString("scheduleID") : "");
                    // Return_scheduleID is stored as text beside scheduleID, with "" for a "null"
                    // text.
                    routeDetail.setReturnScheduleId(!jsonOb.getString("Return_scheduleID").equals("null") ? jsonOb.getString("Return_scheduleID") : "");

                    // NoOfDays stays text, so "3" is not converted to a number here.
                    routeDetail.setNoOfDays(!jsonOb.getString("NoOfDays").equals("null") ? jsonOb.getString("NoOfDays") : "");
                    // Fixed_YN sets fixedReturn. For example, "true" or true gives true, "null"
                    // gives false, and "Y" throws and discards the list.
                    routeDetail.setFixedReturn(!jsonOb.getString("Fixed_YN").equals("null") ? jsonOb.getBoolean("Fixed_YN") : false);

                    routeDetail.setServiceName(!jsonOb.getString("Service_Name").equals("null") ? jsonOb.getString("Service_Name") : "");
                    routeDetail.setOneWayTrip(!jsonOb.getString("OneWay_Trip_YN").equals("null") ? jsonOb.getBoolean("OneWay_Trip_YN") : false);
                    routeDetail.setRoundTrip(!jsonOb.getString("Round_Trip_YN").equals("null") ? jsonOb.getBoolean("Round_Trip_YN") : false);
                    routeDetail.setFixedSchedule(!jsonOb.getString("Fixed_Schedule").equals("null") ? jsonOb.getBoolean("Fixed_Schedule") : false);
                    routeDetail.setAdultAllowed(!jsonOb.getString("AllowAdult").equals("null") ? jsonOb.getBoolean("AllowAdult") : false);

                    routeDetail.setChildAllowed(!jsonOb.getString("AllowChild").equals("null") ? jsonOb.getBoolean("AllowChild") : false);
                    routeDetail.setInfantAllowed(!jsonOb.getString("AllowInfant").equals("null") ? jsonOb.getBoolean("AllowInfant") : false);
                    // Journey_fromDt and Journey_ToDt are copied as text, and their differing case
                    // must match the response exactly.
                    routeDetail.setJourneyFromDate(!jsonOb.getString("Journey_fromDt").equals("null") ? jsonOb.getString("Journey_fromDt") : "");
                    routeDetail.setJourneyToDate(!jsonOb.getString("Journey_ToDt").equals("null") ? jsonOb.getString("Journey_ToDt") : "");

                    parsed.add(routeDetail);
                }
                // Set only after the loop, so a returned list holds every route in the array.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    public static FlightSegment parseReschedule(JSONObject jsonOb) {
        // Stays null for a null argument, because the guard skips creation.
        FlightSegment flightSegment = null;
        try {
            if (jsonOb != null) {
                flightSegment = new FlightSegment();
                // RescheduleID is stored as text in rescheduleId, and a missing key sends control
                // to the catch.
                flightSegment.setRescheduleId(!jsonOb.getString("RescheduleID").equals("null") ? jsonOb.getString("RescheduleID") : "");
                flightSegment.setScheduleId(!jsonOb.getString("scheduleID").equals("null") ? jsonOb.getString("scheduleID") : "");
                flightSegment.setJourneyDate(!jsonOb.getString("JourneyDate").equals("null") ? jsonOb.getString("JourneyDate") : "");
                // Re_scheduleDepTime and Re_scheduleArrTime fill departureTime and arrivalTime as
                // text.
                flightSegment.setDepartureTime(!jsonOb.getString("Re_scheduleDepTime").equals("null") ? jsonOb.getString("Re_scheduleDepTime") : "");
                flightSegment.setArrivalTime(!jsonOb.getString("Re_scheduleArrTime").equals("null") ? jsonOb.getString("Re_scheduleArrTime") : "");
                // New_JourneyDate is stored separately from JourneyDate, so both dates stay
                // available on the segment.
                flightSegment.setNewJourneyDate(!jsonOb.getString("New_JourneyDate").equals("null") ? jsonOb.getString("New_JourneyDate") : "");
                flightSegment.setRemarks(!jsonOb.getString("Remarks").equals("null") ? jsonOb.getString("Remarks") : "");
            }
        } catch (Exception ex) {
            // Drops the partly filled segment, so a missing Remarks key still yields null.
            flightSegment = null;
            ex.printStackTrace();
        }

        return flightSegment;
    }

    /**
     * Builds one FlightResult per schedule row that carries both an outbound leg and a return leg.
     * Each leg has fare ids, totals, fares, tax percentages and tax amounts for adult, child and
     * infant. Every key read below must exist in every row, otherwise the whole list is null.
     */
    public static ArrayList<FlightResult> parseBusSchedules(JSONArray jsonArray) {
        ArrayList<FlightResult> orderData = null;
        try {
            // For a non-null array this passes, so an empty one gives an empty list. A null one
            // throws on length and gives null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                // Rows collect here and are published only after the last one succeeds, so no
                // partial list is returned.
                ArrayList<FlightResult> parsed = new ArrayList<FlightResult>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    FlightResult fareDetail = new FlightResult();
                    fareDetail.setRouteId(!jsonOb.getString("RouteID").equals("null") ? jsonOb.getString("RouteID") : "");
                    fareDetail.setScheduleId(!jsonOb.getString("scheduleID").equals("null") ? jsonOb.getString("scheduleID") : "");
                    fareDetail.setServiceName(!jsonOb.getString("Service_Name").equals("null") ? jsonOb.getString("Service_Name") : "");
                    fareDetail.setRouteName(!jsonOb.getString("RouteName").equals("null") ? jsonOb.getString("RouteName") : "");

                    fareDetail.setVehicleTypeId(!jsonOb.getString("VehicleTypeID").equals("null") ? jsonOb.getString("VehicleTypeID") : "");
                    fareDetail.setTypeName(!jsonOb.getString("TypeName").equals("null") ? jsonOb.getString("TypeName") : "");
                    fareDetail.setDepartureTime(!jsonOb.getString("Departure").equals("null") ? jsonOb.getString("Departure") : "");
                    fareDetail.setArrivalTime(!jsonOb.getString("Arrival").equals("null") ? jsonOb.getString("Arrival") : "");
                    // Arrival_NoOfDays and Arrival_Date are stored as text beside Arrival, and no
                    // arrival date is computed from them here.
                    fareDetail.setArrivalNoOfDays(!jsonOb.getString("Arrival_NoOfDays").equals("null") ? jsonOb.getString("Arrival_NoOfDays") : "");
                    fareDetail.setArrivalDate(!jsonOb.getString("Arrival_Date").equals("null") ? jsonOb.getString("Arrival_Date") : "");

                    fareDetail.setTotal(!jsonOb.getString("Total").equals("null") ? jsonOb.getString("Total") : "");
                    // AVAILABILITY_Actual fills availabilityActual, while AVAILABILITY two lines
                    // down fills seatsAvailable. Both are copied as text.
                    fareDetail.setAvailabilityActual(!jsonOb.getString("AVAILABILITY_Actual").equals("null") ? jsonOb.getString("AVAILABILITY_Actual") : "");
                    fareDetail.setAssignSeat(!jsonOb.getString("AssignSeat").equals("null") ? jsonOb.getString("AssignSeat") : "");
                    fareDetail.setSeatsAvailable(!jsonOb.getString("AVAILABILITY").equals("null") ? jsonOb.getString("AVAILABILITY") : "");
                    // ScheduleNo is stored in flightNo.
                    fareDetail.setFlightNo(!jsonOb.getString("ScheduleNo").equals("null") ? jsonOb.getString("ScheduleNo") : "");

                    // PerPerson_luggagecapacity is copied as text, so a value such as "15" is not
                    // converted into a number.
                    fareDetail.setPerPersonLuggageCapacity(!jsonOb.getString("PerPerson_luggagecapacity").equals("null") ? jsonOb.getString("PerPerson_luggagecapacity") : "");
                    fareDetail.setCrew(!jsonOb.getString("Crew").equals("null") ? jsonOb.getString("Crew") : "");
                    fareDetail.setDescription(!jsonOb.getString("Desc").equals("null") ? jsonOb.getString("Desc") : "");
                    fareDetail.setVehicleImage(!jsonOb.getString("Vehicle_image").equals("null") ? jsonOb.getString("Vehicle_image") : "");
                    fareDetail.setDestinationBoardingPointId(!jsonOb.getString("Destination_BoardingPointID").equals("null") ? jsonOb.getString("Destination_BoardingPointID") : "");

                    fareDetail.setSourceBoardingPointId(!jsonOb.getString("Source_BoardingPointID").equals("null") ? jsonOb.getString("Source_BoardingPointID") : "");
                    // Destination_PointName fills arrivalPort, and the next line puts
                    // Source_PointName into departurePort.
                    fareDetail.setArrivalPort(!jsonOb.getString("Destination_PointName").equals("null") ? jsonOb.getString("Destination_PointName") : "");
                    fareDetail.setDeparturePort(!jsonOb.getString("Source_PointName").equals("null") ? jsonOb.getString("Source_PointName") : "");
                    // ReturnTotal and ReturnAVAILABILITY_Actual belong to the return leg and are
                    // text, with "" for "null".
                    fareDetail.setReturnTotal(!jsonOb.getString("ReturnTotal").equals("null") ? jsonOb.getString("ReturnTotal") : "");
                    fareDetail.setReturnAvailabilityActual(!jsonOb.getString("ReturnAVAILABILITY_Actual").equals("null") ? jsonOb.getString("ReturnAVAILABILITY_Actual") : "");

                    fareDetail.setReturnAssignSeat(!jsonOb.getString("AssignSeat").equals("null") ? jsonOb.getString("AssignSeat") : "");
                    fareDetail.setReturnAvailability(!jsonOb.getString("ReturnAVAILABILITY").equals("null") ? jsonOb.getString("ReturnAVAILABILITY") : "");
                    // This method reads Journeydate with a lower-case d, while
                    // parseBusSchedulesWithDesc reads JourneyDate. Keys match case-sensitively, so
                    // each method expects its own key.
                    fareDetail.setDepartureDate(!jsonOb.getString("Journeydate").equals("null") ? jsonOb.getString("Journeydate") : "");
                    fareDetail.setAdultBusFareId(!jsonOb.getString("Adult_BusFareID").equals("null") ? jsonOb.getString("Adult_BusFareID") : "");
                    // Fare keys are spelled with Fair, as in Adult_TotalFair and Adult_Fair, and
                    // each value is copied as text.
                    fareDetail.setAdultTotalFare(!jsonOb.getString("Adult_TotalFair").equals("null") ? jsonOb.getString("Adult_TotalFair") : "");

                    fareDetail.setAdultFare(!jsonOb.getString("Adult_Fair").equals("null") ? jsonOb.getString("Adult_Fair") : "");
                    // Adult_ServiceTax_Per and Adult_ServiceTax_Amt are stored side by side as
                    // text, and no tax is computed from the percentage here.
                    fareDetail.setAdultServiceTaxPer(!jsonOb.getString("Adult_ServiceTax_Per").equals("null") ? jsonOb.getString("Adult_ServiceTax_Per") : "");
                    fareDetail.setAdultTax(!jsonOb.getString("Adult_ServiceTax_Amt").equals("null") ? jsonOb.getString("Adult_ServiceTax_Amt") : "");
                    fareDetail.setChildBusFareId(!jsonOb.getString("Children_BusFareID").equals("null") ? jsonOb.getString("Children_BusFareID") : "");
                    fareDetail.setChildTotalFare(!jsonOb.getString("Children_TotalFair").equals("null") ? jsonOb.getString("Children_TotalFair") : "");

                    fareDetail.setChildFare(!jsonOb.getString("Children_Fair").equals("null") ? jsonOb.getString("Children_Fair") : "");
                    fareDetail.setChildServiceTaxPer(!jsonOb.getString("Children_ServiceTax_Per").equals("null") ? jsonOb.getString("Children_ServiceTax_Per") : "");
                    fareDetail.setChildTax(!jsonOb.getString("Children_ServiceTax_Amt").equals("null") ? jsonOb.getString("Children_ServiceTax_Amt") : "");
                    fareDetail.setInfantBusFareId(!jsonOb.getString("Infant_BusFareID").equals("null") ? jsonOb.getString("Infant_BusFareID") : "");
                    fareDetail.setInfantTotalFare(!jsonOb.getString("Infant_TotalFair").equals("null") ? jsonOb.getString("Infant_TotalFair") : "");

                    fareDetail.setInfantFare(!jsonOb.getString("Infant_Fair").equals("null") ? jsonOb.getString("Infant_Fair") : "");
                    fareDetail.setInfantServiceTaxPer(!jsonOb.getString("Infant_ServiceTax_Per").equals("null") ? jsonOb.getString("Infant_ServiceTax_Per") : "");
                    fareDetail.setInfantTax(!jsonOb.getString("Infant_ServiceTax_Amt").equals("null") ? jsonOb.getString("Infant_ServiceTax_Amt") : "");
                    // The ReturnV_ keys fill the return-leg vehicle type, route, schedule,
                    // departure and arrival fields.
                    fareDetail.setReturnVehicleTypeId(!jsonOb.getString("ReturnV_VehicleTypeID").equals("null") ? jsonOb.getString("ReturnV_VehicleTypeID") : "");
                    fareDetail.setReturnRouteId(!jsonOb.getString("ReturnV_RouteID").equals("null") ? jsonOb.getString("ReturnV_RouteID") : "");

                    fareDetail.setReturnScheduleId(!jsonOb.getString("ReturnV_scheduleID").equals("null") ? jsonOb.getString("ReturnV_scheduleID") : "");
                    fareDetail.setReturnDepartureTime(!jsonOb.getString("ReturnV_Departure").equals("null") ? jsonOb.getString("ReturnV_Departure") : "");
                    fareDetail.setReturnArrivalTime(!jsonOb.getString("ReturnV_Arrival").equals("null") ? jsonOb.getString("ReturnV_Arrival") : "");
                    // Return_JourneyDate fills returnDepartureDate, the return counterpart of
                    // departureDate.
                    fareDetail.setReturnDepartureDate(!jsonOb.getString("Return_JourneyDate").equals("null") ? jsonOb.getString("Return_JourneyDate") : "");
                    fareDetail.setReturnArrivalNoOfDays(!jsonOb.getString("Return_Arrival_NoOfDays").equals("null") ? jsonOb.getString("Return_Arrival_NoOfDays") : "");

                    fareDetail.setReturnArrivalDate(!jsonOb.getString("Return_Arrival_Date").equals("null") ? jsonOb.getString("Return_Arrival_Date") : "");
                    fareDetail.setReturnFlightNo(!jsonOb.getString("Return_ScheduleNo").equals("null") ? jsonOb.getString("Return_ScheduleNo") : "");
                    // Return-leg fare keys start with the prefix Retrun_ and must appear in each
                    // row exactly as written.
                    fareDetail.setReturnAdultBusFareId(!jsonOb.getString("Retrun_Adult_BusFareID").equals("null") ? jsonOb.getString("Retrun_Adult_BusFareID") : "");
                    fareDetail.setReturnAdultTotalFare(!jsonOb.getString("Retrun_Adult_TotalFair").equals("null") ? jsonOb.getString("Retrun_Adult_TotalFair") : "");
                    fareDetail.setReturnAdultFare(!jsonOb.getString("Retrun_Adult_Fair").equals("null") ? jsonOb.getString("Retrun_Adult_Fair") : "");

                    fareDetail.setReturnAdultServiceTaxPer(!jsonOb.getString("Retrun_Adult_ServiceTax_Per").equals("null") ? jsonOb.getString("Retrun_Adult_ServiceTax_Per") : "");
                    fareDetail.setReturnAdultTax(!jsonOb.getString("Retrun_Adult_ServiceTax_Amt").equals("null") ? jsonOb.getString("Retrun_Adult_ServiceTax_Amt") : "");
                    fareDetail.setReturnChildBusFareId(!jsonOb.getString("Retrun_Children_BusFareID").equals("null") ? jsonOb.getString("Retrun_Children_BusFareID") : "");
                    fareDetail.setReturnChildTotalFare(!jsonOb.getString("Retrun_Children_TotalFair").equals("null") ? jsonOb.getString("Retrun_Children_TotalFair") : "");
                    fareDetail.setReturnChildFare(!jsonOb.getString("Retrun_Children_Fair").equals("null") ? jsonOb.getString("Retrun_Children_Fair") : "");

                    fareDetail.setReturnChildServiceTaxPer(!jsonOb.getString("Retrun_Children_ServiceTax_Per").equals("null") ? jsonOb.getString("Retrun_Children_ServiceTax_Per") : "");
                    fareDetail.setReturnChildTax(!jsonOb.getString("Retrun_Children_ServiceTax_Amt").equals("null") ? jsonOb.getString("Retrun_Children_ServiceTax_Amt") : "");
                    fareDetail.setReturnInfantBusFareId(!jsonOb.getString("Retrun_Infant_BusFareID").equals("null") ? jsonOb.getString("Retrun_Infant_BusFareID") : "");
                    fareDetail.setReturnInfantTotalFare(!jsonOb.getString("Retrun_Infant_TotalFair").equals("null") ? jsonOb.getString("Retrun_Infant_TotalFair") : "");
                    fareDetail.setReturnInfantFare(!jsonOb.getString("Retrun_Infant_Fair").equals("null") ? jsonOb.getString("Retrun_Infant_Fair") : "");

                    fareDetail.setReturnInfantServiceTaxPer(!jsonOb.getString("Retrun_Infant_ServiceTax_Per").equals("null") ? jsonOb.getString("Retrun_Infant_ServiceTax_Per") : "");
                    fareDetail.setReturnInfantTax(!jsonOb.getString("Retrun_Infant_ServiceTax_Amt").equals("null") ? jsonOb.getString("Retrun_Infant_ServiceTax_Amt") : "");
                    // FlightCancel_YN and Return_FlightCancel_YN stay as text in status and
                    // returnStatus, so no boolean conversion can fail here.
                    fareDetail.setStatus(!jsonOb.getString("FlightCancel_YN").equals("null") ? jsonOb.getString("FlightCancel_YN") : "");
                    fareDetail.setReturnStatus(!jsonOb.getString("Return_FlightCancel_YN").equals("null") ? jsonOb.getString("Return_FlightCancel_YN") : "");

                    parsed.add(fareDetail);
                }
                // Reached only when every row parsed.
                orderData = parsed;
            }
        } catch (Exception ex) {
            // orderData remains null, so the caller cannot tell which row failed without the
            // printed trace.
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Builds a fresh EmployeeProfile from a login response. Fields not listed keep their
     * defaults, whereas fillEmployee updates an existing object. There is no null check, so a null
     * argument fails inside the try and yields null, just as a missing key does.
     */
    public static EmployeeProfile parseEmployeeLogin(JSONObject jsonOb) {
        EmployeeProfile profile = null;
        try {
            // Created before any key is read, so a failure replaces it with null in the catch
            // instead of returning a partly filled profile.
            profile = new EmployeeProfile();
            // Emp_Id is stored without the "null" check, so the text "null" becomes the id as
            // written.
            profile.setEmpId(jsonOb.getString("Emp_Id"));
            profile.setName(!jsonOb.getString("Emp_Name").equals("null") ? jsonOb.getString("Emp_Name") : "");
            profile.setAgentType(!jsonOb.getString("Agent_Type").equals("null") ? jsonOb.getString("Agent_Type") : "");
            profile.setUserName(!jsonOb.getString("User_Name").equals("null") ? jsonOb.getString("User_Name") : "");
            profile.setOfficeName(!jsonOb.getString("Office_Name").equals("null") ? jsonOb.getString("Office_Name") : "");
            profile.setOfficeType(!jsonOb.getString("Office_Type").equals("null") ? jsonOb.getString("Office_Type") : "");
            profile.setAgentId(!jsonOb.getString("Agent_Id").equals("null") ? jsonOb.getString("Agent_Id") : "");

            profile.setOfficeTypeId(!jsonOb.getString("Office_Type_Id").equals("null") ? jsonOb.getString("Office_Type_Id") : "");
            profile.setOfficeId(!jsonOb.getString("Office_Id").equals("null") ? jsonOb.getString("Office_Id") : "");
            // Active_YN and Emp_Active_YN fill two separate flags, active and employeeActive. Each
            // gives false for "null" and throws for non-boolean text.
            profile.setActive(!jsonOb.getString("Active_YN").equals("null") ? jsonOb.getBoolean("Active_YN") : false);
            profile.setEmployeeActive(!jsonOb.getString("Emp_Active_YN").equals("null") ? jsonOb.getBoolean("Emp_Active_YN") : false);
            profile.setCreditFacility(!jsonOb.getString("Credit_Facility").equals("null") ? jsonOb.getBoolean("Credit_Facility") : false);

            // CreationDate is kept as the text received, with no date parsing.
            profile.setCreationDate(!jsonOb.getString("CreationDate").equals("null") ? jsonOb.getString("CreationDate") : "");
            profile.setEmployeeImage(!jsonOb.getString("Employee_Image").equals("null") ? jsonOb.getString("Employee_Image") : "");
            profile.setCity(!jsonOb.getString("City").equals("null") ? jsonOb.getString("City") : "");

            profile.setCityId(!jsonOb.getString("City_Id").equals("null") ? jsonOb.getString("City_Id") : "");
            profile.setSectorId(!jsonOb.getString("Sector_Id").equals("null") ? jsonOb.getString("Sector_Id") : "");
        } catch (Exception ex) {
            // Any failure, including a null jsonOb, ends here and returns null.
            profile = null;
            ex.printStackTrace();
        }

        return profile;
    }

    /**
     * Builds one single-leg FlightResult per row. Compared with parseBusSchedules, the description
     * comes from Vehivle_Desc, the date comes from JourneyDate, and no return-leg setter is
     * called. All keys below must exist in each row.
     */
    public static ArrayList<FlightResult> parseBusSchedulesWithDesc(JSONArray jsonArray) {
        ArrayList<FlightResult> orderData = null;
        try {
            // Any non-null array passes, so an empty array returns an empty list. A null array
            // throws on length and returns null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<FlightResult> parsed = new ArrayList<FlightResult>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    FlightResult fareDetail = new FlightResult();
                    fareDetail.setRouteId(!jsonOb.getString("RouteID").equals("null") ? jsonOb.getString("RouteID") : "");
                    fareDetail.setScheduleId(!jsonOb.getString("scheduleID").equals("null") ? jsonOb.getString("scheduleID") : "");
                    fareDetail.setServiceName(!jsonOb.getString("Service_Name").equals("null") ? jsonOb.getString("Service_Name") : "");
                    fareDetail.setRouteName(!jsonOb.getString("RouteName").equals("null") ? jsonOb.getString("RouteName") : "");

                    fareDetail.setVehicleTypeId(!jsonOb.getString("VehicleTypeID").equals("null") ? jsonOb.getString("VehicleTypeID") : "");
                    fareDetail.setTypeName(!jsonOb.getString("TypeName").equals("null") ? jsonOb.getString("TypeName") : "");
                    fareDetail.setDepartureTime(!jsonOb.getString("Departure").equals("null") ? jsonOb.getString("Departure") : "");
                    fareDetail.setArrivalTime(!jsonOb.getString("Arrival").equals("null") ? jsonOb.getString("Arrival") : "");
                    fareDetail.setArrivalNoOfDays(!jsonOb.getString("Arrival_NoOfDays").equals("null") ? jsonOb.getString("Arrival_NoOfDays") : "");
                    fareDetail.setArrivalDate(!jsonOb.getString("Arrival_Date").equals("null") ? jsonOb.getString("Arrival_Date") : "");

                    fareDetail.setTotal(!jsonOb.getString("Total").equals("null") ? jsonOb.getString("Total") : "");
                    fareDetail.setAvailabilityActual(!jsonOb.getString("AVAILABILITY_Actual").equals("null") ? jsonOb.getString("AVAILABILITY_Actual") : "");
                    fareDetail.setAssignSeat(!jsonOb.getString("AssignSeat").equals("null") ? jsonOb.getString("AssignSeat") : "");
                    fareDetail.setSeatsAvailable(!jsonOb.getString("AVAILABILITY").equals("null") ? jsonOb.getString("AVAILABILITY") : "");
                    fareDetail.setFlightNo(!jsonOb.getString("ScheduleNo").equals("null") ? jsonOb.getString("ScheduleNo") : "");

                    fareDetail.setPerPersonLuggageCapacity(!jsonOb.getString("PerPerson_luggagecapacity").equals("null") ? jsonOb.getString("PerPerson_luggagecapacity") : "");
                    fareDetail.setCrew(!jsonOb.getString("Crew").equals("null") ? jsonOb.getString("Crew") : "");
                    // Vehivle_Desc is read with that exact spelling and stored as the description.
                    fareDetail.setDescription(!jsonOb.getString("Vehivle_Desc").equals("null") ? jsonOb.getString("Vehivle_Desc") : "");
                    fareDetail.setVehicleImage(!jsonOb.getString("Vehicle_image").equals("null") ? jsonOb.getString("Vehicle_image") : "");
                    fareDetail.setDestinationBoardingPointId(!jsonOb.getString("Destination_BoardingPointID").equals("null") ? jsonOb.getString("Destination_BoardingPointID") : "");

                    fareDetail.setSourceBoardingPointId(!jsonOb.getString("Source_BoardingPointID").equals("null") ? jsonOb.getString("Source_BoardingPointID") : "");
                    fareDetail.setArrivalPort(!jsonOb.getString("Destination_PointName").equals("null") ? jsonOb.getString("Destination_PointName") : "");
                    fareDetail.setDeparturePort(!jsonOb.getString("Source_PointName").equals("null") ? jsonOb.getString("Source_PointName") : "");

                    // JourneyDate, with an upper-case D, fills departureDate.
                    fareDetail.setDepartureDate(!jsonOb.getString("JourneyDate").equals("null") ? jsonOb.getString("JourneyDate") : "");
                    fareDetail.setAdultBusFareId(!jsonOb.getString("Adult_BusFareID").equals("null") ? jsonOb.getString("Adult_BusFareID") : "");
                    fareDetail.setAdultTotalFare(!jsonOb.getString("Adult_TotalFair").equals("null") ? jsonOb.getString("Adult_TotalFair") : "");

                    fareDetail.setAdultFare(!jsonOb.getString("Adult_Fair").equals("null") ? jsonOb.getString("Adult_Fair") : "");
                    fareDetail.setAdultServiceTaxPer(!jsonOb.getString("Adult_ServiceTax_Per").equals("null") ? jsonOb.getString("Adult_ServiceTax_Per") : "");
                    fareDetail.setAdultTax(!jsonOb.getString("Adult_ServiceTax_Amt").equals("null") ? jsonOb.getString("Adult_ServiceTax_Amt") : "");
                    fareDetail.setChildBusFareId(!jsonOb.getString("Children_BusFareID").equals("null") ? jsonOb.getString("Children_BusFareID") : "");
                    fareDetail.setChildTotalFare(!jsonOb.getString("Children_TotalFair").equals("null") ? jsonOb.getString("Children_TotalFair") : "");

                    fareDetail.setChildFare(!jsonOb.getString("Children_Fair").equals("null") ? jsonOb.getString("Children_Fair") : "");
                    fareDetail.setChildServiceTaxPer(!jsonOb.getString("Children_ServiceTax_Per").equals("null") ? jsonOb.getString("Children_ServiceTax_Per") : "");
                    fareDetail.setChildTax(!jsonOb.getString("Children_ServiceTax_Amt").equals("null") ? jsonOb.getString("Children_ServiceTax_Amt") : "");
                    fareDetail.setInfantBusFareId(!jsonOb.getString("Infant_BusFareID").equals("null") ? jsonOb.getString("Infant_BusFareID") : "");
                    fareDetail.setInfantTotalFare(!jsonOb.getString("Infant_TotalFair").equals("null") ? jsonOb.getString("Infant_TotalFair") : "");

                    fareDetail.setInfantFare(!jsonOb.getString("Infant_Fair").equals("null") ? jsonOb.getString("Infant_Fair") : "");
                    fareDetail.setInfantServiceTaxPer(!jsonOb.getString("Infant_ServiceTax_Per").equals("null") ? jsonOb.getString("Infant_ServiceTax_Per") : "");
                    fareDetail.setInfantTax(!jsonOb.getString("Infant_ServiceTax_Amt").equals("null") ? jsonOb.getString("Infant_ServiceTax_Amt") : "");
                    // FlightCancel_YN stays text in status, and no return status is set here.
                    fareDetail.setStatus(!jsonOb.getString("FlightCancel_YN").equals("null") ? jsonOb.getString("FlightCancel_YN") : "");

                    parsed.add(fareDetail);
                }
                // Published only once every row is mapped.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Builds a fresh EmployeeProfile holding only the contact fields. A null argument
     * or a missing key returns null.
     */
    public static EmployeeProfile parseEmployeeContact(JSONObject jsonOb) {
        EmployeeProfile profile = null;
        try {
            profile = new EmployeeProfile();
            // Emp_Id has no "null" check, so a "null" text is stored as the id.
            profile.setEmpId(jsonOb.getString("Emp_Id"));
            profile.setName(!jsonOb.getString("Emp_Name").equals("null") ? jsonOb.getString("Emp_Name") : "");
            profile.setMobile(!jsonOb.getString("Contact_No").equals("null") ? jsonOb.getString("Contact_No") : "");
            profile.setEmail(!jsonOb.getString("Email_Id").equals("null") ? jsonOb.getString("Email_Id") : "");
            // Unlike fillEmployee, the address is always set here, so an empty or "null"
            // Emp_Address gives an empty address.
            profile.setAddress(!jsonOb.getString("Emp_Address").equals("null") ? jsonOb.getString("Emp_Address") : "");
        } catch (Exception ex) {
            // Drops the partly filled profile, so a missing Emp_Address still yields null.
            profile = null;
            ex.printStackTrace();
        }

        return profile;
    }

    /**
     * Builds one BookingSlip per row for a booking list, with ids, contact, amounts, payment,
     * trip, city and journey fields. The name, address and identity fields that parseBooking reads
     * are not set here. All 20 keys must exist in every row.
     */
    public static ArrayList<BookingSlip> parseBookings(JSONArray jsonArray) {
        ArrayList<BookingSlip> orderData = null;
        try {
            // Passes for any non-null array, so an empty one yields an empty list. A null one
            // throws on length and yields null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<BookingSlip> parsed = new ArrayList<BookingSlip>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    BookingSlip bookingSlip = new BookingSlip();
                    bookingSlip.setBookingId(!jsonOb.getString("Booking_Id").equals("null") ? jsonOb.getString("Booking_Id") : "");
                    bookingSlip.setSecurityNo(!jsonOb.getString("Security_No").equals("null") ? jsonOb.getString("Security_No") : "");

                    bookingSlip.setEmailId(!jsonOb.getString("Email_Id").equals("null") ? jsonOb.getString("Email_Id") : "");
                    bookingSlip.setMobileNo(!jsonOb.getString("Mobile_No").equals("null") ? jsonOb.getString("Mobile_No") : "");
                    // BookingAmount and PaidAmount are copied as text, the same as in
                    // parseBooking.
                    bookingSlip.setBookingAmount(!jsonOb.getString("BookingAmount").equals("null") ? jsonOb.getString("BookingAmount") : "");

                    bookingSlip.setPaidAmount(!jsonOb.getString("PaidAmount").equals("null") ? jsonOb.getString("PaidAmount") : "");
                    bookingSlip.setPaymentModeId(!jsonOb.getString("PaymentMode_Id").equals("null") ? jsonOb.getString("PaymentMode_Id") : "");
                    bookingSlip.setPaymentModeName(!jsonOb.getString("PaymentMode_Name").equals("null") ? jsonOb.getString("PaymentMode_Name") : "");
                    bookingSlip.setMrNo(!jsonOb.getString("MR_No").equals("null") ? jsonOb.getString("MR_No") : "");
                    bookingSlip.setBookingDate(!jsonOb.getString("BookingDate").equals("null") ? jsonOb.getString("BookingDate") : "");
                    bookingSlip.setPayDate(!jsonOb.getString("Pay_date").equals("null") ? jsonOb.getString("Pay_date") : "");
                    bookingSlip.setTripId(!jsonOb.getString("TripID").equals("null") ? jsonOb.getString("TripID") : "");

                    bookingSlip.setTripName(!jsonOb.getString("TripName").equals("null") ? jsonOb.getString("TripName") : "");
                    // Source_City and Destination_City fill sourceCity and destinationCity as
                    // text.
                    bookingSlip.setSourceCity(!jsonOb.getString("Source_City").equals("null") ? jsonOb.getString("Source_City") : "");
                    bookingSlip.setDestinationCity(!jsonOb.getString("Destination_City").equals("null") ? jsonOb.getString("Destination_City") : "");
                    // BoundType_Id is stored as text in boundTypeId, with "" for "null".
                    bookingSlip.setBoundTypeId(!jsonOb.getString("BoundType_Id").equals("null") ? jsonOb.getString("BoundType_Id") : "");
                    // JourneyDate, Departure and Arrival are copied as text with no date or time
                    // parsing.
                    bookingSlip.setJourneyDate(!jsonOb.getString("JourneyDate").equals("null") ? jsonOb.getString("JourneyDate") : "");

                    bookingSlip.setDeparture(!jsonOb.getString("Departure").equals("null") ? jsonOb.getString("Departure") : "");
                    bookingSlip.setArrival(!jsonOb.getString("Arrival").equals("null") ? jsonOb.getString("Arrival") : "");

                    parsed.add(bookingSlip);
                }
                // Set only after every row is mapped, so the list is never partial.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Maps one payment mode onto a PaymentMode. There is no null check, so a null argument yields
     * null through the catch.
     */
    public static PaymentMode parsePaymentMode(JSONObject jsonOb) {
        PaymentMode paymentMode = null;
        try {
            paymentMode = new PaymentMode();
            // PaymentMode_Id has no "null" check, so the text "null" is stored as the id.
            paymentMode.setId(jsonOb.getString("PaymentMode_Id"));
            paymentMode.setName(!jsonOb.getString("PaymentMode_Name").equals("null") ? jsonOb.getString("PaymentMode_Name") : "");
            paymentMode.setDescription(!jsonOb.getString("Description").equals("null") ? jsonOb.getString("Description") : "");
            paymentMode.setOfficeTypeId(!jsonOb.getString("Office_Type_Id").equals("null") ? jsonOb.getString("Office_Type_Id") : "");
        } catch (Exception ex) {
            // Drops the partly filled mode, so a missing Office_Type_Id still yields null.
            paymentMode = null;
            ex.printStackTrace();
        }

        return paymentMode;
    }

    /**
     * Builds one Passenger per seat row with its seat, traveller, age type, fare, tax, discount,
     * status, bound type and boarding fields. All 14 keys must exist in each row.
     */
    public static ArrayList<Passenger> parseSeatDetails(JSONArray jsonArray) {
        ArrayList<Passenger> orderData = null;
        try {
            // A non-null array always passes, so an empty one gives an empty list. A null one
            // throws on length and gives null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<Passenger> parsed = new ArrayList<Passenger>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    Passenger passenger = new Passenger();
                    passenger.setSeatDetailId(!jsonOb.getString("SeatDetailID").equals("null") ? jsonOb.getString("SeatDetailID") : "");
                    passenger.setSeatNo(!jsonOb.getString("SeatNo").equals("null") ? jsonOb.getString("SeatNo") : "");
                    // Tourist_Name fills the passenger name.
                    passenger.setName(!jsonOb.getString("Tourist_Name").equals("null") ? jsonOb.getString("Tourist_Name") : "");
                    passenger.setGender(!jsonOb.getString("Gender").equals("null") ? jsonOb.getString("Gender") : "");
                    passenger.setDob(!jsonOb.getString("DOB").equals("null") ? jsonOb.getString("DOB") : "");
                    passenger.setAgeTypeId(!jsonOb.getString("AgeType_Id").equals("null") ? jsonOb.getString("AgeType_Id") : "");
                    // Fair fills fare and TotalFair fills totalFare. Both are text, so no total is
                    // recomputed here.
                    passenger.setFare(!jsonOb.getString("Fair").equals("null") ? jsonOb.getString("Fair") : "");
                    passenger.setServiceTaxPer(!jsonOb.getString("ServiceTax_Per").equals("null") ? jsonOb.getString("ServiceTax_Per") : "");
                    passenger.setServiceTax(!jsonOb.getString("ServiceTax_Amt").equals("null") ? jsonOb.getString("ServiceTax_Amt") : "");
                    // Discount_amount is copied as text into discount, with "" for "null".
                    passenger.setDiscount(!jsonOb.getString("Discount_amount").equals("null") ? jsonOb.getString("Discount_amount") : "");
                    passenger.setTotalFare(!jsonOb.getString("TotalFair").equals("null") ? jsonOb.getString("TotalFair") : "");
                    passenger.setSeatStatus(!jsonOb.getString("Seat_Status").equals("null") ? jsonOb.getString("Seat_Status") : "");
                    passenger.setBoundTypeId(!jsonOb.getString("BoundType_Id").equals("null") ? jsonOb.getString("BoundType_Id") : "");
                    // The key Boardingid, with a lower-case id, fills boardingId.
                    passenger.setBoardingId(!jsonOb.getString("Boardingid").equals("null") ? jsonOb.getString("Boardingid") : "");

                    parsed.add(passenger);
                }
                // Published only after all seats parsed.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Maps one special service request onto an SsrOffer. There is no null check, so a null
     * argument yields null through the catch.
     */
    public static SsrOffer parseSpecialServiceRequest(JSONObject jsonObs) {
        SsrOffer ssrOffer = null;
        try {
            ssrOffer = new SsrOffer();
            // SSR_Route_Id, Service_id, RouteID and SSR_Id are copied as text. A missing one
            // throws and makes the result null.
            ssrOffer.setSsrRouteId(!jsonObs.getString("SSR_Route_Id").equals("null") ? jsonObs.getString("SSR_Route_Id") : "");
            ssrOffer.setServiceId(!jsonObs.getString("Service_id").equals("null") ? jsonObs.getString("Service_id") : "");
            ssrOffer.setRouteId(!jsonObs.getString("RouteID").equals("null") ? jsonObs.getString("RouteID") : "");
            ssrOffer.setSsrId(!jsonObs.getString("SSR_Id").equals("null") ? jsonObs.getString("SSR_Id") : "");
            ssrOffer.setSsrName(!jsonObs.getString("SSR_Name").equals("null") ? jsonObs.getString("SSR_Name") : "");
            // getDouble accepts a number or numeric text, so "250.50" gives 250.5, and "null"
            // gives 0 without calling it. Non-numeric text such as "free" throws, and the result
            // is null.
            ssrOffer.setRate(!jsonObs.getString("Amount").equals("null") ? jsonObs.getDouble("Amount") : 0);
            // ddlText and ddlval fill ddlText and ddlValue as text.
            ssrOffer.setDdlText(!jsonObs.getString("ddlText").equals("null") ? jsonObs.getString("ddlText") : "");
            ssrOffer.setDdlValue(!jsonObs.getString("ddlval").equals("null") ? jsonObs.getString("ddlval") : "");
            // FromDt and ToDt are copied as text into fromDate and toDate, with no date parsing.
            ssrOffer.setFromDate(!jsonObs.getString("FromDt").equals("null") ? jsonObs.getString("FromDt") : "");
            ssrOffer.setToDate(!jsonObs.getString("ToDt").equals("null") ? jsonObs.getString("ToDt") : "");
        } catch (Exception ex) {
            // Drops the partly filled offer, so any failing key yields null.
            ssrOffer = null;
            ex.printStackTrace();
        }

        return ssrOffer;
    }

    /**
     * Builds one Salutation per passenger type, with Id going to id, Passenger_Type to
     * passengerType and Title to title.
     */
    public static ArrayList<Salutation> parsePassengerTypes(JSONArray jsonArray) {
        ArrayList<Salutation> orderData = null;
        try {
            // Any non-null array enters, so an empty one returns an empty list. A null array
            // throws on length and returns null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<Salutation> parsed = new ArrayList<Salutation>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    Salutation salutation = new Salutation();
                    salutation.setId(!jsonOb.getString("Id").equals("null") ? jsonOb.getString("Id") : "");
                    salutation.setPassengerType(!jsonOb.getString("Passenger_Type").equals("null") ? jsonOb.getString("Passenger_Type") : "");
                    // For example, {"Id":"1","Passenger_Type":"Adult","Title":"null"} yields title
                    // "".
                    salutation.setTitle(!jsonOb.getString("Title").equals("null") ? jsonOb.getString("Title") : "");
                    parsed.add(salutation);
                }
                // Set only after every element is mapped.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Builds one PaymentResponse. All 29 keys must exist, otherwise the result is
     * null. A null argument also yields null.
     */
    public static PaymentResponse parsePaymentResponse(JSONObject jsonObs) {
        PaymentResponse paymentResponse = null;
        try {
            // Created first, so a null jsonObs fails on the first getString and the catch turns
            // the result into null.
            paymentResponse = new PaymentResponse();
            paymentResponse.setPaymentId(!jsonObs.getString("PaymentId").equals("null") ? jsonObs.getString("PaymentId") : "");
            paymentResponse.setTransactionId(!jsonObs.getString("TransactionId").equals("null") ? jsonObs.getString("TransactionId") : "");
            paymentResponse.setResponseCode(!jsonObs.getString("ResponseCode").equals("null") ? jsonObs.getString("ResponseCode") : "");
            paymentResponse.setResponseMessage(!jsonObs.getString("ResponseMessage").equals("null") ? jsonObs.getString("ResponseMessage") : "");
            paymentResponse.setAccountId(!jsonObs.getString("AccountId").equals("null") ? jsonObs.getString("AccountId") : "");
            paymentResponse.setMerchantRefNo(!jsonObs.getString("MerchantRefNo").equals("null") ? jsonObs.getString("MerchantRefNo") : "");
            // Amount is read with getDouble. For example, "1500" gives 1500.0, "null" gives 0, and
            // non-numeric text throws, so the whole response is null.
            paymentResponse.setAmount(!jsonObs.getString("Amount").equals("null") ? jsonObs.getDouble("Amount") : 0);
            paymentResponse.setDateCreated(!jsonObs.getString("DateCreated").equals("null") ? jsonObs.getString("DateCreated") : "");
            paymentResponse.setDescription(!jsonObs.getString("Description").equals("null") ? jsonObs.getString("Description") : "");
            paymentResponse.setMode(!jsonObs.getString("Mode").equals("null") ? jsonObs.getString("Mode") : "");
            // IsFlagged is kept as text in flagged and is not read as a boolean.
            paymentResponse.setFlagged(!jsonObs.getString("IsFlagged").equals("null") ? jsonObs.getString("IsFlagged") : "");
            paymentResponse.setBillingName(!jsonObs.getString("BillingName").equals("null") ? jsonObs.getString("BillingName") : "");
            paymentResponse.setBillingAddress(!jsonObs.getString("BillingAddress").equals("null") ? jsonObs.getString("BillingAddress") : "");
            paymentResponse.setBillingCity(!jsonObs.getString("BillingCity").equals("null") ? jsonObs.getString("BillingCity") : "");
            paymentResponse.setBillingState(!jsonObs.getString("BillingState").equals("null") ? jsonObs.getString("BillingState") : "");
            paymentResponse.setBillingPostalCode(!jsonObs.getString("BillingPostalCode").equals("null") ? jsonObs.getString("BillingPostalCode") : "");
            paymentResponse.setBillingCountry(!jsonObs.getString("BillingCountry").equals("null") ? jsonObs.getString("BillingCountry") : "");
            paymentResponse.setBillingPhone(!jsonObs.getString("BillingPhone").equals("null") ? jsonObs.getString("BillingPhone") : "");
            paymentResponse.setBillingEmail(!jsonObs.getString("BillingEmail").equals("null") ? jsonObs.getString("BillingEmail") : "");
            paymentResponse.setDeliveryName(!jsonObs.getString("DeliveryName").equals("null") ? jsonObs.getString("DeliveryName") : "");
            paymentResponse.setDeliveryAddress(!jsonObs.getString("DeliveryAddress").equals("null") ? jsonObs.getString("DeliveryAddress") : "");
            paymentResponse.setDeliveryCity(!jsonObs.getString("DeliveryCity").equals("null") ? jsonObs.getString("DeliveryCity") : "");
            paymentResponse.setDeliveryState(!jsonObs.getString("DeliveryState").equals("null") ? jsonObs.getString("DeliveryState") : "");
            paymentResponse.setDeliveryPostalCode(!jsonObs.getString("DeliveryPostalCode").equals("null") ? jsonObs.getString("DeliveryPostalCode") : "");
            paymentResponse.setDeliveryCountry(!jsonObs.getString("DeliveryCountry").equals("null") ? jsonObs.getString("DeliveryCountry") : "");
            paymentResponse.setDeliveryPhone(!jsonObs.getString("DeliveryPhone").equals("null") ? jsonObs.getString("DeliveryPhone") : "");
            // PaymentStatus and PaymentMode are text, so their values reach the model unchanged.
            paymentResponse.setPaymentStatus(!jsonObs.getString("PaymentStatus").equals("null") ? jsonObs.getString("PaymentStatus") : "");
            paymentResponse.setPaymentMode(!jsonObs.getString("PaymentMode").equals("null") ? jsonObs.getString("PaymentMode") : "");
            // SecureHash is copied as text like the other fields, and a missing key makes the
            // whole result null.
            paymentResponse.setSecureHash(!jsonObs.getString("SecureHash").equals("null") ? jsonObs.getString("SecureHash") : "");
        } catch (Exception ex) {
            paymentResponse = null;
            ex.printStackTrace();
        }

        return paymentResponse;
    }

    /**
     * Builds one AgeType per age type, with AgeType_Id going to typeCode and AgeType to name.
     * Age_From and Age_To go into ageFrom and ageTo.
     */
    public static ArrayList<AgeType> parseAgeTypes(JSONArray jsonArray) {
        ArrayList<AgeType> orderData = null;
        try {
            // A non-null array always passes, so an empty one gives an empty list. A null one
            // throws on length and gives null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<AgeType> parsed = new ArrayList<AgeType>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    AgeType ageType = new AgeType();
                    ageType.setTypeCode(!jsonOb.getString("AgeType_Id").equals("null") ? jsonOb.getString("AgeType_Id") : "");
                    ageType.setName(!jsonOb.getString("AgeType").equals("null") ? jsonOb.getString("AgeType") : "");
                    // getInt accepts a number or numeric text and drops any fraction, so 12.7
                    // gives 12. A "null" bound gives 0. For example,
                    // {"Age_From":2,"Age_To":"null"} yields ageFrom 2 and ageTo 0.
                    ageType.setAgeFrom(!jsonOb.getString("Age_From").equals("null") ? jsonOb.getInt("Age_From") : 0);
                    // A non-numeric Age_To such as "ten" throws in getInt and discards the whole
                    // list.
                    ageType.setAgeTo(!jsonOb.getString("Age_To").equals("null") ? jsonOb.getInt("Age_To") : 0);
                    parsed.add(ageType);
                }
                // Published only after every age type parsed.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Builds one IdentityProof per identity proof. IdentityProof_ID goes to id, AgeType_Id to
     * ageTypeId and Identity_Proof to name.
     */
    public static ArrayList<IdentityProof> parseIdentityProofs(JSONArray jsonArray) {
        ArrayList<IdentityProof> orderData = null;
        try {
            // Passes for any non-null array, so an empty one yields an empty list. A null one
            // throws on length and yields null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<IdentityProof> parsed = new ArrayList<IdentityProof>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    IdentityProof identityProof = new IdentityProof();
                    identityProof.setId(!jsonOb.getString("IdentityProof_ID").equals("null") ? jsonOb.getString("IdentityProof_ID") : "");
                    // AgeType_Id is kept as text here, while parseAgeTypes stores the same key in
                    // typeCode.
                    identityProof.setAgeTypeId(!jsonOb.getString("AgeType_Id").equals("null") ? jsonOb.getString("AgeType_Id") : "");
                    identityProof.setName(!jsonOb.getString("Identity_Proof").equals("null") ? jsonOb.getString("Identity_Proof") : "");
                    parsed.add(identityProof);
                }
                // Set only after the loop, so no partial list is returned.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Builds one PurposeOfVisit per purpose of visit, with Purpose_of_Visit_ID going to id and
     * Purpose_of_Visit to name.
     */
    public static ArrayList<PurposeOfVisit> parsePurposesOfVisit(JSONArray jsonArray) {
        ArrayList<PurposeOfVisit> orderData = null;
        try {
            // Any non-null array enters, and a null one throws on length inside the try and
            // returns null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<PurposeOfVisit> parsed = new ArrayList<PurposeOfVisit>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    PurposeOfVisit purposeOfVisit = new PurposeOfVisit();
                    purposeOfVisit.setId(!jsonOb.getString("Purpose_of_Visit_ID").equals("null") ? jsonOb.getString("Purpose_of_Visit_ID") : "");
                    // For example, {"Purpose_of_Visit_ID":"4","Purpose_of_Visit":"null"} yields id
                    // "4" and name "".
                    purposeOfVisit.setName(!jsonOb.getString("Purpose_of_Visit").equals("null") ? jsonOb.getString("Purpose_of_Visit") : "");
                    parsed.add(purposeOfVisit);
                }
                // Published only after every element is mapped.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Builds one RideService per service, with Service_id going to id and Service_Name to
     * name.
     */
    public static ArrayList<RideService> parseServices(JSONArray jsonArray) {
        ArrayList<RideService> orderData = null;
        try {
            // A non-null array always passes, so an empty one gives an empty list. A null one
            // gives null through the catch.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<RideService> parsed = new ArrayList<RideService>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    RideService service = new RideService();
                    // The key Service_id, with a lower-case id, is the same key that
                    // parseServiceRoutes and parseSpecialServiceRequest read.
                    service.setId(!jsonOb.getString("Service_id").equals("null") ? jsonOb.getString("Service_id") : "");
                    service.setName(!jsonOb.getString("Service_Name").equals("null") ? jsonOb.getString("Service_Name") : "");
                    parsed.add(service);
                }
                // Set only after every service is mapped.
                orderData = parsed;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderData;
    }

    /**
     * Builds one RideRoute per service participant row. It carries route, service and city
     * identifiers, the participant description and the journey date range, all kept as text. All
     * eight keys must exist in every element.
     */
    public static ArrayList<RideRoute> parseServiceParticipants(JSONArray jsonArray) {
        ArrayList<RideRoute> orderData = null;
        try {
            // Passes for every non-null array, including an empty one, and a null array throws on
            // length and returns null.
            if ((jsonArray != null) || (jsonArray.length() > 0)) {
                int total = jsonArray.length();
                ArrayList<RideRoute> parsed = new ArrayList<RideRoute>();
                for (int i = 0; i < total; i++) {
                    JSONObject jsonOb = jsonArray.getJSONObject(i);
                    RideRoute participant = new RideRoute();
                    participant.setRouteId(!jsonOb.getString("RouteID").equals("null") ? jsonOb.getString("RouteID") : "");
                    participant.setServiceId(!jsonOb.getString("Service_id").equals("null") ? jsonOb.getString("Service_id") : "");
                    participant.setServiceName(!jsonOb.getString("Service_Name").equals("null") ? jsonOb.getString("Service_Name") : "");
                    // partiDesc is matched with that exact casing and stored as text.
                    participant.setPartiDesc(!jsonOb.getString("partiDesc").equals("null") ? jsonOb.getString("partiDesc") : "");
                    // CityID fills locationId, and CityName fills cityName on the next line.
                    participant.setLocationId(!jsonOb.getString("CityID").equals("null") ? jsonOb.getString("CityID") : "");
                    participant.setCityName(!jsonOb.getString("CityName").equals("null") ? jsonOb.getString("CityName") : "");
                    // Journey_fromDt and Journey_ToDt are copied as text, the same keys
                    // parseServiceRoutes reads.
                    participant.setJourneyFromDate(!jsonOb.getString("Journey_fromDt").equals("null") ? jsonOb.getString("Journey_fromDt") : "");
                    participant.setJourneyToDate(!jsonOb.getString("Journey_ToDt").equals("null") ? jsonOb.getString("Journey_ToDt") : "");

                    parsed.add(participant);
                }
                // Published only after all rows parsed, so a missing key in any row gives null.
                orderData = parsed;
            }
        } catch (Exception ex) {
            // orderData is still null here, and the trace is the only record of which key failed.
            ex.printStackTrace();
        }
        return orderData;
    }
}
