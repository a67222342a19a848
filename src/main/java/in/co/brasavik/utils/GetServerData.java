/*
 * Keeps one Volley request queue for the whole process and offers static calls to enqueue a
 * request, to enqueue after dropping its cached response, and to cancel by tag. The queue is
 * created lazily on the first enqueue, from the caller's application context.
 */
package in.co.brasavik.utils;

import android.app.Activity;
import android.support.annotation.Keep;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class GetServerData {


    /**
     * Stays null until the first add call, then is shared by every caller.
     */
    private static RequestQueue requestQueue;

    @Keep
    public static void addRequestToQueue(Activity context, Request req) {
        if (requestQueue == null)
            createRequestQueue(context);
        requestQueue.add(req);
    }

    @Keep
    public static void addRequestToQueueRemoveLast(Activity context, Request req) {
        if (requestQueue == null)
            createRequestQueue(context);
        // drop the cached response so the request goes to the server again
        requestQueue.getCache().remove(req.getCacheKey());
        requestQueue.add(req);
    }

    @Keep
    public static void cancellRequest(String tag) {
        try {
            // Before any request has been queued there is nothing to cancel, so this call does
            // nothing.
            if (requestQueue != null)
                requestQueue.cancelAll(tag);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Keep
    private static void createRequestQueue(Activity context) {
        // Passes the application context rather than the Activity, so the queue does not keep a
        // reference to the Activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

}
