/*
 * Shows a settings menu as an expandable list whose groups and Account entries depend on how the
 * stored user logged in: "by email", "by phone", or neither, in which case the screen finishes at
 * once. Group clicks toggle the Account group, ask to confirm sign-out, or open the preference and
 * notification screens. Account child clicks open sub-screens for a result with request codes 1 to
 * 4, and the notification screen uses 5. Successful results show a Snackbar. A profile change
 * makes back navigation return RESULT_OK with "menu" set to "Profile User", while a confirmed
 * sign-out returns "SignOut".
 */
package com.obbevio.bluespider.hermina;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Class_Settings extends AppCompatActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    /**
     * Anchor for every Snackbar; it is assigned in onCreate before any click handler can build
     * one.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set only by a successful request code 1 and read by onBackPressed to decide whether a result
     * is returned.
     */
    private boolean vChangeProfileUser = false;

    /**
     * Six group titles at fixed positions; position 1 must stay Account because onCreate expands
     * index 1 and onChildClick tests groupPosition 1.
     */
    private List<String> listParentSidebar_account;
    /**
     * Keyed by each group's display text, so every title string must differ or a later put
     * replaces an earlier group's child list.
     */
    private HashMap<String, List<String>> listChildSidebar_account;
    /**
     * The same list object stored as Account's children, so onChildClick can index it directly
     * with childPosition.
     */
    private List<String> programChild;

    /**
     * Kept as a field so the anonymous X listener can dismiss the current bar; each new message
     * replaces it.
     */
    Snackbar snackbar;
    /**
     * Starts true so a first "connected" status shows nothing; only a recovery after a loss is
     * announced.
     */
    private boolean internetConnected = true;

    //Show Snackbar Message
    private void SnackbarMessage(String messageOrStatus){

        // Long-duration bar whose X action dismisses it early, coloured from the app's colour
        // resources.
        snackbar = Snackbar.make(coordinatorLayout,messageOrStatus,Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(Class_Settings.this,R.color.white_text_color));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_Settings.this,R.color.colorPrimaryLight));
        snackbar.show();
    }

    //Get & Set Data(Account)
    private void setListData_ByEmail() {

        // Builds the email variant: Account gets four children including change email, and every
        // other group gets an empty list so it shows no children.
        listParentSidebar_account = new ArrayList<String>();
        listParentSidebar_account.add(0, getString(R.string.title_settings_group_item_help));
        listParentSidebar_account.add(1, getString(R.string.title_settings_group_item_account));
        listParentSidebar_account.add(2, getString(R.string.title_settings_group_item_privacy));
        listParentSidebar_account.add(3, getString(R.string.title_settings_group_item_preference));
        listParentSidebar_account.add(4, getString(R.string.title_settings_group_item_notification));
        listParentSidebar_account.add(5, getString(R.string.title_settings_group_item_signout));

        listChildSidebar_account = new HashMap<String, List<String>>();

        programChild = new ArrayList<String>();
        programChild.add(getString(R.string.title_settings_profile));
        programChild.add(getString(R.string.title_settings_changephonenumber));
        programChild.add(getString(R.string.title_settings_changeemail));
        programChild.add(getString(R.string.title_settings_changepassword));

        //Childs
        listChildSidebar_account.put(listParentSidebar_account.get(0), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(1), programChild);
        listChildSidebar_account.put(listParentSidebar_account.get(2), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(3), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(4), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(5), new ArrayList<String>());
    }
    /**
     * Same groups as the email variant, but Account has three children and no change-email entry.
     */
    private void setListData_ByPhone() {

        listParentSidebar_account = new ArrayList<String>();
        listParentSidebar_account.add(0, getString(R.string.title_settings_group_item_help));
        listParentSidebar_account.add(1, getString(R.string.title_settings_group_item_account));
        listParentSidebar_account.add(2, getString(R.string.title_settings_group_item_privacy));
        listParentSidebar_account.add(3, getString(R.string.title_settings_group_item_preference));
        listParentSidebar_account.add(4, getString(R.string.title_settings_group_item_notification));
        listParentSidebar_account.add(5, getString(R.string.title_settings_group_item_signout));

        listChildSidebar_account = new HashMap<String, List<String>>();

        // Positions differ from the email variant, e.g. childPosition 2 here is change password,
        // which onChildClick maps to request code 4, whereas for email users 2 is change email.
        programChild = new ArrayList<String>();
        programChild.add(getString(R.string.title_settings_profile));
        programChild.add(getString(R.string.title_settings_changephonenumber));
        programChild.add(getString(R.string.title_settings_changepassword));

        //Childs
        listChildSidebar_account.put(listParentSidebar_account.get(0), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(1), programChild);
        listChildSidebar_account.put(listParentSidebar_account.get(2), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(3), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(4), new ArrayList<String>());
        listChildSidebar_account.put(listParentSidebar_account.get(5), new ArrayList<String>());
    }

    //Get & Set Snackbar Message
    private void setSnackbarMessage(String status) {

        String internetStatus;
        // Only these two strings, compared ignoring case, count as connected; any other status
        // from NetworkUtil is treated as lost.
        if (status.equalsIgnoreCase("Wifi enabled")||status.equalsIgnoreCase("Mobile data enabled")) {
            internetStatus = "Internet Connected";
        } else {
            internetStatus = "Lost Internet Connection";
        }

        snackbar = Snackbar
                .make(coordinatorLayout, internetStatus, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
        snackbar.setActionTextColor(ContextCompat.getColor(Class_Settings.this,R.color.white_text_color));
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(Class_Settings.this,R.color.colorPrimaryLight));
        // Finds the bar's message view through the support design library id so its text can be
        // forced to white.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // A loss is shown on every call and clears the flag, while a connected status is shown
        // only on the first call after a loss; e.g. lost, connected, connected shows, shows, then
        // nothing.
        if (internetStatus.equalsIgnoreCase("Lost Internet Connection")) {
            snackbar.show();
            internetConnected = false;
        } else {
            if (!internetConnected) {
                internetConnected = true;
                snackbar.show();
            }
        }
    }

    //Override Method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById lookup below.
        setContentView(R.layout.activity_class_settings);

        //Reference
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout_class_settings);
        Toolbar setToolbar = (Toolbar) findViewById(R.id.toolbar_class_settings);
        setSupportActionBar(setToolbar);

        //Set Toolbar
        if (setToolbar != null) {
            setToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            setToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

        //Check by Email/Phone
        if(MyApplication.getInstance().getPrefManager().getUser() == null || MyApplication.getInstance().getPrefManager().getUser().getlogin_by() == null)
        {
            Class_Settings.this.finish();
            return;
        }
        else
        {
            // Exact, case-sensitive comparison; any other value reaches the else branch and
            // finishes the screen.
            if(MyApplication.getInstance().getPrefManager().getUser().getlogin_by().equals("by email")) {
                setListData_ByEmail();
            }else if(MyApplication.getInstance().getPrefManager().getUser().getlogin_by().equals("by phone")){
                setListData_ByPhone();
            }else{
                // any other login method has no menu either
                Class_Settings.this.finish();
                return;
            }
        }

        //Set Expandable Adapter
        final SidebarAdapter_Settings adapterS = new SidebarAdapter_Settings(
                Class_Settings.this,
                listParentSidebar_account,
                listChildSidebar_account);

        ExpandableListView expandableListView = (ExpandableListView) findViewById(R.id.expandableListViewFragment_Main);
        if (expandableListView != null) {
            expandableListView.setAdapter(adapterS);
            expandableListView.setOnGroupClickListener(this);
            expandableListView.setOnChildClickListener(this);
            // Opens Account by default, relying on it sitting at index 1.
            expandableListView.expandGroup(1);
        }
    }

    //On activity Result 1-> Class Settings Profile; 2-> Phone Number; 3-> Email; 4-> Password; 5-> Alert
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String messageSnackbar;
        // Codes match the startActivityForResult calls below; a result other than RESULT_OK
        // returns without any message.
        switch (requestCode){
            case 1:
                if (resultCode != RESULT_OK)
                    return;
                // Remembered so onBackPressed reports the profile change to the caller.
                vChangeProfileUser=true;
                messageSnackbar = "Change Profile User success";
                SnackbarMessage(messageSnackbar);
                break;

            case 2:
                if (resultCode != RESULT_OK)
                    return;
                if(!MyApplication.getInstance().getPrefManager().getUser().getlogin_by().equals("by email"))
                {
                    return;
                }
                messageSnackbar = "Change Phone Number success";
                SnackbarMessage(messageSnackbar);
                break;

            case 3:
                if (resultCode != RESULT_OK)
                    return;
                messageSnackbar = "Change Email success, Please check email for confirmation";
                SnackbarMessage(messageSnackbar);
                break;

            case 4:
                if (resultCode != RESULT_OK)
                    return;
                messageSnackbar = "Change password success";
                SnackbarMessage(messageSnackbar);
                break;
            case 5:
                if (resultCode != RESULT_OK)
                    return;
                messageSnackbar = "Change Alert success";
                SnackbarMessage(messageSnackbar);
                break;
            default:
                break;
        }
    }

    //onBackPressed
    @Override
    public void onBackPressed() {
        // Without the flag no result is set, so the caller gets the platform default of
        // RESULT_CANCELED.
        if (vChangeProfileUser) {
            Intent intent = new Intent();
            intent.putExtra("menu", "Profile User");
            setResult(RESULT_OK,intent);
        }
        Class_Settings.this.finish();
    }

    //Get Expandable Group Click
    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {

        // Read on every group click, though only the Account branch uses it.
        String status = NetworkUtil.getConnectivityStatusString(Class_Settings.this);
        String groupItemClick = listParentSidebar_account.get(groupPosition);

        // Groups are matched by display text rather than position, so they stay correct if the
        // order of the list changes.
        if (groupItemClick.equals(getString(R.string.title_settings_group_item_account))) {

            // The expand/collapse is done by hand because returning true below stops the list's
            // default toggling.
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition);
            }
            setSnackbarMessage(status);
        }
        else if(groupItemClick.equals(getString(R.string.title_settings_group_item_signout))){
            // OK sets a "SignOut" result and closes this screen; Cancel only dismisses the dialog
            // and leaves the screen open.
            new AlertDialog.Builder(Class_Settings.this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setTitle(R.string.title_settings_signout_ask)
                    .setMessage(R.string.title_settings_signout_detail)
                    .setPositiveButton(R.string.title_positive_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("menu", "SignOut");
                            setResult(RESULT_OK,intent);
                            Class_Settings.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.title_negative_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
        else if(groupItemClick.equals(getString(R.string.title_settings_group_item_preference))){
            // Started without a request code, so nothing is reported back when it closes.
            Intent classPreference = new Intent(Class_Settings.this, Class_Preference.class);
            startActivity(classPreference);


        }
        else if(groupItemClick.equals(getString(R.string.title_settings_group_item_notification))){
            Intent classSettingsAlert = new Intent(Class_Settings.this, Class_Settings_Alert.class);
            // CLEAR_TOP reuses an existing instance above it in the task; request code 5 routes
            // its result to the "Change Alert success" message.
            classSettingsAlert.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(classSettingsAlert,5);


        }
        // Consumes every group click, so groups with no branch above, such as help and privacy, do
        // nothing when tapped.
        return true;
    }

    //Get Expandable Child Click
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

        Intent classSettings_Account;
        // Only Account has children, so any other group position is ignored.
        if (groupPosition == 1) {

            // Entries are matched by text, so the same code works for both the three-item and
            // four-item Account lists.
            String selected = programChild.get(childPosition);

            if (selected.equals(getString(R.string.title_settings_profile))) {
                classSettings_Account = new Intent(Class_Settings.this, Class_Settings_Profile.class);
                classSettings_Account.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(classSettings_Account,1);
            } else if (selected.equals(getString(R.string.title_settings_changephonenumber))) {
                classSettings_Account = new Intent(Class_Settings.this, Class_Settings_PhoneNumber.class);
                classSettings_Account.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(classSettings_Account,2);
            } else if (selected.equals(getString(R.string.title_settings_changeemail))) {
                classSettings_Account = new Intent(Class_Settings.this, Class_Settings_Email.class);
                classSettings_Account.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(classSettings_Account,3);
            } else if (selected.equals(getString(R.string.title_settings_changepassword))) {
                classSettings_Account = new Intent(Class_Settings.this, Class_Settings_Password.class);
                classSettings_Account.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(classSettings_Account,4);
            }

            //Snackbar
            String status = NetworkUtil.getConnectivityStatusString(Class_Settings.this);
            setSnackbarMessage(status);
        }
        // Reports the click as handled for every group, including ones that are ignored.
        return true;
    }
}
