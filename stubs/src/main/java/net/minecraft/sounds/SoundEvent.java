// Stand-in of Minecraft 1.20.1's sound event, known by its id.
package net.minecraft.sounds;

public record SoundEvent(String id) {
}
