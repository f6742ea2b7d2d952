// Stand-in of Minecraft 1.20.1's uniform loot number; as an int, the rounded bounds are both inclusive.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.world.level.storage.loot.LootContext;

public class UniformGenerator implements NumberProvider {
    private final float min;
    private final float max;

    private UniformGenerator(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static UniformGenerator m_165780_(float min, float max) {
        return new UniformGenerator(min, max);
    }

    @Override
    public float m_142688_(LootContext context) {
        // With min above max this yields a value between them; Minecraft returns min.
        return min + context.m_230907_().m_188501_() * (max - min);
    }

    @Override
    public int m_142683_(LootContext context) {
        int lo = Math.round(min);
        int hi = Math.round(max);
        return lo >= hi ? lo : lo + context.m_230907_().m_188503_(hi - lo + 1);
    }
}
