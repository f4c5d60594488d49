// Stand-in for the Bukkit API: a player is about to drop a stack; cancelled, it stays.
package org.bukkit.event.player;

import org.bukkit.event.Event;

/**
 * Bukkit's names the player and the item. This names neither.
 */
public class PlayerDropItemEvent extends Event {
}
