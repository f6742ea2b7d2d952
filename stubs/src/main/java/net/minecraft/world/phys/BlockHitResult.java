// Stand-in of Minecraft 1.20.1's block hit: the block and the face the ray entered by, or a miss.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final boolean miss;
    private final Direction direction;
    private final BlockPos pos;

    public BlockHitResult(boolean miss, Direction direction, BlockPos pos) {
        this.miss = miss;
        this.direction = direction;
        this.pos = pos;
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }

    public BlockPos m_82425_() {
        return pos;
    }

    public Direction m_82434_() {
        return direction;
    }
}
