/*
 * Exercises the gravity quirk through scripted game lines: melee hits mark creatures, ability one
 * lifts the marked ones, and Dev pays health each second while they float. Each test spawns mobs
 * and drives Dev with command lines. It then checks levitation on the mobs, Dev's own quirk
 * effect, his health and nausea. The checks rely on tick timing: a mark counts for 40 ticks, and
 * the cost is charged per full second.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonGravity;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** El don gravity: marcas de golpe, levitación, coste por segundo, náuseas y soltar. */
class DonGravityTest extends PruebaDeDon {

    DonGravityTest() {
        super("gravity");
    }

    private static boolean flota(LivingEntity criatura) {
        return criatura.hasEffect(MobEffects.LEVITATION);
    }

    @Test
    void dosGolpesYLaHabilidadHacenFlotarYCobranCadaSegundo() {
        LivingEntity zombi = juego.aparecer("zombie 3 64 0");
        LivingEntity cerdo = juego.aparecer("pig 5 64 0");
        juego.linea("attack " + zombi.getId(), "attack " + cerdo.getId());
        assertTrue(juego.linea("key habilidad1")
                .contains("[action bar] 2 creatures floating: 1.0 hearts per second (light_purple)"));
        assertTrue(flota(zombi) && flota(cerdo));
        assertTrue(dev.getEffect(DonGravity.efecto()).isInfiniteDuration());
        // La levitación dura 40 ticks: solo sigue a los 60 si se renueva cada segundo.
        juego.linea("tick 60");
        assertTrue(flota(zombi) && flota(cerdo));
        // Two floating creatures cost 1.0 heart per second, which is 2 health, so three seconds
        // take Dev from 20 to 14.
        assertEquals(14f, dev.getHealth());
        assertFalse(dev.hasEffect(MobEffects.NAUSEA));
    }

    @Test
    void conCincoOMasElCosteTopaEnCincoYDaNauseas() {
        for (int i = 0; i < 6; i++) juego.linea("attack " + juego.aparecer("zombie 3 64 " + i).getId());
        // Six creatures report 2.5 hearts, the price of five, so the count that is charged stops
        // at five.
        assertTrue(juego.linea("key habilidad1").contains("6 creatures floating: 2.5 hearts per second"));
        juego.linea("tick 20");
        // One second at the capped rate takes 5 health, so health goes from 20 to 15.
        assertEquals(15f, dev.getHealth());
        assertTrue(dev.hasEffect(MobEffects.NAUSEA));
    }

    @Test
    void unGolpeCuentaCuarentaTicks() {
        LivingEntity zombi = juego.aparecer("zombie 3 64 0");
        juego.linea("attack " + zombi.getId(), "tick 40");
        // Forty ticks after the hit the mark has lapsed; 39 ticks after a fresh hit it still
        // counts.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] No creature hit recently (yellow)"));
        juego.linea("attack " + zombi.getId(), "tick 39");
        assertTrue(juego.linea("key habilidad1").contains("1 creatures floating"));
        assertTrue(flota(zombi));
    }

    @Test
    void sinGolpeRecienteLaHabilidadUnoSueltaYLaDosTambien() {
        LivingEntity zombi = juego.aparecer("zombie 3 64 0");
        juego.linea("attack " + zombi.getId(), "key habilidad1", "tick");
        // The second press, with no new hit since the lift, drops the creatures instead of lifting
        // again.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] The creatures fall (light_purple)"));
        assertFalse(flota(zombi));
        assertFalse(dev.hasEffect(DonGravity.efecto()));

        juego.linea("attack " + zombi.getId(), "key habilidad1", "tick");
        assertTrue(juego.linea("key habilidad2").contains("[action bar] The creatures fall (light_purple)"));
        assertFalse(flota(zombi));
        assertFalse(dev.hasEffect(DonGravity.efecto()));
        juego.linea("tick 20");
        // Health is still 20, which shows that neither drop left a charge running and that the few
        // ticks spent floating cost nothing.
        assertEquals(20f, dev.getHealth());
    }

    @Test
    void unaCriaturaMuertaSaleYSinNingunaSeAcabaElCoste() {
        LivingEntity cerdo = juego.aparecer("pig 5 64 0");
        juego.linea("attack " + cerdo.getId(), "key habilidad1");
        for (int i = 0; i < 9; i++) juego.linea("attack " + cerdo.getId());
        assertFalse(cerdo.isAlive());
        juego.linea("tick 20");
        // With its only creature dead the lift has nothing left to hold, so a full second passes
        // with no charge and Dev's effect is gone.
        assertEquals(20f, dev.getHealth());
        assertFalse(dev.hasEffect(DonGravity.efecto()));
    }
}
