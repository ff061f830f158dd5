// Stand-in for Minecraft (the host that starts the game with the mod), written for this mod; not the game's code.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

/**
 * Starts the game with the mod: loads the mods, starts a server with the flat level, logs the
 * player Dev in at 0.5 64 0.5, then runs console lines (see the README) and prints what happened.
 */
public class Console {
    private final PrintStream out;
    private final Minecraft mc = Minecraft.getInstance();
    private MinecraftServer server;
    private ServerPlayer dev;
    private boolean loggedIn;
    private Screen shownScreen;

    public Console(PrintStream out) { this.out = out; }

    public static void main(String[] args) throws IOException {
        Console console = new Console(System.out);
        console.start();
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (echo) System.out.println("> " + line);
            if (!console.run(line)) return;
        }
        console.run("stop");
    }

    public ServerLevel level() { return server.overworld(); }

    public ServerPlayer dev() { return dev; }

    /** Loads the mods (once per JVM), starts a new server, runs its first tick and logs Dev in. */
    public void start() {
        Bootstrap.bootStrap();
        ModLoader.loadMods();
        server = new MinecraftServer(0);
        server.start();
        CreativeModeTabs.tabs().values().forEach(tab -> {
            List<String> items = new ArrayList<>();
            tab.getDisplayItems().forEach(s -> items.add(String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem()))));
            if (!items.isEmpty()) out.println("[creative] " + tab.getDisplayName().getString() + ": " + String.join(", ", items));
        });
        server.tickServer();
        dev = new ServerPlayer(server, level(), "Dev", UUID.randomUUID());
        dev.snapTo(0.5, 64, 0.5, 0, 0);
        login();
        out.println("Server started; Dev logged in at 0.5 64 0.5");
        flush();
    }

    /** Runs one console line and prints what happened; false once the server has stopped. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (line.isBlank() || w[0].startsWith("#")) return true;
            if (w[0].startsWith("/")) {
                if (!loggedIn) throw new IllegalArgumentException("Dev is not logged in");
                mc.gui.setScreen(null);
                server.getCommands().performPrefixedCommand(dev.createCommandSourceStack(), line.trim());
            } else if (!command(w)) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            out.println("[console] " + e.getMessage());
        }
        flush();
        return true;
    }

    private boolean command(String[] w) {
        switch (w[0]) {
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "status" -> status();
            case "spawn" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(arg(w, 1)))
                        .orElseThrow(() -> new IllegalArgumentException("Unknown entity type " + w[1]));
                Entity e = type.create(level(), EntitySpawnReason.COMMAND);
                if (e == null || !(e instanceof LivingEntity)) throw new IllegalArgumentException("Cannot spawn " + w[1]);
                e.snapTo(num(w, 2), num(w, 3), num(w, 4), 0, 0);
                out.println(level().addFreshEntity(e) ? "[console] spawned " + e : "[console] " + e + " was not added");
            }
            case "attack" -> dev.attack(entity(w, 1));
            case "hurt" -> {
                Entity attacker = w.length > 3 ? entity(w, 3) : null;
                DamageSource source = dev.damageSources().byName(arg(w, 2), attacker);
                if (source == null) throw new IllegalArgumentException("Unknown damage type " + w[2]);
                float before = dev.getHealth();
                dev.hurtServer(level(), source, (float) num(w, 1));
                out.println(fmt("[console] Dev health %.1f -> %.1f", before, dev.getHealth()));
            }
            case "give" -> {
                ItemStack stack;
                if (arg(w, 1).equals("water_bottle")) {
                    stack = new ItemStack(Items.POTION);
                    stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
                } else {
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(w[1]))
                            .orElseThrow(() -> new IllegalArgumentException("Unknown item " + w[1]));
                    stack = new ItemStack(item);
                }
                stack.setCount(w.length > 2 ? Integer.parseInt(w[2]) : 1);
                dev.setItemInHand(InteractionHand.MAIN_HAND, stack);
            }
            case "use" -> out.println("[console] use: "
                    + dev.gameMode.useItem(dev, level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND));
            case "useblock" -> {
                BlockPos pos = pos(w, 1);
                BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5),
                        Direction.UP, pos, false);
                out.println("[console] useblock: "
                        + dev.gameMode.useItemOn(dev, level(), dev.getMainHandItem(), InteractionHand.MAIN_HAND, hit));
            }
            case "setblock" -> {
                Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(arg(w, 4)))
                        .orElseThrow(() -> new IllegalArgumentException("Unknown block " + w[4]));
                level().setBlockAndUpdate(pos(w, 1), block.defaultBlockState());
            }
            case "tp" -> dev.teleportTo(level(), num(w, 1), num(w, 2), num(w, 3), Set.of(), dev.getYRot(), dev.getXRot(), false);
            case "look" -> {
                dev.setYRot((float) num(w, 1));
                dev.setXRot((float) num(w, 2));
            }
            case "food" -> dev.getFoodData().setFoodLevel(Integer.parseInt(arg(w, 1)));
            case "fall" -> {
                float before = dev.getHealth();
                dev.fallDistance = num(w, 1);
                dev.causeFallDamage(dev.fallDistance, 1.0F, dev.damageSources().fall());
                out.println(fmt("[console] Dev landed; health %.1f -> %.1f", before, dev.getHealth()));
            }
            case "falling" -> dev.fallDistance = num(w, 1);
            case "lightning" -> {
                LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level(), EntitySpawnReason.COMMAND);
                bolt.snapTo(dev.getX(), dev.getY(), dev.getZ(), 0, 0);
                level().addFreshEntity(bolt);
                float before = dev.getHealth();
                bolt.strike();
                out.println(fmt("[console] lightning strikes Dev; health %.1f -> %.1f", before, dev.getHealth()));
            }
            case "gamemode" -> {
                GameType type = GameType.byName(arg(w, 1), null);
                if (type == null) throw new IllegalArgumentException("Unknown game mode " + w[1]);
                dev.setGameMode(type);
            }
            case "logout" -> {
                if (!loggedIn) throw new IllegalArgumentException("Dev is not logged in");
                server.getPlayerList().remove(dev);
                mc.leave();
                loggedIn = false;
                out.println("[console] Dev logged out");
            }
            case "login" -> {
                if (loggedIn) throw new IllegalArgumentException("Dev is already logged in");
                login();
                out.println("[console] Dev logged in");
            }
            case "reload" -> level().reloadEntities();
            case "key" -> {
                String name = arg(w, 1);
                KeyMapping key = mc.options.keyMappings().stream()
                        .filter(k -> k.getName().equals(name) || k.getName().endsWith("." + name)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No key mapping " + name));
                key.click();
                tick();
            }
            case "click" -> {
                if (arg(w, 1).equals("attack")) mc.options.keyAttack.click();
                else if (w[1].equals("use")) mc.options.keyUse.click();
                else throw new IllegalArgumentException("click attack|use");
                tick();
            }
            case "forward" -> mc.options.keyUp.setDown(arg(w, 1).equals("on"));
            case "render" -> render();
            case "stop" -> {
                server.stop();
                mc.leave();
                loggedIn = false;
                flush();
                out.println("[console] server stopped");
                return false;
            }
            default -> throw new IllegalArgumentException("Unknown console line: " + String.join(" ", w));
        }
        return true;
    }

    private void login() {
        mc.join(dev, level());
        server.getPlayerList().placeNewPlayer(dev);
        loggedIn = true;
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tickServer();
        mc.tick();
        flushClient();
    }

    private void status() {
        if (loggedIn) {
            out.println(fmt("Dev #%d at %.2f %.2f %.2f, yaw %.1f pitch %.1f, %s%s", dev.getId(), dev.getX(), dev.getY(),
                    dev.getZ(), dev.getYRot(), dev.getXRot(), dev.gameMode().getName(), dev.onGround() ? ", on ground" : ""));
        } else {
            out.println("Dev is logged out");
        }
        out.println(fmt("  health %.1f/%.1f, food %d, air %d/%d, attack damage %.1f, scale %.1f, box %.2f x %.2f, fall distance %.1f",
                dev.getHealth(), dev.getMaxHealth(), dev.getFoodData().getFoodLevel(), dev.getAirSupply(), dev.getMaxAirSupply(),
                dev.getAttributeValue(Attributes.ATTACK_DAMAGE), dev.getScale(), dev.getBbWidth(), dev.getBbHeight(), dev.fallDistance));
        out.println(fmt("  mayfly %s, flying %s, no gravity %s, on fire %s, invisible %s, camera %s", dev.getAbilities().mayfly,
                dev.getAbilities().flying, dev.isNoGravity(), dev.isOnFire(), dev.isInvisible(), dev.getCamera()));
        List<String> inventory = new ArrayList<>();
        for (ItemStack s : dev.getInventory().getItems()) if (!s.isEmpty()) inventory.add(s.toString());
        out.println("  hand: " + dev.getMainHandItem() + "; inventory: " + inventory);
        out.println("  effects: " + effects(dev));
        out.println("  motion " + dev.getDeltaMovement() + (mc.player != null ? "; movement input " + mc.player.input.moveVector : ""));
        out.println("  persistent data: " + dev.getPersistentData());
        for (Entity e : level().getAllEntities()) {
            if (e == dev) continue;
            String line = fmt("%s at %.2f %.2f %.2f", e, e.getX(), e.getY(), e.getZ());
            if (e instanceof LivingEntity l) line += fmt(", health %.1f/%.1f, effects: %s", l.getHealth(), l.getMaxHealth(), effects(l));
            if (e.isOnFire()) line += ", on fire";
            if (e.getTicksFrozen() > 0) line += ", frozen " + e.getTicksFrozen();
            if (e.isInvisible()) line += ", invisible";
            if (e.hasCustomName()) line += ", name \"" + e.getCustomName().getString() + "\"";
            out.println(line);
        }
    }

    private static String effects(LivingEntity entity) {
        List<String> list = new ArrayList<>();
        for (MobEffectInstance e : entity.getActiveEffects()) {
            String time = e.isInfiniteDuration() ? "infinite" : fmt("%d:%02d", e.getDuration() / 20 / 60, e.getDuration() / 20 % 60);
            list.add(e.getEffect().value().getDisplayName().getString() + " " + (e.getAmplifier() + 1) + " (" + time + ")");
        }
        return list.isEmpty() ? "none" : String.join(", ", list);
    }

    private void render() {
        Minecraft.Frame frame = mc.render();
        out.println("[render] hud: " + (frame.hud().fills().size() + frame.hud().texts().size() == 0 ? "nothing"
                : frame.hud().fills().size() + " fills" + (frame.hud().texts().isEmpty() ? "" : ", " + String.join(", ", frame.hud().texts()))));
        List<String> types = new ArrayList<>();
        frame.world().vertices().forEach((type, n) -> types.add(type + " " + n + " vertices"));
        out.println("[render] players: " + (types.isEmpty() ? "nothing" : String.join(", ", types)));
        frame.world().sizes().forEach((type, s) -> out.println(fmt("[render] %s size %.2f x %.2f x %.2f", type, s.x, s.y, s.z)));
    }

    /** Prints what the client showed: the action bar, chat lines, what it did, and the screen. */
    private void flushClient() {
        mc.log.forEach(s -> out.println("[client] Dev " + s));
        mc.log.clear();
        mc.gui.getChat().forEach(c -> out.println("[chat] " + c.getString()));
        mc.gui.getChat().clear();
        Component bar = mc.gui.takeNewOverlayMessage();
        if (bar != null) {
            var color = bar.getStyle().getColor();
            out.println("[action bar] " + bar.getString() + (color == null ? "" : " (" + color.getName() + ")"));
        }
        if (mc.gui.screen() != shownScreen) {
            shownScreen = mc.gui.screen();
            out.println("[screen] " + (shownScreen == null ? "closed" : shownScreen));
        }
    }

    /** Prints what the line did: the client's part, server notes, particles, sounds and blocks. */
    private void flush() {
        flushClient();
        ServerLevel level = level();
        level.notes.forEach(s -> out.println("[server] " + s));
        level.notes.clear();
        if (!level.particles.isEmpty()) {
            List<String> list = new ArrayList<>();
            level.particles.forEach((type, n) -> {
                String drawn = mc.particleEngine.drawn.get(type);
                list.add(type + " x" + n + (drawn == null || drawn.equals("Particle") ? "" : " (drawn: " + drawn + ")"));
            });
            out.println("[particles] " + String.join(", ", list));
            level.particles.clear();
            mc.particleEngine.drawn.clear();
        }
        if (!level.sounds.isEmpty()) {
            List<String> list = new ArrayList<>();
            level.sounds.forEach((sound, n) -> list.add(sound + " x" + n));
            out.println("[sounds] " + String.join(", ", list));
            level.sounds.clear();
        }
        if (!level.changedBlocks.isEmpty()) {
            List<String> list = new ArrayList<>();
            for (Map.Entry<BlockPos, BlockState[]> e : level.changedBlocks.entrySet()) {
                if (list.size() == 12) {
                    list.add("...");
                    break;
                }
                list.add(e.getKey() + " " + e.getValue()[0] + " -> " + e.getValue()[1]);
            }
            out.println("[blocks] " + level.changedBlocks.size() + " changed: " + String.join("; ", list));
            level.changedBlocks.clear();
        }
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new IllegalArgumentException("Missing argument " + i + " of " + w[0]);
        return w[i].toLowerCase(Locale.ROOT);
    }

    private static double num(String[] w, int i) {
        try {
            return Double.parseDouble(arg(w, i));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Not a number: " + w[i]);
        }
    }

    private static BlockPos pos(String[] w, int i) {
        return BlockPos.containing(num(w, i), num(w, i + 1), num(w, i + 2));
    }

    private Entity entity(String[] w, int i) {
        Entity e = level().getEntity((int) num(w, i));
        if (e == null) throw new IllegalArgumentException("No entity " + w[i]);
        return e;
    }

    private static String fmt(String format, Object... args) { return String.format(Locale.ROOT, format, args); }
}
