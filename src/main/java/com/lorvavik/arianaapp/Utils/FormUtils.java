/*
 * Checks fields by their trimmed text, so a field of only spaces fails. A field that now has text
 * gets any earlier error cleared. Called with no fields, it returns true.
 */
package com.lorvavik.arianaapp.Utils;

import android.widget.EditText;

import com.lorvavik.arianaapp.R;

/**
 * The forms' own check: every field is checked, so each empty one shows its own error.
 */
public class FormUtils {

    public static boolean filled(EditText... inputs) {
        boolean valid = true;
        for (EditText input : inputs) {
            if (input.getText().toString().trim().isEmpty()) {
                input.setError(input.getContext().getString(R.string.account_required));
                valid = false;
            } else {
                input.setError(null);
            }
        }
        return valid;
    }
}
