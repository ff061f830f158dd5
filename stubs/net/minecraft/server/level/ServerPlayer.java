// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** A player on the server. */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private final MinecraftServer server;
    private Entity camera = this;
    private Runnable abilitiesListener = () -> {};

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name);
        this.server = server;
        setUUID(uuid);
        connection = new ServerGamePacketListenerImpl(this);
        gameMode = new ServerPlayerGameMode(this);
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public GameType gameMode() { return gameMode.getGameModeForPlayer(); }

    public boolean setGameMode(GameType type) {
        if (!gameMode.changeGameModeForPlayer(type)) return false;
        if (type == GameType.SPECTATOR) setCamera(this);
        return true;
    }

    /** Called when the abilities are sent to the client. */
    public void setAbilitiesListener(Runnable listener) { abilitiesListener = listener; }

    @Override
    public void onUpdateAbilities() { abilitiesListener.run(); }

    /**
     * The relative set, the rotation's relativity and the setCamera flag are ignored here, so x, y
     * and z are always absolute and true is always returned, unlike Minecraft, where flagged
     * values are offsets.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot,
                              float xRot, boolean setCamera) {
        setLevel(level);
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    public Entity getCamera() { return camera; }

    public void setCamera(Entity entity) { camera = entity == null ? this : entity; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this); }

    public void sendSystemMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, false)); }
}
