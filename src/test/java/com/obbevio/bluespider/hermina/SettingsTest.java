/*
 * Drives the settings screens end to end under Robolectric against the test server, checking what
 * each screen shows and also what the server tables and the stored user hold afterwards.
 * openSettings stores a signed-in user, starts the app and opens the settings menu. child and back
 * then walk from that menu into an account screen and hand that screen's result back by hand.
 * Tests that follow the notification paging build the activity through an ActivityController, so
 * they can pause and resume it while requests are out. Some tests compare volleyThreads before and
 * after and expect no higher count at the end.
 */
package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static com.obbevio.bluespider.hermina.AccountTest.header;
import static com.obbevio.bluespider.hermina.AccountTest.next;
import static com.obbevio.bluespider.hermina.AccountTest.row;
import static com.obbevio.bluespider.hermina.AccountTest.runHttpService;
import static com.obbevio.bluespider.hermina.AccountTest.snackbar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.firebase.messaging.RemoteMessage;
import com.obbevio.bluespider.hermina.adapter.Rva_Notification;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings, password, profile, phone, e-mail, alert, preferences, notifications, from the main activity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {
    /**
     * Set by openSettings, and by settingsCloseForAnotherLoginMethod for main. Tests that build
     * their own activities use locals instead.
     */
    MainActivity main;
    Class_Settings settings;
    /**
     * The settings menu's expandable list. Group 1 is the account group whose children child
     * opens. Groups 3, 4 and 5 are clicked directly for preferences, alert and sign-out.
     */
    ExpandableListView list;

    /** Budi signed in, the app started and its settings opened from the options menu. */
    void openSettings() throws Exception {
        // The last field is "by email". settingsCloseForAnotherLoginMethod shows that with it
        // empty the settings screen finishes at once, so this value is what keeps the menu open.
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985",
                "budi@example.com", "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
        main = (MainActivity) startApp();
        // clickMenuItem calls the options-item handler directly, so the toolbar need not be shown
        // or tapped.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        settings = next(main, Class_Settings.class);
        list = settings.findViewById(R.id.expandableListViewFragment_Main);
    }

    /** Opens a child of the account group and follows the screen it starts. */
    <T extends Activity> T child(int position, Class<T> cls) {
        // Calls the same handler a tap on a row would, with group 1 and the given child position,
        // so no row has to be laid out. The tests use child 0 for profile, 1 for phone, 2 for
        // e-mail and 3 for password.
        settings.onChildClick(list, null, 1, position, 0);
        return next(settings, cls);
    }

    /** Hands a finished screen's result back to the settings menu, as Android would. */
    void back(Activity screen, int requestCode) {
        // Only a finished screen has a final result, so this keeps a test from passing on a result
        // the screen never set.
        assertTrue(screen.isFinishing());
        // The request codes given by the tests are 1 for profile, 2 for phone, 4 for password and
        // 5 for alert. The menu's success snackbars are checked after this call.
        settings.onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The view must be an EditText, or the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void settingsMenuListsTheAccountAndSignsOut() throws Exception {
        openSettings();
        // The menu has six groups and opens with the account group expanded to its four children.
        // The third child, index 2, is the e-mail change entry.
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(1));
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(1));
        assertEquals(settings.getString(R.string.title_settings_changeemail), list.getExpandableListAdapter().getChild(1, 2));

        // Group 5 signs out after a confirmation AlertDialog. The positive button plus idling the
        // looper is what lets the screen finish.
        settings.onGroupClick(list, null, 5, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // The settings result is given to the main activity by hand. The cleared user and the
        // guest header are checked after it has been received.
        shadowOf(main).receiveResult(new Intent(main, Class_Settings.class), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertNull(MyApplication.getInstance().getPrefManager().getUser());
        assertEquals(main.getString(R.string.nav_header_guest), header(main));
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheOldPassword() throws Exception {
        openSettings();
        Class_Settings_Password password = child(3, Class_Settings_Password.class);
        // An empty form is submitted first, and the old-password field is the one that must carry
        // an error.
        password.findViewById(R.id.Button_Part_Password_OK).performClick();
        assertNotNull(((TextInputLayout) password.findViewById(R.id.input_layout_settings_password_old)).getError());
        type(password, R.id.txt_part_password_old, "salah");
        type(password, R.id.txt_part_password_new, "baru1234");
        // A confirmation that differs from the new password ("baru12" against "baru1234") is
        // caught on the form, before any request is made.
        type(password, R.id.txt_part_password_confirm, "baru12");
        password.findViewById(R.id.Button_Part_Password_OK).performClick();
        assertEquals(password.getString(R.string.err_msg_password_confirm_unsame),
                ((TextInputLayout) password.findViewById(R.id.input_layout_settings_password_confirm)).getError().toString());
        type(password, R.id.txt_part_password_confirm, "baru1234");
        // With matching fields but a wrong old password, the request reaches the server, and its
        // answer comes back as a snackbar.
        password.findViewById(R.id.Button_Part_Password_OK).performClick();
        assertEquals("Wrong old password", snackbar(password));

        type(password, R.id.txt_part_password_old, "rahasia1");
        password.findViewById(R.id.Button_Part_Password_OK).performClick();
        // The request is asynchronous, so the test idles for up to ten seconds until the screen
        // finishes.
        idleUntil(password::isFinishing, 10000);
        back(password, 4);
        assertEquals("Change password success", snackbar(settings));
        // The users row, found by e-mail, now holds the new password, so the change reached the
        // server and not just the form.
        assertEquals("baru1234", row(server.table("users"), "email", "budi@example.com").getString("password"));
    }

    @Test
    public void editProfileSavesNameAndPhoto() throws Exception {
        openSettings();
        Class_Settings_Profile profile = child(0, Class_Settings_Profile.class);
        // item2 of the floating action menu starts an ACTION_PICK intent, and the test supplies
        // that intent's result.
        profile.findViewById(R.id.material_design_floating_action_menu_item2).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 40 by 40 PNG is written to the cache, so the screen can open the returned file
        // URI.
        File photo = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Receiving the picked image sets isChangePhoto, which the later photo assertions depend
        // on.
        assertTrue(profile.isChangePhoto);

        type(profile, R.id.input_name, "Budi S.");
        type(profile, R.id.input_password, "salah");
        // With a wrong password the save is refused with a snackbar, and the screen stays open.
        profile.findViewById(R.id.btnsave).performClick();
        assertEquals("Wrong password", snackbar(profile));
        type(profile, R.id.input_password, "rahasia1");
        profile.findViewById(R.id.btnsave).performClick();
        idleUntil(profile::isFinishing, 10000);
        back(profile, 1);
        // Backing out of the menu gives it a result. That result is handed to the main activity
        // before the header is read.
        settings.onBackPressed();
        shadowOf(main).receiveResult(new Intent(main, Class_Settings.class), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

        assertEquals("Budi S.", header(main));
        assertFalse(MyApplication.getInstance().getPrefManager().getUser().getPhoto().isEmpty());
        // The photo value stored locally equals the one in the users row.
        assertEquals(MyApplication.getInstance().getPrefManager().getUser().getPhoto(), row(server.table("users"), "email", "budi@example.com").getString("photo"));
    }

    @Test
    public void settingsCloseForAnotherLoginMethod() throws Exception {
        // This is the same user as in openSettings except for an empty last field, and with it the
        // settings screen finishes as soon as it opens.
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985",
                "budi@example.com", "", "pasien", "", "", "", "", "1", "Pribadi", ""));
        main = (MainActivity) startApp();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertTrue(next(main, Class_Settings.class).isFinishing());
    }

    @Test
    public void aPasswordChangeAnswersAfterAPauseButNotAfterLeaving() throws Exception {
        openSettings();
        // The condition never holds, so idleUntil is given its whole two seconds, letting the home
        // page's own loads settle before the baseline is taken.
        idleUntil(() -> false, 2000);
        long before = volleyThreads(Long.MAX_VALUE);
        settings.onChildClick(list, null, 1, 3, 0);
        // The screen is built through a controller rather than next, so the test can pause and
        // resume it while its request is out.
        ActivityController<Class_Settings_Password> controller = Robolectric.buildActivity(Class_Settings_Password.class, shadowOf(settings).getNextStartedActivity()).setup();
        Class_Settings_Password password = controller.get();
        type(password, R.id.txt_part_password_old, "rahasia1");
        type(password, R.id.txt_part_password_new, "baru1234");
        type(password, R.id.txt_part_password_confirm, "baru1234");
        password.findViewById(R.id.Button_Part_Password_OK).performClick();
        // Pausing and resuming with the request in flight must not lose its answer, so the screen
        // still finishes with RESULT_OK.
        controller.pause().resume();
        idleUntil(password::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());

        Class_Settings_Password left = child(3, Class_Settings_Password.class);
        type(left, R.id.txt_part_password_old, "baru1234");
        type(left, R.id.txt_part_password_new, "lagi5678");
        type(left, R.id.txt_part_password_confirm, "lagi5678");
        left.findViewById(R.id.Button_Part_Password_OK).performClick();
        // The user leaves with back right after submitting. Even after 1.5 seconds in which an
        // answer could arrive, the result stays RESULT_CANCELED.
        left.onBackPressed();
        idleUntil(() -> false, 1500);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
        // After both screens have gone, the thread count must not exceed the baseline taken before
        // either opened.
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void cameraAfterADeniedStorageGivesItsReasonAndAsks() throws Exception {
        openSettings();
        Class_Settings_Profile profile = child(0, Class_Settings_Profile.class);
        // Camera is already granted and storage is marked as needing a rationale. The camera item
        // must therefore explain itself before asking for storage.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(profile.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        Dialog before = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.material_design_floating_action_menu_item1).performClick();
        // A new dialog must have appeared. Its positive button then makes the actual request.
        assertNotSame(before, ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Only READ_EXTERNAL_STORAGE is asked for, because camera is already granted.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(profile).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void phoneEmailAlertAndPreferences() throws Exception {
        openSettings();
        Class_Settings_PhoneNumber phone = child(1, Class_Settings_PhoneNumber.class);
        type(phone, R.id.input_phone, "089900001111");
        phone.findViewById(R.id.btn_submit).performClick();
        // Submitting the number finishes the phone screen and starts the OTP verification screen
        // from it.
        idleUntil(phone::isFinishing, 10000);
        Class_Verification_Number verify = next(phone, Class_Verification_Number.class);
        back(phone, 2);
        // The code is read from the first entry in the server's otp_outbox table, which is the
        // only number sent in this test.
        type(verify, R.id.inputOtp, server.table("otp_outbox").getJSONObject(0).getString("otp"));
        verify.findViewById(R.id.btn_verify_otp).performClick();
        // Robolectric does not run started services by itself, so runHttpService runs the
        // verification's request before alertDialog is awaited.
        runHttpService(verify);
        idleUntil(() -> verify.alertDialog != null, 10000);
        assertEquals("089900001111", row(server.table("users"), "email", "budi@example.com").getString("phone"));
        // Both the server row and the locally stored account info hold the new number.
        assertEquals("089900001111", MyApplication.getInstance().getPrefManager().getAccountInfo().getPhone());

        Class_Settings_Email email = child(2, Class_Settings_Email.class);
        // An address with nothing after the @ is rejected on the form with the ErrorEmail message.
        type(email, R.id.input_email, "budi.baru@");
        email.findViewById(R.id.btn_submit).performClick();
        assertEquals(email.getString(R.string.ErrorEmail), ((TextInputLayout) email.findViewById(R.id.input_layout_email)).getError().toString());
        type(email, R.id.input_email, "budi.baru@example.com");
        type(email, R.id.input_password, "salah");
        email.findViewById(R.id.btn_submit).performClick();
        // A wrong password is refused with a snackbar and leaves the screen open.
        assertEquals("Wrong password", snackbar(email));
        type(email, R.id.input_password, "rahasia1");
        email.findViewById(R.id.btn_submit).performClick();
        idleUntil(email::isFinishing, 10000);
        // A valid change puts a mail for the new address as the first entry of mail_outbox.
        assertEquals("budi.baru@example.com", server.table("mail_outbox").getJSONObject(0).getString("email"));

        settings.onGroupClick(list, null, 4, 4);
        Class_Settings_Alert alert = next(settings, Class_Settings_Alert.class);
        // The field starts from the stored user's alert value, "1".
        assertEquals("1", ((EditText) alert.findViewById(R.id.input_interval)).getText().toString());
        type(alert, R.id.input_interval, "3");
        alert.findViewById(R.id.btn_submit).performClick();
        idleUntil(alert::isFinishing, 10000);
        // Request code 5 is what lets the menu show the alert success snackbar.
        back(alert, 5);
        assertEquals("Change Alert success", snackbar(settings));
        assertEquals("3", MyApplication.getInstance().getPrefManager().getUser().getalert());
        assertEquals("3", row(server.table("users"), "email", "budi@example.com").getString("alert"));

        settings.onGroupClick(list, null, 3, 3);
        Class_Preference preference = next(settings, Class_Preference.class);
        // Clicking the first preference item switches CommonUtil.enabled off.
        preference.getPreferenceScreen().onItemClick(null, null, 0, 0);
        assertFalse(CommonUtil.enabled);
        // after a restart, where the field starts from its own value, the saved choice holds
        CommonUtil.enabled = true;
        MyApplication.getInstance().onCreate();
        assertFalse(CommonUtil.enabled);
        // The field is static, so it is reset here to keep later tests from starting with it off.
        CommonUtil.enabled = true;
    }

    @Test
    public void notificationListLoadsItsPages() throws Exception {
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985",
                "budi@example.com", "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
        MainActivity main = (MainActivity) startApp();
        // Selecting the drawer item by its menu id starts the notification screen.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.navigation_notification));
        Class_Notification notification = next(main, Class_Notification.class);
        RecyclerView recycler = notification.findViewById(R.id.listRecyclerView);
        // The adapter is only set once the first page has come back.
        idleUntil(() -> recycler.getAdapter() != null, 10000);
        // the first page of six is within the load-more threshold: the loading row, then the second page
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Eight rows with a non-null last row mean the null loading row has given way to the
        // second page, six rows plus two.
        idleUntil(() -> recycler.getAdapter().getItemCount() == 8 && notification.adapterData.get(7) != null, 10000);
        assertEquals(8, notification.adapterData.size());
        assertEquals("Our Depok branch opens a new executive polyclinic.", ((android.widget.TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detailText)).getText().toString());
        // The empty image stays hidden while there are rows.
        assertEquals(View.GONE, notification.emptyImage.getVisibility());
        // scrolled to the end, the loading row asks for a third page; that page is empty and the row goes
        recycler.scrollToPosition(7);
        idleUntil(() -> notification.adapterData.size() == 9, 10000);
        // A null entry at the end is the loading row.
        assertNull(notification.adapterData.get(8));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once the empty third page is in, the loading row is removed, leaving the eight data
        // rows.
        idleUntil(() -> notification.adapterData.size() == 8, 10000);
        assertEquals(8, notification.adapterData.size());
    }

    /** Budi signed in and the app started, its home page's own loads settled. */
    static MainActivity budisApp() throws Exception {
        MyApplication.getInstance().getPrefManager().storeUser(new User("Budi Santoso", "081234567890", "100001", "12-05-1985",
                "budi@example.com", "", "pasien", "", "", "", "", "1", "Pribadi", "by email"));
        MainActivity main = (MainActivity) startApp();
        // The condition never holds, so the full two seconds pass and the home page's own requests
        // finish before the caller goes on.
        idleUntil(() -> false, 2000);
        return main;
    }

    /** The notification list opened from the drawer, with its first two pages (eight rows). */
    static ActivityController<Class_Notification> notifications(MainActivity main) throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.navigation_notification));
        // The activity is built through a controller, so callers can pause and resume it.
        ActivityController<Class_Notification> controller = Robolectric.buildActivity(Class_Notification.class, shadowOf(main).getNextStartedActivity()).setup();
        Class_Notification notification = controller.get();
        idleUntil(() -> notification.recyclerViewAdapter != null, 10000);
        // Advancing the looper clock lets the delayed load-more for the second page run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Returns only when both pages are in, with no loading row left at the end.
        idleUntil(() -> notification.adapterData.size() == 8 && notification.adapterData.get(7) != null, 10000);
        return controller;
    }

    @Test
    public void notificationListGoesOnAfterAPauseAndEndsAtItsLastPage() throws Exception {
        ActivityController<Class_Notification> controller = notifications(budisApp());
        Class_Notification notification = controller.get();
        RecyclerView recycler = notification.findViewById(R.id.listRecyclerView);
        Rva_Notification adapter = notification.recyclerViewAdapter;
        // back from a pause, the next load-more asks the third page (empty), not the first again
        controller.pause().resume();
        recycler.scrollToPosition(7);
        idleUntil(() -> notification.adapterData.size() == 9, 10000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> notification.adapterData.size() == 8, 10000);
        // The same adapter instance survives the pause, so the list was not rebuilt from page one.
        assertSame(adapter, notification.recyclerViewAdapter);
        // The stored page counter reads "3", the empty page that was just asked for.
        assertEquals("3", MyApplication.getInstance().getPrefManager().getPage());
        // that empty page ends the paging: a scroll asks nothing more
        recycler.scrollBy(0, -60);
        idleUntil(() -> notification.adapterData.size() == 9, 1000);
        assertEquals(8, notification.adapterData.size());
    }

    @Test
    public void notificationPagesOnTheirWayWhenTheListPausesComeOnResume() throws Exception {
        // one row a page for two pages, each held back until let go
        AtomicReference<CountDownLatch> held = new AtomicReference<>(new CountDownLatch(1));
        // Every list request waits on the current latch for up to ten seconds. It then answers one
        // row for pages 1 and 2 and an empty array after that, with the page read from pwhere3.
        server.on("Get_Master_Data", "notification", call -> {
            held.get().await(10, TimeUnit.SECONDS);
            int page = Integer.parseInt(call.get("pwhere3"));
            return page > 2 ? new JSONArray() : new JSONArray().put(new JSONObject().put("NO", "" + page).put("date_message", "2025-06-0" + page + " 08:00:00").put("message", "Page " + page));
        });
        MainActivity main = budisApp();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.navigation_notification));
        ActivityController<Class_Notification> controller = Robolectric.buildActivity(Class_Notification.class, shadowOf(main).getNextStartedActivity()).setup();
        Class_Notification notification = controller.get();
        // the first page is on its way when the list pauses
        controller.pause();
        // Releasing the latch while the screen is paused lets the first page's answer come back
        // during the pause, and the half second below gives it time to arrive.
        held.get().countDown();
        idleUntil(() -> false, 500);
        controller.resume();
        idleUntil(() -> notification.recyclerViewAdapter != null, 10000);
        // After resume, the adapter is set and the progress dialog is closed, so the answer that
        // came during the pause was still applied.
        assertFalse(notification.progressDialog.isShowing());
        // the second page likewise, once its loading row has waited
        held.set(new CountDownLatch(1));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause();
        held.get().countDown();
        idleUntil(() -> false, 500);
        controller.resume();
        // Two rows with a non-null second one mean the second page replaced the loading row, even
        // though it arrived while the screen was paused.
        idleUntil(() -> notification.adapterData.size() == 2 && notification.adapterData.get(1) != null, 10000);
        assertEquals(2, notification.adapterData.size());
        assertNotNull(notification.adapterData.get(1));
    }

    @Test
    public void notificationLoadMoreThatFailsDropsItsLoadingRowAndStopsItsQueues() throws Exception {
        MainActivity main = budisApp();
        long before = volleyThreads(Long.MAX_VALUE);
        Class_Notification notification = notifications(main).get();
        RecyclerView recycler = notification.findViewById(R.id.listRecyclerView);
        // the service can't be reached: the loading row goes, and the paging ends there
        String service = CommonUtil.SERVER_IP;
        CommonUtil.SERVER_IP = "http://127.0.0.1:1";
        recycler.scrollToPosition(7);
        idleUntil(() -> notification.adapterData.size() == 9, 10000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The failure shows "Connection Error" and removes the loading row, leaving the eight
        // rows.
        assertEquals("Connection Error", snackbar(notification));
        assertEquals(8, notification.adapterData.size());
        CommonUtil.SERVER_IP = service;
        // With the real address back, a scroll still adds no loading row, so the failed load ended
        // the paging.
        recycler.scrollBy(0, -60);
        idleUntil(() -> notification.adapterData.size() == 9, 1000);
        assertEquals(8, notification.adapterData.size());
        // an answer that is no list, on the list opened again: the same
        Class_Notification again = notifications(main).get();
        // The handler is replaced after this list has opened, so only its load-more gets the
        // plain-text answer instead of a JSON array.
        server.on("Get_Master_Data", "notification", call -> "no list");
        ((RecyclerView) again.findViewById(R.id.listRecyclerView)).scrollToPosition(7);
        idleUntil(() -> again.adapterData.size() == 9, 10000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        idleUntil(() -> again.adapterData.size() == 8, 10000);
        assertEquals(8, again.adapterData.size());
        // Neither the failed load nor the bad answer may leave more threads than the baseline.
        assertTrue(volleyThreads(before) <= before);
    }

    @Test
    public void emptyNotificationListShowsTheEmptyImage() throws Exception {
        // With this user the list comes back empty. The screen shows the empty image and never
        // sets an adapter.
        MyApplication.getInstance().getPrefManager().storeUser(new User("dr. Sari Wulandari", "081298765432", "", "03-09-1978",
                "dr.sari@example.com", "", "dokter", "", "", "", "", "1", "", "by email"));
        MainActivity main = (MainActivity) startApp();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.navigation_notification));
        Class_Notification notification = next(main, Class_Notification.class);
        idleUntil(() -> notification.emptyImage.getVisibility() == View.VISIBLE, 10000);
        assertNull(((RecyclerView) notification.findViewById(R.id.listRecyclerView)).getAdapter());
    }

    @Test
    public void receivedMessageShowsASystemNotification() throws Exception {
        Bundle data = new Bundle();
        data.putString("title", "Our hospital");
        data.putString("message", "Your appointment is tomorrow");
        data.putString("timestamp", "2025-03-02 08:00:00");
        data.putString("image", "none");
        // The service is created through Robolectric and given a RemoteMessage whose data fields
        // come from the Bundle above.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 100, and its title must equal the message's title
        // field.
        assertEquals("Our hospital", shadowOf(shadowOf(manager).getNotification(100)).getContentTitle().toString());
    }
}
