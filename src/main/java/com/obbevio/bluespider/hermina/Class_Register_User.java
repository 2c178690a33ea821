/*
 * Links the user to an existing record found by an ID typed into inputMRID, or starts a new
 * sign-up. The search button clears arrayList and calls SearchData, which validates the ID, shows
 * a blocking progress dialog and posts an encrypted form through the Volley queue kept in
 * requestQueue. The reply is decrypted, parsed into dataArray, and its nm_pasien names fill
 * spinner_name. Picking a name copies that element's address, branch code and cust_appid. Continue
 * and Create New store values in the preference manager, then open Class_SignUp with request code
 * 1, whose OK result is passed back to this activity's caller.
 */
package com.obbevio.bluespider.hermina;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Register_User extends AppCompatActivity
{
	Button btnSearch;
	EditText inputMRID, inputName, inputAddress, inputBranch;
	TextInputLayout inputLayoutMRID;
	TextInputLayout inputLayoutName;
	TextInputLayout inputLayoutAddress;
	TextInputLayout inputLayoutBranch;
	TableLayout tlNotMeSave;
	Spinner spinner_name;
	SweetAlertDialog loadingDialog;
	Snackbar snackbar;
	private CoordinatorLayout coordinatorLayout;
	RequestQueue requestQueue;
	/**
	 * Item list for spinner_name. Entry i comes from dataArray element i, and onItemSelected
	 * relies on that shared order.
	 */
	ArrayList<String> arrayList;
	/**
	 * Array parsed from the last successful search response. Each successful parse replaces it.
	 */
	JSONArray dataArray;

	/**
	 * Re-runs validateMRID on every edit of the ID field, so its error clears as soon as text is
	 * typed. Views other than input_mrid match no case and do nothing.
	 */
	private class MyTextWatcher implements TextWatcher
	{
		private View view;
		private MyTextWatcher(View view)
		{
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		public void afterTextChanged(Editable editable)
		{
			switch (view.getId())
			{
				case R.id.input_mrid:
					validateMRID();
					break;
			}
		}
	}

	/**
	 * Returns MCrypt's plaintext, trimmed, or "" if decryption throws. An empty result then fails
	 * the JSON parse and goes down the JSONException path.
	 */
	final String Decrypt(String decryptData)
	{
		String result = "";
		MCrypt mcrypt = new MCrypt();

		try
		{
			result = mcrypt.decrypt(decryptData);
			result = result.trim();
		}
		catch (Exception ignored) {}

		return result;
	}

	/**
	 * An empty input returns "" without calling MCrypt, and any exception also yields "". A single
	 * space, as getParams passes for blank fields, is not empty, so it is encrypted.
	 */
	final String Encrypt(String newData)
	{
		String result = "";

		try
		{
			if (!newData.equals(""))
			{
				MCrypt mcrypt = new MCrypt();

				result = mcrypt.encrypt(newData);
				result = result.trim();
			}
			else
			{
				result = "";
			}
		}
		catch (Exception ignored) {}

		return result;
	}

	/**
	 * Precondition: arrayList must be non-null, because a successful reply appends to it. The
	 * search button assigns a fresh list just before calling this.
	 */
	final void SearchData()
	{
		if (!validateMRID()){return;}

		// The dialog cannot be cancelled by the user. Only a response, an error, back, destroy or
		// a finishing pause dismisses it.
		loadingDialog = new SweetAlertDialog(Class_Register_User.this, SweetAlertDialog.PROGRESS_TYPE);
		loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(Class_Register_User.this, R.color.materialize_red));
		loadingDialog.setTitleText(getString(R.string.text_search));
		loadingDialog.setContentText(getString(R.string.text_search_data));
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		final String URL 	= CommonUtil.SERVER_IP + "/Get_Master_Data";
		final String MRID	= inputMRID.getText().toString().trim();

		StringRequest MasterData = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String input)
			{
				/* Strip the XML wrapper around the encrypted payload. */
				String result = input.trim().replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">", "").replace("</string>", "");

				result = Decrypt(result).trim();

				try
				{
					dataArray = new JSONArray(result);

					// An entry named "Choose Pasien" is shown as the localized spinner heading,
					// and Continue rejects that heading. For example, [{"nm_pasien":"Choose
					// Pasien"},{"nm_pasien":"A"}] gives [heading, "A"], and positions 0 and 1
					// still line up with dataArray.
					for (int i = 0; i < dataArray.length(); i++)
					{
						JSONObject jsonObject = dataArray.getJSONObject(i);

						if (jsonObject.getString("nm_pasien").equals("Choose Pasien"))
						{
							arrayList.add(getString(R.string.spinner_heading));
						}
						else {arrayList.add(jsonObject.getString("nm_pasien"));}
					}

					spinner_name.setAdapter(new ArrayAdapter<>(Class_Register_User.this, android.R.layout.simple_spinner_dropdown_item, arrayList));
					inputLayoutName.setVisibility(View.VISIBLE);

					// After each reply the queue is stopped and set to null, so the next
					// SearchData call builds a fresh queue.
					if (requestQueue != null)
					{
						requestQueue.cancelAll(this);
						requestQueue.stop();
						requestQueue = null;
					}
					if (loadingDialog != null && loadingDialog.isShowing()){loadingDialog.dismiss();}
				}
				catch (JSONException e)
				{
					// Text that does not parse as a JSON array is shown to the user as-is, as the
					// server's message.
					if (requestQueue != null)
					{
						requestQueue.cancelAll(this);
						requestQueue.stop();
						requestQueue = null;
					}
					if (loadingDialog != null && loadingDialog.isShowing()){loadingDialog.dismiss();}
					SnackbarMessage(result);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (requestQueue != null)
				{
					requestQueue.cancelAll(this);
					requestQueue.stop();
					requestQueue = null;
				}
				if (loadingDialog != null && loadingDialog.isShowing()){loadingDialog.dismiss();}
				SnackbarMessage("Connection Error");
			}
		}) {
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<>();
				params.put("KEY", Encrypt("API_PASSCODE"));
				params.put("pmethod", Encrypt("Cek master Pasien untuk mobile pasien new"));
				params.put("pemail", Encrypt(" "));
				params.put("pdevice", Encrypt("android"));
				params.put("pgcm_id", Encrypt(" "));
				params.put("pversion", Encrypt("2.0"));
				params.put("pwhere1", Encrypt(MRID));
				params.put("pwhere2", Encrypt(" "));
				params.put("pwhere3", "");
				params.put("pwhere4", "");
				params.put("pwhere5", "");
				params.put("pwhere6", "");
				params.put("pwhere7", "");
				params.put("pwhere8", "");

				return params;
			}
		};

		// Timeout is 20 s (20L seconds converted to 20000 ms), with 0 retries, so each search
		// makes a single attempt.
		MasterData.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(20L),
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		if (requestQueue == null)
		{
			requestQueue = Volley.newRequestQueue(Class_Register_User.this);
			requestQueue.add(MasterData);
		}
		else
		{
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
	}

	/**
	 * Shows a long red snackbar. The X action dismisses the one held in the snackbar field, which
	 * is always the latest one shown.
	 */
	final void SnackbarMessage(String messages)
	{
		snackbar = Snackbar.make(coordinatorLayout, messages, Snackbar.LENGTH_LONG)
				.setAction("X", new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						snackbar.dismiss();
					}
				});

		snackbar.setActionTextColor(ContextCompat.getColor(Class_Register_User.this, R.color.colorWhite));

		snackbar.getView().setBackgroundColor(ContextCompat.getColor(Class_Register_User.this, R.color.materialize_red));

		snackbar.show();
	}

	private void requestFocus(View view)
	{
		// The keyboard is forced visible only when the view actually took focus.
		if (view.requestFocus()){getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);}
	}

	/**
	 * An ID made only of whitespace counts as empty. On failure this shows the error, focuses the
	 * field and returns false. It is called both by the text watcher and before each search.
	 */
	final boolean validateMRID()
	{
		if (inputMRID.getText().toString().trim().isEmpty())
		{
			inputLayoutMRID.setErrorEnabled(true);
			inputLayoutMRID.setError(getString(R.string.err_msg_mrid));
			requestFocus(inputMRID);
			return false;
		}
		else
		{
			inputLayoutMRID.setError(null);
			inputLayoutMRID.setErrorEnabled(false);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both sign-up launches use request code 1. On an OK result the "menu" extra is forwarded
		// to this activity's caller and this screen closes. Any other result leaves it open.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			Intent intent = new Intent();
 
			intent.putExtra("menu", data.getStringExtra("menu"));

			setResult(RESULT_OK, intent);

			/* Finish with result. */
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Stops any pending look-up and closes the dialog before finishing, so no reply arrives
		// after the screen is gone.
		if (requestQueue != null)
		{
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()){loadingDialog.dismiss();}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		if (null != toolbar)
		{
			toolbar.setNavigationIcon(R.drawable.ic_white_back);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					onBackPressed();
				}
			});
		}

		((RadioButton) findViewById(R.id.rgb_use_mrid)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The radio listeners use fields that are assigned further down. This works
				// because clicks can only arrive after onCreate returns. This handler restores
				// search mode and clears any earlier selection.
				inputLayoutMRID.setVisibility(View.VISIBLE);
				btnSearch.setVisibility(View.VISIBLE);
				inputMRID.setEnabled(true);
				inputName.setText("");
				inputAddress.setText("");
				inputBranch.setText("");
				inputLayoutName.setVisibility(View.INVISIBLE);
				inputLayoutAddress.setVisibility(View.INVISIBLE);
				inputLayoutBranch.setVisibility(View.INVISIBLE);
				tlNotMeSave.setVisibility(View.INVISIBLE);
			}
		});

		((RadioButton) findViewById(R.id.rgb_create_new)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				inputLayoutMRID.setVisibility(View.INVISIBLE);
				btnSearch.setVisibility(View.INVISIBLE);
				inputMRID.setEnabled(false);
				inputName.setText("");
				inputAddress.setText("");
				inputBranch.setText("");
				inputLayoutName.setVisibility(View.INVISIBLE);
				inputLayoutAddress.setVisibility(View.INVISIBLE);
				inputLayoutBranch.setVisibility(View.INVISIBLE);
				tlNotMeSave.setVisibility(View.INVISIBLE);

				// New sign-up: stores method "Create New" and blanks where10 and where11. Continue
				// instead stores "Create Existing" and the ID, and where11 is set when a spinner
				// item is picked.
				MyApplication.getInstance().getPrefManager().addMethod2("Create New");
				MyApplication.getInstance().getPrefManager().addWhere10("");
				MyApplication.getInstance().getPrefManager().addWhere11("");

				Intent signUp = new Intent(Class_Register_User.this, Class_SignUp.class);
				startActivityForResult(signUp, 1);
			}
		});

		inputLayoutMRID = (TextInputLayout) findViewById(R.id.input_layout_mrid);
		inputMRID = (EditText) findViewById(R.id.input_mrid);
		inputMRID.addTextChangedListener(new MyTextWatcher(inputMRID));

		btnSearch = (Button) findViewById(R.id.btn_search);
		if (null != btnSearch)
		{
			btnSearch.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					inputLayoutName.setVisibility(View.INVISIBLE);
					inputLayoutAddress.setVisibility(View.INVISIBLE);
					inputLayoutBranch.setVisibility(View.INVISIBLE);
					// A fresh list keeps repeated searches from piling up names from earlier
					// replies.
					arrayList = new ArrayList<>();
					SearchData();
				}
			});
		}

		spinner_name = (Spinner) findViewById(R.id.spinner_name);
		spinner_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
			{
				// pos indexes both the spinner and dataArray. Each field is read in its own try,
				// so a missing key only leaves that one field unfilled.
				inputName.setText(adapterView.getSelectedItem().toString());
				inputLayoutName.setError(null);
				inputLayoutName.setErrorEnabled(false);

				try{inputAddress.setText(dataArray.getJSONObject(pos).getString("alamat"));} catch (JSONException e) {e.printStackTrace();}
				try{inputBranch.setText(dataArray.getJSONObject(pos).getString("branchcode"));} catch (JSONException e) {e.printStackTrace();}
				try {MyApplication.getInstance().getPrefManager().addWhere11(dataArray.getJSONObject(pos).getString("cust_appid"));} catch (JSONException e) {e.printStackTrace();}

				// After a pick, the ID is locked and search is hidden until Reset or the use-ID
				// radio button restores them.
				btnSearch.setVisibility(View.GONE);
				inputMRID.setEnabled(false);
				inputLayoutAddress.setVisibility(View.VISIBLE);
				inputLayoutBranch.setVisibility(View.VISIBLE);
				tlNotMeSave.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {}
		});

		inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
		inputLayoutName.setError(null);
		inputLayoutName.setErrorEnabled(false);

		inputName = (EditText) findViewById(R.id.input_name);
		// A null key listener makes the field read-only while it stays clickable. A tap or gaining
		// focus opens the spinner dropdown instead.
		inputName.setKeyListener(null);
		inputName.setKeyListener(null);
		inputName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				inputName.getBackground().setColorFilter(ContextCompat.getColor(getApplication(), R.color.colorSelectedText), PorterDuff.Mode.SRC_ATOP);
				spinner_name.performClick();
			}
		});
		inputName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					inputName.getBackground().setColorFilter(ContextCompat.getColor(getApplication(), R.color.colorSelectedText), PorterDuff.Mode.SRC_ATOP);
					spinner_name.performClick();
				}
			}
		});

		inputLayoutAddress = (TextInputLayout) findViewById(R.id.input_layout_address);
		inputAddress = (EditText) findViewById(R.id.input_address);
		inputAddress.setKeyListener(null);

		inputLayoutBranch = (TextInputLayout) findViewById(R.id.input_layout_branch);
		inputBranch = (EditText) findViewById(R.id.input_branch);
		inputBranch.setKeyListener(null);

		tlNotMeSave = (TableLayout) findViewById(R.id.tl_not_me_save);

		((Button) findViewById(R.id.btn_reset)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Returns to search mode without clearing the typed ID, so a new search can reuse
				// it.
				btnSearch.setVisibility(View.VISIBLE);
				inputMRID.setEnabled(true);
				inputName.setText("");
				inputAddress.setText("");
				inputBranch.setText("");
				inputLayoutName.setVisibility(View.INVISIBLE);
				inputLayoutAddress.setVisibility(View.INVISIBLE);
				inputLayoutBranch.setVisibility(View.INVISIBLE);
				tlNotMeSave.setVisibility(View.INVISIBLE);
			}
		});

		((Button) findViewById(R.id.btn_continue)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The heading entry means no real name is chosen, so sign-up is blocked until one
				// is picked.
				if (spinner_name.getSelectedItem().toString().equals(getString(R.string.spinner_heading)))
				{
					SnackbarMessage(getString(R.string.err_mselected_name));
				}
				else
				{
					MyApplication.getInstance().getPrefManager().addMethod2("Create Existing");
					MyApplication.getInstance().getPrefManager().addWhere10(inputMRID.getText().toString().trim());

					Intent signUp = new Intent(Class_Register_User.this, Class_SignUp.class);
					startActivityForResult(signUp, 1);
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Same teardown as back. It cancels any pending look-up so no callback touches this
		// activity after it is destroyed.
		if (requestQueue != null)
		{
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
		if (loadingDialog != null && loadingDialog.isShowing()){loadingDialog.dismiss();}
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		/* Only when leaving: a pause that comes back keeps a pending look-up, whose answer closes its dialog. */
		if (requestQueue != null && this.isFinishing())
		{
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
		if (this.isFinishing()) {if (loadingDialog != null && loadingDialog.isShowing()){loadingDialog.dismiss();}}
		super.onPause();
	}
}
