// Stand-in of Minecraft 1.20.1's mob effect type (registered under its id; effects are recorded, not simulated).
package net.minecraft.world.effect;

public class MobEffect {
}
