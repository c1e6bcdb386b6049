// Stand-in for the server's API.
package org.bukkit.inventory.meta;

import org.bukkit.block.Barrel;
import org.bukkit.block.BlockState;

public class BlockStateMeta extends ItemMeta {

    // Never changed in place: it is copied on the way in and on the way out.
    private Barrel state;

    public BlockStateMeta(Barrel state) { this.state = state; }

    public BlockState getBlockState() { return state.copy(); }

    public void setBlockState(BlockState state) { this.state = ((Barrel) state).copy(); }
}
