// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

/** Names a channel and its versions. */
public final class ChannelBuilder {
    private final Identifier name;
    private Channel.VersionTest clientAccepted = Channel.VersionTest.exact(0);
    private int version;

    private ChannelBuilder(Identifier name) { this.name = name; }

    public static ChannelBuilder named(Identifier name) { return new ChannelBuilder(name); }

    public ChannelBuilder clientAcceptedVersions(Channel.VersionTest test) {
        clientAccepted = test;
        return this;
    }

    /**
     * The test is ignored in this stub; Forge keeps it for the server's version check.
     */
    public ChannelBuilder serverAcceptedVersions(Channel.VersionTest test) { return this; }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.version = version;
        return this;
    }

    public SimpleChannel simpleChannel() { return new SimpleChannel(name, version, clientAccepted); }
}
