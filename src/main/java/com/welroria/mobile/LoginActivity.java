/*
 * Runs the login screen: after a debounced button tap or keyboard action, the typed user name and
 * password go to LoginConnection, and a nonzero userId in its JSON reply triggers a UserConnection
 * request with the app's version data. The Usuario that UserConnection returns is saved as JSON in
 * default preferences and in MyApplication.user before a SyncDataTask starts. Two local broadcast
 * receivers, registered in onCreate and removed in onDestroy, end the flow: the finish-download
 * one opens DashBoard and closes this screen, and the sync-error one shows a connection message. A
 * ViewSwitcher flips to the progress view on showLoading and back on hideLoading, so each failure
 * path calls hideLoading.
 */
package com.welroria.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.welroria.mobile.action.SyncData;
import com.welroria.mobile.fragments.MessageDialogFragment;
import com.welroria.mobile.tasks.SyncDataTask;
import com.welroria.mobile.util.Constants;
import com.welroria.mobile.util.ViewValidation;
import com.welroria.mobile.vo.Usuario;
import com.welroria.mobile.webservices.LoginConnection;
import com.welroria.mobile.webservices.UserConnection;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
    implements LoginConnection.LoginConnectionListener,
    UserConnection.UserConnectionListener, View.OnClickListener,
    ActivityCompat.OnRequestPermissionsResultCallback {

  public static String TAG = "com.welroria.mobile.LoginActivity";
  /**
   * Static, so it outlives any one instance; onCreate passes it to deleteCache, whose catch-all
   * swallows any failure, including one from a null context.
   */
  public static Context baseContext;
  private Button btnLogin;
  private EditText etPassword;
  private EditText etUserName;
  private TextInputLayout tilPassword;
  private TextInputLayout tilUsername;
  private TextView tvProgressBar;
  private ViewSwitcher viewSwitcher;
  private IntentFilter receiveFilterSync;
  private IntentFilter receiveFilterSyncError;
  private UserSharedPref userSharedPref;
  private SharedPreferences prefs;

  /**
   * Fires on Constants.BROADCAST_FINISH_DOWNLOAD: closes this activity, flips the switcher back,
   * calls finishSync and starts DashBoard with FLAG_ACTIVITY_CLEAR_TOP, so an existing DashBoard
   * in the task is brought forward with the activities above it cleared.
   */
  private BroadcastReceiver handlerSync = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      finish();
      hideLoading();
      finishSync();
      Intent dashboard = new Intent(context, DashBoard.class);
      dashboard.setFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(dashboard);
    }
  };
  /**
   * Fires on Constants.BROADCAST_ERROR_SYNCHRONIZATION; a failure to show the dialog only prints a
   * stack trace, and the loading view is hidden either way.
   */
  private BroadcastReceiver handlerErrorSync = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      MessageDialogFragment dialog = new MessageDialogFragment();
      dialog.setMessage(getString(R.string.msg_error_connection));
      try {
        dialog.show(getFragmentManager(), "dialog");
      } catch (Exception e) {
        e.printStackTrace();
      }
      hideLoading();
    }
  };

  /**
   * Any error from reading or deleting the cache directory is swallowed, so startup goes on even
   * if clearing fails.
   */
  public static void deleteCache(Context context) {
    try {
      File dir = context.getCacheDir();
      deleteDir(dir);
    } catch (Exception e) {
    }
  }

  /**
   * Deletes depth first, because File.delete removes only empty directories. The first child that
   * fails stops the walk and returns false, leaving later siblings in place; a null or nonexistent
   * path also gives false. Example: a dir holding file a and folder b with file c deletes a and c,
   * then b, then dir, and returns true.
   */
  public static boolean deleteDir(File dir) {
    if (dir != null && dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
          Log.d(TAG, "no se borro");
          return false;
        }
      }
      return dir.delete();
    } else if (dir != null && dir.isFile()) {
      return dir.delete();
    } else {
      return false;
    }
  }

  /**
   * Returns null when the package lookup fails; loginResponse reads versionCode from the result
   * directly.
   */
  private PackageInfo getPackageInfo() {
    PackageInfo pi = null;
    try {
      pi = getPackageManager().getPackageInfo(getPackageName(),
          PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      Log.e(TAG, e.getMessage());
    }
    return pi;
  }

  private void initData() {
    String email = userSharedPref.getEmail();

    if (!email.isEmpty()) {
      etUserName.setText(email);
    }
  }

  private void initUIElements() {
    etUserName = (EditText) findViewById(R.id.etUserName);
    etPassword = (EditText) findViewById(R.id.etPassword);
    tilUsername = (TextInputLayout) findViewById(R.id.til_username);
    tilPassword = (TextInputLayout) findViewById(R.id.til_password);
    tvProgressBar = (TextView) findViewById(R.id.tvProgressBar);
    btnLogin = (Button) findViewById(R.id.btnLogin);
    viewSwitcher = (ViewSwitcher) findViewById(R.id.vWitcher);
    btnLogin.setOnClickListener(this);
    // The fades play on every showNext and showPrevious, that is, each switch between the
    // switcher's two children.
    Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
    viewSwitcher.setInAnimation(in);
    viewSwitcher.setOutAnimation(out);
  }

  /**
   * Reads MyApplication.user, so it must run after that field is set, as userResponse does.
   */
  private void logUserCrashlytics() {
    Crashlytics.getInstance().core.setUserIdentifier(
        String.valueOf(MyApplication.user.getId()));
    Crashlytics.getInstance().core.setUserEmail(MyApplication.user.getUserName());
    Crashlytics.getInstance().core.setUserName(
        MyApplication.user.getNombre() + " " + MyApplication.user.getApaterno());
  }

  protected void showNoInternetDialog() {

    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle(R.string.title_msg_error_internet_connection);
    dialog.setMessage(R.string.msg_error_internet_connection);
    dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Only when ViewValidation reports no empty field is the typed user name tagged in Crashlytics,
   * saved through UserSharedPref for the next launch, and sent.
   */
  public void connect() {
    ViewValidation viewValidation = new ViewValidation(this);
    boolean fieldsInvalid = viewValidation.isEmptyField(tilUsername, tilPassword);
    if (!fieldsInvalid) {
      Crashlytics.getInstance().core.setUserEmail(etUserName.getText().toString());
      userSharedPref.saveEmail(etUserName.getText().toString());
      loginConnection();
    }
  }

  @Override public void errorNoConnection() {
    hideLoading();
    showNoInternetDialog();
  }

  public void finishSync() {
    SyncData.addLastSyncDateToPrefs(this, true, true);
  }

  /**
   * Must pair with an earlier showLoading; the failure callbacks and both sync receivers call it
   * to bring the form back.
   */
  public void hideLoading() {
    viewSwitcher.showPrevious();
  }

  /**
   * The label is set before the switch so the progress view opens with the authenticating text;
   * LoginConnection gets this activity as both context and listener.
   */
  public void loginConnection() {
    tvProgressBar.setText(R.string.title_progressbar_authenticating);
    showLoading();
    LoginConnection loginConnection = new LoginConnection(this, this);
    loginConnection.setParams(etUserName.getText().toString(), etPassword.getText().toString());
    loginConnection.execute();
  }

  @Override public void loginError(String mesageError) {
    Log.d(TAG, "errorLogin: "+mesageError);
    hideLoading();
  }

  /**
   * Success is decided by userId alone. If the JSON lacks userId, the catch leaves id at 0 and the
   * dialog shows an empty message; if userId is read but message is missing, id is already set and
   * login continues. Example: {"userId":0,"message":"..."} shows the message, while {"userId":42}
   * continues with id 42.
   */
  @Override public void loginResponse(JSONObject json) {
    String message = "";
    Log.d(TAG, "response: " + json.toString());


    int id = 0;
    try {
      id = json.getInt("userId");
      message = json.getString("message");
    } catch (JSONException e) {
      Log.e(TAG, "response: " + e.getMessage());
    }

    if (id == 0) {
      hideLoading();
      MessageDialogFragment dlg = new MessageDialogFragment();
      dlg.setMessage(message);
      dlg.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
    } else {
      Usuario user = new Usuario();
      user.setId(id);
      Crashlytics.getInstance().core.setUserIdentifier(String.valueOf(id));
      user.setPassword(etPassword.getText().toString());
      // versionCode is sent as its decimal string, versionName from a second lookup fills
      // ios_version, and the last three UserConnection parameters are null.
      String apk_version = getPackageInfo().versionCode + "";
      String ios_version = "";
      try {
        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        ios_version = pInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
      }

      UserConnection userConnection = new UserConnection(this, this);
      userConnection.setParams(String.valueOf(user.getId()), user.getPassword(),
          apk_version, ios_version, null, null, null);
      userConnection.execute();
    }
  }

  @Override public void onClick(View v) {

    if (v.getId() == R.id.btnLogin) {
      // mis-clicking prevention, using threshold of 1500 ms
      if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
        return;
      }
      // Only accepted taps move the timestamp: a tap at 10000 ms passes, one at 10800 ms is
      // dropped (800 < 1500), and one at 11600 ms passes (1600 after the last accepted).
      mLastClickTime = SystemClock.elapsedRealtime();
      connect();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Clears the app cache before any view is built.
    deleteCache(baseContext);
    userSharedPref = new UserSharedPref(this);
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    setContentView(R.layout.activity_login);
    initUIElements();
    initData();

    etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // R.id.login is matched as a custom IME action id and IME_NULL covers Enter from a
        // hardware keyboard; either one hides the soft keyboard and runs the same validation as
        // the button, without the button's debounce.
        if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
          InputMethodManager imm =
              (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
          connect();
          handled = true;
        }
        return handled;
      }
    });

    // Registered with LocalBroadcastManager, so only broadcasts sent through it in this process
    // reach them; onDestroy removes both.
    receiveFilterSync = new IntentFilter(Constants.BROADCAST_FINISH_DOWNLOAD);
    receiveFilterSyncError = new IntentFilter(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
    LocalBroadcastManager.getInstance(this).registerReceiver(handlerSync, receiveFilterSync);
    LocalBroadcastManager.getInstance(this).registerReceiver(handlerErrorSync,
        receiveFilterSyncError);
  }
  /**
   * Boot-relative time of the last accepted login tap; 0 lets the first tap through.
   */
  private long mLastClickTime = 0;

  @Override public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(handlerErrorSync);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(handlerSync);
  }

  public void showLoading() {
    viewSwitcher.showNext();
  }

  @Override public void userError(String mesageError) {
    hideLoading();
  }

  /**
   * Stores the user before anything reads it: as JSON under "usuario" in default preferences and
   * in MyApplication.user, which logUserCrashlytics needs. The label changes to the synchronize
   * text while the loading view stays up; the receivers registered in onCreate are what hide it
   * once SyncDataTask, started last, runs.
   */
  @Override public void userResponse(Usuario user) {
    tvProgressBar.setText(R.string.title_progressbar_synchronize);
    String json = new Gson().toJson(user);
    prefs.edit().putString("usuario", json).apply();
    MyApplication.user = user;
    logUserCrashlytics();

    /*
     * Guardamos la versión
     * */
    new UserSharedPref(this).saveVersion();

    new SyncDataTask(this).execute();
  }
}
