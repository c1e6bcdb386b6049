// Does a server's part: loads the plug-in, then places, fills, breaks and re-places a barrel.
import static org.bukkit.Material.*;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {

    private static final World world = new World();
    private static final Player player = new Player();
    private static JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        String yml = new String(ClassLoader.getSystemResourceAsStream("plugin.yml").readAllBytes());
        // The greedy match keeps the token after the last "main:" that begins a line, so "name:
        // X\nmain: a.B\n" gives "a.B"; with no such line the text comes back whole and
        // Class.forName throws.
        String main = yml.replaceAll("(?s).*\nmain: *(\\S+).*", "$1");
        // This needs a public no-argument constructor, and the cast fails unless the class extends
        // JavaPlugin.
        plugin = (JavaPlugin) Class.forName(main).getConstructor().newInstance();
        // The plug-in is enabled before any event, since events reach only listeners already
        // registered.
        plugin.onEnable();

        Block barrel = place(0, new ItemStack(BARREL));
        // The container's inventory is the block's own slots, so these writes reach the barrel
        // without update().
        Inventory slots = ((Container) barrel.getState()).getInventory();
        slots.setItem(0, new ItemStack(DIAMOND, 3));
        // Slot 26 is the last of a barrel's 27.
        slots.setItem(26, new ItemStack(IRON_INGOT, 64));
        fire(new BlockBreakEvent(barrel, player));
        // This throws if the break left no drop.
        ItemStack dropped = world.getDrops().get(0);
        BlockState stored = ((BlockStateMeta) dropped.getItemMeta()).getBlockState();
        System.out.println("Drops: " + world.getDrops().size() + "; the barrel holds " + show(stored));
        // The barrel goes to a fresh block at x 9, so any contents shown came from the item.
        System.out.println("Placed again, the barrel holds " + show(place(9, dropped).getState()));
        plugin.onDisable();
    }

    /**
     * The event is returned so callers can test it inline.
     */
    private static <T> T fire(T event) {
        plugin.getServer().getPluginManager().callEvent(event);
        return event;
    }

    private static Block place(int x, ItemStack item) {
        Block block = world.getBlockAt(x, 64, 0);
        // The type is set before the event, so listeners see a barrel block.
        block.setType(item.getType());
        fire(new BlockPlaceEvent(block, item, player));
        return block;
    }

    /**
     * Lists only filled slots, in slot order, for example "[3 DIAMOND, 64 IRON_INGOT]".
     */
    private static String show(BlockState barrel) {
        ItemStack[] slots = ((Container) barrel).getInventory().getContents();
        return Arrays.stream(slots).filter(Objects::nonNull)
            .map(item -> item.getAmount() + " " + item.getType()).toList().toString();
    }
}
