package com.yourcompany.savestory;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * Starts the app under Robolectric as the phone's launcher would, shows each tab in turn and
 * prints what it shows. It reads this machine's real status folders. Run it with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    static MainActivity start() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForScans();
        return activity;
    }

    /** Selects tab n as a tap on it would, waits for its scan and gives the tab's view. */
    static View show(MainActivity activity, int n) throws InterruptedException {
        tabs(activity).getTabAt(n).select();
        waitForScans();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + n);
        return fragment.getView();
    }

    /** Lets every scan started so far finish, then runs what they posted to the main thread. */
    static void waitForScans() throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        latch.await();
        shadowOf(getMainLooper()).idle();
    }

    static TabLayout tabs(MainActivity activity) {
        return activity.findViewById(R.id.tabs);
    }

    /** The tab's "no stories" message view. */
    static TextView message(View tab) {
        TextView message = tab.findViewById(R.id.textView);
        return message != null ? message : tab.findViewById(R.id.textView_video);
    }

    /** The text of the snackbar shown now, or null. */
    static String snackbar(MainActivity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void run() throws InterruptedException {
        MainActivity activity = start();
        for (int n = 0; n < tabs(activity).getTabCount(); n++) {
            View tab = show(activity, n);
            System.out.println("== " + tabs(activity).getTabAt(n).getText());
            RecyclerView grid = tab.findViewById(R.id.rv_status);
            for (int i = 0; i < grid.getChildCount(); i++) {
                System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
            }
            if (message(tab).getVisibility() == View.VISIBLE) {
                System.out.println("  " + message(tab).getText());
            }
            if (snackbar(activity) != null) {
                System.out.println("  snackbar: " + snackbar(activity));
            }
        }
    }
}
