// Stand-in for the Bukkit API: an entity is about to take damage; cancelled, it takes none.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
}
