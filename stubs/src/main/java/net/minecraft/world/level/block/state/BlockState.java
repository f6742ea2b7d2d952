// Stand-in of Minecraft 1.20.1's block state (no properties here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /**
     * Only plain air counts here; Minecraft also counts cave and void air.
     */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }
}
