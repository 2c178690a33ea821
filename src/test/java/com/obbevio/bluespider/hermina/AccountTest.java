/*
 * Robolectric tests that drive the account screens from the main activity and check both the views
 * and the rows kept in the server tables. Robolectric does not launch started activities, so next
 * pops each started intent and builds the target. Results are handed back by hand through
 * receiveResult or onActivityResult, in the order a real back stack would deliver them. Services a
 * screen starts are run the same way through runHttpService, while startApp, idleUntil, server and
 * volleyThreads come from AppTestSupport.
 */
package com.obbevio.bluespider.hermina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Sign in, register, sign up, OTP, forgotten password, FCM token, sign out, from the main activity. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /** Follows the activity that {@code from} started last, created, started and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so successive calls on one
        // activity walk through its starts in order; the class check fails fast when a screen
        // opened the wrong target.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist before the
        // test touches them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String snackbar(Activity activity) throws Exception {
        // Waits up to 10000 ms for the design library's snackbar text view to appear, then reads
        // what it says.
        idleUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null, 10000);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    static Class_SignIn openSignIn(MainActivity main) {
        // The sign-in button sits in the navigation header, not in the menu, so it is reached
        // through header view 0.
        main.navigationView.getHeaderView(0).findViewById(R.id.btn_signin).performClick();
        return next(main, Class_SignIn.class);
    }

    static void signIn(Class_SignIn signIn, String email, String password) {
        ((EditText) signIn.findViewById(R.id.input_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.input_password)).setText(password);
        // Only fills in and submits; callers then wait on isFinishing or a snackbar, because the
        // answer arrives later.
        signIn.findViewById(R.id.btn_submit).performClick();
    }

    /** The drawer's entries shown, and Settings if the options menu shows it. */
    static String entries(MainActivity main) throws Exception {
        // A condition that never holds makes this just let pending work run for up to 100 ms, so
        // menu visibility is updated before it is read.
        idleUntil(() -> false, 100);
        StringBuilder shown = new StringBuilder();
        // Only visible items count, each followed by ", ": Home and Help visible give "Home, Help,
        // ".
        for (int i = 0; i < main.navigationView.getMenu().size(); i++) {
            if (main.navigationView.getMenu().getItem(i).isVisible()) {
                shown.append(main.navigationView.getMenu().getItem(i).getTitle()).append(", ");
            }
        }
        MenuItem settings = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings);
        // Settings is appended with no separator, so a signed-in result ends in "Help, Settings"
        // while a guest result ends in a comma and a space.
        return shown + (settings.isVisible() ? "Settings" : "");
    }

    /**
     * The drawer entries a guest sees, with Settings hidden.
     */
    static final String SIGNED_OUT = "Home, Make Appointment, Search Doctor, Near Location, Contact Location, Help, ";

    static String header(MainActivity main) {
        return ((TextView) main.navigationView.getHeaderView(0).findViewById(R.id.username)).getText().toString();
    }

    @Test
    public void signInShowsTheUserInTheDrawer() throws Exception {
        MainActivity main = (MainActivity) startApp();
        assertEquals(SIGNED_OUT, entries(main));
        Class_SignIn signIn = openSignIn(main);
        signIn(signIn, "budi@example.com", "rahasia1");
        // The sign-in screen finishes once the account is accepted; its result must then be handed
        // to main by hand.
        idleUntil(signIn::isFinishing, 10000);

        ShadowActivity shadow = shadowOf(signIn);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Robolectric does not route results between activities, so the sign-in result is replayed
        // onto main, with the intent naming the screen main started for a result.
        shadowOf(main).receiveResult(new Intent(main, Class_SignIn.class), shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("Budi Santoso", header(main));
        assertEquals("Home, Make Appointment, Search Doctor, Appointment, Appointment Summary, History, Add Patient, List New Patient, Send Message, "
                + "Emergency, Notification, Profile User, Near Location, Contact Location, Help, Settings", entries(main));
        // the home pager now has the signed-in user's monitoring tab too
        assertEquals(main.getString(R.string.home_monitoring), main.viewPager.getAdapter().getPageTitle(2));
        assertEquals("100001", MyApplication.getInstance().getPrefManager().getUser().getMRID());
    }

    @Test
    public void signInRefusesWrongPasswordAndEmptyEmail() throws Exception {
        Class_SignIn signIn = openSignIn((MainActivity) startApp());
        // An empty email is rejected by the screen itself and shown as an error on its
        // TextInputLayout.
        signIn(signIn, "", "x");
        assertNotNull(((TextInputLayout) signIn.findViewById(R.id.input_layout_email)).getError());

        signIn(signIn, "budi@example.com", "salah");
        assertEquals("Wrong password", snackbar(signIn));
        // A failed sign-in leaves no user in preferences.
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
    }

    @Test
    public void registerExistingPatientSignsUpAndVerifiesTheOtp() throws Exception {
        Class_SignIn signIn = openSignIn((MainActivity) startApp());
        signIn.findViewById(R.id.btn_register).performClick();
        Class_Register_User register = next(signIn, Class_Register_User.class);
        ((EditText) register.findViewById(R.id.input_mrid)).setText("200001");
        // The MR id search fills the name spinner once the lookup answers; choosing an entry then
        // fills address and branch from it.
        register.findViewById(R.id.btn_search).performClick();
        Spinner spinner = register.findViewById(R.id.spinner_name);
        idleUntil(() -> spinner.getAdapter() != null, 10000);
        spinner.setSelection(1);
        // Lets the selection listener run before the filled fields are read.
        idleUntil(() -> false, 100);
        assertEquals("Jl. Margonda 10, Depok", ((EditText) register.findViewById(R.id.input_address)).getText().toString());
        assertEquals("DPK", ((EditText) register.findViewById(R.id.input_branch)).getText().toString());
        register.findViewById(R.id.btn_continue).performClick();

        Class_SignUp signUp = next(register, Class_SignUp.class);
        ((EditText) signUp.findViewById(R.id.input_name)).setText("Dewi Lestari");
        ((EditText) signUp.findViewById(R.id.input_email)).setText("dewi@example.com");
        ((EditText) signUp.findViewById(R.id.input_phone)).setText("081311112222");
        ((EditText) signUp.findViewById(R.id.input_password)).setText("rahasia2");
        signUp.findViewById(R.id.btn_submit).performClick();
        idleUntil(signUp::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        // Results are again passed by hand: the sign-up result goes to the register screen under
        // request code 1, which makes it finish, and then its result goes to sign-in, which shows
        // signup_success.
        register.onActivityResult(1, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        assertTrue(register.isFinishing());
        signIn.onActivityResult(1, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals(signIn.getString(R.string.signup_success), snackbar(signIn));
        // The patient row for MR id 200001 now names the new email as its owner.
        assertEquals("dewi@example.com", row(server.table("patients"), "mr_id", "200001").getString("owner"));

        // the account is not active until its OTP is verified
        Class_Verification_Number verify = next(signUp, Class_Verification_Number.class);
        // The OTP screen was started by sign-up and shows the phone number entered there.
        assertEquals("081311112222", ((TextView) verify.findViewById(R.id.txt_edit_mobile)).getText().toString());
        ((EditText) verify.findViewById(R.id.inputOtp)).setText("000000x");
        verify.findViewById(R.id.btn_verify_otp).performClick();
        // Verification goes through HttpService, which has to be run by hand before the snackbar
        // can appear.
        runHttpService(verify);
        assertEquals("Wrong OTP code", snackbar(verify));

        // The code that was sent is read back from the first row of the otp_outbox table.
        JSONObject otp = server.table("otp_outbox").getJSONObject(0);
        ((EditText) verify.findViewById(R.id.inputOtp)).setText(otp.getString("otp"));
        verify.findViewById(R.id.btn_verify_otp).performClick();
        runHttpService(verify);
        // alertDialog is set once verification succeeds, and only then is the user row active.
        idleUntil(() -> verify.alertDialog != null, 10000);
        assertTrue(row(server.table("users"), "email", "dewi@example.com").getBoolean("active"));

        // A fresh main activity is started to sign in with the new account.
        Class_SignIn again = openSignIn((MainActivity) startApp());
        signIn(again, "dewi@example.com", "rahasia2");
        idleUntil(again::isFinishing, 10000);
        assertEquals("Dewi Lestari", MyApplication.getInstance().getPrefManager().getUser().getName());
    }

    @Test
    public void registerUnknownMrIdShowsTheServiceMessage() throws Exception {
        Class_SignIn signIn = openSignIn((MainActivity) startApp());
        signIn.findViewById(R.id.btn_register).performClick();
        Class_Register_User register = next(signIn, Class_Register_User.class);
        ((EditText) register.findViewById(R.id.input_mrid)).setText("999999");
        register.findViewById(R.id.btn_search).performClick();
        assertEquals("MR ID 999999 is not found", snackbar(register));
    }

    @Test
    public void registerLookUpsStopTheirQueues() throws Exception {
        Class_SignIn signIn = openSignIn((MainActivity) startApp());
        idleUntil(() -> false, 2000);
        // Baseline Volley thread count, taken after 2000 ms of idling so that start-up requests
        // have settled.
        long before = volleyThreads(Long.MAX_VALUE);
        signIn.findViewById(R.id.btn_register).performClick();
        Class_Register_User register = next(signIn, Class_Register_User.class);
        ((EditText) register.findViewById(R.id.input_mrid)).setText("999999");
        register.findViewById(R.id.btn_search).performClick();
        assertEquals("MR ID 999999 is not found", snackbar(register));
        ((EditText) register.findViewById(R.id.input_mrid)).setText("200001");
        register.findViewById(R.id.btn_search).performClick();
        idleUntil(() -> ((Spinner) register.findViewById(R.id.spinner_name)).getAdapter() != null, 10000);
        // After one failed and one successful lookup the count must not exceed the baseline, so
        // neither lookup leaves its request queue running.
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void aRegisterLookUpOnItsWayWhenTheScreenPausesIsAnsweredOnResume() throws Exception {
        Class_SignIn signIn = openSignIn((MainActivity) startApp());
        signIn.findViewById(R.id.btn_register).performClick();
        // Built through a controller instead of next so the test can pause and resume this very
        // instance.
        ActivityController<Class_Register_User> controller = Robolectric.buildActivity(Class_Register_User.class, shadowOf(signIn).getNextStartedActivity()).setup();
        Class_Register_User register = controller.get();
        ((EditText) register.findViewById(R.id.input_mrid)).setText("200001");
        register.findViewById(R.id.btn_search).performClick();
        // The lookup is still on its way when the screen pauses; after resume its answer must
        // still fill the spinner and close loadingDialog.
        controller.pause().resume();
        Spinner spinner = register.findViewById(R.id.spinner_name);
        idleUntil(() -> spinner.getAdapter() != null, 10000);
        assertNotNull(spinner.getAdapter());
        assertFalse(register.loadingDialog.isShowing());
    }

    @Test
    public void anOtpScreenMadeAnewAloneHearsTheAnswerAndAFailedCheckIsTold() throws Exception {
        startApp();
        // Built with no intent, as if the OTP screen were opened on its own.
        ActivityController<Class_Verification_Number> screen = Robolectric.buildActivity(Class_Verification_Number.class).setup();
        Class_Verification_Number old = screen.get();
        // turned, the screen is made anew
        screen.recreate();
        // recreate replaces the instance, so the controller now returns a new activity, while old
        // is kept to check that it receives nothing.
        Class_Verification_Number verify = screen.get();
        // An outbox row with code 123456 is added so that this code verifies.
        server.table("otp_outbox").put(new JSONObject().put("otp", "123456").put("email", "budi@example.com").put("type", "Success Active Account"));
        ((EditText) verify.findViewById(R.id.inputOtp)).setText("123456");
        verify.findViewById(R.id.btn_verify_otp).performClick();
        runHttpService(verify);
        idleUntil(() -> verify.alertDialog != null, 10000);
        // The answer reaches only the current screen; the replaced one never shows a dialog.
        assertNull(old.alertDialog);

        // From here the update otp call of Update_Data throws, and the screen must report
        // Connection Error.
        server.on("Update_Data", "update otp", call -> {
            throw new Exception("service down");
        });
        verify.findViewById(R.id.btn_verify_otp).performClick();
        runHttpService(verify);
        assertEquals("Connection Error", snackbar(verify));
    }

    @Test
    public void createNewAccountWaitsForItsOtp() throws Exception {
        Class_SignIn signIn = openSignIn((MainActivity) startApp());
        signIn.findViewById(R.id.btn_register).performClick();
        Class_Register_User register = next(signIn, Class_Register_User.class);
        register.findViewById(R.id.rgb_create_new).performClick();
        Class_SignUp signUp = next(register, Class_SignUp.class);
        // Submitting with empty fields is refused on the screen, with the error shown under the
        // name field.
        signUp.findViewById(R.id.btn_submit).performClick();
        assertNotNull(((TextInputLayout) signUp.findViewById(R.id.input_layout_name)).getError());

        ((EditText) signUp.findViewById(R.id.input_name)).setText("Rudi");
        ((EditText) signUp.findViewById(R.id.input_email)).setText("rudi@example.com");
        ((EditText) signUp.findViewById(R.id.input_phone)).setText("0812000111");
        ((EditText) signUp.findViewById(R.id.input_password)).setText("rudi1234");
        signUp.findViewById(R.id.btn_submit).performClick();
        idleUntil(signUp::isFinishing, 10000);
        // Sign-up queues an OTP for the new email as the first outbox row.
        assertEquals("rudi@example.com", server.table("otp_outbox").getJSONObject(0).getString("email"));

        Class_SignIn again = openSignIn((MainActivity) startApp());
        signIn(again, "rudi@example.com", "rudi1234");
        // Until the OTP is verified, the account cannot sign in.
        assertEquals("Account is not active yet: verify the OTP first", snackbar(again));
    }

    @Test
    public void lostPasswordSendsANewOne() throws Exception {
        Class_SignIn signIn = openSignIn((MainActivity) startApp());
        signIn.findViewById(R.id.btn_lostpassword).performClick();
        Class_ForgetPassword forget = next(signIn, Class_ForgetPassword.class);
        ((EditText) forget.findViewById(R.id.input_email)).setText("nobody@example.com");
        forget.findViewById(R.id.btn_submit).performClick();
        // An unknown address is refused with a snackbar, and the screen stays open.
        assertEquals("Email is not registered", snackbar(forget));

        ((EditText) forget.findViewById(R.id.input_email)).setText("budi@example.com");
        forget.findViewById(R.id.btn_submit).performClick();
        idleUntil(forget::isFinishing, 10000);
        // The new password is read back from the mail outbox and must work for sign-in.
        String password = server.table("mail_outbox").getJSONObject(0).getString("password");
        Class_SignIn again = openSignIn((MainActivity) startApp());
        signIn(again, "budi@example.com", password);
        idleUntil(again::isFinishing, 10000);
        assertNotNull(MyApplication.getInstance().getPrefManager().getUser());
    }

    @Test
    public void fcmTokenIsStoredUnderTheFcmKey() throws Exception {
        openSignIn((MainActivity) startApp());
        // The service is created and its onHandleIntent is called directly on the test thread.
        Robolectric.buildService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), MyApplication.getInstance().getPrefManager().getfcm());
        // Clearing the stored token first shows that onTokenRefresh writes it again by itself.
        MyApplication.getInstance().getPrefManager().addfcm("");
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), MyApplication.getInstance().getPrefManager().getfcm());
    }

    @Test
    public void signOutDropsTheUser() throws Exception {
        // A signed-in user is stored before start, so main opens with that user's drawer.
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985",
                "budi@example.com", "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
        MyApplication.getInstance().getPrefManager().addfcm("token-1");
        MainActivity main = (MainActivity) startApp();
        assertEquals("Budi Santoso", header(main));
        main.navigationView.getHeaderView(0).findViewById(R.id.btn_signout).performClick();
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
        // Sign-out drops the user but keeps the FCM token.
        assertEquals("token-1", MyApplication.getInstance().getPrefManager().getfcm());
        assertEquals(main.getString(R.string.nav_header_guest), header(main));
        assertEquals(SIGNED_OUT, entries(main));
    }

    /**
     * Returns the first row whose key equals value, or null; getString throws if a row lacks the
     * key.
     */
    static JSONObject row(org.json.JSONArray table, String key, String value) throws Exception {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).getString(key).equals(value)) {
                return table.getJSONObject(i);
            }
        }
        return null;
    }

    /** Runs the HttpService that the OTP screen started, as Android would. */
    static void runHttpService(Activity from) {
        // Robolectric records started services without running them; this pops the next one,
        // checks that it is HttpService and runs its onHandleIntent synchronously.
        Intent intent = shadowOf(from).getNextStartedService();
        assertEquals(HttpService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(HttpService.class, intent).create().get().onHandleIntent(intent);
    }
}
