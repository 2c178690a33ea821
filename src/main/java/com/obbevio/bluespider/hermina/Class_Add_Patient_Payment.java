/*
 * Shows a screen where the user picks a patient's payment type and saves it to the server. A
 * spinner with fixed options copies its selection into a read-only text field, and tapping or
 * focusing that field opens the spinner. The save button calls submitForm, which shows a modal
 * loading dialog and POSTs mostly encrypted form fields. The reply is stripped of its XML wrapper,
 * decrypted and read as a JSON array; a "success" result broadcasts "list_patient" and closes the
 * screen. The request queue and loading dialog are shared fields, released by the response
 * handlers and by the back, pause and destroy paths.
 */
package com.obbevio.bluespider.hermina;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Class_Add_Patient_Payment
		extends AppCompatActivity
{
	private ArrayAdapter<String> adt_spin_type_of_payment;
	/**
	 * The first option is an empty string, so choosing it sends an encrypted empty
	 * pJenisPembayaran rather than blocking the save.
	 */
	private String[] arr_spin_type_of_payment = {
			"",
			"Pribadi",
			"Asuransi",
			"BPJS"
	};
	private Button btnSave;
	EditText et_input_type_of_payment;
	TextInputLayout inputLayout_type_of_payment;
	/**
	 * A new dialog is built on each submitForm; every response path and every teardown path
	 * dismisses it only if it is showing.
	 */
	SweetAlertDialog loadingDialog;
	/**
	 * Created in submitForm and set back to null by the response handlers, onBackPressed,
	 * onDestroy, and onPause when finishing.
	 */
	RequestQueue requestQueue;
	Spinner spinner_type_of_payment;
	
	/**
	 * Any exception from MCrypt yields "", so a failed decrypt looks the same as empty plaintext;
	 * in onResponse that "" makes the JSONArray constructor throw and the catch branch runs.
	 */
	final String Decrypt(String text)
	{
		MCrypt crypt = new MCrypt();
		try
		{
			String str = crypt.decrypt(text).trim();
			return str;
		}
		catch (Exception e) {}
		return "";
	}
	
	/**
	 * Returns "" on failure, so a field whose encryption fails is still sent, as an empty value.
	 */
	final String Encrypt(String text)
	{
		MCrypt crypt = new MCrypt();
		try
		{
			String str = crypt.encrypt(text).trim();
			return str;
		}
		catch (Exception e) {}
		return "";
	}
	
	/**
	 * Shows a non-cancelable progress dialog first, so the user cannot interact until a response,
	 * an error or a lifecycle teardown dismisses it.
	 */
	final void submitForm()
	{
		this.loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		this.loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
		this.loadingDialog.setTitleText(getString(R.string.app_name));
		this.loadingDialog.setContentText(getString(R.string.msg_progressdialog_loading));
		this.loadingDialog.setCancelable(false);
		this.loadingDialog.show();
		String url = CommonUtil.SERVER_IP + "/Create_Update_Mobile_Pasien_New2";
		// Patient id and chosen payment text are read now and captured as finals, because
		// getParams runs later, when Volley builds the request body.
		final String patient_id = MyApplication.getInstance().getPrefManager().getWhere10();
		final String str_et_input_type_of_payment = et_input_type_of_payment.getText().toString().trim();
		
		final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
		{
			public void onResponse(String response)
			{
				String str = "";
				// The encrypted payload arrives wrapped in an XML string element
				String jsonresponse = response.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + "<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");
				// Decrypt already returns a trimmed string; the extra trim is harmless.
				String jsondecrypt = Decrypt(jsonresponse).trim();
				try
				{
					JSONArray jArray = new JSONArray(jsondecrypt);
					// Each element overwrites str, so only the last element's "result" counts:
					// [{"result":"x"},{"result":"success"}] is treated as success. An empty array
					// leaves str as "", which takes the else branch.
					int i = 0;
					while (i < jArray.length())
					{
						str = jArray.getJSONObject(i).getString("result").trim();
						i += 1;
					}
					if (str.equals("success"))
					{
						if ((loadingDialog != null) && (loadingDialog.isShowing())) {
							loadingDialog.dismiss();
						}
						View dialogView = View.inflate(Class_Add_Patient_Payment.this, R.layout.activity_dialog_scroll, null);
						TextView text_patient = (TextView) dialogView.findViewById(R.id.tv_scroll);
						text_patient.setText(R.string.msg_alertdialog_save_success);
						text_patient.setTypeface(Typeface.MONOSPACE);
						text_patient.setPadding(40, 40, 40, 40);
						new AlertDialog.Builder(Class_Add_Patient_Payment.this).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name).setView(dialogView).setPositiveButton(R.string.msgbox_button_ok, new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								// The local broadcast lets receivers registered for "list_patient"
								// react before this activity finishes.
								Intent intent = new Intent();
								intent.setAction("list_patient");
								LocalBroadcastManager.getInstance(Class_Add_Patient_Payment.this).sendBroadcast(intent);
								dialog.cancel();
								finish();
							}
						}).show();
					}
					else
					{
						if ((loadingDialog != null) && (loadingDialog.isShowing())) {
							loadingDialog.dismiss();
						}
						// Any non-success result is shown verbatim as the dialog message, and the
						// user stays on this screen.
						new AlertDialog.Builder(Class_Add_Patient_Payment.this).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name).setMessage(str.trim()).setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {}
						}).show();
					}
					if (requestQueue != null)
					{
						requestQueue.cancelAll(this);
						requestQueue = null;
					}
					return;
				}
				catch (JSONException e)
				{
					if (requestQueue != null)
					{
						requestQueue.cancelAll(this);
						requestQueue = null;
					}
					if ((loadingDialog != null) && (loadingDialog.isShowing())) {
						loadingDialog.dismiss();
					}
				}
			}
		}, new Response.ErrorListener()
				{
					// Network errors and timeouts are handled the same way: the dialog closes and
					// nothing is shown.
					public void onErrorResponse(VolleyError error)
					{
						if (requestQueue != null)
						{
							requestQueue.cancelAll(this);
							requestQueue = null;
						}
						if ((loadingDialog != null) && (loadingDialog.isShowing())) {
							loadingDialog.dismiss();
						}
					}
				})
		{
			// Only the key, method, email, device, version, patient id and payment type carry
			// values. Each of these is encrypted except pgcm_id, which is sent as stored. Every
			// other profile field is sent empty.
			protected final Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();
				params.put("KEY", Encrypt("API_KEY_PLACEHOLDER"));
				params.put("pmethod", Encrypt("payment"));
				params.put("pemail", Encrypt(MyApplication.getInstance().getPrefManager().getUser().getEmail()));
				params.put("pdevice", Encrypt("android"));
				params.put("pgcm_id", MyApplication.getInstance().getPrefManager().getfcm());
				params.put("pversion", Encrypt("2.0"));
				params.put("pidpasien", Encrypt(patient_id));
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
				params.put("pJenisPembayaran", Encrypt(str_et_input_type_of_payment));
				params.put("pKodeCabangVisit", "");
				params.put("pCabangVisit", "");
				params.put("pchangeprofile_date", "");
				params.put("pphoto", "");
				return params;
			}
		};
		// 20-second timeout, zero retries and a backoff multiplier of 1.0, so the request is
		// attempted exactly once.
		request.setRetryPolicy(new DefaultRetryPolicy((int)TimeUnit.SECONDS.toMillis(20L), 0, 1.0F));
		// The tag is this activity, which is what the cancelAll(this) calls in onBackPressed,
		// onPause and onDestroy match.
		request.setTag(this);
		if (requestQueue == null)
		{
			requestQueue = Volley.newRequestQueue(this);
			requestQueue.add(request);
			return;
		}
		requestQueue.cancelAll(this);
		requestQueue = null;
	}
	
	/**
	 * Cancels any pending request and closes the dialog before finishing, so no callback later
	 * tries to show an alert for a closed screen.
	 */
	public void onBackPressed()
	{
		if (requestQueue != null)
		{
			requestQueue.cancelAll(this);
			requestQueue = null;
		}
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
		finish();
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patient_payment);
		spinner_type_of_payment = ((Spinner) findViewById(R.id.spinner_type_of_payment));
		adt_spin_type_of_payment = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_spin_type_of_payment);
		adt_spin_type_of_payment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_type_of_payment.setAdapter(adt_spin_type_of_payment);
		spinner_type_of_payment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Copies the picked option into the read-only field. The resulting text change
				// also reaches MyTextWatcher, which clears the error again.
				et_input_type_of_payment.setText(parent.getSelectedItem().toString());
				inputLayout_type_of_payment.setError(null);
				inputLayout_type_of_payment.setErrorEnabled(false);
			}
			
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		inputLayout_type_of_payment = ((TextInputLayout) findViewById(R.id.input_layout_reg_type_of_payment));
		inputLayout_type_of_payment.setError(null);
		inputLayout_type_of_payment.setErrorEnabled(false);
		et_input_type_of_payment = ((EditText) findViewById(R.id.input_reg_type_of_payment));
		// Removing the key listener stops typing, so the field's text can only come from the
		// spinner.
		et_input_type_of_payment.setKeyListener(null);
		// Both a click and gaining focus tint the field with the accent colour and open the
		// spinner's dropdown.
		et_input_type_of_payment.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				et_input_type_of_payment.getBackground().setColorFilter(ContextCompat.getColor(Class_Add_Patient_Payment.this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
				spinner_type_of_payment.performClick();
			}
		});
		et_input_type_of_payment.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View view, boolean hasFocus)
			{
				if (hasFocus)
				{
					et_input_type_of_payment.getBackground().setColorFilter(ContextCompat.getColor(Class_Add_Patient_Payment.this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
					spinner_type_of_payment.performClick();
				}
			}
		});
		et_input_type_of_payment.addTextChangedListener(new MyTextWatcher(et_input_type_of_payment));
		// Restores the saved payment type from preferences by finding its position in the options
		// array; the selection listener then fills the field with it.
		int position = adt_spin_type_of_payment.getPosition(MyApplication.getInstance().getPrefManager().getpatient_payment());
		spinner_type_of_payment.setSelection(position);
		btnSave = ((Button) findViewById(R.id.btn_save));
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
			submitForm();
			}
		});
	}
	
	/**
	 * Clears the page state in preferences, then releases the request queue and dialog in the same
	 * way as onBackPressed.
	 */
	protected void onDestroy()
	{
		MyApplication.getInstance().getPrefManager().clearPage();
		if (requestQueue != null)
		{
			requestQueue.cancelAll(this);
			requestQueue = null;
		}
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * Page state in preferences is cleared on every pause, not only when finishing.
	 */
	protected void onPause()
	{
		MyApplication.getInstance().getPrefManager().clearPage();
		if ((isFinishing()) && (requestQueue != null))
		{
			requestQueue.cancelAll(this);
			requestQueue = null;
		}
		// The request is cancelled and the loading dialog dismissed here only when finishing; a
		// plain pause leaves both, so the answer still closes the dialog.
		if ((isFinishing()) &&
				(loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.dismiss();
		}
		super.onPause();
	}
	
	/**
	 * Clears the error on the payment field's layout whenever that field's text changes. It acts
	 * only when the watched view has the payment field's id.
	 */
	private class MyTextWatcher
			implements TextWatcher
	{
		private View view;
		
		private MyTextWatcher(View view) {
			this.view = view;
		}

		public void afterTextChanged(Editable editable)
		{
			switch (view.getId())
			{
				case R.id.input_reg_type_of_payment:
					inputLayout_type_of_payment.setError(null);
					inputLayout_type_of_payment.setErrorEnabled(false);
					return;
			}
		}

		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

		public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
	}
}
