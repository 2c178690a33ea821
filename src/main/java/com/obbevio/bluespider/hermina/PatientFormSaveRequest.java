/*
 * Builds the POST body that saves the patient form. Each value is read from one of the activity's
 * cf_reg_ views and passed through the activity's Encrypt, except pgcm_id, which is sent as
 * stored. The operation sent in pmethod comes from the preference store's getMethod2.
 * PatientFormSaveResponseListener checks the same value after a successful reply to decide whether
 * to set a result or broadcast a list refresh.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class PatientFormSaveRequest extends StringRequest {
    /**
     * Owner of Encrypt and of every cf_reg_ view read below; it must still hold those views when
     * Volley builds the body.
     */
    private Class_Add_Patient_New activity;
    /**
     * The method argument is not used: the superclass call always gets POST, so the parameters go
     * out in the request body.
     */
    PatientFormSaveRequest(Class_Add_Patient_New activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    protected final Map<String, String> getParams() {
        Map<String, String> hashMapparams = new HashMap<>();

        hashMapparams.put("KEY", activity.Encrypt("YOUR_API_KEY"));

        // pmethod names the operation for the server; with "Create new" or "Edit new" the response
        // listener takes its two success paths.
        hashMapparams.put("pmethod", activity.Encrypt(MyApplication.getInstance().getPrefManager().getMethod2()));
        hashMapparams.put("pemail", activity.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        hashMapparams.put("pdevice", activity.Encrypt("android"));
        // The FCM token goes as stored, the only value here not passed through Encrypt.
        hashMapparams.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
        hashMapparams.put("pversion", activity.Encrypt("2.0"));
        // The id comes from the same view the record request reads, so a lookup and a later save
        // send the same id while that view is unchanged.
        hashMapparams.put("pidpasien", activity.Encrypt(activity.cf_reg_patientid.getText().toString()));
        hashMapparams.put("pmrid", activity.Encrypt(activity.cf_reg_patientmrid.getText().toString()));
        hashMapparams.put("pnoid", activity.Encrypt(activity.cf_reg_patientnoid.getText().toString()));
        hashMapparams.put("pname", activity.Encrypt(activity.cf_reg_patientname.getText().toString()));
        hashMapparams.put("pTempatLahirPasien", activity.Encrypt(activity.cf_reg_pob.getText().toString()));
        hashMapparams.put("pdob", activity.Encrypt(activity.cf_reg_dob.getText().toString()));
        hashMapparams.put("pJenisKelaminPasien", activity.Encrypt(activity.cf_reg_sex.getText().toString()));
        hashMapparams.put("pWargaNegaraPasien", activity.Encrypt(activity.cf_reg_nationality.getText().toString()));
        hashMapparams.put("pGolonganDarahPasien", activity.Encrypt(activity.cf_reg_blood_type.getText().toString()));
        hashMapparams.put("pAgamaPasien", activity.Encrypt(activity.cf_reg_religion.getText().toString()));
        hashMapparams.put("pPendidikanPasien", activity.Encrypt(activity.cf_reg_education.getText().toString()));
        hashMapparams.put("pPekerjaanPasien", activity.Encrypt(activity.cf_reg_employment.getText().toString()));
        hashMapparams.put("pTlpKantorPasien", activity.Encrypt(activity.cf_reg_office_number.getText().toString()));
        hashMapparams.put("pEmailKantor", activity.Encrypt(activity.cf_reg_office_email.getText().toString()));
        hashMapparams.put("pAlamatPasien", activity.Encrypt(activity.cf_reg_home_address.getText().toString()));
        hashMapparams.put("pKelurahanPasien", activity.Encrypt(activity.cf_reg_urban_village.getText().toString()));
        hashMapparams.put("pKecamatanPasien", activity.Encrypt(activity.cf_reg_sub_district.getText().toString()));
        hashMapparams.put("pKabupatenPasien", activity.Encrypt(activity.cf_reg_district.getText().toString()));
        hashMapparams.put("pProvinsiPasien", activity.Encrypt(activity.cf_reg_province.getText().toString()));
        hashMapparams.put("pTelpPasien", activity.Encrypt(activity.cf_reg_home_number.getText().toString()));
        hashMapparams.put("pHP1", activity.Encrypt(activity.cf_reg_hp_1.getText().toString()));
        hashMapparams.put("pHP2", activity.Encrypt(activity.cf_reg_hp_2.getText().toString()));
        hashMapparams.put("pEmailPasien", activity.Encrypt(activity.cf_reg_email.getText().toString()));
        hashMapparams.put("pStatusPernikahan", activity.Encrypt(activity.cf_reg_marital_status.getText().toString()));
        hashMapparams.put("pNamaIstriatausuami", activity.Encrypt(activity.cf_reg_name_of_wife_husband.getText().toString()));
        hashMapparams.put("pNamaAyah", activity.Encrypt(activity.cf_reg_fathers_name.getText().toString()));
        hashMapparams.put("pNamaIbu", activity.Encrypt(activity.cf_reg_mothers_name.getText().toString()));
        hashMapparams.put("pNoIDEcon", activity.Encrypt(activity.cf_reg_econ_noid.getText().toString()));
        hashMapparams.put("pNamaEcon", activity.Encrypt(activity.cf_reg_econ_name.getText().toString()));
        hashMapparams.put("pRelasi", activity.Encrypt(activity.cf_reg_econ_relation.getText().toString()));
        hashMapparams.put("pTempatLahir", activity.Encrypt(activity.cf_reg_econ_pob.getText().toString()));
        hashMapparams.put("pTanggalLahirEcon", activity.Encrypt(activity.cf_reg_econ_dob.getText().toString()));
        hashMapparams.put("pAlamatEcon", activity.Encrypt(activity.cf_reg_econ_address.getText().toString()));
        hashMapparams.put("pTeleponRumahEcon", activity.Encrypt(activity.cf_reg_econ_home_number.getText().toString()));
        hashMapparams.put("pHP1Econ", activity.Encrypt(activity.cf_reg_econ_hp_1.getText().toString()));
        hashMapparams.put("pHP2Econ", activity.Encrypt(activity.cf_reg_econ_hp_2.getText().toString()));
        hashMapparams.put("pPendidikanEcon", activity.Encrypt(activity.cf_reg_econ_education.getText().toString()));
        hashMapparams.put("pPekerjaanEcon", activity.Encrypt(activity.cf_reg_econ_employment.getText().toString()));
        hashMapparams.put("pJenisPembayaran", activity.Encrypt(activity.cf_reg_type_of_payment.getText().toString()));
        // Branch code, profile-change date and photo are sent as Encrypt of an empty value, while
        // the branch name itself comes from the form.
        hashMapparams.put("pKodeCabangVisit", activity.Encrypt(""));
        hashMapparams.put("pCabangVisit", activity.Encrypt(activity.cf_reg_plan_visit_to_branch.getText().toString()));
        hashMapparams.put("pchangeprofile_date", activity.Encrypt(""));
        hashMapparams.put("pphoto", activity.Encrypt(""));

        return hashMapparams;
    }
}
