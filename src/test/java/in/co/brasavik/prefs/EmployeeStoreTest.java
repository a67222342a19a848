/*
 * Checks, with a Robolectric-built Activity as the context, that a signed-in employee's id and
 * name can be read back from EmployeeStore and an edited profile saves. It then checks that
 * clearing leaves the id and name null and the profile's text fields empty.
 */
package in.co.brasavik.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.co.brasavik.TestSupport;
import in.co.brasavik.model.EmployeeProfile;

@RunWith(RobolectricTestRunner.class)
public class EmployeeStoreTest {

    @Test
    public void savesALoginReadsItBackAndClearsIt() throws Exception {
        TestSupport.standIns();
        // A plain Activity taken through create() gives the store a Context to read and write
        // through.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TestSupport.signIn(activity);
        assertEquals("1", EmployeeStore.getEmpId(activity));
        assertEquals("Test User", EmployeeStore.getEmpName(activity));
        EmployeeProfile profile = EmployeeStore.getEmployee(activity);
        profile.setUidNo("123456789012");
        profile.setEmergencyMobile("9123456780");
        assertTrue(EmployeeStore.saveEmployee(activity, profile));

        assertTrue(EmployeeStore.clearEmployee(activity));
        assertNull(EmployeeStore.getEmpId(activity));
        assertNull(EmployeeStore.getEmpName(activity));
        // After clearing, getEmployee still returns a profile object, and its unset fields come
        // back as empty strings, not null.
        EmployeeProfile cleared = EmployeeStore.getEmployee(activity);
        assertEquals("", cleared.getUidNo());
        assertEquals("", cleared.getEmergencyMobile());
    }
}
