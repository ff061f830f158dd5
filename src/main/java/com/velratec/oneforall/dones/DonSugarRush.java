package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * SUGAR RUSH — el azúcar como combustible.
 *
 * <p>PASIVA: el azúcar, la tarta, la miel, la tarta de calabaza y las galletas dan el efecto
 * Sugar Rush (más fuerza y más velocidad), con un nivel según el dulce. Mientras dura, el daño
 * recibido baja un 20 % por nivel, hasta el <b>nivel 3</b> (60 %). Cada dosis dura
 * <b>5 minutos</b>. La tarta se come a trozos aunque no haya hambre y hace
 * <b>2 de comida y 0,1 de saturación</b>; el azúcar se come al instante.
 *
 * <p>HABILIDADES: solo avisan de que este Don no tiene.
 */
public final class DonSugarRush implements Don {

    /** Nombre único del Don — coincide con su archivo de datos. */
    public static final String NOMBRE = "sugar_rush";

    /**
     * The single instance registered under NOMBRE; the private constructor keeps it the only one.
     */
    public static final DonSugarRush INSTANCIA = new DonSugarRush();

    /** Un azúcar se gasta: 1 de comida, saturación baja. */
    public static final int AZUCAR_COMIDA = 1;
    /**
     * Sugar saturation matches the cake's; sugar feeds 1 point, the cake slice 2.
     */
    public static final float AZUCAR_SATURACION = 0.1f;
    /** La tarta: 2 de comida, 0,1 de saturación. */
    public static final int TARTA_COMIDA = 2;
    public static final float TARTA_SATURACION = 0.1f;

    /** Cada dosis dura 5 minutos. La tarta se acumula si ya había el mismo nivel. */
    public static final int DURACION_DULCE = 6000;
    /** Tope del acúmulo de la tarta (40 minutos). */
    public static final int MAX_TARTA = 48000;

    // Amplificadores. Nivel N => amplificador N-1.
    public static final int NIVEL_TARTA = 5;
    /**
     * Sugar Rush levels per sweet. The damage reduction stops at MAX_RESISTENCIA, so cake, honey
     * and sugar all cut 60 %, pumpkin pie 40 % and cookie 20 %.
     */
    public static final int NIVEL_MIEL = 4;
    public static final int NIVEL_AZUCAR = 3;
    public static final int NIVEL_TARTA_CALABAZA = 2;
    public static final int NIVEL_GALLETA = 1;

    // Resistencia: nivel 1..3, cada nivel quita un 20 % del daño recibido.
    public static final int MAX_RESISTENCIA = 3;

    /**
     * Only INSTANCIA exists.
     */
    private DonSugarRush() {
    }

    // ===================================================================
    // Efecto: la propia "subida" al azúcar.
    // ===================================================================

    private static final DeferredRegister<MobEffect> EFECTOS =
            DeferredRegister.create(Registries.MOB_EFFECT, OneForAll.MODID);

    /** Efecto beneficioso: más daño de ataque y más velocidad. */
    public static final class EfectoSugarRush extends MobEffect {
        public EfectoSugarRush() {
            super(MobEffectCategory.BENEFICIAL, 0xFFB6E1); // rosa, a tono del Don
            // +1,5 de daño de ataque y +20 % de velocidad.
            addAttributeModifier(
                    Attributes.ATTACK_DAMAGE,
                    OneForAll.id("sugar_rush_fuerza"),
                    1.5,
                    AttributeModifier.Operation.ADD_VALUE
            );
            // Vanilla scales each modifier by level (amplifier + 1). Cake's level 5 gives +7.5
            // attack damage and a ×2 total speed multiplier (1 + 0.2 × 5).
            addAttributeModifier(
                    Attributes.MOVEMENT_SPEED,
                    OneForAll.id("sugar_rush_velocidad"),
                    0.2,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            );
        }
    }

    /**
     * Registered as "sugar_rush" in the mod's namespace; only usable once the registry has been
     * filled.
     */
    public static final RegistryObject<MobEffect> EFECTO =
            EFECTOS.register("sugar_rush", EfectoSugarRush::new);

    /** {@code Holder} del efecto; lo usan las dosis y la reducción de daño. */
    public static Holder<MobEffect> efecto() {
        // Throws if called before the effect registry is populated, so it is only safe once
        // registration has run.
        return EFECTO.getHolder().orElseThrow();
    }

    // ===================================================================
    // Registro.
    // ===================================================================

    public static void registrar(FMLJavaModLoadingContext context) {
        // The DeferredRegister must join the mod bus here, before registry events fire, or EFECTO
        // never resolves.
        EFECTOS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);

        // The damage listener checks only for the effect, not the Don, so any living entity
        // carrying Sugar Rush gets the reduction.
        LivingHurtEvent.BUS.addListener(DonSugarRush::alRecibirDanio);
        PlayerInteractEvent.RightClickItem.BUS.addListener(DonSugarRush::alUsarObjeto);
        PlayerInteractEvent.RightClickBlock.BUS.addListener(DonSugarRush::alUsarBloque);
        LivingEntityUseItemEvent.Finish.BUS.addListener(DonSugarRush::alTerminarDeComer);
    }

    // ===================================================================
    // Habilidades: aviso de no implementada.
    // ===================================================================

    @Override
    public void habilidad1(ServerPlayer jugador) {
        // Both abilities only warn; this Don has no active skill.
        OneForAll.avisar(jugador,
                OneForAll.mensaje("sugar_rush_sin_habilidad"), ChatFormatting.GRAY);
    }

    @Override
    public void habilidad2(ServerPlayer jugador) {
        OneForAll.avisar(jugador,
                OneForAll.mensaje("sugar_rush_sin_habilidad"), ChatFormatting.GRAY);
    }

    // ===================================================================
    // Eventos.
    // ===================================================================

    /**
     * Clic derecho con un objeto ({@code PlayerInteractEvent.RightClickItem}): el azúcar se come
     * al instante; la comida que sin hambre no se podría comer empieza a comerse igualmente.
     * En ambos casos pone {@code CONSUME} como resultado y cancela el uso normal.
     */
    @SuppressWarnings("removal")
    private static boolean alUsarObjeto(PlayerInteractEvent.RightClickItem event) {
        // Only the server side acts; client events fall through untouched.
        if (!(event.getEntity() instanceof ServerPlayer jugador)) return false;
        if (!Dones.tiene(jugador, NOMBRE)) return false;

        // Ya estaba usando algo: no tocar nada.
        if (jugador.isUsingItem()) return false;

        ItemStack objeto = event.getItemStack();

        // El azúcar no se mastica: se come de golpe.
        if (objeto.is(Items.SUGAR)) {
            comerAzucar(jugador, objeto);
            event.setCancellationResult(InteractionResult.CONSUME);
            return true;
        }

        // El resto de la comida: se puede comer también sin hambre.
        FoodProperties comida = objeto.get(DataComponents.FOOD);
        // Without both the food and consumable components the stack is not eaten here.
        if (comida == null || objeto.get(DataComponents.CONSUMABLE) == null) {
            return false; // no es comida: lo decide el flujo normal
        }
        // When vanilla would let the player eat anyway, it handles the whole use.
        if (jugador.canEat(comida.canAlwaysEat())) {
            return false; // con hambre (o en creativo) se come normal
        }
        // Sin hambre: arranca a comer; los efectos llegan en el Finish.
        jugador.startUsingItem(event.getHand());
        event.setCancellationResult(InteractionResult.CONSUME);
        return true;
    }

    /** Mientras dure el Sugar Rush baja el daño recibido según el nivel. */
    private static void alRecibirDanio(LivingHurtEvent event) {
        MobEffectInstance subidon = event.getEntity().getEffect(efecto());
        if (subidon == null) return;

        // La resistencia no frena los daños que se la saltan.
        if (event.getSource().is(DamageTypeTags.BYPASSES_RESISTANCE)) return;

        // Example: cake is amplifier 4, so min(5, 3) = 3 and damage × 0.4. A cookie is amplifier
        // 0, so damage × 0.8.
        int nivel = Math.min(subidon.getAmplifier() + 1, MAX_RESISTENCIA);
        event.setAmount(event.getAmount() * (1f - 0.2f * nivel));
    }

    /** Al terminar de comer miel, tarta de calabaza o galleta, da el subidón de su nivel. */
    private static void alTerminarDeComer(LivingEntityUseItemEvent.Finish event) {
        // Sugar and cake never reach here; they are handled by the click listeners. These doses
        // never stack and each one lasts 6000 ticks.
        if (!(event.getEntity() instanceof ServerPlayer jugador)) return;
        if (!Dones.tiene(jugador, NOMBRE)) return;

        ItemStack comido = event.getItem();
        if (comido.is(Items.HONEY_BOTTLE)) {
            subidon(jugador, NIVEL_MIEL, false);
        } else if (comido.is(Items.PUMPKIN_PIE)) {
            subidon(jugador, NIVEL_TARTA_CALABAZA, false);
        } else if (comido.is(Items.COOKIE)) {
            subidon(jugador, NIVEL_GALLETA, false);
        }
    }

    /**
     * Clic derecho sobre un bloque de tarta: come un trozo tenga o no hambre
     * (2 de comida, 0,1 de saturación) y da el subidón de nivel 5, acumulable.
     * El uso normal del bloque se cancela.
     */
    @SuppressWarnings("removal")
    private static boolean alUsarBloque(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer jugador)) return false;
        // El evento llega por cada mano; solo cuenta la principal.
        if (event.getHand() != InteractionHand.MAIN_HAND) return false;
        if (!Dones.tiene(jugador, NOMBRE)) return false;
        // Con una vela en la mano se deja el flujo normal (poner la vela en la tarta).
        if (event.getItemStack().is(ItemTags.CANDLES)) return false;

        Level nivel = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState estado = nivel.getBlockState(pos);
        if (!(estado.getBlock() instanceof CakeBlock)) return false;

        // Come un trozo: 2 de comida, 0,1 de saturación, tenga o no hambre.
        jugador.getFoodData().eat(TARTA_COMIDA, TARTA_SATURACION);

        // Only the cake stacks duration.
        subidon(jugador, NIVEL_TARTA, true);

        // Avanza los bocados como la tarta vanilla; tras el último, desaparece.
        int bocados = estado.getValue(CakeBlock.BITES);
        // BITES runs 0..6, which is seven slices; at 6 the last slice is gone and the block is
        // removed.
        if (bocados < CakeBlock.MAX_BITES) {
            nivel.setBlock(pos, estado.setValue(CakeBlock.BITES, bocados + 1), Block.UPDATE_ALL);
        } else {
            nivel.removeBlock(pos, false);
        }

        // Eructo al comer.
        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.5f, 1.0f);
        // SUCCESS plus true cancels the vanilla cake interaction, so the slice is not eaten twice.
        event.setCancellationResult(InteractionResult.SUCCESS);
        return true;
    }

    private static void comerAzucar(ServerPlayer jugador, ItemStack azucar) {
        // Creative players keep their sugar.
        if (!jugador.isCreative()) {
            azucar.shrink(1);
        }
        // Alimentar directo, sin el canEat: el azúcar no castiga por estar lleno.
        jugador.getFoodData().eat(AZUCAR_COMIDA, AZUCAR_SATURACION);
        // Fixed 6000 ticks, with no stacking.
        subidon(jugador, NIVEL_AZUCAR, false);

        // Eructo más agudo que el de la tarta.
        jugador.level().playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.PLAYER_BURP, SoundSource.PLAYERS, 0.5f, 1.5f);
    }

    // ===================================================================
    // Lógica del Don: la dosis y la barra.
    // ===================================================================

    /**
     * Aplica la dosis y avisa con el nivel y la duración. Si es acumulable y ya había
     * el mismo nivel, suma su duración hasta el tope.
     */
    private static void subidon(ServerPlayer jugador, int nivel, boolean acumulable) {
        // The message shows the duration actually applied, which may be capped.
        int duracion = darEfecto(jugador, efecto(), nivel, acumulable);
        barra(jugador, OneForAll.mensaje(
                "sugar_rush_subidon", nivel, OneForAll.formatear(duracion)), ChatFormatting.LIGHT_PURPLE);
    }

    /**
     * Da el efecto al nivel indicado y devuelve la duración aplicada.
     */
    private static int darEfecto(ServerPlayer jugador, Holder<MobEffect> efecto, int nivel,
                                 boolean acumulable) {
        // Example: cake (level 5) with 3000 ticks left of amplifier 4 gives 6000 + 3000 = 9000.
        // The total is capped at MAX_TARTA (48000).
        int duracion = DURACION_DULCE;
        if (acumulable) {
            MobEffectInstance actual = jugador.getEffect(efecto);
            // Only the same level stacks. A different level, or an infinite effect, starts over at
            // 6000.
            if (actual != null && actual.getAmplifier() == nivel - 1
                    && !actual.isInfiniteDuration()) {
                duracion += actual.getDuration();
            }
            duracion = Math.min(duracion, MAX_TARTA);
        }
        // Level N is stored as amplifier N−1.
        jugador.addEffect(new MobEffectInstance(efecto, duracion, nivel - 1));
        return duracion;
    }

    /**
     * Avisa al jugador con el texto y el color dados.
     */
    private static void barra(ServerPlayer jugador, Component texto, ChatFormatting color) {
        OneForAll.avisar(jugador, texto, color);
    }
}
