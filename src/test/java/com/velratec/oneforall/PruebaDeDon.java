package com.velratec.oneforall;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Base de las pruebas de un don: cada prueba, un juego nuevo con Dev, que ya tiene ese don. */
abstract class PruebaDeDon {

    private final String don;
    protected Juego juego;
    protected ServerPlayer dev;

    PruebaDeDon(String don) {
        this.don = don;
    }

    @BeforeEach
    void empezar() {
        juego = Juego.empezar();
        dev = juego.dev();
        juego.linea("/quirk " + don, "tick");
    }

    @AfterEach
    void parar() {
        juego.linea("stop");
    }
}
