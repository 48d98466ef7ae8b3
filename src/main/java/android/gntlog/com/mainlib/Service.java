/*
 * Collects analytics events into one file per event plus an in-memory map, and uploads them in
 * batches. start reads device and app info and the saved configuration, then runs onLoop every
 * RUN_LOOP_TIME. onLoop queues at most one sync task, which refills the map from disk when it is
 * empty, sends up to MAX_EVENT_PER_TIME events through the network queue and deletes them.
 * addToQueue stamps each event, rolls the session after SESSION_TIMEOUT, writes it to disk and
 * caches it. setContext and setProjectIdAndSecret must come before start.
 */
package android.gntlog.com.mainlib;

import android.content.Context;
import android.gntlog.com.mainlib.network.EventHttpRequest;
import android.gntlog.com.mainlib.network.NetworkQueue;
import android.gntlog.com.mainlib.utils.FileUtil;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Service {

    static final String TAG = "Service";
    /**
     * Upper bound on events per upload. With 150 cached events, one loop sends 70 and leaves 80
     * for later loops.
     */
    static final int MAX_EVENT_PER_TIME = 70;
    /**
     * Cap on cached events. Events stored beyond it exist only on disk until a later refill reads
     * them back.
     */
    static final int MAX_LOG_IN_MEM = 200;
    /**
     * Thirty minutes in milliseconds, 1,800,000. A gap at least this long between events starts a
     * new session.
     */
    static final long SESSION_TIMEOUT = 30 * 60 * 1000;

    // Start a fixed number of threads
    // Doesn't allow more thread than max number of thread
    public static final int N_THREADS = 1;
    /**
     * Milliseconds between the end of one loop run and the start of the next.
     */
    public static final long RUN_LOOP_TIME = 10000;

    /**
     * Keyed by log id. HashMap iteration order, not event age, decides which events go into a
     * batch.
     */
    private Map<String, EventLog> events = null;
    private Configuration config = null;
    private String currentSessionId = null;

    private ExecutorService executor = null;
    private ScheduledExecutorService scheduleService = null;

    private NetworkQueue networkQueue = null;

    private Context context;
    private String projectId;
    private String secret;

    private GNTDeviceInfo deviceInfo;
    private GNTApplicationInfo appInfo;
    private boolean inited;
    /**
     * Volatile because onLoop sets it on the scheduler thread while the sync task clears it on the
     * executor thread.
     */
    private volatile boolean syncing;
    /**
     * Says whether the event folder may hold unread files. It is cleared when a scan finds the
     * folder empty and set again by every new event.
     */
    private boolean shouldFetch;

    private Gson gson;

    public Service() {
        events = new HashMap<>();
        inited = false;
        syncing = false;

        // One thread, so event tasks and sync tasks run one at a time in submission order, and the
        // events map and shouldFetch are only touched there.
        executor = Executors.newFixedThreadPool(N_THREADS);
        scheduleService = Executors.newSingleThreadScheduledExecutor();
        networkQueue = new NetworkQueue();
        currentSessionId = UUID.randomUUID().toString();
        shouldFetch = true;

        // Whole-number doubles are written as integers
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                    @Override
                    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
                        // For example, 3.0 is written as 3 and 3.5 stays 3.5. The naming policy
                        // also writes lastEvent as last_event.
                        return src == src.longValue() ? new JsonPrimitive(src.longValue()) : new JsonPrimitive(src);
                    }
                }).create();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void start() {
        deviceInfo = new GNTDeviceInfo(context);
        // Fills the static device cache now, so the first event does not pay the cost of reading
        // it.
        deviceInfo.getStaticMap();
        appInfo    = new GNTApplicationInfo(context);

        inited = true;
        // addToQueue tasks read config.getLastEvent(), so config has to be set before any event is
        // queued.
        loadConfiguration();
        // An initial delay of 0 runs the first loop at once. Fixed delay means loop runs never
        // overlap on the scheduler thread.
        scheduleService.scheduleWithFixedDelay(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "preOnLoop ---------");
                        onLoop();
                    }
                }, 0, RUN_LOOP_TIME, TimeUnit.MILLISECONDS);
    }

    public void setProjectIdAndSecret(String projectId, String secret) {
        this.projectId = projectId;
        this.secret = secret;
    }

    /**
     * Does nothing before start, or while the last sync task is still running.
     */
    public void onLoop() {
        Log.d(TAG, "onLoop ---------");
        // Ticks before start do nothing. While a sync task is pending or running, the tick is
        // skipped, so at most one sync task is queued.
        if (!inited || syncing) return;
        syncing = true;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Disk is read only when memory is empty, so cached events are sent before any
                    // more files are read back.
                    if (events.size() <= 0 && shouldFetch) {
                        loadEventLogFromPersistence();
                    }

                    if (events.size() > 0) {
                        List<EventLog> list = new LinkedList<>();
                        // Batch size is min(size, 70): 25 cached events give a batch of 25, and
                        // 200 give 70.
                        int maximumLogs = events.size() < MAX_EVENT_PER_TIME ? events.size() : MAX_EVENT_PER_TIME;
                        for(Map.Entry<String, EventLog> entry : events.entrySet()) {
                            list.add(entry.getValue());
                            if (list.size() >= maximumLogs) {
                                break;
                            }
                        }
                        Map<String, Object> evs = new HashMap<>();
                        evs.put("events", list);
                        String json = gson.toJson(evs);
                        Log.d(TAG, "Number of event sync: " + list.size());

                        EventHttpRequest request = new EventHttpRequest();
                        request.setProjectId(projectId);
                        request.setSecret(secret);
                        request.setContent(json);
                        networkQueue.appendRequest(request);
                        // If append or perform throws, control jumps to the catch and the batch
                        // stays in memory and on disk for the next loop.
                        networkQueue.perform();

                        deleteListEvent(list);
                    }

                } catch (Throwable throwable) {
                    Log.e(TAG, throwable.getMessage() + throwable.getStackTrace());
                } finally {
                    // Cleared even after a failure; otherwise every later tick would be skipped.
                    syncing = false;
                }
            }
        });

    }

    public void addToQueue(final EventBuilder<?> eventBuilder, final GNTUserInfo userInfo) {
        // Events logged before start are dropped without an error.
        if (!inited)  return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                EventLog eventLog = new EventLog(eventBuilder);
                // Runs on the executor thread, so user info set after logEvent but before this
                // task runs is included.
                eventLog.setUserInfo(userInfo.export());
                eventLog.setDeviceInfo(deviceInfo.export());
                eventLog.setAppInfo(appInfo.export());

                // update last event
                long logTimestamp = eventLog.getTimestamp();
                // An event not newer than the recorded one leaves the session and the saved
                // timestamp untouched.
                if (logTimestamp > config.getLastEvent()) {
                    // check if session expired
                    if ((logTimestamp - config.getLastEvent()) >= SESSION_TIMEOUT) {
                        // Example: a last event at 1,000,000 ms and this one at 2,800,000 ms give
                        // a gap of 1,800,000, equal to the timeout, so a new session starts. With
                        // lastEvent at 0 from a new configuration, any timestamp of at least
                        // 1,800,000 starts one.
                        forceNewSession();
                    }

                    // Saved right away, so the gap is measured across process restarts.
                    config.setLastEvent(eventLog.getTimestamp());

                    // store config
                    storeConfiguration();
                }

                // stamped after the session check, so the event that opens a session belongs to it
                eventLog.setSessionId(currentSessionId);
                // Every event is written to disk, even when the memory cap keeps it out of the
                // map.
                storeEventLog(eventLog);

                // store
                shouldFetch = true;
                // At the cap the event lives only in its file, and the shouldFetch set above lets
                // a later loop load it once the map has drained.
                if (events.size() < MAX_LOG_IN_MEM) {
                    events.put(eventLog.getLogId(), eventLog);
                }
            }
        });
    }

    public void forceNewSession() {
        // Events already stamped keep their old id. Only events whose tasks run after this get the
        // new one.
        currentSessionId = UUID.randomUUID().toString();
    }

    /**
     * Reads event files, named by log id as storeEventLog writes them, into the map until every
     * file is read or the map holds MAX_LOG_IN_MEM.
     */
    void loadEventLogFromPersistence() {
        File path = FileUtil.getEventFolderPath(context);
        File[] files = path.listFiles();
        Log.d(TAG, "Number of events: " + files.length);
        int length = files.length;

        if (length > 0) {
            // Files left over once the cap is reached stay on disk for a later refill.
            for (int i = 0; i < length && events.size() < MAX_LOG_IN_MEM; i++) {
                String filename = files[i].getName();
                File filePath = new File(path, filename);
                StringBuilder text = new StringBuilder();

                try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Read file error " + e.getMessage());
                    // A file that could not be read whole is kept for a later scan.
                    continue;
                }

                try {
                    EventLog eventLog = EventLog.deserialize(text.toString(), gson);
                    events.put(eventLog.getLogId(), eventLog);
                } catch (Exception e) {
                    Log.e(TAG, "Deserialize error " + e.getMessage());
                    // A file that reads but cannot be parsed is deleted, so it is not retried on
                    // every scan.
                    filePath.delete();
                }
            }
        } else {
            // Only an empty folder clears shouldFetch. Later empty loops then skip the scan until
            // addToQueue sets it again.
            shouldFetch = false;
        }

    }

    /**
     * Writes the event as JSON to a file named by its log id, replacing any file with that id. On
     * an IOException the error is only logged, and any copy in the map remains.
     */
    void storeEventLog(EventLog eventLog) {
        try {
            File path = FileUtil.getEventFolderPath(context);
            String logId = eventLog.getLogId();
            File eventPath = new File(path, logId);

            String content = eventLog.serialize(gson);
            try (BufferedWriter out = new BufferedWriter(new FileWriter(eventPath))) {
                out.write(content);
            }

            Log.d(TAG, "Write log to disk: " + eventPath.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Removes each sent event's file and map entry. Each event has its own try, so one failure
     * does not stop the rest.
     */
    void deleteListEvent(List<EventLog> list) {
        for (EventLog eventLog: list) {
            try {
                File path = FileUtil.getEventFolderPath(context);
                String logId = eventLog.getLogId();
                File eventPath = new File(path, logId);

                eventPath.delete();
                events.remove(logId);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

        }

    }

    /**
     * Writes config as JSON, for example {"last_event":5000}, to the file lc in the log folder.
     * Write errors are ignored, and the in-memory value still serves this run.
     */
    void storeConfiguration() {
        String json = gson.toJson(config);
        File path = FileUtil.getLogFolderPath(context);
        File cf = new File(path, "lc");

            try (BufferedWriter out = new BufferedWriter(new FileWriter(cf))) {
                out.write(json);
            } catch (Throwable e) {

            }
    }

    /**
     * Restores config from the lc file, or uses a new Configuration with lastEvent 0 when the file
     * does not exist.
     */
    void loadConfiguration() {
        File path = FileUtil.getLogFolderPath(context);
        File cf = new File(path, "lc");
        if (cf.exists()) {
            StringBuilder text = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new FileReader(cf))) {
                String line;

                while ((line = br.readLine()) != null) {
                    text.append(line);
                    text.append('\n');
                }
            } catch (IOException e) {
                    // A read error leaves text holding whatever was read so far, and that text is
                    // then parsed as if it were the whole file.
                    Log.e(TAG, "Read file error " + e.getMessage());
                }

            Configuration config = null;
            try {
                config = gson.fromJson(text.toString(), Configuration.class);
            } catch (JsonParseException e) {
                Log.e(TAG, "Parse config error " + e.getMessage());
            }
            // An empty or broken file starts again from a new configuration.
            this.config = config != null ? config : new Configuration();
        } else {
            this.config = new Configuration();
        }
    }
}
