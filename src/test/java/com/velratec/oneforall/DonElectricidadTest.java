/*
 * Tests the electrification quirk in a session set up by PruebaDeDon, which receives the quirk
 * name and supplies juego and dev. Hitting a creature calls a visual bolt onto it and spends a
 * battery of ten. An empty battery overloads Dev with nausea and the quirk's own effect for a
 * while, and bolts come back one every 15 s. The first ability charges for ten still seconds, then
 * rains bolts on a ring around Dev and starts a 90 s wait. Assertions read action-bar text,
 * LightningBolt entities gathered from the level, health and effect durations.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonElectricidad;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec2;

import org.junit.jupiter.api.Test;

/** El don electrification: rayos al golpear, batería, cortocircuito, carga y descarga. */
class DonElectricidadTest extends PruebaDeDon {

    DonElectricidadTest() {
        // Passes the quirk name to PruebaDeDon.
        super("electrification");
    }

    /** Gasta los diez rayos en un dragón y lo devuelve. */
    private LivingEntity vaciarBateria() {
        // A dragon has enough health to take all ten bolt hits and stay alive as a target for
        // later hits.
        LivingEntity dragon = juego.aparecer("ender_dragon 3 64 0");
        for (int i = 0; i < 10; i++) juego.linea("attack " + dragon.getId());
        return dragon;
    }

    private void recogerRayos(Set<Entity> rayos) {
        // Collects into a set, so calling this on every tick of a discharge counts each bolt
        // entity once.
        for (Entity e : juego.nivel().getAllEntities()) if (e instanceof LightningBolt) rayos.add(e);
    }

    @Test
    void golpearLanzaUnRayoSobreLaCriatura() {
        LivingEntity zombi = juego.aparecer("zombie 3 64 0");
        // One hit spends one bolt, leaving 9 of 10.
        assertTrue(juego.linea("attack " + zombi.getId()).contains("[action bar] Bolt! 9 of 10 left (yellow)"));
        Set<Entity> rayos = new HashSet<>();
        recogerRayos(rayos);
        assertEquals(1, rayos.size());
        Entity rayo = rayos.iterator().next();
        // The bolt is visual only and sits exactly on the zombie's position.
        assertTrue(((LightningBolt) rayo).isVisualOnly());
        assertEquals(zombi.position(), rayo.position());
        // The zombie goes from 20 to 14 (6 damage) and catches fire, while Dev, standing close by,
        // keeps all 20 health.
        assertEquals(14f, zombi.getHealth());
        assertTrue(zombi.isOnFire());
        assertEquals(20f, dev.getHealth());
    }

    @Test
    void sinRayosElGolpeAturdeYCadaQuinceSegundosVuelveUno() {
        LivingEntity dragon = vaciarBateria();
        // The eleventh hit overloads Dev: nausea and the quirk effect both last 200 ticks (10 s).
        assertTrue(juego.linea("tick", "attack " + dragon.getId())
                .contains("[action bar] Overload! No bolts left; next in 15 s (red)"));
        assertEquals(200, dev.getEffect(MobEffects.NAUSEA).getDuration());
        assertEquals(200, dev.getEffect(DonElectricidad.efecto()).getDuration());
        float antes = dragon.getHealth();
        assertTrue(juego.linea("tick", "attack " + dragon.getId())
                .contains("[action bar] Short-circuited: no bolts (red)"));
        // While short-circuited, a hit calls no bolt and does plain 1-point damage.
        assertEquals(antes - 1, dragon.getHealth());
        // Bringing the time since the battery emptied to about 300 ticks (15 s) returns one bolt,
        // which the next hit spends straight away.
        juego.linea("tick 297");
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Bolts: 1 of 10; next in 15 s (yellow)"));
        assertTrue(juego.linea("attack " + dragon.getId()).contains("Bolt! 0 of 10 left"));
    }

    @Test
    void enCortocircuitoAvanzarLlevaHaciaAtras() {
        // During the short circuit, holding forward flips the client's input to -1.
        juego.linea("tick", "attack " + vaciarBateria().getId(), "forward on", "tick");
        Vec2 marcha = juego.cliente().player.input.moveVector;
        assertEquals(0f, marcha.x, 1e-6f);
        assertEquals(-1f, marcha.y);
        // Dev ends at z 0.3, so pressing forward moved it backwards.
        assertEquals(0.3, dev.getZ(), 1e-6);
        juego.linea("forward off");
    }

    @Test
    void laCargaDescargaRayosEnElDiscoSinDanarADevYLuegoEspera() {
        LivingEntity cerca = juego.aparecer("zombie 5 64 0.5");
        LivingEntity lejos = juego.aparecer("zombie 20 64 0.5");
        // Over the first 199 ticks of charging the action bar counts down, but nothing is
        // discharged yet.
        String carga = juego.linea("key habilidad1", "tick 199");
        assertTrue(carga.contains("[action bar] Charging: stay still for 10 s (yellow)"));
        assertTrue(carga.contains("[action bar] Charging... 9 (yellow)"));
        assertTrue(carga.contains("[action bar] Charging... 1 (yellow)"));
        assertFalse(carga.contains("Discharge"));
        // The discharge fires on the 200th tick, after 10 s of standing still.
        assertTrue(juego.linea("tick").contains("[action bar] Discharge! (gold)"));
        Set<Entity> rayos = new HashSet<>();
        recogerRayos(rayos);
        // A press while bolts are still falling is refused.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] The discharge is under way (yellow)"));
        recogerRayos(rayos);
        int ticks = 2;
        // Bolts are collected tick by tick until the end message; the cap of 100 ticks stops a
        // discharge that never ends.
        while (!juego.linea("tick").contains("[action bar] The discharge is over (gray)")) {
            recogerRayos(rayos);
            assertTrue(++ticks < 100);
        }
        recogerRayos(rayos);
        // The whole discharge makes 608 distinct bolts.
        assertEquals(608, rayos.size());
        for (Entity rayo : rayos) {
            int dx = (int) Math.floor(rayo.getX()), dz = (int) Math.floor(rayo.getZ());
            // Each bolt's floored block offset from the origin has a squared distance above 4 and
            // at most 100, so bolts land in a ring between radius 2 and 10.
            assertTrue(dx * dx + dz * dz > 4 && dx * dx + dz * dz <= 100);
        }
        assertTrue(cerca.getHealth() < 20f);
        // The zombie at x 5 is hurt, the one at x 20 is not, and Dev takes nothing.
        assertEquals(20f, lejos.getHealth());
        assertEquals(20f, dev.getHealth());
        // After a discharge, nausea and the quirk effect last 400 ticks.
        assertEquals(400, dev.getEffect(MobEffects.NAUSEA).getDuration());
        assertEquals(400, dev.getEffect(DonElectricidad.efecto()).getDuration());

        // The next discharge is locked for 90 s, shown as 1:29.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Discharge ready in 1:29 (red)"));
        assertTrue(juego.linea("key habilidad2")
                .contains("[action bar] Bolts: 10 of 10  |  Discharge ready in 1:29 (yellow)"));
        // Once the wait has run out, pressing starts charging again.
        juego.linea("tick 1797");
        assertTrue(juego.linea("key habilidad1").contains("Charging: stay still for 10 s"));
    }

    @Test
    void moverseOPulsarOtraVezCancelaLaCarga() {
        // Teleporting ten ticks into a charge counts as moving, and the charge is lost on the next
        // tick.
        juego.linea("key habilidad1", "tick 10", "tp 3 64 3");
        assertTrue(juego.linea("tick").contains("[action bar] You moved: the charge is lost (red)"));
        juego.linea("tick", "key habilidad1", "tick");
        // Pressing again during a charge cancels it, and no discharge follows in the next 200
        // ticks.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Charge cancelled (gray)"));
        assertFalse(juego.linea("tick 200").contains("Discharge"));
    }

    @Test
    void elRayoNoLeHaceNadaAlElectricoPeroSiASinDon() {
        // With the quirk, a lightning strike leaves Dev at 20; without it the same strike takes 5
        // health.
        assertTrue(juego.linea("lightning").contains("lightning strikes Dev; health 20.0 -> 20.0"));
        juego.linea("/quirk none");
        assertTrue(juego.linea("lightning").contains("lightning strikes Dev; health 20.0 -> 15.0"));
    }
}
