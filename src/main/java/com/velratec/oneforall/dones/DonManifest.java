package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Don de ALL FOR ONE: Manifest.
 * Adquiere el poder de las criaturas al COMER su carne. Cada manifestación dura TICKS_POR_PUNTO
 * por punto de la tabla; comer más de lo mismo suma a lo que queda, con tope MAXIMO.
 *  - Peces: respirar bajo el agua + gracia del delfín.
 *  - Pez globo: lo mismo + VENENO II al golpear (100 tk).
 *  - Pollo: caída lenta.
 *  - Conejo: salto + velocidad.
 *  - Ojo de araña: VENENO al golpear (200 tk).
 *  - Carne podrida: HAMBRE al golpear, al golpeado y a uno mismo (200 tk).
 */
public final class DonManifest implements Don {

    public static final String NOMBRE = "manifest";
    public static final DonManifest INSTANCIA = new DonManifest();
    // ===== Mecánica =====
    // TICKS_POR_PUNTO: cada punto = 60 s. MAXIMO: tope de duración = 48000 ticks (40 min).
    // Los valores de la tabla son puntos del efecto (no el hambre).
    public static final int TICKS_POR_PUNTO = 1200;
    /**
     * The cap is 48000 ticks. Eating cooked salmon (6 points, 7200 ticks) with 44000 ticks left
     * gives 48000, not 51200.
     */
    public static final int MAXIMO = 48000;
    public static final int VENENO_ARANA = 200;
    public static final int VENENO_GLOBO = 100;
    public static final int HAMBRE_ZOMBI = 200;

    private DonManifest() {}

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);

    // Efectos marcadores: lo que hacen al golpear lo aplica alGolpear.
    public static final RegistryObject<MobEffect> GARRAS_ARANA = EFECTOS.register("garras_arana", () -> new Efecto(0x4E7A27));
    /**
     * Like the other marker effects, this one does nothing by itself. alGolpear checks for it on
     * the attacker.
     */
    public static final RegistryObject<MobEffect> PINCHOS_GLOBO = EFECTOS.register("pinchos_globo", () -> new Efecto(0xE6C229));
    public static final RegistryObject<MobEffect> MORDISCO_ZOMBI = EFECTOS.register("mordisco_zombi", () -> new Efecto(0x6B8E23));

    public static final class Efecto extends MobEffect {
        public Efecto(int color) { super(MobEffectCategory.BENEFICIAL, color); }
    }

    /**
     * puntos is multiplied by TICKS_POR_PUNTO. For example, 10 points is 12000 ticks, or 10
     * minutes.
     */
    private record Manifestacion(int puntos, List<Holder<MobEffect>> efectos) {}

    // Tabla de carnes, creada al primer uso (los efectos registrados ya existen).
    private static Map<Item, Manifestacion> tabla;

    private static Map<Item, Manifestacion> tabla() {
        // The table is built on first use because holder() throws while the marker effects are
        // still unregistered.
        if (tabla != null) return tabla;
        var conejo = List.<Holder<MobEffect>>of(MobEffects.JUMP_BOOST, MobEffects.SPEED);
        var pez = List.<Holder<MobEffect>>of(MobEffects.WATER_BREATHING, MobEffects.DOLPHINS_GRACE);
        var pollo = List.<Holder<MobEffect>>of(MobEffects.SLOW_FALLING);
        Map<Item, Manifestacion> t = new LinkedHashMap<>();
        t.put(Items.RABBIT_STEW, new Manifestacion(10, conejo));
        t.put(Items.COOKED_SALMON, new Manifestacion(6, pez));
        t.put(Items.COOKED_CHICKEN, new Manifestacion(6, pollo));
        t.put(Items.COOKED_RABBIT, new Manifestacion(5, conejo));
        t.put(Items.COOKED_COD, new Manifestacion(5, pez));
        t.put(Items.RABBIT, new Manifestacion(3, conejo));
        t.put(Items.SPIDER_EYE, new Manifestacion(2, List.of(holder(GARRAS_ARANA))));
        t.put(Items.CHICKEN, new Manifestacion(2, pollo));
        t.put(Items.SALMON, new Manifestacion(2, pez));
        t.put(Items.COD, new Manifestacion(2, pez));
        t.put(Items.TROPICAL_FISH, new Manifestacion(1, pez));
        t.put(Items.PUFFERFISH, new Manifestacion(1, List.of(MobEffects.WATER_BREATHING,
                MobEffects.DOLPHINS_GRACE, holder(PINCHOS_GLOBO))));
        t.put(Items.ROTTEN_FLESH, new Manifestacion(4, List.of(holder(MORDISCO_ZOMBI))));
        tabla = t;
        return t;
    }

    private static Holder<MobEffect> holder(RegistryObject<MobEffect> efecto) {
        // This throws if called before the effect registry has been filled.
        return efecto.getHolder().orElseThrow();
    }

    public static void registrar(FMLJavaModLoadingContext mod) {
        EFECTOS.register(mod.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        LivingEntityUseItemEvent.Finish.BUS.addListener(DonManifest::alComer);
        LivingHurtEvent.BUS.addListener(DonManifest::alGolpear);
    }

    @Override
    public void habilidad1(ServerPlayer jugador) {
        // Sin modo: la pasiva actúa sola al comer; aquí solo se informa.
        OneForAll.avisar(jugador, OneForAll.mensaje("manifest_info"), ChatFormatting.GREEN);
    }
    /** Igual que habilidad1. */
    @Override
    public void habilidad2(ServerPlayer jugador) { habilidad1(jugador); }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        jugador.removeEffect(holder(GARRAS_ARANA));
        jugador.removeEffect(holder(PINCHOS_GLOBO));
        // Only the marker effects are removed. Vanilla effects gained from food keep running.
        jugador.removeEffect(holder(MORDISCO_ZOMBI));
    }

    /** Comiendo una carne de la tabla adquiere esa manifestación. */
    private static void alComer(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer jugador) || !Dones.tiene(jugador, NOMBRE)) return;
        ItemStack comido = event.getItem();
        for (Map.Entry<Item, Manifestacion> entrada : tabla().entrySet()) {
            // Each item appears once in the table, so at most one entry applies per meal.
            if (comido.is(entrada.getKey())) {
                int duracion = 0;
                for (Holder<MobEffect> efecto : entrada.getValue().efectos()) {
                    // Every effect in the entry gets the same added time. The message reports the
                    // duration of the last effect in the list.
                    duracion = acumular(jugador, efecto, entrada.getValue().puntos() * TICKS_POR_PUNTO);
                }
                OneForAll.avisar(jugador, OneForAll.mensaje("manifest_comido", comido.getHoverName(), OneForAll.formatear(duracion)), ChatFormatting.GREEN);
                return;
            }
        }
    }

    /** Suma el tiempo de la nueva comida a lo restante (si el efecto es de nivel base y no infinito)
     *  y lo recorta al tope MAXIMO. Devuelve la duración total resultante. */
    private static int acumular(ServerPlayer jugador, Holder<MobEffect> holderEfecto, int anadir) {
        int duracion = anadir;
        MobEffectInstance actual = jugador.getEffect(holderEfecto);
        // Added time stacks only onto a level-0, finite copy of the effect. An amplified or
        // infinite copy is replaced by the new duration.
        if (actual != null && actual.getAmplifier() == 0 && !actual.isInfiniteDuration()) {
            duracion += actual.getDuration(); // misma manifestación: se suma a lo que ya dura
        }
        duracion = Math.min(duracion, MAXIMO); // tope máximo absoluto
        // The duration is always clamped to between the added time and MAXIMO. The flags make the
        // effect non-ambient, with no particles, but with an icon shown.
        jugador.addEffect(new MobEffectInstance(holderEfecto, duracion, 0, false, false, true));
        return duracion;
    }

    /**
     * Manifestación al golpear cuerpo a cuerpo: arañas y pez globo envenenan al golpeado;
     * la carne podrida da hambre al golpeado y al atacante.
     */
    private static void alGolpear(LivingHurtEvent event) {
        if (!(event.getSource().getEntity() instanceof LivingEntity atacante)) return;

        // Solo en ATAQUE CUERPO A CUERPO: los proyectiles no aplican las manifestaciones de golpe.
        if (event.getSource().getDirectEntity() != atacante) return;
        LivingEntity golpeado = event.getEntity();
        // This stops self-damage from poisoning the attacker or adding a second dose of hunger.
        if (golpeado == atacante) return;

        if (atacante.hasEffect(holder(GARRAS_ARANA))) golpeado.addEffect(new MobEffectInstance(MobEffects.POISON, VENENO_ARANA, 0));
        // Amplifier 1 is level II poison. If the attacker also has the spider marker, both poisons
        // are applied in turn.
        if (atacante.hasEffect(holder(PINCHOS_GLOBO))) golpeado.addEffect(new MobEffectInstance(MobEffects.POISON, VENENO_GLOBO, 1));
        if (atacante.hasEffect(holder(MORDISCO_ZOMBI))) {
            golpeado.addEffect(new MobEffectInstance(MobEffects.HUNGER, HAMBRE_ZOMBI, 0));
            // The attacker pays with hunger on every melee hit that lands.
            atacante.addEffect(new MobEffectInstance(MobEffects.HUNGER, HAMBRE_ZOMBI, 0));
        }
    }
}
