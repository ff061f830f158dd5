/*
 * Tests the manifest quirk: eating food while holding the quirk grants that food's powers, and
 * some foods add marker effects that act on whatever Dev hits in melee. Each test makes Dev hungry
 * and feeds him. It then checks effect durations, or what a hit leaves on mobs and on Dev. It also
 * checks that hits on himself, or dealt through another entity, trigger nothing, and that removing
 * the quirk clears only the markers.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonManifest;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** El don manifest: comer carne da su poder; los marcadores actúan al golpear cuerpo a cuerpo. */
class DonManifestTest extends PruebaDeDon {

    DonManifestTest() {
        super("manifest");
    }

    /** Dev, con hambre, se come lo que se le da; devuelve lo impreso. */
    private String comer(String comida) {
        // Food 10 leaves Dev below full so he can eat; give puts the food in his hand and use eats
        // it.
        return juego.linea("tick", "food 10", "give " + comida, "use");
    }

    @Test
    void elSalmonDaRespirarYGraciaQueSeSumanHastaCuarentaMinutos() {
        assertTrue(comer("cooked_salmon")
                .contains("[action bar] You ate Cooked Salmon: its power lasts 6:00 (green)"));
        // Six minutes is 7200 ticks.
        assertEquals(7200, dev.getEffect(MobEffects.WATER_BREATHING).getDuration());
        assertEquals(7200, dev.getEffect(MobEffects.DOLPHINS_GRACE).getDuration());
        for (int i = 2; i < 7; i++) comer("cooked_salmon");
        // Seven salmons would give 7 × 7200 = 50400 ticks, but the sum stops at 40 minutes, which
        // is 48000 ticks.
        assertTrue(comer("cooked_salmon").contains("its power lasts 40:00"));
        assertEquals(48000, dev.getEffect(MobEffects.DOLPHINS_GRACE).getDuration());
        assertTrue(comer("rabbit_stew").contains("You ate Rabbit Stew: its power lasts 10:00"));
        assertEquals(12000, dev.getEffect(MobEffects.JUMP_BOOST).getDuration());
        assertEquals(12000, dev.getEffect(MobEffects.SPEED).getDuration());
    }

    @Test
    void losMarcadoresEnvenenanODanHambreAlGolpear() {
        LivingEntity zombi = juego.aparecer("zombie 3 64 0");
        LivingEntity cerdo = juego.aparecer("pig 5 64 0");
        LivingEntity otro = juego.aparecer("zombie 3 64 3");
        comer("spider_eye");
        assertTrue(dev.hasEffect(DonManifest.GARRAS_ARANA.getHolder().orElseThrow()));
        juego.linea("attack " + zombi.getId());
        // The spider marker poisons at level 0 for 200 ticks, and the pufferfish one at level 1
        // for 100 ticks.
        assertEquals(0, zombi.getEffect(MobEffects.POISON).getAmplifier());
        assertEquals(200, zombi.getEffect(MobEffects.POISON).getDuration());
        comer("pufferfish");
        juego.linea("attack " + cerdo.getId());
        assertEquals(1, cerdo.getEffect(MobEffects.POISON).getAmplifier());
        assertEquals(100, cerdo.getEffect(MobEffects.POISON).getDuration());
        assertFalse(dev.hasEffect(MobEffects.HUNGER));
        comer("rotten_flesh");
        juego.linea("attack " + otro.getId());
        assertTrue(otro.hasEffect(MobEffects.HUNGER));
        assertTrue(dev.hasEffect(MobEffects.HUNGER));
    }

    @Test
    void niUnGolpeADistanciaNiUnoAUnoMismoManifiestan() {
        LivingEntity zombi = juego.aparecer("zombie 3 64 0");
        LivingEntity flecha = juego.aparecer("pig 5 64 0");
        comer("spider_eye");
        comer("rotten_flesh");
        juego.linea("attack " + dev.getId());
        assertFalse(dev.hasEffect(MobEffects.POISON));
        assertFalse(dev.hasEffect(MobEffects.HUNGER));
        // Dev causa el golpe pero lo da otra entidad, como una flecha.
        zombi.hurtServer(juego.nivel(), dev.damageSources().source(DamageTypes.GENERIC, flecha, dev), 1f);
        // Here the pig deals the hit as the direct entity and Dev is the cause. It does 1 damage
        // but adds no marker effect, so markers need Dev to strike directly.
        assertEquals(19f, zombi.getHealth());
        assertFalse(zombi.hasEffect(MobEffects.POISON));
        assertFalse(zombi.hasEffect(MobEffects.HUNGER));
    }

    @Test
    void quirkNoneQuitaSoloLosMarcadores() {
        comer("pufferfish");
        comer("rotten_flesh");
        juego.linea("/quirk none");
        assertFalse(dev.hasEffect(DonManifest.PINCHOS_GLOBO.getHolder().orElseThrow()));
        assertFalse(dev.hasEffect(DonManifest.MORDISCO_ZOMBI.getHolder().orElseThrow()));
        // The salmon's vanilla effects stay after the quirk goes.
        assertTrue(dev.hasEffect(MobEffects.WATER_BREATHING));
        assertTrue(dev.hasEffect(MobEffects.DOLPHINS_GRACE));
    }
}
