// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.event.network;

/** Packets of mod channels. */
public final class CustomPayloadEvent {
    private CustomPayloadEvent() {}

    /** Where a packet is handled. */
    public static final class Context {
        private boolean packetHandled;

        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
