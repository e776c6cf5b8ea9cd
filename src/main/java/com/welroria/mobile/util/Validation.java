package com.welroria.mobile.util;

import android.widget.EditText;

import java.util.regex.Pattern;

public class Validation {

    // Regular Expression
    // you can change the expression based on your need
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    private static final String PHONE_REGEX = "\\d{3}-\\d{10}";

    private static final String PRICE_REGEX = "[0-9]+([,.][0-9]{1,2})?";

    // Error Messages
    private static final String REQUIRED_MSG = "Obligatorio";
    private static final String EMAIL_MSG = "Email inv\u00e1lido";
    private static final String PHONE_MSG = "###-#######";
    private static final String PRECIO_MSG = "El campo debe de ser un decimal con 2 digitos";
    private static final String HOUR_FORMAT = "El campo debe de ser una hora";


    public static boolean isHour(EditText editText){

        String hora = editText.getText().toString().trim();
        int horasInt = 0;
        if(!hora.isEmpty()){
            try {
                horasInt = Integer.parseInt(hora.substring(0, hora.indexOf(":")));
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                // No "HH:" in front: not an hour, and the field shows the error.
                horasInt = -1;
            }
        }
        boolean horio = (horasInt <= 24 && horasInt >= 0);

        editText.setError(null);

        if (!horio) {
            editText.setError(HOUR_FORMAT);
            return false;
        }
        return true;
    }

    public static boolean isPrice(EditText editText, boolean required) {
        return isValid(editText, PRICE_REGEX, PRECIO_MSG, required);
    }

    // call this method when you need to check email validation
    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
    }

    // call this method when you need to check phone number validation
    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    // return true if the input field is valid, based on the parameter passed
    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {

        String text = editText.getText().toString().trim();
        // clearing the error, if it was previously set by some other values
        editText.setError(null);

        if(required) {
            // text required and editText is blank, so return false
            if (!hasText(editText)) return false;

            // pattern doesn't match so returning false
            if (required && !Pattern.matches(regex, text)) {
                editText.setError(errMsg);
                return false;
            }
        }

        return true;
    }


    public static boolean hasText(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }

        return true;
    }
}
