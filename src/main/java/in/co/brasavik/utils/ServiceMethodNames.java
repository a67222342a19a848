/*
 * Supplies, through static getters with no state, the fixed names of remote service methods and
 * the base address they follow. Each name getter returns the same literal on every call. Only
 * getBaseUrl can vary, through a system property.
 */
package in.co.brasavik.utils;

public class ServiceMethodNames {

	/**
	 * The name is returned exactly as written, with no trimming or encoding, so its spelling and
	 * letter case must match the remote method.
	 */
	public static String getLoginMethodName() {
		return "GetLogin";
	}

	public static String getCheckFlightRescheduleMethod() {
		return "check_is_Flight_Reschedule";
	}

	public static String getBookingRuleCheckMethod() {
		// The trailing digit is part of the method name and is returned unchanged.
		return "getBookingRuleForTicketBookingcheckBookingIsCloseOrNotRes7";
	}

	public static String getTripTypeMethod() {
		return "GetTripOnWayOrRoundTrip";
	}

	public static String getFillGridMethod() {
		return "fillGrid_ForFixedScheduleShowAvailability";
	}

	public static String getJourneyDatesMethod() {
		return "Journey_fromDtAndToDates_RoundTrip";
	}

	public static String getNationalityMethod() {
		return "Nationality";
	}

	public static String getDestinationsMethod() {
		return "DestinationsByorigin";
	}

	public static String getOriginMethod() {
		return "GetOrigin";
	}

	/**
	 * Ends with a slash, so a method name can be appended directly. The system property
	 * "booking.service.url" points it at another server.
	 */
	public static String getBaseUrl() {
		// The property is read on every call, so setting it at runtime affects the next URL
		// returned; when it is unset, the built-in default is used.
		return System.getProperty("booking.service.url", "https://booking.example/webservice/Mobile.asmx/");
	}

	public static String getHdfcRequestMethod() {
		return "Input_HDFC_Request";
	}

	public static String getPgConfirmationResponseMethod() {
		return "PGConfirmation_Response";
	}

	public static String getPgConfirmationMethod() {
		return "PGConfirmation";
	}

	public static String getBookingClosedDatesMethod() {
		return "GetBookingClosedDates";
	}

	public static String getJoyRideServiceDetailsMethod() {
		return "getService_detailsJoyRide";
	}

	public static String getJoyRideServiceMethod() {
		return "getService_forJoyRide";
	}

	public static String getCancellationSeatsInsertMethod() {
		return "CancellationSeats_Details_Insert";
	}

	public static String getCancellationRuleMethod() {
		return "getCancellationRule_details";
	}

	public static String getCancellationPercentageMethod() {
		return "getcancelation_Ticket_Percentage";
	}

	public static String getBookingDetailsForCancelationMethod() {
		return "getBookingDetailsForCancelation";
	}

	public static String getBookingListForCancelationMethod() {
		return "getBookingListForCancelation";
	}

	public static String getHeliportServiceRequestMethod() {
		return "heliport_service_request_submit";
	}

	public static String getCharterRequisitionMethod() {
		return "CharterRequisition";
	}

	public static String getPurposeCharterMethod() {
		return "GetPurposeCharter";
	}

	public static String getConfirmationReceiptMethod() {
		return "getConfirmationReceipt";
	}


	/**
	 * Several names here end in Res or Ressub followed by a number; those suffixes belong to the
	 * name itself and must be kept.
	 */
	public static String getBookingDetailsEntryMethod() {
		return "BookingDetailsEntryResSub13";
	}

	public static String getInsertBookingSeatDetailMethod() {
		return "InsertBookingseatDetailRessub14";
	}

	public static String getInsertEmployeeRegistrationMethod() {
		return "InsertEmployeeRegistration";
	}

	public static String getAgeMethod() {
		return "GetAgeResSub6";
	}

	public static String getSsrForBookingMethod() {
		return "getSSRforBookingRes5";
	}

	public static String getPaymentModeMethod() {
		return "getPaymentModeForBookingAccordingOffice_Type_IdRes1";
	}

	public static String getAlreadyInfoMethod() {
		return "GetAlreadyInfoRessub12";
	}

	public static String getTermConditionMethod() {
		return "getTermConditionBySheduleIdRes2";
	}

	public static String getIdCardMethod() {
		return "getIDCardRes9";
	}

	public static String getSalutationMethod() {
		return "getSalutationRes8";
	}

	public static String getEmployeeDetailsMethod() {
		return "getEmployeeDetailsRes1";
	}

}
