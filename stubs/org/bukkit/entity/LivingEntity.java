// Stand-in for the Bukkit API: an entity that can be killed; the server sets its killer.
package org.bukkit.entity;

public class LivingEntity extends Entity {
    public Player killer;

    public LivingEntity(String name) {
        super(name);
    }

    public Player getKiller() {
        return killer;
    }
}
