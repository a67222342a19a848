/*
 * STAND-IN, not the real thing: a small in-process replacement for the operator's booking web
 * service (the ASMX service the app reaches through ServiceMethodNames.getBaseUrl), which can't be
 * had here. Tests and the start command run it on 127.0.0.1; its data is stubs/booking-data.json.
 * It serves only the web methods the app calls, each in the reply form its caller parses: an XML
 * <string> holding JSON, bare JSON, or plain text.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BookingStandIn {
    /** The system property ServiceMethodNames.getBaseUrl reads. */
    public static final String URL_PROPERTY = "booking.service.url";
    private static final String PATH = "/webservice/Mobile.asmx/";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");
    /** Passenger type code (AgeType_Id) to the prefix of the fare keys. */
    private static final String[] PAX = {"", "Adult", "Children", "Infant"};
    /** Tables filled at run time; table(name) returns a copy of any of them, or of a data table. */
    private static final String[] TABLES = {"bookings", "seats", "payments", "cancellations", "charters", "heliports"};
    /** Keys of a schedule row that name the return leg of a fixed-return row. */
    private static final String[][] RETURN_KEYS = {{"VehicleTypeID", "ReturnV_VehicleTypeID"},
        {"RouteID", "ReturnV_RouteID"}, {"scheduleID", "ReturnV_scheduleID"}, {"Departure", "ReturnV_Departure"},
        {"Arrival", "ReturnV_Arrival"}, {"JourneyDate", "Return_JourneyDate"}, {"Arrival_NoOfDays", "Return_Arrival_NoOfDays"},
        {"Arrival_Date", "Return_Arrival_Date"}, {"ScheduleNo", "Return_ScheduleNo"}, {"Total", "ReturnTotal"},
        {"AVAILABILITY_Actual", "ReturnAVAILABILITY_Actual"}, {"AVAILABILITY", "ReturnAVAILABILITY"},
        {"FlightCancel_YN", "Return_FlightCancel_YN"}};

    private final HttpServer server;
    private final String url;
    private JSONObject db;
    private final Map<String, JSONObject> routes = new LinkedHashMap<>(), schedules = new HashMap<>();

    private BookingStandIn() throws Exception {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
        System.setProperty(URL_PROPERTY, url);
    }

    /** Binds a free port with fresh data and points the app's base URL at it. */
    public static BookingStandIn start() throws Exception {
        return new BookingStandIn();
    }

    public void stop() {
        server.stop(0);
        if (url.equals(System.getProperty(URL_PROPERTY))) System.clearProperty(URL_PROPERTY);
    }

    /** Reloads the data file: stored users, bookings, payments and requests go back to it. */
    public synchronized void reset() throws Exception {
        InputStream in = BookingStandIn.class.getResourceAsStream("booking-data.json");
        if (in == null) in = new FileInputStream("stubs/resources/stubs/booking-data.json");
        try {
            db = new JSONObject(read(in));
        } finally {
            in.close();
        }
        for (String t : TABLES) db.put(t, new JSONArray());
        routes.clear();
        schedules.clear();
        for (JSONObject r : list(db.getJSONArray("routes"))) {
            routes.put(r.getString("RouteID"), r);
            for (JSONObject s : list(r.getJSONArray("schedules"))) schedules.put(s.put("RouteID", r.getString("RouteID")).getString("scheduleID"), s);
        }
        for (JSONObject seed : list(db.getJSONArray("seedBookings"))) {
            Map<String, String> p = map(seed.getJSONObject("booking"));
            p.put("JourneyDate", iso(LocalDate.now().plusDays(seed.getInt("DaysAhead"))));
            String id = book(p).getJSONObject(0).getString("Booking_Id");
            for (JSONObject pax : list(seed.getJSONArray("passengers"))) {
                Map<String, String> m = map(pax);
                m.put("Booking_Id", id);
                m.put("scheduleID", p.get("scheduleID"));
                addSeat(m);
            }
            booking(id).put("Paid", seed.optBoolean("Paid"));
        }
    }

    /** A copy of a table: users, bookings, seats, payments, cancellations, charters, heliports... */
    public synchronized JSONArray table(String name) throws Exception {
        return new JSONArray(db.getJSONArray(name).toString());
    }

    private void handle(HttpExchange ex) throws IOException {
        String[] reply;
        int code = 200;
        try {
            Map<String, String> p = form(read(ex.getRequestBody()));
            synchronized (this) {
                reply = answer(ex.getRequestURI().getPath().substring(PATH.length()), p);
            }
            if (reply == null) {
                code = 500;
                reply = text("Unknown web method name.");
            }
        } catch (Exception e) {
            code = 500;
            reply = text(e.toString());
        }
        byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply[0] + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private String[] answer(String method, Map<String, String> p) throws Exception {
        LocalDate today = LocalDate.now();
        JSONObject s = schedules.get(p.get("scheduleID")), b;
        JSONArray out = new JSONArray();
        switch (method) {
            case "GetLogin":
                for (JSONObject u : where("users")) {
                    String id = p.get("UserName");
                    if (id != null && (id.equalsIgnoreCase(u.getString("Email_Id")) || id.equalsIgnoreCase(u.getString("User_Name"))
                            || id.equals(u.getString("Contact_No"))) && u.getString("password").equals(p.get("pass"))) out.put(user(u));
                }
                return xml(out.toString());
            case "GetAlreadyInfoRessub12":
                return json(arr(o("Column1", userStatus(p.get("UserName"), p.get("MobileNo")))));
            case "InsertEmployeeRegistration":
                return json(register(p));
            case "getEmployeeDetailsRes1":
                for (JSONObject u : where("users", "Emp_Id", p.get("Emp_Id"))) out.put(user(u));
                return json(out);
            case "GetOrigin":
            case "DestinationsByorigin":
                Set<String> ids = new HashSet<>();
                for (JSONObject r : routes.values())
                    if (offered(r) && (p.get("SourceCity_id") == null || r.getString("Source").equals(p.get("SourceCity_id"))))
                        ids.add(r.getString(method.equals("GetOrigin") ? "Source" : "Destination"));
                for (JSONObject c : where("cities")) if (ids.contains(c.getString("CityID"))) out.put(o("CityID", c.get("CityID"), "CityName", c.get("CityName")));
                return xml(o("Table", out).toString());
            case "Nationality":
                return xml(o("Table", db.getJSONArray("nationalities")).toString());
            case "GetTripOnWayOrRoundTrip":
                return xml(o("Table", db.getJSONArray("tripTypes")).toString());
            case "Journey_fromDtAndToDates_RoundTrip":
                for (JSONObject r : routes.values()) {
                    if (!offered(r) || !r.getString("Source").equals(p.get("Source_Cityid")) || !r.getString("Destination").equals(p.get("Destination_Cityid"))) continue;
                    JSONObject first = r.getJSONArray("schedules").getJSONObject(0), row = o("Service_id", r.get("Service_id"),
                        "RouteID", r.get("RouteID"), "Source", r.get("Source"), "Destination", r.get("Destination"),
                        "scheduleID", first.get("scheduleID"), "Return_scheduleID", first.optString("Return_scheduleID", "0"),
                        "NoOfDays", "" + first.optInt("ReturnAfterDays"), "Service_Name", r.get("Service_Name"),
                        "Fixed_Schedule", r.getBoolean("Fixed_YN"), "Journey_fromDt", iso(today), "Journey_ToDt", iso(last(r)));
                    for (String k : new String[]{"Fixed_YN", "OneWay_Trip_YN", "Round_Trip_YN", "AllowAdult", "AllowChild", "AllowInfant"}) row.put(k, r.getBoolean(k));
                    out.put(row);
                }
                return xml(o("Table", out).toString());
            case "fillGrid_ForFixedScheduleShowAvailability":
                return xml(o("Table", grid(p)).toString());
            case "getBookingRuleForTicketBookingcheckBookingIsCloseOrNotRes7":
                return json(s == null ? out : new JSONArray(where("bookingRules", "BookingRule_Id", route(s).getString("BookingRule_Id"))));
            case "check_is_Flight_Reschedule":
                LocalDate day = date(p.get("JourneyDate"));
                for (JSONObject x : where("reschedules", "scheduleID", day == null ? null : p.get("scheduleID")))
                    out.put(o("RescheduleID", x.get("RescheduleID"), "scheduleID", x.get("scheduleID"), "JourneyDate", day.format(DMY),
                        "Re_scheduleDepTime", x.get("Re_scheduleDepTime"), "Re_scheduleArrTime", x.get("Re_scheduleArrTime"),
                        "New_JourneyDate", day.plusDays(x.getInt("ShiftDays")).format(DMY), "Remarks", x.get("Remarks")));
                return json(out);
            case "getTermConditionBySheduleIdRes2":
                JSONObject terms = db.getJSONObject("terms");
                return json(s == null ? out : arr(o("TandC", terms.optString(route(s).getString("Service_id"), terms.getString("0")))));
            case "getSalutationRes8":
                return json(new JSONArray(where("salutations", "Passenger_Type", p.get("Passenger_Type"))));
            case "getIDCardRes9":
                return json(new JSONArray(where("idProofs", "AgeType_Id", p.get("Passenger_Type"))));
            case "GetAgeResSub6":
                return json(db.getJSONArray("ageTypes"));
            case "getSSRforBookingRes5":
                JSONObject r = routes.get(p.get("RouteID"));
                LocalDate on = date(p.get("Journeydt"));
                if (r != null && on != null && !on.isBefore(today) && !on.isAfter(last(r)))
                    for (JSONObject x : where("ssr", "RouteID", p.get("RouteID")))
                        out.put(new JSONObject(x.toString()).put("FromDt", iso(today)).put("ToDt", iso(last(r))));
                return json(out);
            case "getPaymentModeForBookingAccordingOffice_Type_IdRes1":
                return json(new JSONArray(where("paymentModes", "Office_Type_Id", p.get("Office_Type_Id"))));
            case "BookingDetailsEntryResSub13":
                return json(book(p));
            case "InsertBookingseatDetailRessub14":
                return text(addSeat(p));
            case "getConfirmationReceipt":
                b = booking(p.get("Booking_ID"));
                return json(o("Table", b != null && b.getBoolean("Paid") ? arr(bookingRow(b)) : out));
            case "Input_HDFC_Request":
            case "PGConfirmation_Response":
                if (booking(p.get("AppId")) == null) return text("1");
                db.getJSONArray("payments").put(new JSONObject(p).put("Method", method));
                return text("0");
            case "PGConfirmation":
                b = booking(p.get("Booking_Id"));
                if (b == null) return text("1");
                b.put("Paid", true).put("MR_No", str(p, "Transaction_Id")).put("Pay_date", LocalDateTime.now().format(ISO));
                return text("0");
            case "getService_forJoyRide":
                Set<String> seen = new HashSet<>();
                for (JSONObject x : routes.values())
                    if (x.optBoolean("JoyRide_YN") && seen.add(x.getString("Service_id"))) out.put(o("Service_id", x.get("Service_id"), "Service_Name", x.get("Service_Name")));
                return json(out);
            case "getService_detailsJoyRide":
                for (JSONObject x : routes.values())
                    if (x.optBoolean("JoyRide_YN") && x.getString("Service_id").equals(p.get("Service_id")))
                        out.put(o("RouteID", x.get("RouteID"), "Service_id", x.get("Service_id"), "Service_Name", x.get("Service_Name"),
                            "partiDesc", x.get("partiDesc"), "CityID", x.get("Source"), "CityName", city(x.getString("Source")).get("CityName"),
                            "Journey_fromDt", iso(today), "Journey_ToDt", iso(last(x))));
                return json(out);
            case "GetBookingClosedDates":
                JSONObject rt = routes.get(p.get("RouteId")), shut;
                LocalDate dep = date(p.get("DepDate"));
                if (rt != null && dep != null && (shut = closed(rt, dep)) != null)
                    out.put(o("Service_id", rt.get("Service_id"), "RouteID", rt.get("RouteID"), "ClosedDate", iso(dep), "Reason", shut.get("Reason")));
                return json(out);
            case "GetPurposeCharter":
                return json(db.getJSONArray("charterPurposes"));
            case "CharterRequisition":
                boolean ok = !str(p, "Name").isEmpty() && !str(p, "Mobile").isEmpty();
                if (ok) store("charters", p);
                return xml(ok ? "Success" : "Failed");
            case "heliport_service_request_submit":
                if (str(p, "name").isEmpty()) return text("");
                store("heliports", p);
                return text("Success");
            case "getBookingListForCancelation":
                List<JSONObject> users = where("users", "Emp_Id", p.get("Emp_Id"));
                for (JSONObject x : where("bookings")) {
                    boolean mine = x.optString("Emp_id").equals(p.get("Emp_Id"))
                        || !users.isEmpty() && users.get(0).getString("Email_Id").equalsIgnoreCase(x.optString("Email_Id"));
                    if (mine && !where("seats", "Booking_Id", x.getString("Booking_Id"), "Seat_Status", "0").isEmpty()) out.put(bookingRow(x));
                }
                return json(out);
            case "getBookingDetailsForCancelation":
                return json(details(booking(p.get("Booking_ID"))));
            case "getCancellationRule_details":
                return json(new JSONArray(where("cancellationRules", "CancellationRule_ID", p.get("CancellationRule_ID"))));
            case "getcancelation_Ticket_Percentage":
                return percentage(booking(p.get("Booking_Id")));
            case "CancellationSeats_Details_Insert":
                return json(cancel(p));
            default:
                return null;
        }
    }

    // ---- users

    private String userStatus(String mail, String mobile) throws Exception {
        for (JSONObject u : where("users")) if (mail != null && !mail.isEmpty() && mail.equalsIgnoreCase(u.getString("Email_Id"))) return "1";
        for (JSONObject u : where("users")) if (mobile != null && !mobile.isEmpty() && mobile.equals(u.getString("Contact_No"))) return "2";
        return "3";
    }

    private JSONArray register(Map<String, String> p) throws Exception {
        String mail = str(p, "Email_Id").isEmpty() ? str(p, "UserName") : str(p, "Email_Id");
        if (mail.isEmpty() || !userStatus(mail, p.get("Contact_No")).equals("3")) return new JSONArray();
        JSONObject u = o("Emp_Id", next("users", "Emp_Id", 1), "Emp_Name", str(p, "Emp_Name"), "Agent_Type", "Customer",
            "User_Name", str(p, "UserName").isEmpty() ? mail : str(p, "UserName"), "password", str(p, "password"),
            "Office_Name", "Online", "Office_Type", "Web", "Agent_Id", "0", "Office_Type_Id", str(p, "Office_Type_Id"),
            "Office_Id", str(p, "Office_Id"), "Designation_Id", str(p, "Designation_Id"), "Active_YN", "1".equals(p.get("Active_YN")),
            "Emp_Active_YN", true, "Credit_Facility", "1".equals(p.get("Credit_Facility")), "CreationDate", LocalDateTime.now().format(ISO),
            "Employee_Image", "", "City", str(p, "city"), "City_Id", str(p, "CityId"), "Sector_Id", str(p, "Sector"),
            "Contact_No", str(p, "Contact_No"), "Email_Id", mail, "Emp_Address", "");
        db.getJSONArray("users").put(u);
        return arr(user(u));
    }

    private static JSONObject user(JSONObject u) throws Exception {
        JSONObject copy = new JSONObject(u.toString());
        copy.remove("password");
        return copy;
    }

    // ---- schedules

    private boolean offered(JSONObject r) {
        return !r.optBoolean("JoyRide_YN") && (r.optBoolean("OneWay_Trip_YN") || r.optBoolean("Round_Trip_YN"));
    }

    private static LocalDate last(JSONObject route) throws Exception {
        return LocalDate.now().plusDays(route.getInt("WindowDays"));
    }

    /** The closed-date entry of this route that falls on the date: its Nth Weekday after today. */
    private JSONObject closed(JSONObject route, LocalDate d) throws Exception {
        for (JSONObject c : where("closedDates", "RouteID", route.getString("RouteID"))) {
            LocalDate x = LocalDate.now().plusDays(1);
            while (x.getDayOfWeek().getValue() != c.getInt("Weekday")) x = x.plusDays(1);
            if (x.plusWeeks(c.getInt("Nth") - 1).equals(d)) return c;
        }
        return null;
    }

    /** Whether the schedule flies on the date: a weekday of its plan, inside the window, not closed. */
    private boolean runs(JSONObject s, LocalDate d) throws Exception {
        JSONObject r = route(s);
        JSONArray days = s.optJSONArray("Days");
        boolean weekday = days == null;
        for (int i = 0; days != null && i < days.length(); i++) weekday |= days.getInt(i) == d.getDayOfWeek().getValue();
        return weekday && !d.isBefore(LocalDate.now()) && !d.isAfter(last(r)) && closed(r, d) == null;
    }

    private JSONArray grid(Map<String, String> p) throws Exception {
        JSONArray out = new JSONArray();
        LocalDate d = date(p.get("Journeydate"));
        for (JSONObject r : routes.values()) {
            if (d == null || !r.getString("Source").equals(p.get("Source")) || !r.getString("Destination").equals(p.get("Destination"))) continue;
            for (JSONObject s : list(r.getJSONArray("schedules"))) {
                if (!runs(s, d)) continue;
                JSONObject row = leg(s, d);
                if ("2".equals(p.get("TripID"))) {
                    JSONObject back = schedules.get(s.optString("Return_scheduleID"));
                    LocalDate bd = d.plusDays(s.optInt("ReturnAfterDays"));
                    if (back == null || !runs(back, bd)) continue;
                    JSONObject rr = leg(back, bd);
                    for (String[] k : RETURN_KEYS) row.put(k[1], rr.get(k[0]));
                    for (int t = 1; t <= 3; t++)
                        for (String k : new String[]{"_BusFareID", "_TotalFair", "_Fair", "_ServiceTax_Per", "_ServiceTax_Amt"})
                            row.put("Retrun_" + PAX[t] + k, rr.get(PAX[t] + k));
                }
                out.put(row);
            }
        }
        return out;
    }

    /** One schedule row on a date, with its fares and the seats still free. */
    private JSONObject leg(JSONObject s, LocalDate d) throws Exception {
        JSONObject r = route(s), v = vehicle(s), from = city(r.getString("Source")), to = city(r.getString("Destination"));
        String free = "" + free(s, d);
        JSONObject row = o("RouteID", r.get("RouteID"), "scheduleID", s.get("scheduleID"), "Service_Name", r.get("Service_Name"),
            "RouteName", from.get("CityName") + " - " + to.get("CityName"), "VehicleTypeID", v.get("VehicleTypeID"),
            "TypeName", v.get("TypeName"), "Departure", s.get("Departure"), "Arrival", s.get("Arrival"), "Arrival_NoOfDays", "0",
            "Arrival_Date", d.format(DMY), "Total", "" + v.getInt("Seats"), "AVAILABILITY_Actual", free, "AssignSeat", "0",
            "AVAILABILITY", free, "ScheduleNo", s.get("ScheduleNo"), "PerPerson_luggagecapacity", v.get("PerPerson_luggagecapacity"),
            "Crew", v.get("Crew"), "Desc", v.get("Desc"), "Vehivle_Desc", v.get("Desc"), "Vehicle_image", "",
            "Source_BoardingPointID", from.get("CityID"), "Destination_BoardingPointID", to.get("CityID"),
            "Source_PointName", from.get("PointName"), "Destination_PointName", to.get("PointName"),
            "Journeydate", d.format(DMY), "JourneyDate", d.format(DMY), "FlightCancel_YN", s.optString("FlightCancel_YN", "0"));
        for (int t = 1; t <= 3; t++) {
            String[] f = fare(r, t);
            row.put(PAX[t] + "_BusFareID", f[0]).put(PAX[t] + "_Fair", f[1]).put(PAX[t] + "_ServiceTax_Per", f[2])
                .put(PAX[t] + "_ServiceTax_Amt", f[3]).put(PAX[t] + "_TotalFair", f[4]);
        }
        return row;
    }

    /** BusFareID, fare, tax %, tax and total of a passenger type on a route, in whole rupees. */
    private static String[] fare(JSONObject r, int type) throws Exception {
        int fare = r.getJSONObject("Fares").getInt("" + type), per = r.getInt("ServiceTax_Per"), tax = fare * per / 100;
        return new String[]{r.getString("RouteID") + type, "" + fare, "" + per, "" + tax, "" + (fare + tax)};
    }

    private int free(JSONObject s, LocalDate d) throws Exception {
        return vehicle(s).getInt("Seats") - where("seats", "scheduleID", s.getString("scheduleID"), "JourneyDate", iso(d), "Seat_Status", "0").size();
    }

    private JSONObject route(JSONObject s) throws Exception {
        return routes.get(s.getString("RouteID"));
    }

    private JSONObject vehicle(JSONObject s) throws Exception {
        return where("vehicleTypes", "VehicleTypeID", s.getString("VehicleTypeID")).get(0);
    }

    private JSONObject city(String id) throws Exception {
        return where("cities", "CityID", id).get(0);
    }

    // ---- bookings

    private JSONArray book(Map<String, String> p) throws Exception {
        JSONObject s = schedules.get(p.get("scheduleID")), back = schedules.get(p.get("Return_scheduleID"));
        LocalDate d = date(p.get("JourneyDate")), bd = date(p.get("Return_JourneyDate"));
        if (s == null || d == null || str(p, "Emp_id").isEmpty() && str(p, "Email_Id").isEmpty()) return new JSONArray();
        JSONObject b = new JSONObject(p).put("Booking_Id", next("bookings", "Booking_Id", 1001)).put("JourneyDate", iso(d))
            .put("BookingDate", LocalDateTime.now().format(ISO)).put("Paid", false);
        if (back == null) b.put("Return_scheduleID", "0");
        else b.put("Return_JourneyDate", iso(bd != null ? bd : d.plusDays(s.optInt("ReturnAfterDays"))));
        db.getJSONArray("bookings").put(b);
        return arr(o("Booking_Id", b.get("Booking_Id")));
    }

    /** Adds one passenger to a booking's leg named by scheduleID: "0" done, "1" failed or full. */
    private String addSeat(Map<String, String> p) throws Exception {
        JSONObject b = booking(p.get("Booking_Id"));
        if (b == null) return "1";
        boolean back = b.getString("Return_scheduleID").equals(p.get("scheduleID"));
        JSONObject s = schedules.get(b.getString(back ? "Return_scheduleID" : "scheduleID"));
        LocalDate d = date(b.getString(back ? "Return_JourneyDate" : "JourneyDate"));
        if (free(s, d) < 1) return "1";
        int type = str(p, "AgeType_Id").matches("[123]") ? Integer.parseInt(p.get("AgeType_Id")) : 1, no = 1;
        while (!where("seats", "scheduleID", s.getString("scheduleID"), "JourneyDate", iso(d), "Seat_Status", "0", "SeatNo", "" + no).isEmpty()) no++;
        String[] f = fare(route(s), type);
        db.getJSONArray("seats").put(o("SeatDetailID", next("seats", "SeatDetailID", 1), "Booking_Id", b.get("Booking_Id"),
            "scheduleID", s.get("scheduleID"), "JourneyDate", iso(d), "SeatNo", "" + no, "Salutation_Id", str(p, "Salutation_Id"),
            "Tourist_Name", str(p, "Tourist_Name"), "Gender", str(p, "Gender"), "DOB", str(p, "DOB"), "AgeType_Id", "" + type,
            "Identity_Proof_No", str(p, "Identity_Proof_No"), "IdentityProofType_Id", str(p, "IdentityProofType_Id"),
            "Fair", f[1], "ServiceTax_Per", f[2], "ServiceTax_Amt", f[3], "Discount_amount", "0", "TotalFair", f[4],
            "Seat_Status", "0", "BoundType_Id", back ? "2" : "1", "Boardingid", str(p, "BoardingPointID")));
        return "0";
    }

    private JSONObject booking(String id) throws Exception {
        List<JSONObject> found = where("bookings", "Booking_Id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A booking with every key its readers take: the cancellation list, its summary, the receipt. */
    private JSONObject bookingRow(JSONObject b) throws Exception {
        JSONObject s = schedules.get(b.getString("scheduleID")), r = route(s), row = new JSONObject();
        for (String k : new String[]{"Booking_Id", "Security_No", "Email_Id", "Mobile_No", "BookingAmount", "PaidAmount",
                "PaymentMode_Id", "MR_No", "BookingDate", "Pay_date", "TripID", "JourneyDate", "Name", "Address", "adharno",
                "EmergencyNo", "PH_ID_No", "Remark"}) row.put(k, b.optString(k));
        List<JSONObject> mode = where("paymentModes", "PaymentMode_Id", b.optString("PaymentMode_Id")),
            trip = where("tripTypes", "TripID", b.optString("TripID")), by = where("users", "Emp_Id", b.optString("Emp_id"));
        return row.put("PaymentMode_Name", mode.isEmpty() ? "" : mode.get(0).get("PaymentMode_Name"))
            .put("TripName", trip.isEmpty() ? "" : trip.get(0).get("TripName")).put("BoundType_Id", "1")
            .put("Source_City", city(r.getString("Source")).get("CityName")).put("Destination_City", city(r.getString("Destination")).get("CityName"))
            .put("Departure", s.get("Departure")).put("Arrival", s.get("Arrival")).put("TotalNetBookingAmount", b.optString("BookingAmount"))
            .put("Booked_byEmpName", by.isEmpty() ? b.optString("Name") : by.get(0).get("Emp_Name"))
            .put("TransactionCharge", "0").put("CashCard_Per", "0").put("Discount_Name", "");
    }

    // ---- cancellation

    private JSONObject details(JSONObject b) throws Exception {
        if (b == null) return o("Table", JSONObject.NULL, "Table1", JSONObject.NULL, "Table2", JSONObject.NULL, "Table3", JSONObject.NULL, "Table4", JSONObject.NULL);
        boolean two = schedules.containsKey(b.getString("Return_scheduleID"));
        String id = b.getString("Booking_Id");
        return o("Table", arr(bookingRow(b)), "Table1", arr(slip(b, false)), "Table2", two ? arr(slip(b, true)) : JSONObject.NULL,
            "Table3", new JSONArray(where("seats", "Booking_Id", id, "BoundType_Id", "1", "Seat_Status", "0")),
            "Table4", two ? new JSONArray(where("seats", "Booking_Id", id, "BoundType_Id", "2", "Seat_Status", "0")) : JSONObject.NULL);
    }

    private JSONObject slip(JSONObject b, boolean back) throws Exception {
        JSONObject s = schedules.get(b.getString(back ? "Return_scheduleID" : "scheduleID")), r = route(s);
        JSONObject from = city(r.getString("Source")), to = city(r.getString("Destination"));
        LocalDate d = date(b.getString(back ? "Return_JourneyDate" : "JourneyDate"));
        JSONObject now = rule(minutes(s, d));
        String closed = s.optString("FlightCancel_YN", "0"), rule = closed.equals("1") ? db.getString("closedFlightRule")
            : now == null ? "0" : now.getString("CancellationRule_ID");
        return o("RouteID", r.get("RouteID"), "scheduleID", s.get("scheduleID"), "ScheduleNo", s.get("ScheduleNo"),
            "Source_CityName", from.get("CityName"), "Destination_CityName", to.get("CityName"),
            "RouteName", from.get("CityName") + " - " + to.get("CityName"), "Departure", s.get("Departure"), "Arrival", s.get("Arrival"),
            "Checkintime", LocalTime.parse(s.getString("Departure")).minusMinutes(30).format(HMS), "JourneyDate", iso(d),
            "SourceBoardingPlace", from.get("PointName"), "DestinationBoardingPlace", to.get("PointName"), "ArrivalDate", iso(d),
            "FlightCancel_YN", closed, "CancellationRule_ID", rule);
    }

    private static long minutes(JSONObject s, LocalDate d) throws Exception {
        return Duration.between(LocalDateTime.now(), LocalDateTime.of(d, LocalTime.parse(s.getString("Departure")))).toMinutes();
    }

    /** The time rule for so many minutes before departure; none inside the last one or after it. */
    private JSONObject rule(long minutes) throws Exception {
        for (JSONObject x : where("cancellationRules"))
            if (!x.getString("CancellationRule_ID").equals(db.getString("closedFlightRule"))
                    && x.getLong("Minimum_Min") <= minutes && minutes < x.getLong("Maximum_Min")) return x;
        return null;
    }

    /** The rules that apply now, or an empty body when cancelling is no longer allowed. */
    private String[] percentage(JSONObject b) throws Exception {
        if (b == null) return text("");
        JSONObject s = schedules.get(b.getString("scheduleID")), back = schedules.get(b.getString("Return_scheduleID"));
        LocalDate d = date(b.getString("JourneyDate")), bd = back == null ? null : date(b.getString("Return_JourneyDate"));
        JSONObject rule = rule(minutes(s, d)), backRule = back == null ? null : rule(minutes(back, bd)), table2 = new JSONObject();
        if (rule == null) return text("");
        if (backRule != null)
            for (Iterator<String> k = backRule.keys(); k.hasNext(); ) {
                String key = k.next();
                table2.put("Return_" + key.replace("Cancellation", "Cacellation").replace("Description", "Discription"), backRule.get(key));
            }
        return json(o("Table", arr(o("Service_id", route(s).get("Service_id"), "RemainTimetoStartJourny", "" + minutes(s, d),
                "Return_RemainTimetoStartJourny", back == null ? "0" : "" + minutes(back, bd), "JourneyDate", iso(d),
                "Return_JourneyDate", bd == null ? "" : iso(bd))),
            "Table1", arr(rule), "Table2", backRule == null ? JSONObject.NULL : arr(table2)));
    }

    /** Cancels the listed seats of a booking under the rule and records the refund, charge and total sent. */
    private JSONArray cancel(Map<String, String> p) throws Exception {
        JSONObject b = booking(p.get("Booking_Id"));
        if (b == null) return new JSONArray();
        List<JSONObject> named = where("cancellationRules", "CancellationRule_ID", p.get("CancellationRule_ID"));
        JSONObject rule = named.isEmpty() ? rule(minutes(schedules.get(b.getString("scheduleID")), date(b.getString("JourneyDate")))) : named.get(0);
        if (rule == null) return new JSONArray();
        String[] seatIds = str(p, "SeatDetailID").split(","), backs = str(p, "Refund_Amount_seatwise").split(",");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < seatIds.length; i++) {
            String id = seatIds[i];
            for (JSONObject seat : where("seats", "SeatDetailID", id.trim(), "Booking_Id", b.getString("Booking_Id"), "Seat_Status", "0")) {
                seat.put("Seat_Status", "1").put("Refund_Amount", i < backs.length ? backs[i].trim() : "");
                ids.append(id.trim()).append(',');
            }
        }
        if (ids.length() == 0) return new JSONArray();
        JSONObject c = o("CancellationRefund_id", next("cancellations", "CancellationRefund_id", 1), "ET", LocalDateTime.now().format(ISO),
            "Booking_Id", b.get("Booking_Id"), "SeatDetailID", ids.toString(), "CancellationRule_ID", rule.get("CancellationRule_ID"),
            "Refund_Per", rule.get("Refund_Percentage"), "Refund_Amount", str(p, "Refund_Amount"), "CancellationCharge",
            str(p, "CancellationCharge"), "TotalCancelAmount", str(p, "TotalCancelAmount"));
        db.getJSONArray("cancellations").put(c);
        return arr(c);
    }

    private void store(String table, Map<String, String> p) throws Exception {
        db.getJSONArray(table).put(new JSONObject(p).put("Request_Id", next(table, "Request_Id", 1)));
    }

    // ---- plumbing

    private List<JSONObject> where(String table, String... keyValues) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject x : list(db.getJSONArray(table))) {
            for (int i = 0; i < keyValues.length; i += 2) if (!x.optString(keyValues[i]).equals(keyValues[i + 1])) continue next;
            out.add(x);
        }
        return out;
    }

    private String next(String table, String key, int first) throws Exception {
        int n = first;
        for (JSONObject x : where(table)) n = Math.max(n, x.getInt(key) + 1);
        return "" + n;
    }

    private static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static Map<String, String> map(JSONObject o) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            m.put(key, o.getString(key));
        }
        return m;
    }

    private static JSONObject o(Object... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JSONArray arr(Object value) {
        return new JSONArray().put(value);
    }

    private static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key).trim();
    }

    private static String iso(LocalDate d) {
        return d.atStartOfDay().format(ISO);
    }

    /** A date sent as yyyy-MM-dd'T'HH:mm:ss, dd/MM/yyyy or dd-MM-yyyy; null if none of them. */
    private static LocalDate date(String s) {
        try {
            if (s.matches("\\d{4}-\\d\\d-\\d\\d.*")) return LocalDate.parse(s.substring(0, 10));
            String[] f = s.trim().split("[/-]");
            return LocalDate.of(Integer.parseInt(f[2]), Integer.parseInt(f[1]), Integer.parseInt(f[0]));
        } catch (Exception e) {
            return null;
        }
    }

    private static String[] xml(String content) {
        return new String[]{"text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">"
            + content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>"};
    }

    private static String[] json(Object value) {
        return new String[]{"application/json", value.toString()};
    }

    private static String[] text(String value) {
        return new String[]{"text/plain", value};
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
