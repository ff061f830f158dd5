// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

/**
 * A channel of message classes: a message is written with its codec after its index, sent as a
 * custom payload, read back on the client and handed to its handler.
 */
public class SimpleChannel {
    private static final Map<Identifier, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();
    private final Identifier name;
    private final int version;
    private final Channel.VersionTest clientAccepted;
    private final List<Message<?>> messages = new ArrayList<>();

    private record Message<M>(Class<M> type, StreamCodec<? super RegistryFriendlyByteBuf, M> codec,
                              BiConsumer<M, CustomPayloadEvent.Context> handler) {}

    SimpleChannel(Identifier name, int version, Channel.VersionTest clientAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        CHANNELS.put(name, this);
    }

    public Identifier getName() { return name; }

    /** Starts the messages of the play phase. */
    public Builder play() { return new Builder(); }

    /** Adds messages, then gives the channel back. */
    public final class Builder {
        public Builder clientbound() { return this; }

        public <M> Builder addMain(Class<M> type, StreamCodec<? super RegistryFriendlyByteBuf, M> codec,
                                   BiConsumer<M, CustomPayloadEvent.Context> handler) {
            messages.add(new Message<>(type, codec, handler));
            return this;
        }

        public SimpleChannel build() { return SimpleChannel.this; }
    }

    @SuppressWarnings("unchecked")
    public <M> void send(M message, PacketDistributor.PacketTarget target) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).type() != message.getClass()) continue;
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf().writeVarInt(i);
            ((Message<M>) messages.get(i)).codec().encode(buf, message);
            byte[] bytes = buf.toByteArray();
            for (ServerPlayer p : target.players()) p.connection.send(new ClientboundCustomPayloadPacket(name, bytes));
            return;
        }
        throw new IllegalArgumentException("Unknown message " + message.getClass() + " on " + name);
    }

    /** The client got bytes on a channel: reads the message and hands it to its handler. */
    public static void receive(Identifier channel, byte[] bytes) {
        SimpleChannel c = CHANNELS.get(channel);
        if (c == null || !c.clientAccepted.accepts(Channel.Status.PRESENT, c.version)) return;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(bytes);
        c.handle(c.messages.get(buf.readVarInt()), buf);
    }

    private <M> void handle(Message<M> message, RegistryFriendlyByteBuf buf) {
        message.handler().accept(message.codec().decode(buf), new CustomPayloadEvent.Context());
    }
}
