package jp.evrabex.monsterdrive;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.evrabex.nativegame.core.adr.crypto.AppSignatureHelper;
import jp.evrabex.nativegame.core.adr.crypto.SecretHolder;
import jp.evrabex.nativegame.core.adr.download.DownloadManager;
import jp.evrabex.nativegame.core.adr.webview.DialogWebView;
import jp.evrabex.nativegame.core.adr.webview.FullWebView;
import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;
import jp.evrabex.nativegame.core.android.utils.LoadingView;
import jp.evrabex.nativegame.core.android.utils.ProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the engine does and makes the engine's calls from a thread of their own,
 * while the test thread runs the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startActivity() throws Exception {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        // each test is a new process: no singleton of an earlier activity is left
        for (Class<?> c : new Class<?>[] {AndroidAppUtils.class, LoadingView.class, ProgressView.class,
                DialogWebView.class, FullWebView.class, DownloadManager.class, SecretHolder.class,
                AppSignatureHelper.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopActivity() {
        idle(0);
    }

    /** Runs the call on an engine thread, running the main looper until it returns (20 s at most). */
    public static <T> T onEngine(final Callable<T> call) throws Exception {
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result[0] = call.call();
                } catch (Throwable e) {
                    error[0] = e;
                }
            }
        }, "engine");
        engine.start();
        long end = System.currentTimeMillis() + 20000;
        while (engine.isAlive() && System.currentTimeMillis() < end) {
            idle(10);
            engine.join(10);
        }
        idle(0);
        if (engine.isAlive()) {
            throw new IllegalStateException("engine call did not return in time");
        }
        if (error[0] instanceof Exception) {
            throw (Exception) error[0];
        }
        if (error[0] != null) {
            throw new RuntimeException(error[0]);
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Runs what is posted to the main looper, moving its clock on by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until a message whose text contains the given part arrives (20 s at most). */
    public static String awaitMessage(String part) throws InterruptedException {
        return awaitMessage(part, 20000);
    }

    /** The same, waiting the given milliseconds at most. */
    public static String awaitMessage(String part, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(10);
            for (String message : messages()) {
                if (message.contains(part)) {
                    return message;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** The messages the engine has been sent so far, as "gameObject|method|message". */
    public static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<String>(UnityPlayer.messages);
        }
    }
}
