// Stand-in for the server's API.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container {

    Block getBlock();

    Inventory getInventory();
}
