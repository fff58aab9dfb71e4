/*
 * Starts a RequestTask with no active network and checks that its progress listener's hide runs
 * twice, each time on the main thread. Because the task may report from another thread, the loop
 * alternates idling the main looper with sleeping. It stops once two hides arrive or after about
 * ten seconds.
 */
package f.h.a.network;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ad.request.NetworkRequest;

/** The banner SDK's request task, started while the device is offline. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {

    @Test
    public void offlineATaskHidesItsProgressOnTheMainThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the device looks offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Copy-on-write, because hide may be recorded on another thread while the test thread
        // reads the size.
        List<Thread> hides = new CopyOnWriteArrayList<>();
        // A Handler built here is tied to the test thread's looper, which in Robolectric is the
        // main looper.
        RequestTask task = new RequestTask(context, new Handler(), true, false);
        task.setProgressbarListener(new RequestTask.ProgressbarListener() {
            @Override
            public void show() {
            }

            @Override
            public void hide() {
                hides.add(Thread.currentThread());
            }
        });
        task.request(new NetworkRequest());
        // Up to 500 rounds of 20 ms each, about 10 seconds, ending as soon as two hides are in.
        for (int i = 0; i < 500 && hides.size() < 2; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Both hides must run on the main looper's thread, and any count other than two fails.
        assertEquals(Arrays.asList(getMainLooper().getThread(), getMainLooper().getThread()), hides);
    }
}
