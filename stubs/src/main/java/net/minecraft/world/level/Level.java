// Stand-in of Minecraft 1.20.1's level: dimension key, game time, random, a block map (air by default) and ray clipping.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public long m_46467_() {
        return gameTime;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * The flags are ignored, no updates are sent and true is always returned, whereas Minecraft
     * returns false outside the build height or when nothing changes.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos.m_7949_(), state);
        return true;
    }

    /** Walks the ray in small steps; the first non-air block is hit on the face the ray entered by. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from;
        Vec3 step = new Vec3(ctx.to.f_82479_ - from.f_82479_, ctx.to.f_82480_ - from.f_82480_, ctx.to.f_82481_ - from.f_82481_);
        // This stub samples 1001 evenly spaced points and treats every non-air block as a full
        // cube, while Minecraft walks each block the ray crosses and tests shapes.
        int steps = 1000;
        BlockPos prev = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(step.m_82490_(i / (double) steps));
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (!m_8055_(pos).m_60795_()) {
                int dx = Integer.signum(prev.m_123341_() - pos.m_123341_());
                int dy = Integer.signum(prev.m_123342_() - pos.m_123342_());
                int dz = Integer.signum(prev.m_123343_() - pos.m_123343_());
                Direction face = dx != 0 ? Direction.m_122378_(dx, 0, 0) : dy != 0 ? Direction.m_122378_(0, dy, 0) : Direction.m_122378_(0, 0, dz);
                return new BlockHitResult(false, face == null ? Direction.UP : face, pos);
            }
            prev = pos;
        }
        // A miss always faces UP here, whereas Minecraft gives the direction nearest to from minus
        // to.
        return new BlockHitResult(true, Direction.UP, BlockPos.m_274561_(ctx.to.f_82479_, ctx.to.f_82480_, ctx.to.f_82481_));
    }

    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);
}
