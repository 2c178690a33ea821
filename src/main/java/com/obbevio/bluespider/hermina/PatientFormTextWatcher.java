/*
 * Clears the error state of one form field's TextInputLayout each time the text of the watched
 * view changes. Each instance is tied to one activity and one view. After every edit,
 * afterTextChanged reads that view's id and resets the matching inputLayout_ field on the
 * activity, so a field's error disappears as soon as the user starts correcting it. The activity's
 * layout fields are read at edit time, not when the watcher is built, so they must already be
 * assigned when the first edit arrives.
 */
package com.obbevio.bluespider.hermina;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Stateless apart from its two references; one instance serves exactly one view, so each field
 * needs its own watcher.
 */
class PatientFormTextWatcher
  implements TextWatcher
{
  private Class_Add_Patient_New activity;
  private View view;
  
  /**
   * Private, so instances come only through the package-visible three-argument constructor.
   */
  private PatientFormTextWatcher(Class_Add_Patient_New activity, View view)
  {
    this.activity = activity;
    this.view = view;
  }
  
  /**
   * Used by PatientFormViewBinder, where every call passes (byte) 0; it delegates to the private
   * constructor and does not store the byte.
   */
  PatientFormTextWatcher(Class_Add_Patient_New activity, View view, byte b)
  {
    this(activity, view);
  }
  
  public void afterTextChanged(Editable editable)
  {
    // The watched view's id, not the edited text, picks the layout to reset. The Editable is never
    // inspected, so clearing happens even when the new text is empty.
    switch (this.view.getId())
    {
    // Ids with no case here have no effect; the default label is written first, but Java still
    // matches every case label before falling back to it.
    default: 
      return;
    // Each case clears the message and then disables the error slot, which also drops the space
    // the layout kept for error text. Example: typing in input_reg_hp_1 resets only
    // inputLayout_hp_1.
    case R.id.input_reg_patientname: 
      this.activity.inputLayout_patientname.setError(null);
      this.activity.inputLayout_patientname.setErrorEnabled(false);
      return;
    case R.id.input_reg_patientnoid: 
      this.activity.inputLayout_patientnoid.setError(null);
      this.activity.inputLayout_patientnoid.setErrorEnabled(false);
      return;
    case R.id.input_reg_patientmrid: 
      this.activity.inputLayout_patientmrid.setError(null);
      this.activity.inputLayout_patientmrid.setErrorEnabled(false);
      return;
    case R.id.input_reg_plan_visit_to_branch: 
      this.activity.inputLayout_plan_visit_to_branch.setError(null);
      this.activity.inputLayout_plan_visit_to_branch.setErrorEnabled(false);
      return;
    case R.id.input_reg_province: 
      this.activity.inputLayout_province.setError(null);
      this.activity.inputLayout_province.setErrorEnabled(false);
      return;
    case R.id.input_reg_sub_district: 
      this.activity.inputLayout_sub_district.setError(null);
      this.activity.inputLayout_sub_district.setErrorEnabled(false);
      return;
    case R.id.input_reg_office_email: 
      this.activity.inputLayout_office_email.setError(null);
      this.activity.inputLayout_office_email.setErrorEnabled(false);
      return;
    case R.id.input_reg_type_of_payment: 
      this.activity.inputLayout_type_of_payment.setError(null);
      this.activity.inputLayout_type_of_payment.setErrorEnabled(false);
      return;
    case R.id.input_reg_home_address: 
      this.activity.inputLayout_home_address.setError(null);
      this.activity.inputLayout_home_address.setErrorEnabled(false);
      return;
    case R.id.input_reg_urban_village: 
      this.activity.inputLayout_urban_village.setError(null);
      this.activity.inputLayout_urban_village.setErrorEnabled(false);
      return;
    case R.id.input_reg_district: 
      this.activity.inputLayout_district.setError(null);
      this.activity.inputLayout_district.setErrorEnabled(false);
      return;
    case R.id.input_reg_religion: 
      this.activity.inputLayout_religion.setError(null);
      this.activity.inputLayout_religion.setErrorEnabled(false);
      return;
    case R.id.input_reg_employment: 
      this.activity.inputLayout_employment.setError(null);
      this.activity.inputLayout_employment.setErrorEnabled(false);
      return;
    case R.id.input_reg_education: 
      this.activity.inputLayout_education.setError(null);
      this.activity.inputLayout_education.setErrorEnabled(false);
      return;
    case R.id.input_reg_mothers_name: 
      this.activity.inputLayout_mothers_name.setError(null);
      this.activity.inputLayout_mothers_name.setErrorEnabled(false);
      return;
    case R.id.input_reg_fathers_name: 
      this.activity.inputLayout_fathers_name.setError(null);
      this.activity.inputLayout_fathers_name.setErrorEnabled(false);
      return;
    case R.id.input_reg_marital_status: 
      this.activity.inputLayout_marital_status.setError(null);
      this.activity.inputLayout_marital_status.setErrorEnabled(false);
      return;
    case R.id.input_reg_pob: 
      this.activity.inputLayout_pob.setError(null);
      this.activity.inputLayout_pob.setErrorEnabled(false);
      return;
    case R.id.input_reg_dob: 
      this.activity.inputLayout_dob.setError(null);
      this.activity.inputLayout_dob.setErrorEnabled(false);
      return;
    case R.id.input_reg_email: 
      this.activity.inputLayout_email.setError(null);
      this.activity.inputLayout_email.setErrorEnabled(false);
      return;
    case R.id.input_reg_blood_type: 
      this.activity.inputLayout_blood_type.setError(null);
      this.activity.inputLayout_blood_type.setErrorEnabled(false);
      return;
    case R.id.input_reg_hp_1: 
      this.activity.inputLayout_hp_1.setError(null);
      this.activity.inputLayout_hp_1.setErrorEnabled(false);
      return;
    }
  }
  
  /**
   * Only the post-edit callback does work; these two are required by TextWatcher and are left
   * empty.
   */
  public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
