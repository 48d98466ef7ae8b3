/*
 * Tests the sign-in token call gTI, which answers the engine with a message of the form
 * object|method|payload, naming the success or failure method passed in. A device account and a
 * key set with sKS are its prerequisites. The tests vary the account, the key and
 * AppConfig.encryptedKey, then check the reply and whether the sign-in client stays connected.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Base64;

import java.util.concurrent.Callable;

import jp.evrabex.monsterdrive.config.AppConfig;
import jp.evrabex.nativegame.core.adr.crypto.AesCipher;

import org.json.JSONObject;

import org.junit.Test;

public class SignInTest extends EngineTestBase {
    private static final String KEY = "0123456789abcdef";

    /**
     * Calls gTI through onEngine with the target object and the success and failure method names.
     */
    private void gTI(final String gameObject, final String success, final String failure) throws Exception {
        onEngine(new Callable<Void>() {
            @Override
            public Void call() {
                activity.gTI(gameObject, success, failure);
                return null;
            }
        });
    }

    @Test
    public void emptyArgumentAnswersAtOnce() throws Exception {
        // With an empty success method the failure is sent at once, so the last message can be
        // read without waiting.
        gTI("Login", "", "OnTokenFailed");
        assertEquals("Login|OnTokenFailed|", messages().get(messages().size() - 1));
    }

    @Test
    public void noAccountEndsInTheFailureMethod() throws Exception {
        gTI("Login", "OnToken", "OnTokenFailed");
        // With no account the reply comes later, so the test waits for the first message addressed
        // to Login.
        assertEquals("Login|OnTokenFailed|", awaitMessage("Login|"));
    }

    private void signedInWithKey() throws Exception {
        // Adds a com.google account to the shadow AccountManager, then sets the key the app
        // decrypts AppConfig.encryptedKey with.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        onEngine(new Callable<Void>() {
            @Override
            public Void call() {
                activity.sKS(KEY);
                return null;
            }
        });
    }

    @Test
    public void deviceAccountReachesTheEngine() throws Exception {
        signedInWithKey();
        gTI("Login", "OnToken", "OnTokenFailed");
        // signed in; the audience's client id is a hidden key, and without it the token request fails
        assertEquals("Login|OnTokenFailed|", awaitMessage("Login|"));
        assertTrue(activity.mTokenIdHelper.client.isConnected());
    }

    @Test
    public void aClientIdTheAppCanDecryptGivesTheEngineTheTokenAndSignsOut() throws Exception {
        signedInWithKey();
        String hidden = AppConfig.encryptedKey;
        // Swaps in a client id encrypted with the same KEY, so the app can decrypt it; the field
        // is static, hence the restore in finally.
        AppConfig.encryptedKey = new AesCipher(KEY).encrypt("client-7");
        try {
            gTI("Login", "OnToken", "OnTokenFailed");
            String reply = awaitMessage("Login|");
            assertTrue(reply, reply.startsWith("Login|OnToken|"));
            JSONObject user = new JSONObject(reply.substring("Login|OnToken|".length()));
            assertEquals("player@example.com", user.getString("email"));
            // The token is decoded as URL-safe Base64 into JSON whose aud must equal the decrypted
            // client id.
            JSONObject claims = new JSONObject(new String(Base64.decode(user.getString("token"), Base64.URL_SAFE)));
            assertEquals("client-7", claims.getString("aud"));
            // After a successful token the client is disconnected, unlike the failure case above.
            assertFalse(activity.mTokenIdHelper.client.isConnected());
        } finally {
            AppConfig.encryptedKey = hidden;
        }
    }
}
