// Stand-in for the server's API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.block.Barrel;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemStack {

    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public int getAmount() { return amount; }

    public boolean hasItemMeta() { return meta != null; }

    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        if (type != Material.BARREL) return new ItemMeta(new PersistentDataContainer());
        Inventory slots = new Inventory(null, new ItemStack[27]);
        return new BlockStateMeta(new Barrel(null, slots, new PersistentDataContainer()),
            new PersistentDataContainer());
    }

    public boolean setItemMeta(ItemMeta meta) {
        // Here null throws and any meta is accepted; Bukkit clears the meta on null and returns
        // false for meta unfit for the type.
        this.meta = meta.clone();
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }
}
