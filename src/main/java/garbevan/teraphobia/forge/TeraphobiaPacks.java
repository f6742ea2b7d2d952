package garbevan.teraphobia.forge;

import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModList;

/**
 * Offers the built-in data pack shipped in the mod's resources under packs/teraphobia_data. It holds
 * the global loot modifier data, is always enabled and sits at the top.
 */
public final class TeraphobiaPacks {
    private TeraphobiaPacks() {
    }

    public static void onAddPackFinders(AddPackFindersEvent event) {
        // Only data packs are offered; resource pack gathering is left alone.
        if (event.getPackType() != PackType.SERVER_DATA) return;
        Path root = ModList.get().getModFileById(Teraphobia.MODID).getFile().findResource("packs", "teraphobia_data");
        Pack pack = Pack.m_245429_("builtin/teraphobia_data", Component.m_237113_("Teraphobia data"), true,
            id -> new PathPackResources(id, root, true), PackType.SERVER_DATA, Pack.Position.TOP, PackSource.f_10528_);
        // Null when the pack has no pack.mcmeta.
        if (pack != null) event.addRepositorySource(consumer -> consumer.accept(pack));
    }
}
