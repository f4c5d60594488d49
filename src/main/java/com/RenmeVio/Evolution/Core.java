/*
 * Runs a timed player-versus-player game in which a player's weapon tier rises with kills and
 * falls with deaths. One command toggles the game. Starting puts every online player in the lowest
 * tier list, hands out kits and turns on the grace period. Stopping clears inventories, lists and
 * counters. A repeating task counts down the grace period and the game time and ends the game by
 * announcing the final-tier players and emptying all lists. The event handlers read the shared
 * static flags and tier lists to block damage, drops and inventory clicks, and to move players
 * between tiers on kills.
 */
package com.RenmeVio.Evolution;

import java.util.ArrayList;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin implements Listener {

    /**
     * Tier lists keyed by player name. A player's tier is the list that holds their name, and each
     * promotion or demotion removes the name from one list before adding it to the next. All five
     * are static and are emptied when the game stops or its time runs out.
     */
    public static ArrayList<String> woodPlayers = new ArrayList<>();
    public static ArrayList<String> stonePlayers = new ArrayList<>();
    public static ArrayList<String> ironPlayers = new ArrayList<>();
    public static ArrayList<String> diamondPlayers = new ArrayList<>();
    public static ArrayList<String> finalFormPlayers = new ArrayList<>();


    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
        loadDefaultConfig();
        startGameTimer();
    }

    /**
     * running gates the timer, drop, click and death logic. gracePeriod cancels all entity damage
     * and is switched off by the timer when its countdown reaches zero.
     */
    public static boolean running = false;
    public static boolean gracePeriod = false;

    /**
     * Permission checked both to start and to stop a game through the command.
     */
    public static String permissionNode = "Evolution.*";

    public void onDisable() {

    }

    /**
     * Starts as game time plus grace seconds, e.g. 300 + 10 = 310. The timer resets it to
     * game-time alone on every run while no game is running, so a game normally starts with the
     * grace period counted inside the game time.
     */
    public int timeLeft = getConfig().getInt("game-time") + getConfig().getInt("grace-period-second");
    public int graceTimeLeft = getConfig().getInt("grace-period-second");

    //Timer
    public void startGameTimer() {
        // First run after 20 ticks, then every 20 ticks, which is one second at the normal 20
        // ticks per second. Each run counts one second off both counters.
        getServer().getScheduler().runTaskTimer(this, new Runnable() {

            @Override
            public void run() {
                if (running) {

                    if (gracePeriod) {

                        // With grace-period-second of 10, the countdown is shown at 5, 4, 3, 2, 1
                        // and 0, and at 0 the next block ends the grace period.
                        if (graceTimeLeft < 6) {
                            broadcast(ChatColor.LIGHT_PURPLE + "Time left of grace period: " + graceTimeLeft);
                        }

                        if (graceTimeLeft < 1) {
                            broadcast(ChatColor.RED + "Grace-period over!");
                            // Reset here so the next game starts with a full grace period. Because
                            // gracePeriod becomes false in the same run, the decrement below is
                            // skipped.
                            graceTimeLeft = getConfig().getInt("grace-period-second");
                            gracePeriod = false;
                        }
                    }

                    if(timeLeft<21) {
                        getServer().broadcastMessage(ChatColor.GOLD + "Time left: " + timeLeft);
                    }

                    // Game over: the final-form list is announced in its toString form, such as []
                    // when nobody reached it, then every tier list is emptied. timeLeft still
                    // drops by one below in this run, but the else branch restores it on the next
                    // run.
                    if(timeLeft<1) {

                        timeLeft = getConfig().getInt("game-time");
                        getServer().broadcastMessage(ChatColor.GOLD + "Game finished!");
                        getServer().broadcastMessage(ChatColor.GREEN + finalFormPlayers.toString() + " won the game!");
                        woodPlayers.clear();
                        stonePlayers.clear();
                        ironPlayers.clear();
                        diamondPlayers.clear();
                        finalFormPlayers.clear();
                        running = false;
                    }

                    if(gracePeriod){
                        graceTimeLeft--;
                    }
                    timeLeft--;
                } else {
                    // Keeps timeLeft at the full game time while idle, so a started game counts
                    // down from game-time.
                    timeLeft = getConfig().getInt("game-time");
                }
            }
        }, 20L, 20L);
    }

    /**
     * The same command toggles the game: if it is running it stops and resets everything,
     * otherwise it starts. Senders without the permission get an error message and false, and any
     * other command label also returns false.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (cmd.getLabel().equalsIgnoreCase("Evolve!")) {
            if (sender.hasPermission(permissionNode)) {
                if (running) {
                    sender.sendMessage(ChatColor.GREEN + "Evolution stopped!");
                    for (Player player : getServer().getOnlinePlayers()) {
                        // Stopping wipes every online player's inventory before the tier lists,
                        // flags and counters go back to their configured starting values.
                        player.getInventory().clear();
                    }
                    woodPlayers.clear();
                    stonePlayers.clear();
                    ironPlayers.clear();
                    diamondPlayers.clear();
                    finalFormPlayers.clear();
                    running = false;
                    gracePeriod = false;
                    timeLeft = getConfig().getInt("game-time");
                    graceTimeLeft = getConfig().getInt("grace-period-second");
                    return true;
                }

                sender.sendMessage(ChatColor.GREEN + "Evolution started!");

                // Every online player starts in the lowest tier. Players who join later are in no
                // list, so they get no kit and no promotion from kills.
                for (Player player : getServer().getOnlinePlayers()) {
                    woodPlayers.add(player.getName());
                }

                // Must run after the names are added, because kits are chosen by list membership.
                // At start only the wood branch can match.
                giveStartingKits();

                running = true;
                gracePeriod = true;
                return true;
            }
            sender.sendMessage(ChatColor.RED + "Error 404 - Command not found or no permission");
            return false;
        }
        return false;
    }

    public void loadDefaultConfig(){
        // Copies any default values into the loaded configuration and saves it to disk.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    public void broadcast(String string){
        getServer().broadcastMessage(string);
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Cancels damage to every entity, not only players, while the grace period lasts.
        if (gracePeriod) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {

        // Runs after onEntityDeath has already moved a killed player down a tier, so the respawn
        // kit matches the lowered tier. For example, an iron player killed by another player comes
        // back with a stone sword.
        Player player = event.getPlayer();

        if (woodPlayers.contains(player.getName())) {
            player.getInventory().clear();
            player.getInventory().addItem(new ItemStack(Material.WOOD_SWORD));
        } else if (stonePlayers.contains(player.getName())) {
            player.getInventory().clear();
            player.getInventory().addItem(new ItemStack(Material.STONE_SWORD));
        } else if (ironPlayers.contains(player.getName())) {
            player.getInventory().clear();
            player.getInventory().addItem(new ItemStack(Material.IRON_SWORD));
        } else if (diamondPlayers.contains(player.getName())) {
            player.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
        } else if (finalFormPlayers.contains(player.getName())) {
            player.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
            player.getInventory().addItem(new ItemStack(Material.BOW, 1));
            player.getInventory().addItem(new ItemStack(Material.ARROW, 64));
        }
    }

    /**
     * Same per-tier kits as the respawn handler, but here every branch clears the inventory first.
     */
    public void giveStartingKits(){
        for (Player player : getServer().getOnlinePlayers()) {
            if (woodPlayers.contains(player.getName())) {
                player.getInventory().clear();
                player.getInventory().addItem(new ItemStack(Material.WOOD_SWORD));
            } else if (stonePlayers.contains(player.getName())) {
                player.getInventory().clear();
                player.getInventory().addItem(new ItemStack(Material.STONE_SWORD));
            } else if (ironPlayers.contains(player.getName())) {
                player.getInventory().clear();
                player.getInventory().addItem(new ItemStack(Material.IRON_SWORD));
            } else if (diamondPlayers.contains(player.getName())) {
                player.getInventory().clear();
                player.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
            } else if (finalFormPlayers.contains(player.getName())) {
                player.getInventory().clear();
                player.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
                player.getInventory().addItem(new ItemStack(Material.BOW, 1));
                player.getInventory().addItem(new ItemStack(Material.ARROW, 64));
            }
        }
    }
    //Anti-Item-Drop during running
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent e){
        // Drops are blocked for the whole game, so a tier weapon stays with its holder.
        if (running){
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
            if (running) {
                // Prints the remaining game seconds to the server console on every entity death
                // during a game.
                System.out.println(timeLeft);
                            if (event.getEntity() instanceof Player) {
                                // A player who dies during a game drops nothing, whoever or
                                // whatever caused the death.
                                event.getDrops().clear();
                            }
                            // getKiller() can return null, which makes the instanceof test false,
                            // so tier changes happen only when one player kills another.
                            if (event.getEntity().getKiller() instanceof Player && event.getEntity() instanceof Player) {

                                    Player killer = event.getEntity().getKiller();
                                    Player player = (Player) event.getEntity();

                                    // The killer is handled first. Each tier moves up one list and
                                    // the inventory is replaced by the next tier's weapon. A
                                    // final-form killer stays in place and only gets the kit
                                    // refreshed.
                                    if (woodPlayers.contains(killer.getName())) {
                                        killer.sendMessage(ChatColor.GREEN + "You evolved!");
                                        killer.getInventory().clear();
                                        killer.getInventory().addItem(new ItemStack(Material.STONE_SWORD));
                                        woodPlayers.remove(killer.getName());
                                        stonePlayers.add(killer.getName());
                                    } else if (stonePlayers.contains(killer.getName())) {
                                        killer.sendMessage(ChatColor.GREEN + "You evolved!");
                                        killer.getInventory().clear();
                                        killer.getInventory().addItem(new ItemStack(Material.IRON_SWORD));
                                        stonePlayers.remove(killer.getName());
                                        ironPlayers.add(killer.getName());
                                    } else if (ironPlayers.contains(killer.getName())) {
                                        killer.sendMessage(ChatColor.GREEN + "You evolved!");
                                        killer.getInventory().clear();
                                        killer.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
                                        ironPlayers.remove(killer.getName());
                                        diamondPlayers.add(killer.getName());
                                    } else if (diamondPlayers.contains(killer.getName())) {
                                        killer.sendMessage(ChatColor.GREEN + "You evolved!");
                                        killer.getInventory().clear();
                                        killer.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
                                        killer.getInventory().addItem(new ItemStack(Material.BOW, 1));
                                        killer.getInventory().addItem(new ItemStack(Material.ARROW, 64));
                                        diamondPlayers.remove(killer.getName());
                                        finalFormPlayers.add(killer.getName());
                                        broadcast(ChatColor.GREEN + killer.getName() + " evolved into the final form!");
                                    } else if(finalFormPlayers.contains(killer.getName())){
                                        killer.getInventory().clear();
                                        killer.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
                                        killer.getInventory().addItem(new ItemStack(Material.BOW, 1));
                                        killer.getInventory().addItem(new ItemStack(Material.ARROW, 64));
                                    }

                                    // Then the victim: the killer also receives the sword one tier
                                    // below the victim's tier, and the victim drops one list. This
                                    // sword is added after the clear above, so it sits beside the
                                    // killer's new weapon. Example: an iron killer who beats a
                                    // final-form victim ends in the diamond list with two diamond
                                    // swords, and the victim moves to diamond.
                                    if (woodPlayers.contains(player.getName())) {
                                        // Wood is the floor, so a wood victim keeps that tier and
                                        // the killer still gets a wood sword.
                                        killer.getInventory().addItem(new ItemStack(Material.WOOD_SWORD));
                                        player.getInventory().clear();
                                        player.sendMessage(ChatColor.RED + "We can't degrade you!");
                                    } else if (stonePlayers.contains(player.getName())) {
                                        //Recive wood sword
                                        killer.getInventory().addItem(new ItemStack(Material.WOOD_SWORD));
                                        //Clear inv & message
                                        player.getInventory().clear();
                                        player.sendMessage(ChatColor.RED + "You were degraded!");
                                        //Change group
                                        stonePlayers.remove(player.getName());
                                        woodPlayers.add(player.getName());
                                    } else if (ironPlayers.contains(player.getName())) {
                                        //Recive stone sword
                                        killer.getInventory().addItem(new ItemStack(Material.STONE_SWORD));
                                        //Message
                                        player.sendMessage(ChatColor.RED + "You were degraded!");
                                        //Change group
                                        ironPlayers.remove(player.getName());
                                        stonePlayers.add(player.getName());
                                        //Clear inv
                                        player.getInventory().clear();
                                    } else if (diamondPlayers.contains(player.getName())) {
                                        //Recive iron sword
                                        killer.getInventory().addItem(new ItemStack(Material.IRON_SWORD));
                                        //Message
                                        player.sendMessage(ChatColor.RED + "You were degraded!");
                                        //Change group
                                        diamondPlayers.remove(player.getName());
                                        ironPlayers.add(player.getName());
                                        //Clear inv
                                        player.getInventory().clear();
                                    } else if (finalFormPlayers.contains(player.getName())) {
                                        //Recive diamond sword
                                        killer.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
                                        //Message
                                        player.sendMessage(ChatColor.RED + "You were degraded!");
                                        //Change group
                                        finalFormPlayers.remove(player.getName());
                                        diamondPlayers.add(player.getName());
                                        //Clear inv
                                        player.getInventory().clear();
                            }
                        }
            }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Blocks every inventory click by a player for the whole game, grace period included.
        if (event.getWhoClicked() instanceof Player && running) {
            event.setCancelled(true); // Cancel the event to prevent item movement
            event.getWhoClicked().sendMessage(ChatColor.RED + "You cannot move items in your inventory while the game is running!");
        }
    }

}
