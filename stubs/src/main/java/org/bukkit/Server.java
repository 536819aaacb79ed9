// Stand-in for a Bukkit server, not a Minecraft server: no world, network or game rules. Run from a folder,
// it loads each plugin jar in plugins/, enables it, then reads console lines until "stop" or the end of
// input and disables the plugins:
//   join NAME [PERMISSION...]   a player joins with those permissions
//   NAME /COMMAND [ARGS...]     that player runs a command
//   /COMMAND [ARGS...]          the console runs it
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File pluginsFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = message -> System.out.println(message);

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(new File("plugins"));
        File[] jars = server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(jar);
        }
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads the plugin in a jar or classes folder: creates the main class its plugin.yml names and enables it. */
    public void load(File file) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        String main = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml")).getMain();
        JavaPlugin plugin = (JavaPlugin) Class.forName(main, true, loader).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Takes console lines until "stop" or the end of input, then disables the plugins. */
    public void run(BufferedReader console) throws Exception {
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +");
            if (words[0].equals("join") && words.length > 1) {
                join(new Player(words[1], List.of(words).subList(2, words.length)));
            } else if (words[0].startsWith("/")) {
                dispatch(this.console, words);
            } else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
                dispatch(players.get(words[0]), Arrays.copyOfRange(words, 1, words.length));
            } else if (!line.isBlank()) {
                this.console.sendMessage("Unknown line: " + line);
            }
        }
        plugins.forEach(JavaPlugin::onDisable);
    }

    private void join(Player player) throws ReflectiveOperationException {
        players.put(player.getName(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, player.getName() + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            broadcastMessage(event.getJoinMessage());
        }
    }

    /** Hands "/LABEL ARGS..." to the plugin whose plugin.yml names the command; its usage follows a false result. */
    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        for (JavaPlugin plugin : plugins) {
            Map<String, Object> command = plugin.getDescription().getCommands().get(label.toLowerCase());
            if (command != null) {
                if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 1, words.length))) {
                    sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", label));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command: /" + label);
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }
}
