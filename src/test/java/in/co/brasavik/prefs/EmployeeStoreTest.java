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

@RunWith(RobolectricTestRunner.class)
public class EmployeeStoreTest {

    @Test
    public void savesALoginReadsItBackAndClearsIt() throws Exception {
        TestSupport.standIns();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TestSupport.signIn(activity);
        assertEquals("1", EmployeeStore.getEmpId(activity));
        assertEquals("Test User", EmployeeStore.getEmpName(activity));

        assertTrue(EmployeeStore.clearEmployee(activity));
        assertNull(EmployeeStore.getEmpId(activity));
        assertNull(EmployeeStore.getEmpName(activity));
    }
}
