/*
 * Collects the form's current contents into the parameters for the create or edit call, reading
 * every widget when Volley asks for the body. Text fields are trimmed and passed through
 * detail.Encrypt, and the two radio groups become string resources. Insurance values travel in
 * keys named for other patient fields, and unused keys get an encrypted space. The keys match
 * PatientDetailRecordRequest's, so both calls share one shape.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Request body for saving. pmethod carries the mode text itself ("Create new" or "Edit new").
 */
class PatientDetailSaveRequest extends StringRequest {
    private Class_Add_Patient_New_Detail detail;
    PatientDetailSaveRequest(Class_Add_Patient_New_Detail detail, int i, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(i, url, listener, errorListener);
        this.detail = detail;
    }

    @Override
    protected final Map<String, String> getParams() {
        // A new map on every call, so the values reflect the widgets at send time.
        Map<String, String> params = new HashMap<String, String>();
        params.put("KEY", detail.Encrypt("API_KEY_PLACEHOLDER"));
        // PatientDetailSaveResponseListener reads getMethod2 again, so the mode sent here also
        // decides the activity result and whether the list_patient broadcast goes out.
        params.put("pmethod", detail.Encrypt(MyApplication.getInstance().getPrefManager().getMethod2()));
        params.put("pemail", detail.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        params.put("pdevice", detail.Encrypt("android"));
        params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
        params.put("pversion", detail.Encrypt("2.0"));
        params.put("pidpasien", detail.Encrypt(MyApplication.getInstance().getPrefManager().getWhere10()));
        // Trimmed before encrypting, so a field holding only spaces trims to "" and, like an empty
        // field, goes out as the plain empty string that Encrypt("") returns.
        params.put("pmrid", detail.Encrypt(detail.et_input_patientmrid.getText().toString().trim()));
        params.put("pnoid", detail.Encrypt(detail.et_input_patientnoid.getText().toString().trim()));
        params.put("pname", detail.Encrypt(detail.et_input_patientname.getText().toString().trim()));
        params.put("pTempatLahirPasien", detail.Encrypt(detail.et_input_pob.getText().toString().trim()));
        // The date goes as displayed text. When it was set by the picker it is day-month-year, so
        // 31 December 2000 is sent as Encrypt("31-12-2000").
        params.put("pdob", detail.Encrypt(detail.et_input_dob.getText().toString().trim()));
        // Female or male is sent as the localized string resource. With no selection, Encrypt(" ")
        // is sent.
        params.put("pJenisKelaminPasien", detail.rg_reg_sex.getCheckedRadioButtonId() == R.id.rg_rbFemale ? detail.Encrypt(detail.getString(R.string.Gender_Female)) : detail.rg_reg_sex.getCheckedRadioButtonId() == R.id.rg_rbMale ? detail.Encrypt(detail.getString(R.string.gender_male)) : detail.Encrypt(" "));
        // Insurance values go in these keys: company name, the status choice, policy number and
        // membership number.
        params.put("pWargaNegaraPasien", detail.Encrypt(detail.insurance_companyname.getText().toString().trim()));
        // The three status buttons map to three resource strings, checked in the order expired,
        // active, international. With none checked, Encrypt(" ") is sent, as for the gender key.
        params.put("pGolonganDarahPasien", detail.rg_status.getCheckedRadioButtonId() == R.id.rg_rbStatusNasionalExpired ? detail.Encrypt(detail.getString(R.string.national_expired)) : detail.rg_status.getCheckedRadioButtonId() == R.id.rg_rbStatusNasionalAktif ? detail.Encrypt(detail.getString(R.string.national_active)) : detail.rg_status.getCheckedRadioButtonId() == R.id.rg_rbStatusInternasional ? detail.Encrypt(detail.getString(R.string.international)) : detail.Encrypt(" "));
        params.put("pAgamaPasien", detail.Encrypt(detail.insurance_policynumber.getText().toString().trim()));
        params.put("pPendidikanPasien", detail.Encrypt(detail.insurance_membershipnumber.getText().toString().trim()));
        // Unused fields get a single space. That is non-empty, so Encrypt encrypts it instead of
        // returning "".
        params.put("pPekerjaanPasien", detail.Encrypt(" "));
        params.put("pTlpKantorPasien", detail.Encrypt(" "));
        params.put("pEmailKantor", detail.Encrypt(" "));
        params.put("pAlamatPasien", detail.Encrypt(" "));
        params.put("pKelurahanPasien", detail.Encrypt(" "));
        params.put("pKecamatanPasien", detail.Encrypt(" "));
        params.put("pKabupatenPasien", detail.Encrypt(" "));
        params.put("pProvinsiPasien", detail.Encrypt(" "));
        // Only the three phone fields come from the form. The other contact and emergency-contact
        // keys below get the encrypted space.
        params.put("pTelpPasien", detail.Encrypt(detail.et_input_home_number.getText().toString().trim()));
        params.put("pHP1", detail.Encrypt(detail.et_input_hp_1.getText().toString().trim()));
        params.put("pHP2", detail.Encrypt(detail.et_input_hp_2.getText().toString().trim()));
        params.put("pEmailPasien", detail.Encrypt(" "));
        params.put("pStatusPernikahan", detail.Encrypt(" "));
        params.put("pNamaIstriatausuami", detail.Encrypt(" "));
        params.put("pNamaAyah", detail.Encrypt(" "));
        params.put("pNamaIbu", detail.Encrypt(" "));
        params.put("pNoIDEcon", detail.Encrypt(" "));
        params.put("pNamaEcon", detail.Encrypt(" "));
        params.put("pRelasi", detail.Encrypt(" "));
        params.put("pTempatLahir", detail.Encrypt(" "));
        params.put("pTanggalLahirEcon", detail.Encrypt(" "));
        params.put("pAlamatEcon", detail.Encrypt(" "));
        params.put("pTeleponRumahEcon", detail.Encrypt(" "));
        params.put("pHP1Econ", detail.Encrypt(" "));
        params.put("pHP2Econ", detail.Encrypt(" "));
        params.put("pPendidikanEcon", detail.Encrypt(" "));
        params.put("pPekerjaanEcon", detail.Encrypt(" "));
        // et_input_type_of_payment is filled by PatientDetailPaymentTypeSelectedListener from the
        // spinner, so this sends the spinner's item text, such as "Asuransi".
        params.put("pJenisPembayaran", detail.Encrypt(detail.et_input_type_of_payment.getText().toString().trim()));
        // Encrypt("") returns "", so these keys are sent as plain empty strings.
        params.put("pKodeCabangVisit", detail.Encrypt(""));
        // The branch is sent by name from the text field, while its code key above stays empty.
        params.put("pCabangVisit", detail.Encrypt(detail.et_input_plan_visit_to_branch.getText().toString().trim()));
        params.put("pchangeprofile_date", detail.Encrypt(""));
        params.put("pphoto", detail.Encrypt(""));
        return params;
    }
}
