/*
 * Exercises a plug-in that, when a filled barrel is broken, cancels the break and drops one barrel
 * item carrying the slots, a marker byte and the breaker's UUID, then restores slots and owner
 * when that item is placed. JUnit builds a fresh instance for each test, so the world, its drop
 * list, both blocks and the plug-in start new every time. enable() runs onEnable and then turns
 * both blocks into empty barrels. Events go through the plug-in's own plug-in manager via fire,
 * which hands the event back so its cancelled flag can be asserted, and the static helpers
 * canStackBarrels, isShulkerBarrelItem and getBarrelContents are called directly.
 */
package com.example.shulkerBarrels;

import static com.example.shulkerBarrels.ShulkerBarrels.*;
import static org.bukkit.Material.*;
import static org.bukkit.persistence.PersistentDataType.BYTE;
import static org.bukkit.persistence.PersistentDataType.STRING;
import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.IntStream;

import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Barrel;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShulkerBarrelsTest {

    private final World world = new World();
    private final Player owner = new Player();
    private final Block source = world.getBlockAt(0, 64, 0);
    private final Block target = world.getBlockAt(5, 64, 0);
    private final ShulkerBarrels plugin = new ShulkerBarrels();
    /**
     * These keys must equal the ones the plug-in writes, because the stub's keys compare by
     * namespace and name and take the namespace from the plug-in's class.
     */
    private final NamespacedKey barrelKey = new NamespacedKey(plugin, "shulker_barrel");
    private final NamespacedKey ownerKey = new NamespacedKey(plugin, "barrel_owner");

    @BeforeEach
    void enable() {
        plugin.onEnable();
        source.setType(BARREL);
        target.setType(BARREL);
    }

    private <T> T fire(T event) {
        plugin.getServer().getPluginManager().callEvent(event);
        return event;
    }

    /**
     * The cast throws ClassCastException once the block is no longer a barrel, as after a break
     * turns it to AIR.
     */
    private static Barrel state(Block block) {
        return (Barrel) block.getState();
    }

    /** Breaks the source barrel, holding 3 diamonds in its first slot and 64 iron in its last. */
    private ItemStack brokenBarrelItem() {
        state(source).getInventory().setItem(0, new ItemStack(DIAMOND, 3));
        state(source).getInventory().setItem(26, new ItemStack(IRON_INGOT, 64));
        // The plug-in must cancel this break and make the drop itself; the list is empty before,
        // so get(0) picks that drop.
        assertTrue(fire(new BlockBreakEvent(source, owner)).isCancelled());
        return world.getDrops().get(0);
    }

    /** Places the item at the target as another player. */
    private void place(ItemStack item) {
        // A new player places it, so an owner found afterwards can only have come from the item.
        fire(new BlockPlaceEvent(target, item, new Player()));
    }

    private String targetOwner() {
        // Gives null when the key is missing.
        return state(target).getPersistentDataContainer().get(ownerKey, STRING);
    }

    /** The filled slots, as slot:amount. */
    private static String filled(ItemStack[] slots) {
        // Indexes are kept, so 3 diamonds in slot 0 and 64 iron in slot 26 give "[0:3, 26:64]",
        // and empty slots are skipped.
        return IntStream.range(0, slots.length).filter(i -> slots[i] != null)
            .mapToObj(i -> i + ":" + slots[i].getAmount()).toList().toString();
    }

    @Test
    void pluginYmlNamesThisPlugin() throws Exception {
        // The leading slash looks the file up from the classpath root.
        String yml = new String(getClass().getResourceAsStream("/plugin.yml").readAllBytes());
        // The main line needs a newline on both sides, so it cannot be the first line, and CRLF
        // endings or trailing spaces fail the check.
        assertTrue(yml.contains("\nmain: " + ShulkerBarrels.class.getName() + "\n"));
    }

    @Test
    void breakingAFilledBarrelDropsOneItemCarryingItsSlotsMarkerAndOwner() {
        ItemStack item = brokenBarrelItem();
        // The plug-in has removed the block itself.
        assertEquals(AIR, source.getType());
        assertEquals(1, world.getDrops().size());
        assertEquals("[0:3, 26:64]", filled(getBarrelContents(item)));
        var data = item.getItemMeta().getPersistentDataContainer();
        assertTrue(data.has(barrelKey, BYTE));
        // The stored owner is the player who broke the barrel.
        assertEquals(owner.getUniqueId().toString(), data.get(ownerKey, STRING));
    }

    @Test
    void anEmptyBarrelOrAnotherBlockIsLeftToTheServer() {
        // enable() left the source empty, so the break goes through untouched.
        assertFalse(fire(new BlockBreakEvent(source, owner)).isCancelled());
        target.setType(STONE);
        assertFalse(fire(new BlockPlaceEvent(target, new ItemStack(STONE), owner)).isCancelled());
        assertFalse(fire(new BlockBreakEvent(target, owner)).isCancelled());
        // Neither the empty barrel nor the stone produced a drop.
        assertTrue(world.getDrops().isEmpty());
    }

    @Test
    void aBreakOrPlacementThatAnotherPluginCancelledIsLeftAlone() {
        state(source).getInventory().setItem(0, new ItemStack(DIAMOND));
        var blockBreak = new BlockBreakEvent(source, owner);
        blockBreak.setCancelled(true);
        fire(blockBreak);
        // A break already cancelled must not drop the barrel, even with a diamond inside.
        assertTrue(world.getDrops().isEmpty());
        // brokenBarrelItem overwrites slot 0 and performs its own, uncancelled break of the
        // source.
        var placement = new BlockPlaceEvent(target, brokenBarrelItem(), owner);
        placement.setCancelled(true);
        assertTrue(fire(placement).isCancelled());
    }

    @Test
    void placingAMarkedBarrelRestoresItsSlotsAndOwner() {
        place(brokenBarrelItem());
        assertEquals("[0:3, 26:64]", filled(state(target).getInventory().getContents()));
        assertEquals(owner.getUniqueId().toString(), targetOwner());
    }

    @Test
    void placingABarrelWithoutTheMarkerRestoresNothing() {
        ItemStack item = brokenBarrelItem();
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().remove(barrelKey);
        item.setItemMeta(meta);
        place(item);
        // Without the marker the item counts as a plain barrel, so no owner is written.
        assertNull(targetOwner());
    }

    @Test
    void closingABarrelDropsItsOwnerOnlyOnceItIsEmpty() {
        place(brokenBarrelItem());
        var inventory = state(target).getInventory();
        fire(new InventoryCloseEvent(inventory));
        // Closing while items remain keeps the owner.
        assertNotNull(targetOwner());
        inventory.clear();
        // Once every slot is empty, a close removes it.
        fire(new InventoryCloseEvent(inventory));
        assertNull(targetOwner());
    }

    @Test
    void barrelsStackOnlyWhenBothHoldNothing() {
        ItemStack empty = new ItemStack(BARREL);
        assertTrue(canStackBarrels(empty, new ItemStack(BARREL)));
        assertFalse(canStackBarrels(empty, brokenBarrelItem()));
        // A null partner gives false rather than an exception.
        assertFalse(canStackBarrels(empty, null));
        assertFalse(canStackBarrels(new ItemStack(DIAMOND), empty));
    }

    @Test
    void onlyABarrelItemHoldingStacksIsAShulkerBarrelItem() {
        assertTrue(isShulkerBarrelItem(brokenBarrelItem()));
        assertFalse(isShulkerBarrelItem(new ItemStack(BARREL)));
    }

    @Test
    void barrelContentsAreClonesWithEmptySlotsKept() {
        ItemStack item = brokenBarrelItem();
        // Each call clones afresh, so the same slot yields two distinct objects.
        assertNotSame(getBarrelContents(item)[0], getBarrelContents(item)[0]);
        // An item with nothing stored gives a zero-length array, not 27 nulls.
        assertEquals(0, getBarrelContents(new ItemStack(BARREL)).length);
    }
}
