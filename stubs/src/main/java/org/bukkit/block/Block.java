// Stand-in for the server's API.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

public class Block {

    private final Location location;
    private Material type = Material.AIR;
    private Inventory inventory;
    PersistentDataContainer data;

    public Block(Location location) { this.location = location; }

    public Material getType() { return type; }

    /**
     * Bukkit's setType also applies physics updates, while this stub only swaps fields.
     */
    public void setType(Material type) {
        this.type = type;
        boolean barrel = type == Material.BARREL;
        inventory = barrel ? new Inventory(this, new ItemStack[27]) : null;
        data = barrel ? new PersistentDataContainer() : null;
    }

    public Location getLocation() { return location; }

    public World getWorld() { return location.world(); }

    public BlockState getState() {
        if (type != Material.BARREL) return new BlockState(this);
        return new Barrel(this, inventory, data.copy());
    }
}
