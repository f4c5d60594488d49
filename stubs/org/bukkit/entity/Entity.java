// Stand-in for the Bukkit API: an entity with a name, which holds no permission.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Entity implements CommandSender {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String permission) {
        return false;
    }
}
