// Stand-in for the Bukkit API: the item types that Core hands out.
package org.bukkit;

public enum Material {
    WOOD_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD, BOW, ARROW
}
