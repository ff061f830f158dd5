/*
 * Tests the gigantification quirk in a session set up by PruebaDeDon with that quirk. The first
 * ability toggles a giant form, held by an effect of unlimited duration, which triples health,
 * raises attack damage and scales the hitbox, and shrinking back starts a 60 s wait before the
 * next growth. The second ability reports the current state or the wait. As a giant, Dev takes
 * reduced damage from some sources and lands weaker hits than the attack value suggests.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonGigante;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** El don gigantification: crecer, encoger, la espera de 60 s y el daño del gigante. */
class DonGiganteTest extends PruebaDeDon {

    DonGiganteTest() {
        super("gigantification");
    }

    @Test
    void laHabilidadUnoHaceCrecerYLuegoEncoger() {
        // Dev is hurt first, so the test shows that growing also fills health to the new maximum.
        juego.linea("hurt 5 generic");
        String crece = juego.linea("key habilidad1");
        assertTrue(crece.contains("[action bar] You grow into a giant! (gold)"));
        assertTrue(crece.contains("[particles] minecraft:cloud x40"));
        assertTrue(dev.getEffect(DonGigante.efecto()).isInfiniteDuration());
        assertEquals(60f, dev.getMaxHealth());
        assertEquals(60f, dev.getHealth());
        // Attack damage is 16, and the hitbox of 3.6 by 10.8 is the usual 0.6 by 1.8 scaled six
        // times.
        assertEquals(16.0, dev.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(3.6, dev.getBbWidth(), 1e-6);
        assertEquals(10.8, dev.getBbHeight(), 1e-6);

        // Shrinking removes the effect and brings back 20 health and scale 1.
        assertTrue(juego.linea("tick", "key habilidad1").contains("[action bar] You shrink back to your size (gray)"));
        assertFalse(dev.hasEffect(DonGigante.efecto()));
        assertEquals(20f, dev.getHealth());
        assertEquals(1.0, dev.getScale());
    }

    @Test
    void alEncogerEsperaSesentaSegundosYLaDosDiceElEstado() {
        juego.linea("key habilidad1", "tick");
        assertTrue(juego.linea("key habilidad2").contains("[action bar] You are a giant (gold)"));
        juego.linea("tick", "key habilidad1");
        assertTrue(juego.linea("key habilidad2").contains("[action bar] You can grow again in 60 s (yellow)"));
        assertTrue(juego.linea("key habilidad1").contains("[action bar] You can grow again in 60 s (red)"));
        // With 1196 more ticks the wait shows 1 s; the next check reports Dev ready, and growing
        // works again.
        juego.linea("tick 1196");
        assertTrue(juego.linea("key habilidad2").contains("[action bar] You can grow again in 1 s (yellow)"));
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Ready to grow (gold)"));
        juego.linea("key habilidad1");
        assertTrue(dev.hasEffect(DonGigante.efecto()));
    }

    @Test
    void elGiganteAguantaElDanoYSusGolpesSeReducenALaMitad() {
        juego.linea("key habilidad1");
        // As a giant, generic damage is cut from 10 to 2, suffocation in a wall does nothing, and
        // falling out of the world does all 10.
        assertTrue(juego.linea("hurt 10 generic").contains("Dev health 60.0 -> 58.0"));
        assertTrue(juego.linea("hurt 10 in_wall").contains("Dev health 58.0 -> 58.0"));
        assertTrue(juego.linea("hurt 10 out_of_world").contains("Dev health 58.0 -> 48.0"));
        LivingEntity zombi = juego.aparecer("zombie 3 64 0");
        juego.linea("attack " + zombi.getId());
        // The zombie goes from 20 to 12, so a giant's hit does 8, half the 16 attack value.
        assertEquals(12f, zombi.getHealth());
    }
}
