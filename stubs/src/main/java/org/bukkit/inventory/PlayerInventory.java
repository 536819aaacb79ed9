// Stand-in for the Bukkit API: a player's inventory; clearing it prints a line addressed to the player.
package org.bukkit.inventory;

public class PlayerInventory {

    private final String owner;

    public PlayerInventory(String owner) {
        this.owner = owner;
    }

    public void clear() {
        System.out.println("[" + owner + "] inventory cleared");
    }
}
