// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's level: the server's blocks and entities, with the local player for its own copy. */
public class ClientLevel extends Level {
    private final ServerLevel world;

    public ClientLevel(ServerLevel world) {
        super(world.blockMap(), RandomSource.create(1));
        this.world = world;
    }

    @Override
    public long getGameTime() { return world.getGameTime(); }

    @Override
    public List<AbstractClientPlayer> players() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? List.of() : List.of(player);
    }

    @Override
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : world.getAllEntities()) out.add(getEntity(e.getId()));
        return out;
    }

    @Override
    public Entity getEntity(int id) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && player.getId() == id) return player;
        return world.getEntity(id);
    }
}
