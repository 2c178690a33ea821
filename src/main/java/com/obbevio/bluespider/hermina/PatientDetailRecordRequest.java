/*
 * Supplies the parameters for loading one stored record, whose reply
 * PatientDetailRecordResponseListener decrypts into the form. The identifying values go through
 * detail.Encrypt and pgcm_id goes as stored. The key set is exactly the one
 * PatientDetailSaveRequest fills, so load and save share one parameter shape.
 */
package com.obbevio.bluespider.hermina;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Request body for loading one record. pidpasien identifies the patient and all other patient
 * fields are sent empty.
 */
class PatientDetailRecordRequest extends StringRequest {
    private Class_Add_Patient_New_Detail detail;
    /**
     * The int is the Volley HTTP method constant, passed straight to StringRequest with the URL
     * and both callbacks.
     */
    PatientDetailRecordRequest(Class_Add_Patient_New_Detail detail, int i, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(i, url, listener, errorListener);
        this.detail = detail;
    }

    @Override
    protected final Map<String, String> getParams() {
        // A new map is built on every call, and Volley reads it when it encodes the body, so the
        // preference values are those at send time, not at construction.
        Map<String, String> params = new HashMap<String, String>();
        params.put("KEY", detail.Encrypt("API_KEY_PLACEHOLDER"));
        // Unlike PatientDetailSaveRequest, which sends the stored mode text in this key, this
        // request always sends the fixed text "get".
        params.put("pmethod", detail.Encrypt("get"));
        // getUser() is dereferenced here without the null check used in PatientDetailBranchRequest.
        params.put("pemail", detail.Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
        params.put("pdevice", detail.Encrypt("android"));
        // pgcm_id is sent as stored, not passed through Encrypt as in PatientDetailBranchRequest.
        params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
        params.put("pversion", detail.Encrypt("2.0"));
        // getWhere10 supplies the patient id, and the save request sends the same preference under
        // the same key, so both calls address the same record.
        params.put("pidpasien", detail.Encrypt(MyApplication.getInstance().getPrefManager().getWhere10()));
        // These blanks go out as raw "" rather than through Encrypt, unlike the encrypted spaces
        // the save call uses for unused keys.
        params.put("pmrid", "");
        params.put("pnoid", "");
        params.put("pname", "");
        params.put("pTempatLahirPasien", "");
        params.put("pdob", "");
        params.put("pJenisKelaminPasien", "");
        params.put("pWargaNegaraPasien", "");
        params.put("pGolonganDarahPasien", "");
        params.put("pAgamaPasien", "");
        params.put("pPendidikanPasien", "");
        params.put("pPekerjaanPasien", "");
        params.put("pTlpKantorPasien", "");
        params.put("pEmailKantor", "");
        params.put("pAlamatPasien", "");
        params.put("pKelurahanPasien", "");
        params.put("pKecamatanPasien", "");
        params.put("pKabupatenPasien", "");
        params.put("pProvinsiPasien", "");
        params.put("pTelpPasien", "");
        params.put("pHP1", "");
        params.put("pHP2", "");
        params.put("pEmailPasien", "");
        params.put("pStatusPernikahan", "");
        params.put("pNamaIstriatausuami", "");
        params.put("pNamaAyah", "");
        params.put("pNamaIbu", "");
        params.put("pNoIDEcon", "");
        params.put("pNamaEcon", "");
        params.put("pRelasi", "");
        params.put("pTempatLahir", "");
        params.put("pTanggalLahirEcon", "");
        params.put("pAlamatEcon", "");
        params.put("pTeleponRumahEcon", "");
        params.put("pHP1Econ", "");
        params.put("pHP2Econ", "");
        params.put("pPendidikanEcon", "");
        params.put("pPekerjaanEcon", "");
        params.put("pJenisPembayaran", "");
        params.put("pKodeCabangVisit", "");
        params.put("pCabangVisit", "");
        params.put("pchangeprofile_date", "");
        params.put("pphoto", "");
        return params;
    }
}
