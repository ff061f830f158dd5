/*
 * Gives the holder of this gift a fire bolt that uses charges, plus a flight mode switched on and
 * off by a mob effect. On the server, habilidad1 checks the cooldown and the charges, then adds a
 * bolt to a shared static list. The post-server-tick listener moves every bolt, removes the ones
 * that have ended, and for each holder puts out fire and resets fall distance while they are
 * really flying. Charges are refilled lazily from the server tick count whenever bateria() is
 * read. Flight fuel and flight movement live only in the client's static fields, and the client
 * draws them as a HUD bar.
 */
package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class DonIncandescencia implements Don {

    public static final String NOMBRE = "incandescence";
    /**
     * Single shared instance; the private constructor stops any other from being made, so Dones
     * always gets this one.
     */
    public static final DonIncandescencia INSTANCIA = new DonIncandescencia();

    public static final int MAX_CARGAS = 10;
    /**
     * Measured in server ticks at 20 per second, so refilling all 10 charges from empty takes 2000
     * ticks.
     */
    public static final int RECARGA = 200;              // 10s por carga
    public static final int ENTRE_LLAMARADAS = 60;      // 3s entre llamaradas
    public static final double ALCANCE = 50;
    public static final double VELOCIDAD_LLAMA = 2.5;
    public static final float DANIO_MAX = 8;            // 4 corazones
    public static final float DANIO_MIN = 0.5F;         // 1/4 corazón
    public static final float SEGUNDOS_ARDIENDO = 5;
    public static final double VELOCIDAD_VUELO = 1.0;
    /**
     * Client energy runs from 0 to 100, so a full tank lasts 100 / 4 = 25 seconds of flight, and
     * refilling on the ground from empty takes 100 / 5 = 20 seconds.
     */
    public static final float GASTO_POR_SEGUNDO = 4.0F;
    public static final float RECARGA_POR_SEGUNDO = 5.0F;

    private DonIncandescencia() {
    }

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);
    public static final RegistryObject<MobEffect> EFECTO_VUELO =
            EFECTOS.register("vuelo_llamas", EfectoVuelo::new);

    /**
     * orElseThrow fails until the registry object is bound, so call this only after the effect
     * registry has been filled.
     */
    public static Holder<MobEffect> modoVuelo() {
        return EFECTO_VUELO.getHolder().orElseThrow();
    }

    /**
     * Efecto-interruptor: existe mientras el jugador tiene vuelo encendido.
     */
    public static final class EfectoVuelo extends MobEffect {
        public EfectoVuelo() {
            super(MobEffectCategory.BENEFICIAL, 0xFF6A00);
        }
    }

    private static final class Bateria {
        int cargas = MAX_CARGAS;
        int ultimaRecarga;
        /**
         * Starting at minus the cooldown makes the first check pass even at tick 0: -60 + 60 - 0 =
         * 0, and that is not above zero.
         */
        int ultimaLlamarada = -ENTRE_LLAMARADAS;

        Bateria(int ahora) {
            this.ultimaRecarga = ahora;
        }
    }

    private static final class Llamarada {
        final ServerLevel nivel;
        /**
         * The owner is stored as a UUID and looked up again each tick, so a bolt stays in flight
         * after its owner logs out.
         */
        final UUID dueno;
        final Vec3 direccion;
        Vec3 posicion;
        /**
         * Distance travelled in blocks, which drives the damage falloff and the range limit.
         */
        double recorrido = 0;

        Llamarada(ServerLevel nivel, UUID dueno, Vec3 posicion, Vec3 direccion) {
            this.nivel = nivel;
            this.dueno = dueno;
            this.posicion = posicion;
            this.direccion = direccion;
        }
    }

    /**
     * Shared static state keyed by player UUID, read and written from the server tick and the
     * ability handlers.
     */
    private static final Map<UUID, Bateria> BATERIAS = new HashMap<>();
    private static final List<Llamarada> LLAMARADAS = new ArrayList<>();
    private static final Map<UUID, Vec3> ULTIMA_POSICION = new HashMap<>();
    /**
     * Remembers the server instance the state belongs to, so all of it can be dropped when a
     * different server starts.
     */
    private static MinecraftServer servidorActual;

    // --- REGISTRO ---

    public static void registrar(FMLJavaModLoadingContext context) {
        EFECTOS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        LivingAttackEvent.BUS.addListener(DonIncandescencia::alSerAtacado);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonIncandescencia::alTickServidor);
    }

    // --- HABILIDADES ---

    @Override
    public void habilidad1(ServerPlayer jugador) {
        if (!(jugador.level() instanceof ServerLevel nivel)) {
            return;
        }
        int ahora = ahora();
        Bateria bateria = bateria(jugador);

        // Example: last shot at tick 100 and now tick 130 gives 100 + 60 - 130 = 30 ticks left,
        // which segundos turns into 2 seconds.
        int faltaEntre = bateria.ultimaLlamarada + ENTRE_LLAMARADAS - ahora;
        if (faltaEntre > 0) {
            barra(jugador, OneForAll.mensaje("fuego_espera",
                    segundos(faltaEntre)), ChatFormatting.YELLOW);
            return;
        }
        if (bateria.cargas <= 0) {
            // bateria() has already applied the refill, so this value can be zero or less at the
            // edge; Math.max keeps the message at 1 second or more.
            int faltaCarga = bateria.ultimaRecarga + RECARGA - ahora;
            barra(jugador, OneForAll.mensaje("fuego_sin_cargas",
                    Math.max(1, segundos(faltaCarga))), ChatFormatting.RED);
            return;
        }

        // The charge is spent only after both checks pass. The bolt starts at the eyes and follows
        // the look vector.
        bateria.cargas--;
        bateria.ultimaLlamarada = ahora;
        LLAMARADAS.add(new Llamarada(nivel, jugador.getUUID(),
                jugador.getEyePosition(), jugador.getLookAngle()));

        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0F, 0.8F);
        barra(jugador, OneForAll.mensaje("fuego_cargas",
                bateria.cargas, MAX_CARGAS), ChatFormatting.GOLD);
    }

    @Override
    public void habilidad2(ServerPlayer jugador) {
        // Whether the effect is present is the whole on/off state. It is added with infinite
        // duration, no particles and a visible icon.
        if (jugador.hasEffect(modoVuelo())) {
            jugador.removeEffect(modoVuelo());
            OneForAll.avisar(jugador, OneForAll.mensaje("fuego_vuelo_off"), ChatFormatting.GRAY);
        } else {
            // El desplazamiento lo pone el cliente, en la dirección en la que mira.
            jugador.addEffect(new MobEffectInstance(modoVuelo(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
            OneForAll.avisar(jugador, OneForAll.mensaje("fuego_vuelo_on"), ChatFormatting.GOLD);
        }
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(modoVuelo());
        // ULTIMA_POSICION is not touched here; the server tick removes it once the player no
        // longer holds the gift.
        BATERIAS.remove(jugador.getUUID());
    }

    // --- EVENTOS ---

    // Cancela el daño de fuego al portador, salvo el de lava.
    private static boolean alSerAtacado(LivingAttackEvent event) {
        if (event.getEntity() instanceof Player jugador
                && Dones.tiene(jugador, NOMBRE)) {
            // The boolean result is what cancels the attack, so this cancels any fire-tagged
            // damage except lava, which still hurts.
            return event.getSource().is(DamageTypeTags.IS_FIRE)
                    && !event.getSource().is(DamageTypes.LAVA);
        }
        return false;
    }

    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) {
            return;
        }
        // A new server instance means stale UUIDs and levels, so all three collections are emptied
        // before use.
        if (servidor != servidorActual) {
            BATERIAS.clear();
            LLAMARADAS.clear();
            ULTIMA_POSICION.clear();
            servidorActual = servidor;
        }

        // The iterator's remove lets finished bolts be dropped while the list is being walked,
        // without a concurrent modification error.
        Iterator<Llamarada> it = LLAMARADAS.iterator();
        while (it.hasNext()) {
            if (avanzar(it.next(), servidor)) {
                it.remove();
            }
        }

        for (ServerPlayer jugador : servidor.getPlayerList().getPlayers()) {
            if (!Dones.tiene(jugador, NOMBRE)) {
                ULTIMA_POSICION.remove(jugador.getUUID());
                continue;
            }
            if (jugador.isOnFire() && !jugador.isInLava()) {
                jugador.clearFire();
            }
            Vec3 ahora = jugador.position();
            // put returns the position from the previous tick. It is null on the first tick after
            // gaining the gift, and the check is skipped then.
            Vec3 antes = ULTIMA_POSICION.put(jugador.getUUID(), ahora);
            // Mientras vuela se reinicia la distancia de caída. Se mira el
            // desplazamiento real y no getDeltaMovement, porque el movimiento
            // lo pone el cliente.
            if (antes != null && jugador.hasEffect(modoVuelo())
                    && !jugador.onGround() && vaVolando(antes, ahora)) {
                jugador.resetFallDistance();
                if (jugador.level() instanceof ServerLevel nivel) {
                    nivel.sendParticles(ParticleTypes.FLAME,
                            jugador.getX(), jugador.getY() + 0.6, jugador.getZ(),
                            6, 0.25, 0.25, 0.25, 0.02);
                }
            }
        }
    }

    private static boolean vaVolando(Vec3 antes, Vec3 ahora) {
        double dx = ahora.x - antes.x;
        double dy = ahora.y - antes.y;
        double dz = ahora.z - antes.z;
        // Per-tick thresholds: more than 0.7 blocks horizontally or a rise above 0.5. Example:
        // moving 0.6 on x and 0.6 on z gives 0.72, which is above 0.49, so the player counts as
        // flying.
        return dx * dx + dz * dz > 0.7 * 0.7 || dy > 0.5;
    }

    /**
     * @return true cuando la llamarada ya no existe (impacto, agua o alcance).
     */
    private static boolean avanzar(Llamarada llama, MinecraftServer servidor) {
        // Null when the owner is offline; the clip context and the damage source below both handle
        // that case.
        ServerPlayer dueno = servidor.getPlayerList().getPlayer(llama.dueno);
        double paso = 0.5;
        // 2.5 / 0.5 gives 5 sub-steps of half a block per tick, so the 50-block range is reached
        // after 100 sub-steps, or 20 ticks.
        int pasos = (int) Math.round(VELOCIDAD_LLAMA / paso);
        for (int i = 0; i < pasos; i++) {
            Vec3 siguiente = llama.posicion.add(llama.direccion.scale(paso));

            // El agua apaga la llamarada; el humo lo delata.
            if (llama.nivel.getFluidState(BlockPos.containing(siguiente))
                    .is(FluidTags.WATER)) {
                llama.nivel.sendParticles(ParticleTypes.SMOKE,
                        siguiente.x, siguiente.y, siguiente.z, 5, 0.1, 0.1, 0.1, 0.01);
                return true;
            }

            BlockHitResult choque = llama.nivel.clip(new ClipContext(
                    llama.posicion, siguiente, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, dueno));
            if (choque.getType() == HitResult.Type.BLOCK) {
                // Prende fuego frente a la cara golpeada o, si no se puede,
                // encima del bloque.
                BlockPos donde = choque.getBlockPos().relative(choque.getDirection());
                BlockPos encima = choque.getBlockPos().above();
                if (BaseFireBlock.canBePlacedAt(llama.nivel, donde, choque.getDirection())) {
                    llama.nivel.setBlockAndUpdate(donde, BaseFireBlock.getState(llama.nivel, donde));
                } else if (BaseFireBlock.canBePlacedAt(llama.nivel, encima, Direction.UP)) {
                    llama.nivel.setBlockAndUpdate(encima, BaseFireBlock.getState(llama.nivel, encima));
                }
                llama.nivel.sendParticles(ParticleTypes.LAVA,
                        choque.getLocation().x, choque.getLocation().y, choque.getLocation().z,
                        3, 0.1, 0.1, 0.1, 0.0);
                return true;
            }

            // A coarse box around the sub-step segment, widened by 0.8, limits the entity query;
            // the exact test follows with each entity's box widened by 0.3.
            AABB zona = new AABB(
                    Math.min(llama.posicion.x, siguiente.x), Math.min(llama.posicion.y, siguiente.y),
                    Math.min(llama.posicion.z, siguiente.z), Math.max(llama.posicion.x, siguiente.x),
                    Math.max(llama.posicion.y, siguiente.y), Math.max(llama.posicion.z, siguiente.z))
                    .inflate(0.8);
            List<LivingEntity> vivas = llama.nivel.getEntitiesOfClass(LivingEntity.class, zona,
                    e -> e.isAlive() && !e.isSpectator() && !e.getUUID().equals(llama.dueno));
            for (LivingEntity viva : vivas) {
                AABB caja = viva.getBoundingBox().inflate(0.3);
                Optional<Vec3> golpe = caja.clip(llama.posicion, siguiente);
                // An entity is hit if the segment crosses its widened box or the segment ends
                // inside it.
                if (golpe.isEmpty() && !caja.contains(siguiente)) {
                    continue;
                }
                // Linear falloff with distance: 0 blocks gives 8, 25 gives 8 - 7.5 * 0.5 = 4.25,
                // and 50 gives 0.5.
                float danio = (float) (DANIO_MAX
                        - (DANIO_MAX - DANIO_MIN) * (llama.recorrido / ALCANCE));
                // When the owner is online the damage is credited as a player attack by them;
                // otherwise it is plain fire damage.
                if (dueno != null) {
                    viva.hurtServer(llama.nivel, dueno.damageSources().playerAttack(dueno), danio);
                } else {
                    viva.hurtServer(llama.nivel, llama.nivel.damageSources().onFire(), danio);
                }
                viva.igniteForSeconds(SEGUNDOS_ARDIENDO);
                // Only the first entity that matches is hit, and then the bolt ends.
                return true;
            }

            // The position moves only after the sub-step clears water, blocks and entities, so
            // recorrido counts only completed sub-steps.
            llama.posicion = siguiente;
            llama.recorrido += paso;
            llama.nivel.sendParticles(ParticleTypes.FLAME,
                    siguiente.x, siguiente.y, siguiente.z, 2, 0.08, 0.08, 0.08, 0.01);
            if (llama.recorrido >= ALCANCE) {
                return true;
            }
        }
        return false;
    }

    // --- AYUDAS ---

    private static Bateria bateria(ServerPlayer jugador) {
        int ahora = ahora();
        // A player seen for the first time gets a full battery whose timer starts now.
        Bateria bateria = BATERIAS.computeIfAbsent(jugador.getUUID(), k -> new Bateria(ahora));
        if (bateria.cargas >= MAX_CARGAS) {
            // While full, the timer keeps moving forward, so the refill time is measured from the
            // moment a charge is spent.
            bateria.ultimaRecarga = ahora;
        } else {
            // Example: 7 charges, ultimaRecarga 1000 and now 1450 gives 2 refills, so the battery
            // has 9 charges and ultimaRecarga becomes 1400, keeping the 50 extra ticks toward the
            // next charge.
            int recargadas = (ahora - bateria.ultimaRecarga) / RECARGA;
            if (recargadas > 0) {
                bateria.cargas = Math.min(MAX_CARGAS, bateria.cargas + recargadas);
                bateria.ultimaRecarga += recargadas * RECARGA;
                if (bateria.cargas >= MAX_CARGAS) {
                    bateria.ultimaRecarga = ahora;
                }
            }
        }
        return bateria;
    }

    private static int segundos(int ticks) {
        // Ceiling division into seconds: 30 ticks gives 2, 20 gives 1, and 0 gives 0.
        return (ticks + 19) / 20;
    }

    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // With no server the clock reads 0, so the cooldown math uses tick 0.
        return servidor == null ? 0 : servidor.getTickCount();
    }

    private static void barra(ServerPlayer jugador, Component texto, ChatFormatting color) {
        OneForAll.avisar(jugador, texto, color);
    }

    // --- CLIENTE: vuelo con combustible + barra ---

    // El combustible y el movimiento del vuelo los lleva el cliente.
    @Mod.EventBusSubscriber(modid = OneForAll.MODID, value = Dist.CLIENT)
    public static final class Cliente {

        /**
         * Client-only fuel from 0 to 100; the server never sees it.
         */
        private static float energia = 100;
        private static boolean volando = false;

        @SubscribeEvent
        public static void alTickCliente(TickEvent.ClientTickEvent.Pre event) {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer jugador = mc.player;
            if (jugador == null) {
                volando = false;
                return;
            }
            boolean modo = jugador.hasEffect(modoVuelo());
            // Los clics solo alternan el vuelo sin menú abierto y en el aire.
            if (modo && mc.gui.screen() == null && !jugador.onGround()) {
                // Every queued click is consumed and each one flips the state, so two clicks in
                // one tick cancel out. With no energy a click can only turn flight off.
                while (mc.options.keyUse.consumeClick()) {
                    volando = !volando && energia > 0;
                }
            }
            // Having the effect removed, landing, entering water or running out of energy ends the
            // flight.
            if (!modo || jugador.onGround() || jugador.isInWater() || energia <= 0) {
                volando = false;
            }

            if (volando) {
                energia = Math.max(0, energia - GASTO_POR_SEGUNDO / 20);
                // The velocity is overwritten every tick with the look direction at 1 block per
                // tick, so the player goes wherever they are looking.
                jugador.setDeltaMovement(jugador.getLookAngle().scale(VELOCIDAD_VUELO));
            } else if (jugador.onGround()) {
                energia = Math.min(100, energia + RECARGA_POR_SEGUNDO / 20);
            }
        }

        // En el aire el clic derecho se usa para el vuelo: se cancela sin
        // agitar el brazo.
        @SubscribeEvent
        public static boolean alUsarEnElAire(InputEvent.InteractionKeyMappingTriggered.UseItem event) {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer jugador = mc.player;
            // This matches the flight toggle's condition except that it does not check for an open
            // screen.
            if (jugador != null && !jugador.onGround()
                    && jugador.hasEffect(modoVuelo())) {
                event.setSwingHand(false);
                return true;
            }
            return false;
        }

        @SubscribeEvent
        public static void registrarBarra(AddGuiOverlayLayersEvent event) {
            // The layer is added once; dibujarBarra decides each frame whether to draw anything.
            event.getLayeredDraw().add(OneForAll.id("barra_vuelo_llamas"), Cliente::dibujarBarra);
        }

        private static void dibujarBarra(GuiGraphicsExtractor gg, DeltaTracker tiempo) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || !mc.player.hasEffect(modoVuelo())) {
                return;
            }
            // The bar is 182 pixels wide and 5 tall, centred and placed 68 pixels above the bottom
            // of the screen.
            int ancho = 182;
            int alto = 5;
            int x = gg.guiWidth() / 2 - ancho / 2;
            int y = gg.guiHeight() - 68;
            // Example: energy 50 fills Math.round(182 * 0.5) = 91 pixels.
            int lleno = Math.round(ancho * energia / 100F);

            // Drawn in order: a black border one pixel wider on each side, a dark background, then
            // the filled part on top.
            gg.fill(x - 1, y - 1, x + ancho + 1, y + alto + 1, 0xFF000000);
            gg.fill(x, y, x + ancho, y + alto, 0xFF4A2200);
            gg.fill(x, y, x + lleno, y + alto, 0xFFFF8C1A);

            String texto = Math.round(energia) + "% / 100%";
            gg.text(mc.font, texto, gg.guiWidth() / 2 - mc.font.width(texto) / 2, y - 11,
                    0xFFFFB347, true);
        }
    }
}
