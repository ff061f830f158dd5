/*
 * Checks the voice quirk. Ability key 1 fires a shout that hurts creatures along a beam in front
 * of Dev, less the farther they are, and draws on 15 charges with a 3-second gap between shouts.
 * Ability key 2 fires a special shout that hurts everything within a 50-block sphere and then
 * waits ten minutes, a wait water bottles can shorten. Both leave a floating armor-stand text.
 * Each test spawns creatures at fixed spots, fires abilities with "key" lines, then checks printed
 * action bar, particle and sound lines and the health of what was hit. The text checks depend on
 * textos matching the exact custom name.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** El don voice: el grito, el especial, el agua, los textos flotantes y la partícula del cliente. */
class DonVozTest extends PruebaDeDon {

    DonVozTest() {
        super("voice");
    }

    /** Los soportes de armadura con el texto del grito que hay en el nivel. */
    private List<Entity> textos() {
        // hasCustomName is tested before getCustomName, so stands with no name are skipped without
        // dereferencing a null name.
        return juego.nivel().getAllEntities().stream().filter(e -> e.getType() == EntityTypes.ARMOR_STAND
                && e.hasCustomName() && e.getCustomName().getString().equals("YEAAAAAAAAAH")).toList();
    }

    @Test
    void gritoHiereSegunLaDistanciaYDejaElTextoTreintaTicks() {
        // Dev logs in at 0.5 64 0.5, so these zombies lie on the line Dev faces at rising
        // distances. Their health after the shout falls off with distance: 20 to 5, 9 and 19.
        LivingEntity cerca = juego.aparecer("zombie 0.5 64 3.2");   // impacto a 1,9
        LivingEntity medio = juego.aparecer("zombie 0.5 64 6.5");   // a 5,2
        LivingEntity lejos = juego.aparecer("zombie 0.5 64 17.2");  // a 15,9
        // A pig has 10 health; it stays at 10 because it lies past the beam's reach.
        LivingEntity fuera = juego.aparecer("pig 0.5 64 18");       // más allá del haz
        // Off to the side of the beam, so it keeps its full 20.
        LivingEntity aparte = juego.aparecer("zombie 5.5 64 5.5");
        String s = juego.linea("key habilidad1");
        // One shout uses one of the 15 charges.
        assertTrue(s.contains("[action bar] Shout! 14 of 15 (yellow)"));
        assertTrue(s.contains("[particles] oneforall_allforone:grito x16 (drawn: SonicBoomParticle)"));
        assertTrue(s.contains("[sounds] minecraft:entity.warden.sonic_boom x1"));
        assertEquals(5, cerca.getHealth());
        assertEquals(9, medio.getHealth());
        assertEquals(19, lejos.getHealth());
        assertEquals(10, fuera.getHealth());
        assertEquals(20, aparte.getHealth());

        // The text sits at the nearest impact point, at Dev's eye height (64 + 1.62) minus 2.2.
        Entity texto = textos().get(0);
        assertTrue(texto.isInvisible() && texto.isNoGravity() && texto.isCustomNameVisible());
        assertEquals(0.5, texto.getX(), 1e-9);
        assertEquals(64 + 1.62 - 2.2, texto.getY(), 1e-6);
        assertEquals(3.0, texto.getZ(), 1e-9);
        // The text is still there after 29 ticks and gone after the 30th.
        juego.linea("tick 29");
        assertEquals(1, textos().size());
        juego.linea("tick");
        assertTrue(textos().isEmpty());
    }

    @Test
    void tresSegundosEntreGritosYUnaCargaCadaDiez() {
        juego.linea("key habilidad1");
        // Shouts are 3 s apart, so an immediate second try is refused.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Next shout in 3 s (yellow)"));
        // After 57 more ticks the rest of the wait is rounded up to 1 s.
        assertTrue(juego.linea("tick 57", "key habilidad1").contains("[action bar] Next shout in 1 s (yellow)"));
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Shout! 13 of 15 (yellow)"));
        // Un grito cada 3 s gasta más de lo que recargan: las 15 cargas más las recuperadas se acaban.
        int gritos = 2;
        // Two shouts have already fired, so the count starts at 2. Each pass waits 59 ticks and
        // shouts again until charges run out.
        String s;
        while (!(s = juego.linea("tick 59", "key habilidad1")).contains("No shouts left")) gritos++;
        // At one shout every 3 s against one charge every 10 s, the 15 charges plus those regained
        // last for 21 shouts in all.
        assertEquals(21, gritos);
        assertTrue(s.contains("[action bar] No shouts left; next in 7 s (red)"));
        // After 138 more ticks the 7 s charge wait is rounded up to 1 s; the next press fires with
        // 0 charges left.
        assertTrue(juego.linea("tick 138", "key habilidad1").contains("No shouts left; next in 1 s (red)"));
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Shout! 0 of 15 (yellow)"));
        // Lleno no acumula: tras mucho tiempo vuelve a tener 15.
        assertTrue(juego.linea("tick 20000", "key habilidad1").contains("[action bar] Shout! 14 of 15 (yellow)"));
    }

    @Test
    void especialHiereHastaCincuentaYEsperaDiezMinutos() {
        LivingEntity junto = juego.aparecer("zombie 0.5 64 0.5");
        LivingEntity borde = juego.aparecer("zombie 0.5 64 50.5");
        // At 36 blocks on both axes the distance is √(36² + 36²) ≈ 50.9, just outside the 50-block
        // sphere, so health stays 20.
        LivingEntity esquina = juego.aparecer("zombie 36.5 64 36.5");   // dentro del cubo, fuera de la esfera
        String s = juego.linea("key habilidad2");
        assertTrue(s.contains("[action bar] Special shout! (gold)"));
        assertTrue(s.contains("[particles] oneforall_allforone:grito x495 (drawn: SonicBoomParticle)"));
        assertTrue(s.contains("[sounds] minecraft:entity.warden.sonic_boom x1"));
        // Next to Dev the special deals 7.5 damage (20 to 12.5); at the 50-block edge only 0.25
        // (20 to 19.75).
        assertEquals(12.5, junto.getHealth(), 1e-4);
        assertEquals(19.75, borde.getHealth(), 1e-4);
        assertEquals(20, esquina.getHealth());
        // A single text is left behind; unlike the shout, it does not get one per creature hit.
        assertEquals(1, textos().size());
        // The ten-minute wait already shows 9:59 on the next press.
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Special shout ready in 9:59 (red)"));
        // After 11998 more ticks the wait is over and the special fires again.
        juego.linea("tick 11998");
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Special shout! (gold)"));
    }

    @Test
    void aguaEnLaEsperaQuitaTreintaSegundosHastaCincoFrascos() {
        // Six bottles are given so that the sixth can show the limit; the tick lets the wait start
        // before drinking.
        juego.linea("key habilidad2", "give water_bottle 6", "tick");
        // Each bottle takes 30 s off the wait and one off the five allowed: 9:59 becomes 9:29 with
        // 4 left, down to 7:29 with 0.
        String[] quedan = {"9:29; 4", "8:59; 3", "8:29; 2", "7:59; 1", "7:29; 0"};
        for (String q : quedan) {
            assertTrue(juego.linea("use", "tick").contains("[action bar] Water! Special shout ready in " + q
                    + " bottles left (aqua)"));
        }
        // The sixth bottle is drunk but changes nothing; the wait stays 7:29.
        assertTrue(juego.linea("use", "tick").contains("[action bar] No more water helps this wait (gray)"));
        assertTrue(juego.linea("key habilidad2").contains("Special shout ready in 7:29 (red)"));
    }

    @Test
    void aguaSinEsperaOtraBebidaOSinElDonNoHaceNada() {
        // Water with no wait running shows no action bar at all.
        assertFalse(juego.linea("give water_bottle", "use", "tick").contains("[action bar]"));
        // Food is set to 10 so the honey bottle can be drunk; neither honey nor a plain potion
        // changes the wait.
        juego.linea("key habilidad2", "food 10", "give honey_bottle", "tick");
        assertFalse(juego.linea("use", "give potion", "tick", "use", "tick").contains("[action bar]"));
        assertTrue(juego.linea("give water_bottle", "use").contains("Special shout ready in 9:29; 4 bottles left"));
        // Dropping the quirk and taking it back clears the wait, so water afterwards shows
        // nothing.
        juego.linea("tick", "/quirk none", "/quirk voice", "tick");
        assertFalse(juego.linea("give water_bottle", "use").contains("[action bar]"));
        // Con una espera nueva la cuenta de frascos empieza otra vez.
        juego.linea("key habilidad2", "give water_bottle 6", "tick");
        // Four bottles cut 2:00 from the 10:00 wait, leaving about 9600 ticks, so the 9600-tick
        // wait below ends it.
        for (int i = 0; i < 4; i++) juego.linea("use", "tick");
        juego.linea("tick 9600", "key habilidad2", "tick");
        // A new wait resets the count, so the first bottle leaves 4 again, not 0.
        assertTrue(juego.linea("use").contains("; 4 bottles left (aqua)"));
    }

    @Test
    void losTextosNoRecibenDanioYNoVuelvenAlRecargar() {
        // An ordinary armor stand set in the beam's path, used to show that only the floating
        // texts are spared.
        LivingEntity soporte = juego.aparecer("armor_stand 0.5 64 14");
        // The shout fired after the special passes through the special's text, leaving two texts.
        juego.linea("key habilidad2", "key habilidad1");   // el grito cruza el texto del especial
        assertEquals(2, textos().size());
        // Neither text loses health.
        textos().forEach(t -> assertEquals(20, ((LivingEntity) t).getHealth()));
        // After the special's wait the special's sphere covers the shout's text; the texts still
        // keep 20 health while the ordinary stand is hurt.
        juego.linea("tick 12000", "key habilidad1", "key habilidad2");   // el especial alcanza el del grito
        textos().forEach(t -> assertEquals(20, ((LivingEntity) t).getHealth()));
        assertTrue(soporte.getHealth() < 10);
        // On reload the texts are reported as not loaded back and are gone, while the ordinary
        // stand stays in the level.
        String s = juego.linea("reload");
        assertTrue(s.contains("[server] armor_stand#") && s.contains(" was not loaded back"));
        assertTrue(textos().isEmpty());
        assertTrue(juego.nivel().getAllEntities().contains(soporte));
    }
}
