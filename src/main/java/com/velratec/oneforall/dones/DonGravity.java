package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Don Gravity: la habilidad primaria hace levitar a las criaturas golpeadas en los últimos
 * {@link #TIEMPO_PARA_ACTIVAR} ticks; si no hay golpes recientes y ya hay criaturas flotando,
 * las suelta. La habilidad secundaria las suelta a todas.
 *
 * <p>Cada segundo se refresca la levitación y el portador recibe daño mágico de
 * {@link #COSTE_POR_OBJETIVO} por objetivo, hasta {@link #COSTE_MAXIMO}. Con
 * {@link #OBJETIVOS_PARA_NAUSEAS} o más objetivos, el portador sufre náuseas.
 */
public final class DonGravity implements Don {

    public static final String NOMBRE = "gravity";
    public static final DonGravity INSTANCIA = new DonGravity();
    /** Ticks que cuenta un golpe para poder activar la habilidad; también la duración de
     * cada refresco de levitación. */
    public static final int TIEMPO_PARA_ACTIVAR = 40;
    /** Daño por segundo al portador por cada objetivo flotando. */
    public static final float COSTE_POR_OBJETIVO = 1f;
    /** Tope del daño por segundo al portador. */
    public static final float COSTE_MAXIMO = 5f;
    /** Número de objetivos a partir del cual el portador sufre náuseas. */
    public static final int OBJETIVOS_PARA_NAUSEAS = 5;

    /**
     * Only one instance exists (INSTANCIA). All per-player state lives in the static maps keyed by
     * the bearer's UUID.
     */
    private DonGravity() {}

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);
    /**
     * El efecto "gravity" (neutral): solo marca al portador mientras sostiene objetivos.
     */
    public static final class EfectoGravity extends MobEffect {
        public EfectoGravity() {
            super(MobEffectCategory.NEUTRAL, 0xF4A6C8);
        }
    }
    public static final RegistryObject<MobEffect> EFECTO =
            EFECTOS.register("gravity", EfectoGravity::new);

    public static Holder<MobEffect> efecto() {
        return EFECTO.getHolder().orElseThrow();
    }

    /** Por portador: UUID de cada criatura golpeada y el tiempo de juego del último golpe. */
    private static final Map<UUID, Map<UUID, Long>> MARCAS = new HashMap<>();
    /** Por portador: UUIDs de las criaturas que mantiene flotando. */
    private static final Map<UUID, Set<UUID>> FLOTANDO = new HashMap<>();

    /** Servidor al que pertenecen los mapas; si cambia, se vacían. */
    private static MinecraftServer servidorActual;

    /** Registra el efecto, el Don y los listeners de golpes, de tick y de salida. */
    public static void registrar(FMLJavaModLoadingContext context) {
        EFECTOS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        AttackEntityEvent.BUS.addListener(DonGravity::alAtacar);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonGravity::alTickServidor);
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(DonGravity::alSalir);
    }

    /** El efecto no tiene límite y se guarda con el jugador: se quita al salir, porque su entrada
     * se descarta mientras está fuera. Si vuelve antes de eso, {@link #actualizar} lo pone de
     * nuevo. */
    private static void alSalir(PlayerEvent.PlayerLoggedOutEvent event) {
        event.getEntity().removeEffect(efecto());
    }

    private static void alAtacar(AttackEntityEvent event) {
        Player atacante = event.getEntity();
        // Hits are recorded only on the server side, where the maps and the ticks live.
        if (!(atacante.level() instanceof ServerLevel nivel)) {
            return;
        }
        if (!(event.getTarget() instanceof LivingEntity objetivo)) {
            return;
        }
        if (!Dones.tiene(atacante, NOMBRE)) {
            return;
        }
        // Only the latest hit time per target is kept, so hitting the same creature again just
        // moves its mark forward.
        MARCAS.computeIfAbsent(atacante.getUUID(), k -> new HashMap<>())
                .put(objetivo.getUUID(), nivel.getGameTime());
    }

    @Override
    public void habilidad1(ServerPlayer jugador) {
        long ahora = jugador.level().getGameTime();
        List<UUID> recientes = new ArrayList<>();
        // Taking the marks out of the map consumes them all, stale ones included. A hit is
        // therefore used by at most one activation, and old hits do not pile up.
        Map<UUID, Long> marcas = MARCAS.remove(jugador.getUUID());
        if (marcas != null) {
            for (var marca : marcas.entrySet()) {
                // The limit is inclusive: a hit at game time 100 still counts at time 140, but not
                // at 141.
                if (ahora - marca.getValue() <= TIEMPO_PARA_ACTIVAR) {
                    recientes.add(marca.getKey());
                }
            }
        }
        Set<UUID> flotando = FLOTANDO.computeIfAbsent(jugador.getUUID(), k -> new HashSet<>());
        // New recent targets join those already floating. Only a press with no recent hits
        // releases them.
        if (!recientes.isEmpty()) {
            flotando.addAll(recientes);
            // Levitation is refreshed and the count returned at once, so the message already
            // leaves out creatures that are gone.
            int cantidad = actualizar(jugador, flotando);
            String corazones =
                    String.format(Locale.ROOT, "%.1f", coste(cantidad) / 2f);
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("gravity_flotando", cantidad, corazones),
                    ChatFormatting.LIGHT_PURPLE);
        } else if (!flotando.isEmpty()) {
            soltar(jugador);
        } else {
            // Removes the empty set that computeIfAbsent just created.
            FLOTANDO.remove(jugador.getUUID());
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("gravity_sin_marcas"), ChatFormatting.YELLOW);
        }
    }

    @Override
    public void habilidad2(ServerPlayer jugador) {
        Set<UUID> flotando = FLOTANDO.get(jugador.getUUID());
        if (flotando != null && !flotando.isEmpty()) {
            soltar(jugador);
        }
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        MARCAS.remove(jugador.getUUID());
        soltar(jugador);
    }

    /** Suelta a todas las criaturas que el jugador mantiene flotando y le quita el efecto. */
    private static void soltar(ServerPlayer jugador) {
        Set<UUID> flotando = FLOTANDO.remove(jugador.getUUID());
        // The effect is removed even when nothing was floating.
        jugador.removeEffect(efecto());
        if (flotando != null && !flotando.isEmpty()) {
            quitarLevitacion(jugador, flotando);
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("gravity_soltado"), ChatFormatting.LIGHT_PURPLE);
        }
    }

    /** Quita la levitación a los objetivos que se encuentren en el nivel del jugador. */
    private static void quitarLevitacion(ServerPlayer jugador, Set<UUID> objetivos) {
        if (!(jugador.level() instanceof ServerLevel nivel)) {
            return;
        }
        for (UUID id : objetivos) {
            // Creatures in another dimension or in unloaded chunks are not found and keep their
            // levitation until it runs out.
            Entity entidad = nivel.getEntity(id);
            if (entidad instanceof LivingEntity viva) {
                viva.removeEffect(MobEffects.LEVITATION);
            }
        }
    }

    /** Refresca la levitación de los objetivos vivos, descarta los que ya no están y
     * devuelve cuántos quedan. */
    private static int actualizar(ServerPlayer jugador, Set<UUID> objetivos) {
        if (!(jugador.level() instanceof ServerLevel nivel)) {
            return 0;
        }
        int cantidad = 0;
        Iterator<UUID> it = objetivos.iterator();
        while (it.hasNext()) {
            Entity entidad = nivel.getEntity(it.next());
            // Missing or dead targets are dropped through the iterator, so the set shrinks as
            // creatures die or leave.
            if (!(entidad instanceof LivingEntity viva) || !viva.isAlive()) {
                it.remove();
                continue;
            }
            viva.addEffect(
                    new MobEffectInstance(MobEffects.LEVITATION, TIEMPO_PARA_ACTIVAR, 0));
            cantidad++;
        }
        if (cantidad > 0) {
            if (!jugador.hasEffect(efecto())) {
                jugador.addEffect(
                        new MobEffectInstance(efecto(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            }
            if (cantidad >= OBJETIVOS_PARA_NAUSEAS) {
                // 100 ticks of nausea renewed every second keeps it on for as long as five or more
                // targets are held.
                jugador.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 100, 0, false, false, true));
            }
        }
        return cantidad;
    }

    private static float coste(int cantidad) {
        return Math.min(COSTE_POR_OBJETIVO * cantidad, COSTE_MAXIMO);
    }

    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) {
            return;
        }
        // Marks and floating sets belong to the world they were made in, so they are cleared when
        // the server changes.
        if (servidor != servidorActual) {
            MARCAS.clear();
            FLOTANDO.clear();
            servidorActual = servidor;
        }
        // Everything below runs once every 20 ticks, which makes the costs per second.
        if (servidor.getTickCount() % 20 != 0) {
            return;
        }
        Iterator<Map.Entry<UUID, Set<UUID>>> it = FLOTANDO.entrySet().iterator();
        while (it.hasNext()) {
            var entrada = it.next();
            ServerPlayer jugador = servidor.getPlayerList().getPlayer(entrada.getKey());
            // If the bearer is offline, the entry is dropped without touching the targets; their
            // levitation runs out within 40 ticks.
            if (jugador == null) {
                it.remove();
                continue;
            }
            if (!jugador.isAlive() || !Dones.tiene(jugador, NOMBRE)) {
                quitarLevitacion(jugador, entrada.getValue());
                jugador.removeEffect(efecto());
                it.remove();
                continue;
            }
            int cantidad = actualizar(jugador, entrada.getValue());
            // When no targets remain, the bearer stops paying and loses the effect.
            if (cantidad == 0) {
                jugador.removeEffect(efecto());
                it.remove();
                continue;
            }
            if (jugador.level() instanceof ServerLevel nivel) {
                // Magic damage of 1 per target, capped at 5, so the bearer pays at most 2.5 hearts
                // per second.
                jugador.hurtServer(nivel, jugador.damageSources().magic(), coste(cantidad));
            }
        }
    }
}
