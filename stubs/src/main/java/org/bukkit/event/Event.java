// Stand-in of the Bukkit server API, written from FishingEvolution's calls; not the real server.
package org.bukkit.event;

/** Base of all events; the cancel flag is read by the host only for Cancellable ones. */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
