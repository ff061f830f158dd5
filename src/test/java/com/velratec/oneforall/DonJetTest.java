/*
 * Covers the jet quirk, whose ability one toggles jet mode. In that mode each /quirkjet, typed or
 * sent by the use click, spends one of 25 charges to launch Dev forward. A launch runs eight ticks
 * at 2.5 blocks per tick and then brakes; it hits each mob in its path once, and a wall met
 * mid-flight pins Dev without gravity for 40 ticks. Ability two reports charges, which come back
 * one every 10 seconds. Leaving the mode, logging out or a saved pinned state all give back normal
 * motion.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonJet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** El don Jet: su modo, los chorros de /quirkjet, la barra de impulsos y el clic de usar. */
class DonJetTest extends PruebaDeDon {

    DonJetTest() {
        super("jet");
    }

    /** Un muro de dos bloques de alto delante de Dev, en esa z. */
    private void muro(int z) {
        juego.linea("setblock 0 64 " + z + " stone", "setblock 0 65 " + z + " stone");
    }

    @Test
    void laHabilidad1EnciendeYApagaElModo() {
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Jet mode on (aqua)"));
        assertTrue(dev.hasEffect(DonJet.modo()));
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Jet mode off (gray)"));
        assertFalse(dev.hasEffect(DonJet.modo()));
    }

    @Test
    void elChorroVuelaOchoTicksFrenaYGolpeaUnaVezACadaUno() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 1.5");
        LivingEntity cerdo = juego.aparecer("pig 3 64 5");
        juego.linea("key habilidad1", "tick");
        assertTrue(juego.linea("/quirkjet").contains("[action bar] Jet! 24 of 25 (aqua)"));
        assertTrue(juego.linea("tick 8").contains("[particles] minecraft:cloud x16"));
        // Eight ticks at 2.5 blocks per tick carry Dev from z 0.5 to 20.5.
        assertEquals(new Vec3(0, 0, 2.5), dev.getDeltaMovement());
        assertEquals(20.5, dev.getZ(), 1e-6);
        juego.linea("tick");
        // The ninth tick moves only 0.375, a braking step, and after it Dev stays still.
        assertEquals(20.875, dev.getZ(), 1e-6);
        juego.linea("tick 3");
        assertEquals(20.875, dev.getZ(), 1e-6);
        // El zombi estuvo en la caja dos ticks y recibió 5 una sola vez; el cerdo quedó lejos.
        assertEquals(15.0f, zombi.getHealth());
        assertEquals(10.0f, cerdo.getHealth());
    }

    @Test
    void chocarConUnMuroLoPegaCuarentaTicksSinGravedad() {
        muro(6);
        juego.linea("key habilidad1", "/quirkjet", "tick 4");
        // The wall face is at z 6 and a player is 0.3 from his centre to his side, so Dev stops at
        // 5.7.
        assertEquals(5.7, dev.getZ(), 1e-6);
        assertTrue(dev.isNoGravity());
        juego.linea("tick 39");
        assertTrue(dev.isNoGravity());
        assertEquals(Vec3.ZERO, dev.getDeltaMovement());
        juego.linea("tick");
        // After 4 + 39 ticks Dev is still pinned and motionless, and one more tick gives gravity
        // back.
        assertFalse(dev.isNoGravity());
    }

    @Test
    void elChoqueQueYaHabiaAlDespegarNoPega() {
        muro(1);
        juego.linea("key habilidad1", "forward on", "tick 2");
        assertTrue(dev.horizontalCollision);
        juego.linea("forward off", "look 90 0", "/quirkjet", "tick 8");
        // Touching a wall before launch does not count as a crash: the jet west carries Dev the
        // full 20 blocks to x -19.5 and leaves gravity on.
        assertEquals(-19.5, dev.getX(), 1e-6);
        assertFalse(dev.isNoGravity());
    }

    @Test
    void apagarElModoCortaElVueloYSueltaDelMuro() {
        juego.linea("key habilidad1", "/quirkjet", "tick", "/quirkability 1", "tick 3");
        // Ability one, run as /quirkability 1, turned the mode off after one 2.5 block tick, so
        // Dev stops at z 3.0.
        assertEquals(3.0, dev.getZ(), 1e-6);
        muro(6);
        juego.linea("/quirkability 1", "/quirkjet", "tick 4");
        assertTrue(dev.isNoGravity());
        juego.linea("/quirkability 1");
        // Turning the mode off while pinned gives gravity back at once.
        assertFalse(dev.isNoGravity());
    }

    @Test
    void sinCargasAvisaEnRojoYRecuperaUnaCadaDiezSegundos() {
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Jet charges: 25 of 25 (aqua)"));
        juego.linea("key habilidad1");
        for (int i = 0; i < DonJet.MAX_IMPULSOS; i++) juego.linea("/quirkjet");
        assertTrue(juego.linea("tick", "/quirkjet").contains("[action bar] No jet charges; next in 10 s (red)"));
        // Once all 25 are spent, the next charge is 10 s away and arrives at 200 ticks; the status
        // counts down to it.
        assertTrue(juego.linea("tick 180", "key habilidad2").contains("[action bar] Jet charges: 0 of 25; next in 1 s (aqua)"));
        assertTrue(juego.linea("tick 17", "key habilidad2").contains("[action bar] Jet charges: 1 of 25; next in 10 s (aqua)"));
        assertTrue(juego.linea("tick", "/quirkjet").contains("[action bar] Jet! 0 of 25 (aqua)"));
        // La barra no pasa de 25 por mucho que se espere.
        assertTrue(juego.linea("tick 6000", "key habilidad2").contains("[action bar] Jet charges: 25 of 25 (aqua)"));
    }

    @Test
    void enModoJetLaCaidaNoHaceDanio() {
        juego.linea("key habilidad1");
        assertTrue(juego.linea("fall 20").contains("[console] Dev landed; health 20.0 -> 20.0"));
        juego.linea("key habilidad1");
        // Without the mode, a 20 block fall costs 17 health.
        assertTrue(juego.linea("fall 20").contains("[console] Dev landed; health 20.0 -> 3.0"));
    }

    @Test
    void salirCortaElVueloYVolverPegadoDevuelveLaGravedad() {
        juego.linea("key habilidad1", "/quirkjet", "tick", "logout", "login", "tick 3");
        // Logging out mid-flight ends the flight, so Dev stops at z 3.0, the same as when the mode
        // is turned off.
        assertEquals(3.0, dev.getZ(), 1e-6);
        muro(6);
        juego.linea("/quirkjet", "tick 4");
        assertTrue(dev.isNoGravity());
        juego.linea("logout", "login");
        assertFalse(dev.isNoGravity());
        // Una partida guardada con Dev pegado trae la marca sin gravedad; al entrar se quita.
        juego.linea("logout");
        dev.setNoGravity(true);
        juego.linea("login");
        assertFalse(dev.isNoGravity());
    }

    @Test
    void sinElDonOSinElModoQuirkjetNoHaceNada() {
        // With the quirk but the mode off, and then without the quirk, /quirkjet prints nothing
        // and Dev stays at z 0.5.
        assertEquals("", juego.linea("/quirkjet", "tick 3"));
        juego.linea("/quirk none", "tick");
        assertEquals("", juego.linea("/quirkjet", "tick 3"));
        assertEquals(0.5, dev.getZ(), 1e-6);
    }

    @Test
    void enModoJetElClicDeUsarMandaQuirkjetYNoUsa() {
        juego.linea("give stone", "spawn zombie 0.5 64 2.5");
        // Before the mode is on, the use click reaches the held stone as usual.
        assertTrue(juego.linea("click use").contains("[client] Dev uses the item: PASS"));
        juego.linea("key habilidad1");
        // El clic de atacar sigue siendo un ataque.
        assertTrue(juego.linea("click attack").contains("[client] Dev attacks zombie#"));
        String clic = juego.linea("click use");
        assertTrue(clic.contains("[client] Dev sends /quirkjet"));
        assertTrue(clic.contains("[action bar] Jet! 24 of 25 (aqua)"));
        // In the mode the use click is turned into /quirkjet, and the item is never used.
        assertFalse(clic.contains("uses"));
    }
}
