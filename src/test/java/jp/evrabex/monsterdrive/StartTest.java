/*
 * Starts the activity through the test base and checks that getCurrentAPIVersion, called via
 * onEngine, reports API level 35 on the test runtime.
 */
package jp.evrabex.monsterdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest extends EngineTestBase {
    @Test
    public void startAnswersTheEngine() throws Exception {
        assertNotNull(activity);
        int api = onEngine(new Callable<Integer>() {
            @Override
            public Integer call() {
                return activity.getCurrentAPIVersion();
            }
        });
        assertEquals(35, api);
    }
}
