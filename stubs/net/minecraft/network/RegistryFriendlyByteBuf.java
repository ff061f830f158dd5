// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/** Bytes written in order and read back in the same order. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final byte[] in;
    private int readerIndex;

    /** An empty buffer to write into. */
    public RegistryFriendlyByteBuf() { in = null; }

    /** A buffer to read the bytes from. */
    public RegistryFriendlyByteBuf(byte[] bytes) { in = bytes; }

    /** Seven bits a byte, low bits first; the high bit says more follow. */
    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            if (readerIndex >= in.length) throw new IndexOutOfBoundsException("VarInt past the end of the buffer");
            byte b = in[readerIndex++];
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public byte[] toByteArray() { return out.toByteArray(); }
}
