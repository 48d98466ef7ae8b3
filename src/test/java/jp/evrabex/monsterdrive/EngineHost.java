package jp.evrabex.monsterdrive;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import com.android.vending.billing.BillingStandIn;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import gameserver.GameServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: MainActivity under Robolectric, driven as the engine drives it. Reads the engine's
 * calls from the file named by -Dcalls, one a line, "method|arg|arg...", and makes each from an
 * engine thread, printing its return value or exception; UnityPlayer prints each message sent back.
 * A line "push|key=value|..." has the push service stand-in deliver a message with those data to
 * the registration id that setUpPushNotification's game object and method received.
 * Run with: mvn -q test -Dtest=EngineHost -Dcalls=calls.txt [-Dfiles=DIR]
 * The game server stand-in runs on 127.0.0.1 (its address replaces ${server} in the calls), the
 * billing stand-in is bound for the store's intent and answers each buy screen, and the device has a
 * Google account.
 */
public class EngineHost extends EngineTestBase {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BillingStandIn store = new BillingStandIn(app);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(BillingStandIn.bindIntent(),
                BillingStandIn.resolveInfo());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BillingStandIn.bindIntent(),
                BillingStandIn.COMPONENT, store);
        shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
        GameServer server = new GameServer(new File(System.getProperty("files", "target/files")));
        String url = server.start();
        ShadowActivity.IntentSenderRequest answered = null;
        String registered = null;
        List<String> lines = Files.readAllLines(new File(System.getProperty("calls")).toPath(),
                StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            final String[] parts = line.replace("${server}", url).split("\\|", -1);
            if (parts[0].equals("push")) {
                String id = null;
                for (String message : messages()) {
                    if (registered != null && message.startsWith(registered)) {
                        id = message.substring(registered.length());
                    }
                }
                Bundle data = new Bundle();
                for (int i = 1; i < parts.length; i++) {
                    String[] pair = parts[i].split("=", 2);
                    data.putString(pair[0], pair.length > 1 ? pair[1] : "");
                }
                System.out.println("> " + line + "\n= delivered: " + GoogleCloudMessaging.deliver(id, data));
                idle(100);
                continue;
            }
            if (parts[0].equals("setUpPushNotification") && parts.length == 5) {
                registered = parts[3] + "|" + parts[4] + "|";
            }
            final Method method = find(parts[0], parts.length - 1);
            System.out.println("> " + String.join("|", parts));
            try {
                Object result = onEngine(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        try {
                            return method.invoke(activity, convert(method.getParameterTypes(), parts));
                        } catch (InvocationTargetException e) {
                            throw (Exception) e.getCause();
                        }
                    }
                });
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + (result instanceof byte[]
                            ? "byte[" + ((byte[]) result).length + "]" : result));
                }
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // bounded wait for replies that come back later on the main looper
            for (int i = 0; i < 100; i++) {
                idle(20);
                Thread.sleep(10);
                ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
                if (buy != null && buy != answered) {
                    answered = buy;
                    Instrumentation.ActivityResult result = store.buy();
                    if (result != null) {
                        shadowOf(activity).callOnActivityResult(buy.requestCode, result.getResultCode(),
                                result.getResultData());
                    }
                }
            }
        }
        server.stop();
    }

    private static Method find(String name, int arity) {
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == arity) {
                return m;
            }
        }
        throw new IllegalArgumentException("no method " + name + " with " + arity + " arguments");
    }

    private static Object[] convert(Class<?>[] types, String[] parts) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String s = parts[i + 1];
            Class<?> t = types[i];
            args[i] = t == int.class ? Integer.valueOf(s)
                    : t == long.class ? Long.valueOf(s)
                    : t == float.class ? Float.valueOf(s)
                    : t == double.class ? Double.valueOf(s)
                    : t == boolean.class ? Boolean.valueOf(s)
                    : s;
        }
        return args;
    }
}
