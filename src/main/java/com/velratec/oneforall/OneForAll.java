package com.velratec.oneforall;

import com.velratec.oneforall.dones.DonAlas;
import com.velratec.oneforall.dones.DonElectricidad;
import com.velratec.oneforall.dones.DonExplosion;
import com.velratec.oneforall.dones.DonFrioCaliente;
import com.velratec.oneforall.dones.DonGigante;
import com.velratec.oneforall.dones.DonGravity;
import com.velratec.oneforall.dones.DonIncandescencia;
import com.velratec.oneforall.dones.DonJet;
import com.velratec.oneforall.dones.DonManifest;
import com.velratec.oneforall.dones.DonPermeacion;
import com.velratec.oneforall.dones.DonPortal;
import com.velratec.oneforall.dones.DonSugarRush;
import com.velratec.oneforall.dones.DonVoz;
import com.velratec.oneforall.sistema.Dones;
import com.velratec.oneforall.sistema.OrbeDon;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec2;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Punto de entrada del mod. Registra el sistema de dones y todos los dones,
 * y deja constancia en el log cuando termina.
 */
@Mod(OneForAll.MODID)
public final class OneForAll {

    /** Modid: es el "espacio de nombres" de tus recursos. */
    public static final String MODID = "oneforall_allforone";

    /** Identificador con el espacio de nombres del mod. */
    public static Identifier id(String nombre) {
        return Identifier.fromNamespaceAndPath(MODID, nombre);
    }

    /** Logger del mod. */
    public static final Logger LOGGER = LogUtils.getLogger();

    public OneForAll(FMLJavaModLoadingContext context) {
        // The shared systems register before the individual dones, whose registrar methods call
        // Dones.registrarDon.
        Dones.registrar(context);
        OrbeDon.registrar(context);
        // Todos los dones del mod
        DonGravity.registrar(context);
        DonElectricidad.registrar(context);
        DonSugarRush.registrar(context);
        DonExplosion.registrar(context);
        DonJet.registrar(context);
        DonGigante.registrar(context);
        DonVoz.registrar(context);
        DonIncandescencia.registrar(context);
        DonFrioCaliente.registrar(context);
        DonAlas.registrar(context);
        DonPortal.registrar(context);
        DonManifest.registrar(context);
        DonPermeacion.registrar(context);
        LOGGER.info("Mod de dones cargado");
    }

    // ==================================================================
    //  LÓGICA COMPARTIDA
    // ==================================================================

    /** Último aviso mostrado a cada jugador (en esta partida). */
    private record Aviso(int tick, Component texto) {}

    /**
     * One entry per player UUID, replaced on every notice. Only the last one is needed to spot a
     * same-tick repeat.
     */
    private static final Map<UUID, Aviso> AVISOS = new HashMap<>();

    /**
     * Muestra un mensaje en la barra de acción. Si en el mismo tick del
     * jugador ya se había mostrado otro mensaje, los junta en uno solo (separados
     * por "|") para que ninguno se pierda.
     */
    public static void avisar(ServerPlayer jugador, Component texto, ChatFormatting color) {
        // copy() stops withStyle from restyling the caller's component, because styling a
        // MutableComponent changes it in place.
        MutableComponent linea = texto.copy().withStyle(color);
        Aviso anterior = AVISOS.get(jugador.getUUID());
        // This compares the player's own tickCount, so only notices within one player tick are
        // merged. The stored line is already merged, so a third call gives "A | B | C".
        if (anterior != null && anterior.tick() == jugador.tickCount) {
            // Copied again because append changes the component it is called on, and the stored
            // one must keep its own text.
            linea = anterior.texto().copy()
                    .append(Component.literal("  |  ").withStyle(ChatFormatting.DARK_GRAY))
                    .append(linea);
        }
        AVISOS.put(jugador.getUUID(), new Aviso(jugador.tickCount, linea));
        // Each packet replaces whatever the action bar was showing, which is why same-tick notices
        // are merged instead of sent one by one.
        jugador.connection.send(new ClientboundSetActionBarTextPacket(linea));
    }

    /** Componente traducible con sección "mensaje" del lang. */
    public static Component mensaje(String clave, Object... datos) {
        // mensaje("electricidad_rayos", 3, 10) builds the key
        // "mensaje.oneforall_allforone.electricidad_rayos" with 3 and 10 as its arguments.
        return Component.translatable("mensaje.oneforall_allforone." + clave, datos);
    }

    /** Formatea tiempo (en ticks) como M:SS. */
    public static String formatear(long ticks) {
        // 20 ticks per second, rounded down. 1810 ticks is 90 s, shown as "1:30". Minutes are not
        // capped, so 72000 ticks gives "60:00".
        long segundos = ticks / 20;
        return String.format("%d:%02d", segundos / 60, segundos % 60);
    }

    /**
     * Mecánica común de los dones de "poder con duración y recarga": si el poder
     * está activo o en recarga avisa y no hace nada; si no, lo activa.
     * Usa las claves de mensaje "&lt;clave&gt;_ya_activo", "_recuperando" y
     * "_activado".
     *
     * @return true si el poder se ha activado.
     */
    public static boolean activarPoder(ServerPlayer jugador, Holder<MobEffect> efecto,
                                        String tagFin, String tagCooldown,
                                        int duracion, int cooldown, String clave) {
        long ahora = jugador.level().getGameTime();
        CompoundTag datos = jugador.getPersistentData();
        // Missing tags read as 0, so a player who never used the power passes both checks.
        long finModo = datos.getLongOr(tagFin, 0);
        long finCooldown = datos.getLongOr(tagCooldown, 0);

        // Checked before the cooldown because the cooldown deadline is always the later one. While
        // the mode is active, its remaining time is shown.
        if (ahora < finModo) {
            avisar(jugador, mensaje(clave + "_ya_activo", formatear(finModo - ahora)), ChatFormatting.YELLOW);
            return false;
        } else if (ahora < finCooldown) {
            avisar(jugador, mensaje(clave + "_recuperando", formatear(finCooldown - ahora)), ChatFormatting.RED);
            return false;
        } else {
            // Amplifier 0 is the effect's first level. Its duration matches the mode deadline
            // stored below.
            jugador.addEffect(new MobEffectInstance(efecto, duracion, 0));
            datos.putLong(tagFin, ahora + duracion);
            // The cooldown runs on from the end of the mode. Activating at game time 1000 with
            // duracion 600 and cooldown 1200 ends the mode at 1600 and allows reuse at 2800.
            datos.putLong(tagCooldown, ahora + duracion + cooldown);
            avisar(jugador, mensaje(clave + "_activado"), ChatFormatting.GOLD);
            return true;
        }
    }

    // ==================================================================
    //  LÓGICA SOLO DEL CLIENTE
    // ==================================================================
    //
    // Todo lo que usa teclas o lee el teclado vive aquí dentro; "Dist.CLIENT"
    // hace que solo se suscriba en el cliente.
    @Mod.EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static final class Cliente {

        // Las tres teclas de habilidad de los dones.
        public static final KeyMapping TECLA_HABILIDAD_1 = new KeyMapping(
                "key.oneforall_allforone.habilidad1", 9, KeyMapping.Category.GAMEPLAY);
        public static final KeyMapping TECLA_HABILIDAD_2 = new KeyMapping(
                "key.oneforall_allforone.habilidad2", 10, KeyMapping.Category.GAMEPLAY);
        public static final KeyMapping TECLA_HABILIDAD_3 = new KeyMapping(
                "key.oneforall_allforone.habilidad3", 11, KeyMapping.Category.GAMEPLAY);

        /** Registra las teclas en el cuadro de controles de Opciones. */
        @SubscribeEvent
        public static void registrarTeclas(RegisterKeyMappingsEvent event) {
            event.register(TECLA_HABILIDAD_1);
            event.register(TECLA_HABILIDAD_2);
            event.register(TECLA_HABILIDAD_3);
        }

        /**
         * Los dones no reciben la tecla directamente: el cliente, al pulsarla,
         * manda al servidor el comando /quirkability, y ese comando mira qué don
         * tienes e invoca su habilidad. Se consumen todas las pulsaciones en cola.
         */
        @SubscribeEvent
        public static void alTickCliente(TickEvent.ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // consumeClick returns each queued press once. The loop drains them even with no
            // player, so presses made then are dropped, not delayed.
            while (TECLA_HABILIDAD_1.consumeClick()) {
                if (mc.player != null) mc.player.connection.sendCommand("quirkability 1");
            }
            while (TECLA_HABILIDAD_2.consumeClick()) {
                if (mc.player != null) mc.player.connection.sendCommand("quirkability 2");
            }
            while (TECLA_HABILIDAD_3.consumeClick()) {
                if (mc.player != null) mc.player.connection.sendCommand("quirkability 3");
            }
        }

        /**
         * En modo explosión el clic de ataque y en modo jet la tecla de usar se
         * consumen aquí y se convierten en el comando del don correspondiente.
         */
        @SubscribeEvent
        public static void antesDelTickCliente(TickEvent.ClientTickEvent.Pre event) {
            Minecraft mc = Minecraft.getInstance();
            // Running in Pre takes the attack and use clicks before the rest of the client tick
            // can act on them. Nothing is drained while a screen is open.
            if (mc.player == null || mc.gui.screen() != null) return;
            if (mc.player.hasEffect(DonExplosion.modo())) {
                while (mc.options.keyAttack.consumeClick()) mc.player.connection.sendCommand("quirkexplode");
            }
            if (mc.player.hasEffect(DonJet.modo())) {
                while (mc.options.keyUse.consumeClick()) mc.player.connection.sendCommand("quirkjet");
            }
        }

        /** En modo jet, la tecla de usar no anima el brazo y se cancela. */
        @SubscribeEvent
        public static boolean alUsarEnModoJet(InputEvent.InteractionKeyMappingTriggered.UseItem event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.hasEffect(DonJet.modo())) {
                event.setSwingHand(false);
                // Returning true cancels the interaction. setSwingHand(false) keeps the arm from
                // swinging.
                return true;
            }
            return false;
        }

        /** Lo mismo, para el clic de ataque en el modo explosión. */
        @SubscribeEvent
        public static boolean alAtacarEnModoExplosion(InputEvent.InteractionKeyMappingTriggered.Attack event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.player.hasEffect(DonExplosion.modo())) {
                event.setSwingHand(false);
                return true;
            }
            return false;
        }

        /** Cortocircuito: invierte la dirección de movimiento de quien lo tiene encima. */
        @SubscribeEvent
        public static void alMoverse(MovementInputUpdateEvent event) {
            if (!event.getEntity().hasEffect(DonElectricidad.efecto())) return;
            Vec2 movimiento = event.getInput().moveVector;
            // Negating both axes turns forward into back and left into right: (0.0, 1.0) becomes
            // (0.0, -1.0).
            event.getInput().moveVector = new Vec2(-movimiento.x, -movimiento.y);
        }
    }
}
