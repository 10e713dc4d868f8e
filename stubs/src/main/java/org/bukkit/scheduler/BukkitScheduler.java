// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

/** Ticks 20 times a second when the host calls tick(); async work runs on background threads. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "async-task");
        thread.setDaemon(true);
        return thread;
    });
    private volatile long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(task, 0, 0, false); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(task, delay, period, false); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(task, delay, period, true); }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask scheduled = new BukkitTask(task, currentTick, 0, true);
        async.execute(task);
        return scheduled;
    }

    /** A delay below one tick runs on the next tick. */
    private BukkitTask schedule(Runnable task, long delay, long period, boolean runAsync) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), period, runAsync);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs every task that is due, then drops the finished and cancelled ones. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : tasks) {
            if (task.isCancelled() || task.nextTick > currentTick) continue;
            if (task.async) async.execute(task.runnable);
            else task.runnable.run();
            if (task.period > 0) task.nextTick = currentTick + task.period;
            else task.cancel();
        }
        tasks.removeIf(BukkitTask::isCancelled);
    }

    /** Cancels everything, as the server does at stop. */
    public void shutdown() {
        tasks.forEach(BukkitTask::cancel);
        async.shutdownNow();
    }
}
