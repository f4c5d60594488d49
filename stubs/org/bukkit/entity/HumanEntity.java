// Stand-in for the Bukkit API: a living entity with an inventory.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();

    public HumanEntity(String name) {
        super(name);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
