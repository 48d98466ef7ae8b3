/*
 * Runs the main activity's purchase calls against BillingStandIn, bound in process through
 * Robolectric's bind-service shadow, and against a GameServer started on a temporary folder for
 * each test. Setup registers the billing service and an account, starts the server, and points the
 * engine at it with setHU and sUIB. It then waits for the billing helper to bind. Each test makes
 * engine calls through onEngine, answers any buy flow with store.buy() through answer(), and waits
 * for the engine's bar-separated messages with awaitMessage.
 */
package jp.evrabex.monsterdrive.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Instrumentation;

import com.android.vending.billing.BillingStandIn;

import gameserver.GameServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import jp.evrabex.monsterdrive.EngineTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

/** The engine's purchase calls against the billing stand-in and the game-server stand-in. */
public class BillingTest extends EngineTestBase {
    /**
     * Product id used for every buy and listing; messages and the server's answer are checked for
     * it.
     */
    private static final String PRODUCT = "diamond_100";

    /**
     * Gives each test's GameServer a fresh data folder, deleted after the test, so grants from one
     * test don't carry into the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private GameServer server;
    private BillingStandIn store;

    @Before
    public void startStoreServerAndBilling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        store = new BillingStandIn(app);
        // The package manager resolves bindIntent() to the service, and bindService hands out
        // store's binder. The billing helper's bind therefore reaches this very store object,
        // whose owned items the tests inspect.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(BillingStandIn.bindIntent(), BillingStandIn.resolveInfo());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BillingStandIn.bindIntent(),
                BillingStandIn.COMPONENT, store);
        shadowOf(AccountManager.get(app)).addAccount(new Account("a@b", "com.google"));
        server = new GameServer(folder.newFolder());
        // start() returns the server's base URL, which setHU makes the engine use for its
        // requests.
        final String url = server.start();
        onEngine(() -> {
            activity.setHU(url, "", "TEST");
            activity.sUIB("", 0, "G", "U", "S", "C");
            return null;
        });
        // setup binds and then refreshes the (empty) inventory on a thread of its own
        idle(100);
        Thread.sleep(200);
        idle(100);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void setupMakesIsIADoneTrue() throws Exception {
        assertTrue(onEngine(() -> activity.isIADone()));
    }

    @Test
    public void ownedItemsAreListedAndConsumed() throws Exception {
        // An item bought outside the engine: a buy intent is taken straight from the store and
        // answered paid, so the store owns PRODUCT before GAPLP lists it.
        store.setPaid(true);
        store.getBuyIntent(3, activity.getPackageName(), PRODUCT, "inapp", "bought-before");
        store.buy();
        onEngine(() -> {
            activity.GAPLP("O", "listed", "notListed");
            return null;
        });
        // The listing names the owned sku followed by '@'; matching that prefix is enough here.
        assertNotNull(awaitMessage("O|listed|" + PRODUCT + "@"));
        onEngine(() -> {
            activity.cAPP("O", "consumed", "notConsumed");
            return null;
        });
        assertNotNull(awaitMessage("O|consumed|"));
        // Consuming through the store's b removes the purchase token, so nothing is left owned.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void cPPIWithoutOrderIdAnswersFailure() throws Exception {
        onEngine(() -> {
            activity.cPPI(PRODUCT, "", "O", "consumed", "notConsumed");
            return null;
        });
        // Checked without waiting: with an empty order id, the failure answer is already in
        // messages() when onEngine returns.
        assertTrue(messages().contains("O|notConsumed|"));
    }

    @Test
    public void buyGetsPayloadAndEndsCancelledWhenUnpaid() throws Exception {
        // The payload is read from the buy-screen intent, which the store built with
        // developerPayload as an extra.
        jvl(5, false);
        ShadowActivity.IntentSenderRequest buy = awaitBuy();
        String payload = shadowOf(((RoboIntentSender) buy.intentSender).getPendingIntent()).getSavedIntent()
                .getStringExtra("developerPayload");
        assertFalse(payload.isEmpty());
        // The store is unpaid by default, so buy() answers RESULT_CANCELED with RESPONSE_CODE 1,
        // which reaches the engine as G|C|1).
        answer(buy);
        assertNotNull(awaitMessage("G|C|1)"));
    }

    @Test
    public void paidBuyIsVerifiedConsumedAndGranted() throws Exception {
        store.setPaid(true);
        jvl(5, false);
        answer(awaitBuy());
        // granted by the server; PendingStore then finds no verify key (its prefix is emptied) and
        // reports -1008 "Network error"
        assertNotNull(awaitMessage("G|S|-1008)"));
        // The grant path consumed the purchase, so the store no longer lists it.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void failedGrantIsRestoredAndSentAsSuccess() throws Exception {
        store.setPaid(true);
        jvl(-1, false); // the server refuses a negative diamond count
        answer(awaitBuy());
        assertNotNull(awaitMessage("G|S|-1003)"));
        onEngine(() -> {
            activity.sBCC(100);
            return null;
        });
        // The same product is sent again with force set. Its success message comes back under R
        // and OK, carrying the total and package id that the test checks.
        jvl(100, true);
        String granted = awaitMessage("R|OK|");
        onEngine(() -> {
            activity.sBCC(200);
            return null;
        });
        assertNotNull(granted);
        assertTrue(granted, granted.contains("\"total_diamond\":200") && granted.contains("\"package_id\":\"" + PRODUCT + "\""));
    }

    @Test
    public void payloadRequestToAServerThatNeverAnswersFailsAfterItsTimeout() throws Exception {
        // Port 0 picks a free loopback port; the socket listens with a backlog of 1 but never
        // accepts.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            onEngine(() -> {
                activity.setHU("http://127.0.0.1:" + silent.getLocalPort(), "", "TEST");
                return null;
            });
            jvl(5, false);
            // the connection is taken and never answered: the request's 30 s timeout ends it
            assertNotNull(awaitMessage("G|S|-1001)", 45000));
        }
    }

    /**
     * Only the session id and force flag vary; the product and all callback names stay fixed.
     */
    private void jvl(final long sessionId, final boolean force) throws Exception {
        onEngine(() -> {
            activity.jvl(PRODUCT, sessionId, "G", "U", "S", "C", "R", "OK", "NG", force);
            return null;
        });
    }

    /**
     * Polls for up to 20 s, alternating idle passes with short sleeps, because the buy flow starts
     * only after the payload round trip to the server. Returns the last buy flow the activity
     * started.
     */
    private ShadowActivity.IntentSenderRequest awaitBuy() throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        long end = System.currentTimeMillis() + 20000;
        while (shadow.getLastIntentSenderRequest() == null && System.currentTimeMillis() < end) {
            idle(10);
            Thread.sleep(10);
        }
        assertNotNull("no buy flow started", shadow.getLastIntentSenderRequest());
        return shadow.getLastIntentSenderRequest();
    }

    /** The store's buy screen answers, as the stand-in decides, to the request that started it. */
    private void answer(ShadowActivity.IntentSenderRequest buy) {
        // Must follow awaitBuy: buy() answers the request the store handed out last and clears it.
        // The result is delivered under the activity's own request code, checked first against its
        // expected value.
        Instrumentation.ActivityResult result = store.buy();
        assertEquals(288001, buy.requestCode);
        shadowOf(activity).callOnActivityResult(buy.requestCode, result.getResultCode(), result.getResultData());
    }

    private List<String> owned() {
        // Only the sku list of inapp items is returned; an empty list means every bought item was
        // consumed.
        return store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    }
}
