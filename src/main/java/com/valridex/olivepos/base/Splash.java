/*
 * Runs the launch screen. It hides the system bars, asks for location and storage permissions when
 * needed, and then waits up to delayMillis on a background thread before choosing the next screen.
 * A touch can cut the wait short by calling notifyAll on the same thread object the wait uses.
 * After the wait, openNextScreen picks pre-activation sign-in, employee sign-in or Home from the
 * saved active user and login data. Definitions are loaded when the timer starts and are read
 * statically through getDefinitions.
 */
package com.valridex.olivepos.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valridex.olivepos.R;
import com.valridex.olivepos.home.Home;
import com.valridex.olivepos.invoices.PrintService;
import com.valridex.olivepos.utils.AppConstants;
import com.valridex.olivepos.utils.AppController;
import com.valridex.olivepos.wrappers.DefinitionsModal;

public class Splash extends AppCompatActivity {

    private Thread splashThread;
    /**
     * Wait length in milliseconds: 2500 gives a 2.5 second splash unless a touch ends it earlier.
     */
    protected int delayMillis = 2500;
    private final int initialFlags = 0;
    /**
     * Static so other screens can read it through getDefinitions. It stays null until
     * startSplashTimer has run.
     */
    static DefinitionsModal definitions;

    /**
     * Returns false at the first of the four permissions that is not granted, so true requires all
     * four.
     */
    private boolean hasPermissions() {
        int res = 0;
        String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        for (String perms : permissions) {
            res = androidx.core.content.ContextCompat.checkSelfPermission(getApplicationContext(), perms);
            if (!(res == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Hide the status bar and the navigation bar.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        final View decorView = getWindow().getDecorView();
        // Revealing the bars clears the fullscreen bit, and the same flags are then applied again
        // to hide the bars.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(flags);
            }

        });
        setContentView(R.layout.activity_splash);

        if (getIntent().getStringExtra("crashReport") != null) {
            Toast.makeText(this, "Error Occurred", Toast.LENGTH_SHORT).show();
        }

        // Runtime permission requests exist from API 23 on. Below that, the timer starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermissions()) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else
                startSplashTimer();
        } else {
            startSplashTimer();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is never read, so the timer starts whether the user granted or denied the
        // permissions.
        if (requestCode == 0) {
            startSplashTimer();
        }
    }

    private void startSplashTimer() {
        definitions = AppController.getInstance().loadDefinition();
        splashThread = new Thread() {
            @SuppressWarnings("WrongConstant")
            @Override
            public void run() {
                try {
                    // The thread waits on itself, which is the same object onTouchEvent locks and
                    // notifies, and that is how a touch wakes it.
                    synchronized (this) {
                        wait(delayMillis);
                    }
                } catch (InterruptedException ex) {
                    // a touch ends the wait early
                } finally {
                    // finally runs whether the wait timed out or was woken. The check skips
                    // routing when the activity is already finishing, for example after back was
                    // pressed.
                    if (!isFinishing())
                        openNextScreen();
                }
            }

        };
        splashThread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {

        // Before startSplashTimer runs, splashThread is null and synchronizing on it throws, so
        // the catch closes the task.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            try {
                synchronized (splashThread) {
                    splashThread.notifyAll();
                }
            } catch (Exception e) {
                finishAffinity();
            }
        }
        // Returning true consumes every touch event.
        return true;
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }


    private void openNextScreen() {

        try {
            // An active user id of 0, or an exception, leads to pre-activation. A nonzero id with
            // a login data id of 0, or an exception, leads to sign-in. Two nonzero ids open Home.
            // For example, active user 5 with login 0 goes to SigninOmega.
            if (AppController.getInstance().loadActiveUser().getId() != 0) {
                try {
                    if (AppController.getInstance().loadLoginData().getId() == 0) {
                        goToSignin();
                    } else {
                        // This method runs on the splash thread, so the service start and the Home
                        // launch are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    PrintService printService = new PrintService(Splash.this);
                                    Intent printServiceIntent = new Intent(Splash.this, printService.getClass());
                                    // PrintService is started only when no running service has its
                                    // class name. Any exception here is ignored, and Home still
                                    // opens.
                                    if (!isServiceRunning(printService.getClass())) {
                                        startService(printServiceIntent);
                                    }

                                } catch (Exception e) {


                                }
                                Intent intent = new Intent(Splash.this, Home.class);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        });

                    }
                } catch (Exception e) {
                    goToSignin();
                }
            }
            else {
                goToPreActivation();
            }
        } catch (Exception e) {
            goToPreActivation();
        }

    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list of running services, and entries are matched
        // by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    private void goToPreActivation() {
        Intent intent = new Intent(this, PreActivationSignin.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void goToSignin() {
        // Clears the saved employee language before the sign-in screen opens.
        AppController.putPreference(AppConstants.employeeLanguageKey, "");
        Intent intent = new Intent(this, SigninOmega.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    public static DefinitionsModal getDefinitions() {
        return definitions;
    }
}
