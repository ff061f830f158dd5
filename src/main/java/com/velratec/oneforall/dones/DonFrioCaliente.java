package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Mitad frío, mitad calor. Tres poderes:
 *
 *  1. Muro de hielo (10 s de espera): una pared de 9 bloques de ancho, un poco
 *     más alta en el centro y con picos irregulares, que crece capa a capa
 *     frente a ti y se derrite sola a los 10 s. Quien quede dentro se frena.
 *  2. Llamaradas (10 cargas, una cada 10 s): un abanico de tres llamaradas que
 *     vuelan hasta 50 bloques, dañan menos cuanto más lejos llegan y prenden
 *     fuego a lo que tocan. El agua las apaga. 40 ticks entre ataque y ataque.
 *  3. Paso helado (toggle): al pisar sobre agua quieta la congelas en un área
 *     de 3 de radio (hielo escarchado temporal).
 *
 * Todo el estado corre en el tick del servidor y se descarta al cerrarse el
 * mundo (no se escribe nada a disco).
 */
public final class DonFrioCaliente implements Don {

    public static final String NOMBRE = "half_cold_half_hot";
    public static final DonFrioCaliente INSTANCIA = new DonFrioCaliente();

    private DonFrioCaliente() {}

    // --- Muro de hielo -------------------------------------------------------

    public static final int ANCHO_MURO = 9;         // ancho en bloques
    public static final int DISTANCIA_MURO = 3;     // qué tan lejos se planta frente a ti
    public static final int TICKS_POR_CAPA = 2;     // sube una capa cada 0.1 s
    public static final int DURACION_MURO = 200;    // 10 s antes de derretirse
    public static final int ESPERA_MURO = 200;      // espera entre muros

    // --- Llamaradas ----------------------------------------------------------

    public static final int MAX_CARGAS = 10;
    public static final int RECARGA = 10 * 20;      // 10 s por carga
    public static final int ENTRE_LLAMARADAS = 40;  // 2 s entre ataque y ataque
    public static final double ALCANCE = 50.0;      // largo máximo del vuelo
    // Daño a quemarropa y al límite del alcance.
    public static final float DANIO_MAX = 12.0f, DANIO_MIN = 1.0f;
    public static final float SEGUNDOS_ARDIENDO = 8.0f;

    // --- Paso helado ---------------------------------------------------------

    public static final int RADIO_PASO = 3;

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);

    public static final RegistryObject<MobEffect> EFECTO_PASO =
            EFECTOS.register("paso_helado", EfectoPaso::new);

    /**
     * Throws if called before the effect is registered.
     */
    public static Holder<MobEffect> pasoHelado() { return EFECTO_PASO.getHolder().orElseThrow(); }

    /** Efecto cosmético que avisa que el paso helado está activo. */
    public static final class EfectoPaso extends MobEffect {
        public EfectoPaso() { super(MobEffectCategory.BENEFICIAL, 0x8FD3FF); }
    }

    // --- Estado ---------------------------------------------------------------

    /** Un muro en crecimiento o ya plantado. */
    private static final class Muro {
        final ServerLevel nivel;
        final UUID dueno;
        // [x, y base, z, altura máxima, altura del pico (-1 = ninguno), x pico, z pico]
        final List<int[]> columnas = new ArrayList<>();
        /**
         * Insertion order makes the first key the first block placed, which is where the melt
         * sound plays.
         */
        final Map<BlockPos, BlockState> originales = new LinkedHashMap<>();
        final int alturaMax;
        int capa = 0;
        int siguienteCapa;
        int fin = -1; // tick en que empieza a derretirse; -1 = aún creciendo

        Muro(ServerLevel nivel, UUID dueno, int alturaMax, int ahora) {
            this.nivel = nivel;
            this.dueno = dueno;
            this.alturaMax = alturaMax;
            this.siguienteCapa = ahora;
        }
    }

    /** Una llamarada en vuelo. */
    private static final class Llamarada {
        final ServerLevel nivel;
        final UUID dueno;
        final Vec3 direccion;
        Vec3 posicion;
        double recorrido = 0;

        Llamarada(ServerLevel nivel, UUID dueno, Vec3 posicion, Vec3 direccion) {
            this.nivel = nivel;
            this.dueno = dueno;
            this.posicion = posicion;
            this.direccion = direccion;
        }
    }

    private static final class Bateria {
        int cargas = MAX_CARGAS;
        int ultimaRecarga;
        /**
         * Starting at -40 means ahora < ultimoAtaque + 40 is false for any ahora >= 0, so the
         * first attack is never blocked.
         */
        int ultimoAtaque = -ENTRE_LLAMARADAS; // listo desde el inicio

        Bateria(int ahora) { this.ultimaRecarga = ahora; }
    }

    private static final List<Muro> MUROS = new ArrayList<>();
    private static final List<Llamarada> LLAMARADAS = new ArrayList<>();
    private static final Map<UUID, Bateria> BATERIAS = new HashMap<>();
    private static final Map<UUID, Integer> MURO_LISTO = new HashMap<>();
    /** Servidor en cuya sesión se sembró el estado; al cambiar se invalida. */
    private static MinecraftServer servidorActual;

    public static void registrar(FMLJavaModLoadingContext contexto) {
        EFECTOS.register(contexto.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonFrioCaliente::alTickServidor);
        // Al apagar el server todo muro sigue en pie (los originales están
        // guardados): se derrite entero para no dejar bloques huérfanos.
        ServerStoppingEvent.BUS.addListener(DonFrioCaliente::alPararServidor);
    }

    // --- Poderes --------------------------------------------------------------

    @Override
    public void habilidad1(ServerPlayer jugador) {
        if (!(jugador.level() instanceof ServerLevel nivel)) return;
        int ahora = ahora();
        int listo = MURO_LISTO.getOrDefault(jugador.getUUID(), 0);
        if (ahora < listo) {
            OneForAll.avisar(jugador, OneForAll.mensaje("fc_muro_espera", segundos(listo - ahora)),
                    ChatFormatting.AQUA);
            return;
        }
        // The wait starts before the wall is built, so it is used up even if no block can be
        // placed.
        MURO_LISTO.put(jugador.getUUID(), ahora + ESPERA_MURO);

        // Lateral al que mirás (horizontal plano) y la dirección hacia la cara del muro.
        double giro = Math.toRadians(jugador.getYRot());
        // With yaw 0 facing +Z, forward is (-sin, cos). The lateral (-cos, -sin) is perpendicular
        // to it.
        double fx = -Math.sin(giro), fz = Math.cos(giro); // facing
        double dx = -Math.cos(giro), dz = -Math.sin(giro); // lateral
        Vec3 centro = jugador.position().add(fx * DISTANCIA_MURO, 0, fz * DISTANCIA_MURO);
        // Every column starts at the player's feet height, not at the terrain under the wall.
        int suelo = jugador.blockPosition().getY();

        // Muro denso y altito (capas 4..8, irregular por columna); algunas
        // columnas llevan un pico de un bloque un paso más adelante.
        Muro muro = new Muro(nivel, jugador.getUUID(), 8, ahora);
        int mitad = ANCHO_MURO / 2;
        for (int i = -mitad; i <= mitad; i++) {
            int x = (int) Math.floor(centro.x + dx * i);
            int z = (int) Math.floor(centro.z + dz * i);
            // With mitad 4, the centre column gets 6..8 blocks and the edge columns 4..6.
            // alturaMax (8) must be at least the tallest column, or the top layers are never
            // planted.
            int alto = 4 + (mitad - Math.abs(i)) / 2 + nivel.getRandom().nextInt(3);
            // 40% of columns get a spike on a layer from 1 to alto-1, one block ahead of the
            // column, so never at ground level.
            int pincho = nivel.getRandom().nextInt(10) < 4
                    ? 1 + nivel.getRandom().nextInt(Math.max(1, alto - 1)) : -1;
            int px = (int) Math.floor(centro.x + dx * i + fx);
            int pz = (int) Math.floor(centro.z + dz * i + fz);
            muro.columnas.add(new int[] { x, suelo, z, alto, pincho, px, pz });
        }
        MUROS.add(muro);
        nivel.playSound(null, centro.x, suelo, centro.z, SoundEvents.GLASS_PLACE,
                SoundSource.PLAYERS, 1.5f, 0.6f);
    }

    @Override
    public void habilidad2(ServerPlayer jugador) {
        if (!(jugador.level() instanceof ServerLevel nivel)) return;
        int ahora = ahora();
        Bateria bateria = bateria(jugador);
        int entreAtaques = bateria.ultimoAtaque + ENTRE_LLAMARADAS;
        // The interval is checked before the charges, so a rejected attempt never spends a charge.
        if (ahora < entreAtaques) {
            OneForAll.avisar(jugador, OneForAll.mensaje("fc_llama_espera", segundos(entreAtaques - ahora)),
                    ChatFormatting.YELLOW);
            return;
        }
        if (bateria.cargas <= 0) {
            OneForAll.avisar(jugador, OneForAll.mensaje("fc_llama_sin",
                    Math.max(1, segundos(bateria.ultimaRecarga + RECARGA - ahora))), ChatFormatting.RED);
            return;
        }
        // The charge is spent here, before any flame flies. Flames quenched or out of range do not
        // refund it.
        bateria.cargas--;
        bateria.ultimoAtaque = ahora;
        Vec3 mirada = jugador.getLookAngle();
        // Abanico de tres llamaradas: al centro y levemente a los costados, para no
        // depender del apuntado exacto.
        for (float yaw : new float[] { -8f, 0f, 8f }) {
            LLAMARADAS.add(new Llamarada(nivel, jugador.getUUID(), jugador.getEyePosition(),
                    mirada.yRot((float) Math.toRadians(yaw))));
        }
        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.2f, 0.6f);
        OneForAll.avisar(jugador, OneForAll.mensaje("fc_llama_cargas", bateria.cargas, MAX_CARGAS),
                ChatFormatting.GOLD);
    }

    @Override
    public void habilidad3(ServerPlayer jugador) {
        if (jugador.hasEffect(pasoHelado())) {
            jugador.removeEffect(pasoHelado());
            OneForAll.avisar(jugador, OneForAll.mensaje("fc_paso_off"), ChatFormatting.GRAY);
        } else {
            // Unlimited duration. It has no ambient flag and no particles, but it
            // shows an icon.
            jugador.addEffect(new MobEffectInstance(pasoHelado(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            OneForAll.avisar(jugador, OneForAll.mensaje("fc_paso_on"), ChatFormatting.AQUA);
        }
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(pasoHelado());
        // Removing the battery means the next use starts with all charges.
        BATERIAS.remove(jugador.getUUID());
        MURO_LISTO.remove(jugador.getUUID());
    }

    // --- Tick del servidor ----------------------------------------------------

    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) return;
        // Un estático sobrevive al cierre del mundo: al cambiar de server se descarta.
        if (servidor != servidorActual) {
            MUROS.clear();
            LLAMARADAS.clear();
            BATERIAS.clear();
            MURO_LISTO.clear();
            servidorActual = servidor;
        }
        int ahora = ahora();

        // Muros: crecimiento por capas y derretimiento final.
        var itMuros = MUROS.iterator();
        while (itMuros.hasNext()) {
            Muro muro = itMuros.next();
            if (muro.fin < 0) {
                if (ahora >= muro.siguienteCapa) {
                    crecer(muro);
                    muro.siguienteCapa = ahora + TICKS_POR_CAPA;
                    if (muro.capa >= muro.alturaMax) {
                        // 8 layers at 2 ticks each: the top goes down 14 ticks after the first,
                        // and melting starts 200 ticks after that.
                        muro.fin = ahora + DURACION_MURO;
                    }
                }
            } else if (ahora >= muro.fin) {
                derretir(muro);
                itMuros.remove();
            }
        }

        // Llamaradas en vuelo.
        var itLlamas = LLAMARADAS.iterator();
        while (itLlamas.hasNext()) {
            if (avanzar(itLlamas.next(), servidor)) itLlamas.remove();
        }

        // Paso helado: quien lo lleve congela el agua quieta bajo sus pies.
        for (ServerPlayer jugador : servidor.getPlayerList().getPlayers()) {
            if (!jugador.hasEffect(pasoHelado())) continue;
            // Also drops the effect when the gift was lost without going through alPerderDon.
            if (!Dones.tiene(jugador, NOMBRE)) {
                jugador.removeEffect(pasoHelado());
                continue;
            }
            if (jugador.onGround() && jugador.level() instanceof ServerLevel nivel) {
                congelarAgua(nivel, jugador.blockPosition().below());
            }
        }
    }

    /** Planta una capa del muro (y los picos que tocan a esa altura). */
    private static void crecer(Muro muro) {
        int capa = muro.capa;
        for (int[] c : muro.columnas) {
            // c[4] is -1 when the column has no spike, and that never matches a layer.
            if (capa < c[3]) poner(muro, new BlockPos(c[0], c[1] + capa, c[2]));
            if (capa == c[4]) poner(muro, new BlockPos(c[5], c[1] + capa, c[6]));
        }
        muro.capa++;
        // All columns share the same base, so column 0 gives the height. capa is the layer just
        // planted.
        BlockPos medio = new BlockPos(muro.columnas.get(muro.columnas.size() / 2)[0],
                muro.columnas.get(0)[1] + capa, muro.columnas.get(muro.columnas.size() / 2)[2]);
        muro.nivel.sendParticles(ParticleTypes.SNOWFLAKE,
                medio.getX() + 0.5, medio.getY() + 0.5, medio.getZ() + 0.5,
                20, 2.5, 0.3, 2.5, 0.02);
    }

    /** Coloca un bloque del muro. Si adentro quedó alguien vivo, lo frena en vez de meter hielo. */
    private static void poner(Muro muro, BlockPos pos) {
        ServerLevel nivel = muro.nivel;
        List<LivingEntity> atrapados = nivel.getEntitiesOfClass(LivingEntity.class, new AABB(pos),
                e -> e.isAlive() && !e.getUUID().equals(muro.dueno));
        // An occupied cell is skipped for good, since that layer is not retried. The body is
        // slowed for 100 ticks and frozen for at least 200.
        if (!atrapados.isEmpty()) {
            for (LivingEntity viva : atrapados) {
                viva.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 100, 4));
                viva.setTicksFrozen(Math.max(viva.getTicksFrozen(), 200));
            }
            return;
        }
        BlockState antes = nivel.getBlockState(pos);
        // Only air or replaceable blocks are turned into ice.
        if (!antes.isAir() && !antes.canBeReplaced()) return; // no reemplaza bloques sólidos
        // putIfAbsent keeps the first state seen. When a spike and a column share a cell, the
        // stored original stays the block from before any ice.
        muro.originales.putIfAbsent(pos.immutable(), antes);
        nivel.setBlockAndUpdate(pos, Blocks.PACKED_ICE.defaultBlockState());
    }

    /** Revierte los bloques del muro que sigan siendo hielo. */
    private static void derretir(Muro muro) {
        for (var e : muro.originales.entrySet()) {
            // Cells that are no longer packed ice, because they were broken or replaced, are left
            // as they are.
            if (muro.nivel.getBlockState(e.getKey()).is(Blocks.PACKED_ICE)) {
                muro.nivel.setBlockAndUpdate(e.getKey(), e.getValue());
            }
        }
        if (!muro.originales.isEmpty()) {
            BlockPos p = muro.originales.keySet().iterator().next();
            muro.nivel.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.GLASS_BREAK,
                    SoundSource.PLAYERS, 1.0f, 0.8f);
        }
    }

    /** Al apagar el server los muros siguen plantados: se deshacen todos. */
    private static void alPararServidor(ServerStoppingEvent event) {
        // Walls are undone before the world closes. Flames and batteries are dropped at the next
        // server change.
        for (Muro muro : MUROS) derretir(muro);
        MUROS.clear();
    }

    /** Congela, con 3 de radio, el agua quieta con aire encima bajo los pies. */
    private static void congelarAgua(ServerLevel nivel, BlockPos debajo) {
        for (int x = -RADIO_PASO; x <= RADIO_PASO; x++) {
            for (int z = -RADIO_PASO; z <= RADIO_PASO; z++) {
                // Circle of radius 3: 29 cells.
                if (x * x + z * z > RADIO_PASO * RADIO_PASO) continue;
                BlockPos p = debajo.offset(x, 0, z);
                // Only a water source with air above it freezes.
                if (nivel.getBlockState(p).is(Blocks.WATER) && nivel.getFluidState(p).isSource()
                        && nivel.getBlockState(p.above()).isAir()) {
                    nivel.setBlockAndUpdate(p, Blocks.FROSTED_ICE.defaultBlockState());
                    // Frosted ice gets a tick in 60..119 so it melts on its own.
                    nivel.scheduleTick(p, Blocks.FROSTED_ICE, 60 + nivel.getRandom().nextInt(60));
                }
            }
        }
    }

    // --- Llamaradas en vuelo ----------------------------------------------------

    /** Avanza la llamarada hasta cinco pasos cortos; false = sigue viva. */
    private static boolean avanzar(Llamarada llama, MinecraftServer servidor) {
        ServerPlayer dueno = servidor.getPlayerList().getPlayer(llama.dueno);
        // Five steps of 0.5 make 2.5 blocks per tick, so a flame reaches ALCANCE after 20 ticks if
        // nothing stops it.
        double paso = 0.5;
        for (int i = 0; i < 5; i++) {
            Vec3 siguiente = llama.posicion.add(llama.direccion.scale(paso));
            // The clip below ignores fluids, so water has to be tested separately and first.
            if (llama.nivel.getFluidState(BlockPos.containing(siguiente)).is(FluidTags.WATER)) {
                llama.nivel.sendParticles(ParticleTypes.SMOKE, siguiente.x, siguiente.y, siguiente.z,
                        5, 0.1, 0.1, 0.1, 0.01);
                return true; // el agua mata la llamarada (la munición se consumió ya)
            }
            BlockHitResult choque = llama.nivel.clip(new ClipContext(llama.posicion, siguiente,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dueno));
            if (choque.getType() == HitResult.Type.BLOCK) {
                // Fire goes on the air side of the face that was hit. If that fails, it goes on
                // top of the hit block.
                BlockPos donde = choque.getBlockPos().relative(choque.getDirection());
                BlockPos encima = choque.getBlockPos().above();
                if (BaseFireBlock.canBePlacedAt(llama.nivel, donde, choque.getDirection())) {
                    llama.nivel.setBlockAndUpdate(donde, BaseFireBlock.getState(llama.nivel, donde));
                } else if (BaseFireBlock.canBePlacedAt(llama.nivel, encima, Direction.UP)) {
                    llama.nivel.setBlockAndUpdate(encima, BaseFireBlock.getState(llama.nivel, encima));
                }
                return true;
            }
            // A coarse search box around the step, inflated by 1. The exact test uses each body's
            // box grown by 0.4.
            AABB zona = new AABB(llama.posicion, siguiente)
                    .minmax(new AABB(siguiente, siguiente)).inflate(1.0);
            for (LivingEntity viva : llama.nivel.getEntitiesOfClass(LivingEntity.class, zona,
                    e -> e.isAlive() && !e.isSpectator() && !e.getUUID().equals(llama.dueno))) {
                AABB caja = viva.getBoundingBox().inflate(0.4);
                Optional<Vec3> golpe = caja.clip(llama.posicion, siguiente);
                // contains() catches a step that ends inside the box without crossing one of its
                // faces.
                if (golpe.isPresent() || caja.contains(siguiente)) {
                    // Linear falloff over distance flown: 0 gives 12, 25 gives 6.5, 50 gives 1.
                    float danio = (float) (DANIO_MAX - (DANIO_MAX - DANIO_MIN)
                            * (llama.recorrido / ALCANCE));
                    // If the owner is offline, damage is reported as fire instead of a player
                    // attack.
                    if (dueno != null) {
                        viva.hurtServer(llama.nivel, dueno.damageSources().playerAttack(dueno), danio);
                    } else {
                        viva.hurtServer(llama.nivel, llama.nivel.damageSources().onFire(), danio);
                    }
                    viva.igniteForSeconds(SEGUNDOS_ARDIENDO);
                    // A flame stops at the first body it hits. The three flames of a fan are
                    // independent, so one target can take more than one.
                    return true;
                }
            }
            llama.posicion = siguiente;
            llama.recorrido += paso;
            llama.nivel.sendParticles(ParticleTypes.FLAME, siguiente.x, siguiente.y, siguiente.z,
                    3, 0.12, 0.12, 0.12, 0.01);
            if (llama.recorrido >= ALCANCE) return true;
        }
        return false;
    }

    // --- Util -------------------------------------------------------------------

    private static Bateria bateria(ServerPlayer jugador) {
        int ahora = ahora();
        Bateria bateria = BATERIAS.computeIfAbsent(jugador.getUUID(), k -> new Bateria(ahora));
        // While full, the clock is pinned to now, so the first charge after spending one arrives a
        // whole RECARGA later.
        if (bateria.cargas >= MAX_CARGAS) {
            bateria.ultimaRecarga = ahora;
        } else {
            // Recharge is computed lazily, only when the battery is read. Example: 7 charges,
            // ultimaRecarga 1000, ahora 1450 gives 450 / 200 = 2 charges, so 9 charges and
            // ultimaRecarga 1400, which keeps the 50 leftover ticks toward the next one.
            int recargadas = (ahora - bateria.ultimaRecarga) / RECARGA;
            if (recargadas > 0) {
                bateria.cargas = Math.min(MAX_CARGAS, bateria.cargas + recargadas);
                bateria.ultimaRecarga += recargadas * RECARGA;
                // Once full, the clock restarts at now, so surplus time is not banked.
                if (bateria.cargas >= MAX_CARGAS) bateria.ultimaRecarga = ahora;
            }
        }
        return bateria;
    }

    /**
     * Rounds up: 1 tick gives 1 s, 20 gives 1 s, 21 gives 2 s.
     */
    private static int segundos(int ticks) { return (ticks + 19) / 20; }

    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // With no server, every time is 0.
        return servidor == null ? 0 : servidor.getTickCount();
    }
}
