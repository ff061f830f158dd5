// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

/** The server that is running, if any. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
