// Stand-in of Minecraft 1.20.1's interaction outcomes.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
