/*
 * Static entry point that keeps one lazily created instance holding the credentials, the user
 * profile and the Service. init must run first. It rejects null arguments and, only while not yet
 * initialised, stores them, passes the application context and credentials to the service and
 * starts it. Later init calls are ignored even with different values. logEvent forwards builders
 * to the service with the shared user info, and the user setters change that info under the class
 * lock.
 */
package android.gntlog.com.mainlib;

import android.content.Context;

public class GNTLog {
    private static GNTLog instance;
    private static Object lock = new Object();
    private Context context;
    private String projectId;
    private String secret;
    private GNTUserInfo userInfo = new GNTUserInfo();
    private boolean inited = false;
    private Service service = new Service();


    private GNTLog() {}

    /**
     * Double-checked creation on the shared lock, so concurrent first callers get the same
     * instance.
     */
    private static GNTLog self() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GNTLog();
                }
            }
        }
        return instance;
    }

    /**
     * Each null argument throws a plain Exception before any state changes, so a failed call
     * leaves the SDK uninitialised.
     */
    public static void init(String projectId, String secret, Context context) throws Throwable {
        if (context == null) {
            throw new Exception("Need context param in init method");
        }
        if (projectId == null) {
            throw new Exception("Need projectId param in init method");
        }
        if (secret == null) {
            throw new Exception("Need secret param in init method");
        }
        if (!self().isInited()) {
            self().setInited(true);
            self().setProjectId(projectId);
            self().setSecret(secret);
            // Keeps the application context rather than the caller's, so the stored context lives
            // as long as the process.
            self().setContext(context.getApplicationContext());

            self().service.setContext(context.getApplicationContext());
            self().service.setProjectIdAndSecret(projectId, secret);
            self().service.start();
            self().setInited(true);
        }
    }

    public static void logEvent(EventBuilder<?> eventBuilder) throws Throwable {
        self().logEventToService(eventBuilder);
    }

    /**
     * Throws when init never succeeded. The userInfo object is passed by reference and read later
     * by the service task, not copied here.
     */
    public void logEventToService(EventBuilder<?> eventBuilder) throws Throwable {
        if (!inited) {
            throw new Exception("Need inited before log");
        }
        service.addToQueue(eventBuilder, userInfo);
    }

    /**
     * Starts a new session id at once, whatever the gap since the last event.
     */
    public static void forceNewSession() {
        self().service.forceNewSession();
    }

    /**
     * Each user setter locks the same object that guards instance creation, so updates to userInfo
     * never interleave.
     */
    public static void setUserId(String userId) {
        synchronized (lock) {
            self().userInfo.setUserId(userId);
        }
    }

    public static void setUserName(String userName) {
        synchronized (lock) {
            self().userInfo.setUserName(userName);
        }
    }

    public static void setGender(String gender) {
        synchronized (lock) {
            self().userInfo.setGender(gender);
        }
    }

    public static void setBod(String bod) {
        synchronized (lock) {
            self().userInfo.setBod(bod);
        }
    }

    public static void setPushToken(String pushToken) {
        synchronized (lock) {
            self().userInfo.setPushToken(pushToken);
        }
    }

    public void setContext(Context context) {
        synchronized (lock) {
            this.context = context;
        }
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }
}
