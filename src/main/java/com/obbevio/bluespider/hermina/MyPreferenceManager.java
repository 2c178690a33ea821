/*
 * Persists the app's session and settings in one private SharedPreferences file named hermina,
 * opened once in the constructor. Every write goes through the single shared editor and is
 * followed by commit, so each setter has saved its change before it returns. Getters read straight
 * from the preferences and mostly return null when a key is absent. Counters for launches, badges
 * and pages are kept as decimal strings and advanced by reading, parsing, adding one and writing
 * back. Account details are packed into one JSON array, user details get one key per field, and
 * clear wipes the whole file.
 */
package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferenceManager
{
    private String TAG = MyPreferenceManager.class.getSimpleName();

    // Shared pref file name
    private static final String PREF_NAME = "hermina";

    

    /**
     * Opened in the constructor and read by every getter. It is package-private, so other classes
     * in this package can read it directly without going through these accessors.
     */
    SharedPreferences preferences;

    // Shared Preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context _context;

    // Shared pref mode
    private int PRIVATE_MODE = 0;

    
    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    /**
     * The key strings below are what is actually saved on the device. Changing a string leaves
     * values stored under the old string unreachable, even though the constant name stays the
     * same.
     */
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";
    /**
     * Holds the messaging token written by addfcm and setFcmToken; getfcm returns an empty string
     * rather than null when it is absent.
     */
    private static final String KEY_FCM = "fcm";
    private static final String KEY_MOBILE_NUMBER = "mobile_number";
    /**
     * This key and the user keys below it through userlevel are written together by storeUser and
     * read together by getUser.
     */
    private static final String KEY_USER_NAME = "name";
    private static final String KEY_USER_ABOUT = "about";
    private static final String KEY_USER_MEDICAL_EDUCATION = "medical_education";
    private static final String KEY_USER_FELLOWSHIP = "fellowship";
    private static final String KEY_USER_ORGANIZATION = "organization";
    private static final String KEY_USER_ALERT = "alert";
    private static final String KEY_USER_PAYMENT = "payment";
    private static final String KEY_USER_LOGIN_BY = "login_by";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_USER_MRID = "mrid";
    private static final String KEY_USER_PHONE = "phone";
    private static final String KEY_USER_DOB = "dob";
    private static final String KEY_USER_USERLEVEL = "userlevel";
    /**
     * The pref, where, patient and vr slots are each stored and returned exactly as given, with
     * one add/get pair per key.
     */
    private static final String KEY_PREF1 = "pref1";
    private static final String KEY_PREF2 = "pref2";
    private static final String KEY_PREF3 = "pref3";
    private static final String KEY_PREF4 = "pref4";
    private static final String KEY_WHERE1 = "where1";
    private static final String KEY_WHERE2 = "where2";
    private static final String KEY_WHERE3 = "where3";
    private static final String KEY_WHERE4 = "where4";
    private static final String KEY_WHERE5 = "where5";
    private static final String KEY_WHERE6 = "where6";
    private static final String KEY_WHERE7 = "where7";
    private static final String KEY_WHERE8 = "where8";
    private static final String KEY_WHERE9 = "where9";
    private static final String KEY_WHERE10 = "where10";
    private static final String KEY_WHERE11 = "where11";
    private static final String KEY_PATIENT_NAME = "patient_name";
    private static final String KEY_PATIENT_MRID = "patient_mrid";
    private static final String KEY_PATIENT_PAYMENT = "patient_payment";
    /**
     * The constant and method names say VC, but the stored strings say vr_, so existing data lives
     * under the vr_ strings.
     */
    private static final String KEY_VC_NAME = "vr_name";
    private static final String KEY_VC_MR_ID = "vr_mr_id";
    /**
     * All notifications are held as one string, with entries joined by the literal {||}.
     */
    private static final String KEY_NOTIFICATIONS = "notifications";
    /**
     * The badge count is stored as a decimal string, not an int.
     */
    private static final String KEY_BADGE_NOTIFICATIONS = "badge_notifications";
    private static final String KEY_USER_PHOTO = "photo";
    /** The photo of the doctor last picked (addPhoto/getPhoto), apart from the user's own photo. */
    private static final String KEY_PHOTO = "doctor_photo";
    /**
     * Page counters are decimal strings, advanced by addPage/addPage2 and removed by
     * clearPage/clearPage2.
     */
    private static final String KEY_PAGE = "page";
    private static final String KEY_PAGE2 = "page2";
    /**
     * These keys are only read in this class, through getters that supply defaults of 6 and 11.
     */
    private static final String KEY_COUNTPAGE = "countpage";
    private static final String KEY_COUNTPAGE2 = "countpage2";
    private static final String KEY_METHOD = "method";
    private static final String KEY_METHOD2 = "method2";
    /**
     * The launch count is stored as a decimal string and advanced by addTimeLaunch.
     */
    private static final String KEY_TIME_LAUNCH = "TimeLaunch";
    /**
     * Holds the text of a JSON array, not separate keys.
     */
    private static final String KEY_ACCOUNT_INFO = "account_info";

    
    /**
     * The context must be non-null, or the getSharedPreferences call throws NullPointerException.
     */
    public MyPreferenceManager(Context context)
    {
        this._context = context;

        // PRIVATE_MODE is 0, which is Context.MODE_PRIVATE, so the file is private to this app.
        preferences = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // This single editor is reused by every setter. Changes queued by one method are written
        // by that method's own commit.
        editor = preferences.edit();
        editor.apply();

    }

    /**
     * Record the first time launch event.
     */
    private void setFirstTimeLaunch(boolean isFirstTime) {
        // Committed on its own, before addTimeLaunch writes the new count.
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Null until addTimeLaunch has run once since install or since the last clear.
     */
    private String getTimeLaunch() {
        return preferences.getString(KEY_TIME_LAUNCH, null);
    }

    /**
     * Counts app launches; on the third launch the first-time flag is cleared.
     */
    final void addTimeLaunch() {
        // Absent becomes "1", and "2" becomes "3", which also clears the first-time flag. "3"
        // becomes "4" and leaves the flag alone, so only the exact step to 3 resets it. A stored
        // value that is not a decimal integer makes parseInt throw NumberFormatException, and
        // nothing is written.
        String currentTimeLaunch = getTimeLaunch();
        String newTimeLaunch;
        if (currentTimeLaunch != null) {
            newTimeLaunch = String.valueOf(Integer.parseInt(currentTimeLaunch) + 1);
        } else {
            newTimeLaunch = "1";
        }

        if (newTimeLaunch.equals("3")) {
            setFirstTimeLaunch(false);
        }
        // The count goes in a second commit, after the flag commit.
        editor.putString(KEY_TIME_LAUNCH, newTimeLaunch);
        editor.commit();
    }
    /**
     * Updates number of badge count in notification badge.
     */
    public void addBadge_Notification() {
        // Uses the same read, parse and increment cycle as the launch counter: absent becomes "1",
        // and "5" becomes "6". At "2147483647" the int addition wraps to "-2147483648".
        String currentBadge_Notifications = getBadge_Notifications();
        String newBadge_Notifications;
        if (currentBadge_Notifications != null) {
            newBadge_Notifications = String.valueOf(Integer.parseInt(currentBadge_Notifications) + 1);
        } else {
            newBadge_Notifications = "1";
        }
        editor.putString(KEY_BADGE_NOTIFICATIONS, newBadge_Notifications);
        editor.commit();
    }
    /**
     * Clears number of badge count in notification badge.
     */
    public void clearBadge_Notification() {
        // In SharedPreferences, putting null removes the key. getBadge_Notifications then returns
        // null, and the next addBadge_Notification restarts at "1".
        editor.putString(KEY_BADGE_NOTIFICATIONS, null);
        editor.commit();
    }

    /**
     * Overwrites the previous value; method and method2 are independent keys.
     */
    public void addMethod(String method) {
        editor.putString(KEY_METHOD, method);
        editor.commit();
    }

    public void addMethod2(String method) {
        editor.putString(KEY_METHOD2, method);
        editor.commit();
    }

    /**
     * Counts up from "1" on the first call or after clearPage. A non-numeric stored value makes
     * parseInt throw.
     */
    public void addPage() {
        String currentPage = getPage();
        String newPage;
        if (currentPage != null) {
            newPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        } else {
            newPage = "1";
        }
        editor.putString(KEY_PAGE, newPage);
        editor.commit();
    }

    public void clearPage() {
        // Removes the key, so getPage returns null and the next addPage writes "1".
        editor.putString(KEY_PAGE, null);
        editor.commit();
    }

    /**
     * Counts independently of addPage, using the same null-means-start-at-1 rule.
     */
    public void addPage2() {
        String currentPage2 = getPage2();
        String newPage2;
        if (currentPage2 != null) {
            newPage2 = String.valueOf(Integer.parseInt(currentPage2) + 1);
        } else {
            newPage2 = "1";
        }
        editor.putString(KEY_PAGE2, newPage2);
        editor.commit();
    }

    public void clearPage2() {
        editor.putString(KEY_PAGE2, null);
        editor.commit();
    }

    /**
     * Adds the given string to the list of notifications.
     */
    public void addNotification(String notification) {
        // get old notifications
        String oldNotifications = getNotifications();
        String newNotifications;
        if (oldNotifications != null) {
            // The first entry has no delimiter before it, so adding "a" then "b" stores "a{||}b".
            // A message that itself contains {||} is read back as several entries by code that
            // splits on that marker.
            newNotifications = oldNotifications + "{||}" + notification;
        } else {
            newNotifications = notification;
        }
        editor.putString(KEY_NOTIFICATIONS, newNotifications);
        editor.commit();
    }

    /**
     * Clears all notifications.
     */
    public void clearNotification() {
        // Removing the key means the next addNotification starts a fresh list with no leading
        // delimiter.
        editor.putString(KEY_NOTIFICATIONS, null);
        editor.commit();
    }

    /**
     * Stored under mobile_number, which is a separate key from the phone value written by
     * storeUser.
     */
    public void setMobileNumber(String phone) {
        editor.putString(KEY_MOBILE_NUMBER, phone);
        editor.commit();
    }

    public void addPhoto(String photo) {
        editor.putString(KEY_PHOTO, photo);
        editor.commit();
    }

    public String getPhoto() {
        return preferences.getString(KEY_PHOTO, null);
    }

    /**
     * Writes the token directly; passing null removes the key, and getfcm then returns an empty
     * string.
     */
    public void addfcm(String fcm) {
        editor.putString(KEY_FCM, fcm);
        editor.commit();
    }

    /**
     * Same effect as addfcm; both write the fcm key.
     */
    public void setFcmToken(String fcm) {
        addfcm(fcm);
    }

    /**
     * Stored as a boolean, unlike most values here, which are strings.
     */
    public void setWaitingForOtp(boolean isWaiting) {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.commit();
    }

    /**
     * Stores the account details as one JSON array, in the order of the AccountInfo constructor.
     */
    public void setAccountInfo(AccountInfo info) {
        // Fourteen values go into fixed positions 0 to 13, and getAccountInfo reads them back by
        // the same positions. This list, the read in getAccountInfo and the AccountInfo
        // constructor must change together. info must be non-null.
        org.json.JSONArray fields = new org.json.JSONArray(java.util.Arrays.asList(info.getEmail(), info.getPhone(),
                info.getFirstName(), info.getLastName(), info.getIdCard(), info.getAddress(), info.getZone(),
                info.getDob(), info.getGender(), info.getBank(), info.getBankAccount(), info.getRoadId(),
                info.getRoadName(), info.getDistrict()));
        // Replaces any earlier array as a whole; no fields are merged.
        editor.putString(KEY_ACCOUNT_INFO, fields.toString());
        editor.commit();
    }

    /**
     * Returns the stored account details, blank where nothing was stored.
     */
    public AccountInfo getAccountInfo() {
        // The array size matches the fourteen positions written by setAccountInfo.
        String[] f = new String[14];
        try {
            // When nothing is stored, the default "[]" parses to an empty array, so every field
            // falls back to "". A stored array of, say, 10 entries leaves f[10] to f[13] as "".
            org.json.JSONArray fields = new org.json.JSONArray(preferences.getString(KEY_ACCOUNT_INFO, "[]"));
            for (int i = 0; i < f.length; i++) {
                f[i] = fields.optString(i, "");
            }
        } catch (org.json.JSONException e) {
            // Text that is not a JSON array blanks every field, including any the loop had already
            // filled, instead of throwing.
            java.util.Arrays.fill(f, "");
        }
        return new AccountInfo(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13]);
    }

    /**
     * Like every plain setter here, passing null removes the key, so the matching getter returns
     * null again.
     */
    public void addPref1(String pref1) {
        editor.putString(KEY_PREF1, pref1);
        editor.commit();
    }

    public void addPref2(String pref2) {
        editor.putString(KEY_PREF2, pref2);
        editor.commit();
    }

    public void addPref3(String pref3) {
        editor.putString(KEY_PREF3, pref3);
        editor.commit();
    }

    public void addPref4(String pref4) {
        editor.putString(KEY_PREF4, pref4);
        editor.commit();
    }

    /**
     * Eleven independent where slots, each overwritten in full by its own setter.
     */
    public void addWhere1(String where1) {
        editor.putString(KEY_WHERE1, where1);
        editor.commit();
    }

    public void addWhere2(String where2) {
        editor.putString(KEY_WHERE2, where2);
        editor.commit();
    }

    public void addWhere3(String where3) {
        editor.putString(KEY_WHERE3, where3);
        editor.commit();
    }

    public void addWhere4(String where4) {
        editor.putString(KEY_WHERE4, where4);
        editor.commit();
    }

    public void addWhere5(String where5) {
        editor.putString(KEY_WHERE5, where5);
        editor.commit();
    }

    public void addWhere6(String where6) {
        editor.putString(KEY_WHERE6, where6);
        editor.commit();
    }

    public void addWhere7(String where7) {
        editor.putString(KEY_WHERE7, where7);
        editor.commit();
    }

    public void addWhere8(String where8) {
        editor.putString(KEY_WHERE8, where8);
        editor.commit();
    }

    public void addWhere9(String where9) {
        editor.putString(KEY_WHERE9, where9);
        editor.commit();
    }

    public void addWhere10(String where10) {
        editor.putString(KEY_WHERE10, where10);
        editor.commit();
    }

    public void addWhere11(String where11) {
        editor.putString(KEY_WHERE11, where11);
        editor.commit();
    }

    /**
     * The patient name, MR id and payment are separate keys; setting one leaves the others as they
     * were.
     */
    public void addpatient_name(String patient_name) {
        editor.putString(KEY_PATIENT_NAME, patient_name);
        editor.commit();
    }

    public void addpatient_mrid(String patient_mrid) {
        editor.putString(KEY_PATIENT_MRID, patient_mrid);
        editor.commit();
    }

    public void addpatient_payment(String patient_payment) {
        editor.putString(KEY_PATIENT_PAYMENT, patient_payment);
        editor.commit();
    }

    public void addVC_name(String vr_name) {
        editor.putString(KEY_VC_NAME, vr_name);
        editor.commit();
    }

    public void addVC_mr_id(String vc_mr_id) {
        editor.putString(KEY_VC_MR_ID, vc_mr_id);
        editor.commit();
    }

    /**
     * Gets the stored notifications as one delimited string.
     */
    public String getNotifications() {
        return preferences.getString(KEY_NOTIFICATIONS, null);
    }

    /**
     * Retrieves the number of badge count in notification badge.
     */
    public String getBadge_Notifications() {
        // Null before the first addBadge_Notification and after clearBadge_Notification.
        return preferences.getString(KEY_BADGE_NOTIFICATIONS, null);
    }

    public String getMethod() {
        return preferences.getString(KEY_METHOD, null);
    }

    public String getMethod2() {
        return preferences.getString(KEY_METHOD2, null);
    }

    public String getPage() {
        return preferences.getString(KEY_PAGE, null);
    }

    public String getPage2() {
        return preferences.getString(KEY_PAGE2, null);
    }

    /**
     * Returns "6" whenever nothing is stored under countpage, including after clear.
     */
    public String getCountPage() {
        return preferences.getString(KEY_COUNTPAGE, "6");
    }

    /**
     * Returns "11" whenever nothing is stored under countpage2.
     */
    public String getCountPage2() {
        return preferences.getString(KEY_COUNTPAGE2, "11");
    }

    public String getMobileNumber() {
        return preferences.getString(KEY_MOBILE_NUMBER, null);
    }

    public String getPref1() {
        return preferences.getString(KEY_PREF1, null);
    }

    public String getPref2() {
        return preferences.getString(KEY_PREF2, null);
    }

    public String getPref3() {
        return preferences.getString(KEY_PREF3, null);
    }

    public String getPref4() {
        return preferences.getString(KEY_PREF4, null);
    }

    public String getWhere1() {
        return preferences.getString(KEY_WHERE1, null);
    }

    public String getWhere2() {
        return preferences.getString(KEY_WHERE2, null);
    }

    public String getWhere3() {
        return preferences.getString(KEY_WHERE3, null);
    }

    public String getWhere4() {
        return preferences.getString(KEY_WHERE4, null);
    }

    public String getWhere5() {
        return preferences.getString(KEY_WHERE5, null);
    }

    public String getWhere6() {
        return preferences.getString(KEY_WHERE6, null);
    }

    public String getWhere7() {
        return preferences.getString(KEY_WHERE7, null);
    }

    public String getWhere8() {
        return preferences.getString(KEY_WHERE8, null);
    }

    public String getWhere9() {
        return preferences.getString(KEY_WHERE9, null);
    }

    public String getWhere10() {
        return preferences.getString(KEY_WHERE10, null);
    }

    public String getWhere11() {
        return preferences.getString(KEY_WHERE11, null);
    }

    public String getpatient_name() {
        return preferences.getString(KEY_PATIENT_NAME, null);
    }

    public String getpatient_mrid() {
        return preferences.getString(KEY_PATIENT_MRID, null);
    }

    public String getpatient_payment() {
        return preferences.getString(KEY_PATIENT_PAYMENT, null);
    }

    public String getVC_name() {
        return preferences.getString(KEY_VC_NAME, null);
    }

    public String getVC_mr_id() {
        return preferences.getString(KEY_VC_MR_ID, null);
    }

    /**
     * Returns an empty string, not null, when no token is stored, so callers can test for empty
     * instead of null.
     */
    public String getfcm() {
        return preferences.getString(KEY_FCM, "");
    }

    /**
     * Return user
     */
    public User getUser() {
        // Whether a User is returned depends only on the email key. If storeUser was given a null
        // email, that key was removed, and this returns null even though the other user fields
        // remain.
        if (preferences.getString(KEY_USER_EMAIL, null) != null) {
            String name, phone, mrid, dob, email, userlevel, photo, about, medical_education, fellowship, organization, alert, payment, login_by;
            name = preferences.getString(KEY_USER_NAME, null);
            phone = preferences.getString(KEY_USER_PHONE, null);
            mrid = preferences.getString(KEY_USER_MRID, null);
            dob = preferences.getString(KEY_USER_DOB, null);
            email = preferences.getString(KEY_USER_EMAIL, null);
            photo = preferences.getString(KEY_USER_PHOTO, null);
            userlevel = preferences.getString(KEY_USER_USERLEVEL, null);
            about = preferences.getString(KEY_USER_ABOUT, null);
            medical_education = preferences.getString(KEY_USER_MEDICAL_EDUCATION, null);
            fellowship = preferences.getString(KEY_USER_FELLOWSHIP, null);
            organization = preferences.getString(KEY_USER_ORGANIZATION, null);
            alert = preferences.getString(KEY_USER_ALERT, null);
            payment = preferences.getString(KEY_USER_PAYMENT, null);
            login_by = preferences.getString(KEY_USER_LOGIN_BY, null);
            // Photo comes before userlevel in this argument order, matching the order that
            // storeUser writes the fields in.
            return new User(name, phone, mrid, dob, email, photo, userlevel, about, medical_education, fellowship, organization, alert, payment, login_by);
        }
        return null;
    }

    /**
     * Clears all shared preferences.
     */
    public void clear() {
        // Wipes every key in the file, not only user data. Counters restart at "1" on their next
        // add, getCountPage falls back to "6", getfcm returns "", and getUser returns null.
        editor.clear();
        editor.commit();
    }

    /**
     * Stores user details in shared preferences.
     * @param user - User object containing details.
     */
    public void storeUser(User user) {
        // All fourteen fields are queued on the shared editor and saved by the single commit
        // below, so they are stored together. user must be non-null.
        editor.putString(KEY_USER_NAME, user.getName());
        editor.putString(KEY_USER_PHONE, user.getPhone());
        editor.putString(KEY_USER_MRID, user.getMRID());
        editor.putString(KEY_USER_DOB, user.getDOB());
        editor.putString(KEY_USER_EMAIL, user.getEmail());
        editor.putString(KEY_USER_PHOTO, user.getPhoto());
        editor.putString(KEY_USER_USERLEVEL, user.getUserLevel());
        editor.putString(KEY_USER_ABOUT, user.getabout());
        editor.putString(KEY_USER_MEDICAL_EDUCATION, user.getmedical_education());
        editor.putString(KEY_USER_FELLOWSHIP, user.getfellowship());
        editor.putString(KEY_USER_ORGANIZATION, user.getorganization());
        editor.putString(KEY_USER_ALERT, user.getalert());
        editor.putString(KEY_USER_PAYMENT, user.getpayment());
        editor.putString(KEY_USER_LOGIN_BY, user.getlogin_by());
        editor.commit();
        new StringBuilder("User is stored in shared preferences. ").append(user.getName()).append(", ").append(user.getPhone());
    }
}
