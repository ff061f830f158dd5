package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Don Gigantification: la habilidad primaria alterna entre crecer (efecto {@link #EFECTO}
 * sin límite de duración) y encoger; al encoger empieza una espera de {@link #ESPERA} ticks
 * antes de poder crecer de nuevo. La habilidad secundaria informa del estado actual.
 *
 * <p>Mientras dura el efecto, el gigante recibe menos daño (ver {@link #alRecibirDanio}) y
 * sus golpes directos se reducen por {@link #DANIO_FINAL}.
 */
public final class DonGigante implements Don {

    public static final String NOMBRE = "gigantification";
    public static final DonGigante INSTANCIA = new DonGigante();
    public static final double TAMANO = 6.0;
    /** Ticks de espera tras encoger antes de poder crecer otra vez. */
    public static final int ESPERA = 1200;
    /** Fracción del daño recibido que absorbe el gigante. */
    public static final float RESISTENCIA = 0.8f;
    /** Multiplicador del daño de los golpes directos del gigante. */
    public static final double DANIO_FINAL = 0.5;

    private DonGigante() {}

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);

    /**
     * El efecto de estado "gigante": aumenta tamaño, fuerza, salud, alcance, salto, altura de
     * escalón y distancia de caída segura mediante modificadores de atributos.
     */
    public static final class EfectoGigante extends MobEffect {
        public EfectoGigante() {
            super(MobEffectCategory.BENEFICIAL, 0xC8823C);
            // Adding 5 × base to a base scale of 1 gives 6, the same figure as TAMANO.
            addAttributeModifier(Attributes.SCALE, OneForAll.id("gigante_tamano"),
                    5.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            addAttributeModifier(Attributes.ATTACK_DAMAGE, OneForAll.id("gigante_fuerza"),
                    15.0, AttributeModifier.Operation.ADD_VALUE);
            // The health bonus of 40 counts only while the effect lasts; removing it lowers the
            // maximum again.
            addAttributeModifier(
                    Attributes.MAX_HEALTH, OneForAll.id("gigante_vida"), 40.0,
                    AttributeModifier.Operation.ADD_VALUE);
            // Each interaction range ends at 1 + 3 = 4 times its base value.
            addAttributeModifier(Attributes.BLOCK_INTERACTION_RANGE,
                    OneForAll.id("gigante_alcance_bloques"), 3.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            addAttributeModifier(Attributes.ENTITY_INTERACTION_RANGE,
                    OneForAll.id("gigante_alcance_criaturas"), 3.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            addAttributeModifier(Attributes.JUMP_STRENGTH, OneForAll.id("gigante_salto"),
                    1.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            addAttributeModifier(Attributes.STEP_HEIGHT, OneForAll.id("gigante_escalon"),
                    5.0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            addAttributeModifier(Attributes.SAFE_FALL_DISTANCE,
                    OneForAll.id("gigante_caida"), 5.0,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        }
    }

    public static final RegistryObject<MobEffect> EFECTO =
            EFECTOS.register("gigante", EfectoGigante::new);

    public static Holder<MobEffect> efecto() {
        // Throws if called before the deferred register has created the effect.
        return EFECTO.getHolder().orElseThrow();
    }

    /** Tick del servidor ({@code getTickCount()}) a partir del cual cada jugador puede volver
     * a crecer. */
    private static final Map<UUID, Integer> LISTO_EN = new HashMap<>();

    /** Servidor al que pertenecen las marcas de {@link #LISTO_EN}; si cambia, se vacían. */
    private static MinecraftServer servidorActual;

    /** Registra el efecto, el Don y el listener de daño. */
    public static void registrar(FMLJavaModLoadingContext context) {
        // The deferred register has to be on the mod bus before registration runs, or EFECTO never
        // resolves.
        EFECTOS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        LivingHurtEvent.BUS.addListener(DonGigante::alRecibirDanio);
    }

    @Override
    public void habilidad1(ServerPlayer jugador) {
        // La tecla alterna: si ya es gigante, encoge.
        if (jugador.hasEffect(efecto())) {
            encoger(jugador);
            return;
        }
        // The wait is checked only when growing; shrinking is always allowed.
        int faltan = espera(jugador);
        if (faltan > 0) {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("gigante_espera", segundos(faltan)), ChatFormatting.RED);
            return;
        }
        // Duración ilimitada, sin partículas, con icono visible.
        jugador.addEffect(new MobEffectInstance(efecto(), MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
        // Rellena la salud hasta el nuevo máximo.
        jugador.setHealth(jugador.getMaxHealth());
        if (jugador.level() instanceof ServerLevel nivel) {
            nivel.sendParticles(ParticleTypes.CLOUD, jugador.getX(), jugador.getY() + 1,
                    jugador.getZ(), 40, 1.0, 1.0, 1.0, 0.1);
        }
        OneForAll.avisar(jugador, OneForAll.mensaje("gigante_crecer"), ChatFormatting.GOLD);
    }

    @Override
    public void habilidad2(ServerPlayer jugador) {
        if (jugador.hasEffect(efecto())) {
            OneForAll.avisar(jugador, OneForAll.mensaje("gigante_estado_grande"), ChatFormatting.GOLD);
            return;
        }
        int faltan = espera(jugador);
        if (faltan > 0) {
            OneForAll.avisar(jugador,
                    OneForAll.mensaje("gigante_espera", segundos(faltan)), ChatFormatting.YELLOW);
        } else {
            OneForAll.avisar(jugador, OneForAll.mensaje("gigante_estado_listo"), ChatFormatting.GOLD);
        }
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(efecto());
        // Dropping the mark here means losing and regaining the Don clears any pending wait.
        LISTO_EN.remove(jugador.getUUID());
    }

    /** Quita el efecto y empieza la espera para volver a crecer. */
    private static void encoger(ServerPlayer jugador) {
        jugador.removeEffect(efecto());
        // espera() first takes note of this server, so it won't later drop the new mark as if it
        // came from an earlier one (the giant effect may have been saved on another server).
        espera(jugador);
        // The mark is a server tick number: with ESPERA 1200, a shrink at tick 5000 allows growing
        // again at tick 6200, 60 seconds later.
        LISTO_EN.put(jugador.getUUID(), ahora() + ESPERA);
        OneForAll.avisar(jugador, OneForAll.mensaje("gigante_encoger"), ChatFormatting.GRAY);
    }

    /**
     * Reduce los golpes directos de un atacante gigante por {@link #DANIO_FINAL}. Si el que
     * recibe es gigante: la asfixia en bloques no le hace daño, el daño que ignora la
     * resistencia pasa entero y el resto se reduce según {@link #RESISTENCIA}.
     */
    private static void alRecibirDanio(LivingHurtEvent event) {
        // The check that the direct entity is the attacker limits the halving to melee hits.
        // Projectiles, whose direct entity is the projectile, keep full damage. With +15 attack, a
        // base hit of 16 becomes 8.
        if (event.getSource().getEntity() instanceof LivingEntity atacante
                && event.getSource().getDirectEntity() == atacante
                && atacante.hasEffect(efecto())) {
            event.setAmount(event.getAmount() * (float) DANIO_FINAL);
        }
        if (!event.getEntity().hasEffect(efecto())) {
            return;
        }
        // Suffocation damage is removed completely here and never reaches the resistance step.
        if (event.getSource().is(DamageTypes.IN_WALL)) {
            event.setAmount(0f);
            return;
        }
        if (event.getSource().is(DamageTypeTags.BYPASSES_RESISTANCE)) {
            return;
        }
        // With RESISTENCIA 0.8, a 10-point hit arrives as 2. This comes after a giant attacker's
        // halving, so a giant punching a giant turns 16 into 8, then 1.6.
        event.setAmount(event.getAmount() * (1f - RESISTENCIA));
    }

    private static int espera(ServerPlayer jugador) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // Tick counts restart with each server. Keeping marks from an earlier world could block
        // growing for far longer than ESPERA.
        if (servidor != servidorActual) {
            LISTO_EN.clear();
            servidorActual = servidor;
        }
        Integer listo = LISTO_EN.get(jugador.getUUID());
        // No mark, or a mark already passed, gives 0, meaning the player can grow.
        return listo == null ? 0 : Math.max(0, listo - ahora());
    }

    /** Redondea hacia arriba para no mostrar 0 segundos con ticks aún pendientes. */
    private static int segundos(int ticks) {
        // 1 to 20 ticks show as 1 second, 21 show as 2, and 1200 show as 60.
        return (ticks + 19) / 20;
    }

    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // With no server running, the time reads as 0.
        return servidor == null ? 0 : servidor.getTickCount();
    }
}
