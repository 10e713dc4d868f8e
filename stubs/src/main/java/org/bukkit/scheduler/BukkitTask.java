// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.scheduler;

/** A scheduled run: due on a tick, repeating when period > 0, on a background thread when async. */
public class BukkitTask {
    final Runnable runnable;
    final long period;
    final boolean async;
    long nextTick;
    private volatile boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period, boolean async) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
        this.async = async;
    }

    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
