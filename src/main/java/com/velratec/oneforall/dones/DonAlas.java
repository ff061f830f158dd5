package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * ALAS TENACES
 * <br>
 * En MODO PLUMAS el ataque dispara plumas: cada pluma hace daño y deja una
 * partícula roja mientras vuela.
 * Con 11 o más plumas se puede volar; con menos (pero alguna) se cae despacio,
 * y SIN plumas nada te sostiene y caes al suelo.
 * Las plumas se recargan solas (una cada 2 s, hasta 50). En el aire, la segunda
 * habilidad lanza un acelerón en la dirección en la que miras (hasta 15, uno
 * cada 5 s). Los demás jugadores ven las alas en 3D según las plumas que quedan.
 */
public final class DonAlas implements Don {

    public static final String NOMBRE = "fierce_wings";
    public static final DonAlas INSTANCIA = new DonAlas();

    /* ────── Parámetros ───────────────────────────────────────────────────── */

    public static final int MAX_PLUMAS = 50;
    /** Desde estas plumas se puede volar. */
    public static final int MINIMO_VOLAR = 11;
    public static final int RECARGA_PLUMA = 40; // 2 s
    public static final int ENTRE_PLUMAS = 4; // 0,2 s entre disparos
    public static final float DANIO_PLUMA = 2.0F;
    public static final double ALCANCE_PLUMA = 40.0;
    public static final double VELOCIDAD_PLUMA = 3.0; // bloques por tick

    public static final int MAX_ACELERONES = 15;
    public static final int RECARGA_ACELERON = 100; // 5 s
    public static final double FUERZA_ACELERON = 1.8; // velocidad asignada en la dirección de la mirada

    public static final int COLOR_ALAS = 0xC62828; // rojo

    private DonAlas() {}

    /* ────── Efecto = interruptor del modo pluma ──────────────────────────── */

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);
    public static final RegistryObject<MobEffect> EFECTO_MODO =
            EFECTOS.register("modo_plumas", EfectoModo::new);

    public static Holder<MobEffect> modo() {
        // The holder exists only after the registry has been filled, so calling this earlier
        // throws.
        return EFECTO_MODO.getHolder().orElseThrow();
    }

    /** Marca técnica de modo (iconito en el inventario, sin partículas). */
    public static final class EfectoModo extends MobEffect {
        public EfectoModo() {
            super(MobEffectCategory.BENEFICIAL, COLOR_ALAS);
        }
    }

    /* ────── Estado por jugador (se reinicia al cambiar de servidor) ──────── */

    private static final class Datos {
        int plumas = MAX_PLUMAS;
        int ultimaPluma; // tick en el que se acumuló la última pluma
        /**
         * Set so the very first shot passes the cadence check even at tick 0, since 0 - (-4) = 4
         * is not below ENTRE_PLUMAS.
         */
        int ultimoDisparo = -ENTRE_PLUMAS;
        int acelerones = MAX_ACELERONES;
        int ultimoAceleron;
        /**
         * Starts at -2, which matches no real count (0 or more) and not the -1 hide marker, so the
         * first server tick always sends the count.
         */
        int plumasEnviadas = -2; // lo último que se les mandó a los demás

        Datos(int ahora) {
            this.ultimaPluma = ahora;
            this.ultimoAceleron = ahora;
        }
    }

    /** Pluma en vuelo: avanza sola un tramo por tick. */
    private static final class Pluma {
        final ServerLevel nivel;
        final UUID dueno;
        final Vec3 direccion;
        Vec3 posicion;
        double recorrido = 0;

        Pluma(ServerLevel nivel, UUID dueno, Vec3 posicion, Vec3 direccion) {
            this.nivel = nivel;
            this.dueno = dueno;
            this.posicion = posicion;
            this.direccion = direccion;
        }
    }

    private static final Map<UUID, Datos> DATOS = new HashMap<>();
    private static final List<Pluma> PLUMAS = new ArrayList<>();
    private static final Set<UUID> CON_ALAS = new HashSet<>();
    /** Servidor en el que se cargaron los datos; si cambia (otro mundo) se limpia todo. */
    private static MinecraftServer servidorActual;

    /* ────── Canal de red: le avisa a los demás cuántas plumas tienes ─────── */

    private static final int VERSION_CANAL = 1;

    /** El servidor le manda a los demás cuántas plumas tienes (−1 = guárdalas). */
    public record PaqueteAlas(int entidad, int plumas) {
        /**
         * Both varints are written as entity then count. leer must read them in the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PaqueteAlas> CODEC =
                StreamCodec.ofMember(PaqueteAlas::escribir, PaqueteAlas::leer);

        public static void escribir(PaqueteAlas paquete, RegistryFriendlyByteBuf buf) {
            buf.writeVarInt(paquete.entidad());
            buf.writeVarInt(paquete.plumas());
        }

        public static PaqueteAlas leer(RegistryFriendlyByteBuf buf) {
            return new PaqueteAlas(buf.readVarInt(), buf.readVarInt());
        }
    }

    /**
     * Both sides require version exactly 1, so any change to the packet layout needs VERSION_CANAL
     * bumped.
     */
    private static final SimpleChannel CANAL = ChannelBuilder
            .named(OneForAll.id("alas"))
            .clientAcceptedVersions(Channel.VersionTest.exact(VERSION_CANAL))
            .serverAcceptedVersions(Channel.VersionTest.exact(VERSION_CANAL))
            .networkProtocolVersion(VERSION_CANAL)
            .simpleChannel()
            .play()
            .clientbound()
            .addMain(PaqueteAlas.class, PaqueteAlas.CODEC, DonAlas::alRecibirAlas)
            .build();

    /** Último recado recibido: cuántas plumas lleva el jugador y hasta cuándo es vigente (por si cae el paquete). */
    public record AlasVistas(int plumas, long hasta) {}

    /**
     * Filled by the packet handler and read and pruned while drawing. The concurrent map lets
     * those accesses come from different threads.
     */
    public static final Map<Integer, AlasVistas> ALAS_VISTAS = new ConcurrentHashMap<>();
    /** Servidor: a quiénes les mandaste recado (para avisarles cuando guardas las alas). */
    private static final Set<UUID> ALAS_ENVIADAS = new HashSet<>();

    private static void alRecibirAlas(PaqueteAlas paquete, CustomPayloadEvent.Context contexto) {
        // A negative count is the hide signal and removes the entry.
        if (paquete.plumas() < 0) {
            ALAS_VISTAS.remove(paquete.entidad());
        } else {
            // Each count is valid for 3 s after arrival. The server resends every half second, so
            // an entry only lapses if packets stop arriving.
            ALAS_VISTAS.put(paquete.entidad(), new AlasVistas(paquete.plumas(),
                    System.currentTimeMillis() + 3000));
        }
        contexto.setPacketHandled(true);
    }

    /** Les avisa a los que la tienen a la vista cuántas plumas te quedan (−1 cuando guardas las alas). */
    private static void enviarAlas(ServerPlayer jugador, int plumas) {
        // Also sent to the player themself, so their own wings draw in third person.
        CANAL.send(new PaqueteAlas(jugador.getId(), plumas),
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(jugador));
    }

    /* ────── Registro ─────────────────────────────────────────────────────── */

    public static void registrar(FMLJavaModLoadingContext contexto) {
        EFECTOS.register(contexto.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        RegisterCommandsEvent.BUS.addListener(DonAlas::registrarComando);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonAlas::alTickServidor);
    }

    /** El cliente manda el ataque como este comando mientras está en modo pluma. */
    private static void registrarComando(RegisterCommandsEvent event) {
        // getPlayerOrException makes the command fail for non-player sources.
        event.getDispatcher().register(Commands.literal("quirkfeather")
                .executes(ctx -> {
                    lanzarPluma(ctx.getSource().getPlayerOrException());
                    return 1;
                }));
    }

    /* ────── Habilidades ──────────────────────────────────────────────────── */

    @Override
    public void habilidad1(ServerPlayer jugador) { // modo pluma
        if (jugador.hasEffect(modo())) {
            jugador.removeEffect(modo());
            OneForAll.avisar(jugador, OneForAll.mensaje("alas_modo_off"), ChatFormatting.GRAY);
        } else {
            // An infinite duration means no expiry. The effect is not ambient, shows no particles, and
            // shows its icon, so it works as the on/off switch.
            jugador.addEffect(new MobEffectInstance(modo(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            OneForAll.avisar(jugador, OneForAll.mensaje("alas_modo_on"), ChatFormatting.RED);
        }
    }

    @Override
    public void habilidad2(ServerPlayer jugador) { // acelerón (solo en el aire)
        if (jugador.onGround()) {
            OneForAll.avisar(jugador, OneForAll.mensaje("alas_aceleron_suelo"), ChatFormatting.GRAY);
            return;
        }
        Datos datos = datos(jugador);
        if (datos.acelerones <= 0) {
            // Seconds until the next dash, rounded up and never below 1. Example: ultimoAceleron
            // 1000, ahora 1030 leaves 70 ticks, and (70 + 19) / 20 = 4 s.
            int falta = Math.max(1, (datos.ultimoAceleron + RECARGA_ACELERON - ahora() + 19) / 20);
            OneForAll.avisar(jugador, OneForAll.mensaje("alas_sin_acelerones", falta), ChatFormatting.RED);
            return;
        }
        // A dash is spent only after the ground and stock checks pass.
        datos.acelerones--;
        // The velocity is replaced, not added: 1.8 blocks per tick along the look direction.
        Vec3 impulso = jugador.getLookAngle().scale(FUERZA_ACELERON);
        jugador.setDeltaMovement(impulso);
        // Fall distance resets so a dash out of a long fall does not carry that fall's damage.
        jugador.resetFallDistance();
        // El impulso se le manda también al cliente.
        jugador.connection.send(new ClientboundSetEntityMotionPacket(jugador.getId(), impulso));
        if (jugador.level() instanceof ServerLevel nivel) {
            nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                    SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 0.6F, 1.4F);
        }
        OneForAll.avisar(jugador, OneForAll.mensaje("alas_acelerones", datos.acelerones, MAX_ACELERONES), ChatFormatting.RED);
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(modo());
        quitarAlas(jugador);
        DATOS.remove(jugador.getUUID());
        // Only players whose count was ever broadcast get the -1, so viewers stop drawing wings.
        if (ALAS_ENVIADAS.remove(jugador.getUUID())) {
            enviarAlas(jugador, -1); // los demás dejan de ver las alas
        }
    }

    /* ────── Lanzar una pluma (ataque en modo pluma) ──────────────────────── */

    public static void lanzarPluma(ServerPlayer jugador) {
        // Si las condiciones no se cumplen, simplemente no dispara.
        if (!Dones.tiene(jugador, NOMBRE)) {
            return;
        }
        // Checked on the server too, because the command can be sent outside feather mode.
        if (!jugador.hasEffect(modo())) {
            return;
        }
        if (!(jugador.level() instanceof ServerLevel nivel)) {
            return;
        }
        Datos datos = datos(jugador);
        int ahora = ahora();
        // Shots closer than 4 ticks are dropped without spending a feather, since the client sends
        // one command per click.
        if (ahora - datos.ultimoDisparo < ENTRE_PLUMAS) {
            return; // un poco más rápido y no sale nada (no cuenta ni suena)
        }
        if (datos.plumas <= 0) {
            OneForAll.avisar(jugador, OneForAll.mensaje("alas_sin_plumas"), ChatFormatting.RED);
            return;
        }
        // Redundant with the clock reset inside recargar, but it keeps the rule local: shooting
        // from a full bar starts the first refill 40 ticks from this shot.
        if (datos.plumas >= MAX_PLUMAS) {
            datos.ultimaPluma = ahora; // con la barra llena, la recarga empieza ahora
        }
        datos.plumas--;
        datos.ultimoDisparo = ahora;
        PLUMAS.add(new Pluma(nivel, jugador.getUUID(), jugador.getEyePosition(), jugador.getLookAngle()));
        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 0.6F, 1.6F);
        
        ChatFormatting colorMensaje = (datos.plumas >= MINIMO_VOLAR) ? 
                ChatFormatting.RED : ChatFormatting.GOLD;

        OneForAll.avisar(jugador, OneForAll.mensaje("alas_plumas", datos.plumas, MAX_PLUMAS), colorMensaje);
    }

    /* ────── Tick del servidor: vuelos, recargas y estado de vuelo ────────── */

    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        // Se toma el servidor actual; si no hay, no se hace nada.
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) {
            return;
        }
        // A new server instance means another world. All static per-player state, including
        // sent-wing markers, is cleared before use.
        if (servidor != servidorActual) { // otro mundo: datos de la partida anterior fuera
            DATOS.clear();
            PLUMAS.clear();
            CON_ALAS.clear();
            ALAS_ENVIADAS.clear();
            servidorActual = servidor;
        }
        int ahora = ahora();
        Iterator<Pluma> it = PLUMAS.iterator();
        while (it.hasNext()) {
            // Feathers move before the player loop, so hits land in the same tick as refills and
            // flight updates.
            if (avanzar(it.next(), servidor)) {
                it.remove();
            }
        }
        for (ServerPlayer jugador : servidor.getPlayerList().getPlayers()) {
            UUID id = jugador.getUUID();
            // Players without the power are cleaned up every tick: flight, mode effect, and the
            // viewers' wings.
            if (!Dones.tiene(jugador, NOMBRE)) {
                if (CON_ALAS.contains(id)) {
                    quitarAlas(jugador);
                }
                if (jugador.hasEffect(modo())) {
                    jugador.removeEffect(modo());
                }
                if (ALAS_ENVIADAS.remove(id)) {
                    enviarAlas(jugador, -1); // también si acaba de perder el don
                }
                continue;
            }
            Datos datos = recargar(jugador, ahora);
            // Creative and spectator players keep their own flight untouched.
            if (!jugador.isCreative() && !jugador.isSpectator()) {
                // Las plumas te SOSTIENEN: con pocas se cae despacio, sin ninguna se cae.
                boolean puedeVolar = datos.plumas >= MINIMO_VOLAR;
                Abilities habilidades = jugador.getAbilities();
                // Abilities are only changed and synced when flight permission actually flips, not
                // every tick.
                if (habilidades.mayfly != puedeVolar) {
                    habilidades.mayfly = puedeVolar;
                    if (!puedeVolar) {
                        // Losing permission also ends current flight, so the player starts
                        // falling.
                        habilidades.flying = false;
                    }
                    jugador.onUpdateAbilities();
                }
                if (puedeVolar) {
                    CON_ALAS.add(id);
                } else {
                    CON_ALAS.remove(id);
                }
                // With 1 to 10 feathers while airborne, slow falling is refreshed each tick for 10
                // ticks. It lapses half a second after the player lands or runs out of feathers.
                if (!puedeVolar && datos.plumas > 0 && !jugador.onGround()) {
                    jugador.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 10, 0, false, false, false));
                }
            }
            // Y les avisa a los que la ven: enseguida si cambiaron las plumas, si no cada medio segundo.
            if (datos.plumas != datos.plumasEnviadas || ahora % 10 == 0) {
                datos.plumasEnviadas = datos.plumas;
                ALAS_ENVIADAS.add(id);
                enviarAlas(jugador, datos.plumas);
            }
        }
    }

    /** Vuela la pluma un tramo: paredes paran, entidades reciben el golpe y, mientras vuela, lleva una partícula roja. Devuelve true si ya desapareció. */
    private static boolean avanzar(Pluma pluma, MinecraftServer servidor) {
        ServerPlayer dueno = servidor.getPlayerList().getPlayer(pluma.dueno);
        // La partícula roja marca el camino de la pluma.
        DustParticleOptions rojo = new DustParticleOptions(COLOR_ALAS, 0.8F);
        // Vuelan rapidísimo: se avanza por pasos para no atravesar nada.
        double paso = 0.5;
        // 3.0 / 0.5 = 6 sub-steps of half a block per tick. The 40-block range is 80 steps, so a
        // feather lives at most 14 ticks.
        int pasos = (int) Math.round(VELOCIDAD_PLUMA / paso);
        for (int i = 0; i < pasos; i++) {
            Vec3 siguiente = pluma.posicion.add(pluma.direccion.scale(paso));
            BlockHitResult choque = pluma.nivel.clip(new ClipContext(pluma.posicion, siguiente,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, dueno));
            if (choque.getType() == HitResult.Type.BLOCK) {
                return true; // paró en la pared
            }
            // A cheap candidate search over the swept segment, widened 0.6. The exact hit test
            // follows.
            AABB zona = new AABB(
                    Math.min(pluma.posicion.x, siguiente.x), Math.min(pluma.posicion.y, siguiente.y),
                    Math.min(pluma.posicion.z, siguiente.z), Math.max(pluma.posicion.x, siguiente.x),
                    Math.max(pluma.posicion.y, siguiente.y), Math.max(pluma.posicion.z, siguiente.z)).inflate(0.6);
            // Caja un poco más grande que la entidad, para que una pluma que la roza también cuente.
            for (LivingEntity viva : pluma.nivel.getEntitiesOfClass(LivingEntity.class, zona,
                    e -> e.isAlive() && !e.isSpectator() && !e.getUUID().equals(pluma.dueno))) {
                AABB caja = viva.getBoundingBox().inflate(0.2);
                Optional<Vec3> golpe = caja.clip(pluma.posicion, siguiente);
                // A hit counts if the segment crosses the target's box widened by 0.2, or ends
                // inside it.
                if (golpe.isEmpty() && !caja.contains(siguiente)) {
                    continue;
                }
                // The owner is looked up each tick and is null once offline. Damage then falls
                // back to the generic source.
                if (dueno != null) {
                    viva.hurtServer(pluma.nivel, dueno.damageSources().playerAttack(dueno), DANIO_PLUMA);
                } else {
                    viva.hurtServer(pluma.nivel, pluma.nivel.damageSources().generic(), DANIO_PLUMA);
                }
                // Only the first living entity found is hurt, then the feather is gone.
                return true;
            }
            pluma.posicion = siguiente;
            pluma.recorrido += paso;
            pluma.nivel.sendParticles(rojo, siguiente.x, siguiente.y, siguiente.z, 1, 0, 0, 0, 0);
            // Range is checked after the step, so the last step can end at exactly 40 blocks.
            if (pluma.recorrido >= ALCANCE_PLUMA) {
                return true;
            }
        }
        return false;
    }

    /* ────── Recargas (se calculan por tiempo, sin contadores) ────────────── */

    private static Datos datos(ServerPlayer jugador) {
        return recargar(jugador, ahora());
    }

    private static Datos recargar(ServerPlayer jugador, int ahora) {
        Datos datos = DATOS.computeIfAbsent(jugador.getUUID(), id -> new Datos(ahora));
        // A full bar keeps its clock pinned to now, so time spent full never turns into instant
        // feathers after the next shot.
        if (datos.plumas >= MAX_PLUMAS) {
            datos.ultimaPluma = ahora; // con la barra llena el reloj sigue al día
        } else {
            // Whole refill periods elapsed since the last feather. The clock moves forward by
            // exactly those periods, not to now, so partial progress is kept. Example: ultimaPluma
            // 100, ahora 190 gives n = 2, two feathers back, and ultimaPluma 180, with 10 ticks
            // already counted toward the next one.
            int n = (ahora - datos.ultimaPluma) / RECARGA_PLUMA;
            if (n > 0) {
                datos.plumas = Math.min(MAX_PLUMAS, datos.plumas + n);
                datos.ultimaPluma += n * RECARGA_PLUMA;
            }
        }
        if (datos.acelerones >= MAX_ACELERONES) {
            datos.ultimoAceleron = ahora;
        } else {
            int n = (ahora - datos.ultimoAceleron) / RECARGA_ACELERON;
            if (n > 0) {
                datos.acelerones = Math.min(MAX_ACELERONES, datos.acelerones + n);
                datos.ultimoAceleron += n * RECARGA_ACELERON;
            }
        }
        return datos;
    }

    /* ────── Vuelo y alas ─────────────────────────────────────────────────── */

    private static void quitarAlas(ServerPlayer jugador) {
        CON_ALAS.remove(jugador.getUUID());
        // Creative and spectator flight is left as the game mode sets it.
        if (jugador.isCreative() || jugador.isSpectator()) {
            return;
        }
        Abilities habilidades = jugador.getAbilities();
        habilidades.mayfly = false;
        habilidades.flying = false;
        jugador.onUpdateAbilities();
    }

    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // With no server the clock reads 0.
        return servidor == null ? 0 : servidor.getTickCount();
    }

    /* ────── Cliente: disparo con el ataque y alas 3D ─────────────────────── */

    @Mod.EventBusSubscriber(modid = OneForAll.MODID, value = Dist.CLIENT)
    public static final class Cliente {

        @SubscribeEvent
        public static void alTickCliente(TickEvent.ClientTickEvent.Pre event) {
            Minecraft mc = Minecraft.getInstance();
            // While a screen is open, attack clicks are left unconsumed.
            if (mc.player == null || mc.gui.screen() != null || !mc.player.hasEffect(modo())) {
                return;
            }
            // En modo pluma cada clic de ataque se manda como disparo.
            while (mc.options.keyAttack.consumeClick()) {
                mc.player.connection.sendCommand("quirkfeather");
            }
        }

        /** En modo pluma el ataque NO hace el "golpe al aire" del brazo. */
        @SubscribeEvent
        public static boolean alAtacar(InputEvent.InteractionKeyMappingTriggered.Attack event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.hasEffect(modo())) {
                // Stops the arm swing for attacks in feather mode.
                event.setSwingHand(false);
                return true;
            }
            return false;
        }

        @SubscribeEvent
        public static void alAnadirCapas(EntityRenderersEvent.AddLayers event) {
            for (PlayerModelType tipo : event.getModelTypes()) {
                AvatarRenderer<AbstractClientPlayer> renderer = event.getPlayerRenderer(tipo);
                if (renderer == null) {
                    continue;
                }
                renderer.addLayer(new RenderLayer<>(renderer) {
                    @Override
                    public void submit(PoseStack stack, SubmitNodeCollector collector, int light,
                                       AvatarRenderState state, float xRot, float yRot) {
                        Alas3D.dibujar(getParentModel().root(), stack, collector, light, state);
                    }
                });
            }
        }
    }

    /* ────── Alas 3D de plumas ────────────────────────────────────────────
     * Dos alas simétricas colgadas del cuerpo del jugador. Cada ala es un
     * manojo de plumas a lo largo de un eje (raíz, muñeca y punta); cada
     * pluma es un cuadrilátero de dos caras con su ángulo, largo y ancho.
     * El tamaño depende de las plumas que quedan. */
    public static final class Alas3D {

        private Alas3D() {}

        private static final Identifier TEXTURA =
                OneForAll.id("textures/entity/alas_tenaces.png");
        private static final int COLOR_PLUMA = 0xFFFFFFFF; // la textura tal cual
        private static final int COLOR_CUBIERTA = 0xFFEBDCDC; // tono algo más oscuro para las cobertoras

        private static RenderType tipoRender;

        /**
         * The render type is built lazily on the first draw and then reused.
         */
        private static RenderType tipoRender() {
            if (tipoRender == null) {
                tipoRender = RenderType.create("oneforall_alas_tenaces",
                        RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT)
                                .withTexture("Sampler0", TEXTURA)
                                .useLightmap()
                                .useOverlay()
                                .setOutline(RenderSetup.OutlineProperty.AFFECTS_OUTLINE)
                                .createRenderSetup());
            }
            return tipoRender;
        }

        /* Forma del eje de cada ala: la muñeca en el medio y la punta al final. */
        private static final float MUNECA_A = 0.42F;
        private static final float MUNECA_B = 0.30F;
        private static final float PUNTA_A = 0.95F;
        private static final float PUNTA_B = 0.22F;

        /* Cada pluma: {posición en el eje (0=raíz, 1=punta), ángulo (grados),
         * largo, ancho, tono (0 pluma, 1 cobertora), desplazamiento}. */
        private static final float[][] PLUMAS_ALA = crearPlumas();

        private static float[][] crearPlumas() {
            List<float[]> l = new ArrayList<>();
            // primer tramo: de la raíz a la muñeca
            for (int i = 0; i < 6; i++) {
                float t = i / 5F;
                l.add(new float[]{lerp(0.04F, 0.50F, t), lerp(-6F, 16F, t),
                        lerp(0.84F, 0.94F, t), 0.30F, 0F, 0F});
            }
            // segundo tramo: de la muñeca a la punta
            for (int i = 0; i < 6; i++) {
                float t = i / 5F;
                // Angles follow t^1.2, so they fan out more toward the tip. Length peaks around t
                // = 0.625 and falls back to about 0.995 at the tip, since sin(0.8π) ≈ 0.59.
                l.add(new float[]{lerp(0.58F, 1.00F, t), lerp(24F, 68F, (float) Math.pow(t, 1.2)),
                        lerp(0.96F, 1.02F, (float) Math.sin(t * Math.PI * 0.8)), 0.30F, 0F, 0F});
            }
            // cobertoras: más cortas, a lo largo de toda el ala
            for (int i = 0; i < 8; i++) {
                // Coverts carry tone 1 and an extra 0.03 offset along the axis, which drawing uses
                // to choose COLOR_CUBIERTA.
                float t = i / 7F;
                l.add(new float[]{lerp(0.02F, 0.95F, t), lerp(-2F, 52F, (float) Math.pow(t, 1.4)),
                        lerp(0.40F, 0.50F, t), 0.28F, 1F, 0.03F});
            }
            // 6 + 6 + 8 = 20 feathers per wing.
            return l.toArray(new float[0][]);
        }

        /** Estado por jugador: cuánto está abierta el ala (0 cerrada, 1 desplegada)
         *  y cuándo se dibujó la última vez, para acercarse suave al objetivo
         *  y para barrer las entradas de los jugadores que ya no se ven. */
        private static final class Animacion {
            float apertura;
            long ultimo;
        }

        private static final Map<Integer, Animacion> ANIMACIONES = new HashMap<>();

        /** El dueño del dibujo se busca por reflexión sobre el estado: por su
         *  campo id o, si no lo hay, por la posición. Los campos se buscan una
         *  sola vez. */
        private static Field campoId;
        private static Field campoX;
        private static Field campoY;
        private static Field campoZ;
        private static boolean buscados;

        public static void dibujar(ModelPart raiz, PoseStack stack, SubmitNodeCollector colector,
                                   int luz, AvatarRenderState estado) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null) {
                return;
            }
            Player jugador = buscarJugador(estado, mc.level);
            // Invisible or spectating players never get wings drawn.
            if (jugador == null || jugador.isInvisible() || jugador.isSpectator()) {
                return;
            }
            AlasVistas alas = DonAlas.ALAS_VISTAS.get(jugador.getId());
            long ahoraMs = System.currentTimeMillis();
            if (alas == null) {
                return; // nadie le ha dicho nada: sin poder, sin alas pintadas
            }
            // A stale entry is removed on first sight after it expires.
            if (alas.hasta() < ahoraMs) {
                DonAlas.ALAS_VISTAS.remove(jugador.getId()); // el recado caducó
                return;
            }
            if (alas.plumas() <= 0) {
                return;
            }
            // Wings hang from the body part, so they follow its pose.
            ModelPart cuerpo = raiz.createPartLookup().apply("body");
            if (cuerpo == null) {
                return;
            }
            long ahora = System.nanoTime();
            Animacion anim = ANIMACIONES.computeIfAbsent(jugador.getId(), k -> new Animacion());
            // En el aire (o planeando) se abren; en el suelo se pliegan, poco a poco.
            float objetivo = (jugador.onGround() && !jugador.isFallFlying()) ? 0F : 1F;
            // First draw for this entity takes the target directly instead of animating from
            // closed.
            if (anim.ultimo == 0L) {
                anim.apertura = objetivo;
            } else {
                // The frame time is capped at 0.1 s so a long pause does not snap the wing. The
                // blend factor dt × 3.5 is capped at 1. At 60 fps, dt ≈ 0.0167, so each frame
                // closes about 5.8 % of the gap to the target.
                float dt = Math.min(0.1F, (ahora - anim.ultimo) / 1_000_000_000F);
                anim.apertura += (objetivo - anim.apertura) * Math.min(1F, dt * 3.5F);
            }
            anim.ultimo = ahora;
            // Se quitan las animaciones que llevan tiempo sin dibujarse.
            if (ANIMACIONES.size() > 64) {
                ANIMACIONES.values().removeIf(a -> ahora - a.ultimo > 10_000_000_000L);
            }
            // Cerradas respiran un poco; abiertas aletean.
            double segundos = (ahora / 1_000_000L) % 1_000_000 / 1000.0 + jugador.getId() * 0.37;
            float aleteo = (float) Math.sin(segundos * Math.PI * 2 * 0.85);
            float respirar = (float) Math.sin(segundos * 1.7); // suave, siempre
            float ap = anim.apertura;
            float barrido = lerp(55F, 14F, ap);   // pegadas al cuerpo ↔ abiertas
            float elevacion = lerp(28F + 2F * respirar, 18F + 24F * aleteo, ap);
            // Scale runs from 0.40 with almost no feathers to 1.0 at 50. For example, 25 feathers
            // gives 0.70. Counts above MAX_PLUMAS are clamped.
            float tamano = 0.40F + 0.60F * Math.min(alas.plumas(), DonAlas.MAX_PLUMAS)
                    / DonAlas.MAX_PLUMAS;
            float[] vertices = geometria(barrido, elevacion, tamano);

            // Packed light splits into its two 16-bit halves for setUv2.
            int luzU = luz & 0xFFFF;
            int luzV = luz >> 16 & 0xFFFF;
            stack.pushPose();
            raiz.translateAndRotate(stack);
            cuerpo.translateAndRotate(stack);
            colector.submitCustomGeometry(stack, tipoRender(), (pose, buffer) -> {
                // Stride of 9 matches the layout written by geometria: position, uv, normal, tone.
                for (int i = 0; i < vertices.length; i += 9) {
                    int color = vertices[i + 8] > 0.5F ? COLOR_CUBIERTA : COLOR_PLUMA;
                    buffer.addVertex(pose, vertices[i], vertices[i + 1], vertices[i + 2])
                            .setColor(color)
                            .setUv(vertices[i + 3], vertices[i + 4])
                            // Overlay fijo: las alas no se tiñen con el destello de daño.
                            .setUv1(0, 10)
                            .setUv2(luzU, luzV);
                    buffer.setNormal(pose, vertices[i + 5], vertices[i + 6], vertices[i + 7]);
                }
            });
            stack.popPose();
        }

        /** Las dos alas de plumas: {x, y, z, u, v, normal x/y/z, tono} por vértice. */
        private static float[] geometria(float barrido, float elevacion, float tamano) {
            // 2 sides × 20 feathers × 2 faces × 4 corners × 9 floats = 2880. The loop below writes
            // exactly that many, so a change to the per-vertex layout or the face count must
            // change this size too.
            float[] out = new float[2 * PLUMAS_ALA.length * 2 * 4 * 9];
            int k = 0;
            for (int lado = -1; lado <= 1; lado += 2) {
                // Giro de cada ala: barrido hacia atrás y elevación.
                Quaternionf giro = new Quaternionf()
                        .rotateY((float) Math.toRadians(-lado * barrido))
                        .rotateZ((float) Math.toRadians(-lado * elevacion));
                Vector3f fuera = giro.transform(new Vector3f(lado, 0, 0));
                // Model-space Y points down, so "up" along the wing is -Y.
                Vector3f arriba = giro.transform(new Vector3f(0, -1, 0));
                Vector3f normal = giro.transform(new Vector3f(0, 0, 1));
                // Raíz del ala en la espalda.
                float rx = lado * 0.10F, ry = 0.20F, rz = 0.18F;

                for (int idx = 0; idx < PLUMAS_ALA.length; idx++) {
                    float[] p = PLUMAS_ALA[idx];
                    // Base de la pluma sobre el eje: tramo raíz-muñeca y tramo muñeca-punta.
                    float u = p[0];
                    float ba, bb;
                    // The axis is two straight segments meeting at the wrist at u = 0.5. Example:
                    // u = 0.75 gives ba = 0.685 and bb = 0.26.
                    if (u < 0.5F) {
                        ba = lerp(0F, MUNECA_A, u / 0.5F);
                        bb = lerp(0F, MUNECA_B, u / 0.5F);
                    } else {
                        ba = lerp(MUNECA_A, PUNTA_A, (u - 0.5F) / 0.5F);
                        bb = lerp(MUNECA_B, PUNTA_B, (u - 0.5F) / 0.5F);
                    }
                    bb += p[5]; // desplazamiento propio de la pluma
                    float ang = (float) Math.toRadians(p[1]);
                    // Angle 0 points the feather along -b. pa and pb are the direction rotated a
                    // quarter turn and give the width.
                    float da = (float) Math.sin(ang);
                    float db = (float) -Math.cos(ang);
                    float pa = -db, pb = da; // perpendicular: el ancho de la pluma
                    float largo = p[2];
                    float medio = p[3] / 2F;
                    // La textura se refleja en el ala izquierda.
                    float u0 = lado < 0 ? 1F : 0F;
                    float u1 = 1F - u0;
                    // Esquinas de la pluma: {a, b, u, v}.
                    float[][] esquinas = {
                            {ba - pa * medio, bb - pb * medio, u0, 0},
                            {ba + pa * medio, bb + pb * medio, u1, 0},
                            {ba + da * largo + pa * medio, bb + db * largo + pb * medio, u1, 1},
                            {ba + da * largo - pa * medio, bb + db * largo - pb * medio, u0, 1}
                    };

                    // Coverts sit 0.035 in front of flight feathers, and each feather index adds
                    // 0.004, so no two feathers share the same plane.
                    float capa = p[4] * 0.035F + idx * 0.004F;
                    for (int cara = 0; cara < 2; cara++) {
                        float signo = cara == 0 ? 1 : -1;
                        // Orden de las esquinas invertido según el lado y la cara, para que cada cara mire hacia fuera.
                        boolean alReves = (lado < 0) != (cara == 1);
                        for (int v = 0; v < 4; v++) {
                            float[] e = esquinas[alReves ? 3 - v : v];
                            float a = e[0], b = e[1];
                            // Cada pluma en su capa, combada según la distancia a la raíz.
                            float n = capa + 0.0015F * signo - 0.12F * a * a;
                            out[k++] = rx + tamano * (fuera.x * a + arriba.x * b + normal.x * n);
                            out[k++] = ry + tamano * (fuera.y * a + arriba.y * b + normal.y * n);
                            out[k++] = rz + tamano * (fuera.z * a + arriba.z * b + normal.z * n);
                            out[k++] = e[2];
                            out[k++] = e[3];
                            out[k++] = normal.x * signo;
                            out[k++] = normal.y * signo;
                            out[k++] = normal.z * signo;
                            out[k++] = p[4]; // tono: por pluma, constante en las 4 esquinas
                        }
                    }
                }
            }
            return out;
        }

        private static Player buscarJugador(AvatarRenderState estado, ClientLevel nivel) {
            // The lookup is flagged done before trying, so a failed search is never repeated.
            if (!buscados) {
                buscados = true;
                try {
                    Field f = estado.getClass().getField("id");
                    // Only an int id field is trusted as an entity id.
                    if (f.getType() == int.class) {
                        campoId = f;
                    }
                } catch (Exception ignorado) {
                    // No había: se mira por posición, más abajo.
                }
                try {
                    campoX = estado.getClass().getField("x");
                    campoY = estado.getClass().getField("y");
                    campoZ = estado.getClass().getField("z");
                } catch (Exception ignorado) {
                    // If any of x, y or z is missing, clearing campoX turns off the position
                    // fallback completely.
                    campoX = null;
                }
                if (campoId == null && campoX == null) {
                    OneForAll.LOGGER.warn("Alas Tenaces: no se pudo saber de qué jugador es cada dibujo; las alas 3D no se verán");
                }
            }
            try {
                if (campoId != null) {
                    Entity entidad = nivel.getEntity(campoId.getInt(estado));
                    if (entidad instanceof Player p) {
                        return p;
                    }
                }
                if (campoX == null) {
                    return null;
                }
                double x = campoX.getDouble(estado);
                double y = campoY.getDouble(estado);
                double z = campoZ.getDouble(estado);
                Player mejor = null;
                // Squared distance: 9 is 3 blocks.
                double mejorDistancia = 9D; // si no le cae a menos de 3 bloques es otro
                for (Player p : nivel.players()) {
                    double d = p.distanceToSqr(x, y, z);
                    if (d < mejorDistancia) {
                        mejorDistancia = d;
                        mejor = p;
                    }
                }
                return mejor;
            } catch (Exception e) {
                return null;
            }
        }

        private static float lerp(float a, float b, float t) {
            return a + (b - a) * t;
        }

    }
}
