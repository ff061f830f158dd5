// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.network;

/** A mod's network channel. */
public abstract class Channel {
    private Channel() {}

    /** Whether the other side has the channel. */
    public enum Status {
        PRESENT, MISSING
    }

    /** Which protocol versions a side accepts. */
    @FunctionalInterface
    public interface VersionTest {
        boolean accepts(Status status, int version);

        static VersionTest exact(int version) { return (status, v) -> status == Status.PRESENT && v == version; }
    }
}
