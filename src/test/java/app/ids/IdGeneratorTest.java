/*
 * Checks that IdGenerator hands out sequential ints from 100000000 with no repeats under
 * concurrent calls, and that the crash config carries its release values.
 */
package app.ids;

import app.config.XCrashConfig;

import org.junit.Test;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IdGeneratorTest {

    @Test
    public void idsCountUpFromOneHundredMillionAndStayDistinctAcrossThreads() throws Exception {
        // These values hold only if nothing else in this JVM has called nextId before this test.
        assertEquals(100000000, IdGenerator.nextId());
        assertEquals(100000001, IdGenerator.nextId());
        Set<Integer> ids = ConcurrentHashMap.newKeySet();
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 10000; i++) {
                    assertTrue(ids.add(IdGenerator.nextId()));
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(80000, ids.size());
        // Eight threads making 10000 calls each use 80000 ids after the first two, so the next id
        // is 100080002.
        assertEquals(100000002 + 80000, IdGenerator.nextId());
    }

    @Test
    public void crashConfigIsTheReleaseOne() {
        assertFalse(XCrashConfig.DEBUG);
        assertEquals("xcrash.lib", XCrashConfig.LIB_NAME);
        assertEquals("release", XCrashConfig.BUILD_TYPE);
    }
}
