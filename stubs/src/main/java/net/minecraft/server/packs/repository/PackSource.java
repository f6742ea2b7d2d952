// Stand-in of Minecraft 1.20.1's pack origins.
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource f_10528_ = new PackSource() {
    };
}
