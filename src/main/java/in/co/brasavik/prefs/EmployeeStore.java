/*
 * Keeps one employee's profile in the shared preferences file "Emp_Details" and nothing in memory,
 * so each method opens that file afresh. saveEmployee writes every field and getEmployee reads
 * them all back into a new EmployeeProfile. The single-key getters read one value each, and
 * setUserName, saveGuestEmail and updateContactDetails rewrite a subset of keys. clearEmployee
 * removes every key and also deletes the local image file whose path is stored there. A value
 * written by one method is visible to all the others once its commit has run.
 */
package in.co.brasavik.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import in.co.brasavik.model.EmployeeProfile;
import in.co.brasavik.utils.FileUtils;

/**
 * All employee fields live in the private "Emp_Details" preferences file (mode 0) and are carried
 * by EmployeeProfile setters chosen per key, e.g. "Emp_Id" in empId. saveEmployee, getEmployee
 * and updateContactDetails must keep the same key-to-field pairing.
 */
public class EmployeeStore
{
    public EmployeeStore()
    {
    }

    public static boolean clearEmployee(Activity ac)
    {
        // The result is commit's own result, so false means either the removals did not persist or
        // an exception was caught and printed.
        boolean flag;
        flag = false;
        try
        {
            android.content.SharedPreferences sharedpreferences = ac.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.remove("Emp_Id");
            editor.remove("Emp_Name");
            editor.remove("Agent_Type");
            editor.remove("User_Name");
            editor.remove("Office_Name");
            editor.remove("Office_Type");
            editor.remove("Agent_Id");
            editor.remove("Office_Type_Id");
            editor.remove("Office_Id");
            editor.remove("Active_YN");
            editor.remove("Emp_Active_YN");
            editor.remove("Credit_Facility");
            editor.remove("CreationDate");
            editor.remove("City");
            editor.remove("City_Id");
            editor.remove("Sector_Id");
            editor.remove("Contact_No");
            editor.remove("Email_Id");
            editor.remove("Emp_Address");
            editor.remove("Designation_Id");
            editor.remove("UidNo");
            editor.remove("EmContactNo");
            editor.remove("Employee_Image");
            // Remove the locally stored image before its path is dropped
            FileUtils.deleteFile(ac, getEmployeeImageBitmapLocal(ac));
            editor.remove("Employee_Image_Bitmap_Local");
            // Edits made through the editor stay invisible to reads until this commit, which is
            // why the image path read just above is still the stored one; all removals land
            // together here.
            flag = editor.commit();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return flag;
    }

    public static EmployeeProfile getEmployee(Activity activity)
    {
        // A missing string key comes back as "" and a missing flag as false, so after
        // clearEmployee this returns an empty profile, not null; null is returned only when
        // reading throws.
        EmployeeProfile profile;
        try
        {
            SharedPreferences sharedpreferences = activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE);
            profile = new EmployeeProfile();
            profile.setEmpId(sharedpreferences.getString("Emp_Id", ""));
            profile.setName(sharedpreferences.getString("Emp_Name", ""));
            profile.setAgentType(sharedpreferences.getString("Agent_Type", ""));
            profile.setUserName(sharedpreferences.getString("User_Name", ""));
            profile.setOfficeName(sharedpreferences.getString("Office_Name", ""));
            profile.setOfficeType(sharedpreferences.getString("Office_Type", ""));
            profile.setAgentId(sharedpreferences.getString("Agent_Id", ""));
            profile.setOfficeTypeId(sharedpreferences.getString("Office_Type_Id", ""));
            profile.setOfficeId(sharedpreferences.getString("Office_Id", ""));
            profile.setActive(sharedpreferences.getBoolean("Active_YN", false));
            profile.setEmployeeActive(sharedpreferences.getBoolean("Emp_Active_YN", false));
            profile.setCreditFacility(sharedpreferences.getBoolean("Credit_Facility", false));
            profile.setCreationDate(sharedpreferences.getString("CreationDate", ""));
            profile.setEmployeeImage(sharedpreferences.getString("Employee_Image", ""));
            profile.setCity(sharedpreferences.getString("City", ""));
            profile.setCityId(sharedpreferences.getString("City_Id", ""));
            profile.setSectorId(sharedpreferences.getString("Sector_Id", ""));
            profile.setEmployeeImageBitmapLocal(sharedpreferences.getString("Employee_Image_Bitmap_Local", ""));
            profile.setMobile(sharedpreferences.getString("Contact_No", ""));
            profile.setEmail(sharedpreferences.getString("Email_Id", ""));
            profile.setAddress(sharedpreferences.getString("Emp_Address", ""));
            profile.setDesignationId(sharedpreferences.getString("Designation_Id", ""));
            profile.setUidNo(sharedpreferences.getString("UidNo", ""));
            profile.setEmergencyMobile(sharedpreferences.getString("EmContactNo", ""));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            profile = null;
        }
        return profile;
    }

    /**
     * Unlike getEmployee, the single-key getters return null when the key is absent, for example
     * right after clearEmployee.
     */
    public static String getEmpId(Activity activity)
    {
        return activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE).getString("Emp_Id", null);
    }

    /**
     * clearEmployee calls this before removing the key, to find the file to delete; it returns
     * null when no local image path was saved.
     */
    public static String getEmployeeImageBitmapLocal(Activity ac)
    {
        return ac.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE).getString("Employee_Image_Bitmap_Local", null);
    }

    public static String getEmpName(Activity activity)
    {
        return activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE).getString("Emp_Name", null);
    }

    public static String getOfficeTypeId(Activity activity)
    {
        return activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE).getString("Office_Type_Id", null);
    }

    public static String getUserName(Activity activity)
    {
        return activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE).getString("User_Name", null);
    }

    public static String getEmailId(Activity activity)
    {
        return activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE).getString("Email_Id", null);
    }

    public static String getMobileNo(Activity activity)
    {
        return activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE).getString("Contact_No", null);
    }

    public static boolean saveEmployee(Activity activity, EmployeeProfile profile)
    {
        // The result shows only whether an exception escaped the outer block, since commit's
        // return value is not read.
        boolean flag;
        flag = false;
        try
        {
            SharedPreferences sharedpreferences = activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("Emp_Id", profile.getEmpId());
            editor.putString("Emp_Name", profile.getName());
            editor.putString("Agent_Type", profile.getAgentType());
            editor.putString("User_Name", profile.getUserName());
            editor.putString("Office_Name", profile.getOfficeName());
            editor.putString("Office_Type", profile.getOfficeType());
            editor.putString("Agent_Id", profile.getAgentId());
            editor.putString("Office_Type_Id", profile.getOfficeTypeId());
            editor.putString("Office_Id", profile.getOfficeId());
            // The three flags are stored as booleans, so they must be read with getBoolean, as
            // getEmployee does; SharedPreferences throws ClassCastException when a key is read
            // with a different type.
            editor.putBoolean("Active_YN", profile.isActive());
            editor.putBoolean("Emp_Active_YN", profile.isEmployeeActive());
            editor.putBoolean("Credit_Facility", profile.hasCreditFacility());
            editor.putString("CreationDate", profile.getCreationDate());
            editor.putString("Employee_Image", profile.getEmployeeImage());
            editor.putString("City", profile.getCity());
            editor.putString("City_Id", profile.getCityId());
            editor.putString("Sector_Id", profile.getSectorId());
            editor.putString("Designation_Id", profile.getDesignationId());
            // The contact fields sit in an inner try, so a failure among them is printed and the
            // keys already put are still committed below.
            try
            {
                editor.putString("Contact_No", (new StringBuilder()).append("").append(profile.getMobile()).toString());
                editor.putString("Email_Id", (new StringBuilder()).append("").append(profile.getEmail()).toString());
                editor.putString("UidNo", (new StringBuilder()).append("").append(profile.getUidNo()).toString());
                editor.putString("EmContactNo", (new StringBuilder()).append("").append(profile.getEmergencyMobile()).toString());
                editor.putString("Emp_Address", (new StringBuilder()).append("").append(profile.getAddress()).toString());
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            editor.commit();
            flag = true;
        }
        catch (Exception exception1)
        {
            exception1.printStackTrace();
        }
        return flag;
    }

    public static void setUserName(Activity activity, String userName)
    {
        // Only User_Name is rewritten; every other stored field keeps its value.
        SharedPreferences sharedpreferences = activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("User_Name", userName);
        editor.commit();
    }

    /**
     * Stores a guest's e-mail under "Email_Id". Commit's result is not checked.
     */
    public static void saveGuestEmail(Activity activity, String email)
    {
        SharedPreferences sharedpreferences = activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Email_Id", email);
        editor.commit();
    }

    /**
     * Rewrites only the id, name and contact keys and leaves the rest as saved. A null profile
     * returns false without touching storage.
     */
    public static boolean updateContactDetails(Activity activity, EmployeeProfile profile)
    {
        boolean flag;
        flag = false;
        if (profile != null)
            try
            {
                SharedPreferences sharedpreferences = activity.getSharedPreferences("Emp_Details", Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
                // Passing null to putString removes that key, so a profile with no id here clears
                // Emp_Id, and getEmpId then returns null.
                editor.putString("Emp_Id", profile.getEmpId());
                editor.putString("Emp_Name", profile.getName());
                editor.putString("Contact_No", profile.getMobile());
                editor.putString("Email_Id", profile.getEmail());
                editor.putString("Emp_Address", profile.getAddress());
                // As in saveEmployee, the returned true means no exception was thrown, not that
                // commit succeeded.
                editor.commit();
                flag = true;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        return flag;
    }
}
