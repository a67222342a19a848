/*
 * Checks whether the device has a connected network through the system ConnectivityManager. It
 * also shows a dialog that reports no network and offers to open the wireless settings screen.
 */
package in.co.brasavik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import in.co.brasavik.pawanhans.R;

/**
 * The app's connectivity check and its "no network" message.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service is treated the same as no network.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null info means there is no active network; a network that is present but only
        // connecting also counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network and offers the system's wireless settings.
     */
    public static void openNetworkSettings(final Activity activity) {
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.error_no_network)
                    .setPositiveButton(R.string.button_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Started from the activity passed in; the cancel button only closes
                            // the dialog.
                            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } catch (Exception e) {
            // Any exception while building or showing the dialog is printed and swallowed, so the
            // caller gets no sign of it.
            e.printStackTrace();
        }
    }
}
