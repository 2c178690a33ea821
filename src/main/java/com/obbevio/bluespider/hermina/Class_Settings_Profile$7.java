package com.obbevio.bluespider.hermina;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

class Class_Settings_Profile$7 extends StringRequest {
    private Class_Settings_Profile owner;
    private String name;
    private String mrid;
    private String about;
    private String medicalEducation;
    private String fellowship;
    private String organization;
    private String password;

    Class_Settings_Profile$7(Class_Settings_Profile class_Settings_Profile, int i, String str, Response.Listener<String> listener, Response.ErrorListener errorListener, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        super(i, str, listener, errorListener);
        this.owner = class_Settings_Profile;
        this.name = str2;
        this.mrid = str3;
        this.about = str4;
        this.medicalEducation = str5;
        this.fellowship = str6;
        this.organization = str7;
        this.password = str8;
    }

    @Override
    protected final Map<String, String> getParams() {
        HashMap<String, String> prms = new HashMap<>();
        prms.put("KEY", this.owner.Encrypt("YOUR_API_KEY"));
        prms.put("pmethod", this.owner.Encrypt("changeprofile new"));
        prms.put("pname", this.owner.Encrypt(this.name));
        prms.put("pphone", "");
        prms.put("pmr_id", this.owner.Encrypt(this.mrid));
        prms.put("pdob", this.owner.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getDOB()));
        prms.put("pemail", this.owner.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        prms.put("pnewemail", this.owner.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getUserLevel()));
        prms.put("pabout", this.owner.Encrypt(this.about));
        prms.put("pmedical_education", this.owner.Encrypt(this.medicalEducation));
        prms.put("pfellowship", this.owner.Encrypt(this.fellowship));
        prms.put("porganization", this.owner.Encrypt(this.organization));
        prms.put("ppasword", this.owner.Encrypt(this.password));
        prms.put("pnewpasword", "");
        prms.put("pdevice", this.owner.Encrypt("android"));
        prms.put("pgcm_id", "");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        this.owner.profileImage.setDrawingCacheEnabled(true);
        this.owner.profileImage.buildDrawingCache();
        Bitmap bitmap = this.owner.profileImage.getDrawingCache();
        if (this.owner.isChangePhoto) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            this.owner.vPhoto = Base64.encodeBytes(stream.toByteArray());
            prms.put("pphoto", this.owner.vPhoto);
        } else {
            prms.put("pphoto", "");
            this.owner.vPhoto = MyApplication.getInstance().getPrefManager().getUser().getPhoto();
        }
        prms.put("pinterval", "");
        prms.put("ppayment", "");
        prms.put("pactivekey", "");
        return prms;
    }
}
