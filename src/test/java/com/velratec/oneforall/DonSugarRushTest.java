/*
 * Checks that the sugar_rush quirk turns sugar, cookies, pumpkin pie, honey bottles and cake bites
 * into a Sugar Rush effect whose level depends on the food, and that the effect cuts damage and
 * raises attack damage. Each test drives the fresh game from PruebaDeDon with console lines, then
 * checks the printed action bar, sound and block lines along with Dev's food, held stack and
 * effect. The cake tests work only because every setblock and useblock line uses the coordinates
 * held in TARTA, which the bite helper reads.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonSugarRush;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CakeBlock;

import org.junit.jupiter.api.Test;

/** El don sugar_rush: azúcar, dulces y tarta dan el subidón, que quita daño y da fuerza. */
class DonSugarRushTest extends PruebaDeDon {

    /**
     * Must match the "2 64 0" in every setblock and useblock line below, or bocados and the air
     * check would read an empty spot.
     */
    private static final BlockPos TARTA = new BlockPos(2, 64, 0);

    DonSugarRushTest() {
        super("sugar_rush");
    }

    /**
     * The tests call this only after something was eaten, so each later getAmplifier or
     * getDuration call expects an active effect.
     */
    private MobEffectInstance subidon() {
        return dev.getEffect(DonSugarRush.efecto());
    }

    private int bocados() {
        // Meaningful only while a cake stands at TARTA; after the last bite the block is air and
        // has no BITES value.
        return juego.nivel().getBlockState(TARTA).getValue(CakeBlock.BITES);
    }

    @Test
    void elAzucarSeComeDeGolpeAunqueEsteLlenoYEnCreativoNoSeGasta() {
        // With food at 19 the sugar is still eaten. "Level 3" matches amplifier 2, and 5:00
        // matches the 6000-tick duration (6000 / 20 = 300 s).
        String come = juego.linea("food 19", "give sugar 3", "use");
        assertTrue(come.contains("[action bar] Sugar Rush level 3 for 5:00 (light_purple)"));
        assertTrue(come.contains("[sounds] minecraft:entity.player.burp x1"));
        // Eating raises food from 19 to 20.
        assertEquals(20, dev.getFoodData().getFoodLevel());
        assertEquals(2, subidon().getAmplifier());
        assertEquals(6000, subidon().getDuration());
        assertEquals(2, dev.getMainHandItem().getCount());
        // A second sugar after one tick shows 5:00 again rather than a longer time, and the stack
        // drops from 2 to 1.
        assertTrue(juego.linea("tick", "use").contains("Sugar Rush level 3 for 5:00"));
        assertEquals(1, dev.getMainHandItem().getCount());
        // In creative the last sugar is used but the count stays at 1.
        juego.linea("gamemode creative", "tick", "use");
        assertEquals(1, dev.getMainHandItem().getCount());
    }

    @Test
    void llenoLaGalletaLaTartaDeCalabazaYLaMielSeComenYDanSuNivel() {
        // Pairs of item id and shown level. The amplifier is one less than the level, so
        // honey_bottle at level 4 gives amplifier 3.
        String[][] dulces = {{"cookie", "1"}, {"pumpkin_pie", "2"}, {"honey_bottle", "4"}};
        for (String[] dulce : dulces) {
            assertTrue(juego.linea("tick", "give " + dulce[0], "use")
                    .contains("[action bar] Sugar Rush level " + dulce[1] + " for 5:00 (light_purple)"));
            assertEquals(Integer.parseInt(dulce[1]) - 1, subidon().getAmplifier());
            // Each sweet is given as a single item, so one use must leave the hand empty.
            assertTrue(dev.getMainHandItem().isEmpty());
        }
    }

    @Test
    void laTartaSeComePorBocadosYAcumulaHastaCuarentaMinutos() {
        juego.linea("setblock 2 64 0 cake");
        // One bite of a fresh cake gives level 5, which is amplifier 4.
        String bocado = juego.linea("useblock 2 64 0");
        assertTrue(bocado.contains("[action bar] Sugar Rush level 5 for 5:00 (light_purple)"));
        assertTrue(bocado.contains("[sounds] minecraft:entity.player.burp x1"));
        assertEquals(1, bocados());
        assertEquals(4, subidon().getAmplifier());
        // Food is set to 10 so the gain from the next bite can be measured.
        juego.linea("food 10", "tick");
        // Cake adds time instead of resetting it: 6000 - 1 remaining plus 6000 gives 11999 ticks,
        // about 599.95 s, shown as 9:59.
        assertTrue(juego.linea("useblock 2 64 0").contains("Sugar Rush level 5 for 9:59"));
        // One bite raises food from 10 to 12.
        assertEquals(12, dev.getFoodData().getFoodLevel());
        // Bites 3 to 6 take the cake to bites=6, so the next bite, the seventh, removes it.
        for (int i = 3; i < 7; i++) juego.linea("useblock 2 64 0");
        assertTrue(juego.linea("useblock 2 64 0").contains("[blocks] 1 changed: 2 64 0 cake[bites=6] -> air"));
        assertTrue(juego.nivel().getBlockState(TARTA).isAir());
        // A second cake and two more bites would push the total well past 48000 ticks. The shown
        // 40:00 and the 48000-tick duration are the cap (48000 / 20 = 2400 s).
        juego.linea("setblock 2 64 0 cake", "tick", "useblock 2 64 0", "tick");
        assertTrue(juego.linea("useblock 2 64 0").contains("Sugar Rush level 5 for 40:00"));
        assertEquals(48000, subidon().getDuration());
    }

    @Test
    void conUnaVelaEnLaManoLaTartaNoEsCosaDelDon() {
        // With a candle in hand no bite is taken, no effect is given and the cake stays.
        juego.linea("setblock 2 64 0 cake", "give candle", "useblock 2 64 0");
        assertEquals(0, bocados());
        assertFalse(dev.hasEffect(DonSugarRush.efecto()));
        assertTrue(juego.nivel().getBlockState(TARTA).is(Blocks.CAKE));
    }

    @Test
    void elSubidonQuitaVeintePorCientoPorNivelHastaTresYDaFuerza() {
        juego.linea("give cookie", "use");
        // At level 1, 10 damage is cut by 20% to 8, so health goes from 20 to 12.
        assertTrue(juego.linea("hurt 10 generic").contains("Dev health 20.0 -> 12.0"));
        assertEquals(2.5, dev.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // The cake's level 5 replaces the cookie's level 1.
        juego.linea("setblock 2 64 0 cake", "useblock 2 64 0");
        // At level 5 the cut stops at 60% (three levels), so 5 damage becomes 2 and health goes
        // from 12 to 10.
        assertTrue(juego.linea("hurt 5 generic").contains("Dev health 12.0 -> 10.0"));
        assertEquals(8.5, dev.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Out-of-world damage is not reduced: the full 5 is taken.
        assertTrue(juego.linea("hurt 5 out_of_world").contains("Dev health 10.0 -> 5.0"));
    }
}
