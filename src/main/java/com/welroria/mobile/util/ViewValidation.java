/*
 * Marks each empty TextInputLayout with the required-field error and clears the error on filled
 * ones.
 */
package com.welroria.mobile.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.welroria.mobile.R;

public class ViewValidation {

    private Context context;

    public ViewValidation(Context context) {
        this.context = context;
    }

    /**
     * Every field is checked with no early exit, so all empty fields show their error together,
     * and the method returns true if at least one is empty. Text made only of whitespace counts as
     * filled.
     */
    public boolean isEmptyField(TextInputLayout... dataFields) {

        int errors = 0;

        for(TextInputLayout field: dataFields){
            if(TextUtils.isEmpty(field.getEditText().getText().toString())){
                errors ++;
                field.setError(context.getString(R.string.error_field_required));
            }else{
                field.setErrorEnabled(false);
            }
        }

        return (errors > 0);
    }
}
