// Stand-in of Minecraft 1.20.1's vanilla blocks: those the mod names, registered when this class loads.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = reg("air");
    public static final Block f_50074_ = reg("gold_block");
    public static final Block f_50080_ = reg("obsidian");
    public static final Block f_50090_ = reg("diamond_block");
    public static final Block f_50752_ = reg("bedrock");

    private Blocks() {
    }

    private static Block reg(String path) {
        Block block = new Block();
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }
}
