package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Don de ALL FOR ONE: Jet.
 *  - Pasiva: con el modo activo no recibe daño por caída.
 *  - Habilidad 1: activa/desactiva el modo del poder.
 *  - Habilidad 2: muestra impulsos disponibles y, si falta, tiempo para recargar.
 *
 * Barra de impulsos que se consume por chorro (/quirkjet) y se recarga sola con el tiempo.
 */
public final class DonJet implements Don {

    public static final String NOMBRE = "jet";
    public static final DonJet INSTANCIA = new DonJet();

    private DonJet() {}

    // ===== Recurso: barra de impulsos =====
    public static final int MAX_IMPULSOS = 25;
    /**
     * One charge returns every 200 ticks. Refilling an empty bar from 0 to 25 takes 5000 ticks,
     * about 4 min 10 s.
     */
    public static final int RECARGA = 200; // ticks (10 s) por cada impulso
    // ===== Impulso =====
    public static final double VELOCIDAD = 2.5; // blocks/tick
    /**
     * At 2.5 blocks per tick this gives ceil(20 / 2.5) = 8 flight ticks after the launch push.
     */
    public static final double DISTANCIA_MAX = 20.0;
    public static final int TIEMPO_PEGADO = 40; // ticks (2 s)
    public static final float DANIO_CHOQUE = 5.0f;
    public static final double FRENADA = 0.15;

    // ===== Efecto: modo del poder ON/OFF =====
    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT,
                    OneForAll.MODID);

    public static final RegistryObject<MobEffect> EFECTO_MODO = EFECTOS.register("modo_jet", EfectoModo::new);

    public static final class EfectoModo extends MobEffect {
        public EfectoModo() { super(MobEffectCategory.BENEFICIAL, 0x7FD8FF); }
    }

    // ===== Estado en RAM (solo lógica servidor; nada de reloj del cliente) =====
    /** Barra de impulsos: se consumen al impulsarse y se recargan de a uno con el tiempo. */
    private static final class Bateria { int impulsos = MAX_IMPULSOS; int ultimaRecarga;
        /**
         * ultimaRecarga holds a server tick count, so it only means something within the server
         * that set it.
         */
        Bateria(int ahora) { ultimaRecarga = ahora; } }
    /** Impulso en curso: vuelo recto en la dirección de la mirada hasta chocar o alcanzar el largo. */
    private static final class Impulso {
        /**
         * golpeados makes each entity take crash damage at most once per impulse, even if it stays
         * in the box for several ticks.
         */
        final Vec3 velocidad; int ticksRestantes; int ticksHechos = 0; final Set<UUID> golpeados = new HashSet<>();
        Impulso(Vec3 velocidad, int ticks) { this.velocidad = velocidad; this.ticksRestantes = ticks; }
    }
    private static final Map<UUID, Impulso> IMPULSOS = new HashMap<>();
    /**
     * The value is an absolute server tick. A wall hit at tick 1000 keeps the player stuck until
     * tick 1040.
     */
    private static final Map<UUID, Integer> PEGADO_HASTA = new HashMap<>(); // tick hasta el que queda quieto

    public static void registrar(FMLJavaModLoadingContext mod) {
        EFECTOS.register(mod.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        RegisterCommandsEvent.BUS.addListener(DonJet::registrarComando);
        LivingFallEvent.BUS.addListener(DonJet::alCaer);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonJet::alTickServidor);
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(DonJet::alSalir);
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(DonJet::alEntrar);
    }

    private static MinecraftServer servidorActual;

    /** Al cambiar de servidor todo el estado guardado deja de valer. */
    private static void invalidarEstado() {
        // Tick counts restart with each server, so stored charge times and stick deadlines from a
        // previous world would be meaningless.
        BATERIAS.clear(); IMPULSOS.clear(); PEGADO_HASTA.clear();
    }

    public static Holder<MobEffect> modo() { return EFECTO_MODO.getHolder().orElseThrow(); }

    private static void alSalir(PlayerEvent.PlayerLoggedOutEvent e) {
        // Stopping on logout also gives gravity back, because the stick map is lost while the
        // player is away.
        if (e.getEntity() instanceof ServerPlayer sp) parar(sp);
    }

    /** Al volver a entrar el pegado ya no existe (el estado vive en RAM): devolverle la gravedad. */
    private static void alEntrar(PlayerEvent.PlayerLoggedInEvent e) {
        // A player who logs out while stuck is dropped from PEGADO_HASTA without gravity being
        // restored, so gravity is restored here on the next login.
        if (e.getEntity() instanceof ServerPlayer sp && Dones.tiene(sp, NOMBRE) && sp.isNoGravity()) sp.setNoGravity(false);
    }

    /** Comando /quirkjet: lanza un impulso. */
    private static void registrarComando(RegisterCommandsEvent e) {
        e.getDispatcher().register(Commands.literal("quirkjet")
                .executes(ctx -> { impulsar(ctx.getSource().getPlayerOrException()); return 1; }));
    }

    // ===== Habilidades incorporadas =====

    @Override
    public void habilidad1(ServerPlayer jugador) {
        if (jugador.hasEffect(modo())) {
            jugador.removeEffect(modo());
            parar(jugador);
            OneForAll.avisar(jugador, OneForAll.mensaje("jet_modo_off"), ChatFormatting.GRAY);
        } else {
            // The mode effect is infinite. It lasts until habilidad1 or alPerderDon
            // removes it.
            jugador.addEffect(new MobEffectInstance(modo(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            OneForAll.avisar(jugador, OneForAll.mensaje("jet_modo_on"), ChatFormatting.AQUA);
        }
    }
    /** Muestra los impulsos disponibles y, si la barra no está llena, los segundos para el siguiente. */
    @Override
    public void habilidad2(ServerPlayer jugador) {
        Bateria b = bateria(jugador);
        if (b.impulsos >= MAX_IMPULSOS) {
            OneForAll.avisar(jugador, OneForAll.mensaje("jet_estado_lleno", b.impulsos, MAX_IMPULSOS), ChatFormatting.AQUA);
        } else {
            OneForAll.avisar(jugador, OneForAll.mensaje("jet_estado", b.impulsos, MAX_IMPULSOS, segundosParaRecargar(b)), ChatFormatting.AQUA);
        }
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(modo());
        parar(jugador);
        // Dropping the bar means a regained gift starts with a full bar.
        BATERIAS.remove(jugador.getUUID());
    }

    // ===== Impulso =====

    public static void impulsar(ServerPlayer jugador) {
        if (!Dones.tiene(jugador, NOMBRE) || !jugador.hasEffect(modo())) return;

        Bateria b = bateria(jugador);
        if (b.impulsos <= 0) {
            barra(jugador, OneForAll.mensaje("jet_sin_impulsos", segundosParaRecargar(b)), ChatFormatting.RED);
            return;
        }
        // The bar was read just above while full, so ultimaRecarga is now. The first spent charge
        // starts its 200-tick countdown at this moment.
        b.impulsos--;

        // Clearing any earlier stick first stops the new flight from being frozen by the wall
        // loop.
        soltar(jugador); // salir de cualquier pegado previo
        // Vuelo recto en la dirección de la mirada hasta chocar o alcanzar el largo.
        Vec3 velocidad = jugador.getLookAngle().scale(VELOCIDAD);
        int ticks = (int) Math.ceil(DISTANCIA_MAX / VELOCIDAD);
        IMPULSOS.put(jugador.getUUID(), new Impulso(velocidad, ticks));
        empujar(jugador, velocidad);
        barra(jugador, OneForAll.mensaje("jet_impulsos", b.impulsos, MAX_IMPULSOS), ChatFormatting.AQUA);
    }

    // ===== Física servidor (pasiva + impulso) =====

    /** Cancela la caída mientras el modo está activo. */
    private static boolean alCaer(LivingFallEvent event) {
        // The result is true, cancelling the fall, only for a player who holds this gift and has
        // the mode effect active.
        return event.getEntity() instanceof ServerPlayer jugador
                && Dones.tiene(jugador, NOMBRE) && jugador.hasEffect(modo());
    }

    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) return;
        // Invalidar cache al cambiar de servidor (salir del mundo y reentrar).
        if (servidor != servidorActual) { invalidarEstado(); servidorActual = servidor; }
        int ahora = ahora();

        // Impulsos en curso: el choque corta el vuelo y deja al jugador PEGADO en el muro.
        Iterator<Map.Entry<UUID, Impulso>> it = IMPULSOS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Impulso> en = it.next();
            ServerPlayer p = servidor.getPlayerList().getPlayer(en.getKey());
            // Flights end without a brake if the player is offline, dead, lost the gift or turned
            // the mode off.
            if (p == null || !p.isAlive() || !Dones.tiene(p, NOMBRE) || !p.hasEffect(modo())) { it.remove(); continue; }
            Impulso i = en.getValue();

            // Requiring one tick done ignores a collision that was already present at launch.
            // Otherwise, launching along a wall would stick the player at once.
            if (i.ticksHechos >= 1 && p.horizontalCollision) {
                it.remove();
                pegar(p, ahora); // se queda quieto pegado al muro
                continue;
            }

            // Golpea a las entidades que toca (a cada una, una sola vez por impulso).
            if (p.level() instanceof ServerLevel nivel) {
                for (LivingEntity o : nivel.getEntitiesOfClass(
                        LivingEntity.class, p.getBoundingBox().inflate(1.0),
                        e -> e != p && e.isAlive())) {
                    // Set.add returns false for an entity already hit during this impulse.
                    if (i.golpeados.add(o.getUUID())) o.hurtServer(nivel, p.damageSources().playerAttack(p), DANIO_CHOQUE);
                }
                nivel.sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY() + 0.5, p.getZ(), 2, 0.2, 0.2, 0.2, 0.0);
            }

            if (i.ticksRestantes <= 0) {
                it.remove();
                // After the 8 flight pushes, the brake leaves 0.15 of the speed, 2.5 * 0.15 =
                // 0.375 blocks per tick in the same direction.
                empujar(p, i.velocidad.scale(FRENADA)); // frena al terminar el recorrido
            } else {
                i.ticksRestantes--;
                i.ticksHechos++;
                empujar(p, i.velocidad);
            }
        }

        // Pegados al muro: quietos y sin gravedad hasta el tope; luego vuelven a caer.
        Iterator<Map.Entry<UUID, Integer>> itP = PEGADO_HASTA.entrySet().iterator();
        while (itP.hasNext()) {
            Map.Entry<UUID, Integer> en = itP.next();
            ServerPlayer p = servidor.getPlayerList().getPlayer(en.getKey());
            if (p == null) { itP.remove(); continue; }
            if (ahora < en.getValue() && p.isAlive() && p.hasEffect(modo())) {
                // Sending zero motion every tick holds the player still. No-gravity alone would
                // not cancel a client-side drift.
                empujar(p, Vec3.ZERO); // quieto pegado contra el muro
            } else {
                itP.remove();
                // This runs when the time is up, the player dies or the mode is removed.
                p.setNoGravity(false); // vuelve la gravedad
            }
        }
    }

    private static void pegar(ServerPlayer jugador, int ahora) {
        jugador.setNoGravity(true); // queda quieto en el aire, pegado al muro
        empujar(jugador, Vec3.ZERO);
        PEGADO_HASTA.put(jugador.getUUID(), ahora + TIEMPO_PEGADO);
    }

    private static void soltar(ServerPlayer jugador) {
        // Solo devuelve la gravedad si estaba pegado por este don.
        if (PEGADO_HASTA.remove(jugador.getUUID()) != null) jugador.setNoGravity(false);
    }

    private static void parar(ServerPlayer jugador) {
        IMPULSOS.remove(jugador.getUUID());
        soltar(jugador);
    }

    private static void empujar(ServerPlayer jugador, Vec3 velocidad) {
        // The server-side change alone does not move a player, because players move on their own
        // client. The motion packet makes the client apply it.
        jugador.setDeltaMovement(velocidad);
        // Resetting fall distance on every push means a flight never ends with stored fall damage.
        jugador.resetFallDistance();
        jugador.connection.send(new ClientboundSetEntityMotionPacket(jugador.getId(), velocidad));
    }

    // ===== Recurso: barra de impulsos con recarga automática =====
    private static final Map<UUID, Bateria> BATERIAS = new HashMap<>();

    /** Devuelve la barra de impulsos del jugador, recuperando los gastados según el tiempo. */
    private static Bateria bateria(ServerPlayer jugador) {
        int ahora = ahora();
        Bateria b = BATERIAS.computeIfAbsent(jugador.getUUID(), k -> new Bateria(ahora));
        // While the bar is full the timer stays at the present, so no charge time builds up in
        // advance.
        if (b.impulsos >= MAX_IMPULSOS) { b.ultimaRecarga = ahora; }
        else {
            // Leftover ticks carry over. With 450 ticks elapsed, 2 charges return, the timer moves
            // 400 ticks forward, and 50 ticks count toward the next charge.
            int recargados = (ahora - b.ultimaRecarga) / RECARGA;
            if (recargados > 0) {
                b.impulsos = Math.min(MAX_IMPULSOS, b.impulsos + recargados);
                b.ultimaRecarga += recargados * RECARGA;
                // Reaching the cap throws away the leftover, as with a full bar.
                if (b.impulsos >= MAX_IMPULSOS) { b.ultimaRecarga = ahora; }
            }
        }
        return b;
    }

    /** Segundos (redondeados arriba) para recuperar UN impulso de la barra. */
    private static int segundosParaRecargar(Bateria b) {
        int ticks = (b.ultimaRecarga + RECARGA) - ahora();
        // The result rounds up and is never below 1. For example, 130 ticks left gives (130 + 19)
        // / 20 = 7 s.
        return Math.max(1, (ticks + 19) / 20);
    }

    private static int ahora() {
        MinecraftServer s = ServerLifecycleHooks.getCurrentServer();
        // Without a running server the time reads as 0.
        return s == null ? 0 : s.getTickCount();
    }

    private static void barra(ServerPlayer jugador, Component texto, ChatFormatting color) {
        OneForAll.avisar(jugador, texto, color);
    }
}
