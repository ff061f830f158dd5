/*
 * Tests the permeation quirk, starting a fresh game for each test and giving the quirk by command.
 * Ability one toggles a mode that draws on the air bar as a reserve. In that mode, walking into a
 * wall makes the client ask with /quirkphase; Dev then crosses in spectator mode, blinded, and
 * gets his previous game mode back on the far side. Ability two dives underground and surfaces
 * ahead, hurting mobs on the way. Logging out, losing the quirk, crossing more than 32 blocks or a
 * mark saved in persistent data all put Dev back where he started.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonPermeacion;

import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Permeación: el modo y su reserva de aire, atravesar muros, bucear bajo tierra y volver a salvo. */
class DonPermeacionTest {

    /**
     * This is the client's request line, and the tests count it to see how often the client asked.
     */
    private static final String PIDE = "[client] Dev sends /quirkphase";

    private Juego juego;
    private ServerPlayer dev;

    @BeforeEach
    void empezar() {
        juego = Juego.empezar();
        dev = juego.dev();
    }

    @AfterEach
    void parar() {
        juego.linea("stop");
    }

    /** Un muro de dos bloques de alto en x 0, de z {@code desde} a {@code hasta}. */
    private void muro(int desde, int hasta) {
        for (int z = desde; z <= hasta; z++) juego.linea("setblock 0 64 " + z + " stone", "setblock 0 65 " + z + " stone");
    }

    /** Con el modo puesto, anda hacia el muro de z 3 hasta empezar a atravesarlo; devuelve lo impreso. */
    private String chocarConElMuro() {
        String todo = juego.linea("/quirk permeation", "key habilidad1", "forward on");
        // Dev gets at most 20 ticks to reach the wall at z 3 and turn spectator.
        for (int i = 0; i < 20 && dev.gameMode() != GameType.SPECTATOR; i++) todo += juego.linea("tick");
        assertEquals(GameType.SPECTATOR, dev.gameMode());
        juego.linea("forward off");
        return todo;
    }

    private static int veces(String texto, String trozo) {
        // The -1 limit keeps trailing empty pieces, so each match adds one piece: splitting "xAyA"
        // on "A" gives three pieces, which means two matches.
        return texto.split(Pattern.quote(trozo), -1).length - 1;
    }

    /**
     * Checks that a crossing or dive has ended: Dev is back in the given mode, no longer blind, at
     * the given spot.
     */
    private void enSuModo(GameType modo, double x, double y, double z) {
        assertEquals(modo, dev.gameMode());
        assertFalse(dev.hasEffect(MobEffects.BLINDNESS));
        assertEquals(x, dev.getX(), 1e-6);
        assertEquals(y, dev.getY(), 1e-6);
        assertEquals(z, dev.getZ(), 1e-6);
    }

    @Test
    void elModoTomaLaReservaDeLaBarraYElAireVuelveFueraDelAgua() {
        juego.linea("/quirk permeation", "tick");
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Permeation mode on (yellow)"));
        juego.linea("tick 300");
        // In the mode air drops by half a point per tick: 300 ticks take it from 300 to 150, so
        // full air lasts 600 ticks.
        assertEquals(150, dev.getAirSupply());
        juego.linea("tick 300");
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Permeation mode off (gray)"));
        assertFalse(dev.hasEffect(DonPermeacion.modo()));
        // Fuera del agua vuelven 4 de aire por tick: 4 no llega al mínimo (40 de reserva = 20 de barra).
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Not enough air yet (red)"));
        juego.linea("tick 3");
        assertTrue(juego.linea("key habilidad1").contains("Permeation mode on"));
        assertEquals(20, dev.getAirSupply());
    }

    @Test
    void enModoSoloHierenElAhogoYLoQueIgnoraLaInvulnerabilidad() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 2");
        juego.linea("/quirk permeation", "key habilidad1");
        assertTrue(juego.linea("hurt 5 generic").contains("Dev health 20.0 -> 20.0"));
        assertTrue(juego.linea("hurt 5 drown").contains("Dev health 20.0 -> 15.0"));
        assertTrue(juego.linea("hurt 5 out_of_world").contains("Dev health 15.0 -> 10.0"));
        juego.linea("attack " + zombi.getId(), "click attack");
        assertEquals(20.0F, zombi.getHealth());
    }

    @Test
    void sinReservaAvisaYAhogaSalvoBajoTierra() {
        juego.linea("/quirk permeation", "key habilidad1", "tick 598");
        assertEquals(1, dev.getAirSupply());
        assertFalse(juego.linea("tick").contains("Out of air"));
        assertTrue(juego.linea("tick").contains("[action bar] Out of air: you are drowning (red)"));
        // The first drowning hit comes as the air runs out, then one every 20 ticks: health stays
        // 19 for 19 ticks and drops to 18 on the 20th.
        assertEquals(19.0F, dev.getHealth());
        juego.linea("tick 19");
        assertEquals(19.0F, dev.getHealth());
        juego.linea("tick");
        assertEquals(18.0F, dev.getHealth());
        juego.linea("key habilidad2", "tick 60");
        assertEquals(GameType.SPECTATOR, dev.gameMode());
        // The drowning stops while Dev is underground on the dive, so health stays 18 after 60
        // ticks.
        assertEquals(18.0F, dev.getHealth());
    }

    @Test
    void alEmpujarContraUnMuroLoAtraviesa() {
        muro(3, 3);
        assertTrue(chocarConElMuro().contains(PIDE));
        assertTrue(dev.hasEffect(MobEffects.BLINDNESS));
        // Ability one during a crossing does not turn the mode off.
        assertFalse(juego.linea("key habilidad1").contains("mode off"));
        juego.linea("tick 10");
        assertTrue(dev.hasEffect(DonPermeacion.modo()));
        // Dev starts at z 2.7, 0.3 before the wall, and five steps of 0.35 take him to 4.45, past
        // the wall's far side at z 4.
        enSuModo(GameType.SURVIVAL, 0.5, 64, 2.7 + 5 * 0.35);
    }

    @Test
    void elServidorEmpiezaSoloSiElClienteAunEspera() {
        muro(3, 3);
        muro(5, 5);
        juego.linea("/quirk permeation", "key habilidad1", "forward on");
        String todo = juego.linea("tick 40");
        // The client asked only once, yet both teleport sounds were heard and Dev ended beyond z
        // 6.3, so the second wall was crossed without a new request.
        assertEquals(1, veces(todo, PIDE));
        assertTrue(todo.contains("[sounds] minecraft:entity.enderman.teleport x2"));
        assertEquals(GameType.SURVIVAL, dev.gameMode());
        assertTrue(dev.getZ() > 6.3);
    }

    @Test
    void elClientePideComoMuchoCadaDiezTicksYUnEscalonNoEsMuro() {
        juego.linea("tick 10", "/quirk permeation", "key habilidad1", "tp 0.5 64.5 2.5", "setblock 0 64 3 stone", "forward on");
        // A one-block step is not a wall: 25 ticks of pushing bring three requests, at most one
        // per 10 ticks, and none starts a crossing.
        assertEquals(3, veces(juego.linea("tick 25"), PIDE));
        assertEquals(GameType.SURVIVAL, dev.gameMode());
    }

    @Test
    void pasadosLos32BloquesVuelveAlInicio() {
        muro(3, 36);
        chocarConElMuro();
        juego.linea("tick 91");
        assertEquals(GameType.SPECTATOR, dev.gameMode());
        juego.linea("tick");
        // The 34 block wall has no far side within reach, so the crossing ends and Dev is put back
        // at the start, z 2.7.
        enSuModo(GameType.SURVIVAL, 0.5, 64, 2.7);
    }

    @Test
    void elBuceoSaleDaniandoConImpulsoYEspera() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 9.5");
        LivingEntity cerdo = juego.aparecer("pig 0.5 64 20");
        juego.linea("/quirk permeation", "look 0 -30", "key habilidad2");
        assertEquals(GameType.SPECTATOR, dev.gameMode());
        assertTrue(dev.hasEffect(MobEffects.BLINDNESS));
        // 15 ticks para hundirse 5 bloques y 17 de subir 0,3 por tick hasta salir a y 64,1.
        juego.linea("tick 31");
        assertEquals(GameType.SPECTATOR, dev.gameMode());
        juego.linea("tick");
        // Dev comes out with 0.5 upward speed, at the exit height of 64.1 plus 0.5.
        assertEquals(0.5, dev.getDeltaMovement().y);
        enSuModo(GameType.SURVIVAL, 0.5, 64.1 + 0.5, dev.getZ());
        // The zombie in the dive's path loses 8 health; the pig further on is untouched.
        assertEquals(12.0F, zombi.getHealth());
        assertEquals(10.0F, cerdo.getHealth());
        assertTrue(juego.linea("tp 0.5 64 0.5", "key habilidad2").contains("[action bar] Dive ready in 20 s (red)"));
        juego.linea("tick 400");
        // After the 20 s wait, which is 400 ticks, the dive is refused only because Dev is in the
        // air.
        assertTrue(juego.linea("tp 0.5 70 0.5", "key habilidad2")
                .contains("[action bar] Stand on the ground to dive (gray)"));
    }

    @Test
    void diezSegundosBajoTierraLoSacanArriba() {
        juego.linea("/quirk permeation", "key habilidad2", "tick 199");
        assertEquals(GameType.SPECTATOR, dev.gameMode());
        // After sinking, Dev cruises at y 59, five blocks below the surface, until the 200 tick
        // limit lifts him out far ahead.
        assertEquals(59, dev.getY(), 1e-6);
        juego.linea("tick");
        enSuModo(GameType.SURVIVAL, 0.5, 64.5, dev.getZ());
        assertTrue(dev.getZ() > 100);
    }

    @Test
    void salirOPerderElDonAMitadLoDevuelveAlInicio() {
        juego.linea("/quirk permeation", "gamemode creative", "key habilidad2", "tick 20", "logout");
        // Logging out mid-dive gives back creative mode and the start point, and so does swapping
        // to another quirk.
        enSuModo(GameType.CREATIVE, 0.5, 64, 0.5);
        juego.linea("login", "key habilidad2", "tick 20", "/quirk jet", "tick");
        enSuModo(GameType.CREATIVE, 0.5, 64, 0.5);

        juego.linea("gamemode survival");
        muro(3, 3);
        chocarConElMuro();
        juego.linea("logout");
        enSuModo(GameType.SURVIVAL, 0.5, 64, 2.7);
        juego.linea("login");
        chocarConElMuro();
        juego.linea("/quirk jet", "tick");
        enSuModo(GameType.SURVIVAL, 0.5, 64, 2.7);
        assertFalse(dev.hasEffect(DonPermeacion.modo()));
    }

    @Test
    void alEntrarConLaMarcaGuardadaVuelveAlInicio() {
        juego.linea("logout", "gamemode spectator", "tp 9 50 9");
        // Lo que deja guardado un buceo cuando el servidor se cae a mitad.
        CompoundTag datos = dev.getPersistentData();
        datos.putBoolean("perm_atravesando", true);
        datos.putString("perm_modo_anterior", "creative");
        datos.putDouble("perm_x", 5.5);
        datos.putDouble("perm_y", 64);
        datos.putDouble("perm_z", 5.5);
        juego.linea("login");
        // On login the saved flag, mode and position win over the logged-out spectator state at 9
        // 50 9, and the flag is cleared.
        enSuModo(GameType.CREATIVE, 5.5, 64, 5.5);
        assertFalse(datos.getBooleanOr("perm_atravesando", true));
    }
}
