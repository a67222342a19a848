/*
 * Home screen that hosts a navigation drawer and opens every other screen. onCreate sets the
 * toolbar and stores the instance in a static field, which later handlers use as the context for
 * toasts and the fragment manager. On API 23 and above it then asks for runtime permissions, and
 * finally builds the drawer. Drawer items and the public handlers either add a fragment over the
 * coordinatorLayout container with a back-stack entry, or start another activity for a result.
 * updateNavigationMenu ties the drawer to the stored employee name, and it runs again after
 * sign-out and whenever a started activity returns.
 */
package in.co.brasavik.pawanhans;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import in.co.brasavik.fragments.AboutUsDetailsFragment;
import in.co.brasavik.fragments.AboutUsFragment;
import in.co.brasavik.fragments.UserLoginFragment;
import in.co.brasavik.fragments.WebPageFragment;
import in.co.brasavik.prefs.EmployeeStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {
    /**
     * Must be assigned before setupNavigationDrawer runs, because the ActionBarDrawerToggle is
     * built with this toolbar.
     */
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Static, and set in onCreate to the newest instance; the fragment and toast code in the
     * handlers goes through it rather than through this.
     */
    private static Activity currentActivity;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set to true only by signOut, after EmployeeStore.clearEmployee reports success.
     */
    private boolean signedOut = false;
    private String tag = "Home Activity";

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only for a
     * permission that is not granted and has no rationale to show, and true otherwise. For
     * example, a granted permission returns true and is not added, while one that was never asked
     * for is added and returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkAndCollectPermission(List<String> requestedPermissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestedPermissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Relies on the first child of the NavigationView being its NavigationMenuView; if the cast
     * fails, the exception is printed and the scroll bar stays visible.
     */
    private void hideNavigationScrollBar(NavigationView navigationView) {
        if (navigationView != null) {
            try {
                NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
                if (navigationMenuView != null) {
                    navigationMenuView.setVerticalScrollBarEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The view is looked up and the menu refreshed before the listener is attached; drawerLayout
     * is assigned further down, but the listener reads it only when an item is clicked, by which
     * point this method has returned.
     */
    private void setupNavigationDrawer() {
        try {
            navigationView = (NavigationView) findViewById(R.id.navigation_view);
            hideNavigationScrollBar(navigationView);
            updateNavigationMenu();
            // A null tint list makes the menu icons keep their own colors instead of the default
            // tint.
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    try {
                        // The drawer is closed first so that the fragment or activity opened next
                        // is not left behind it.
                        drawerLayout.closeDrawers();
                        switch (menuItem.getItemId()) {
                            case R.id.drawer_aircraft_details:
                                // These handlers ignore their View parameter, so null is passed
                                // from the drawer.
                                viewAircraftDetails(null);
                                break;
                            case R.id.drawer_cancel_ticket:
                                openTicketCancellation();
                                break;
                            case R.id.drawer_login:
                                showLoginFragment();
                                break;
                            case R.id.drawer_about_us:
                                viewAboutUs(null);
                                break;
                            case R.id.drawer_faq:
                                viewFAQs(null);
                                break;
                            case R.id.drawer_contact_us:
                                viewContactUs(null);
                                break;
                            case R.id.drawer_rate_us:
                                rateApp();
                                break;
                            case R.id.drawer_share:
                                shareApp();
                                break;
                            case R.id.drawer_signout:
                                // In this dialog the positive "No" button only dismisses it;
                                // sign-out runs from the negative button.
                                final AlertDialog.Builder alertSignout = new AlertDialog.Builder(HomeActivity.this);
                                alertSignout.setMessage(R.string.dialog_user_signout);
                                alertSignout.setPositiveButton("No", null);
                                alertSignout.setNegativeButton("Signout", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        signOut();
                                        // Refreshing afterwards shows Login again and hides Cancel
                                        // Ticket and Signout; if clearEmployee failed, the name is
                                        // still stored and the menu stays as it was.
                                        updateNavigationMenu();
                                    }
                                });
                                alertSignout.setCancelable(true);
                                alertSignout.show();
                                break;
                            default:
                                // Unknown ids are the only path that returns true from this
                                // listener.
                                Toast.makeText(currentActivity, "Invalid Selection", Toast.LENGTH_SHORT).show();
                                return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every handled item, and any caught exception, ends here and returns false to
                    // the NavigationView.
                    return false;
                }
            });

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
            // Binding the toggle to the toolbar gives it the drawer indicator, and clicks on that
            // indicator open and close the drawer.
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Hides the soft keyboard when the drawer opens; getCurrentFocus returns null
                    // when no view has focus, and in that case the call is skipped.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View focusedView = getCurrentFocus();
                    if (focusedView != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
            };
            // Registers the toggle as the drawer listener so it receives the open, close and slide
            // events it overrides above.
            drawerLayout.setDrawerListener(drawerToggle);
            drawerToggle.syncState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored employee. A false result from clearEmployee shows the
     * unsuccessful-signout toast, and an exception shows the try-later toast. The caller must
     * refresh the drawer itself.
     */
    private void signOut() {
        try {
            if(EmployeeStore.clearEmployee(HomeActivity.this)) {
                signedOut = true;
            } else {
                Toast.makeText(currentActivity, getString(R.string.error_signout_unsuccessful), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt on each call to requestRequiredPermissions; it holds the manifest names of every
     * checked permission that was not granted at that moment.
     */
    public List<String> pendingPermissions;
    /**
     * Readable labels for the not-granted permissions that had no rationale to show, a subset of
     * the pending list.
     */
    public List<String> deniedPermissions;
    /**
     * The request code onRequestPermissionsResult handles. Results under any other code fall to
     * the superclass.
     */
    private final int permissionRequestCode = 124;
    /**
     * Checks five permissions in a fixed order and requests all the pending ones in a single
     * system dialog under permissionRequestCode. For example, if only the two storage permissions
     * are missing, both go into one request; if none are missing, no dialog appears. onCreate
     * calls this only when SDK_INT is above 22.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestRequiredPermissions() {
        deniedPermissions = new ArrayList<>();
        pendingPermissions = new ArrayList<>();
        if (!checkAndCollectPermission(pendingPermissions, Manifest.permission.INTERNET))
            deniedPermissions.add("INTERNET");
        if (!checkAndCollectPermission(pendingPermissions, Manifest.permission.ACCESS_NETWORK_STATE))
            deniedPermissions.add("ACCESS NETWORK STATE");
        if (!checkAndCollectPermission(pendingPermissions, android.Manifest.permission.ACCESS_WIFI_STATE))
            deniedPermissions.add("ACCESS WIFI STATE");
        if (!checkAndCollectPermission(pendingPermissions, android.Manifest.permission.READ_EXTERNAL_STORAGE))
            deniedPermissions.add("READ EXTERNAL STORAGE");
        if (!checkAndCollectPermission(pendingPermissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            deniedPermissions.add("WRITE EXTERNAL STORAGE");

        // An empty pending list means everything is already granted, so no request is made.
        if (pendingPermissions.size() > 0) {
            if (deniedPermissions.size() > 0) {
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), permissionRequestCode);
            } else {
                requestPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]), permissionRequestCode);
            }
        }
    }

    /**
     * Only results under permissionRequestCode are checked here; any other code goes to the
     * superclass.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                try {
                    // Permissions not part of this request were already granted
                    Map<String, Integer> allPermissions = new HashMap<>();
                    allPermissions.put(Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
                    allPermissions.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                    allPermissions.put(Manifest.permission.ACCESS_WIFI_STATE, PackageManager.PERMISSION_GRANTED);
                    allPermissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    allPermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                    // Pairs each name with its result by index, since the framework passes
                    // parallel arrays of equal length.
                    for (int i = 0; i < permissions.length; i++)
                        allPermissions.put(permissions[i], grantResults[i]);

                    // All five keys were seeded above, so none of these get calls returns null
                    // before unboxing.
                    if (allPermissions.get(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                            || allPermissions.get(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                            || allPermissions.get(android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
                            || allPermissions.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || allPermissions.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //user denied some permissions
                        Toast.makeText(currentActivity, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A non-null name from EmployeeStore.getEmpName counts as signed in: Login is hidden and
     * Cancel Ticket and Signout are shown, and with a null name it is the reverse. The view is
     * looked up again each time, so this can run before or after setupNavigationDrawer.
     */
    public void updateNavigationMenu() {
        try {
            navigationView = (NavigationView) findViewById(R.id.navigation_view);
            if (navigationView != null) {
                Menu drawerMenu = navigationView.getMenu();
                if (EmployeeStore.getEmpName(HomeActivity.this) != null) {
                    drawerMenu.findItem(R.id.drawer_login).setVisible(false);
                    drawerMenu.findItem(R.id.drawer_cancel_ticket).setVisible(true);
                    drawerMenu.findItem(R.id.drawer_signout).setVisible(true);
                } else {
                    drawerMenu.findItem(R.id.drawer_login).setVisible(true);
                    drawerMenu.findItem(R.id.drawer_cancel_ticket).setVisible(false);
                    drawerMenu.findItem(R.id.drawer_signout).setVisible(false);
                }
            }
            // The greeting lives in header view 0. With a stored name it reads "<drawer_welcome>
            // <name>", and otherwise it shows the app name.
            TextView drawerUserText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.drawer_header_textview_heading);
            String userName = EmployeeStore.getEmpName(HomeActivity.this);
            if (userName != null) {
                drawerUserText.setText(getString(R.string.drawer_welcome) + " " + userName);
            } else {
                drawerUserText.setText(getString(R.string.app_name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a WebPageFragment whose "type" argument is the twitter string. It is added on top of
     * the container rather than replacing it, so the screen beneath stays. The "webPage" tag and
     * back-stack entry let onBackPressed pop it, and the last two animations play when it pops.
     */
    public void gotoTwitter(View view) {
        try {
            WebPageFragment twitterFragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString("type",currentActivity.getString(R.string.twitter));
            twitterFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, twitterFragment, "webPage").addToBackStack("webPage").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as gotoTwitter, with the facebook string as the "type" argument.
     */
    public void gotoFacebook(View view) {
        try {
            WebPageFragment facebookFragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString("type",currentActivity.getString(R.string.facebook));
            facebookFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, facebookFragment, "webPage").addToBackStack("webPage").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the store listing built from this app's own package name. If no installed activity can
     * view the URI, startActivity throws and the try-later toast is shown.
     */
    public void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends plain text made of the share_app string, a space and the listing URL; no chooser is
     * built, so the system resolves the ACTION_SEND intent directly.
     */
    public void shareApp() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app) + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Only shows a fixed toast.
     */
    public void comingSoon(View view) {
        try {
            Toast.makeText(currentActivity, "Under Construction, Coming Soon.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Starts the charter screen under request code 400. onActivityResult does not check request
     * codes, so each screen started here only causes a drawer refresh on return.
     */
    public void bookCharter(View view) {
        try {
            startActivityForResult(new Intent(this, BookCharterActivity.class), 400);
            // Called right after startActivity so the slide animation applies to this transition.
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Uses request code 200, the same code as bookHelicopterRide and openTicketCancellation.
     */
    public void bookHeliport(View view) {
        try {
            startActivityForResult(new Intent(this, BookHeliportActivity.class), 200);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Starts the flight booking screen under request code 100, with the same slide-in transition.
     */
    public void bookFlight(View view) {
        try {
            startActivityForResult(new Intent(this, BookFlightActivity.class), 100);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void bookHelicopterRide(View view) {
        try {
            startActivityForResult(new Intent(this, BookHelicopterRideActivity.class), 200);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Has an empty body, so a call changes nothing.
     */
    public void viewProfile(View view) {
    }

    /**
     * Same fragment flow as gotoTwitter, with the latest_updates string as the "type" argument.
     */
    public void viewLatestUpdates(View view) {
        try {
            WebPageFragment latestUpdatesFragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString("type",currentActivity.getString(R.string.latest_updates));
            latestUpdatesFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, latestUpdatesFragment, "webPage").addToBackStack("webPage").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Adds an AboutUsFragment tagged "aboutUs"; onBackPressed pops it through its aboutUs branch.
     */
    public void viewAboutUs(View view) {
        try {
            AboutUsFragment aboutUsFragment = new AboutUsFragment();
            Bundle args = new Bundle();
            args.putString("type", currentActivity.getString(R.string.drawer_about_us));
            aboutUsFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, aboutUsFragment, "aboutUs").addToBackStack("aboutUs").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens the FAQ page as a WebPageFragment tagged "webPage", with drawer_faq as its "type".
     */
    public void viewFAQs(View view) {
        try {
            WebPageFragment faqFragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString("type",currentActivity.getString(R.string.drawer_faq));
            faqFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, faqFragment, "webPage").addToBackStack("webPage").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The details fragment is added under the "webPage" tag, so onBackPressed pops it through the
     * webPage branch.
     */
    public void viewContactUs(View view) {
        try {
            AboutUsDetailsFragment aboutUsDetailsFragment = new AboutUsDetailsFragment();
            Bundle args = new Bundle();
            args.putString("type",currentActivity.getString(R.string.contact_us));
            aboutUsDetailsFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, aboutUsDetailsFragment, "webPage").addToBackStack("webPage").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opens a WebPageFragment with the aircraft_details string as "type"; the drawer calls it with
     * a null view.
     */
    public void viewAircraftDetails(View view) {
        try {
            WebPageFragment aircraftFragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString("type",currentActivity.getString(R.string.aircraft_details));
            aircraftFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, aircraftFragment, "webPage").addToBackStack("webPage").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Opened from the drawer item that updateNavigationMenu shows only when an employee name is
     * stored.
     */
    public void openTicketCancellation() {
        try {
            startActivityForResult(new Intent(this, TicketCancellationActivity.class), 200);
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Adds the login fragment tagged "userLogin", passing "home" under the key "bundle".
     */
    public void showLoginFragment() {
        try {
            UserLoginFragment userLoginFragment = new UserLoginFragment();
            Bundle args = new Bundle();
            args.putString("bundle", "home");
            userLoginFragment.setArguments(args);
            FragmentTransaction fragTransaction = currentActivity.getFragmentManager().beginTransaction();
            fragTransaction.setCustomAnimations(R.animator.fragment_slide_left_enter,R.animator.fragment_slide_left_exit,R.animator.fragment_slide_right_enter,R.animator.fragment_slide_right_exit);
            fragTransaction.add(R.id.coordinatorLayout, userLoginFragment, "userLogin").addToBackStack("userLogin").commit();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the drawer whatever the request or result code, so a sign-in made on a child
     * screen shows up on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            updateNavigationMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the fragment back stack is not empty, one entry is popped if a fragment with one of
     * the listed tags is present. Once the stack is empty, the first press closes an open drawer
     * and the next finishes the activity. For example, with the login fragment open and the drawer
     * closed, one press removes the fragment and a second press finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter, R.animator.fragment_slide_right_exit);
                if (getFragmentManager().findFragmentByTag("webPage") != null) {
                    getFragmentManager().popBackStack();
                } else if (getFragmentManager().findFragmentByTag("aboutUs") != null) {
                    getFragmentManager().popBackStack();
                } else if (getFragmentManager().findFragmentByTag("contactUs") != null) {
                    getFragmentManager().popBackStack();
                } else if (getFragmentManager().findFragmentByTag("userLogin") != null) {
                    getFragmentManager().popBackStack();
                }
            } else {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toggle must hear about configuration changes so its indicator keeps in step with the
     * drawer; if setup never created it, the resulting exception is caught here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            drawerToggle.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The layout must be set before any lookups. The toolbar is needed before
     * setupNavigationDrawer because the toggle uses it. SDK_INT above 22 means API 23 or later,
     * where runtime permission requests exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Stores this instance before the permission and drawer steps, which both rely on
            // currentActivity.
            currentActivity = this;
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            if (Build.VERSION.SDK_INT > 22) {
                requestRequiredPermissions();
            }
            setupNavigationDrawer();
        } catch (Exception e) {
            Toast.makeText(currentActivity, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Calls syncState again once restored state is applied, so the indicator matches whether the
     * drawer was reopened open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            drawerToggle.syncState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
