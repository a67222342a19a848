/*
 * Exercises the app's own screens under Robolectric: the splash hand-over to HomeActivity, the
 * home screen's permission request, drawer, back handling and login-dependent menu, and the
 * fragments that open over home. Actions go through the static helpers at the end, which find
 * buttons by label, then idle the main looper and run pending fragment transactions so results can
 * be checked at once. Pages are found by fragment tag, webPage for content pages and aboutUs for
 * the section list. Each test closes what it opened and checks the back stack is empty.
 */
package in.co.brasavik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import in.co.brasavik.fragments.AboutUsDetailsFragment;
import in.co.brasavik.fragments.AboutUsFragment;
import in.co.brasavik.fragments.TncFragment;
import in.co.brasavik.fragments.WebPageFragment;
import in.co.brasavik.pawanhans.HomeActivity;
import in.co.brasavik.pawanhans.MainActivity;
import in.co.brasavik.pawanhans.R;

/**
 * The start, the home screen's drawer and the operator's pages, from the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.standIns();
    }

    @Test
    public void splashOpensHomeWhichAsksForPermissionsAndBackUnwinds() {
        // a splash left within its delay opens nothing
        org.robolectric.android.controller.ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // This splash is destroyed before its delay ends, and idling past that delay must still
        // start nothing.
        left.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After 1000 ms nothing has started; by 1200 ms HomeActivity has, so the delay falls
        // between the two, and the splash finishes itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the intent the splash started and asks for its permissions during
        // setup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        // A result with any permission denied brings one toast, even when others were granted.
        home.onRequestPermissionsResult(124, new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());

        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // Opened without animation so it is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes the drawer instead of finishing the activity.
        home.onBackPressed();
        for (int frame = 0; frame < 50; frame++) { // the drawer slides shut as frames are drawn
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each call moves the drawer by the time just idled; fifty 20 ms steps give it a full
            // second to settle shut.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        // A page opened from home is one back-stack entry: the first back pops it, the second
        // finishes home.
        click(home, home.getString(R.string.drawer_faq));
        assertNotNull(home.getFragmentManager().findFragmentByTag("webPage"));
        home.onBackPressed();
        idle(home);
        assertNull(home.getFragmentManager().findFragmentByTag("webPage"));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerFollowsTheLoginState() throws Exception {
        HomeActivity home = home();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // Signed out, only login shows, and the header carries the app name.
        assertTrue(menu.findItem(R.id.drawer_login).isVisible());
        assertFalse(menu.findItem(R.id.drawer_cancel_ticket).isVisible());
        assertFalse(menu.findItem(R.id.drawer_signout).isVisible());
        assertEquals(home.getString(R.string.app_name), headerText(home));

        // Signed in elsewhere (e.g. on a booking screen): the drawer catches up when that screen returns.
        TestSupport.signIn(home);
        click(home, "Book a Flight");
        // Any result from the booking screen, even RESULT_CANCELED, makes home refresh its drawer.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(menu.findItem(R.id.drawer_login).isVisible());
        assertTrue(menu.findItem(R.id.drawer_cancel_ticket).isVisible());
        assertTrue(menu.findItem(R.id.drawer_signout).isVisible());
        assertEquals("Welcome, Test User", headerText(home));
    }

    @Test
    public void eachPageOpensOverHomeWithItsHeadingAndCloses() {
        HomeActivity home = home();
        // Each label is both the button to click and the heading the page must show; the second
        // entry is the URL it must load.
        String[][] pages = {
                {home.getString(R.string.aircraft_details), "https://booking.airline.example/Modules/Info/Frm_AircraftInfomation.aspx"},
                {home.getString(R.string.drawer_faq), "https://booking.airline.example/Modules/Info/Frm_FAQ.aspx"},
                {home.getString(R.string.latest_updates), "https://booking.airline.example/Modules/Info/Frm_NewsArchiveContents.aspx"},
                {home.getString(R.string.twitter), "https://twitter.com/ExampleAirline"},
                {home.getString(R.string.facebook), "https://www.facebook.com/Example-Airline"}};
        for (String[] page : pages) {
            click(home, page[0]);
            Fragment shown = home.getFragmentManager().findFragmentByTag("webPage");
            assertTrue(shown instanceof WebPageFragment);
            assertEquals(page[0], text(shown.getView(), R.id.fragment_textview_heading));
            // The page must have been loaded by URL, not from data.
            assertEquals(page[1], shadowOf((WebView) shown.getView().findViewById(R.id.fragment_webview_content)).getLastLoadedUrl());
            closePage(home, shown);
        }

        // Contact us opens another fragment type under the same tag. It loads text as data, and
        // its heading is the app name with the label as section heading.
        click(home, home.getString(R.string.contact_us));
        Fragment contact = home.getFragmentManager().findFragmentByTag("webPage");
        assertTrue(contact instanceof AboutUsDetailsFragment);
        assertEquals(home.getString(R.string.app_name), text(contact.getView(), R.id.fragment_textview_heading));
        assertEquals(home.getString(R.string.contact_us), text(contact.getView(), R.id.fragment_textview_section_heading));
        assertTrue(shadowOf((WebView) contact.getView().findViewById(R.id.fragment_webview_content))
                .getLastLoadDataWithBaseURL().data.contains(home.getString(R.string.contact_to_text)));
        closePage(home, contact);
    }

    @Test
    public void aboutUsListsTheSectionsAndOpensEach() {
        HomeActivity home = home();
        click(home, home.getString(R.string.about_us));
        Fragment about = home.getFragmentManager().findFragmentByTag("aboutUs");
        assertTrue(about instanceof AboutUsFragment);
        assertEquals(home.getString(R.string.drawer_about_us), text(about.getView(), R.id.fragment_textview_heading));

        // Each pair is a section title and a text its page must contain.
        int[][] sections = {{R.string.about_us, R.string.about_text}, {R.string.phl_profile, R.string.phl_profile_text},
                {R.string.vision_mission, R.string.vision_mission_text}, {R.string.comm_to_quality, R.string.comm_to_quality_text}};
        for (int[] section : sections) {
            // The search is limited to the about-us view, since the about_us title is also a
            // button label on home.
            findByText(about.getView(), home.getString(section[0])).performClick();
            idle(home);
            Fragment details = home.getFragmentManager().findFragmentByTag("webPage");
            assertTrue(details instanceof AboutUsDetailsFragment);
            assertEquals(home.getString(section[0]), text(details.getView(), R.id.fragment_textview_section_heading));
            assertTrue(shadowOf((WebView) details.getView().findViewById(R.id.fragment_webview_content))
                    .getLastLoadDataWithBaseURL().data.contains(home.getString(section[1])));
            details.getView().findViewById(R.id.fragment_imageview_close).performClick();
            idle(home);
            // Closing the details page pops only its own entry and leaves the about-us list in
            // place.
            assertNull(home.getFragmentManager().findFragmentByTag("webPage"));
            assertNotNull(home.getFragmentManager().findFragmentByTag("aboutUs"));
        }
        closePage(home, about);
    }

    @Test
    public void termsSheetShowsTheTermsTextAsGiven() {
        HomeActivity home = home();
        // The terms mix HTML entities with characters such as %, # and <, so the check shows they
        // reach the WebView unchanged.
        String terms = "<p>Infants (&lt;2 years) fly free. 100% refund up to 24 hours before, see clause #4.</p>";
        Bundle args = new Bundle();
        args.putString("tncText", terms);
        TncFragment sheet = new TncFragment();
        sheet.setArguments(args);
        // Added with a back-stack entry, as a page opened from home would be, so closePage can
        // check that it is popped.
        home.getFragmentManager().beginTransaction().add(R.id.coordinatorLayout, sheet, "tncText").addToBackStack("tncText").commit();
        idle(home);
        assertTrue(shadowOf((WebView) sheet.getView().findViewById(R.id.fragment_webview_content))
                .getLastLoadDataWithBaseURL().data.contains(terms));
        closePage(home, sheet);
    }

    @Test
    public void rateUsAndShareSendTheirIntents() {
        HomeActivity home = home();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // The store link is built from this app's package name.
        String store = "https://play.google.com/store/apps/details?id=" + home.getPackageName();

        // Menu actions are run by id without opening the drawer; each one starts an intent read
        // back at once.
        menu.performIdentifierAction(R.id.drawer_rate_us, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        menu.performIdentifierAction(R.id.drawer_share, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share text is the share_app string, one space, then the store link.
        assertEquals(home.getString(R.string.share_app) + " " + store, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static HomeActivity home() {
        // A fresh HomeActivity with no intent, fully set up.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void closePage(Activity home, Fragment page) {
        // Closing must remove the fragment and leave the back stack empty, so each page is
        // expected to add exactly one entry.
        page.getView().findViewById(R.id.fragment_imageview_close).performClick();
        idle(home);
        assertFalse(page.isAdded());
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
    }

    /** Clicks the home screen's button with this text. */
    static void click(Activity home, String label) {
        // Only views under coordinatorLayout are searched, so drawer items with the same text
        // never match; if the label is not found, findByText gives null and performClick throws.
        findByText(home.findViewById(R.id.coordinatorLayout), label).performClick();
        idle(home);
    }

    static void idle(Activity activity) {
        // The looper runs first so that posted work such as a commit is queued before the pending
        // fragment transactions are run.
        shadowOf(getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
    }

    static View findByText(View view, String label) {
        // Searches depth-first in child order and returns the first TextView, or subclass, whose
        // text equals label character for character; returns null when none does.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String text(View root, int id) {
        // Looks only under root, not the whole activity, so fragments can be read apart from home.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String headerText(HomeActivity home) {
        // The drawer header is header view 0; its heading shows the app name when signed out and a
        // welcome with the user's name when signed in.
        return text(((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0), R.id.drawer_header_textview_heading);
    }
}
