/*
 * Builds the POST body that asks the server for one patient record. Values go through the
 * activity's Encrypt, except pgcm_id and the blank profile keys. The patient id is read from the
 * activity's cf_reg_patientid view when Volley asks for the body. Its key set matches
 * PatientFormSaveRequest's, but only the identity keys carry values.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

  class PatientFormRecordRequest extends StringRequest
  {
    /**
     * Source of Encrypt and of the patient id view; it is held for the life of the request.
     */
    private Class_Add_Patient_New activity;

    // Always sent as POST, whatever method is passed in
    PatientFormRecordRequest(Class_Add_Patient_New activity, int method, String url, Response.Listener listener, Response.ErrorListener errorListener)
    {
      super(Request.Method.POST, url, listener, errorListener);
      this.activity = activity;
    }

    /**
     * Volley calls this when it builds the request body, so the id is the view's text at send
     * time, not at construction.
     */
    protected final Map<String, String> getParams()
    {
      HashMap localHashMap = new HashMap();
      localHashMap.put("KEY", this.activity.Encrypt("API_KEY_PLACEHOLDER"));
      // pmethod is fixed to "get" here, while the save request takes it from preferences.
      localHashMap.put("pmethod", this.activity.Encrypt("get"));
      localHashMap.put("pemail", this.activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
      localHashMap.put("pdevice", this.activity.Encrypt("android"));
      // The FCM token is sent as stored, without Encrypt.
      localHashMap.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
      localHashMap.put("pversion", this.activity.Encrypt("2.0"));
      localHashMap.put("pidpasien", this.activity.Encrypt(this.activity.cf_reg_patientid.getText().toString()));
      // The remaining profile keys are sent as raw empty values, not passed through Encrypt as in
      // the save request.
      localHashMap.put("pmrid", "");
      localHashMap.put("pnoid", "");
      localHashMap.put("pname", "");
      localHashMap.put("pTempatLahirPasien", "");
      localHashMap.put("pdob", "");
      localHashMap.put("pJenisKelaminPasien", "");
      localHashMap.put("pWargaNegaraPasien", "");
      localHashMap.put("pGolonganDarahPasien", "");
      localHashMap.put("pAgamaPasien", "");
      localHashMap.put("pPendidikanPasien", "");
      localHashMap.put("pPekerjaanPasien", "");
      localHashMap.put("pTlpKantorPasien", "");
      localHashMap.put("pEmailKantor", "");
      localHashMap.put("pAlamatPasien", "");
      localHashMap.put("pKelurahanPasien", "");
      localHashMap.put("pKecamatanPasien", "");
      localHashMap.put("pKabupatenPasien", "");
      localHashMap.put("pProvinsiPasien", "");
      localHashMap.put("pTelpPasien", "");
      localHashMap.put("pHP1", "");
      localHashMap.put("pHP2", "");
      localHashMap.put("pEmailPasien", "");
      localHashMap.put("pStatusPernikahan", "");
      localHashMap.put("pNamaIstriatausuami", "");
      localHashMap.put("pNamaAyah", "");
      localHashMap.put("pNamaIbu", "");
      localHashMap.put("pNoIDEcon", "");
      localHashMap.put("pNamaEcon", "");
      localHashMap.put("pRelasi", "");
      localHashMap.put("pTempatLahir", "");
      localHashMap.put("pTanggalLahirEcon", "");
      localHashMap.put("pAlamatEcon", "");
      localHashMap.put("pTeleponRumahEcon", "");
      localHashMap.put("pHP1Econ", "");
      localHashMap.put("pHP2Econ", "");
      localHashMap.put("pPendidikanEcon", "");
      localHashMap.put("pPekerjaanEcon", "");
      localHashMap.put("pJenisPembayaran", "");
      localHashMap.put("pKodeCabangVisit", "");
      localHashMap.put("pCabangVisit", "");
      localHashMap.put("pchangeprofile_date", "");
      localHashMap.put("pphoto", "");
      return localHashMap;
    }
  }
