// Stand-in of Minecraft 1.20.1's sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, AMBIENT
}
