// Stand-in for a Minecraft server, run on the console: it loads the plug-in named by plugin.yml,
// ticks 20 times a second and plays out what is typed (see README). It is no game server.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    /** The server whose plug-in is being created, for JavaPlugin's constructor. */
    public static Server loading;

    private final File folder;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private Map<String, Object> description;
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        for (long nextTick = System.nanoTime(); ; ) {
            String line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (line == null) {
                server.scheduler.tick();
                nextTick += 50_000_000;
            } else if (line.trim().equals("stop")) {
                break;
            } else {
                try {
                    server.dispatch(line);
                } catch (RuntimeException e) {
                    System.out.println(e);
                }
            }
        }
        server.plugin.onDisable();
    }

    public JavaPlugin load() throws ReflectiveOperationException {
        description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        loading = this;
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public File getPluginFolder() {
        return new File(folder, "plugins/" + description.get("name"));
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public void broadcastMessage(String message) {
        // Only printed, colour codes stripped; Bukkit's broadcastMessage sends the message to
        // every online player and returns how many received it.
        System.out.println(ChatColor.stripColor(message));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Plays out one typed line, as listed in the README. */
    public void dispatch(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].startsWith("/")) {
            command(console, words, 0);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            command(player(words[0]), words, 1);
        } else if (words[0].equals("join")) {
            players.put(words[1], new Player(words[1]));
        } else if (words[0].equals("op")) {
            player(words[1]).op = true;
        } else if (words[0].equals("kill")) {
            hit(player(words[2]), player(words[1]));
        } else if (words[0].equals("die")) {
            hit(player(words[1]), null);
        } else if (words[0].equals("drop")) {
            Player player = player(words[1]);
            if (player.getInventory().isEmpty()) {
                System.out.println(player.getName() + " has nothing to drop");
            } else {
                // This event carries neither player nor item, unlike Bukkit's PlayerDropItemEvent,
                // so a listener cannot tell who drops what.
                PlayerDropItemEvent drop = new PlayerDropItemEvent();
                pluginManager.callEvent(drop);
                System.out.println(player.getName() + (drop.isCancelled() ? " kept " + player.getInventory().get(0)
                        : " dropped " + player.getInventory().remove(0)));
            }
        } else if (words[0].equals("click")) {
            InventoryClickEvent click = new InventoryClickEvent(player(words[1]));
            pluginManager.callEvent(click);
            System.out.println("click " + (click.isCancelled() ? "cancelled" : "allowed"));
        } else if (words[0].equals("inv")) {
            System.out.println(words[1] + " holds " + player(words[1]).getInventory());
        } else {
            System.out.println("Unknown line: " + line);
        }
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    @SuppressWarnings("unchecked")
    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            if (name.equalsIgnoreCase(label)) {
                plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, at + 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + label);
    }

    private void hit(Player victim, Player killer) {
        // The damage event here has no entity or cause, unlike Bukkit's EntityDamageEvent, so one
        // listener decision covers every hit.
        EntityDamageEvent damage = new EntityDamageEvent();
        pluginManager.callEvent(damage);
        if (damage.isCancelled()) {
            System.out.println(victim.getName() + " took no damage");
            return;
        }
        victim.killer = killer;
        EntityDeathEvent death = new EntityDeathEvent(victim, new ArrayList<>(victim.getInventory()));
        pluginManager.callEvent(death);
        victim.killer = null;
        System.out.println(victim.getName() + " died and dropped " + death.getDrops());
        victim.getInventory().clear();
        // The respawn follows the death at once, while in the game a player respawns only on
        // asking for it.
        pluginManager.callEvent(new PlayerRespawnEvent(victim));
    }
}
