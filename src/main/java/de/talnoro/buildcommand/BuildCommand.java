/*
 * Bukkit plugin that can replace the join message with a configured broadcast and handles a /build
 * command with the subcommands ver, fly and mode. Every reply is picked by the setting.language
 * key, matched against ru, en or de; any other value sends no reply. Most replies also depend on
 * setting.message-type, which chooses between a screen title and a chat line. The fly and mode
 * toggles keep their per-player state as player names in the collections Data.fly and Data.build,
 * not on the player object. onEnable must run before joins reach onJoin, because it registers this
 * instance as the listener.
 */
package de.talnoro.buildcommand;

import de.talnoro.buildcommand.data.Data;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The class is both the plugin main class and its own event listener; onEnable registers this same
 * instance for events.
 */
public class BuildCommand extends JavaPlugin implements Listener {

    /**
     * Every handler reads from this one configuration object, and each check looks its key up
     * again when it runs.
     */
    public FileConfiguration cfg = getConfig();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // When welcome.enabled is false or absent, getBoolean yields false and the server keeps
        // its normal join message.
        if(cfg.getBoolean("welcome.enabled")) {
            // The default message is cleared first so that only one join line appears.
            e.setJoinMessage(null);
            // Replaces %player% with the joining name and & with §, so config text "&aHi %player%"
            // for a player named Steve is broadcast as "§aHi Steve".
            Bukkit.getServer().broadcastMessage(cfg.getString("welcome.message").replace("%player%", e.getPlayer().getName()).replace("&", "§"));
        }
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Holds null for the console and any other non-player sender; the final return uses this
        // to tell the two apart.
        Player player = sender instanceof Player ? (Player) sender : null;
        // Only the build command is handled here; for any other command name the method goes
        // straight to the return.
        if(cmd.getName().equalsIgnoreCase("build")) {
            if (sender instanceof Player) {
                // Any argument count other than one skips all handling, and the method then
                // returns false for a player.
                if (args.length == 1) {
                    if (args[0].equalsIgnoreCase("ver")) {

                        // Matching ignores case, so "EN" selects English; a language outside the
                        // three sends nothing at all.
                        if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                            player.sendMessage(Data.prefix + " §6Создано от §aAuthorOne §6и §aAuthorTwo");
                            // The version comes from the plugin description, the version entry of
                            // plugin.yml.
                            player.sendMessage(Data.prefix + " §6Версия: " + this.getDescription().getVersion());
                        } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                            player.sendMessage(Data.prefix + " §6Created by §aAuthorOne §6and §aAuthorTwo");
                            player.sendMessage(Data.prefix + " §6Version: " + this.getDescription().getVersion());
                        } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                            // This here is overall code duplication
                            player.sendMessage(Data.prefix + " §6Erstellt von §aAuthorOne §6und §aAuthorTwo");
                            player.sendMessage(Data.prefix + " §6Version: " + this.getDescription().getVersion());
                        }

                    } else if (args[0].equalsIgnoreCase("fly")) {

                        // The permission node itself is read from permissions.fly; a player
                        // without it gets no reply, unlike in the mode branch.
                        if (player.hasPermission(cfg.getString("permissions.fly"))) {

                            // A name in Data.fly marks a player whose flight this command last
                            // switched off: being listed, or not being allowed to fly, means flight
                            // goes on and the name is removed. Otherwise the name is added and
                            // flight is switched off.
                            if (Data.fly.contains(player.getName()) || !player.getAllowFlight()) {
                                // Removing a name that is absent leaves the set unchanged, which
                                // covers the case where only getAllowFlight was false.
                                Data.fly.remove(player.getName());
                                player.setAllowFlight(true);

                                // When flight is enabled, any message-type other than "title"
                                // falls back to a chat line.
                                if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lРежим Полёта §8«", "§aВключено");
                                    } else {
                                        player.sendMessage(Data.prefix + " §aВключено");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lFly Mode §8«", "§aEnabled");
                                    } else {
                                        player.sendMessage(Data.prefix + " §aEnabled");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lFluModus §8«", "§aAktiviert");
                                    } else {
                                        player.sendMessage(Data.prefix + " §aAktiviert");
                                    }
                                }

                            } else {
                                // Records that this command turned flight off, so the next /build
                                // fly takes the other branch.
                                Data.fly.add(player.getName());
                                player.setAllowFlight(false);

                                // When flight is disabled, a reply is only sent for the
                                // message-types "title" or "chat"; any other value sends nothing.
                                if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lРежим Полёта §8«", "§cОтключено");
                                    } else if (cfg.getString("setting.message-type").equalsIgnoreCase("chat")) {
                                        player.sendMessage(Data.prefix + " §cОтключено");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lFly Mode §8«", "§cDisabled");
                                    } else if (cfg.getString("setting.message-type").equalsIgnoreCase("chat")) {
                                        player.sendMessage(Data.prefix + " §cDisabled");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lFluModus §8«", "§cDeaktiviert");
                                    } else if (cfg.getString("setting.message-type").equalsIgnoreCase("chat")) {
                                        player.sendMessage(Data.prefix + " §cDeaktiviert");
                                    }
                                }

                            }

                        }

                    } else if (args[0].equalsIgnoreCase("mode")) {

                        // The builder permission node is read from permissions.builder; players
                        // without it get the localized message further down.
                        if (player.hasPermission(cfg.getString("permissions.builder"))) {

                            // The player's name being in Data.build means build mode is currently
                            // on, so this call turns it off.
                            if (Data.build.contains(player.getName())) {
                                Data.build.remove(player.getName());
                                // Flight is switched off without touching Data.fly. If the name is
                                // not in Data.fly, a later /build fly then sees it absent and
                                // getAllowFlight false, and switches flight back on.
                                player.setAllowFlight(false);
                                // Leaving build mode resets the player: max health and health to
                                // 20, food to 20, level to 2022, experience to 0, an empty
                                // inventory and adventure mode.
                                player.setMaxHealth(20);
                                player.setHealth(20);
                                player.setFoodLevel(20);
                                player.setLevel(2022);
                                player.setExp(0);
                                player.getInventory().clear();
                                player.setGameMode(GameMode.ADVENTURE);

                                if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lРежим Строителя §8«", "§cОтключено");
                                    } else if (cfg.getString("setting.message-type").equalsIgnoreCase("chat")) {
                                        player.sendMessage(Data.prefix + " §cОтключено");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lBuild Mode §8«", "§cDisabled");
                                    } else if (cfg.getString("setting.message-type").equalsIgnoreCase("chat")) {
                                        player.sendMessage(Data.prefix + " §cDisabled");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lBauModus §8«", "§cDeaktiviert");
                                    } else if (cfg.getString("setting.message-type").equalsIgnoreCase("chat")) {
                                        player.sendMessage(Data.prefix + " §cDeaktiviert");
                                    }
                                }

                            } else {
                                // Turning build mode on adds the name, sends the reply and only
                                // then switches to creative mode.
                                Data.build.add(player.getName());

                                if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lРежим строителя §8«", "§aВключено");
                                    } else {
                                        player.sendMessage(Data.prefix + " §aВключено");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lBuild Mode §8«", "§aEnabled");
                                    } else {
                                        player.sendMessage(Data.prefix + " §aEnabled");
                                    }
                                } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                                    if (cfg.getString("setting.message-type").equalsIgnoreCase("title")) {
                                        player.sendTitle("§8» §e§lBauModus §8«", "§aAktiviert");
                                    } else {
                                        player.sendMessage(Data.prefix + " §aAktiviert");
                                    }
                                }

                                player.setGameMode(GameMode.CREATIVE);
                                // The inventory is also cleared here, so items do not carry over
                                // between build mode and normal play in either direction.
                                player.getInventory().clear();
                            }

                        } else {
                            // Only the mode subcommand answers a missing permission; the fly
                            // branch stays silent.
                            if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                                player.sendMessage(Data.prefix + "§cУ Вас недостаточно прав!");
                            } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                                player.sendMessage(Data.prefix + "§cYou don't have permissions!");
                            } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                                player.sendMessage(Data.prefix + "§cDazu hast du keine Rechte!");
                            }
                        }
                    } else {
                        // One unknown argument gets an error reply, and the method still returns
                        // true, so no usage text is added.
                        if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                            player.sendMessage(Data.prefix + " §cДанный аргумент не найден!");
                        } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                            player.sendMessage(Data.prefix + " §cThis argument not found!");
                        } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                            player.sendMessage(Data.prefix + " §cDieses Argument wird nicht gefunden!");
                        }
                    }
                }
            } else {
                // Non-player senders are always answered on the server console rather than through
                // the sender itself.
                if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
                    Bukkit.getConsoleSender().sendMessage(Data.prefix + "§cВы не игрок!");
                } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
                    Bukkit.getConsoleSender().sendMessage(Data.prefix + "§cYou must be a player!");
                } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
                    Bukkit.getConsoleSender().sendMessage(Data.prefix + "§cDu musst ein Spieler sein!");
                }
            }
        }
        // False only for a player's other argument counts, so Bukkit follows just those with the
        // usage text from plugin.yml.
        return player == null || args.length == 1;
    }

    /**
     * Sets up metrics first, then registers the join listener, writes the default config and
     * announces startup in the configured language.
     */
    public void onEnable() {

        // bStats plugin id
        Metrics metrics = new Metrics(this, 0);

        // Each submission of the chart reports servers as 1 and players as the current online
        // count, e.g. 12 players online gives {servers=1, players=12}.
        metrics.addCustomChart(new Metrics.MultiLineChart("players_and_servers", () -> {
            Map<String, Integer> valueMap = new HashMap<String, Integer>();
            valueMap.put("servers", 1);
            valueMap.put("players", Bukkit.getOnlinePlayers().size());
            return valueMap;
        }));

        // Writes the string form of the metrics plugin data to standard output.
        System.out.println(metrics.getPluginData());

        // Without this registration, onJoin would never receive PlayerJoinEvent.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        // Writes the bundled config.yml only when no config file exists yet, so edits made by
        // admins are kept.
        saveDefaultConfig();

        // The startup text follows the same language rule as the commands; an unknown language
        // prints nothing.
        if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
            Bukkit.getConsoleSender().sendMessage("§7Был успешно §aзапущен!");
        } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
            Bukkit.getConsoleSender().sendMessage("§7Wurde erfolgreich §agestartet!");
        } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
            Bukkit.getConsoleSender().sendMessage("§7Was successfully §astarted!");
        }

    }

    /**
     * Only sends a shutdown notice; nothing in Data.fly or Data.build is saved here.
     */
    public void onDisable() {

        // Chooses among the same three languages as startup, and sends nothing for any other
        // value.
        if (cfg.getString("setting.language").equalsIgnoreCase("ru")) {
            Bukkit.getConsoleSender().sendMessage("§7Был успешно §cотключен!");
        } else if (cfg.getString("setting.language").equalsIgnoreCase("en")) {
            Bukkit.getConsoleSender().sendMessage("§7Was successfully §cstopped!");
        } else if (cfg.getString("setting.language").equalsIgnoreCase("de")) {
            Bukkit.getConsoleSender().sendMessage("§7Wurde erfolgreich §cgestoppt!");
        }

    }

}
