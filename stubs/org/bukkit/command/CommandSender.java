// Stand-in for the Bukkit API: whoever runs a command or gets a message. Messages are printed on
// the console under the receiver's name, colour codes stripped.
package org.bukkit.command;

import net.md_5.bungee.api.ChatColor;

public interface CommandSender {
    String getName();

    boolean hasPermission(String permission);

    default void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }
}
