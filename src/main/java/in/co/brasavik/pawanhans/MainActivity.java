/*
 * Splash screen: it shows activity_main, waits 100 ms and then a further 1000 ms through two
 * chained postDelayed calls, then starts HomeActivity and finishes itself. onDestroy drops any
 * pending callback, so no home screen opens after the splash is gone.
 */
package in.co.brasavik.pawanhans;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.widget.Toast;

public class MainActivity extends Activity {
    private CoordinatorLayout coordinatorLayout;
    /**
     * Set in onCreate and used as the context for the error toasts.
     */
    private Activity context;
    private String tag = "Main Activity";
    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper
     * and openHomeActivity runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * finish follows startActivity so that pressing back on the home screen does not return to the
     * splash; the slide animation applies to this switch.
     */
    private void openHomeActivity() {
        try {
            startActivity(new Intent(MainActivity.this, HomeActivity.class));
            finish();
            overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            context = MainActivity.this;
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            try {
                // The inner runnable is posted only once the outer one runs, so the home screen
                // opens about 100 + 1000 = 1100 ms after onCreate.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                openHomeActivity();
                            }
                        }, 1000);
                    }
                }, 100);
            } catch (Exception e) {
                Toast.makeText(context, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // a splash left within the delay opens no home screen
        handler.removeCallbacksAndMessages(null);
        // A null token removes every callback posted to this handler: the outer runnable, or the
        // inner one if the outer has already posted it.
        super.onDestroy();
    }
}
