package com.velratec.oneforall.sistema;

import com.velratec.oneforall.OneForAll;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Sistema general de los dones. El jugador guarda el ID de su don en sus
 * datos persistentes y usa los comandos {@code /quirk <don>} y
 * {@code /quirkability 1|2|3} para elegir o ejercer sus habilidades.
 * <p>
 * Cada don registrado aparece automáticamente en {@code /quirk}.
 */
public final class Dones {

    private Dones() {}

    // ------------------------------------------------------------------
    // Registro de dones
    // ------------------------------------------------------------------

    private static final Map<String, Don> DONES = new LinkedHashMap<>();

    /**
     * Registra un don bajo el ID indicado.
     */
    public static void registrarDon(String id, Don don) {
        // Registering an ID that already exists replaces its don but keeps the ID's original
        // position, since this is a LinkedHashMap. That order is what nombres() returns and the
        // order in which /quirk subcommands are built.
        DONES.put(id, don);
    }

    /**
     * Devuelve la lista de IDs de todos los dones registrados (en orden
     * de registro).
     */
    public static List<String> nombres() {
        // Returns a fresh copy, so callers may remove entries (as the orb does) without touching
        // the registry.
        return new ArrayList<>(DONES.keySet());
    }

    /**
     * Conecta el sistema al bus de eventos de Forge: registra
     * {@code /quirk} y {@code /quirkability} cuando los comandos están
     * listos.
     */
    public static void registrar(FMLJavaModLoadingContext contexto) {
        // Only dons registered before the commands event fires get a /quirk subcommand, because
        // the command tree is built from DONES at that moment.
        RegisterCommandsEvent.BUS.addListener(Dones::registrarComandos);
    }

    // ------------------------------------------------------------------
    // Datos del jugador
    // ------------------------------------------------------------------

    /** Clave bajo la que se guardan los datos propios del jugador en NBT. */
    private static final String TAG_GUARDADO = "PlayerPersisted";
    /** Clave bajo la que se guarda el ID del don actual. */
    private static final String TAG_DON = "don_actual";

    /** Devuelve el ID del don actual del jugador ("" si no tiene ninguno). */
    public static String getDon(Player jugador) {
        // A player who has never picked a don, or has no saved compound, reads as "".
        String id = jugador.getPersistentData()
                .getCompoundOrEmpty(TAG_GUARDADO)
                .getStringOr(TAG_DON, "");
        // Migración: "electricidad" se renombró a "electrification"
        return NOMBRES_ANTIGUOS.getOrDefault(id, id);
    }

    /** IDs antiguos de dones que cambiaron de nombre, para no perder dones en mundos guardados. */
    private static final Map<String, String> NOMBRES_ANTIGUOS = Map.of(
            "electricidad", "electrification"
    );

    /** Comprueba si el jugador tiene un don concreto. */
    public static boolean tiene(Player jugador, String id) {
        // id must not be null: it is the receiver of equals. Old names are already translated by
        // getDon, so compare against the new IDs.
        return id.equals(getDon(jugador));
    }

    /** Guarda el nuevo don del jugador (un string vacío significa ninguno). */
    private static void guardarDon(Player jugador, String id) {
        CompoundTag raiz = jugador.getPersistentData();
        CompoundTag guardado = raiz.getCompoundOrEmpty(TAG_GUARDADO);
        guardado.putString(TAG_DON, id);
        // Puts the compound back so the write also sticks when it did not exist yet and a fresh
        // empty tag was returned.
        raiz.put(TAG_GUARDADO, guardado);
    }

    /** Obtiene el nombre traducible de un don, según el ID guardado. */
    public static Component nombreDon(String id) {
        return Component.translatable("don.oneforall_allforone." + id);
    }

    // ------------------------------------------------------------------
    // Acciones
    // ------------------------------------------------------------------

    /** Cambia el don del jugador (ID vacío = quitarse el don). */
    public static void cambiarDon(ServerPlayer jugador, String id) {
        // Permitir que el don viejo revierta todos sus efectos peculiares
        Don donAnterior = DONES.get(getDon(jugador));
        // The hook runs before the new ID is saved, so during alPerderDon the player still reads
        // as holding the old don. Choosing the same don again still runs it.
        if (donAnterior != null) donAnterior.alPerderDon(jugador);
        // The ID is not checked against the registry. An unregistered ID is stored as-is and later
        // behaves like having no don.
        guardarDon(jugador, id);
        if (id.isEmpty()) {
            OneForAll.avisar(jugador, OneForAll.mensaje("don_quitado"), ChatFormatting.YELLOW);
        } else {
            OneForAll.avisar(jugador, OneForAll.mensaje("don_cambiado", nombreDon(id)), ChatFormatting.GOLD);
        }
    }

    /** Ejecuta una habilidad del don actual del jugador. */
    private static void usarHabilidad(ServerPlayer jugador, int numero) {
        // A saved ID with no registered don, for example one that was later removed, is treated
        // the same as having none.
        Don don = DONES.get(getDon(jugador));
        if (don == null) {
            OneForAll.avisar(jugador, OneForAll.mensaje("sin_don"), ChatFormatting.RED);
            return;
        }
        if (numero == 1) {
            don.habilidad1(jugador);
        } else if (numero == 2) {
            don.habilidad2(jugador);
        } else {
            don.habilidad3(jugador);
        }
    }

    // ------------------------------------------------------------------
    // Comandos /quirk y /quirkability
    // ------------------------------------------------------------------

    private static void registrarComandos(RegisterCommandsEvent evento) {
        // /quirk → devuelve el don actual
        LiteralArgumentBuilder<CommandSourceStack> raiz = Commands.literal("quirk")
                .executes(ctx -> {
                    // Throws a command error when the source is not a player, so the console
                    // cannot use these commands.
                    ServerPlayer jugador = ctx.getSource().getPlayerOrException();
                    String actual = getDon(jugador);
                    if (actual.isEmpty()) {
                        OneForAll.avisar(jugador, OneForAll.mensaje("don_actual_ninguno"), ChatFormatting.YELLOW);
                    } else {
                        OneForAll.avisar(jugador, OneForAll.mensaje("don_actual", nombreDon(actual)), ChatFormatting.GOLD);
                    }
                    return 1;
                });

        // /quirk <don> → cambia a cada don del catálogo (autocompletado con TAB)
        for (String id : DONES.keySet()) {
            raiz.then(Commands.literal(id).executes(ctx -> {
                cambiarDon(ctx.getSource().getPlayerOrException(), id);
                return 1;
            }));
        }

        // /quirk none → sin don
        raiz.then(Commands.literal("none").executes(ctx -> {
            // "none" maps to the empty ID, which cambiarDon treats as removing the don.
            cambiarDon(ctx.getSource().getPlayerOrException(), "");
            return 1;
        }));

        evento.getDispatcher().register(raiz);

        // /quirkability <1|2|3> → usa la habilidad del don actual
        evento.getDispatcher().register(Commands.literal("quirkability")
                .then(Commands.literal("1").executes(ctx -> {
                    usarHabilidad(ctx.getSource().getPlayerOrException(), 1);
                    return 1;
                }))
                .then(Commands.literal("2").executes(ctx -> {
                    usarHabilidad(ctx.getSource().getPlayerOrException(), 2);
                    return 1;
                }))
                .then(Commands.literal("3").executes(ctx -> {
                    usarHabilidad(ctx.getSource().getPlayerOrException(), 3);
                    return 1;
                })));
    }
}
