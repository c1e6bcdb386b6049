// Stand-in for the server's API.
package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.persistence.PersistentDataContainer;

public class Barrel extends BlockState implements Container {

    private final Inventory inventory;
    private final PersistentDataContainer data;

    /** block is null for a barrel stored on an item. */
    public Barrel(Block block, Inventory inventory, PersistentDataContainer data) {
        super(block);
        this.inventory = inventory;
        this.data = data;
    }

    @Override
    public Inventory getInventory() { return inventory; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public boolean update() {
        getBlock().data = data.copy();
        return true;
    }

    /** A copy with its own slots and data, tied to no block. */
    public Barrel copy() {
        Inventory slots = new Inventory(InventoryType.BARREL, null, inventory.getContents());
        return new Barrel(null, slots, data.copy());
    }
}
