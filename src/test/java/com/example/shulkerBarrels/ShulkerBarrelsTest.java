package com.example.shulkerBarrels;

import static org.bukkit.Material.*;
import static org.bukkit.persistence.PersistentDataType.BYTE;
import static org.bukkit.persistence.PersistentDataType.STRING;
import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShulkerBarrelsTest {

    private final ShulkerBarrels plugin = new ShulkerBarrels();
    private final World world = new World();
    private final Player owner = new Player();
    private final NamespacedKey barrelKey = new NamespacedKey(plugin, "shulker_barrel");
    private final NamespacedKey ownerKey = new NamespacedKey(plugin, "barrel_owner");

    @BeforeEach
    void enable() {
        plugin.onEnable();
    }

    private <T> T fire(T event) {
        plugin.getServer().getPluginManager().callEvent(event);
        return event;
    }

    private Block barrelAt(int x) {
        Block block = world.getBlockAt(x, 64, 0);
        block.setType(BARREL);
        return block;
    }

    private static Barrel state(Block block) {
        return (Barrel) block.getState();
    }

    private static Inventory slotsOf(ItemStack item) {
        return ((Barrel) ((BlockStateMeta) item.getItemMeta()).getBlockState()).getInventory();
    }

    /** Breaks a barrel holding diamonds in its first slot and iron in its last. */
    private BlockBreakEvent breakFilledBarrel() {
        Block block = barrelAt(0);
        state(block).getInventory().setItem(0, new ItemStack(DIAMOND, 3));
        state(block).getInventory().setItem(26, new ItemStack(IRON_INGOT, 64));
        return fire(new BlockBreakEvent(block, owner));
    }

    private ItemStack brokenBarrelItem() {
        breakFilledBarrel();
        return world.getDrops().get(0);
    }

    /** Places the item as a barrel, as a player other than its owner. */
    private Block placed(ItemStack item) {
        Block block = barrelAt(5);
        fire(new BlockPlaceEvent(block, item, new Player()));
        return block;
    }

    private String ownerOf(Block block) {
        return state(block).getPersistentDataContainer().get(ownerKey, STRING);
    }

    @Test
    void breakingAFilledBarrelDropsOneItemCarryingItsSlotsMarkerAndOwner() {
        assertTrue(breakFilledBarrel().isCancelled());
        assertEquals(AIR, world.getBlockAt(0, 64, 0).getType());
        assertEquals(1, world.getDrops().size());
        ItemStack item = world.getDrops().get(0);
        assertEquals(3, slotsOf(item).getItem(0).getAmount());
        assertEquals(64, slotsOf(item).getItem(26).getAmount());
        var data = item.getItemMeta().getPersistentDataContainer();
        assertTrue(data.has(barrelKey, BYTE));
        assertEquals(owner.getUniqueId().toString(), data.get(ownerKey, STRING));
    }

    @Test
    void breakingAnEmptyBarrelIsAnOrdinaryBreak() {
        assertFalse(fire(new BlockBreakEvent(barrelAt(0), owner)).isCancelled());
        assertTrue(world.getDrops().isEmpty());
    }

    @Test
    void placingAMarkedBarrelRestoresItsSlotsAndOwner() {
        Block block = placed(brokenBarrelItem());
        assertEquals(3, state(block).getInventory().getItem(0).getAmount());
        assertEquals(64, state(block).getInventory().getItem(26).getAmount());
        assertEquals(owner.getUniqueId().toString(), ownerOf(block));
    }

    @Test
    void placingABarrelWithoutTheMarkerRestoresNothing() {
        ItemStack item = brokenBarrelItem();
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().remove(barrelKey);
        item.setItemMeta(meta);
        Block block = placed(item);
        assertNull(state(block).getInventory().getItem(0));
        assertNull(ownerOf(block));
    }

    @Test
    void closingABarrelDropsItsOwnerOnlyOnceItIsEmpty() {
        Block block = placed(brokenBarrelItem());
        Inventory inventory = state(block).getInventory();
        fire(new InventoryCloseEvent(inventory));
        assertNotNull(ownerOf(block));
        inventory.clear();
        fire(new InventoryCloseEvent(inventory));
        assertNull(ownerOf(block));
    }

    @Test
    void barrelsStackOnlyWhenBothHoldNothing() {
        ItemStack empty = new ItemStack(BARREL);
        assertTrue(ShulkerBarrels.canStackBarrels(empty, new ItemStack(BARREL)));
        assertFalse(ShulkerBarrels.canStackBarrels(empty, brokenBarrelItem()));
        assertFalse(ShulkerBarrels.canStackBarrels(empty, null));
        assertFalse(ShulkerBarrels.canStackBarrels(new ItemStack(DIAMOND), empty));
    }

    @Test
    void onlyABarrelItemHoldingStacksIsAShulkerBarrelItem() {
        assertTrue(ShulkerBarrels.isShulkerBarrelItem(brokenBarrelItem()));
        assertFalse(ShulkerBarrels.isShulkerBarrelItem(new ItemStack(BARREL)));
        assertFalse(ShulkerBarrels.isShulkerBarrelItem(null));
        assertFalse(ShulkerBarrels.isShulkerBarrelItem(new ItemStack(DIAMOND)));
    }

    @Test
    void barrelContentsAreClonesWithEmptySlotsKept() {
        ItemStack item = brokenBarrelItem();
        ItemStack[] contents = ShulkerBarrels.getBarrelContents(item);
        assertNotSame(slotsOf(item).getItem(0), contents[0]);
        assertNull(contents[1]);
        assertEquals(64, contents[26].getAmount());
        assertEquals(0, ShulkerBarrels.getBarrelContents(new ItemStack(BARREL)).length);
    }

    @Test
    void otherBlocksAreLeftAloneOnPlaceAndBreak() {
        Block block = world.getBlockAt(0, 64, 0);
        block.setType(STONE);
        assertFalse(fire(new BlockPlaceEvent(block, new ItemStack(STONE), owner)).isCancelled());
        assertFalse(fire(new BlockBreakEvent(block, owner)).isCancelled());
        assertEquals(STONE, block.getType());
        assertTrue(world.getDrops().isEmpty());
    }
}
