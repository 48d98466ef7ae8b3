/*
 * Tests local and remote push notifications: the alarms scheduled through AlarmManager, the
 * notifications they post, and the engine messages sent when a notification is tapped or swiped
 * away. Alarms are fired by sending their PendingIntent, and remote messages are handed to
 * GoogleCloudMessaging.deliver with the registration id the engine received. Taps are replayed by
 * passing the notification's saved content intent to the running activity.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class PushTest extends EngineTestBase {

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /**
     * String.valueOf turns a missing text into "null", so a comparison fails instead of throwing.
     */
    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Runs a group of engine calls on one engine thread, in order.
     */
    private void engine(final Runnable call) throws Exception {
        onEngine(new Callable<Void>() {
            @Override
            public Void call() {
                call.run();
                return null;
            }
        });
    }

    /** Opens MainActivity with the intent the notification carries, as a tap does. */
    private void tap(Notification n) {
        // newIntent delivers the saved intent to the activity that is already running. The looper
        // run afterwards lets the activity's handling reach the engine.
        controller.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        idle(0);
    }

    @Test
    public void localPushFiresANotificationThatOpensTheGame() throws Exception {
        final long start = System.currentTimeMillis();
        engine(new Runnable() {
            public void run() {
                // Of these three calls only the last schedules an alarm; the empty message and the
                // delay of 0 are both skipped, which leaves exactly one alarm.
                activity.localPush("", 5);
                activity.localPush("Stamina is full", 0);
                activity.localPush("Stamina is full", 5);
            }
        });
        assertEquals(1, alarms().getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The delay is in seconds. A delay of 5 puts the trigger between 5000 and 5999 ms after
        // start, and the extra second covers the time the calls take.
        assertTrue(alarm.getTriggerAtMs() - start >= 5000 && alarm.getTriggerAtMs() - start < 6000);

        // Sending the alarm's PendingIntent does what the firing alarm would do, and the
        // notification appears once the looper runs.
        alarm.operation.send();
        idle(0);
        assertEquals(1, notifications().size());
        assertEquals("Stamina is full", text(notifications().get(0)));

        tap(notifications().get(0));
        // The tap reaches the engine on ~MonsterSingleton, carrying the notification's text.
        assertTrue(messages().contains("~MonsterSingleton|DidReceiveLocalPush|Stamina is full"));
    }

    @Test
    public void repeatingPushIsDailyAndCancelAllCancelsEverything() throws Exception {
        engine(new Runnable() {
            public void run() {
                // An hour of 24 is out of range, so no alarm is scheduled.
                activity.localPushNotificationRepeating(24, 0, "Daily bonus");
            }
        });
        assertEquals(0, alarms().getScheduledAlarms().size());

        engine(new Runnable() {
            public void run() {
                // With a one-off push added, two alarms exist, and one of them must repeat with
                // INTERVAL_DAY.
                activity.localPushNotificationRepeating(8, 30, "Daily bonus");
                activity.localPush("Stamina is full", 60);
            }
        });
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        boolean daily = false;
        for (ScheduledAlarm a : scheduled) {
            daily |= a.getIntervalMs() == AlarmManager.INTERVAL_DAY;
        }
        assertTrue(daily);

        engine(new Runnable() {
            public void run() {
                // Both the daily alarm and the one-off alarm must be removed.
                activity.cancelAllLocalPush();
            }
        });
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void remotePushRegistersAndItsNotificationReachesTheEngine() throws Exception {
        engine(new Runnable() {
            public void run() {
                // Registration is answered later on the looper as "PushManager|OnRegistered|<id>",
                // so the test waits for it and cuts the id from the message.
                activity.setUpPushNotification("123456789", "user-1", "PushManager", "OnRegistered");
            }
        });
        String registered = awaitMessage("PushManager|OnRegistered|");
        assertNotNull(registered);
        String registrationId = registered.substring("PushManager|OnRegistered|".length());

        // The message key becomes the notification text. On a tap, action_links and type come back
        // to the engine.
        Bundle data = new Bundle();
        data.putString("message", "The event has started");
        data.putString("action_type", "OPEN_SCENE");
        data.putString("action_links", "event/42");
        data.putString("type", "event");
        assertTrue(GoogleCloudMessaging.deliver(registrationId, data));
        idle(0);
        assertEquals(1, notifications().size());
        assertEquals("The event has started", text(notifications().get(0)));

        tap(notifications().get(0));
        List<String> sent = messages();
        // A single tap sends two engine messages: DidReceiveRemotePush with action_links, and
        // SendPushTypeToServer with type.
        assertTrue(sent.contains("~MonsterSingleton|DidReceiveRemotePush|event/42"));
        assertTrue(sent.contains("~MonsterSingleton|SendPushTypeToServer|event"));
    }

    @Test
    public void swipingTheInboxNotificationClearsItsStoredMessages() throws Exception {
        engine(new Runnable() {
            public void run() {
                activity.localPush("First", 5);
            }
        });
        alarms().getNextScheduledAlarm().operation.send();
        idle(0);
        // After one shown notification, the counter prefPushNo holds 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("prefPushNo", 0));

        // Sending deleteIntent acts as the swipe. Afterwards neither the first stored message nor
        // the counter remains.
        notifications().get(0).deleteIntent.send();
        idle(0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.contains("prefMsg1") || prefs.contains("prefPushNo"));
    }
}
