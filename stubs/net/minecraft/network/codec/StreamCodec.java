// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network.codec;

/** Writes values of a type into a buffer and reads them back. */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** Writes with a method that takes the value first. */
    interface StreamMemberEncoder<B, V> {
        void encode(V value, B buffer);
    }

    /** Reads a value. */
    interface StreamDecoder<B, V> {
        V decode(B buffer);
    }

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) { return decoder.decode(buffer); }

            @Override
            public void encode(B buffer, V value) { encoder.encode(value, buffer); }
        };
    }
}
