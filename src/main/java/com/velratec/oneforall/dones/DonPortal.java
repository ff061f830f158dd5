/*
 * Implements a two-part teleport ability: paired portals that move entities between their frames,
 * and a one-shot jump to typed coordinates with a long cooldown. Commands are the only way into
 * the server logic. The client turns attack/use clicks into /quirkportal a or b while the mode
 * effect is active, and opens the chat prefilled with /quirkwarp when a short signal effect
 * appears. Per-player portal pairs and per-entity crossing cooldowns live in static maps that only
 * the server tick reads, expires and clears. The warp cooldown is instead stored in the player's
 * persistent data as an absolute game time.
 */
package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;
import com.mojang.brigadier.arguments.DoubleArgumentType;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * ═════════════════ WARP GATE (portal espacial) ═════════════════
 *  · Habilidad 1: activa o desactiva el "Modo Portal". Con él, el ataque
 *    pone el punto A y usar pone el punto B. Dos puntos forman un par
 *    (hasta 3 pares = 6 puntos) y lo que entra por un portal sale por el
 *    otro. La dragona no puede atravesarlos. Cada portal dura 1 min.
 *  · Habilidad 2: abre el chat con la orden escrita y falta pulsar Enter.
 *    /quirkwarp x y z teletransporta a esas coordenadas. Cada uso pone una
 *    espera de 1 h de mundo.
 */
public final class DonPortal implements Don {

    /**
     * Key under which the gift is registered and checked with Dones.tiene before any command acts.
     */
    public static final String NOMBRE = "warp_gate";
    public static final DonPortal INSTANCIA = new DonPortal();

    /**
     * Length in blocks of the look ray used to place a portal, and the distance used when the ray
     * hits nothing.
     */
    public static final double ALCANCE = 20.0;
    public static final int MAX_PAREJAS = 3;                   // hasta 6 portales a la vez
    /**
     * 60 * 20 = 1200 server ticks, counted against ahora(), so a portal placed at tick 2000
     * expires at tick 3200.
     */
    public static final int DURACION_PORTAL = 60 * 20;         // 1 min de juego
    public static final int ESPERA_ENTIDAD = 30;               // ticks antes de volver a cruzar
    /**
     * 20 * 60 * 60 = 72000 ticks of level game time, stored as an absolute "ready at" value under
     * TAG_WARP.
     */
    public static final long ESPERA_WARP = 20L * 60L * 60L;    // 1 h (tiempo de mundo)

    public static final int COLOR_MORADO = 0x7B1FA2;
    public static final int COLOR_NEGRO = 0x120018;

    /**
     * TAG_WARP lives inside this nested compound of the player's persistent data, not at its root.
     */
    private static final String TAG_GUARDADO = "PlayerPersisted";
    private static final String TAG_WARP = "portal_warp_listo";

    // ═══════════ REGISTRO ═══════════

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);

    /**
     * The mode effect is the only state the client and server both read to decide whether clicks
     * place portals.
     */
    public static final RegistryObject<MobEffect> EFECTO_MODO =
            EFECTOS.register("modo_portal", () -> new Efecto(COLOR_MORADO));
    /**
     * Lasts only 5 ticks when applied; its presence is the signal the client uses to open the
     * prefilled chat.
     */
    public static final RegistryObject<MobEffect> EFECTO_ABRIR_WARP =
            EFECTOS.register("abrir_warp", () -> new Efecto(COLOR_MORADO));

    /**
     * orElseThrow means calling this before the deferred registry has filled the holder throws
     * instead of returning null.
     */
    public static Holder<MobEffect> modo() {
        return EFECTO_MODO.getHolder().orElseThrow();
    }

    public static Holder<MobEffect> abrirWarp() {
        return EFECTO_ABRIR_WARP.getHolder().orElseThrow();
    }

    private DonPortal() {
    }

    // ═══════════ EFECTOS ═══════════

    public static final class Efecto extends MobEffect {
        /**
         * Carries only a category and color; it has no tick behaviour, so both effects act purely
         * as flags.
         */
        public Efecto(int color) {
            super(MobEffectCategory.BENEFICIAL, color);
        }
    }

    // ═══════════ ESTADO DEL SERVIDOR ═══════════

    private record Portal(ServerLevel nivel, Vec3 centro, Vec3 frente, int fin) {
    }

    /**
     * Mutable so points can be replaced one at a time; the last Pareja in a player's list is the
     * one being filled.
     */
    private static final class Pareja {
        Portal a;
        Portal b;

        /**
         * A pair moves entities only when both ends are set; a half pair is still drawn and still
         * expires.
         */
        boolean completa() {
            return a != null && b != null;
        }
    }

    /**
     * Keyed by the owning player's UUID; each list is oldest first and is capped at MAX_PAREJAS by
     * ponerPortal.
     */
    private static final Map<UUID, List<Pareja>> PAREJAS = new HashMap<>();
    /**
     * Entity UUID to the ahora() tick until which that entity is excluded from every portal.
     */
    private static final Map<UUID, Integer> ESPERA_CRUZAR = new HashMap<>();
    /**
     * Remembers which server the maps belong to, so a world change can be detected and the maps
     * reset.
     */
    private static MinecraftServer servidorActual;

    // ═══════════ ARRANQUE ═══════════

    /**
     * Registra los efectos, el don, los comandos y el tick del servidor.
     */
    public static void registrar(FMLJavaModLoadingContext context) {
        // The effects go on the mod bus, while command registration and the server tick listen on
        // the game-wide event buses.
        EFECTOS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);

        RegisterCommandsEvent.BUS.addListener(DonPortal::registrarComandos);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonPortal::alTickServidor);
    }

    /**
     * Both subcommands and the warp command resolve the player with getPlayerOrException, so
     * running them from a non-player source fails before any ability code runs.
     */
    private static void registrarComandos(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("quirkportal")
                        .then(Commands.literal("a")
                                .executes(ctx -> {
                                    ponerPortal(ctx.getSource().getPlayerOrException(), true);
                                    return 1;
                                }))
                        .then(Commands.literal("b")
                                .executes(ctx -> {
                                    ponerPortal(ctx.getSource().getPlayerOrException(), false);
                                    return 1;
                                })));
        event.getDispatcher().register(
                Commands.literal("quirkwarp")
                        .then(Commands.argument("x", DoubleArgumentType.doubleArg())
                                .then(Commands.argument("y", DoubleArgumentType.doubleArg())
                                        .then(Commands.argument("z", DoubleArgumentType.doubleArg())
                                                .executes(ctx -> {
                                                    teletransportar(ctx.getSource().getPlayerOrException(),
                                                            DoubleArgumentType.getDouble(ctx, "x"),
                                                            DoubleArgumentType.getDouble(ctx, "y"),
                                                            DoubleArgumentType.getDouble(ctx, "z"));
                                                    return 1;
                                                })))));
    }

    // ═══════════ HABILIDADES ═══════════

    @Override
    public void habilidad1(ServerPlayer jugador) {
        // Toggle: a second press removes the effect, and that alone disables clicking and
        // placement on both sides.
        if (jugador.hasEffect(modo())) {
            jugador.removeEffect(modo());
            OneForAll.avisar(jugador, OneForAll.mensaje("portal_modo_off"), ChatFormatting.GRAY);
        } else {
            // The infinite mode lasts until it is toggled off or the gift is lost. It
            // shows no particles, only the icon.
            jugador.addEffect(new MobEffectInstance(modo(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            OneForAll.avisar(jugador, OneForAll.mensaje("portal_modo_on"), ChatFormatting.LIGHT_PURPLE);
        }
    }

    /**
     * Checks the cooldown early so the chat never opens while waiting; the /quirkwarp command
     * checks it again because it can also be typed by hand.
     */
    @Override
    public void habilidad2(ServerPlayer jugador) {
        long falta = esperaWarp(jugador);
        if (falta > 0) {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("portal_warp_espera", OneForAll.formatear(falta)),
                    ChatFormatting.RED);
            return;
        }
        jugador.addEffect(new MobEffectInstance(abrirWarp(), 5, 0, false, false, false));
        OneForAll.avisar(jugador, OneForAll.mensaje("portal_warp_escribe"), ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * Clears all three pieces of state: the mode effect, every portal pair, and the warp cooldown,
     * which is why the compound is written back after removing the key.
     */
    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(modo());
        PAREJAS.remove(jugador.getUUID());

        CompoundTag raiz = jugador.getPersistentData();
        CompoundTag guardado = raiz.getCompoundOrEmpty(TAG_GUARDADO);
        guardado.remove(TAG_WARP);
        raiz.put(TAG_GUARDADO, guardado);
    }

    // ═══════════ COLOCAR PUNTOS ═══════════

    /**
     * Coloca el punto A o B de la pareja actual donde mira el jugador.
     */
    private static void ponerPortal(ServerPlayer jugador, boolean esA) {
        // Silently does nothing unless the player has both the gift and the mode effect, so stray
        // commands from a stale client are ignored.
        if (!Dones.tiene(jugador, NOMBRE) || !jugador.hasEffect(modo())) {
            return;
        }
        if (!(jugador.level() instanceof ServerLevel nivel)) {
            return;
        }

        Vec3 ojos = jugador.getEyePosition();
        Vec3 mirada = jugador.getLookAngle();
        // Fluids are ignored and only colliding blocks stop the ray, so portals can be placed
        // through water.
        BlockHitResult choque = nivel.clip(new ClipContext(ojos, ojos.add(mirada.scale(ALCANCE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, jugador));

        // El centro queda un poco delante del bloque alcanzado, o encima si se apunta a su cara superior.
        Vec3 centro;
        if (choque.getType() == HitResult.Type.BLOCK) {
            Vec3 punto = choque.getLocation();
            if (choque.getDirection() == Direction.UP) {
                // The frame's half height is 1.1, so lifting the centre by 1.1 puts the bottom of
                // the oval on the hit surface.
                centro = punto.add(0.0, 1.1, 0.0);
            } else {
                centro = punto.subtract(mirada.scale(0.6));
            }
        } else {
            centro = ojos.add(mirada.scale(ALCANCE));
        }

        // El frente del portal mira siempre hacia el jugador (en plano).
        Vec3 frente = new Vec3(-mirada.x, 0.0, -mirada.z);
        // Looking almost straight down or up leaves a near-zero horizontal vector; then a fixed +Z
        // front is used instead of normalizing it.
        frente = frente.lengthSqr() < 0.001 ? new Vec3(0, 0, 1) : frente.normalize();

        // The last field is the absolute ahora() tick at which the tick loop will drop this
        // portal's pair.
        Portal portal = new Portal(nivel, centro, frente, ahora() + DURACION_PORTAL);
        List<Pareja> parejas = PAREJAS.computeIfAbsent(jugador.getUUID(), k -> new ArrayList<>());

        // Placing A twice in a row replaces the A of the same incomplete pair; a new pair starts
        // only after both ends exist.
        Pareja actual = parejas.isEmpty() ? null : parejas.get(parejas.size() - 1);
        if (actual == null || actual.completa()) {
            actual = new Pareja();
            parejas.add(actual);
            // With three complete pairs, starting a fourth makes the size 4, and removing index 0
            // drops the oldest back to 3.
            if (parejas.size() > MAX_PAREJAS) {
                parejas.remove(0);           // entra un par nuevo y sale el más viejo
            }
        }
        Portal otro = esA ? actual.b : actual.a;
        // Ends in different dimensions are not allowed: the existing opposite end is cleared, so
        // the pair stays incomplete until redone in this level.
        if (otro != null && otro.nivel() != nivel) {
            if (esA) {
                actual.b = null;
            } else {
                actual.a = null;
            }
            OneForAll.avisar(jugador, OneForAll.mensaje("portal_otra_dimension"), ChatFormatting.RED);
        }
        if (esA) {
            actual.a = portal;
        } else {
            actual.b = portal;
        }

        nivel.playSound(null, centro.x, centro.y, centro.z, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 0.7f, esA ? 0.6f : 0.8f);
        OneForAll.avisar(jugador, OneForAll.mensaje(esA ? "portal_a" : "portal_b"), ChatFormatting.LIGHT_PURPLE);
    }

    // ═══════════ WARP ═══════════

    /**
     * Teletransporta a las coordenadas escritas si el warp está listo.
     */
    private static void teletransportar(ServerPlayer jugador, double x, double y, double z) {
        // Each guard warns and returns before any side effect, so a failed warp never starts the
        // cooldown.
        if (!Dones.tiene(jugador, NOMBRE)) {
            OneForAll.avisar(jugador, OneForAll.mensaje("portal_no_tienes"), ChatFormatting.RED);
            return;
        }
        if (!(jugador.level() instanceof ServerLevel nivel)) {
            return;
        }
        long falta = esperaWarp(jugador);
        if (falta > 0) {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("portal_warp_espera", OneForAll.formatear(falta)),
                    ChatFormatting.RED);
            return;
        }
        // Only an already loaded target is accepted; this command never loads chunks to reach the
        // destination.
        BlockPos destino = BlockPos.containing(x, y, z);
        if (!nivel.isLoaded(destino)) {
            OneForAll.avisar(jugador, OneForAll.mensaje("portal_warp_no_cargado"), ChatFormatting.RED);
            return;
        }

        // Busca un hueco libre hasta 10 bloques por encima del punto pedido.
        Vec3 sitio = null;
        // Tries 11 heights, y to y+10, and keeps the first whose moved bounding box collides with
        // nothing.
        for (int dy = 0; dy <= 10 && sitio == null; dy++) {
            Vec3 p = new Vec3(x, y + dy, z);
            // Shifts the player's current box by the offset from their feet to p, so the box's
            // size matches the player's.
            AABB caja = jugador.getBoundingBox().move(p.x - jugador.getX(), p.y - jugador.getY(),
                    p.z - jugador.getZ());
            if (nivel.isLoaded(BlockPos.containing(p)) && nivel.noCollision(jugador, caja)) {
                sitio = p;
            }
        }
        if (sitio == null) {
            OneForAll.avisar(jugador, OneForAll.mensaje("portal_warp_sin_hueco"), ChatFormatting.RED);
            return;
        }

        nivel.sendParticles(ParticleTypes.PORTAL, jugador.getX(), jugador.getY() + 1.0, jugador.getZ(),
                60, 0.5, 1.0, 0.5, 0.5);
        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 0.5f);

        jugador.teleportTo(nivel, sitio.x, sitio.y, sitio.z, Set.of(), jugador.getYRot(), jugador.getXRot(), false);
        jugador.resetFallDistance();

        nivel.sendParticles(ParticleTypes.PORTAL, sitio.x, sitio.y + 1.0, sitio.z,
                60, 0.5, 1.0, 0.5, 0.5);

        CompoundTag raiz = jugador.getPersistentData();
        CompoundTag guardado = raiz.getCompoundOrEmpty(TAG_GUARDADO);
        // Cooldown is written only after a successful teleport; done at game time 1000 it is ready
        // again at 73000.
        guardado.putLong(TAG_WARP, nivel.getGameTime() + ESPERA_WARP);
        raiz.put(TAG_GUARDADO, guardado);
        OneForAll.avisar(jugador, OneForAll.mensaje("portal_warp_hecho"), ChatFormatting.LIGHT_PURPLE);
    }

    // ═══════════ TICK DEL SERVIDOR ═══════════

    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        // Uses the server from lifecycle hooks rather than the event, and skips ticks when none is
        // running.
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) {
            return;
        }
        // A different server instance means a different world, so portals and crossing waits of
        // the previous one are dropped.
        if (servidor != servidorActual) {        // mundo nuevo: borra los portales del anterior
            PAREJAS.clear();
            ESPERA_CRUZAR.clear();
            servidorActual = servidor;
        }
        int ahora = ahora();

        // Entries are kept while ahora <= hasta, so an entity marked at tick 100 (hasta 130)
        // becomes eligible again at tick 131.
        ESPERA_CRUZAR.values().removeIf(hasta -> ahora > hasta);

        Iterator<Map.Entry<UUID, List<Pareja>>> it = PAREJAS.entrySet().iterator();
        while (it.hasNext()) {
            List<Pareja> parejas = it.next().getValue();
            // A pair goes as soon as either end expires, so A placed at tick 100 and B at 500 both
            // vanish at tick 1300.
            parejas.removeIf(p -> (p.a != null && ahora >= p.a.fin())
                    || (p.b != null && ahora >= p.b.fin()));
            if (parejas.isEmpty()) {
                it.remove();
                continue;
            }
            for (Pareja pareja : parejas) {
                // Frames are redrawn on every third tick only, while crossing is checked every
                // tick.
                if (ahora % 3 == 0) {
                    if (pareja.a != null) {
                        dibujar(pareja.a);
                    }
                    if (pareja.b != null) {
                        dibujar(pareja.b);
                    }
                }
                if (pareja.completa()) {
                    // Both directions are run in the same tick; the cooldown set by the first pass
                    // keeps the second from sending the same entity straight back.
                    cruzar(pareja.a, pareja.b, ahora);
                    cruzar(pareja.b, pareja.a, ahora);
                }
            }
        }
    }

    /**
     * Lleva al portal de salida todo lo que esté dentro del marco de entrada.
     */
    private static void cruzar(Portal desde, Portal hasta, int ahora) {
        // The capture box is axis-aligned, 1.2 by 2.2 by 1.2, matching the frame's size but
        // ignoring which way the portal faces.
        AABB zona = new AABB(desde.centro().x - 0.6, desde.centro().y - 1.1, desde.centro().z - 0.6,
                desde.centro().x + 0.6, desde.centro().y + 1.1, desde.centro().z + 0.6);
        List<Entity> dentro = desde.nivel().getEntities((Entity) null, zona,
                e -> e.isAlive() && !ESPERA_CRUZAR.containsKey(e.getUUID())
                        && e.getType() != EntityTypes.ENDER_DRAGON);   // la dragona no puede atravesar portales
        for (Entity entidad : dentro) {
            // Exit point is 1.3 blocks in front of the destination frame and 1 block below its
            // centre, putting feet 0.1 above the frame's bottom edge.
            Vec3 salida = hasta.centro().add(hasta.frente().scale(1.3)).subtract(0.0, 1.0, 0.0);
            if (entidad instanceof ServerPlayer jugador) {
                // Players use the level-aware teleport because the destination may be another
                // dimension; other entities are moved within their current level.
                jugador.teleportTo(hasta.nivel(), salida.x, salida.y, salida.z, Set.of(),
                        jugador.getYRot(), jugador.getXRot(), false);
                jugador.resetFallDistance();
            } else {
                entidad.teleportTo(salida.x, salida.y, salida.z);
                entidad.resetFallDistance();
            }
            // Marking the entity here excludes it from every portal for ESPERA_ENTIDAD ticks, not
            // only from the one it just used.
            ESPERA_CRUZAR.put(entidad.getUUID(), ahora + ESPERA_ENTIDAD);
            hasta.nivel().playSound(null, salida.x, salida.y, salida.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.NEUTRAL, 0.5f, 1.2f);
        }
    }

    // ═══════════ PARTÍCULAS ═══════════

    /**
     * Dibuja el marco ovalado alternando morado y negro.
     */
    private static void dibujar(Portal portal) {
        // The oval lies in the vertical plane across the portal's front.
        Vec3 c = portal.centro();
        // Rotates the front 90 degrees in the horizontal plane, so a front of (0,0,1) gives a side
        // axis of (1,0,0).
        Vec3 lado = new Vec3(portal.frente().z, 0.0, -portal.frente().x);
        DustParticleOptions morado = new DustParticleOptions(COLOR_MORADO, 1.2f);
        DustParticleOptions negro = new DustParticleOptions(COLOR_NEGRO, 1.4f);

        // 24 points at 15 degree steps, half width 0.6 along the side axis and half height 1.1;
        // even points are purple, odd ones black.
        for (int i = 0; i < 24; i++) {
            double ang = Math.PI * 2.0 * i / 24.0;
            double ancho = Math.cos(ang) * 0.6;
            double alto = Math.sin(ang) * 1.1;
            portal.nivel().sendParticles(i % 2 == 0 ? morado : negro,
                    c.x + lado.x * ancho, c.y + alto, c.z + lado.z * ancho, 1, 0.0, 0.0, 0.0, 0.0);
        }
        portal.nivel().sendParticles(ParticleTypes.PORTAL, c.x, c.y, c.z, 3, 0.2, 0.6, 0.2, 0.2);
    }

    // ═══════════ UTILIDADES ═══════════

    private static long esperaWarp(ServerPlayer jugador) {
        // A missing tag reads as 0, so max(0, 0 - gameTime) reports the warp as ready.
        long listo = jugador.getPersistentData().getCompoundOrEmpty(TAG_GUARDADO)
                .getLongOr(TAG_WARP, 0);
        // Example: ready at 73000 and checked at game time 40000 leaves 33000 ticks to wait.
        return Math.max(0, listo - jugador.level().getGameTime());
    }

    /**
     * Returns 0 with no server, so portals created then would expire on the first real tick.
     */
    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        return servidor == null ? 0 : servidor.getTickCount();
    }

    // ═══════════ CLIENTE ═══════════

    /**
     * Abre el chat del warp y convierte los clics en comandos de portal sin golpear ni usar el objeto.
     */
    @Mod.EventBusSubscriber(modid = OneForAll.MODID, value = Dist.CLIENT)
    public static final class Cliente {

        /**
         * Ensures the chat opens once per signal; it resets only after the client no longer sees
         * the effect.
         */
        private static boolean chatAbierto = false;

        @SubscribeEvent
        public static void alTickCliente(TickEvent.ClientTickEvent.Pre event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                return;
            }
            if (mc.player.hasEffect(abrirWarp())) {
                // Waits while another screen is open, so the chat can still open later during the
                // effect's 5 ticks.
                if (!chatAbierto && mc.gui.screen() == null) {
                    chatAbierto = true;
                    abrirChat(mc, "/quirkwarp ");
                }
            } else {
                chatAbierto = false;
            }

            // Placement clicks are only translated while no screen is open and the mode effect is
            // present.
            if (mc.gui.screen() != null || !mc.player.hasEffect(modo())) {
                return;
            }
            // Draining every queued click means several clicks in one tick each send a command.
            while (mc.options.keyAttack.consumeClick()) {
                mc.player.connection.sendCommand("quirkportal a");
            }
            while (mc.options.keyUse.consumeClick()) {
                mc.player.connection.sendCommand("quirkportal b");
            }
        }

        private static void abrirChat(Minecraft mc, String texto) {
            try {
                // Picks the first public constructor whose first parameter is String, fills the
                // text there, passes false for boolean parameters and null for any other; if none
                // matches, no screen opens and nothing is logged.
                for (Constructor<?> constructor : ChatScreen.class.getConstructors()) {
                    Class<?>[] tipos = constructor.getParameterTypes();
                    if (tipos.length == 0 || tipos[0] != String.class) {
                        continue;
                    }
                    Object[] valores = new Object[tipos.length];
                    valores[0] = texto;
                    for (int i = 1; i < tipos.length; i++) {
                        valores[i] = tipos[i] == boolean.class ? Boolean.FALSE : null;
                    }
                    mc.gui.setScreen((Screen) constructor.newInstance(valores));
                    return;
                }
            } catch (ReflectiveOperationException | RuntimeException error) {
                OneForAll.LOGGER.warn("No se pudo abrir el chat para /quirkwarp", error);
            }
        }

        /**
         * Only acts while the mode effect is present; otherwise it returns false and normal
         * attacks go through.
         */
        @SubscribeEvent
        public static boolean alAtacar(InputEvent.InteractionKeyMappingTriggered.Attack event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.hasEffect(modo())) {
                event.setSwingHand(false);   // nada de animación de brazo
                return true;                 // el bloque debajo no se rompe
            }
            return false;
        }

        /**
         * Same rule as alAtacar for the use key, so right-click only places B while the mode is
         * on.
         */
        @SubscribeEvent
        public static boolean alUsar(InputEvent.InteractionKeyMappingTriggered.UseItem event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.hasEffect(modo())) {
                event.setSwingHand(false);
                return true;                 // el objeto de la mano no se activa
            }
            return false;
        }
    }
}
