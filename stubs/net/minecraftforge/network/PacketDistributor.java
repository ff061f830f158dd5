// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who receives a packet. */
public final class PacketDistributor<T> {
    /** The players that track the entity (same level, within 160 blocks), and the entity itself if a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        List<ServerPlayer> out = new ArrayList<>();
        if (entity instanceof ServerPlayer self) out.add(self);
        if (entity.level() instanceof ServerLevel level) {
            for (ServerPlayer p : level.players()) {
                if (p != entity && p.distanceToSqr(entity) <= 160 * 160) out.add(p);
            }
        }
        return out;
    });

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this.players = players; }

    public PacketTarget with(T value) { return new PacketTarget(players.apply(value)); }

    /** The players a packet goes to. */
    public record PacketTarget(List<ServerPlayer> players) {
    }
}
