// Stand-in of Minecraft 1.20.1's pack entry: id, how to open it, and where it sits in the order.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    private final String id;
    private final ResourcesSupplier resources;
    private final Position position;

    private Pack(String id, ResourcesSupplier resources, Position position) {
        this.id = id;
        this.resources = resources;
        this.position = position;
    }

    /** readMetaAndCreate: null when the pack has no pack.mcmeta. */
    public static Pack m_245429_(String id, Component title, boolean required, ResourcesSupplier resources,
            PackType type, Position position, PackSource source) {
        if (resources.m_247679_(id).getRootResource("pack.mcmeta") == null) return null;
        return new Pack(id, resources, position);
    }

    public String getId() {
        return id;
    }

    public Position getDefaultPosition() {
        return position;
    }

    public PackResources open() {
        return resources.m_247679_(id);
    }

    public interface ResourcesSupplier {
        PackResources m_247679_(String id);
    }

    public enum Position {
        TOP, BOTTOM
    }
}
