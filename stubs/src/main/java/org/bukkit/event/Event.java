// Stand-in for the game server's API (org.bukkit), written for this project.
package org.bukkit.event;

/** Something that happened on the server; handlers may cancel it. */
public class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
