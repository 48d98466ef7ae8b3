/*
 * Checks the activity's tracking calls against the AppsFlyerLib and GoogleAnalytics classes on the
 * test classpath, whose public fields record what the app hands them. Two of the tests change
 * process-wide state: the static attribution map, or the default uncaught-exception handler. Each
 * of those restores it in finally, so later tests start clean.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.google.analytics.tracking.android.GoogleAnalytics;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class TrackingTest extends EngineTestBase {

    @Test
    public void setupReportsTheInstallAttribution() throws Exception {
        // The attribution map is static, so these values reach setupAFL and are cleared in
        // finally.
        AppsFlyerLib.installAttribution.put("media_source", "adnetwork");
        AppsFlyerLib.installAttribution.put("campaign", "spring");
        try {
            onEngine(new Callable<Void>() {
                @Override
                public Void call() {
                    activity.setupAFL();
                    return null;
                }
            });
            // idle(0) lets the attribution callback run before the media source and campaign
            // getters are read.
            idle(0);
            assertEquals("adnetwork", activity.getMSAFL());
            assertEquals("spring", activity.getCAFL());
        } finally {
            AppsFlyerLib.installAttribution.clear();
        }
    }

    @Test
    public void trackCallsRecordTheirEvents() throws Exception {
        onEngine(new Callable<Void>() {
            @Override
            public Void call() {
                activity.setCustomerId("player-7");
                activity.trackRegisEvent("r1");
                activity.trackFinishTutorial("t2");
                activity.trackFinishMission13("m3");
                activity.tbcaf("gem_pack_4");
                return null;
            }
        });
        AppsFlyerLib sdk = AppsFlyerLib.getInstance();
        assertEquals("player-7", sdk.customerUserId);
        // Only the last four events are compared, since other tests may have recorded earlier
        // ones. Each is the event name followed by its parameter map, with the id under
        // af_content_id.
        List<String> events = sdk.events.subList(sdk.events.size() - 4, sdk.events.size());
        assertEquals("af_complete_registration {af_content_id=r1}", events.get(0));
        assertEquals("af_tutorial_completion {af_content_id=t2}", events.get(1));
        assertEquals("af_mission13_completion {af_content_id=m3}", events.get(2));
        assertEquals("af_purchase {af_content_id=gem_pack_4}", events.get(3));
    }

    @Test
    public void exceptionReporterRecordsAndPassesOn() throws Exception {
        UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] passedOn = new Throwable[1];
        // Set before setExceptionReporter, so the reporter's passing on of a crash can be observed
        // here.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });
        try {
            onEngine(new Callable<Void>() {
                @Override
                public Void call() {
                    activity.setExceptionReporter();
                    return null;
                }
            });
            RuntimeException crash = new RuntimeException("engine crashed");
            // Calling the installed default handler directly delivers a crash without ending any
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn[0]);
            List<Map<String, String>> hits = GoogleAnalytics.getInstance(activity).getDefaultTracker().hits;
            Map<String, String> hit = hits.get(hits.size() - 1);
            // The last hit must be an exception hit whose description includes the crash message.
            assertEquals("exception", hit.get("&t"));
            assertTrue(hit.get("&exd").contains("engine crashed"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
