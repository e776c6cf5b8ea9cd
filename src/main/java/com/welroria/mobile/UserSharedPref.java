/*
 * Keeps a user's email, a projects string, a last-update timestamp and an integer version in one
 * private SharedPreferences file, which the constructor opens. Each save makes its own editor and
 * applies it asynchronously. Getters return defaults for absent keys: null for the date and
 * projects, an empty string for email, and 0 for version.
 */
package com.welroria.mobile;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UserSharedPref {

  /**
   * Shared prefs variables/fields
   * */

  private SharedPreferences sharedPrefs;

  private static final String SHARED_PREFS_FILE = "UserSharedPrefs";
  private static final String EMAIL_SHARE_PREFS = "email_share_prefs";
  private static final String PREF_PROJECTS = "pref_projects";
  private static final String PREF_DATE_UPDATE = "pref_date_update";
  private static final String VERSION_SHARE_PREFS = "version_share_prefs";

  /**
   * Overwritten by each getEmail or getVersion call, so these hold the last value read, not the
   * last value saved.
   */
  private String email = "";
  private int version;

  public UserSharedPref(Context c) {
    sharedPrefs = c.getSharedPreferences(UserSharedPref.SHARED_PREFS_FILE, Context.MODE_PRIVATE);
  }

  /**
   * After removal, getDateUpdate returns null until saveDateUpdate runs again.
   */
  public void deleteDateUpdate() {
    sharedPrefs.edit().remove(PREF_DATE_UPDATE).apply();
  }

  public String getDateUpdate() {
    return sharedPrefs.getString(PREF_DATE_UPDATE, null);
  }

  public String getEmail() {
    email = sharedPrefs.getString(EMAIL_SHARE_PREFS, "");
    return email;
  }

  public String getProjects() {
    return sharedPrefs.getString(PREF_PROJECTS, null);
  }

  public int getVersion() {
    version = sharedPrefs.getInt(VERSION_SHARE_PREFS, 0);
    return version;
  }

  public void saveDateUpdate() {
    SharedPreferences.Editor editor = sharedPrefs.edit();
    // Uses a 24-hour clock in the device's default time zone and locale, so the stored text
    // depends on device settings.
    DateFormat dateFormat =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    Calendar cal = Calendar.getInstance();
    String d = dateFormat.format(cal.getTime());
    editor.putString(PREF_DATE_UPDATE, d);
    editor.apply();
  }

  public void saveEmail(String email) {
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putString(EMAIL_SHARE_PREFS, email);
    editor.apply();
  }

  public void saveProjects(String projects) {
    SharedPreferences.Editor editor = sharedPrefs.edit();
    editor.putString(PREF_PROJECTS, projects);
    editor.apply();
  }

  public void saveVersion() {
    SharedPreferences.Editor editor = sharedPrefs.edit();
    // Always stores the fixed value 155, so getVersion returns 0 until this runs and 155
    // afterward.
    editor.putInt(VERSION_SHARE_PREFS, 155);
    editor.apply();
  }
}
