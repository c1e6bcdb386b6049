// Stand-in for the server's API.
package org.bukkit.inventory.meta;

import org.bukkit.block.Barrel;
import org.bukkit.block.BlockState;
import org.bukkit.persistence.PersistentDataContainer;

public class BlockStateMeta extends ItemMeta {

    private Barrel state;

    public BlockStateMeta(Barrel state, PersistentDataContainer data) {
        super(data);
        this.state = state;
    }

    public BlockState getBlockState() { return state.copy(); }

    /**
     * Throws ClassCastException for non-barrel states, while Bukkit accepts other block states.
     */
    public void setBlockState(BlockState state) { this.state = ((Barrel) state).copy(); }

    @Override
    public ItemMeta clone() {
        return new BlockStateMeta(state, getPersistentDataContainer().copy());
    }
}
