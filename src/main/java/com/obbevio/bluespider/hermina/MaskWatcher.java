package com.obbevio.bluespider.hermina;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Puts the mask's fixed characters in while the user types, e.g. "##-##-####" turns "12052000"
 * into "12-05-2000". Deleting is left alone.
 */
public class MaskWatcher implements TextWatcher {
    private final String mask;
    private boolean isRunning = false;
    private boolean isDeleting = false;

    public MaskWatcher(String mask) {
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        isDeleting = count > after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (isRunning || isDeleting) {
            return;
        }
        isRunning = true;
        int length = editable.length();
        if (length > 0 && length < mask.length()) {
            if (mask.charAt(length) != '#') {
                editable.append(mask.charAt(length));
            } else if (mask.charAt(length - 1) != '#') {
                editable.insert(length - 1, mask, length - 1, length);
            }
        }
        isRunning = false;
    }
}
