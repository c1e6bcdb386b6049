// Stand-in for the server's API.
package org.bukkit.inventory;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {

    private final Block block;
    private final ItemStack[] items;

    public Inventory(Block block, ItemStack[] items) {
        this.block = block;
        this.items = items;
    }

    /**
     * Always BARREL here; Bukkit reports the inventory's actual type.
     */
    public InventoryType getType() { return InventoryType.BARREL; }

    public int getSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public ItemStack[] getContents() { return items.clone(); }

    public void clear() { java.util.Arrays.fill(items, null); }

    public BlockState getHolder() { return block == null ? null : block.getState(); }
}
