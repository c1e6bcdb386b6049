// Stand-in for the server's API.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Map<Location, Block> blocks = new HashMap<>();
    private final List<ItemStack> drops = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), Block::new);
    }

    /**
     * Only records the item; Bukkit spawns and returns an Item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) { drops.add(item); }

    public List<ItemStack> getDrops() { return drops; }
}
