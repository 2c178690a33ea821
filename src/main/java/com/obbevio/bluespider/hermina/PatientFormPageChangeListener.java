/*
 * Drives a multi-page patient form. Each time the pager settles on a page, it updates the dot
 * indicator and the previous/next buttons. On reaching a page, it first runs that index's field
 * validators and snaps back one page at the first failure. Reaching the last page copies every
 * trimmed input and radio choice into the confirmation views and relabels the next button as save.
 * All state lives in the activity's fields, which this listener reads and writes directly, and the
 * soft keyboard is hidden at the end of each selection that is not bounced back.
 */
package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

  class PatientFormPageChangeListener
    implements ViewPager.OnPageChangeListener
  {
    /**
     * The owning activity, whose views, validators, layouts array and pager this listener uses
     * directly.
     */
    private Class_Add_Patient_New activity;

    PatientFormPageChangeListener(Class_Add_Patient_New activity)
    {
      this.activity = activity;
    }

    /**
     * Scroll state and offsets are not used; all work happens once a page is selected.
     */
    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * Branches by index: 0 is the first page, layouts.length - 1 is the confirmation page, and
     * every other index is a middle page.
     */
    public void onPageSelected(int position)
    {
      // Dots are refreshed before any check, so a bounce back redraws them again for the earlier
      // index.
      this.activity.addBottomDots(position);
      if (position == 0)
      {
        // The first page has nothing before it, so no check runs and the next button shows its
        // plain label in grey.
        this.activity.btnNext.setText(this.activity.getString(R.string.btn_next));
        this.activity.btnNext.setTextColor(ContextCompat.getColor(this.activity, android.R.color.darker_gray));
        // GONE, so the previous button takes no space on the first page.
        this.activity.btnPrev.setVisibility(View.GONE);
      }
      else if (position == -1 + this.activity.layouts.length)
      {
        // Last page: validate the payment page, then fill the confirmation summary
        if (position == 5)
        {
          // These payment checks run here only when the confirmation page is index 5, that is,
          // when layouts.length is 6; with 7 pages, index 5 is a middle page and is checked in the
          // else branch instead.
          if (!this.activity.validate_type_of_payment())
          {
            // A smooth bounce to position - 1 re-enters this listener for that index, which
            // redraws the dots and buttons and runs that index's own checks; the return skips the
            // summary and the keyboard step of this call.
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_plan_visit_to_branch())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
        }
        // Each confirmation view gets its input's trimmed text, so edge spaces never show in the
        // summary, and an empty field shows as empty.
        this.activity.cf_reg_patientmrid.setText(this.activity.et_input_patientmrid.getText().toString().trim());
        this.activity.cf_reg_patientnoid.setText(this.activity.et_input_patientnoid.getText().toString().trim());
        this.activity.cf_reg_patientname.setText(this.activity.et_input_patientname.getText().toString().trim());
        this.activity.cf_reg_pob.setText(this.activity.et_input_pob.getText().toString().trim());
        this.activity.cf_reg_dob.setText(this.activity.et_input_dob.getText().toString().trim());
        // The checked radio id maps to a label resource; with nothing checked the group returns
        // -1, which matches neither id and leaves the label empty.
        if (this.activity.rg_reg_sex.getCheckedRadioButtonId() == R.id.radio_reg_sex_M)
          this.activity.cf_reg_sex.setText(R.string.hint_reg_sex_M);
        else if (this.activity.rg_reg_sex.getCheckedRadioButtonId() == R.id.radio_reg_sex_F)
          this.activity.cf_reg_sex.setText(R.string.hint_reg_sex_F);
        else
          this.activity.cf_reg_sex.setText("");
        if (this.activity.rg_reg_nationality.getCheckedRadioButtonId() == R.id.radio_reg_nationality_wni)
          this.activity.cf_reg_nationality.setText(R.string.hint_reg_nationality_wni);
        else if (this.activity.rg_reg_nationality.getCheckedRadioButtonId() == R.id.radio_reg_nationality_wna)
          this.activity.cf_reg_nationality.setText(R.string.hint_reg_nationality_wna);
        else
          this.activity.cf_reg_nationality.setText("");
        this.activity.cf_reg_blood_type.setText(this.activity.et_input_blood_type.getText().toString().trim());
        this.activity.cf_reg_religion.setText(this.activity.et_input_religion.getText().toString().trim());
        this.activity.cf_reg_education.setText(this.activity.et_input_education.getText().toString().trim());
        this.activity.cf_reg_employment.setText(this.activity.et_input_employment.getText().toString().trim());
        this.activity.cf_reg_office_number.setText(this.activity.et_input_office_number.getText().toString().trim());
        this.activity.cf_reg_office_email.setText(this.activity.et_input_office_email.getText().toString().trim());
        this.activity.cf_reg_home_address.setText(this.activity.et_input_home_address.getText().toString().trim());
        this.activity.cf_reg_urban_village.setText(this.activity.et_input_urban_village.getText().toString().trim());
        this.activity.cf_reg_sub_district.setText(this.activity.et_input_sub_district.getText().toString().trim());
        this.activity.cf_reg_district.setText(this.activity.et_input_district.getText().toString().trim());
        this.activity.cf_reg_province.setText(this.activity.et_input_province.getText().toString().trim());
        this.activity.cf_reg_home_number.setText(this.activity.et_input_home_number.getText().toString().trim());
        this.activity.cf_reg_hp_1.setText(this.activity.et_input_hp_1.getText().toString().trim());
        this.activity.cf_reg_hp_2.setText(this.activity.et_input_hp_2.getText().toString().trim());
        this.activity.cf_reg_email.setText(this.activity.et_input_email.getText().toString().trim());
        this.activity.cf_reg_marital_status.setText(this.activity.et_input_marital_status.getText().toString().trim());
        this.activity.cf_reg_name_of_wife_husband.setText(this.activity.et_input_name_of_wife_husband.getText().toString().trim());
        this.activity.cf_reg_fathers_name.setText(this.activity.et_input_fathers_name.getText().toString().trim());
        this.activity.cf_reg_mothers_name.setText(this.activity.et_input_mothers_name.getText().toString().trim());
        this.activity.cf_reg_type_of_payment.setText(this.activity.et_input_type_of_payment.getText().toString().trim());
        this.activity.cf_reg_plan_visit_to_branch.setText(this.activity.et_input_plan_visit_to_branch.getText().toString().trim());
        this.activity.cf_reg_econ_noid.setText(this.activity.et_input_econ_noid.getText().toString().trim());
        this.activity.cf_reg_econ_name.setText(this.activity.et_input_econ_name.getText().toString().trim());
        this.activity.cf_reg_econ_relation.setText(this.activity.et_input_econ_relation.getText().toString().trim());
        this.activity.cf_reg_econ_pob.setText(this.activity.et_input_econ_pob.getText().toString().trim());
        this.activity.cf_reg_econ_dob.setText(this.activity.et_input_econ_dob.getText().toString().trim());
        this.activity.cf_reg_econ_address.setText(this.activity.et_input_econ_address.getText().toString().trim());
        this.activity.cf_reg_econ_home_number.setText(this.activity.et_input_econ_home_number.getText().toString().trim());
        this.activity.cf_reg_econ_hp_1.setText(this.activity.et_input_econ_hp_1.getText().toString().trim());
        this.activity.cf_reg_econ_hp_2.setText(this.activity.et_input_econ_hp_2.getText().toString().trim());
        this.activity.cf_reg_econ_education.setText(this.activity.et_input_econ_education.getText().toString().trim());
        this.activity.cf_reg_econ_employment.setText(this.activity.et_input_econ_employment.getText().toString().trim());
        // On the confirmation page the next button becomes the save button, shown in the accent
        // colour.
        this.activity.btnNext.setText(this.activity.getString(R.string.btn_save));
        this.activity.btnNext.setTextColor(ContextCompat.getColor(this.activity, R.color.colorAccent));
        this.activity.btnPrev.setVisibility(View.VISIBLE);
      }
      else
      {
        // Validate the page being left; stay on it while any field is invalid
        if (position == 1)
        {
          // The record-number check runs only when the preference manager's method2 value equals
          // "Edit new"; in any other mode index 1 starts with the name check.
          if (MyApplication.getInstance().getPrefManager().getMethod2().equals("Edit new") && !this.activity.validate_patientmrid())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          // Checks run in a fixed order and stop at the first failure, so later fields are not
          // checked until earlier ones pass; reordering changes which field sends the user back
          // first.
          if (!this.activity.validate_patientname())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_pob())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_dob())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_religion())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_education())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_employment())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_office_email())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
        }
        else if (position == 2)
        {
          // Index 2 checks the address fields from home address to province, then mobile 1 and
          // email; home number and mobile 2 are not checked here.
          if (!this.activity.validate_home_address())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_urban_village())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_sub_district())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_district())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_province())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_hp_1())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_email())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
        }
        else if (position == 3)
        {
          // Index 3 checks marital status and the parents' names; the spouse name is not checked
          // here.
          if (!this.activity.validate_marital_status())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_fathers_name())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_mothers_name())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
        }
        else if (position == 4)
        {
          // Only the econ date of birth is checked at index 4; no other econ field is checked in
          // this method.
          if (!this.activity.validate_econ_dob())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
        }
        else if (position == 5)
        {
          // This index-5 case is reached only when index 5 is not the last page.
          if (!this.activity.validate_type_of_payment())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
          if (!this.activity.validate_plan_visit_to_branch())
          {
            this.activity.viewPager.setCurrentItem(-1 + position, true);
            return;
          }
        }
        // Every middle page that passes its checks shows the plain next label in grey, with the
        // previous button visible.
        this.activity.btnNext.setText(this.activity.getString(R.string.btn_next));
        this.activity.btnNext.setTextColor(ContextCompat.getColor(this.activity, android.R.color.darker_gray));
        this.activity.btnPrev.setVisibility(View.VISIBLE);
      }
      // Hides the soft keyboard after each completed selection, using the pager's window token, so
      // a field left focused on the previous page does not keep the keyboard open.
      InputMethodManager inputMethodManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.hideSoftInputFromWindow(this.activity.viewPager.getWindowToken(), 0);
    }
  }
