// Stand-in for the Bukkit API: a class whose @EventHandler methods the plugin manager calls.
package org.bukkit.event;

public interface Listener {
}
