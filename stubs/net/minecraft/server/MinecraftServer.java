// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The server: one flat level, the player list, the commands and the tick count. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(long seed) { overworld = new ServerLevel(this, seed); }

    /** Becomes the current server and posts RegisterCommandsEvent. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Posts ServerStoppingEvent, logs every player out and stops being the current server. */
    public void stop() {
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(this));
        playerList.getPlayers().forEach(playerList::remove);
        if (ServerLifecycleHooks.getCurrentServer() == this) ServerLifecycleHooks.setCurrentServer(null);
    }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    /** A note for the console. */
    public void log(String message) { overworld.notes.add(message); }

    /** One game tick: the count, the level, then ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        overworld.tick();
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post());
    }
}
