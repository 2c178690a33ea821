package com.obbevio.bluespider.hermina;

import android.content.Intent;

import com.android.volley.Response;

class Class_Settings_Profile$5 implements Response.Listener<String> {
    private Class_Settings_Profile owner;
    private String name;
    private String mrid;
    private String about;
    private String medicalEducation;
    private String fellowship;
    private String organization;

    Class_Settings_Profile$5(Class_Settings_Profile class_Settings_Profile, String str, String str2, String str3, String str4, String str5, String str6) {
        this.owner = class_Settings_Profile;
        this.name = str;
        this.mrid = str2;
        this.about = str3;
        this.medicalEducation = str4;
        this.fellowship = str5;
        this.organization = str6;
    }

    public void onResponse(String response) {
        // Strip the SOAP XML wrapper around the encrypted payload
        String newResponse = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
        String strResponse = this.owner.Decrypt(newResponse);
        if (strResponse.equals("*Success*")) {
            User user = new User(this.name,  MyApplication.getInstance().getPrefManager().getUser().getPhone(), !MyApplication.getInstance().getPrefManager().getUser().getMRID().equals("") ? MyApplication.getInstance().getPrefManager().getUser().getMRID() : this.mrid,MyApplication.getInstance().getPrefManager().getUser().getDOB(), MyApplication.getInstance().getPrefManager().getUser().getEmail(), this.owner.vPhoto, MyApplication.getInstance().getPrefManager().getUser().getUserLevel(), this.about, this.medicalEducation, this.fellowship, this.organization, MyApplication.getInstance().getPrefManager().getUser().getalert(), MyApplication.getInstance().getPrefManager().getUser().getpayment(), MyApplication.getInstance().getPrefManager().getUser().getlogin_by());
            MyApplication.getInstance().getPrefManager().storeUser(user);
            Intent intent = new Intent();
            intent.putExtra("menu", "Profile User");
            this.owner.setResult(-1, intent);
            if (this.owner.requestQueue != null) {
                this.owner.requestQueue.cancelAll(this);
                this.owner.requestQueue = null;
            }
            if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
                this.owner.loadingDialog.dismiss();
            }
            this.owner.finish();
            return;
        }
        if (this.owner.requestQueue != null) {
            this.owner.requestQueue.cancelAll(this);
            this.owner.requestQueue = null;
        }
        if (this.owner.loadingDialog != null && this.owner.loadingDialog.isShowing()) {
            this.owner.loadingDialog.dismiss();
        }
        this.owner.SnackbarMessage(this.owner.Decrypt(newResponse));
    }
}
