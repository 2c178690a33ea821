/*
 * Loads the preference screen from XML and copies each change of the "notification_stack" setting
 * into the static CommonUtil.enabled flag.
 */
package com.obbevio.bluespider.hermina;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * The preferences of res/xml/preference.xml (Class_Settings): whether system notifications stack
 * every received message (CommonUtil.enabled, read by NotificationUtils).
 */
public class Class_Preference extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        // The key must match one in the XML, or findPreference returns null and this call throws.
        findPreference("notification_stack").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast assumes this preference reports Boolean values; returning true lets
                // Android store the new value as well.
                CommonUtil.enabled = (Boolean) newValue;
                return true;
            }
        });
    }
}
