package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * "Electrification".
 *
 * TECLA 1 - Carga: 10 s quieto (moverte lo cancela). Después caen rayos en un
 * disco de radio 10 a tu alrededor durante 5 s. Al acabar, 20 s mareado y en
 * cortocircuito, y hay que esperar 90 s para repetir.
 *
 * TECLA 2 - Muestra cuántos rayos te quedan del ataque eléctrico.
 *
 * ATAQUE (golpear a una criatura): lanza un rayo sobre ella y gastas uno de
 * los 10 de tu batería. Se recargan uno cada 15 s.
 *
 * Si pegas sin rayos te quedas 10 s mareado y en cortocircuito.
 *
 * Quien tiene el don no recibe daño de los rayos.
 */
public final class DonElectricidad implements Don {
    /** ID del don, el que se guarda como don actual del jugador. */
    public static final String NOMBRE = "electrification";
    public static final DonElectricidad INSTANCIA = new DonElectricidad();

    private DonElectricidad() {
    }

    // -------------------------------------------------------------------
    //  El efecto "Cortocircuito": invierte el movimiento y no deja lanzar rayos.
    // -------------------------------------------------------------------
    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);

    public static final RegistryObject<MobEffect> EFECTO =
            EFECTOS.register("cortocircuito", EfectoCortocircuito::new);

    /** Vale para poner el efecto a un jugador y para deshacerlo. */
    public static Holder<MobEffect> efecto() {
        // Throws if called before the effect registry has been filled.
        return EFECTO.getHolder().orElseThrow();
    }

    /** Efecto nocivo. */
    public static final class EfectoCortocircuito extends MobEffect {
        public EfectoCortocircuito() {
            super(MobEffectCategory.HARMFUL, 0xFFE14D);
        }
    }

    // -------------------------------------------------------------------
    //  Ajustes del don (números mágicos con nombre: más fácil tocarlos)
    // -------------------------------------------------------------------
    public static final int MAX_RAYOS = 10;             // capacidad de la batería
    /**
     * 300 ticks per bolt.
     */
    public static final int RECARGA = 15 * 20;          // 15 s por cada rayo recuperado
    public static final int NAUSEAS_SOBRECARGA = 10 * 20; // 10 s aturdido si pegas sin batería
    public static final int TIEMPO_QUIETO = 200;         // 10 s parado para cargar
    public static final double MOVIMIENTO_PERMITIDO = 0.3; // distancia máxima que puedes moverte al cargar

    public static final int RADIO = 10;                  // radio del disco de la descarga
    public static final int RAYOS_POR_BLOQUE = 2;        // rayos por cada bloque del disco
    public static final int RADIO_SEGURO = 2;            // no cae el aro más cercano a ti
    public static final int DURACION_DESCARGA = 5 * 20;  // durante 5 segundos
    public static final int NAUSEAS_DESPUES = 20 * 20;   // 20 s mareado al acabar
    public static final int ESPERA_DESCARGA = 1800;      // reintento a los 90 s

    // -------------------------------------------------------------------
    //  Estado que guardamos en memoria del servidor
    // -------------------------------------------------------------------
    // Tu batería de rayos. Se gasta 1 por atacar a una criatura y se
    // recarga sola a razón de 1 cada 15 s. Aquí guardamos cuántos quedan y
    // desde cuándo se está recargando.
    private static final class Bateria {
        /**
         * A new battery starts full.
         */
        int rayos = MAX_RAYOS;
        int ultimaRecarga;
        Bateria(int ahora) { this.ultimaRecarga = ahora; }
    }

    // Cargas en marcha: posición donde empezaste a cargar y tics que faltan.
    private static final class Carga {
        final Vec3 posicion;
        int ticksRestantes = TIEMPO_QUIETO;
        Carga(Vec3 posicion) { this.posicion = posicion; }
    }

    // Descargas en marcha: mundo + lista pre-desordenada de "donde cae cada rayo".
    private static final class Descarga {
        final ServerLevel nivel;
        final List<int[]> sitios;   // pares {x, z} donde cae cada rayo
        int siguiente = 0;
        Descarga(ServerLevel nivel, List<int[]> sitios) {
            this.nivel = nivel;
            this.sitios = sitios;
        }
    }

    /**
     * Kept in memory only, per player UUID. Nothing here outlives the current server.
     */
    private static final Map<UUID, Bateria> BATERIAS = new HashMap<>();
    private static final Map<UUID, Carga> CARGANDO = new HashMap<>();
    private static final Map<UUID, Descarga> DESCARGAS = new HashMap<>();
    // uuid -> tick del servidor a partir del cual puede volver a descargar
    private static final Map<UUID, Integer> DESCARGA_LISTA = new HashMap<>();
    /**
     * Compared by identity to notice that a different server is running.
     */
    private static MinecraftServer servidorActual;

    // ===================================================================
    //  RESPUESTAS A EVENTOS
    // ===================================================================

    public static void registrar(FMLJavaModLoadingContext context) {
        // The effect registry goes on the mod bus. The listeners below go on the game event buses.
        EFECTOS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);

        AttackEntityEvent.BUS.addListener(DonElectricidad::alAtacar);
        EntityStruckByLightningEvent.BUS.addListener(DonElectricidad::alRecibirRayo);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonElectricidad::alTickServidor);
    }

    // --- ATAQUE: pegar a una criatura lanza un rayo y gasta uno de la batería. ---
    private static void alAtacar(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer jugador)) return;
        if (!(jugador.level() instanceof ServerLevel nivel)) return;
        if (!(event.getTarget() instanceof LivingEntity objetivo)) return;
        if (!Dones.tiene(jugador, NOMBRE)) return;

        // En cortocircuito no lanzas rayos
        if (jugador.hasEffect(efecto())) {
            barra(jugador, OneForAll.mensaje("electricidad_cortocircuito_sin_rayos"), ChatFormatting.RED);
            return;
        }

        // bateria() adds any pending recharge first, so the count read here is current.
        Bateria bateria = bateria(jugador);
        if (bateria.rayos <= 0) {
            // Hitting with an empty battery stuns for 10 s and spends nothing.
            aturdir(jugador, NAUSEAS_SOBRECARGA);
            barra(jugador,
                    OneForAll.mensaje("electricidad_sobrecarga", segundosParaRecargar(bateria)),
                    ChatFormatting.RED);
            return;
        }

        bateria.rayos--;
        // El rayo cae sobre la criatura golpeada.
        lanzarRayo(nivel, objetivo.getX(), objetivo.getY(), objetivo.getZ(), jugador);
        barra(jugador, OneForAll.mensaje("electricidad_rayos", bateria.rayos, MAX_RAYOS), ChatFormatting.YELLOW);
    }

    // --- TECLA 1: empezar a cargar (o soltarte si ya estabas cargando). ---
    @Override
    public void habilidad1(ServerPlayer jugador) {
        UUID id = jugador.getUUID();
        // During a discharge, key 1 only warns and cannot cancel it.
        if (DESCARGAS.containsKey(id)) {
            OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_ya_activa"), ChatFormatting.YELLOW);
            return;
        }
        // A second press while charging cancels rather than restarts. remove returns the old Carga
        // only if there was one.
        if (CARGANDO.remove(id) != null) {
            OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_cancelada_tecla"), ChatFormatting.GRAY);
            return;
        }

        // ¿Sigue en espera desde la última descarga?
        int faltan = esperaDescarga(jugador);
        if (faltan > 0) {
            OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_descarga_espera",
                    OneForAll.formatear(faltan)), ChatFormatting.RED);
            return;
        }

        CARGANDO.put(id, new Carga(jugador.position()));
        OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_carga_empieza"), ChatFormatting.YELLOW);
    }

    // --- TECLA 2: cuántos rayos te quedan y cuándo será el siguiente. ---
    @Override
    public void habilidad2(ServerPlayer jugador) {
        Bateria bateria = bateria(jugador);
        if (bateria.rayos >= MAX_RAYOS) {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("electricidad_estado_lleno", bateria.rayos, MAX_RAYOS),
                    ChatFormatting.YELLOW);
        } else {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("electricidad_estado", bateria.rayos, MAX_RAYOS, segundosParaRecargar(bateria)),
                    ChatFormatting.YELLOW);
        }

        // Si también estás esperando para descargar, te lo recordamos
        int faltan = esperaDescarga(jugador);
        if (faltan > 0) {
            OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_descarga_espera",
                    OneForAll.formatear(faltan)), ChatFormatting.YELLOW);
        }
    }

    // --- Perderlo: lo cancelamos todo y limpiamos registros ---
    @Override
    public void alPerderDon(ServerPlayer jugador) {
        // Clearing everything means a player who gets the don again starts with a full battery and
        // no wait.
        CARGANDO.remove(jugador.getUUID());
        DESCARGAS.remove(jugador.getUUID());
        BATERIAS.remove(jugador.getUUID());
        DESCARGA_LISTA.remove(jugador.getUUID());
        jugador.removeEffect(efecto());   // deshace un cortocircuito empezado
    }

    // --- Quien tiene el don no recibe el impacto de ningún rayo ---
    private static boolean alRecibirRayo(EntityStruckByLightningEvent event) {
        // Returning true cancels the strike for any player with the don, so lightning from any
        // source leaves them untouched.
        return event.getEntity() instanceof Player jugador && Dones.tiene(jugador, NOMBRE);
    }

    // ===================================================================
    //  GESTIÓN CADA TICK
    // ===================================================================
    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) return;

        // Servidor nuevo -> olvidamos todo el estado (sus tics empiezan en 0)
        if (servidor != servidorActual) {
            // This must run before tickCargas and tickDescargas, so no entry stamped by the
            // previous server is ever processed.
            BATERIAS.clear();
            CARGANDO.clear();
            DESCARGAS.clear();
            DESCARGA_LISTA.clear();
            servidorActual = servidor;
        }

        // Charges tick before discharges, so a charge that finishes this tick drops its first
        // bolts in this same tick.
        tickCargas(servidor);
        tickDescargas(servidor);
    }

    /** Avanza la cuenta atrás de cada jugador que está cargando. */
    private static void tickCargas(MinecraftServer servidor) {
        Iterator<Map.Entry<UUID, Carga>> it = CARGANDO.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Carga> entrada = it.next();
            ServerPlayer jugador = servidor.getPlayerList().getPlayer(entrada.getKey());
            // A player who is offline, dead or no longer has the don is dropped silently, with no
            // wait period.
            if (jugador == null || !jugador.isAlive() || !Dones.tiene(jugador, NOMBRE)) {
                it.remove();
                continue;
            }
            Carga carga = entrada.getValue();

            // Si te moviste, se acabó la carga
            if (jugador.position().distanceToSqr(carga.posicion) > MOVIMIENTO_PERMITIDO * MOVIMIENTO_PERMITIDO) {
                it.remove();
                OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_cancelada"), ChatFormatting.RED);
                continue;
            }

            // The count drops before the check. Progress shows 9 down to 1 at 180, 160 … 20 ticks
            // left, and the discharge starts on the 200th tick.
            carga.ticksRestantes--;
            if (carga.ticksRestantes > 0) {
                if (carga.ticksRestantes % 20 == 0) {
                    barra(jugador, OneForAll.mensaje("electricidad_cargando", carga.ticksRestantes / 20), ChatFormatting.YELLOW);
                }
                // un chispazo suelto alrededor, para saber que estás cargando
                if (carga.ticksRestantes % 5 == 0 && jugador.level() instanceof ServerLevel nivel) {
                    nivel.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                            jugador.getX(), jugador.getY() + 1.0, jugador.getZ(),
                            8, 0.5, 0.8, 0.5, 0.1);
                }
                continue;
            }

            // ¡Tiempo cumplido! hora de la DESCARGA
            it.remove();
            empezarDescarga(jugador);
        }
    }

    /** Arranca la descarga: hace la lista de dónde caerán los rayos. */
    private static void empezarDescarga(ServerPlayer jugador) {
        // Outside a ServerLevel nothing starts and no wait is recorded.
        if (!(jugador.level() instanceof ServerLevel nivel)) return;

        BlockPos centro = jugador.blockPosition();
        List<int[]> sitios = new ArrayList<>();
        for (int dx = -RADIO; dx <= RADIO; dx++) {
            for (int dz = -RADIO; dz <= RADIO; dz++) {
                int distancia2 = dx * dx + dz * dz;
                if (distancia2 > RADIO * RADIO) continue;   // solo el disco
                // Together with the line above, this keeps only blocks where 4 < dx² + dz² <= 100,
                // so the player's block and the ring around it get no bolts.
                if (distancia2 <= RADIO_SEGURO * RADIO_SEGURO) continue; // no cae el aro más cercano a ti
                for (int i = 0; i < RAYOS_POR_BLOQUE; i++) {
                    // Each block is added RAYOS_POR_BLOQUE times. The copies differ only by the
                    // random offset added when they fall.
                    sitios.add(new int[] { centro.getX() + dx, centro.getZ() + dz });
                }
            }
        }
        // mezclado una sola vez: caen en orden aleatorio
        Collections.shuffle(sitios);

        // The level is fixed here, so bolts keep falling in it even if the player changes
        // dimension.
        DESCARGAS.put(jugador.getUUID(), new Descarga(nivel, sitios));
        OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_descarga"), ChatFormatting.GOLD);
    }

    /**
     * Cada tick cae la parte proporcional de la lista, de modo que en
     * DURACION_DESCARGA ticks han caído todos los rayos.
     */
    private static void tickDescargas(MinecraftServer servidor) {
        Iterator<Map.Entry<UUID, Descarga>> it = DESCARGAS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Descarga> entrada = it.next();
            ServerPlayer jugador = servidor.getPlayerList().getPlayer(entrada.getKey());
            if (jugador == null || !jugador.isAlive() || !Dones.tiene(jugador, NOMBRE)) {
                it.remove();
                continue;
            }
            Descarga descarga = entrada.getValue();
            // Rounds up. The disc has 304 blocks outside the safe ring, giving 608 bolts, so 7
            // fall per tick and the list runs out after 87 ticks, before DURACION_DESCARGA ends.
            int porTick = (descarga.sitios.size() + DURACION_DESCARGA - 1) / DURACION_DESCARGA;

            for (int i = 0; i < porTick && descarga.siguiente < descarga.sitios.size(); i++) {
                int[] sitio = descarga.sitios.get(descarga.siguiente++);
                // Only x and z are used. The height map gives the top surface of that column, so
                // bolts land on roofs rather than at the player's height.
                BlockPos suelo = descarga.nivel.getHeightmapPos(
                        Heightmap.Types.MOTION_BLOCKING, new BlockPos(sitio[0], 0, sitio[1]));
                // Desplazamiento aleatorio dentro del bloque para que no choquen
                // todos contra el mismo punto.
                double x = sitio[0] + descarga.nivel.getRandom().nextDouble();
                double z = sitio[1] + descarga.nivel.getRandom().nextDouble();
                lanzarRayo(descarga.nivel, x, suelo.getY(), z, jugador);
            }

            // When the list is used up, the 20 s stun starts and the 1800-tick wait is counted
            // from this tick.
            if (descarga.siguiente >= descarga.sitios.size()) {
                it.remove();
                aturdir(jugador, NAUSEAS_DESPUES);   // 20 s mareado
                DESCARGA_LISTA.put(jugador.getUUID(), ahora() + ESPERA_DESCARGA);
                OneForAll.avisar(jugador, OneForAll.mensaje("electricidad_fin"), ChatFormatting.GRAY);
            }
        }
    }

    // ===================================================================
    //  Utilidades
    // ===================================================================

    /**
     * Lanza un rayo solo visual y aplica su impacto a las criaturas vivas
     * cercanas, salvo a los jugadores que tienen el don.
     */
    private static void lanzarRayo(ServerLevel nivel, double x, double y, double z, ServerPlayer causante) {
        LightningBolt rayo = new LightningBolt(EntityTypes.LIGHTNING_BOLT, nivel);
        rayo.snapTo(x, y, z, 0.0F, 0.0F);
        rayo.setCause(causante);
        // Visual only, so the bolt itself hurts nothing and starts no fire. Damage comes only from
        // the thunderHit loop below.
        rayo.setVisualOnly(true);   // el impacto lo aplicamos nosotros
        nivel.addFreshEntity(rayo);

        // Alcanza a toda criatura cerca del rayo, menos a quien tiene el don. Objetos sueltos,
        // orbes, soportes de armadura y otros rayos no son criaturas.
        AABB zona = new AABB(x - 3, y - 3, z - 3, x + 3, y + 9, z + 3);
        for (Entity entidad : nivel.getEntities(rayo, zona, e -> e instanceof LivingEntity
                && e.isAlive() && e.getType() != EntityTypes.ARMOR_STAND)) {
            // Skips every player with the don, including causante, so these bolts never hit them.
            if (entidad instanceof Player jugador && Dones.tiene(jugador, NOMBRE)) continue;
            entidad.thunderHit(nivel, rayo);
        }
    }

    /** Devuelve la batería del jugador recargada hasta el momento actual. */
    private static Bateria bateria(ServerPlayer jugador) {
        int ahora = ahora();
        Bateria bateria = BATERIAS.computeIfAbsent(jugador.getUUID(), k -> new Bateria(ahora));
        if (bateria.rayos >= MAX_RAYOS) {
            // While the battery is full its clock keeps moving forward, so time spent full never
            // saves up bolts for later.
            bateria.ultimaRecarga = ahora;   // llena no cuenta el tiempo
        } else {
            // Leftover ticks carry over. With 7 bolts, ultimaRecarga 1000 and now 1700, 700 / 300
            // gives 2 bolts. ultimaRecarga moves to 1600, so the 100 extra ticks count toward the
            // next bolt.
            int recargados = (ahora - bateria.ultimaRecarga) / RECARGA;
            if (recargados > 0) {
                bateria.rayos = Math.min(MAX_RAYOS, bateria.rayos + recargados);
                bateria.ultimaRecarga += recargados * RECARGA;
                if (bateria.rayos >= MAX_RAYOS) bateria.ultimaRecarga = ahora;
            }
        }
        return bateria;
    }

    /** Segundos redondeados hacia arriba que faltan para el siguiente rayo. */
    private static int segundosParaRecargar(Bateria bateria) {
        int ticks = (bateria.ultimaRecarga + RECARGA) - ahora();
        // Rounds up and never shows less than 1. With 281 ticks left it shows 15 s. With 0 or
        // fewer ticks (a bolt is due but not yet added) it still shows 1.
        return Math.max(1, (ticks + 19) / 20);
    }

    /** Náuseas + cortocircuito durante la duración dada. */
    private static void aturdir(ServerPlayer jugador, int duracion) {
        jugador.addEffect(new MobEffectInstance(MobEffects.NAUSEA, duracion, 0));
        // The short circuit shows no particles but keeps its icon. Nausea shows normally.
        jugador.addEffect(new MobEffectInstance(efecto(), duracion, 0, false, false, true));
    }

    /** Tics que faltan para poder volver a descargarte (0 si ya puedes). */
    private static int esperaDescarga(ServerPlayer jugador) {
        Integer lista = DESCARGA_LISTA.get(jugador.getUUID());
        // Never negative. 0 means the player can discharge again.
        return lista == null ? 0 : Math.max(0, lista - ahora());
    }

    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // With no running server the tick reads as 0.
        return servidor == null ? 0 : servidor.getTickCount();
    }

    // Delega en el sistema común de avisos (unifica mensajes del mismo tick).
    private static void barra(ServerPlayer jugador, Component texto, ChatFormatting color) {
        OneForAll.avisar(jugador, texto, color);
    }

}
