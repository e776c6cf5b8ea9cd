/*
 * Turns a Google Play services ConnectionResult error code into a localized message taken from the
 * app's string resources. The class holds only a static helper.
 */
package com.welroria.mobile.location;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.ConnectionResult;
import com.welroria.mobile.R;

public class LocationServiceErrorMessages {

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private LocationServiceErrorMessages() {
    }

    /**
     * Each listed code selects its own string; for example, ConnectionResult.NETWORK_ERROR returns
     * R.string.connection_error_network in the context's current locale. The context must be
     * non-null, because its Resources are read before the switch.
     */
    public static String getErrorString(Context context, int errorCode) {

        Resources mResources = context.getResources();

        String errorString;

        switch (errorCode) {

            case ConnectionResult.SERVICE_MISSING:
                errorString = mResources.getString(R.string.connection_error_missing);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_outdated);
                break;
            case ConnectionResult.SERVICE_DISABLED:
                errorString = mResources.getString(R.string.connection_error_disabled);
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_sign_in_required);
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                errorString = mResources.getString(R.string.connection_error_invalid_account);
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                errorString = mResources.getString(R.string.connection_error_needs_resolution);
                break;
            case ConnectionResult.NETWORK_ERROR:
                errorString = mResources.getString(R.string.connection_error_network);
                break;
            case ConnectionResult.INTERNAL_ERROR:
                errorString = mResources.getString(R.string.connection_error_internal);
                break;
            case ConnectionResult.SERVICE_INVALID:
                errorString = mResources.getString(R.string.connection_error_invalid);
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                errorString = mResources.getString(R.string.connection_error_misconfigured);
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                errorString = mResources.getString(R.string.connection_error_license_check_failed);
                break;
            // Every code not listed, SUCCESS included, gets the generic unknown-error text, so
            // every input yields some message.
            default:
                errorString = mResources.getString(R.string.connection_error_unknown);
                break;
        }
        return errorString;
    }
}
