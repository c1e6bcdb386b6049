/*
 * Makes a barrel behave like a shulker box: breaking a barrel that holds items drops one barrel
 * item carrying those items, and placing that item puts them back. onBlockBreak cancels the normal
 * break, builds the item with createBarrelItem, tags it with barrelKey (plus ownerKey for the
 * breaker), then clears and removes the block. onBlockPlace spots tagged items with
 * isShulkerBarrel and restoreBarrel copies their contents and owner tag into the placed block.
 * pendingBarrels holds each player's last plain barrel placement and is trimmed by both handlers.
 * The public static helpers read the contents stored in barrel items.
 */
package com.example.shulkerBarrels;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class ShulkerBarrels extends JavaPlugin implements Listener {

    /**
     * Byte marker set to 1 by createBarrelItem; isShulkerBarrel only checks that it is present,
     * not its value.
     */
    private final NamespacedKey barrelKey = new NamespacedKey(this, "shulker_barrel");
    /**
     * Breaker's UUID as a string, stored on the item and copied to the placed block;
     * onInventoryClose strips it from the block once the barrel is emptied.
     */
    private final NamespacedKey ownerKey = new NamespacedKey(this, "barrel_owner");
    // Last plain barrel each player placed, with its placement time
    private final Map<UUID, BarrelData> pendingBarrels = new HashMap<>();

    @Override
    public void onEnable() {
        // Registers this instance as its own listener so the @EventHandler methods below receive
        // events.
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("ShulkerBarrels plugin enabled!");
    }

    @Override
    public void onDisable() {
        // The pending map lives only in memory, so entries never survive a restart.
        pendingBarrels.clear();
        getLogger().info("ShulkerBarrels plugin disabled!");
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItemInHand();
        Block block = event.getBlockPlaced();

        if (block.getType() != Material.BARREL) return;

        // A tagged item gets its contents restored; any other barrel is recorded, and put
        // overwrites the player's earlier entry, so only the latest placement is kept.
        if (isShulkerBarrel(item)) {
            restoreBarrel(block, item, player);
            event.setCancelled(false);
        } else {
            UUID playerId = player.getUniqueId();
            pendingBarrels.put(playerId, new BarrelData(
                block.getLocation(),
                System.currentTimeMillis()
            ));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();

        if (block.getType() != Material.BARREL) return;
        
        BlockState state = block.getState();
        if (!(state instanceof Barrel)) {
            return;
        }
        Barrel barrel = (Barrel) state;
        Inventory inventory = barrel.getInventory();

        // A barrel counts as empty when every slot is null or AIR.
        boolean isEmpty = Arrays.stream(inventory.getContents())
            .allMatch(item -> item == null || item.getType() == Material.AIR);

        // Empty barrels break normally and drop a plain barrel; at most the pending entry is
        // touched.
        if (isEmpty) {
            UUID playerId = player.getUniqueId();
            BarrelData data = pendingBarrels.get(playerId);
            
            // Forget the pending entry if the same barrel is broken within a second of placing it
            if (data != null && data.location().equals(block.getLocation())) {
                // Example: placed at 10,000 ms and broken at 10,600 ms gives 600, under 1000, so
                // the entry is removed; broken at 11,200 ms it stays. Both paths return without
                // cancelling.
                long timeSincePlace = System.currentTimeMillis() - data.timestamp();
                if (timeSincePlace < 1000) {
                    pendingBarrels.remove(playerId);
                    return;
                }
            }
            return;
        }

        // Cancelling stops the normal break from dropping the contents and a plain barrel as well
        // as the custom item; the block is removed by hand below.
        event.setCancelled(true);
        
        // The copy must be taken before inventory.clear(), or the item would carry no contents.
        ItemStack barrelItem = createBarrelItem(inventory, player);
        block.getWorld().dropItemNaturally(block.getLocation(), barrelItem);
        
        inventory.clear();
        block.setType(Material.AIR);
        
        // Removes entries for this location held by any player, not only the breaker.
        pendingBarrels.values().removeIf(data -> data.location().equals(block.getLocation()));
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getInventory().getType() != InventoryType.BARREL) return;

        Inventory inventory = event.getInventory();
        // Only barrel inventories whose holder is a Container block are handled.
        if (inventory.getHolder() == null || !(inventory.getHolder() instanceof Container)) return;

        Container container = (Container) inventory.getHolder();
        Block block = container.getBlock();

        if (block.getType() != Material.BARREL) return;

        boolean isEmpty = Arrays.stream(inventory.getContents())
            .allMatch(item -> item == null || item.getType() == Material.AIR);

        // A barrel that still holds items keeps its owner tag; update() writes the edited snapshot
        // back to the world block.
        if (isEmpty) {
            BlockState state = block.getState();
            if (state instanceof Barrel) {
                Barrel barrel = (Barrel) state;
                PersistentDataContainer pdc = barrel.getPersistentDataContainer();
                pdc.remove(ownerKey);
                barrel.update();
            }
        }
    }

    /**
     * Requires the barrelKey tag, so a tagged item counts even when it stores no items, unlike
     * isShulkerBarrelItem.
     */
    private boolean isShulkerBarrel(ItemStack item) {
        if (item == null || item.getType() != Material.BARREL) return false;
        
        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof BlockStateMeta)) return false;
        
        BlockStateMeta bsm = (BlockStateMeta) meta;
        if (!(bsm.getBlockState() instanceof Barrel)) return false;
        
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        return pdc.has(barrelKey, PersistentDataType.BYTE);
    }

    /**
     * With a null player no owner tag is written. Each slot is cloned, so the item shares no
     * stacks with the broken block's inventory.
     */
    private ItemStack createBarrelItem(Inventory inventory, @Nullable Player player) {
        ItemStack barrelItem = new ItemStack(Material.BARREL);
        BlockStateMeta bsm = (BlockStateMeta) barrelItem.getItemMeta();
        Barrel barrelState = (Barrel) bsm.getBlockState();
        Inventory barrelInventory = barrelState.getInventory();
        
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            barrelInventory.setItem(i, item != null ? item.clone() : null);
        }
        
        // The edited state is written back into the meta, and the meta onto the item at the end;
        // both writes are needed for the item to carry the contents and tags.
        bsm.setBlockState(barrelState);
        PersistentDataContainer pdc = bsm.getPersistentDataContainer();
        pdc.set(barrelKey, PersistentDataType.BYTE, (byte) 1);
        
        if (player != null) {
            pdc.set(ownerKey, PersistentDataType.STRING, player.getUniqueId().toString());
        }
        
        barrelItem.setItemMeta(bsm);
        return barrelItem;
    }

    private void restoreBarrel(Block block, ItemStack barrelItem, Player player) {
        BlockStateMeta bsm = (BlockStateMeta) barrelItem.getItemMeta();
        if (!(bsm.getBlockState() instanceof Barrel)) return;
        
        Barrel barrelState = (Barrel) bsm.getBlockState();
        BlockState blockState = block.getState();
        if (!(blockState instanceof Barrel)) return;
        
        Barrel barrel = (Barrel) blockState;
        Inventory targetInventory = barrel.getInventory();
        Inventory sourceInventory = barrelState.getInventory();
        
        // Clearing first leaves any slot the source does not fill empty.
        targetInventory.clear();
        for (int i = 0; i < sourceInventory.getSize(); i++) {
            ItemStack item = sourceInventory.getItem(i);
            targetInventory.setItem(i, item != null ? item.clone() : null);
        }
        
        PersistentDataContainer pdc = bsm.getPersistentDataContainer();
        // The owner tag is copied only when the item has one.
        if (pdc.has(ownerKey, PersistentDataType.STRING)) {
            String ownerUuid = pdc.get(ownerKey, PersistentDataType.STRING);
            PersistentDataContainer blockPdc = barrel.getPersistentDataContainer();
            blockPdc.set(ownerKey, PersistentDataType.STRING, ownerUuid);
        }
        
        barrel.update();
        // Placing a tagged item never adds an entry, so this drops an earlier plain-barrel entry
        // of the same player.
        pendingBarrels.remove(player.getUniqueId());
    }

    /**
     * True only when both are barrel items holding no items; null or other types give false. Tags
     * are not compared.
     */
    public static boolean canStackBarrels(ItemStack item1, ItemStack item2) {
        if (item1 == null || item2 == null) return false;
        if (item1.getType() != Material.BARREL || item2.getType() != Material.BARREL) return false;
        
        return !hasContents(item1) && !hasContents(item2);
    }

    private static boolean hasContents(ItemStack barrelItem) {
        // An item with no meta, no BlockStateMeta or no barrel state counts as holding nothing.
        if (barrelItem == null || !barrelItem.hasItemMeta()) return false;
        
        ItemMeta meta = barrelItem.getItemMeta();
        if (!(meta instanceof BlockStateMeta)) return false;
        
        BlockStateMeta bsm = (BlockStateMeta) meta;
        if (!(bsm.getBlockState() instanceof Barrel)) return false;
        
        Barrel barrelState = (Barrel) bsm.getBlockState();
        Inventory inventory = barrelState.getInventory();
        
        return Arrays.stream(inventory.getContents())
            .anyMatch(item -> item != null && item.getType() != Material.AIR);
    }

    /**
     * Decided by stored contents alone, not by barrelKey, so a tagged barrel item with no items
     * returns false.
     */
    public static boolean isShulkerBarrelItem(ItemStack item) {
        if (item == null || item.getType() != Material.BARREL || !item.hasItemMeta()) {
            return false;
        }
        
        ItemMeta meta = item.getItemMeta();
        if (!(meta instanceof BlockStateMeta)) return false;
        
        BlockStateMeta bsm = (BlockStateMeta) meta;
        if (!(bsm.getBlockState() instanceof Barrel)) return false;
        
        Barrel barrelState = (Barrel) bsm.getBlockState();
        Inventory inventory = barrelState.getInventory();
        
        return Arrays.stream(inventory.getContents())
            .anyMatch(stack -> stack != null && stack.getType() != Material.AIR);
    }

    /**
     * Non-matching items give a zero-length array; otherwise every slot is cloned, null slots
     * included, so the length equals the stored inventory size and changes to the result leave the
     * item untouched.
     */
    public static ItemStack[] getBarrelContents(ItemStack barrelItem) {
        if (!isShulkerBarrelItem(barrelItem)) {
            return new ItemStack[0];
        }
        
        BlockStateMeta bsm = (BlockStateMeta) barrelItem.getItemMeta();
        Barrel barrelState = (Barrel) bsm.getBlockState();
        Inventory inventory = barrelState.getInventory();
        
        return Arrays.stream(inventory.getContents())
            .map(item -> item != null ? item.clone() : null)
            .toArray(ItemStack[]::new);
    }

    /**
     * Placement location and its time in milliseconds from System.currentTimeMillis, read by the
     * one-second check in onBlockBreak.
     */
    private record BarrelData(Location location, long timestamp) {}
}
