/*
 * Tests the activity's file downloads against a local game server that serves a cache directory.
 * Each test writes the served files, points the activity at the server's /files/ path, and then
 * checks three things: the synchronous results, the messages sent to the engine by asynchronous
 * downloads, and what ends up on disk. The MD5 passed with each call must match the served bytes,
 * or no file is kept at the target path.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import gameserver.GameServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The engine's downloads (issue 7), from the game server's stand-in on 127.0.0.1. */
public class DownloadTest extends EngineTestBase {
    private static final byte[] DATA = "monster data".getBytes();
    private GameServer server;
    private File served;
    private String url;

    @Before
    public void serve() throws Exception {
        served = new File(activity.getCacheDir(), "served");
        served.mkdirs();
        Files.write(new File(served, "a.bin").toPath(), DATA);
        // The server serves this directory, and start() returns the base URL that every download
        // path is built on.
        server = new GameServer(served);
        url = server.start();
        // initDownload runs on an engine thread like every other engine call, so the base URL is
        // set before any test body runs.
        onEngine(() -> {
            activity.initDownload(url + "/files/");
            return null;
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Gives lower-case hex padded to 32 digits. BigInteger with signum 1 reads the digest as
     * unsigned, and the padding keeps a leading zero byte from shortening the string.
     */
    private static String md5(byte[] bytes) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * Blocks until syncDownload returns whether the verified file was saved. The two fixed leading
     * arguments are passed unchanged by every test.
     */
    private boolean sync(String key, String md5, File to) throws Exception {
        return onEngine(() -> activity.syncDownload("done", "20240101", key, md5, to.getPath()));
    }

    /**
     * The outcome arrives later as the engine message "Loader|OnLoaded|key" or
     * "Loader|OnFailed|key", so callers wait for it with awaitMessage.
     */
    private void async(String key, String md5, File to) throws Exception {
        onEngine(() -> {
            activity.asyncDownload(key, "20240101", url + "/files/" + key, md5, to.getPath(),
                    "Loader", "OnLoaded", "OnFailed");
            return null;
        });
    }

    @Test
    public void syncDownloadSavesAVerifiedFileOnce() throws Exception {
        File to = new File(activity.getFilesDir(), "a.bin");
        assertTrue(sync("a.bin", md5(DATA), to));
        assertArrayEquals(DATA, Files.readAllBytes(to.toPath()));
        // the second call finds the saved file and does not fetch it again
        assertTrue(new File(served, "a.bin").delete());
        assertTrue(sync("a.bin", md5(DATA), to));
    }

    @Test
    public void syncDownloadFailsOnWrongMd5OrMissingFile() throws Exception {
        File to = new File(activity.getFilesDir(), "a.bin");
        // A wrong checksum fails and leaves nothing at the target path. A key the server does not
        // have (b.bin) fails in the same way.
        assertFalse(sync("a.bin", md5("other".getBytes()), to));
        assertFalse(to.exists());
        assertFalse(sync("b.bin", md5(DATA), to));
        assertFalse(to.exists());
    }

    @Test
    public void asyncDownloadTellsTheEngine() throws Exception {
        File to = new File(activity.getFilesDir(), "a.bin");
        async("a.bin", md5(DATA), to);
        assertNotNull(awaitMessage("Loader|OnLoaded|a.bin"));
        assertArrayEquals(DATA, Files.readAllBytes(to.toPath()));
        // a file already there counts as downloaded, as syncDownload has it
        async("a.bin", md5(DATA), to);
        // The repeated call's answer is read as the last message right after the engine call
        // returns, so it must already have been sent by then.
        assertEquals("Loader|OnLoaded|a.bin", messages().get(messages().size() - 1));

        async("b.bin", md5(DATA), new File(activity.getFilesDir(), "b.bin"));
        assertNotNull(awaitMessage("Loader|OnFailed|b.bin"));

        // c.bin is served, but it is checked against the MD5 of other bytes. The fetch succeeds
        // and only verification fails, and the file must then be removed.
        Files.write(new File(served, "c.bin").toPath(), DATA);
        File c = new File(activity.getFilesDir(), "c.bin");
        async("c.bin", md5("other".getBytes()), c);
        assertNotNull(awaitMessage("Loader|OnFailed|c.bin"));
        assertFalse(c.exists());
    }
}
