/*
 * Ticks a test host to check how the static Sched queue orders, runs and drops tasks, and that a
 * throwing task escapes no tick.
 */
package garbevan.teraphobia.forge.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import garbevan.teraphobia.forge.TestHost;
import org.junit.jupiter.api.Test;

class SchedTest {
    @Test
    void tasksRunInTickThenSchedulingOrderAndStopDropsThem() {
        TestHost h = new TestHost();
        StringBuilder ran = new StringBuilder();
        Sched.in(2, () -> ran.append('a'));
        Sched.in(2, () -> ran.append('b'));
        Sched.in(0, () -> ran.append('c'));
        Sched.in(1, () -> {
            throw new IllegalStateException("boom");
        });
        Sched.in(-5, () -> {
            ran.append('d');
            Sched.in(0, () -> ran.append('e'));
        });
        h.tick(1);
        // Delays 0 and -5 both run on the first tick, in scheduling order. e, queued during that
        // tick, waits for the next one.
        assertEquals("cd", ran.toString());
        h.tick(1);
        assertEquals("cdabe", ran.toString());
        Sched.in(1, () -> ran.append('x'));
        h.server.m_7041_();
        // Sched.in takes no host, so the fresh host's ticks check that stopping the first server
        // dropped x instead of leaving it queued.
        new TestHost().tick(2);
        assertEquals("cdabe", ran.toString());
    }
}
