package com.velratec.oneforall.sistema;

import net.minecraft.server.level.ServerPlayer;

/**
 * Contrato que debe cumplir un don. Cada don del mod implementa esta
 * interfaz describiendo qué hacen sus tres habilidades.
 */
public interface Don {

    /**
     * Habilidad principal del don (la que se usa con {@code /quirkability 1}).
     */
    void habilidad1(ServerPlayer jugador);

    /**
     * Segunda habilidad del don. Por defecto, no hace nada.
     */
    default void habilidad2(ServerPlayer jugador) {}

    /**
     * Tercera habilidad del don. Por defecto, no hace nada.
     */
    default void habilidad3(ServerPlayer jugador) {}

    /**
     * Se llama justo cuando el jugador pierde este don (al cambiar a otro
     * don o al dejarlo en {@code none}). Permite revertir efectos de
     * forma que el sistema general no puede conocer. Por defecto, no hace
     * nada.
     */
    default void alPerderDon(ServerPlayer jugador) {}
}
