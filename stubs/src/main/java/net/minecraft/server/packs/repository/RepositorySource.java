// Stand-in of Minecraft 1.20.1's pack finder.
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

public interface RepositorySource {
    void m_7686_(Consumer<Pack> onLoad);
}
