package garbevan.teraphobia.forge.util;

import garbevan.teraphobia.forge.Teraphobia;

import java.util.PriorityQueue;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side tick scheduler: run a Runnable N ticks from now.
 *
 * Tasks run at the end of a server tick, in scheduled order. Pending tasks are cleared
 * when the server stops.
 */
@Mod.EventBusSubscriber(modid = "teraphobia")
public final class Sched {
    /**
     * Ordered by tick first, then by submission number. Tasks due on the same tick therefore run
     * in the order they were scheduled.
     */
    private record Task(long at, long seq, Runnable run) implements Comparable<Task> {
        @Override
        public int compareTo(Task o) {
            int c = Long.compare(at, o.at);
            return c != 0 ? c : Long.compare(seq, o.seq);
        }
    }

    private static final PriorityQueue<Task> tasks = new PriorityQueue<>();
    /**
     * Counts START phases, so it has already advanced while the levels tick and a task they schedule
     * waits the full delay. It is never reset, so in one JVM it keeps counting across server restarts.
     */
    private static long now = 0;
    private static long seq = 0;

    /** Run {@code task} once, {@code ticks} server ticks from now (min 1). */
    public static void in(int ticks, Runnable task) {
        // Delays of 0 or less become 1, so a task never runs in the tick that scheduled it. For
        // example, with now = 10, in(0, r) runs at 11.
        tasks.add(new Task(now + Math.max(1, ticks), seq++, task));
    }

    /** Run {@code task} each of the next {@code ticks} server ticks. */
    public static void repeatTicks(int ticks, Runnable task) {
        // With ticks of 0 or less, nothing is scheduled. At now = 10, repeatTicks(3, r) queues the
        // same Runnable for ticks 11, 12 and 13.
        for (int i = 1; i <= ticks; i++)
            tasks.add(new Task(now + i, seq++, task));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // now advances once per tick, at START; tasks run at END.
        if (event.phase == TickEvent.Phase.START) {
            now++;
            return;
        }
        Task t;
        // A task scheduled from inside a running task gets at least now + 1. This loop therefore
        // always ends within the tick.
        while ((t = tasks.peek()) != null && t.at <= now) {
            tasks.poll();
            try {
                t.run.run();
            } catch (Exception e) {
                // Exceptions are logged so that one failing task doesn't stop the rest of the
                // queue. Errors are not caught.
                Teraphobia.LOGGER.error("scheduled task blew up", e);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Pending tasks are dropped so they don't fire on the next server. now is not reset here.
        tasks.clear();
    }
}
