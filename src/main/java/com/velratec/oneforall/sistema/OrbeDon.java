package com.velratec.oneforall.sistema;

import com.velratec.oneforall.OneForAll;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Orbe que asigna un don al azar. Al entrar por primera vez, el jugador
 * recibe uno automáticamente; también aparece en la pestaña creativa de
 * herramientas.
 * <p>
 * Al usar el orbe, el jugador pierde su don actual y gana otro al azar.
 */
public final class OrbeDon {

    /** Clave bajo la que se guardan los datos propios del jugador en NBT. */
    private static final String TAG_GUARDADO = "PlayerPersisted";
    /** Marca de que el jugador ya recibió el orbe inicial. */
    private static final String TAG_ORBE_INICIAL = "orbe_inicial";

    private OrbeDon() {}

    // ------------------------------------------------------------------
    // Registro del objeto
    // ------------------------------------------------------------------

    private static final DeferredRegister<Item> OBJETOS =
            DeferredRegister.create(ForgeRegistries.ITEMS, OneForAll.MODID);

    /**
     * Stacks up to 16, and the enchantment glint is forced on regardless of enchantments.
     */
    public static final RegistryObject<Item> ORBE = OBJETOS.register("orbe_don",
            () -> new Orbe(new Item.Properties()
                    .setId(OBJETOS.key("orbe_don"))
                    .stacksTo(16)
                    .rarity(Rarity.EPIC)
                    .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));

    /** Conecta el item al bus de Forge y al evento de primer contacto. */
    public static void registrar(FMLJavaModLoadingContext contexto) {
        OBJETOS.register(contexto.getModBusGroup());
        BuildCreativeModeTabContentsEvent.BUS.addListener(OrbeDon::anadirACreativo);
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(OrbeDon::alEntrar);
    }

    // ------------------------------------------------------------------
    // Item
    // ------------------------------------------------------------------

    /**
     * El orbe: al usarlo sortea un don nuevo para quien lo usa.
     */
    public static final class Orbe extends Item {

        public Orbe(Item.Properties propiedades) {
            super(propiedades);
        }

        @Override
        public InteractionResult use(Level nivel, Player jugador, InteractionHand mano) {
            // On the client nothing happens, but SUCCESS is still returned below.
            if (jugador instanceof ServerPlayer jugadorServidor && nivel instanceof ServerLevel nivelServidor) {
                // Sorteo al azar entre todos los dones que no sea el actual
                List<String> opciones = Dones.nombres();
                // Removing from the copy guarantees the new don differs from the current one. A
                // player without a don ("") removes nothing.
                opciones.remove(Dones.getDon(jugadorServidor));
                // With no dons, or only the one already held, there is nothing to draw. The orb is
                // kept.
                if (opciones.isEmpty()) {
                    return InteractionResult.FAIL;
                }
                // nextInt needs a bound above zero, which the check above ensures.
                String nuevo = opciones.get(nivel.getRandom().nextInt(opciones.size()));
                Dones.cambiarDon(jugadorServidor, nuevo);
                // Consumed only after the don has actually changed.
                jugador.getItemInHand(mano).consume(1, jugador);
                nivelServidor.sendParticles(ParticleTypes.TOTEM_OF_UNDYING,
                        jugador.getX(), jugador.getY() + 1.0, jugador.getZ(), 40, 0.5, 0.8, 0.5, 0.3);
                // A null player means the sound is sent to everyone nearby, including the user.
                nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                        SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.0f);
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.SUCCESS;
        }
    }

    private static void anadirACreativo(BuildCreativeModeTabContentsEvent evento) {
        if (evento.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            evento.accept(ORBE);
        }
    }

    /** Al entrar por primera vez, el jugador recibe un orbe. */
    private static void alEntrar(PlayerEvent.PlayerLoggedInEvent evento) {
        // Only server-side players have their data saved here.
        if (!(evento.getEntity() instanceof ServerPlayer jugador)) return;
        CompoundTag raiz = jugador.getPersistentData();
        // Shares the "PlayerPersisted" compound with Dones, so both keys live side by side.
        CompoundTag guardado = raiz.getCompoundOrEmpty(TAG_GUARDADO);
        // 0 (or a missing key) means the starting orb has not been given yet.
        if (guardado.getLongOr(TAG_ORBE_INICIAL, 0L) != 0) return; // ya recibió el orbe inicial
        // The flag is written before the item is given, so each player gets the orb only once even
        // if giving it fails.
        guardado.putLong(TAG_ORBE_INICIAL, 1L);
        raiz.put(TAG_GUARDADO, guardado);

        ItemHandlerHelper.giveItemToPlayer(jugador, new ItemStack(ORBE.get()));
        OneForAll.avisar(jugador, OneForAll.mensaje("orbe_bienvenida"), ChatFormatting.GOLD);
    }
}
