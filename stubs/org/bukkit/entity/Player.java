// Stand-in for the Bukkit API: a player, who holds every permission when op and none otherwise.
package org.bukkit.entity;

public class Player extends HumanEntity {
    public boolean op;

    public Player(String name) {
        super(name);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Bukkit also grants non-ops the permissions whose default is true. Here only op counts.
        return op;
    }
}
