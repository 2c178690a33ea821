/*
 * Screen where the user types a one-time code. The verify button passes the trimmed code to
 * HttpService, which answers later through a local broadcast with action "otp" that otpReceiver
 * handles. On success a dialog shows the result, and its OK button closes the screen; any other
 * status appears as a snackbar pinned to the top. For a phone-change success the receiver also
 * rewrites the stored AccountInfo so that its phone is the stored mobile number. The receiver is
 * live from onCreate to onDestroy, and the alertDialog field is shared by the receiver, the
 * dialog's button and onDestroy.
 */
package com.obbevio.bluespider.hermina;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Class_Verification_Number extends
        android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private CoordinatorLayout coordinatorLayout;
    /**
     * Set when the success dialog is built, then read by its OK button to dismiss itself and by
     * onDestroy to close it if it is still open.
     */
    AlertDialog alertDialog;
    private EditText otpInput;
    /**
     * Holds the snackbar built last so that its X action can dismiss it.
     */
    private Snackbar snackbar;

    /**
     * Registered in onCreate with the filter action "otp", which must match the action HttpService
     * uses, and unregistered in onDestroy. On "success" it reads "type" and "username"; any other
     * status string is shown as is.
     */
    public BroadcastReceiver otpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String status = intent.getStringExtra("status"), message;


            // Only the exact string "success" takes the dialog path; "Error", "Connection Error"
            // or any other result text from the server goes to the snackbar.
            if(status.equals("success")){

                String username, type;

                username = intent.getStringExtra("username");
                type = intent.getStringExtra("type");

                // Starts empty, so a type other than the two handled values still shows a dialog,
                // just with no text.
                message = "";

                if(type.equals("Success Active Account")){

                    message = "Verification OTP Success" + "\n\n" +
                            "Your Username : " + username + "\n\n";

                }else if(type.equals("Success Change Phone")){

                    message = "Verification OTP Success" + "\n\n";

                    // Every stored account field is read back unchanged except the phone, which
                    // comes from getMobileNumber instead of the account info.
                    String email = MyApplication.getInstance().getPrefManager().getAccountInfo().getEmail(), phone = MyApplication.getInstance().getPrefManager().getMobileNumber();
                    String fname = MyApplication.getInstance().getPrefManager().getAccountInfo().getFirstName(), lname = MyApplication.getInstance().getPrefManager().getAccountInfo().getLastName();
                    String idcard = MyApplication.getInstance().getPrefManager().getAccountInfo().getIdCard();
                    String address = MyApplication.getInstance().getPrefManager().getAccountInfo().getAddress();
                    String dob = MyApplication.getInstance().getPrefManager().getAccountInfo().getDob(), gender = MyApplication.getInstance().getPrefManager().getAccountInfo().getGender();
                    String bank = MyApplication.getInstance().getPrefManager().getAccountInfo().getBank();
                    String bankacc = MyApplication.getInstance().getPrefManager().getAccountInfo().getBankAccount();
                    String zone = MyApplication.getInstance().getPrefManager().getAccountInfo().getZone(), idroad = MyApplication.getInstance().getPrefManager().getAccountInfo().getRoadId();
                    String roadname = MyApplication.getInstance().getPrefManager().getAccountInfo().getRoadName(), dist = MyApplication.getInstance().getPrefManager().getAccountInfo().getDistrict();

                    AccountInfo data = new AccountInfo(email,phone, fname, lname,
                            idcard, address, zone, dob, gender,
                            bank, bankacc, idroad, roadname, dist);
                    // Overwrites the saved account info with the copy built above, so later reads
                    // get the stored mobile number as the phone.
                    MyApplication.getInstance().getPrefManager().setAccountInfo(data);
                }

                // A broadcast can arrive while the activity is finishing, and building a dialog
                // then would attach it to a window that is going away.
                if(!isFinishing()){

                    View dialoglayout = View.inflate(Class_Verification_Number.this, R.layout.activity_dialog_scroll, null);
                    TextView tv = (TextView) dialoglayout.findViewById(R.id.tv_scroll);

                    tv.setText(message);
                    tv.setTypeface(Typeface.MONOSPACE);
                    tv.setTextColor(ContextCompat.getColor(Class_Verification_Number.this, R.color.colorPrimaryText));
                    // Padding values are in pixels, not dp.
                    tv.setPadding(40, 40, 40, 40);

                    alertDialog = new AlertDialog.Builder(Class_Verification_Number.this)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(R.string.app_name)
                            .setView(dialoglayout)
                            .setPositiveButton(R.string.msgbox_button_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    alertDialog.dismiss();
                                    // onBackPressed only calls finish, so confirming the dialog
                                    // closes this screen.
                                    onBackPressed();
                                }
                            }).show();
                }

            }else {

                message = status;

                showSnackbar(message);
            }
        }
    };

    /**
     * Builds a long snackbar on the coordinator layout with a white X action that dismisses it and
     * a custom background colour, then moves it to the top of the screen.
     */
    private void showSnackbar(String message){

        snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG)
                .setAction("X", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });

        snackbar.setActionTextColor(ContextCompat.getColor(Class_Verification_Number.this, R.color.colorWhite));
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(Class_Verification_Number.this, R.color.colorSnackbar));

        View snackBarView = snackbar.getView();
        // The cast holds because the snackbar is made on a CoordinatorLayout, whose children carry
        // CoordinatorLayout.LayoutParams; gravity TOP moves it from its default bottom position.
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams)snackBarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        snackBarView.setLayoutParams(params);

        snackbar.show();
    }

    /**
     * Sending the OTP to server for verification
     * */
    private void sendOtp() {
        
        // Trimming first means input of only spaces counts as empty and gets the prompt instead of
        // a request.
        String otp = otpInput.getText().toString().trim();

        if (!otp.isEmpty()) {
            
            // The code travels as the "otp" extra that HttpService reads in onHandleIntent; the
            // answer comes back later through otpReceiver, not as a return value.
            Intent intent = new Intent(getApplicationContext(), HttpService.class);
            intent.putExtra("otp", otp);

            startService(intent);
            
        } else {
            showSnackbar("Please enter the OTP");
        }
    }

    @Override
    public void onBackPressed() {

        // Only finishes; the toolbar arrow and the dialog's OK button both route here.
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_verify_otp:

                sendOtp();

                break;

            case R.id.btn_edit_mobile:

                // Only clears the waiting-for-OTP flag; the screen itself stays open.
                MyApplication.getInstance().getPrefManager().setWaitingForOtp(false);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_verification);

        // Must be set before any snackbar is shown, since showSnackbar builds on this layout.
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);

        if(toolBar != null){
            toolBar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onBackPressed();
                }
            });
        }

        otpInput = (EditText) findViewById(R.id.inputOtp);

        final Button btnVerify = (Button) findViewById(R.id.btn_verify_otp);
        final ImageButton btnEditMobile = (ImageButton) findViewById(R.id.btn_edit_mobile);
        TextView editMobile = (TextView) findViewById(R.id.txt_edit_mobile);

        editMobile.setText(MyApplication.getInstance().getPrefManager().getMobileNumber());

        final LinearLayout linearEditMobile = (LinearLayout) findViewById(R.id.layout_edit_mobile);

        btnEditMobile.setOnClickListener(this);
        btnVerify.setOnClickListener(this);

        // The edit-mobile row starts hidden.
        linearEditMobile.setVisibility(View.GONE);

        // Register to receive message
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("otp"));
    }

    /**
     * Unregisters before the base teardown so that no late broadcast from HttpService reaches a
     * destroyed activity, then dismisses any open dialog so it does not outlive its window.
     */
    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onDestroy();
        if(alertDialog!=null){ alertDialog.dismiss(); }
    }
}
