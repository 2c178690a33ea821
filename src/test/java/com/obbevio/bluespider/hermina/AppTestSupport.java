package com.obbevio.bluespider.hermina;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obbevio.bluespider.hermina.server.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in service for each test and starts the app as Android does, from its launcher entry. */
public abstract class AppTestSupport {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer().start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // LocalBroadcastManager is a static singleton that outlives the test's application: drop it, so
        // that no receiver of this test's activities hears the next test's broadcasts
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The manifest's launcher activity, created, started and resumed. */
    protected static Activity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** Volley answers on a network thread and delivers on the main looper: idle it until done, at most timeoutMs. */
    protected static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Volley's network dispatcher threads alive, once they have fallen to atMost or 10 s have passed. The main
     * looper is idled meanwhile, since the answers whose listeners stop their queues arrive on it: a stopped
     * queue's threads end soon after, a queue only dropped keeps them for good.
     */
    protected static long volleyThreads(long atMost) throws InterruptedException {
        idleUntil(() -> dispatchers() <= atMost, 10000);
        return dispatchers();
    }

    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }
}
