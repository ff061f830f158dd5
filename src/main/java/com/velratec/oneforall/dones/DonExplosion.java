/*
 * Gives players an explosion power with two actions: blasts at whatever they aim at, and rocket
 * flight kicked off by blasting the ground and steered by extra blasts. habilidad1 toggles an
 * infinite mob effect that explotar requires, habilidad2 reports charge status, and explotar is
 * reached through the quirkexplode command. Per-player state sits in three static maps keyed by
 * UUID, all in server ticks: spent charges, open flights and fall-immunity deadlines. Charge
 * recovery is lazy, computed by usadasAhora from the stored count and the last-use tick. registrar
 * must run once to register the effect and hook the command, fall and server-tick listeners.
 */
package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Don Explosion: explosiones en el punto mirado e impulsos de vuelo. */
public final class DonExplosion implements Don {

    public static final String NOMBRE = "explosion";
    public static final DonExplosion INSTANCIA = new DonExplosion();

    // --- Explosión con la mano ---
    public static final float DANIO = 5.0F;
    public static final double RADIO = 3.0;     // radio de daño
    public static final double ALCANCE = 15.0;  // distancia máxima a la que se apunta el bloque
    public static final int MAX_EXPLOSIONES = 5;
    /** Esperas de recarga (ticks) indexadas por explosiones acumuladas: 0s, 20s, 15s, 10s, 5s. */
    public static final int[] ESPERAS = {0, 400, 300, 200, 100};
    /** Tras MAX_EXPLOSIONES, el jugador se queda sin nitro y debe esperar 3 min. */
    public static final int SIN_NITRO = 3600;
    /** Por cada intervalo así sin usar, se recupera una explosión. */
    public static final int BAJADA = 600;

    // --- Modo explosión y vuelo de bajada ---
    public static final float MIRAR_ABAJO = 60.0F;   // pitch a partir del cual cuenta al despegar
    /**
     * Takeoff speed is an upward velocity in blocks per tick. The impulse force scales the unit
     * look vector, and the impulse distance places that blast behind the eyes, opposite the gaze.
     */
    public static final double VELOCIDAD_DESPEGUE = 1.7;
    public static final double FUERZA_IMPULSO = 1.6;
    public static final double DISTANCIA_IMPULSO = 1.5;
    /** Ticks de ventana para cada uno de los 4 impulsos: 10s, 5s, 3s, 1s. */
    public static final int[] VENTANAS = {200, 100, 60, 20};
    /** Tras terminar el vuelo (caída o 4 impulsos), 20 s sin daño de caída. */
    public static final int INMUNE_AL_TERMINAR = 400;

    private DonExplosion() {}

    /**
     * Carries no behaviour of its own; its presence on a player is the on/off switch that explotar
     * checks.
     */
    public static final class EfectoModo extends MobEffect {
        public EfectoModo() { super(MobEffectCategory.BENEFICIAL, 0xFF7A1A); }
    }

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);
    public static final RegistryObject<MobEffect> EFECTO_MODO =
            EFECTOS.register("modo_explosion", EfectoModo::new);

    /**
     * Optional.orElseThrow throws if the registry entry has no holder yet, so this must only be
     * used after registration has run.
     */
    public static Holder<MobEffect> modo() {
        return EFECTO_MODO.getHolder().orElseThrow();
    }

    /**
     * Registration attaches the deferred effect register to the mod bus, registers the power under
     * NOMBRE and adds three listeners. Calling it twice would add each listener twice.
     */
    public static void registrar(FMLJavaModLoadingContext ctx) {
        EFECTOS.register(ctx.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        RegisterCommandsEvent.BUS.addListener(DonExplosion::registrarComando);
        LivingFallEvent.BUS.addListener(DonExplosion::alCaer);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonExplosion::alTickServidor);
    }

    /**
     * The command runs as the calling player, so a console source fails in getPlayerOrException.
     * It always reports success even when explotar returns early.
     */
    private static void registrarComando(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("quirkexplode").executes(ctx -> {
            explotar(ctx.getSource().getPlayerOrException());
            return 1;
        }));
    }

    /**
     * Toggles the mode effect. Turning it off during a flight also ends the flight, which grants
     * the after-flight fall immunity.
     */
    @Override
    public void habilidad1(ServerPlayer jugador) {
        if (jugador.hasEffect(modo())) {
            jugador.removeEffect(modo());
            if (VUELOS.containsKey(jugador.getUUID())) {
                terminarVuelo(jugador);  // al desactivar el modo deja de volar
            }
            OneForAll.avisar(jugador, OneForAll.mensaje("explosion_modo_off"), ChatFormatting.GRAY);
        } else {
            // The effect is infinite. It stays until removed by habilidad1 or
            // alPerderDon.
            jugador.addEffect(new MobEffectInstance(modo(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            OneForAll.avisar(jugador, OneForAll.mensaje("explosion_modo_on"), ChatFormatting.GOLD);
        }
    }

    /**
     * Status is only reported, never changed. A full count shows the ticks left before recovery;
     * otherwise it shows the charges left and any cooldown in rounded-up seconds.
     */
    @Override
    public void habilidad2(ServerPlayer jugador) {
        Nitro nitro = nitro(jugador);
        int ahora = ahora();
        int usadas = usadasAhora(nitro, ahora);
        if (usadas >= MAX_EXPLOSIONES) {
            // Example: last blast at tick 1000, now 2000, gives 1000 + 3600 - 2000 = 2600 ticks
            // still to wait.
            int faltan = nitro.ultima + SIN_NITRO - ahora;
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("explosion_sin_nitro_espera", OneForAll.formatear(faltan)),
                    ChatFormatting.RED);
            return;
        }
        int quedan = MAX_EXPLOSIONES - usadas;
        int espera = esperaRestante(nitro, ahora);
        if (espera > 0) {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("explosion_estado", quedan, MAX_EXPLOSIONES, segundos(espera)),
                    ChatFormatting.GOLD);
        } else {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("explosion_estado_listo", quedan, MAX_EXPLOSIONES),
                    ChatFormatting.GOLD);
        }
    }

    /**
     * Drops every trace of the player, including any fall immunity, so losing the power mid-flight
     * gives no protection.
     */
    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(modo());
        UUID id = jugador.getUUID();
        NITRO.remove(id);
        VUELOS.remove(id);
        INMUNE_HASTA.remove(id);
    }

    // --- Explosión con la mano ---

    /** Explota en el punto mirado y, si apuntaba al suelo, despega como cohete. */
    public static void explotar(ServerPlayer jugador) {
        // Three guards apply, in order: the player must have the power, be in a server level and
        // have the mode effect active.
        if (!Dones.tiene(jugador, NOMBRE)) {
            return;
        }
        if (!(jugador.level() instanceof ServerLevel nivel)) {
            return;
        }
        if (!jugador.hasEffect(modo())) {
            return;  // necesita el modo explosión activo
        }
        UUID id = jugador.getUUID();
        int ahora = ahora();
        Nitro nitro = nitro(jugador);
        int usadas = usadasAhora(nitro, ahora);

        Vuelo vuelo = VUELOS.get(id);
        // The impulse path skips the cooldown check, so impulses only need an open window (the end
        // tick itself still counts) and at least one unspent charge.
        if (vuelo != null && ahora <= vuelo.finVentana && usadas < MAX_EXPLOSIONES) {
            // Durante el vuelo, el click es un impulso extra hacia la dirección de la mirada
            Vec3 mirada = jugador.getLookAngle();
            // The blast goes 1.5 blocks behind the eyes, opposite the look direction, so it hits
            // what lies behind rather than ahead.
            explosionEn(nivel, jugador.getEyePosition().add(mirada.scale(-DISTANCIA_IMPULSO)), jugador);
            impulsar(jugador, mirada.scale(FUERZA_IMPULSO));
            // Trace from a fresh count: takeoff spends 1 and opens a 200-tick window. Impulses
            // then bring the count to 2, 3 and 4 with windows of 100, 60 and 20 ticks. The fourth
            // impulse reaches 5 and ends the flight with the out-of-nitro message.
            usadas = gastar(nitro, ahora);  // cada impulso gasta una explosión
            vuelo.impulsos++;
            if (usadas >= MAX_EXPLOSIONES) {
                terminarVuelo(jugador);
                OneForAll.avisar(jugador, OneForAll.mensaje("explosion_sin_nitro"), ChatFormatting.RED);
            } else if (vuelo.impulsos >= VENTANAS.length) {
                terminarVuelo(jugador);  // los 4 impulsos: el siguiente click explota en el suelo
            } else {
                int ventana = VENTANAS[vuelo.impulsos];
                vuelo.finVentana = ahora + ventana;
                barra(jugador, OneForAll.mensaje("explosion_impulso", segundos(ventana)),
                        ChatFormatting.GOLD);
            }
            return;
        }
        // Reached when the window has passed but the tick handler has not yet removed the flight,
        // or when no charges remain. Ending it here starts immunity before the normal ground blast
        // is attempted.
        if (vuelo != null) {
            terminarVuelo(jugador);  // ventana agotada o sin nitro: cae normalmente
        }

        if (usadas >= MAX_EXPLOSIONES) {
            int faltan = nitro.ultima + SIN_NITRO - ahora;
            barra(jugador, OneForAll.mensaje("explosion_sin_nitro_espera", OneForAll.formatear(faltan)),
                    ChatFormatting.RED);
            return;
        }
        int espera = esperaRestante(nitro, ahora);
        if (espera > 0) {
            barra(jugador, OneForAll.mensaje("explosion_espera", segundos(espera)), ChatFormatting.YELLOW);
            return;
        }

        // Takeoff is decided before the blast and impulse. It needs pitch of at least 60 (looking
        // down) while standing on the ground.
        boolean despegar = jugador.getXRot() >= MIRAR_ABAJO && jugador.onGround();
        explosionEn(nivel, puntoMirado(jugador, nivel), jugador);
        usadas = gastar(nitro, ahora);
        if (usadas >= MAX_EXPLOSIONES) {
            OneForAll.avisar(jugador, OneForAll.mensaje("explosion_sin_nitro"), ChatFormatting.RED);
        } else {
            barra(jugador, OneForAll.mensaje("explosion_lanzada", usadas, MAX_EXPLOSIONES),
                    ChatFormatting.GOLD);
        }
        if (despegar) {
            // Apuntando al suelo: revienta y sale disparado hacia arriba
            impulsar(jugador, new Vec3(0, VELOCIDAD_DESPEGUE, 0));
            // The flight opens only if charges remain after the takeoff blast; otherwise the
            // player just gets the fall immunity.
            if (usadas < MAX_EXPLOSIONES) {
                // queda nitro para más: entra en ventana de 10 s para impulsarse
                VUELOS.put(id, new Vuelo(ahora + VENTANAS[0]));
                barra(jugador, OneForAll.mensaje("explosion_despegue", segundos(VENTANAS[0])),
                        ChatFormatting.GOLD);
            } else {
                terminarVuelo(jugador);  // el despegue agotó la nitroglicerina: no hay vuelo
            }
        }
    }

    /**
     * usadas is the count as of tick ultima only; readers must go through usadasAhora to account
     * for time since then.
     */
    private static final class Nitro {
        int usadas = 0;
        int ultima = 0;
    }

    /**
     * finVentana is the last tick at which an impulse is still accepted. impulsos indexes VENTANAS
     * for the next window.
     */
    private static final class Vuelo {
        int impulsos = 0;
        int finVentana;
        Vuelo(int finVentana) { this.finVentana = finVentana; }
    }

    /**
     * Shared static state for every player on the server, keyed by UUID. All tick values come from
     * ahora().
     */
    private static final Map<UUID, Nitro> NITRO = new HashMap<>();
    private static final Map<UUID, Vuelo> VUELOS = new HashMap<>();
    private static final Map<UUID, Integer> INMUNE_HASTA = new HashMap<>();
    /**
     * Remembers which server the maps belong to, so a new server instance, whose tick count
     * restarts, does not inherit old deadlines.
     */
    private static MinecraftServer servidorActual;

    /**
     * Returns true while a flight is open or the immunity deadline has not passed, which is how
     * the listener suppresses fall damage; other entities always get false.
     */
    private static boolean alCaer(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer jugador) {
            UUID id = jugador.getUUID();
            if (VUELOS.containsKey(id)) {
                return true;  // volando durante la ventana
            }
            Integer hasta = INMUNE_HASTA.get(id);
            if (hasta != null && ahora() <= hasta) {
                return true;  // 20 s tras el vuelo
            }
        }
        return false;
    }

    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) {
            return;
        }
        if (servidor != servidorActual) {  // cambio de mundo: no heredar estado viejo
            NITRO.clear();
            VUELOS.clear();
            INMUNE_HASTA.clear();
            servidorActual = servidor;
        }
        int ahora = ahora();
        // Cada tick: las ventanas expiradas pasan a inmunidad
        Iterator<Map.Entry<UUID, Vuelo>> it = VUELOS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Vuelo> entrada = it.next();
            // Each tick, an expired window moves the player from flight to 400 ticks of immunity,
            // whether or not they have landed.
            if (ahora > entrada.getValue().finVentana) {
                it.remove();
                INMUNE_HASTA.put(entrada.getKey(), ahora + INMUNE_AL_TERMINAR);
            }
        }
        // The remaining work runs once every 20 ticks, about one second.
        if (servidor.getTickCount() % 20 != 0) {
            return;
        }
        INMUNE_HASTA.values().removeIf(hasta -> ahora > hasta);
        for (Map.Entry<UUID, Nitro> entrada : NITRO.entrySet()) {
            Nitro nitro = entrada.getValue();
            // usadasAhora already treats a full count as 0 after SIN_NITRO. This reset stores that
            // result and sends the ready message once, only to players currently online.
            if (nitro.usadas >= MAX_EXPLOSIONES && ahora - nitro.ultima >= SIN_NITRO) {
                nitro.usadas = 0;  // nitroglicerina recuperada: vuelve a 5 explosiones
                ServerPlayer jugador = servidor.getPlayerList().getPlayer(entrada.getKey());
                if (jugador != null) {
                    OneForAll.avisar(jugador, OneForAll.mensaje("explosion_nitro_lista"), ChatFormatting.GOLD);
                }
            }
        }
    }

    /**
     * Damage reaches living entities inside a sphere of radius RADIO, excluding the cause. The box
     * query narrows the candidates, and the squared-distance check trims the corners. Example: an
     * entity offset by (2.5, 2.5, 2.5) is inside the box, but its squared distance of 18.75
     * exceeds 9, so it is spared.
     */
    private static void explosionEn(ServerLevel nivel, Vec3 punto, ServerPlayer causa) {
        nivel.sendParticles(ParticleTypes.EXPLOSION, punto.x, punto.y, punto.z, 3, 0.4, 0.4, 0.4, 0.0);
        nivel.playSound(null, punto.x, punto.y, punto.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.PLAYERS, 1.5F, 1.2F);
        AABB zona = new AABB(punto.x - RADIO, punto.y - RADIO, punto.z - RADIO,
                punto.x + RADIO, punto.y + RADIO, punto.z + RADIO);
        for (LivingEntity viva : nivel.getEntitiesOfClass(LivingEntity.class, zona,
                e -> e != causa && e.isAlive())) {
            if (viva.distanceToSqr(punto) <= RADIO * RADIO) {
                viva.hurtServer(nivel, causa.damageSources().explosion(causa, causa), DANIO);
            }
        }
    }

    /**
     * A block raycast up to ALCANCE blocks ignores fluids; on a miss its location is the ray's end
     * point. Each living entity near the ray is then tested with its box widened by 0.3, and the
     * closest hit to the eyes wins.
     */
    private static Vec3 puntoMirado(ServerPlayer jugador, ServerLevel nivel) {
        Vec3 ojos = jugador.getEyePosition();
        Vec3 fin = ojos.add(jugador.getLookAngle().scale(ALCANCE));
        Vec3 punto = nivel.clip(new ClipContext(ojos, fin, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, jugador)).getLocation();
        double masCerca = ojos.distanceToSqr(punto);
        // Los seres vivos también bloquean el raycast
        AABB zona = new AABB(Math.min(ojos.x, fin.x), Math.min(ojos.y, fin.y), Math.min(ojos.z, fin.z),
                Math.max(ojos.x, fin.x), Math.max(ojos.y, fin.y), Math.max(ojos.z, fin.z)).inflate(1.0);
        for (LivingEntity viva : nivel.getEntitiesOfClass(LivingEntity.class, zona,
                e -> e != jugador && e.isAlive())) {
            Optional<Vec3> golpe = viva.getBoundingBox().inflate(0.3).clip(ojos, fin);
            if (golpe.isPresent() && ojos.distanceToSqr(golpe.get()) < masCerca) {
                punto = golpe.get();
                masCerca = ojos.distanceToSqr(punto);
            }
        }
        return punto;
    }

    /** Aplica un impulso y lo envía al cliente. */
    private static void impulsar(ServerPlayer jugador, Vec3 velocidad) {
        // Velocity is replaced, not added to. The motion packet makes the client apply it, since
        // players move client-side.
        jugador.setDeltaMovement(velocidad);
        jugador.resetFallDistance();
        jugador.connection.send(new ClientboundSetEntityMotionPacket(jugador.getId(), velocidad));
    }

    /**
     * Immunity always runs INMUNE_AL_TERMINAR ticks from now, overwriting any earlier deadline.
     */
    private static void terminarVuelo(ServerPlayer jugador) {
        VUELOS.remove(jugador.getUUID());
        INMUNE_HASTA.put(jugador.getUUID(), ahora() + INMUNE_AL_TERMINAR);
    }

    // --- Recarga perezosa ---

    private static Nitro nitro(ServerPlayer jugador) {
        return NITRO.computeIfAbsent(jugador.getUUID(), k -> new Nitro());
    }

    /**
     * Example with usadas 2 and ultima 1000: the wait ends at 1300. At 1200 the result is still 2;
     * at 1900, (1900 - 1300) / 600 = 1 gives 1; at 2500 it is 0. A full count gives 0 or 5 with no
     * partial recovery.
     */
    private static int usadasAhora(Nitro nitro, int ahora) {
        if (nitro.usadas <= 0) {
            return 0;
        }
        if (nitro.usadas >= MAX_EXPLOSIONES) {
            return ahora - nitro.ultima >= SIN_NITRO ? 0 : MAX_EXPLOSIONES;
        }
        int terminaEspera = nitro.ultima + ESPERAS[nitro.usadas];  // terminar de cargar
        if (ahora < terminaEspera) {
            return nitro.usadas;
        }
        int bajadas = (ahora - terminaEspera) / BAJADA;  // 30 s sin usar por explosión
        return Math.max(0, nitro.usadas - bajadas);
    }

    /**
     * Callers must first rule out a full count, since ESPERAS has only five entries. Example: one
     * charge spent at 1000 and now 1100 gives 1000 + 400 - 1100 = 300 ticks.
     */
    private static int esperaRestante(Nitro nitro, int ahora) {
        int usadas = usadasAhora(nitro, ahora);
        if (usadas <= 0) {
            return 0;
        }
        return Math.max(0, nitro.ultima + ESPERAS[usadas] - ahora);
    }

    /**
     * Builds on the lazily recovered count, so recovery is made permanent at the moment of
     * spending, and the cooldown restarts from now.
     */
    private static int gastar(Nitro nitro, int ahora) {
        nitro.usadas = usadasAhora(nitro, ahora) + 1;
        nitro.ultima = ahora;
        return nitro.usadas;
    }

    /**
     * Rounds up, so 21 ticks shows as 2 seconds, 20 as 1 and 0 as 0.
     */
    private static int segundos(int ticks) {
        return (ticks + 19) / 20;
    }

    /**
     * Falls back to 0 without a running server, which makes every stored deadline compare as in
     * the future or at the start.
     */
    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        return servidor == null ? 0 : servidor.getTickCount();
    }

    /**
     * Goes through the same avisar call as direct notices; only the name differs.
     */
    private static void barra(ServerPlayer jugador, Component texto, ChatFormatting color) {
        OneForAll.avisar(jugador, texto, color);
    }
}
