package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Don PERMEACIÓN.
 *
 *   · Activar modo: mientras dure la reserva de aire no le afectan los ataques
 *     y no puede atacar. Sin aire se ahoga poco a poco.
 *   · Con el modo activo y un muro delante: modo ESPECTADOR, avanza recto a
 *     través del muro y sale al otro lado.
 *   · Habilidad 2: se hunde bajo el suelo, avanza hacia donde mira y sale
 *     dañando a lo que haya alrededor.
 */
public final class DonPermeacion implements Don {

    public static final String NOMBRE = "permeation";
    public static final DonPermeacion INSTANCIA = new DonPermeacion();

    // ── Ajustes ─────────────────────────────────────────────────────────────
    /** Reserva de aire del modo, en ticks. */
    public static final int AIRE_MAX        = 600;
    /** Daño por ahogo cada segundo sin aire. */
    public static final float DANIO_AHOGO   = 1.0f;
    /** Aire mínimo para poder activar el modo. */
    public static final int AIRE_MINIMO     = 40;

    /** Lo que avanza por tick al atravesar un muro. */
    public static final double VELOCIDAD_ATRAVESAR = 0.35d;
    /** Recorrido máximo atravesando; si se supera, vuelve al inicio. */
    public static final double MAX_ATRAVESAR = 32.0d;

    // ── Buceo bajo tierra ───────────────────────────────────────────────────
    /** Hasta dónde se hunde bajo el punto de partida. */
    public static final double PROFUNDIDAD   = 5.0d;
    /** Velocidad al hundirse. */
    public static final double VELOCIDAD_HUNDIR = 0.35d;
    /** Velocidad al avanzar bajo tierra. */
    public static final double VELOCIDAD_BUCEO  = 0.6d;
    /** Ticks máximos bajo tierra antes de sacarlo (seguridad). */
    public static final int   MAX_BAJO_TIERRA = 20 * 10;
    /** Daño a todo lo vivo que pille al salir. */
    public static final float DANIO_SALIDA = 8.0f;

    /** Espera, en ticks, para poder bucear otra vez. */
    public static final int ESPERA_SALTO = 20 * 20;

    private static final String TAG_ATRAVESANDO = "perm_atravesando";
    private static final String TAG_MODO_ANTERIOR = "perm_modo_anterior";
    private static final String TAG_X = "perm_x";
    private static final String TAG_Y = "perm_y";
    private static final String TAG_Z = "perm_z";

    // ── Efecto del modo ─────────────────────────────────────────────────────
    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);

    /** Efecto que marca el modo activo. */
    public static final RegistryObject<MobEffect> EFECTO_MODO =
            EFECTOS.register("modo_permeacion", EfectoModo::new);

    public static Holder<MobEffect> modo() {
        // Throws if the effect isn't registered yet, so it is only usable after registration.
        return EFECTO_MODO.getHolder().orElseThrow();
    }

    /** Efecto sin comportamiento propio. */
    public static final class EfectoModo extends MobEffect {
        public EfectoModo() { super(MobEffectCategory.BENEFICIAL, 0xFBC02D); }
    }

    // ── Estado ──────────────────────────────────────────────────────────────
    private static final class Travesia {
        final Vec3 inicio;
        final Vec3 direccion;
        final GameType modoAnterior;
        double recorrido = 0;
        boolean dentro = false;

        Travesia(Vec3 inicio, Vec3 direccion, GameType modoAnterior) {
            this.inicio = inicio;
            this.direccion = direccion;
            this.modoAnterior = modoAnterior;
        }
    }

    private static final class Buceo {
        final Vec3 inicio;
        final GameType modoAnterior;
        final double fondo;
        final int empezo;
        Vec3 posicion;
        boolean bajando = true;
        boolean dentro = false;

        Buceo(Vec3 inicio, GameType modoAnterior, int empezo) {
            this.inicio = inicio;
            this.modoAnterior = modoAnterior;
            this.fondo = inicio.y - PROFUNDIDAD;
            this.empezo = empezo;
            this.posicion = inicio;
        }
    }

    private static final Map<UUID, Travesia> TRAVESIAS = new HashMap<>();
    private static final Map<UUID, Buceo> BUCEOS = new HashMap<>();
    private static final Map<UUID, Integer> AIRE = new HashMap<>();
    private static final Map<UUID, Integer> SALTO_LISTO = new HashMap<>();

    private static MinecraftServer servidorActual;

    public static void registrar(FMLJavaModLoadingContext context) {
        EFECTOS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);

        LivingAttackEvent.BUS.addListener(DonPermeacion::alSerAtacado);
        AttackEntityEvent.BUS.addListener(DonPermeacion::alAtacar);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonPermeacion::alTickServidor);
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(DonPermeacion::alSalir);
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(DonPermeacion::alEntrar);
        RegisterCommandsEvent.BUS.addListener(DonPermeacion::registrarComando);
    }

    /** El cliente lo envía al chocar con un muro; el servidor lo revalida todo. */
    private static void registrarComando(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("quirkphase")
                        .executes(ctx -> {
                            ServerPlayer jugador = ctx.getSource().getPlayerOrException();
                            // Everything is checked again on the server. The command answers 1
                            // even when nothing starts.
                            if (Dones.tiene(jugador, NOMBRE)
                                    && jugador.hasEffect(modo())
                                    && !TRAVESIAS.containsKey(jugador.getUUID())
                                    && !BUCEOS.containsKey(jugador.getUUID())
                                    && hayParedDelante(jugador)) {
                                empezarTravesia(jugador);
                            }
                            return 1;
                        }));
    }

    @Override
    public void habilidad1(ServerPlayer jugador) {
        if (jugador.hasEffect(modo())) {
            /* atravesando un muro no se puede apagar */
            if (TRAVESIAS.containsKey(jugador.getUUID())) return;
            quitarModo(jugador);
            OneForAll.avisar(jugador, OneForAll.mensaje("perm_modo_off"), ChatFormatting.GRAY);
            return;
        }

        // Scales the vanilla air bar to the mode's reserve. With a maximum of 300, a full bar
        // gives 600 ticks and 150 gives 300. Math.max(1, …) avoids dividing by zero if the maximum
        // is 0.
        int aire = jugador.getAirSupply() * AIRE_MAX / Math.max(1, jugador.getMaxAirSupply());
        if (aire < AIRE_MINIMO) {
            OneForAll.avisar(jugador, OneForAll.mensaje("perm_sin_aire_aun"), ChatFormatting.RED);
            return;
        }

        AIRE.put(jugador.getUUID(), aire);
        // Infinite duration, no particles, icon shown. Its presence is what marks the mode as
        // active everywhere else.
        jugador.addEffect(new MobEffectInstance(modo(), MobEffectInstance.INFINITE_DURATION,
                0, false, false, true));
        OneForAll.avisar(jugador, OneForAll.mensaje("perm_modo_on"), ChatFormatting.YELLOW);
    }

    @Override
    public void habilidad2(ServerPlayer jugador) {
        if (!(jugador.level() instanceof ServerLevel nivel)) return;
        UUID id = jugador.getUUID();
        if (TRAVESIAS.containsKey(id) || BUCEOS.containsKey(id)) return;

        int ahora = ahora();
        // SALTO_LISTO holds an absolute server tick. No entry means 0, so the ability is ready.
        int faltan = SALTO_LISTO.getOrDefault(id, 0) - ahora;
        if (faltan > 0) {
            // Rounds up to whole seconds: 21 ticks shows 2 and 20 shows 1.
            OneForAll.avisar(jugador, OneForAll.mensaje("perm_salto_espera", (faltan + 19) / 20),
                    ChatFormatting.RED);
            return;
        }
        if (!jugador.onGround()) {
            OneForAll.avisar(jugador, OneForAll.mensaje("perm_buceo_suelo"),
                    ChatFormatting.GRAY);
            return;
        }

        GameType anterior = jugador.gameMode.getGameModeForPlayer();
        // Refused when already in spectator, because that mode would otherwise be saved as the one
        // to restore.
        if (anterior == GameType.SPECTATOR) return;

        // The dive is recorded, and the start and game mode saved to persistent data, before
        // switching to spectator. That way alEntrar can put things back if the tag is still set on
        // the next login.
        Buceo buceo = new Buceo(jugador.position(), anterior, ahora);
        BUCEOS.put(id, buceo);
        guardarSeguridad(jugador, buceo.inicio, anterior);

        jugador.setGameMode(GameType.SPECTATOR);
        // Blindness without an icon. Every exit path removes it.
        jugador.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, MobEffectInstance.INFINITE_DURATION,
                0, false, false, false));

        nivel.sendParticles(ParticleTypes.CLOUD, jugador.getX(), jugador.getY() + 0.2,
                jugador.getZ(), 20, 0.4, 0.1, 0.4, 0.02);
        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.8f, 0.5f);
    }

    /** Se hunde hasta el fondo y luego avanza hacia donde mira hasta salir a un hueco libre. */
    private static void bucear(ServerPlayer jugador, Buceo buceo, int ahora) {
        if (!(jugador.level() instanceof ServerLevel nivel)) return;

        // In spectator the camera can attach to another entity, so it is pulled back every tick.
        if (jugador.getCamera() != jugador) jugador.setCamera(jugador);

        Vec3 nueva;
        if (buceo.bajando) {
            nueva = buceo.posicion.subtract(0, VELOCIDAD_HUNDIR, 0);
            // Sinking takes 15 ticks: 14 × 0.35 = 4.9 is not yet at the bottom, and 15 overshoots
            // to 5.25, which is clamped to fondo.
            if (nueva.y <= buceo.fondo) {
                nueva = new Vec3(nueva.x, buceo.fondo, nueva.z);
                buceo.bajando = false;
            }
        } else {
            // Unlike the wall crossing, this follows the player's current look, pitch included, so
            // the player can steer. The clamp keeps it two blocks above the world floor, because
            // sitioLibre never accepts anything below minY + 1.
            nueva = buceo.posicion.add(jugador.getLookAngle().scale(VELOCIDAD_BUCEO));
            if (nueva.y < nivel.getMinY() + 2) {
                nueva = new Vec3(nueva.x, nivel.getMinY() + 2, nueva.z);
            }
        }
        buceo.posicion = nueva;

        jugador.teleportTo(nivel, nueva.x, nueva.y, nueva.z, Set.of(),
                jugador.getYRot(), jugador.getXRot(), false);

        boolean libre = sitioLibre(nivel, jugador, nueva);
        // Coming out needs three things: it has been inside terrain at least once, sinking has
        // finished, and this spot is free. A gap met while sinking, such as a cave, does not end
        // the dive.
        if (!libre) {
            buceo.dentro = true;                       // ya se ha hundido en el terreno
        } else if (!buceo.bajando && buceo.dentro) {
            salirDelSuelo(jugador, buceo, nueva);      // ha llegado a un hueco libre
            return;
        }

        /* seguridad: demasiado tiempo bajo tierra, se le saca */
        if (ahora - buceo.empezo >= MAX_BAJO_TIERRA) {
            /* hueco libre más cercano hacia arriba; si no hay, vuelve al inicio */
            Vec3 arriba = null;
            // After MAX_BAJO_TIERRA ticks (200, 10 s) it looks up to 96 blocks straight up for a
            // free spot. If none is found, it goes back to where the dive began.
            for (int dy = 1; dy <= 96 && arriba == null; dy++) {
                Vec3 p = nueva.add(0, dy, 0);
                if (sitioLibre(nivel, jugador, p)) arriba = p;
            }
            salirDelSuelo(jugador, buceo, arriba != null ? arriba : buceo.inicio);
        }

    }

    /**
     * Sale del suelo dañando a lo vivo de alrededor y con un impulso hacia
     * arriba.
     */
    private static void salirDelSuelo(ServerPlayer jugador, Buceo buceo, Vec3 salida) {
        // The entry is removed first, so the next tick won't run bucear on this dive again.
        BUCEOS.remove(jugador.getUUID());
        if (!(jugador.level() instanceof ServerLevel nivel)) return;

        jugador.teleportTo(nivel, salida.x, salida.y, salida.z, Set.of(),
                jugador.getYRot(), jugador.getXRot(), false);

        jugador.setGameMode(buceo.modoAnterior);
        jugador.removeEffect(MobEffects.BLINDNESS);
        jugador.resetFallDistance();
        jugador.getPersistentData().putBoolean(TAG_ATRAVESANDO, false);

        // Hits every living entity, except the player, inside the player's box at the exit grown
        // by one block.
        for (LivingEntity viva : nivel.getEntitiesOfClass(LivingEntity.class,
                cajaEn(jugador, salida).inflate(1.0d),
                e -> e != jugador && e.isAlive())) {
            viva.hurtServer(nivel, jugador.damageSources().playerAttack(jugador), DANIO_SALIDA);
        }
        /* impulso hacia arriba, enviado también al cliente */
        Vec3 impulso = new Vec3(0, 0.5, 0);
        jugador.setDeltaMovement(impulso);
        // The client moves its own player, so the velocity set on the server is also sent to it.
        jugador.connection.send(new ClientboundSetEntityMotionPacket(jugador.getId(), impulso));

        nivel.sendParticles(ParticleTypes.CLOUD, salida.x, salida.y + 0.2, salida.z,
                25, 0.5, 0.2, 0.5, 0.05);
        nivel.playSound(null, salida.x, salida.y, salida.z, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS, 0.8f, 0.8f);

        // The cooldown runs from the exit, not the start: 400 ticks, 20 s.
        SALTO_LISTO.put(jugador.getUUID(), ahora() + ESPERA_SALTO);
    }

    /** Libre si la caja no choca con bloques y no hay lava. */
    private static boolean sitioLibre(ServerLevel nivel, Player jugador, Vec3 p) {
        if (p.y < nivel.getMinY() + 1) return false;
        if (!nivel.noCollision(jugador, cajaEn(jugador, p))) return false;
        /* no salir en lava */
        return !nivel.getFluidState(BlockPos.containing(p)).is(FluidTags.LAVA)
                && !nivel.getFluidState(BlockPos.containing(p.add(0, 1.5, 0))).is(FluidTags.LAVA);
    }

    private static void guardarSeguridad(ServerPlayer jugador, Vec3 inicio, GameType anterior) {
        CompoundTag datos = jugador.getPersistentData();
        datos.putBoolean(TAG_ATRAVESANDO, true);
        datos.putString(TAG_MODO_ANTERIOR, anterior.getName());
        datos.putDouble(TAG_X, inicio.x);
        datos.putDouble(TAG_Y, inicio.y);
        datos.putDouble(TAG_Z, inicio.z);
    }

    /* deshace el buceo y devuelve al jugador al inicio */
    private static void cancelarBuceo(ServerPlayer jugador) {
        Buceo buceo = BUCEOS.get(jugador.getUUID());
        if (buceo == null) return;
        BUCEOS.remove(jugador.getUUID());
        if (jugador.level() instanceof ServerLevel nivel) {
            jugador.teleportTo(nivel, buceo.inicio.x, buceo.inicio.y, buceo.inicio.z, Set.of(),
                    jugador.getYRot(), jugador.getXRot(), false);
        }
        jugador.setGameMode(buceo.modoAnterior);
        jugador.removeEffect(MobEffects.BLINDNESS);
        jugador.resetFallDistance();
        jugador.getPersistentData().putBoolean(TAG_ATRAVESANDO, false);
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        // Dive and crossing both return the player to the start before the mode and cooldown are
        // dropped.
        cancelarBuceo(jugador);
        terminarTravesia(jugador, true);
        quitarModo(jugador);
        SALTO_LISTO.remove(jugador.getUUID());
    }

    // ── Inmunidad y sin ataques mientras dura el modo ──────────────────────
    private static boolean alSerAtacado(LivingAttackEvent event) {
        // True cancels the attack. Drowning is let through on purpose so the mode's own drowning
        // still hurts. Sources that bypass invulnerability also pass.
        return event.getEntity() instanceof Player jugador
                && jugador.hasEffect(modo())
                && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                // el ahogo sí le afecta
                && !event.getSource().is(DamageTypes.DROWN);
    }

    private static boolean alAtacar(AttackEntityEvent event) {
        /* en modo no puede atacar */
        if (event.getEntity().hasEffect(modo())) {
            // True cancels the player's attack while the mode is active.
            return true;
        }
        return false;
    }

    // ── Tick: aire, ahogo y avance por el muro ─────────────────────────────
    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) return;
        /* otro servidor: el estado anterior ya no vale */
        if (servidor != servidorActual) {
            TRAVESIAS.clear();
            BUCEOS.clear();
            AIRE.clear();
            SALTO_LISTO.clear();
            servidorActual = servidor;
        }
        int ahora = ahora();

        for (ServerPlayer jugador : servidor.getPlayerList().getPlayers()) {
            UUID id = jugador.getUUID();

            /* el buceo no necesita el modo, va por su cuenta */
            Buceo buceo = BUCEOS.get(id);
            if (buceo != null) {
                // A dive carries on even without the mode. Losing the gift mid-dive sends the
                // player back to the start.
                if (Dones.tiene(jugador, NOMBRE)) bucear(jugador, buceo, ahora);
                else cancelarBuceo(jugador);
            }

            boolean enModo = jugador.hasEffect(modo());

            if (!enModo || !Dones.tiene(jugador, NOMBRE)) {
                // Losing the mode or the gift mid-crossing returns the player to the start.
                if (TRAVESIAS.containsKey(id)) terminarTravesia(jugador, true);
                if (enModo) jugador.removeEffect(modo());
                AIRE.remove(id);
                continue;
            }

            // Reserva de aire propia del modo. Sin entrada (el efecto se guardó en otro servidor),
            // sigue desde la barra de aire guardada, con la misma escala que habilidad1.
            int aire = AIRE.getOrDefault(id,
                    jugador.getAirSupply() * AIRE_MAX / Math.max(1, jugador.getMaxAirSupply()));
            aire = aire - 1;
            AIRE.put(id, aire);

            // La barra de aire refleja la reserva.
            jugador.setAirSupply(Math.max(0, aire) * jugador.getMaxAirSupply() / AIRE_MAX);

            // The counter keeps dropping below zero while the mode stays on, so this warning fires
            // only once, on the tick the reserve runs out. From there, aire % 20 == 0 holds at 0,
            // -20, -40… (Java's remainder of a negative multiple of 20 is 0), so drowning damage
            // lands once every 20 ticks. It is skipped while inside a wall or underground.
            if (aire == 0) {
                OneForAll.avisar(jugador, OneForAll.mensaje("perm_sin_aire"), ChatFormatting.RED);
            }

            // Sin reserva y fuera del muro o del suelo: ahogo cada segundo.
            if (aire <= 0 && aire % 20 == 0 && !TRAVESIAS.containsKey(id)
                    && !BUCEOS.containsKey(id) && jugador.level() instanceof ServerLevel nivel) {
                jugador.hurtServer(nivel, jugador.damageSources().drown(), DANIO_AHOGO);
            }

            Travesia travesia = TRAVESIAS.get(id);
            if (travesia != null) {
                avanzar(jugador, travesia);
            } else if (!BUCEOS.containsKey(id) && jugador.horizontalCollision
                    && hayParedDelante(jugador)) {
                empezarTravesia(jugador);
            }
        }
    }

    /**
     * Hay pared si la caja del cuerpo, adelantada un paso, choca desde 0,9
     * bloques hacia arriba; un escalón no cuenta.
     */
    private static boolean hayParedDelante(ServerPlayer jugador) {
        Vec3 d = horizontal(jugador).scale(0.6d);
        AABB caja = jugador.getBoundingBox().move(d.x, 0, d.z);
        // Only the part of the box from 0.9 blocks up is tested. Anything lower than that, such as
        // a slab, doesn't count as a wall, while a full block does.
        AABB arriba = new AABB(caja.minX, caja.minY + 0.9, caja.minZ,
                caja.maxX, caja.maxY, caja.maxZ);
        return !jugador.level().noCollision(jugador, arriba);
    }

    private static void empezarTravesia(ServerPlayer jugador) {
        GameType anterior = jugador.gameMode.getGameModeForPlayer();
        // Same rule as for diving: from spectator there is nothing to restore, so no crossing
        // starts.
        if (anterior == GameType.SPECTATOR) return;

        Travesia travesia = new Travesia(jugador.position(), horizontal(jugador), anterior);
        TRAVESIAS.put(jugador.getUUID(), travesia);

        guardarSeguridad(jugador, travesia.inicio, anterior);

        // Espectador para atravesar paredes y ceguera para no ver dentro.
        jugador.setGameMode(GameType.SPECTATOR);
        jugador.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, MobEffectInstance.INFINITE_DURATION,
                0, false, false, false));

        if (jugador.level() instanceof ServerLevel nivel) {
            nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.4f, 1.6f);
        }
    }

    private static void avanzar(ServerPlayer jugador, Travesia travesia) {
        if (!(jugador.level() instanceof ServerLevel nivel)) return;

        // En espectador la cámara puede soltarse; se la forzamos cada tick.
        if (jugador.getCamera() != jugador) {
            jugador.setCamera(jugador);
        }

        travesia.recorrido += VELOCIDAD_ATRAVESAR;
        // The position is always rebuilt from the start point plus distance, not added to last
        // tick's position, so it cannot drift. After n ticks it is 0.35·n blocks out, so passing
        // MAX_ATRAVESAR takes 92 ticks (92 × 0.35 = 32.2).
        Vec3 nueva = travesia.inicio.add(travesia.direccion.scale(travesia.recorrido));

        // Avanza en la dirección fijada al empezar, con la rotación actual.
        jugador.teleportTo(nivel, nueva.x, nueva.y, nueva.z, Set.of(),
                jugador.getYRot(), jugador.getXRot(), false);

        boolean ocupado = !nivel.noCollision(jugador, cajaEn(jugador, nueva));

        if (ocupado) {
            travesia.dentro = true;
        } else {
            // Sin bloques: ha salido al otro lado.
            boolean salio = travesia.dentro || travesia.recorrido > 1.5;
            if (salio) {
                terminarTravesia(jugador, false);
                return;
            }
        }

        // Only reached while still inside a block, or free but within the first 1.5 blocks. Past
        // 32 blocks it goes back to the start.
        if (travesia.recorrido > MAX_ATRAVESAR) {
            terminarTravesia(jugador, true);
        }
    }

    private static void terminarTravesia(ServerPlayer jugador, boolean volverAlInicio) {
        // Removing first makes this a no-op when there is no crossing, so alPerderDon and alSalir
        // can always call it.
        Travesia travesia = TRAVESIAS.remove(jugador.getUUID());
        if (travesia == null) return;

        if (volverAlInicio && jugador.level() instanceof ServerLevel nivel) {
            jugador.teleportTo(nivel, travesia.inicio.x, travesia.inicio.y, travesia.inicio.z,
                    Set.of(), jugador.getYRot(), jugador.getXRot(), false);
        }

        jugador.setGameMode(travesia.modoAnterior);
        jugador.removeEffect(MobEffects.BLINDNESS);
        jugador.resetFallDistance();
        jugador.getPersistentData().putBoolean(TAG_ATRAVESANDO, false);
    }

    private static void quitarModo(ServerPlayer jugador) {
        jugador.removeEffect(modo());
        AIRE.remove(jugador.getUUID());
    }

    private static void alSalir(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer jugador) {
            cancelarBuceo(jugador);
            terminarTravesia(jugador, true);
        }
    }

    private static void alEntrar(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer jugador) {
            CompoundTag datos = jugador.getPersistentData();
            // The tag is set only while a crossing or dive is under way. If it is still true on
            // login, the player is sent back to the saved start with the saved game mode.
            if (!datos.getBooleanOr(TAG_ATRAVESANDO, false)) return;
            datos.putBoolean(TAG_ATRAVESANDO, false);

            // An unknown or missing name falls back to survival.
            GameType anterior = GameType.byName(datos.getStringOr(TAG_MODO_ANTERIOR, "survival"), GameType.SURVIVAL);
            if (jugador.level() instanceof ServerLevel nivel) {
                jugador.teleportTo(nivel, datos.getDoubleOr(TAG_X, jugador.getX()),
                        datos.getDoubleOr(TAG_Y, jugador.getY()),
                        datos.getDoubleOr(TAG_Z, jugador.getZ()),
                        Set.of(), jugador.getYRot(), jugador.getXRot(), false);
            }
            jugador.setGameMode(anterior);
            jugador.removeEffect(MobEffects.BLINDNESS);
        }
    }

    // ── Utilidades ──────────────────────────────────────────────────────────
    private static Vec3 horizontal(Player jugador) {
        double giro = Math.toRadians(jugador.getYRot());
        // Yaw to a horizontal unit vector in Minecraft's convention: yaw 0 gives (0, 0, 1) and yaw
        // 90 gives (-1, 0, 0).
        return new Vec3(-Math.sin(giro), 0.0d, Math.cos(giro));
    }

    private static AABB cajaEn(Player jugador, Vec3 punto) {
        // Moves the player's current box so it sits at the point. The box keeps the player's
        // present size.
        return jugador.getBoundingBox().move(punto.x - jugador.getX(),
                punto.y - jugador.getY(), punto.z - jugador.getZ());
    }

    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // 0 when no server is running.
        return servidor == null ? 0 : servidor.getTickCount();
    }

    /**
     * En el cliente: con el modo activo, al chocar con un muro andando hacia
     * delante pide la travesía al servidor.
     */
    @Mod.EventBusSubscriber(modid = OneForAll.MODID, value = Dist.CLIENT)
    public static final class Cliente {

        private static int espera = 0;

        @SubscribeEvent
        public static void alTickCliente(TickEvent.ClientTickEvent.Post event) {
            if (espera > 0) espera--;
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.gui.screen() != null || espera > 0) return;
            if (!mc.player.hasEffect(DonPermeacion.modo()) || mc.player.isSpectator()) return;
            // Holding forward against a wall while in the mode asks the server for a crossing.
            // Spectator means a crossing is already under way.
            if (mc.player.horizontalCollision && mc.options.keyUp.isDown()) {
                mc.player.connection.sendCommand("quirkphase");
                // Ten ticks between requests, so pushing into a wall doesn't send the command
                // every tick.
                espera = 10;
            }
        }
    }
}
