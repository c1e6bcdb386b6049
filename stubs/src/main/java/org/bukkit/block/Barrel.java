// Stand-in for the server's API.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

public class Barrel extends BlockState implements Container {

    private final Inventory inventory;
    private final PersistentDataContainer data;

    public Barrel(Block block, Inventory inventory, PersistentDataContainer data) {
        super(block);
        this.inventory = inventory;
        this.data = data;
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    /**
     * Always returns true here; Bukkit returns false once the block's type has changed.
     */
    @Override
    public boolean update() {
        getBlock().data = data.copy();
        return true;
    }

    public Barrel copy() {
        return new Barrel(null, new Inventory(null, inventory.getContents()), data.copy());
    }
}
