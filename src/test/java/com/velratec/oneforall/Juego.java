package com.velratec.oneforall;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Console;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Arranca el juego como la consola (la misma carga del mod, el mismo servidor nuevo y la misma
 * entrada de Dev) y le pasa líneas de consola, devolviendo lo que cada tanda imprimió.
 */
final class Juego {

    private final ByteArrayOutputStream salida = new ByteArrayOutputStream();
    private final Console consola = new Console(new PrintStream(salida, true, StandardCharsets.UTF_8));
    private int leido;

    private Juego() {}

    /** Un servidor nuevo con Dev dentro; lo impreso al arrancar queda en {@link #linea}. */
    static Juego empezar() {
        Juego juego = new Juego();
        juego.consola.start();
        return juego;
    }

    /** Ejecuta las líneas de consola y devuelve lo impreso desde la última llamada. */
    String linea(String... lineas) {
        for (String l : lineas) consola.run(l);
        String todo = salida.toString(StandardCharsets.UTF_8);
        String nuevo = todo.substring(leido);
        leido = todo.length();
        return nuevo;
    }

    /** Hace aparecer una criatura con la línea {@code spawn <tipo> <x> <y> <z>} y la devuelve. */
    LivingEntity aparecer(String tipoYSitio) {
        String id = linea("spawn " + tipoYSitio).replaceAll("(?s).*#(\\d+).*", "$1");
        return (LivingEntity) nivel().getEntity(Integer.parseInt(id));
    }

    ServerPlayer dev() { return consola.dev(); }

    ServerLevel nivel() { return consola.level(); }

    Minecraft cliente() { return Minecraft.getInstance(); }
}
