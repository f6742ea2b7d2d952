// Stand-in of Minecraft 1.20.1's player list: login and logout (player data kept between them) and broadcast chat.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, CompoundTag> playerData = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return new ArrayList<>(players);
    }

    /**
     * Only logged and overlay ignored; Minecraft sends the message to every player.
     */
    public void m_240416_(Component message, boolean overlay) {
        server.log("chat", message.getString());
    }

    public ServerPlayer placeNewPlayer(GameProfile profile) {
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        CompoundTag saved = playerData.get(profile.getId());
        if (saved != null) player.m_20258_(saved);
        players.add(player);
        server.m_129783_().m_7967_(player);
        server.log("login", profile.getName());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void m_11286_(ServerPlayer player) {
        // Player data stays in memory here; Minecraft writes it to the world's player files.
        playerData.put(player.m_20148_(), player.m_20240_(new CompoundTag()));
        players.remove(player);
        player.m_284548_().removeEntity(player);
    }
}
