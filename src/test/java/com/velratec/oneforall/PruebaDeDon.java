package com.velratec.oneforall;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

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

    /** Hace aparecer una criatura con la línea de consola "spawn" y la devuelve. */
    LivingEntity aparecer(String tipoYSitio) {
        String id = juego.linea("spawn " + tipoYSitio).replaceAll("(?s).*#(\\d+).*", "$1");
        return (LivingEntity) juego.nivel().getEntity(Integer.parseInt(id));
    }
}
