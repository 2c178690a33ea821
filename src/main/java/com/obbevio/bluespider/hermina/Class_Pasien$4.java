package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST request whose form body is built from getParams; Volley calls getParams when it builds the
 * body, so the preference values are read when the request is sent, after addPage.
 */
class Class_Pasien$4 extends StringRequest {

  private Class_Pasien activity;
  
  Class_Pasien$4(Class_Pasien activity,
    int method, String url,
    Response.Listener listener,
    Response.ErrorListener errorListener)
  {
    super(method, url, listener, errorListener);
    this.activity = activity;
  }
  
  protected final Map<String, String> getParams() {
    Map<String, String> params =
      new HashMap<>();
    // Every value is passed through Encrypt except pgcm_id and pwhere8, which are sent as they
    // are.
    params.put("KEY", this.activity.Encrypt("YOUR_API_KEY"));
    params.put("pmethod",this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getMethod()));
    params.put("pemail", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
    params.put("pdevice", this.activity.Encrypt("android"));
    params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
    params.put("pversion", this.activity.Encrypt("2.0"));
    params.put("pwhere1", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere1()));
    params.put("pwhere2", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere2()));
    // pwhere3 carries the page counter that the response listener also checks against "1".
    params.put("pwhere3", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getPage()));
    // pwhere4 carries the count-per-page value from the pref manager.
    params.put("pwhere4", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getCountPage()));
    params.put("pwhere5", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere5()));
    params.put("pwhere6", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getWhere6()));
    params.put("pwhere7", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getMRID()));
    params.put("pwhere8", "");
    return params;
  }
}
