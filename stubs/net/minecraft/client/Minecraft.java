// Stand-in for Minecraft, written for this mod's callers; not the game's code.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;

/** The client of the one local player. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final LayeredDraw hud = new LayeredDraw();
    public final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new EnumMap<>(PlayerModelType.class);
    /** What the client did, for the console. */
    public final List<String> log = new ArrayList<>();
    private ServerPlayer serverPlayer;

    private Minecraft() {
        for (PlayerModelType type : PlayerModelType.values()) playerRenderers.put(type, new AvatarRenderer<>());
    }

    public static Minecraft getInstance() { return INSTANCE; }

    /** Joins the server as this player: a new client level, connection and local player. */
    public void join(ServerPlayer p, ServerLevel world) {
        serverPlayer = p;
        level = new ClientLevel(world);
        ClientPacketListener connection = new ClientPacketListener(this, p);
        player = new LocalPlayer(level, connection, p.getScoreboardName());
        player.syncFrom(p);
        p.connection.setClient(connection::handle);
        p.setAbilitiesListener(() -> {
            if (player != null) player.getAbilities().copyFrom(p.getAbilities());
        });
        gui.setScreen(null);
        options.keyMappings().forEach(KeyMapping::release);
    }

    /** Leaves the server. */
    public void leave() {
        if (serverPlayer != null) {
            serverPlayer.connection.setClient(null);
            serverPlayer.setAbilitiesListener(() -> {});
        }
        serverPlayer = null;
        player = null;
        level = null;
        gui.setScreen(null);
    }

    /**
     * One client tick: the player takes the server's state; ClientTickEvent.Pre; queued attack and
     * use clicks; the movement input and the walk, after which the server player takes the new
     * position; ClientTickEvent.Post.
     */
    public void tick() {
        if (player != null) player.syncFrom(serverPlayer);
        TickEvent.ClientTickEvent.Pre.BUS.post(new TickEvent.ClientTickEvent.Pre());
        if (player != null && gui.screen() == null) {
            while (options.keyAttack.consumeClick()) startAttack();
            while (options.keyUse.consumeClick()) startUseItem();
        }
        if (player != null) {
            player.input.moveVector = new Vec2(0, options.keyUp.isDown() ? 1 : 0);
            MovementInputUpdateEvent.BUS.post(new MovementInputUpdateEvent(player, player.input));
            player.aiStep();
            serverPlayer.setPos(player.getX(), player.getY(), player.getZ());
            serverPlayer.horizontalCollision = player.horizontalCollision;
        }
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered.Attack event =
                new InputEvent.InteractionKeyMappingTriggered.Attack(options.keyAttack, InteractionHand.MAIN_HAND);
        if (InputEvent.InteractionKeyMappingTriggered.Attack.BUS.post(event)) {
            log.add(event.shouldSwingHand() ? "attack click cancelled, arm swings" : "attack click cancelled");
            return;
        }
        // Entities are tested against their plain bounding boxes here; the game's pick also widens
        // each box by the entity's pick radius and skips entities that cannot be picked.
        Entity target = pickEntity();
        if (target == null) {
            log.add("swings at nothing");
        } else {
            log.add("attacks " + target);
            // The attack goes straight to the server player, where the game's client sends it
            // through its game mode as a packet.
            serverPlayer.attack(target);
        }
    }

    private void startUseItem() {
        InputEvent.InteractionKeyMappingTriggered.UseItem event =
                new InputEvent.InteractionKeyMappingTriggered.UseItem(options.keyUse, InteractionHand.MAIN_HAND);
        if (InputEvent.InteractionKeyMappingTriggered.UseItem.BUS.post(event)) {
            log.add(event.shouldSwingHand() ? "use click cancelled, arm swings" : "use click cancelled");
            return;
        }
        BlockHitResult hit = pickBlock(player.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE));
        ServerLevel world = (ServerLevel) serverPlayer.level();
        // Only the main hand is tried, and the item is used only when no block was hit; the game
        // tries each hand and falls back to using the item when using it on a block passes.
        InteractionResult result = hit.getType() == HitResult.Type.BLOCK
                ? serverPlayer.gameMode.useItemOn(serverPlayer, world, serverPlayer.getMainHandItem(), InteractionHand.MAIN_HAND, hit)
                : serverPlayer.gameMode.useItem(serverPlayer, world, serverPlayer.getMainHandItem(), InteractionHand.MAIN_HAND);
        log.add("uses " + (hit.getType() == HitResult.Type.BLOCK ? "the block at " + hit.getBlockPos() : "the item") + ": " + result);
    }

    private BlockHitResult pickBlock(double reach) {
        Vec3 eyes = player.getEyePosition();
        return level.clip(new ClipContext(eyes, eyes.add(player.getLookAngle().scale(reach)), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
    }

    /** The nearest entity in front of the eyes within reach and before any block. */
    private Entity pickEntity() {
        double reach = player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        Vec3 eyes = player.getEyePosition();
        double best = pickBlock(reach).getLocation().distanceTo(eyes);
        Vec3 end = eyes.add(player.getLookAngle().scale(best));
        Entity target = null;
        for (Entity e : level.getAllEntities()) {
            if (e == player || !e.isAlive()) continue;
            var hit = e.getBoundingBox().clip(eyes, end);
            if (hit.isPresent() && hit.get().distanceTo(eyes) < best) {
                best = hit.get().distanceTo(eyes);
                target = e;
            }
        }
        return target;
    }

    /** What one frame drew: the HUD and what the players' renderers submitted. */
    public record Frame(GuiGraphicsExtractor hud, SubmitNodeCollector world) {
    }

    /** Draws a frame: every HUD layer, then every player through its renderer's layers. */
    public Frame render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        hud.layers().values().forEach(layer -> layer.render(graphics, DeltaTracker.ONE));
        SubmitNodeCollector collector = new SubmitNodeCollector();
        if (level != null) {
            for (Player p : level.players()) {
                // Every player is drawn with the wide model's renderer and a fixed light value;
                // the game picks the renderer by the player's skin model and takes the light from
                // the level.
                AvatarRenderer<AbstractClientPlayer> renderer = playerRenderers.get(PlayerModelType.WIDE);
                renderer.submit(renderer.createRenderState((AbstractClientPlayer) p), new PoseStack(), collector, 0xF000F0);
            }
        }
        return new Frame(graphics, collector);
    }
}
