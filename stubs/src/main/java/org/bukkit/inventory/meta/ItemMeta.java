// Stand-in for the server's API.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private final PersistentDataContainer data;

    public ItemMeta(PersistentDataContainer data) { this.data = data; }

    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override
    public ItemMeta clone() { return new ItemMeta(data.copy()); }
}
