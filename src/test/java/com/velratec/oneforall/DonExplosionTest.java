/*
 * Tests the explosion quirk in a session set up by PruebaDeDon with that quirk. The first ability
 * toggles explosion mode, shown as a mob effect, and in that mode /quirkexplode or an attack click
 * blows up at the creature or block Dev looks at. Explosions spend nitro: five uses with growing
 * waits of 20, 15, 10 and 5 s, a three-minute lockout when they run out, and one use back per 30 s
 * unused. Looking steeply down from the ground lifts Dev off, and further blasts inside shrinking
 * windows push it on while fall damage is suppressed for a time.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonExplosion;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** El don Explosion: su modo, /quirkexplode, la nitro, el despegue con sus ventanas y el clic de atacar. */
class DonExplosionTest extends PruebaDeDon {

    DonExplosionTest() {
        super("explosion");
    }

    @Test
    void lasHabilidadesDicenElModoYLaNitro() {
        // The first ability turns the mode on and gives Dev the mode effect.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Explosion mode on (gold)"));
        assertTrue(dev.hasEffect(DonExplosion.modo()));
        // The second ability only reports remaining explosions and the wait.
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Explosions left: 5 of 5; ready (gold)"));
        juego.linea("/quirkexplode");
        // One explosion leaves 4 of 5 and starts a 20 s wait.
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Explosions left: 4 of 5; wait 20 s (gold)"));
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Explosion mode off (gray)"));
        assertFalse(dev.hasEffect(DonExplosion.modo()));
    }

    @Test
    void explotaEnElMobMiradoYDaniaASuAlrededor() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 6");
        LivingEntity cerca = juego.aparecer("pig 2.5 64 6");
        LivingEntity lejos = juego.aparecer("pig 0.5 64 10");
        // With the mode on, the blast lands on the zombie Dev is looking at; the output counts
        // used explosions (1 of 5), not remaining ones.
        String boom = juego.linea("key habilidad1", "tick", "/quirkexplode");
        assertTrue(boom.contains("[action bar] Boom! 1 of 5 (gold)"));
        assertTrue(boom.contains("[particles] minecraft:explosion x3"));
        assertTrue(boom.contains("[sounds] minecraft:entity.generic.explode x1"));
        // The zombie loses 5 (20 to 15); a pig two blocks away loses 5 of its 10, a pig four
        // blocks away is untouched, and Dev is unhurt.
        assertEquals(15.0f, zombi.getHealth());
        assertEquals(5.0f, cerca.getHealth());
        assertEquals(10.0f, lejos.getHealth());
        assertEquals(20.0f, dev.getHealth());
    }

    @Test
    void explotaEnElBloqueMirado() {
        // Mirando a 45 grados el rayo toca el suelo en z 2.12.
        LivingEntity cerca = juego.aparecer("pig 0.5 64 4");
        LivingEntity lejos = juego.aparecer("pig 0.5 64 6");
        juego.linea("key habilidad1", "look 0 45", "/quirkexplode");
        // The pig near the z 2.12 impact point loses 5, while the one at z 6 is out of reach.
        assertEquals(5.0f, cerca.getHealth());
        assertEquals(10.0f, lejos.getHealth());
    }

    @Test
    void esperasDeVeinteQuinceDiezYCincoSegundosYTresMinutosSinNitro() {
        juego.linea("key habilidad1", "tick", "/quirkexplode");
        // Ticks between explosions 1-2, 2-3, 3-4 and 4-5: 20, 15, 10 and 5 s.
        int[] esperas = {400, 300, 200, 100};
        // Each pass tries 20 ticks (1 s) early and is refused, then succeeds once the full wait
        // has passed.
        for (int i = 0; i < 3; i++) {
            assertTrue(juego.linea("tick " + (esperas[i] - 20), "/quirkexplode")
                    .contains("[action bar] Wait 1 s for the next explosion (yellow)"));
            assertTrue(juego.linea("tick 20", "/quirkexplode").contains("[action bar] Boom! " + (i + 2) + " of 5 (gold)"));
        }
        assertTrue(juego.linea("tick 99", "/quirkexplode").contains("[action bar] Wait 1 s for the next explosion (yellow)"));
        // The fifth explosion uses the last nitro.
        assertTrue(juego.linea("tick", "/quirkexplode").contains("[action bar] Out of nitro! (red)"));
        // Out of nitro, the lockout lasts three minutes and is shown as 2:59 one tick in.
        assertTrue(juego.linea("tick", "/quirkexplode").contains("[action bar] Out of nitro; back in 2:59 (red)"));
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Out of nitro; back in 2:59 (red)"));
        // Nitro comes back during the next 20 ticks, roughly 3600 ticks after running out, and the
        // count starts again at 1 of 5.
        assertFalse(juego.linea("tick 3596").contains("Nitro is back"));
        assertTrue(juego.linea("tick 20").contains("[action bar] Nitro is back (gold)"));
        assertTrue(juego.linea("/quirkexplode").contains("Boom! 1 of 5"));
    }

    @Test
    void vuelveUnaExplosionPorCadaTreintaSegundosSinUsar() {
        juego.linea("key habilidad1", "tick", "/quirkexplode", "tick 400", "/quirkexplode");
        // Dos usadas: la espera de 15 s y luego 30 s por cada una.
        assertTrue(juego.linea("tick 898", "key habilidad2").contains("[action bar] Explosions left: 3 of 5; ready (gold)"));
        // The next press shows one more, and after a further 599 ticks (30 s) all five are back.
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Explosions left: 4 of 5; ready (gold)"));
        assertTrue(juego.linea("tick 599", "key habilidad2").contains("[action bar] Explosions left: 5 of 5; ready (gold)"));
    }

    @Test
    void mirandoAbajoDespegaYSeImpulsaConVentanasDeCincoTresYUno() {
        LivingEntity detras = juego.aparecer("pig 0.5 66 -1.5");
        juego.linea("key habilidad1", "tick", "look 0 60");
        // Looking 60 degrees down from the ground gives a lift-off and opens a 10 s window for a
        // push.
        assertTrue(juego.linea("/quirkexplode")
                .contains("[action bar] Boom! 1 of 5  |  Lift-off! Click within 10 s to push on (gold)"));
        // Lift-off sets the velocity straight up to 1.7, so Dev is at y 65.7 one tick later.
        assertEquals(new Vec3(0, 1.7, 0), dev.getDeltaMovement());
        juego.linea("tick");
        assertEquals(65.7, dev.getY(), 1e-6);
        // The lift-off blast leaves the pig behind Dev unharmed.
        assertEquals(10.0f, detras.getHealth());
        // During the window a 20-block fall does no damage.
        assertTrue(juego.linea("fall 20").contains("health 20.0 -> 20.0"));

        juego.linea("look 0 0");
        // Looking level, the push blast hurts the pig behind Dev (10 to 5) and opens a 5 s window.
        assertTrue(juego.linea("/quirkexplode").contains("[action bar] Push! Next within 5 s (gold)"));
        assertEquals(5.0f, detras.getHealth());
        juego.linea("tick");
        // One tick later Dev has been pushed forward to z 2.1.
        assertEquals(2.1, dev.getZ(), 1e-6);
        // Each push shortens the next window, from 5 to 3 to 1 s.
        assertTrue(juego.linea("tick 99", "/quirkexplode").contains("[action bar] Push! Next within 3 s (gold)"));
        assertTrue(juego.linea("tick 60", "/quirkexplode").contains("[action bar] Push! Next within 1 s (gold)"));
        // The fourth push spends the last nitro.
        assertTrue(juego.linea("tick 20", "/quirkexplode").contains("[action bar] Out of nitro! (red)"));
        // Tras el cuarto impulso, 20 s sin daño de caída.
        assertTrue(juego.linea("tick 400", "fall 20").contains("health 20.0 -> 20.0"));
        // One tick after the 20 s protection ends, a 20-block fall takes 17 health.
        assertTrue(juego.linea("tick", "fall 20").contains("health 20.0 -> 3.0"));
    }

    @Test
    void laVentanaQueSeAcabaDejaVeinteSegundosSinDanioDeCaida() {
        // After lift-off the 10 s window lapses (201 ticks), and the next try only shows the
        // normal wait.
        juego.linea("key habilidad1", "tick", "look 0 90", "/quirkexplode", "tick 201");
        assertTrue(juego.linea("/quirkexplode").contains("[action bar] Wait 10 s for the next explosion (yellow)"));
        // A window that runs out still leaves 20 s without fall damage.
        assertTrue(juego.linea("tick 400", "fall 20").contains("health 20.0 -> 20.0"));
        assertTrue(juego.linea("tick", "fall 20").contains("health 20.0 -> 3.0"));
    }

    @Test
    void soloDespegaMirandoAbajoDesdeElSuelo() {
        // At 59 degrees the blast does not lift Dev off.
        juego.linea("key habilidad1", "tick", "look 0 59", "/quirkexplode");
        assertEquals(Vec3.ZERO, dev.getDeltaMovement());
        // In the air at y 70, even looking straight down gives no lift-off, and a later fall does
        // full damage.
        juego.linea("tick 400", "tp 0.5 70 0.5", "look 0 90", "/quirkexplode", "tick");
        assertEquals(Vec3.ZERO, dev.getDeltaMovement());
        assertEquals(70.0, dev.getY(), 1e-6);
        assertTrue(juego.linea("fall 20").contains("health 20.0 -> 3.0"));
    }

    @Test
    void sinElDonOSinElModoQuirkexplodeNoHaceNada() {
        // With the mode off, or without the quirk, /quirkexplode prints nothing at all.
        assertEquals("", juego.linea("/quirkexplode", "tick"));
        juego.linea("/quirk none", "tick");
        assertEquals("", juego.linea("/quirkexplode", "tick"));
    }

    @Test
    void enModoExplosionElClicDeAtacarMandaQuirkexplodeYNoPega() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 2.5");
        juego.linea("give stone");
        assertTrue(juego.linea("click attack").contains("[client] Dev attacks zombie#"));
        // Holding stone, an ordinary hit takes 1 (20 to 19).
        assertEquals(19.0f, zombi.getHealth());
        juego.linea("key habilidad1");
        String clic = juego.linea("click attack");
        // In explosion mode the attack click sends /quirkexplode instead of hitting or swinging,
        // and the blast takes 5 more (19 to 14).
        assertTrue(clic.contains("[client] Dev sends /quirkexplode"));
        assertTrue(clic.contains("[action bar] Boom! 1 of 5 (gold)"));
        assertFalse(clic.contains("attacks") || clic.contains("swings"));
        assertEquals(14.0f, zombi.getHealth());
        // El clic de usar sigue usando.
        assertTrue(juego.linea("click use").contains("[client] Dev uses the item: PASS"));
    }
}
