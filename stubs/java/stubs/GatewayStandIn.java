/*
 * STAND-IN, not the real thing: a plain in-process replacement for the payment gateway the SDK
 * (com.obdafen.android.sdk) talks to, a billing service that can't be had here. Tests and the
 * start command run it on 127.0.0.1; its data is stubs/gateway-fields.json. It answers getFields,
 * the surcharge, the SID beacon, the connectivity probe and the payment post. Every payment is
 * answered UNPAID ("failed"); only a test's own call to setPaid(true) makes it answer paid.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class GatewayStandIn {
    /** The system properties the SDK reads: payment post, mobile API host, connectivity probe. */
    public static final String GATEWAY_URL = "gateway.url", SURCHARGE_URL = "gateway.surcharge.url",
            PROBE_URL = "gateway.probe.url";
    private static final String API_PATH = "/v3/mobile", PAY_PATH = "/v3/response.php", PROBE_PATH = "/probe";
    private static final String[] PAYMENT_MODES = {"", "Credit Card", "Debit Card", "Net Banking", "Cash Card",
        "", "", "", "", "Stored Card"};
    private static volatile boolean paid;

    private int nextId = 100001;

    private GatewayStandIn() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(GATEWAY_URL, base + PAY_PATH);
        System.setProperty(SURCHARGE_URL, base);
        System.setProperty(PROBE_URL, base + PROBE_PATH);
    }

    /** Binds a free port, points the SDK's settings at it; payments answer unpaid. */
    public static GatewayStandIn start() throws IOException {
        paid = false;
        return new GatewayStandIn();
    }

    /** Test hook: from now on payments are answered paid (true) or failed (false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    p.put(key, json.getString(key));
                }
            } else {
                p.putAll(form(body));
            }
            if (path.equals(PROBE_PATH)) reply = "ok";
            else if (path.equals(PAY_PATH)) reply = payment(p).toString();
            else if (path.equals(API_PATH)) reply = api(p).toString();
            else {
                code = 404;
                reply = "not found";
            }
        } catch (Exception e) {
            code = 500;
            reply = String.valueOf(e);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject api(Map<String, String> p) throws Exception {
        String action = p.getOrDefault("action", "");
        if (p.getOrDefault("account_id", "").isEmpty() && !action.equals("sid"))
            return new JSONObject().put("error", "Invalid account");
        switch (action) {
            case "getFields":
                try (InputStream in = data()) {
                    return new JSONObject(read(in)).put("session_id", UUID.randomUUID().toString());
                }
            case "surcharge":
                return surcharge(p);
            case "sid":
                return new JSONObject().put("status", "ok");
            default:
                return new JSONObject().put("error", "Unknown action");
        }
    }

    /** Card payments (number or stored card) cost 2 %, others 1 %; service tax is 18 % of that. */
    private static JSONObject surcharge(Map<String, String> p) throws Exception {
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return new JSONObject().put("error", "Invalid amount");
        boolean card = !p.getOrDefault("card_number", "").isEmpty() || !p.getOrDefault("scard", "").isEmpty();
        double charges = round(amount * (card ? 0.02 : 0.01)), tax = round(charges * 0.18);
        return new JSONObject().put("txnAmt", money(amount)).put("txnCharges", money(charges))
                .put("serviceTax", money(tax)).put("totalAmt", money(amount + charges + tax));
    }

    /** The payment result: the 29 keys, filled from the request; "failed" unless setPaid(true). */
    private synchronized JSONObject payment(Map<String, String> p) throws Exception {
        int method;
        try {
            method = Integer.parseInt(p.getOrDefault("payment_method", "0"));
        } catch (NumberFormatException e) {
            method = 0;
        }
        int id = nextId++;
        String[][] keys = {
            {"PaymentId", String.valueOf(id)}, {"TransactionId", "T" + id},
            {"ResponseCode", paid ? "0" : "1"}, {"ResponseMessage", paid ? "Transaction Successful" : "Transaction Failed"},
            {"AccountId", p.get("account_id")}, {"MerchantRefNo", p.get("reference_no")}, {"Amount", p.get("amount")},
            {"DateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())},
            {"Description", "Payment for " + p.getOrDefault("reference_no", "")}, {"Mode", p.get("mode")}, {"IsFlagged", "NO"},
            {"BillingName", p.get("billing_name")}, {"BillingAddress", p.get("billing_address")},
            {"BillingCity", p.get("billing_city")}, {"BillingState", ""}, {"BillingPostalCode", p.get("billing_postal_code")},
            {"BillingCountry", ""}, {"BillingPhone", ""}, {"BillingEmail", p.get("email")},
            {"DeliveryName", ""}, {"DeliveryAddress", ""}, {"DeliveryCity", ""}, {"DeliveryState", ""},
            {"DeliveryPostalCode", ""}, {"DeliveryCountry", ""}, {"DeliveryPhone", ""},
            {"PaymentStatus", paid ? "success" : "failed"},
            {"PaymentMode", method > 0 && method < PAYMENT_MODES.length ? PAYMENT_MODES[method] : ""},
            {"SecureHash", p.get("secure_hash")}};
        JSONObject result = new JSONObject();
        for (String[] key : keys) result.put(key[0], key[1] == null ? "" : key[1]);
        return result;
    }

    private static InputStream data() throws IOException {
        InputStream in = GatewayStandIn.class.getResourceAsStream("gateway-fields.json");
        return in != null ? in : new FileInputStream("stubs/resources/stubs/gateway-fields.json");
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
