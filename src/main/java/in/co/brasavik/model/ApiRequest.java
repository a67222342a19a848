/*
 * Gathers a target URL and named form values, and can turn the values into an '&'-joined, UTF-8
 * URL-encoded string.
 */
package in.co.brasavik.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The URL and form parameters of one web-service call. The parameters keep the order they were
 * added in and become the POST body through getParams(); buildQueryString() is only logged.
 */
public class ApiRequest {
    private String url;
    /**
     * Insertion-ordered; adding a name a second time replaces its value but keeps its first
     * position.
     */
    private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public ApiRequest() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    /**
     * Returns the live map, so a caller's changes alter this request.
     */
    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    public String buildQueryString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // For a="x y" and b=null this gives "a=x+y&b=", since URLEncoder writes a space as '+'
            // and encode maps null to "".
            query.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
