// Stand-in for the Bukkit API: an online player with the permissions it joined with. What is sent to it,
// and each change to its state, is printed as a line addressed to it.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {

    private final String name;
    private final List<String> permissions;
    private final Map<String, Object> state = new HashMap<>();
    private final PlayerInventory inventory;

    public Player(String name, List<String> permissions) {
        this.name = name;
        this.permissions = permissions;
        this.inventory = new PlayerInventory(name);
    }

    public String getName() {
        return name;
    }

    /**
     * Only the names given at join count here; Bukkit also grants permissions through their
     * defaults, such as operator status.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }

    public void sendTitle(String title, String subtitle) {
        System.out.println("[title to " + name + "] " + title + " / " + subtitle);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean getAllowFlight() {
        return Boolean.TRUE.equals(state.get("allow flight"));
    }

    public void setAllowFlight(boolean flight) {
        set("allow flight", flight);
    }

    public void setMaxHealth(double health) {
        set("max health", health);
    }

    public void setHealth(double health) {
        set("health", health);
    }

    public void setFoodLevel(int value) {
        set("food level", value);
    }

    public void setLevel(int level) {
        set("level", level);
    }

    public void setExp(float exp) {
        set("exp", exp);
    }

    public void setGameMode(GameMode mode) {
        set("game mode", mode);
    }

    private void set(String key, Object value) {
        state.put(key, value);
        System.out.println("[" + name + "] " + key + " = " + value);
    }
}
