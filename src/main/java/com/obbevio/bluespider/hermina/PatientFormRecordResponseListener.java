/*
 * Fills the patient form from the server's record reply. The reply is trimmed and its fixed XML
 * wrapper removed. The rest is decrypted with the activity's Decrypt and parsed as a JSON array
 * whose objects carry the record's fields. For each object, text fields, radio groups and spinners
 * are set, then the fields are enabled or locked according to the MR id. The dialog handed in is
 * dismissed once filling ends, or when a JSONException stops it, in which case the exception
 * message is shown in a snackbar.
 */
package com.obbevio.bluespider.hermina;

import android.widget.RadioButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

  class PatientFormRecordResponseListener
    implements Response.Listener<String>
  {
    /**
     * Form whose views are filled; the view and adapter fields used below must already be set up
     * when the reply arrives.
     */
    private Class_Add_Patient_New activity;
    /**
     * Progress dialog supplied by the caller; both the normal path and the JSONException path
     * dismiss it.
     */
    private SweetAlertDialog pDialog;

    PatientFormRecordResponseListener(Class_Add_Patient_New activity, SweetAlertDialog pDialog)
    {
      this.activity = activity;
      this.pDialog = pDialog;
    }

    /**
     * Volley delivers responses on the main thread by default, so this method can set views
     * directly.
     */
    public void onResponse(String response)
    {
      // Surrounding whitespace is removed first; the wrapper prefix is removed only where it
      // matches exactly, including its CRLF line break.
      String str1 = response.trim();
      String str2 = str1.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "");
      String str3 = str2.replace("</string>", "");
      // After decryption the text is trimmed again before parsing; text that is not a JSON array
      // throws JSONException and goes to the catch block.
      String str4 = this.activity.Decrypt(str3).trim();
      try
      {
        JSONArray localJSONArray = new JSONArray(str4);
        // Every object writes into the same views, so with several records the last one decides
        // what the form shows and which fields stay enabled; an empty array changes nothing and
        // only the dialog is dismissed.
        for (int i = 0; i < localJSONArray.length(); i++)
        {
          JSONObject localJSONObject = localJSONArray.getJSONObject(i);
          // getString throws JSONException for a missing key, so an absent field stops the fill at
          // that point; views already set keep their new values and the rest stay as they were.
          this.activity.et_input_patientmrid.setText(localJSONObject.getString("mr_id").trim());
          // Fields stay editable only for records whose MR id starts with "9"
          Boolean localBoolean = Boolean.valueOf(false);
          // For example, "90012" keeps the fields editable, and "10012" or an empty MR id locks
          // them.
          if (localJSONObject.getString("mr_id").trim().startsWith("9"))
            localBoolean = Boolean.valueOf(true);
          // Text set on a field stays even when the field is locked below; disabling only stops
          // editing.
          this.activity.et_input_patientnoid.setText(localJSONObject.getString("noid").trim());
          this.activity.et_input_patientname.setText(localJSONObject.getString("name").trim());
          this.activity.et_input_pob.setText(localJSONObject.getString("TempatLahirPasien").trim());
          this.activity.et_input_dob.setText(localJSONObject.getString("dobpasien").trim());
          // Sex is coded "0" for the group's first radio button and "1" for the second; any other
          // value leaves the group as it was.
          if (localJSONObject.getString("sexpasien").trim().equals("0"))
            ((RadioButton)this.activity.rg_reg_sex.getChildAt(0)).setChecked(true);
          if (localJSONObject.getString("sexpasien").trim().equals("1"))
            ((RadioButton)this.activity.rg_reg_sex.getChildAt(1)).setChecked(true);
          // Nationality uses the same coding on its own group.
          if (localJSONObject.getString("wnpasien").trim().equals("0"))
            ((RadioButton)this.activity.rg_reg_nationality.getChildAt(0)).setChecked(true);
          if (localJSONObject.getString("wnpasien").trim().equals("1"))
            ((RadioButton)this.activity.rg_reg_nationality.getChildAt(1)).setChecked(true);
          // Each spinner is set to the stored value too: its first onItemSelected can come after
          // this reply and would otherwise write its own pick over the field. A value not in its
          // list gives -1, which keeps the spinner's own pick.
          this.activity.spinner_blood_type.setSelection(this.activity.bloodTypeAdapter.getPosition(localJSONObject.getString("GolonganDarahPasien").trim()));
          this.activity.et_input_blood_type.setText(localJSONObject.getString("GolonganDarahPasien").trim());
          this.activity.spinner_religion.setSelection(this.activity.religionAdapter.getPosition(localJSONObject.getString("AgamaPasien").trim()));
          this.activity.et_input_religion.setText(localJSONObject.getString("AgamaPasien").trim());
          this.activity.spinner_education.setSelection(this.activity.educationAdapter.getPosition(localJSONObject.getString("PendidikanPasien").trim()));
          this.activity.et_input_education.setText(localJSONObject.getString("PendidikanPasien").trim());
          this.activity.spinner_employment.setSelection(this.activity.employmentAdapter.getPosition(localJSONObject.getString("PekerjaanPasien").trim()));
          this.activity.et_input_employment.setText(localJSONObject.getString("PekerjaanPasien").trim());
          // Phone, email and address fields have no spinner and are set directly.
          this.activity.et_input_office_number.setText(localJSONObject.getString("TlpKantorPasien").trim());
          this.activity.et_input_office_email.setText(localJSONObject.getString("EmailKantor").trim());
          this.activity.et_input_home_address.setText(localJSONObject.getString("AlamatPasien").trim());
          this.activity.et_input_urban_village.setText(localJSONObject.getString("KelurahanPasien").trim());
          this.activity.et_input_sub_district.setText(localJSONObject.getString("KecamatanPasien").trim());
          this.activity.et_input_district.setText(localJSONObject.getString("KabupatenPasien").trim());
          this.activity.et_input_province.setText(localJSONObject.getString("ProvinsiPasien").trim());
          this.activity.et_input_home_number.setText(localJSONObject.getString("TelpPasien").trim());
          this.activity.et_input_hp_1.setText(localJSONObject.getString("HP1").trim());
          this.activity.et_input_hp_2.setText(localJSONObject.getString("HP2").trim());
          this.activity.et_input_email.setText(localJSONObject.getString("EmailPasien").trim());
          this.activity.spinner_marital_status.setSelection(this.activity.maritalStatusAdapter.getPosition(localJSONObject.getString("StatusPernikahan").trim()));
          this.activity.et_input_marital_status.setText(localJSONObject.getString("StatusPernikahan").trim());
          this.activity.et_input_name_of_wife_husband.setText(localJSONObject.getString("NamaIstriatausuami").trim());
          this.activity.et_input_fathers_name.setText(localJSONObject.getString("NamaAyah").trim());
          this.activity.et_input_mothers_name.setText(localJSONObject.getString("NamaIbu").trim());
          this.activity.et_input_econ_noid.setText(localJSONObject.getString("NoIDEcon").trim());
          this.activity.et_input_econ_name.setText(localJSONObject.getString("NamaEcon").trim());
          this.activity.spinner_econ_relation.setSelection(this.activity.relationAdapter.getPosition(localJSONObject.getString("Relasi").trim()));
          this.activity.et_input_econ_relation.setText(localJSONObject.getString("Relasi").trim());
          this.activity.et_input_econ_pob.setText(localJSONObject.getString("TempatLahir").trim());
          // An empty birth date here leaves whatever the field already held, while the other
          // fields are overwritten even with empty text.
          if (!localJSONObject.getString("dobecon").trim().equals(""))
            this.activity.et_input_econ_dob.setText(localJSONObject.getString("dobecon").trim());
          this.activity.et_input_econ_address.setText(localJSONObject.getString("AlamatEcon").trim());
          this.activity.et_input_econ_home_number.setText(localJSONObject.getString("TeleponRumahEcon").trim());
          this.activity.et_input_econ_hp_1.setText(localJSONObject.getString("HP1Econ").trim());
          this.activity.et_input_econ_hp_2.setText(localJSONObject.getString("HP2Econ").trim());
          this.activity.spinner_econ_education.setSelection(this.activity.econEducationAdapter.getPosition(localJSONObject.getString("PendidikanEcon").trim()));
          this.activity.et_input_econ_education.setText(localJSONObject.getString("PendidikanEcon").trim());
          this.activity.spinner_econ_employment.setSelection(this.activity.econEmploymentAdapter.getPosition(localJSONObject.getString("PekerjaanEcon").trim()));
          this.activity.et_input_econ_employment.setText(localJSONObject.getString("PekerjaanEcon").trim());
          this.activity.spinner_type_of_payment.setSelection(this.activity.paymentTypeAdapter.getPosition(localJSONObject.getString("JenisPembayaran").trim()));
          this.activity.et_input_type_of_payment.setText(localJSONObject.getString("JenisPembayaran").trim());
          // A branch of "REGISTER" clears the branch text and leaves the branch spinner untouched;
          // any other name is looked up in branchNames, where an unknown name gives -1, as with
          // the adapters above.
          if (localJSONObject.getString("CabangVisit").trim().equals("REGISTER"))
            this.activity.et_input_plan_visit_to_branch.setText("");
          else
          {
            // The branches are in before the record is asked for: the spinner shows its branch too.
            this.activity.spinner_plan_visit_to_branch.setSelection(this.activity.branchNames.indexOf(localJSONObject.getString("CabangVisit").trim()));
            this.activity.et_input_plan_visit_to_branch.setText(localJSONObject.getString("CabangVisit").trim());
          }
          // The lock covers the text fields and each radio button; the spinners themselves are not
          // disabled here, and the flag is applied only after all values of this record are
          // written.
          this.activity.et_input_patientnoid.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_patientname.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_pob.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_dob.setEnabled(localBoolean.booleanValue());
          // Radio buttons are locked one by one, because disabling a RadioGroup does not disable
          // its children.
          this.activity.rg_reg_sex.getChildAt(0).setEnabled(localBoolean.booleanValue());
          this.activity.rg_reg_sex.getChildAt(1).setEnabled(localBoolean.booleanValue());
          this.activity.rg_reg_nationality.getChildAt(0).setEnabled(localBoolean.booleanValue());
          this.activity.rg_reg_nationality.getChildAt(1).setEnabled(localBoolean.booleanValue());
          this.activity.et_input_blood_type.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_religion.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_education.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_employment.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_office_number.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_office_email.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_home_address.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_urban_village.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_sub_district.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_district.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_province.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_home_number.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_hp_1.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_hp_2.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_email.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_marital_status.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_name_of_wife_husband.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_fathers_name.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_mothers_name.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_noid.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_name.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_relation.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_pob.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_dob.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_address.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_home_number.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_hp_1.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_hp_2.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_education.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_econ_employment.setEnabled(localBoolean.booleanValue());
          this.activity.et_input_plan_visit_to_branch.setEnabled(localBoolean.booleanValue());
        }
        // The dialog closes only after every object is processed.
        this.pDialog.dismiss();
      }
      catch (JSONException localJSONException)
      {
        this.pDialog.dismiss();
        // The parser's message is shown as is; values filled before the failure remain in the
        // form.
        this.activity.SnackbarMessage(localJSONException.getMessage());
      }
    }
  }
