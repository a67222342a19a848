/*
 * Holds one schedule row, mostly as text. An outbound block carries route, timing, availability
 * and per-passenger-type fare values, and a matching block prefixed return carries the way back,
 * each with its own status. On top of these the row keeps three nested Parcelable objects, a terms
 * string and two SSR flags, all set through setters after creation. The whole row is Parcelable:
 * writeToParcel writes sixty-nine strings, then the three nested objects, the terms string and the
 * two flags as bytes. The Parcel constructor reads them back in that exact order when CREATOR
 * rebuilds the row in another component.
 */
package in.co.brasavik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One schedule row of the flight or joy-ride lists (parseBusSchedules, parseBusSchedulesWithDesc),
 * with the booking rule, reschedule, terms and SSR flags cached on it while the screens use it.
 */
public class FlightResult implements Parcelable {
    /**
     * Outbound identity and timing values all arrive as text. Nothing here parses times or dates,
     * so sorting rows by departure needs conversion first: as text, "9:30" sorts after "10:15".
     */
    private String routeId;
    private String scheduleId;
    private String serviceName;
    private String routeName;
    private String vehicleTypeId;
    private String typeName;
    private String departureTime;
    private String arrivalTime;
    /**
     * arrivalNoOfDays and arrivalDate are stored side by side; neither is derived from the other
     * here, so changing one leaves the other unchanged.
     */
    private String arrivalNoOfDays;
    private String arrivalDate;
    /**
     * Counts such as total, availabilityActual, assignSeat and seatsAvailable are strings. Any
     * seat arithmetic must parse them, and Integer.parseInt throws on a null or empty value.
     */
    private String total;
    private String availabilityActual;
    private String assignSeat;
    private String seatsAvailable;
    private String flightNo;
    private String perPersonLuggageCapacity;
    private String crew;
    private String description;
    private String vehicleImage;
    /**
     * Boarding point ids and port names are independent strings; setting the source never adjusts
     * the destination.
     */
    private String destinationBoardingPointId;
    private String sourceBoardingPointId;
    private String arrivalPort;
    private String departurePort;
    /**
     * These four return availability values sit before departureDate, away from the other return
     * fields further down. The parcel code follows this declaration order, so a new field must be
     * placed consistently in both constructor and writer.
     */
    private String returnTotal;
    private String returnAvailabilityActual;
    private String returnAssignSeat;
    private String returnAvailability;
    private String departureDate;
    /**
     * Adult fare group of five values: id, total, fare, tax percentage and tax. The total is
     * stored as received and never recomputed here, so with a fare of "1000" and a tax of "50" the
     * total is whatever string was set, not necessarily "1050".
     */
    private String adultBusFareId;
    private String adultTotalFare;
    private String adultFare;
    private String adultServiceTaxPer;
    private String adultTax;
    /**
     * Child fare group, same five-value shape and order as the adult group.
     */
    private String childBusFareId;
    private String childTotalFare;
    private String childFare;
    private String childServiceTaxPer;
    private String childTax;
    /**
     * Infant fare group, same shape again; the three groups always appear adult, child, infant in
     * both the fields and the parcel.
     */
    private String infantBusFareId;
    private String infantTotalFare;
    private String infantFare;
    private String infantServiceTaxPer;
    private String infantTax;
    /**
     * Return block mirrors the outbound identity, timing, flight number and three fare groups in
     * the same order; it stays null unless its setters are called.
     */
    private String returnVehicleTypeId;
    private String returnRouteId;
    private String returnScheduleId;
    private String returnDepartureTime;
    private String returnArrivalTime;
    private String returnDepartureDate;
    private String returnArrivalNoOfDays;
    private String returnArrivalDate;
    private String returnFlightNo;
    private String returnAdultBusFareId;
    private String returnAdultTotalFare;
    private String returnAdultFare;
    private String returnAdultServiceTaxPer;
    private String returnAdultTax;
    private String returnChildBusFareId;
    private String returnChildTotalFare;
    private String returnChildFare;
    private String returnChildServiceTaxPer;
    private String returnChildTax;
    private String returnInfantBusFareId;
    private String returnInfantTotalFare;
    private String returnInfantFare;
    private String returnInfantServiceTaxPer;
    private String returnInfantTax;
    /**
     * Each direction has its own status text; setting one never changes the other.
     */
    private String status;
    private String returnStatus;
    /**
     * The nested objects are held by reference: getters return the same instance and setters store
     * the given one, so changes made through either are seen by this row and by any other holder.
     */
    private BookingRule bookingRule;
    /**
     * reschedule and returnReschedule share the FlightSegment type but are independent fields;
     * either may be null.
     */
    private FlightSegment reschedule;
    private FlightSegment returnReschedule;
    /**
     * Written after the three nested objects and read back at the same spot, not with the other
     * strings.
     */
    private String termsAndConditions;
    /**
     * Primitive flags default to false and are parcelled as single bytes, 1 or 0.
     */
    private boolean outboundSsr;
    private boolean returnSsr;

    /**
     * Leaves every string and nested object null and both flags false until setters fill them.
     */
    public FlightResult() {
    }

    /**
     * Reads must mirror writeToParcel exactly: the sixty-nine plain strings first, then the three
     * nested objects, then the terms text and the two flag bytes. A field added at a different
     * position on each side makes every later value land in the wrong field.
     */
    protected FlightResult(Parcel in) {
        routeId = in.readString();
        scheduleId = in.readString();
        serviceName = in.readString();
        routeName = in.readString();
        vehicleTypeId = in.readString();
        typeName = in.readString();
        departureTime = in.readString();
        arrivalTime = in.readString();
        arrivalNoOfDays = in.readString();
        arrivalDate = in.readString();
        total = in.readString();
        availabilityActual = in.readString();
        assignSeat = in.readString();
        seatsAvailable = in.readString();
        flightNo = in.readString();
        perPersonLuggageCapacity = in.readString();
        crew = in.readString();
        description = in.readString();
        vehicleImage = in.readString();
        destinationBoardingPointId = in.readString();
        sourceBoardingPointId = in.readString();
        arrivalPort = in.readString();
        departurePort = in.readString();
        // The four return availability values are read before departureDate, matching where
        // writeToParcel puts them.
        returnTotal = in.readString();
        returnAvailabilityActual = in.readString();
        returnAssignSeat = in.readString();
        returnAvailability = in.readString();
        departureDate = in.readString();
        // Fare groups are read adult, child, infant, five strings each; the return groups follow
        // later, from returnAdultBusFareId.
        adultBusFareId = in.readString();
        adultTotalFare = in.readString();
        adultFare = in.readString();
        adultServiceTaxPer = in.readString();
        adultTax = in.readString();
        childBusFareId = in.readString();
        childTotalFare = in.readString();
        childFare = in.readString();
        childServiceTaxPer = in.readString();
        childTax = in.readString();
        infantBusFareId = in.readString();
        infantTotalFare = in.readString();
        infantFare = in.readString();
        infantServiceTaxPer = in.readString();
        infantTax = in.readString();
        // From here to returnInfantTax the reads follow the return block's declaration order.
        returnVehicleTypeId = in.readString();
        returnRouteId = in.readString();
        returnScheduleId = in.readString();
        returnDepartureTime = in.readString();
        returnArrivalTime = in.readString();
        returnDepartureDate = in.readString();
        returnArrivalNoOfDays = in.readString();
        returnArrivalDate = in.readString();
        returnFlightNo = in.readString();
        returnAdultBusFareId = in.readString();
        returnAdultTotalFare = in.readString();
        returnAdultFare = in.readString();
        returnAdultServiceTaxPer = in.readString();
        returnAdultTax = in.readString();
        returnChildBusFareId = in.readString();
        returnChildTotalFare = in.readString();
        returnChildFare = in.readString();
        returnChildServiceTaxPer = in.readString();
        returnChildTax = in.readString();
        returnInfantBusFareId = in.readString();
        returnInfantTotalFare = in.readString();
        returnInfantFare = in.readString();
        returnInfantServiceTaxPer = in.readString();
        returnInfantTax = in.readString();
        status = in.readString();
        returnStatus = in.readString();
        // Each nested read passes the class loader of the expected type so the parcel can find
        // that class and its CREATOR; the nested object then consumes its own data, so its read
        // and write order matter here too. A null written for any of the three reads back as null.
        bookingRule = in.readParcelable(BookingRule.class.getClassLoader());
        reschedule = in.readParcelable(FlightSegment.class.getClassLoader());
        returnReschedule = in.readParcelable(FlightSegment.class.getClassLoader());
        // Read after the nested objects because writeToParcel writes it there.
        termsAndConditions = in.readString();
        // A byte of 1 becomes true and 0 becomes false; any non-zero byte would also read as true.
        outboundSsr = in.readByte() != 0;
        returnSsr = in.readByte() != 0;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(String vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getArrivalNoOfDays() {
        return arrivalNoOfDays;
    }

    public void setArrivalNoOfDays(String arrivalNoOfDays) {
        this.arrivalNoOfDays = arrivalNoOfDays;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getAvailabilityActual() {
        return availabilityActual;
    }

    public void setAvailabilityActual(String availabilityActual) {
        this.availabilityActual = availabilityActual;
    }

    public String getAssignSeat() {
        return assignSeat;
    }

    public void setAssignSeat(String assignSeat) {
        this.assignSeat = assignSeat;
    }

    public String getSeatsAvailable() {
        return seatsAvailable;
    }

    public void setSeatsAvailable(String seatsAvailable) {
        this.seatsAvailable = seatsAvailable;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getPerPersonLuggageCapacity() {
        return perPersonLuggageCapacity;
    }

    public void setPerPersonLuggageCapacity(String perPersonLuggageCapacity) {
        this.perPersonLuggageCapacity = perPersonLuggageCapacity;
    }

    public String getCrew() {
        return crew;
    }

    public void setCrew(String crew) {
        this.crew = crew;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVehicleImage() {
        return vehicleImage;
    }

    public void setVehicleImage(String vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    public String getDestinationBoardingPointId() {
        return destinationBoardingPointId;
    }

    public void setDestinationBoardingPointId(String destinationBoardingPointId) {
        this.destinationBoardingPointId = destinationBoardingPointId;
    }

    public String getSourceBoardingPointId() {
        return sourceBoardingPointId;
    }

    public void setSourceBoardingPointId(String sourceBoardingPointId) {
        this.sourceBoardingPointId = sourceBoardingPointId;
    }

    public String getArrivalPort() {
        return arrivalPort;
    }

    public void setArrivalPort(String arrivalPort) {
        this.arrivalPort = arrivalPort;
    }

    public String getDeparturePort() {
        return departurePort;
    }

    public void setDeparturePort(String departurePort) {
        this.departurePort = departurePort;
    }

    public String getReturnTotal() {
        return returnTotal;
    }

    public void setReturnTotal(String returnTotal) {
        this.returnTotal = returnTotal;
    }

    public String getReturnAvailabilityActual() {
        return returnAvailabilityActual;
    }

    public void setReturnAvailabilityActual(String returnAvailabilityActual) {
        this.returnAvailabilityActual = returnAvailabilityActual;
    }

    public String getReturnAssignSeat() {
        return returnAssignSeat;
    }

    public void setReturnAssignSeat(String returnAssignSeat) {
        this.returnAssignSeat = returnAssignSeat;
    }

    public String getReturnAvailability() {
        return returnAvailability;
    }

    public void setReturnAvailability(String returnAvailability) {
        this.returnAvailability = returnAvailability;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getAdultBusFareId() {
        return adultBusFareId;
    }

    public void setAdultBusFareId(String adultBusFareId) {
        this.adultBusFareId = adultBusFareId;
    }

    /**
     * Returned as text. Summing totals across passengers needs parsing, for example "1200.50"
     * through BigDecimal, and a null here would make that parse throw.
     */
    public String getAdultTotalFare() {
        return adultTotalFare;
    }

    public void setAdultTotalFare(String adultTotalFare) {
        this.adultTotalFare = adultTotalFare;
    }

    public String getAdultFare() {
        return adultFare;
    }

    public void setAdultFare(String adultFare) {
        this.adultFare = adultFare;
    }

    public String getAdultServiceTaxPer() {
        return adultServiceTaxPer;
    }

    public void setAdultServiceTaxPer(String adultServiceTaxPer) {
        this.adultServiceTaxPer = adultServiceTaxPer;
    }

    public String getAdultTax() {
        return adultTax;
    }

    public void setAdultTax(String adultTax) {
        this.adultTax = adultTax;
    }

    public String getChildBusFareId() {
        return childBusFareId;
    }

    public void setChildBusFareId(String childBusFareId) {
        this.childBusFareId = childBusFareId;
    }

    public String getChildTotalFare() {
        return childTotalFare;
    }

    public void setChildTotalFare(String childTotalFare) {
        this.childTotalFare = childTotalFare;
    }

    public String getChildFare() {
        return childFare;
    }

    public void setChildFare(String childFare) {
        this.childFare = childFare;
    }

    public String getChildServiceTaxPer() {
        return childServiceTaxPer;
    }

    public void setChildServiceTaxPer(String childServiceTaxPer) {
        this.childServiceTaxPer = childServiceTaxPer;
    }

    public String getChildTax() {
        return childTax;
    }

    public void setChildTax(String childTax) {
        this.childTax = childTax;
    }

    public String getInfantBusFareId() {
        return infantBusFareId;
    }

    public void setInfantBusFareId(String infantBusFareId) {
        this.infantBusFareId = infantBusFareId;
    }

    public String getInfantTotalFare() {
        return infantTotalFare;
    }

    public void setInfantTotalFare(String infantTotalFare) {
        this.infantTotalFare = infantTotalFare;
    }

    public String getInfantFare() {
        return infantFare;
    }

    public void setInfantFare(String infantFare) {
        this.infantFare = infantFare;
    }

    public String getInfantServiceTaxPer() {
        return infantServiceTaxPer;
    }

    public void setInfantServiceTaxPer(String infantServiceTaxPer) {
        this.infantServiceTaxPer = infantServiceTaxPer;
    }

    public String getInfantTax() {
        return infantTax;
    }

    public void setInfantTax(String infantTax) {
        this.infantTax = infantTax;
    }

    /**
     * The return values are returned exactly as stored; nothing falls back to the outbound value
     * when a return field is null.
     */
    public String getReturnVehicleTypeId() {
        return returnVehicleTypeId;
    }

    public void setReturnVehicleTypeId(String returnVehicleTypeId) {
        this.returnVehicleTypeId = returnVehicleTypeId;
    }

    public String getReturnRouteId() {
        return returnRouteId;
    }

    public void setReturnRouteId(String returnRouteId) {
        this.returnRouteId = returnRouteId;
    }

    public String getReturnScheduleId() {
        return returnScheduleId;
    }

    public void setReturnScheduleId(String returnScheduleId) {
        this.returnScheduleId = returnScheduleId;
    }

    public String getReturnDepartureTime() {
        return returnDepartureTime;
    }

    public void setReturnDepartureTime(String returnDepartureTime) {
        this.returnDepartureTime = returnDepartureTime;
    }

    public String getReturnArrivalTime() {
        return returnArrivalTime;
    }

    public void setReturnArrivalTime(String returnArrivalTime) {
        this.returnArrivalTime = returnArrivalTime;
    }

    public String getReturnDepartureDate() {
        return returnDepartureDate;
    }

    public void setReturnDepartureDate(String returnDepartureDate) {
        this.returnDepartureDate = returnDepartureDate;
    }

    public String getReturnArrivalNoOfDays() {
        return returnArrivalNoOfDays;
    }

    public void setReturnArrivalNoOfDays(String returnArrivalNoOfDays) {
        this.returnArrivalNoOfDays = returnArrivalNoOfDays;
    }

    public String getReturnArrivalDate() {
        return returnArrivalDate;
    }

    public void setReturnArrivalDate(String returnArrivalDate) {
        this.returnArrivalDate = returnArrivalDate;
    }

    public String getReturnFlightNo() {
        return returnFlightNo;
    }

    public void setReturnFlightNo(String returnFlightNo) {
        this.returnFlightNo = returnFlightNo;
    }

    public String getReturnAdultBusFareId() {
        return returnAdultBusFareId;
    }

    public void setReturnAdultBusFareId(String returnAdultBusFareId) {
        this.returnAdultBusFareId = returnAdultBusFareId;
    }

    public String getReturnAdultTotalFare() {
        return returnAdultTotalFare;
    }

    public void setReturnAdultTotalFare(String returnAdultTotalFare) {
        this.returnAdultTotalFare = returnAdultTotalFare;
    }

    public String getReturnAdultFare() {
        return returnAdultFare;
    }

    public void setReturnAdultFare(String returnAdultFare) {
        this.returnAdultFare = returnAdultFare;
    }

    public String getReturnAdultServiceTaxPer() {
        return returnAdultServiceTaxPer;
    }

    public void setReturnAdultServiceTaxPer(String returnAdultServiceTaxPer) {
        this.returnAdultServiceTaxPer = returnAdultServiceTaxPer;
    }

    public String getReturnAdultTax() {
        return returnAdultTax;
    }

    public void setReturnAdultTax(String returnAdultTax) {
        this.returnAdultTax = returnAdultTax;
    }

    public String getReturnChildBusFareId() {
        return returnChildBusFareId;
    }

    public void setReturnChildBusFareId(String returnChildBusFareId) {
        this.returnChildBusFareId = returnChildBusFareId;
    }

    public String getReturnChildTotalFare() {
        return returnChildTotalFare;
    }

    public void setReturnChildTotalFare(String returnChildTotalFare) {
        this.returnChildTotalFare = returnChildTotalFare;
    }

    public String getReturnChildFare() {
        return returnChildFare;
    }

    public void setReturnChildFare(String returnChildFare) {
        this.returnChildFare = returnChildFare;
    }

    public String getReturnChildServiceTaxPer() {
        return returnChildServiceTaxPer;
    }

    public void setReturnChildServiceTaxPer(String returnChildServiceTaxPer) {
        this.returnChildServiceTaxPer = returnChildServiceTaxPer;
    }

    public String getReturnChildTax() {
        return returnChildTax;
    }

    public void setReturnChildTax(String returnChildTax) {
        this.returnChildTax = returnChildTax;
    }

    public String getReturnInfantBusFareId() {
        return returnInfantBusFareId;
    }

    public void setReturnInfantBusFareId(String returnInfantBusFareId) {
        this.returnInfantBusFareId = returnInfantBusFareId;
    }

    public String getReturnInfantTotalFare() {
        return returnInfantTotalFare;
    }

    public void setReturnInfantTotalFare(String returnInfantTotalFare) {
        this.returnInfantTotalFare = returnInfantTotalFare;
    }

    public String getReturnInfantFare() {
        return returnInfantFare;
    }

    public void setReturnInfantFare(String returnInfantFare) {
        this.returnInfantFare = returnInfantFare;
    }

    public String getReturnInfantServiceTaxPer() {
        return returnInfantServiceTaxPer;
    }

    public void setReturnInfantServiceTaxPer(String returnInfantServiceTaxPer) {
        this.returnInfantServiceTaxPer = returnInfantServiceTaxPer;
    }

    public String getReturnInfantTax() {
        return returnInfantTax;
    }

    public void setReturnInfantTax(String returnInfantTax) {
        this.returnInfantTax = returnInfantTax;
    }

    /**
     * Status text is returned unchanged; nothing maps it to a fixed set of values, so comparisons
     * must match the exact string, including case.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(String returnStatus) {
        this.returnStatus = returnStatus;
    }

    public BookingRule getBookingRule() {
        return bookingRule;
    }

    /**
     * Stores the given reference without copying; passing null clears it, and it will then be
     * parcelled as null.
     */
    public void setBookingRule(BookingRule bookingRule) {
        this.bookingRule = bookingRule;
    }

    public FlightSegment getReschedule() {
        return reschedule;
    }

    public void setReschedule(FlightSegment reschedule) {
        this.reschedule = reschedule;
    }

    public FlightSegment getReturnReschedule() {
        return returnReschedule;
    }

    public void setReturnReschedule(FlightSegment returnReschedule) {
        this.returnReschedule = returnReschedule;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }

    /**
     * Uses has rather than is, so JavaBeans-style mappers that look for isX or getX will not treat
     * this flag as a property.
     */
    public boolean hasOutboundSsr() {
        return outboundSsr;
    }

    public void setOutboundSsr(boolean outboundSsr) {
        this.outboundSsr = outboundSsr;
    }

    public boolean hasReturnSsr() {
        return returnSsr;
    }

    public void setReturnSsr(boolean returnSsr) {
        this.returnSsr = returnSsr;
    }

    /**
     * Returns 0, declaring no file descriptors for this row; the nested objects' own
     * describeContents is not consulted.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on only to the nested writeParcelable calls; the string and byte writes
     * ignore it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(routeId);
        dest.writeString(scheduleId);
        dest.writeString(serviceName);
        dest.writeString(routeName);
        dest.writeString(vehicleTypeId);
        dest.writeString(typeName);
        dest.writeString(departureTime);
        dest.writeString(arrivalTime);
        dest.writeString(arrivalNoOfDays);
        dest.writeString(arrivalDate);
        dest.writeString(total);
        dest.writeString(availabilityActual);
        dest.writeString(assignSeat);
        dest.writeString(seatsAvailable);
        dest.writeString(flightNo);
        dest.writeString(perPersonLuggageCapacity);
        dest.writeString(crew);
        dest.writeString(description);
        dest.writeString(vehicleImage);
        dest.writeString(destinationBoardingPointId);
        dest.writeString(sourceBoardingPointId);
        dest.writeString(arrivalPort);
        dest.writeString(departurePort);
        dest.writeString(returnTotal);
        dest.writeString(returnAvailabilityActual);
        dest.writeString(returnAssignSeat);
        dest.writeString(returnAvailability);
        dest.writeString(departureDate);
        dest.writeString(adultBusFareId);
        dest.writeString(adultTotalFare);
        dest.writeString(adultFare);
        dest.writeString(adultServiceTaxPer);
        dest.writeString(adultTax);
        dest.writeString(childBusFareId);
        dest.writeString(childTotalFare);
        dest.writeString(childFare);
        dest.writeString(childServiceTaxPer);
        dest.writeString(childTax);
        dest.writeString(infantBusFareId);
        dest.writeString(infantTotalFare);
        dest.writeString(infantFare);
        dest.writeString(infantServiceTaxPer);
        dest.writeString(infantTax);
        dest.writeString(returnVehicleTypeId);
        dest.writeString(returnRouteId);
        dest.writeString(returnScheduleId);
        dest.writeString(returnDepartureTime);
        dest.writeString(returnArrivalTime);
        dest.writeString(returnDepartureDate);
        dest.writeString(returnArrivalNoOfDays);
        dest.writeString(returnArrivalDate);
        dest.writeString(returnFlightNo);
        dest.writeString(returnAdultBusFareId);
        dest.writeString(returnAdultTotalFare);
        dest.writeString(returnAdultFare);
        dest.writeString(returnAdultServiceTaxPer);
        dest.writeString(returnAdultTax);
        dest.writeString(returnChildBusFareId);
        dest.writeString(returnChildTotalFare);
        dest.writeString(returnChildFare);
        dest.writeString(returnChildServiceTaxPer);
        dest.writeString(returnChildTax);
        dest.writeString(returnInfantBusFareId);
        dest.writeString(returnInfantTotalFare);
        dest.writeString(returnInfantFare);
        dest.writeString(returnInfantServiceTaxPer);
        dest.writeString(returnInfantTax);
        dest.writeString(status);
        dest.writeString(returnStatus);
        // writeParcelable records the nested object's class name before calling its own
        // writeToParcel; a null reference is written as a null marker and read back as null.
        dest.writeParcelable(bookingRule, flags);
        dest.writeParcelable(reschedule, flags);
        dest.writeParcelable(returnReschedule, flags);
        dest.writeString(termsAndConditions);
        // true is written as 1 and false as 0, one byte each, matching the != 0 test in the Parcel
        // constructor.
        dest.writeByte((byte) (outboundSsr ? 1 : 0));
        dest.writeByte((byte) (returnSsr ? 1 : 0));
    }

    /**
     * Android finds this public static field by name when rebuilding rows from a parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<FlightResult> CREATOR = new Creator<FlightResult>() {
        @Override
        public FlightResult createFromParcel(Parcel in) {
            return new FlightResult(in);
        }

        @Override
        public FlightResult[] newArray(int size) {
            return new FlightResult[size];
        }
    };
}
