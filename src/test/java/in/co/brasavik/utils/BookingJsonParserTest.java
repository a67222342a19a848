/*
 * Pins down how BookingJsonParser reads service rows: text "null" becomes an empty string, a key
 * missing from one row or an unreadable boolean turns the whole result into null, and payment
 * replies land in the PaymentResponse getters.
 */
package in.co.brasavik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

import in.co.brasavik.model.City;
import in.co.brasavik.model.ServiceRoute;
import in.co.brasavik.model.PaymentResponse;

public class BookingJsonParserTest {

    @Test
    public void nullTextBecomesEmptyAndAMissingKeyVoidsTheList() throws Exception {
        // The first city's name is the four-letter text "null", not a JSON null, and it is still
        // read as an empty name.
        ArrayList<City> cities = BookingJsonParser.parseCities(
                new JSONArray("[{\"CityID\":\"1\",\"CityName\":\"null\"},{\"CityID\":\"2\",\"CityName\":\"Pune\"}]"));
        assertEquals("", cities.get(0).getName());
        assertEquals("Pune", cities.get(1).getName());

        // One row without CityName makes the whole call return null, not a list holding only the
        // good row.
        assertNull(BookingJsonParser.parseCities(
                new JSONArray("[{\"CityID\":\"1\",\"CityName\":\"Delhi\"},{\"CityID\":\"2\"}]")));
    }

    @Test
    public void booleansAreJsonOrTextAndNullIsFalse() throws Exception {
        // The %s slot is Fixed_YN, so one template yields both the accepted and the rejected row.
        // The other flags mix JSON booleans with the texts "true" and "null".
        String route = "{\"Service_id\":\"1\",\"RouteID\":\"11\",\"Source\":\"1\",\"Destination\":\"3\","
                + "\"scheduleID\":\"101\",\"Return_scheduleID\":\"0\",\"NoOfDays\":\"60\",\"Fixed_YN\":%s,"
                + "\"Service_Name\":\"S\",\"OneWay_Trip_YN\":\"true\",\"Round_Trip_YN\":\"null\",\"Fixed_Schedule\":false,"
                + "\"AllowAdult\":true,\"AllowChild\":true,\"AllowInfant\":true,"
                + "\"Journey_fromDt\":\"2026-12-15T00:00:00\",\"Journey_ToDt\":\"2027-02-13T00:00:00\"}";
        ServiceRoute rules = BookingJsonParser.parseServiceRoutes(
                new JSONArray("[" + String.format(route, "true") + "]")).get(0);
        // This row has Fixed_YN as JSON true and Fixed_Schedule as false, and isFixedReturn is
        // expected to be true.
        assertTrue(rules.isFixedReturn());
        assertTrue(rules.isOneWayTrip());
        // Round_Trip_YN is the text "null", which reads as false, while OneWay_Trip_YN's text
        // "true" reads as true.
        assertFalse(rules.isRoundTrip());

        // With "Y" in Fixed_YN, the single row cannot be read as a boolean, and the whole list
        // comes back null.
        assertNull(BookingJsonParser.parseServiceRoutes(new JSONArray("[" + String.format(route, "\"Y\"") + "]")));
    }

    @Test
    public void paymentResponseLandsWherePaymentSuccessReadsIt() throws Exception {
        JSONObject response = new JSONObject();
        // Every other key of the reply is given the text x, so only the four values set next
        // decide what the assertions see.
        for (String key : ("PaymentId TransactionId ResponseCode ResponseMessage AccountId DateCreated Description Mode"
                + " IsFlagged BillingName BillingAddress BillingCity BillingState BillingPostalCode BillingCountry"
                + " BillingPhone BillingEmail DeliveryName DeliveryAddress DeliveryCity DeliveryState"
                + " DeliveryPostalCode DeliveryCountry DeliveryPhone SecureHash").split(" "))
            response.put(key, "x");
        response.put("MerchantRefNo", "1003").put("Amount", "5250.00")
                .put("PaymentStatus", "failed").put("PaymentMode", "Credit Card");

        PaymentResponse payment = BookingJsonParser.parsePaymentResponse(response);
        assertEquals("1003", payment.getMerchantRefNo());
        assertEquals("failed", payment.getPaymentStatus());
        assertEquals("Credit Card", payment.getPaymentMode());
        // The amount arrives as the text "5250.00" and must come out as exactly 5250.0, since the
        // delta is 0.
        assertEquals(5250.0, payment.getAmount(), 0);
    }
}
