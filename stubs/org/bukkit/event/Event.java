// Stand-in for the Bukkit API: an event that a listener may cancel.
package org.bukkit.event;

/**
 * In Bukkit only Cancellable events carry this flag.
 */
public class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
