// Stand-in of Minecraft 1.20.1's look-at anchor.
package net.minecraft.commands.arguments;

public final class EntityAnchorArgument {
    private EntityAnchorArgument() {
    }

    public enum Anchor {
        FEET, EYES
    }
}
