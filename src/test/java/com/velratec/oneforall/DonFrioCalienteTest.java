/*
 * Tests the half_cold_half_hot quirk in a session set up by PruebaDeDon with that quirk. The first
 * ability raises a wall of packed ice in rows z 3 and 4 that grows layer by layer, slows and
 * freezes a trapped mob, and melts after a while, putting back what it replaced. The second throws
 * a fan of three flames from a stock of ten charges, and the third toggles frost walking, which
 * freezes nearby water into frosted ice. Helpers count packed ice by column and by row to measure
 * the wall.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonFrioCaliente;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Mitad frío, mitad calor: el muro de hielo, el abanico de llamas y el paso helado. */
class DonFrioCalienteTest extends PruebaDeDon {

    DonFrioCalienteTest() {
        super("half_cold_half_hot");
    }

    /**
     * True when the block at that position is of the given type.
     */
    private boolean es(int x, int y, int z, Block bloque) {
        return juego.nivel().getBlockState(new BlockPos(x, y, z)).is(bloque);
    }

    /** Bloques de hielo compacto en la columna x, z desde el suelo de Dev hacia arriba. */
    private int hielo(int x, int z) {
        int n = 0;
        // Counts ten levels, y 64 to 73.
        for (int y = 64; y < 74; y++) if (es(x, y, z, Blocks.PACKED_ICE)) n++;
        return n;
    }

    /** Hielo en la fila z del muro (3: las columnas; 4: los picos). */
    private int fila(int z) {
        int n = 0;
        // Sums the nine columns from x -4 to 4.
        for (int x = -4; x <= 4; x++) n += hielo(x, z);
        return n;
    }

    private int hieloDelMuro() { return fila(3) + fila(4); }

    @Test
    void elMuroCreceCapaACapaYSeDerrite() {
        assertTrue(juego.linea("key habilidad1").contains("[sounds] minecraft:block.glass.place x1"));
        juego.linea("tick");
        // The first tick lays one block in each of the nine columns, at ground level in row 3.
        assertEquals(9, hieloDelMuro());
        for (int x = -4; x <= 4; x++) assertTrue(es(x, 64, 3, Blocks.PACKED_ICE));
        juego.linea("tick 2");
        // After three ticks row 3 holds 18 blocks, two full layers.
        assertEquals(18, fila(3));
        juego.linea("tick 12");
        for (int x = -4; x <= 4; x++) {
            int alto = hielo(x, 3);
            // After 15 ticks the heights taper from the middle: the integer term is 2 at x 0, 1 at
            // x ±1 and ±2, and 0 at x ±3 and ±4, so the centre column is 6 to 8 high and the edges
            // 4 to 6; row 4 holds at most one block per column and none at ground level.
            assertTrue(alto >= 4 + (4 - Math.abs(x)) / 2 && alto <= 6 + (4 - Math.abs(x)) / 2, "columna " + x);
            assertTrue(hielo(x, 4) <= 1 && !es(x, 64, 4, Blocks.PACKED_ICE));
        }
        int lleno = hieloDelMuro();
        // While the wall stands, pressing again only reports the wait.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Ice wall ready in 10 s (aqua)"));
        juego.linea("tick 198");
        assertEquals(lleno, hieloDelMuro());
        // The wall stays whole for 198 more ticks and melts all at once on the next, with a
        // glass-break sound.
        assertTrue(juego.linea("tick").contains("[sounds] minecraft:block.glass.break x1"));
        assertEquals(0, hieloDelMuro());
        // Once the wall has melted, pressing again puts nothing on the action bar.
        assertFalse(juego.linea("key habilidad1").contains("[action bar]"));
    }

    @Test
    void elMuroRespetaLoSolidoYFrenaAlMobAtrapado() {
        // Stone and water are put in the wall's row to check what the ice may replace.
        juego.linea("setblock 0 64 3 stone", "setblock 1 64 3 water");
        LivingEntity zombi = juego.aparecer("zombie -1.5 64 3.5");
        juego.linea("key habilidad1", "tick 16");
        assertTrue(es(0, 64, 3, Blocks.STONE));
        // Stone stays, while water is turned into ice.
        assertTrue(es(1, 64, 3, Blocks.PACKED_ICE));
        // In the zombie's column the two blocks it stands in stay air, and the ice starts above
        // it.
        assertTrue(es(-2, 64, 3, Blocks.AIR) && es(-2, 65, 3, Blocks.AIR) && es(-2, 66, 3, Blocks.PACKED_ICE));
        MobEffectInstance lento = zombi.getEffect(MobEffects.SLOWNESS);
        // The trapped zombie gets slowness at amplifier 4 for up to 100 ticks and more than 170
        // frozen ticks.
        assertEquals(4, lento.getAmplifier());
        assertTrue(lento.getDuration() > 80 && lento.getDuration() <= 100);
        assertTrue(zombi.getTicksFrozen() > 170);
        juego.linea("tick 200");
        // After melting, the stone is still there, the water is back and the ice above the zombie
        // is gone.
        assertTrue(es(0, 64, 3, Blocks.STONE) && es(1, 64, 3, Blocks.WATER) && es(-2, 66, 3, Blocks.AIR));
    }

    @Test
    void pararConElMuroEnPieLoDerrite() {
        juego.linea("key habilidad1", "tick 5");
        assertTrue(hieloDelMuro() > 0);
        // Stopping the session while the wall stands melts it, and the output logs packed ice
        // turning to air.
        assertTrue(juego.linea("stop").contains("packed_ice -> air"));
        assertEquals(0, hieloDelMuro());
    }

    @Test
    void tresLlamasEnAbanicoQueDanYQueman() {
        // At 20 blocks out, this sideways offset matches a flame aimed 8 degrees off centre, so
        // the three zombies sit on the three paths of the fan.
        double lado = 20 * Math.tan(Math.toRadians(8));
        List<LivingEntity> zombis = List.of(juego.aparecer("zombie 0.5 64 20.5"), juego.aparecer("zombie " + (0.5 + lado) + " 64 20.5"),
                juego.aparecer("zombie " + (0.5 - lado) + " 64 20.5"));
        String salida = juego.linea("key habilidad2");
        // One fan spends one of ten charges.
        assertTrue(salida.contains("[action bar] Flames! 9 of 10 (gold)"));
        assertTrue(salida.contains("[sounds] minecraft:entity.blaze.shoot x1"));
        juego.linea("tick 10");
        // La del centro entra en la caja a 19 bloques: 12 - 11 * 19 / 50.
        assertEquals(20 - 7.82, zombis.get(0).getHealth(), 0.01);
        // The centre zombie ends at 20 - 7.82 = 12.18; all three are hurt and set burning for up
        // to 160 ticks.
        for (LivingEntity z : zombis) {
            assertTrue(z.getHealth() < 20);
            assertTrue(z.getRemainingFireTicks() > 140 && z.getRemainingFireTicks() <= 160);
        }
    }

    @Test
    void diezCargasDosSegundosEntreAbanicosYUnaCadaDiez() {
        juego.linea("key habilidad2");
        // A second fan straight away is refused with a 2 s wait.
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Next flames in 2 s (yellow)"));
        // Uno cada 40 ticks, con una carga de vuelta a los 200 y 400: el 12.º deja 0.
        String ultimo = juego.linea("tick 38", "key habilidad2");
        // Ten more fans at 40-tick spacing, with charges coming back over that span, bring the
        // count to exactly 0.
        for (int i = 0; i < 10; i++) ultimo = juego.linea("tick 39", "key habilidad2");
        assertTrue(ultimo.contains("[action bar] Flames! 0 of 10 (gold)"));
        // The next one is refused and reports the time until a charge returns.
        assertTrue(juego.linea("tick 39", "key habilidad2")
                .contains("[action bar] No flames left; next in 6 s (red)"));
        // A charge comes back within the next 119 ticks and is spent right away.
        assertTrue(juego.linea("tick 119", "key habilidad2").contains("[action bar] Flames! 0 of 10 (gold)"));
    }

    @Test
    void elPasoHeladoCongelaElAguaCercanaYSeDerrite() {
        // Squared distances from block (0, 0) are 1, 9, 9 and 8, all at most 9, so these freeze.
        int[][] congela = {{1, 0}, {3, 0}, {0, 3}, {2, 2}};
        // These do not freeze: (4, 0) and (3, 3) are at squared distance 16 and 18, and (-1, -1)
        // lies under the stone placed above it.
        int[][] no = {{4, 0}, {3, 3}, {-1, -1}};
        for (int[] c : congela) juego.linea("setblock " + c[0] + " 63 " + c[1] + " water");
        for (int[] c : no) juego.linea("setblock " + c[0] + " 63 " + c[1] + " water");
        juego.linea("setblock -1 64 -1 stone", "tp 0.5 64.5 0.5");
        assertTrue(juego.linea("key habilidad3").contains("[action bar] Frost walk on (aqua)"));
        // Standing half a block up, off the ground, Dev freezes nothing.
        juego.linea("tick");
        assertFalse(es(1, 63, 0, Blocks.FROSTED_ICE));
        // Once Dev is on the ground, one tick freezes every water block in reach.
        juego.linea("tp 0.5 64 0.5", "tick");
        for (int[] c : congela) assertTrue(es(c[0], 63, c[1], Blocks.FROSTED_ICE));
        for (int[] c : no) assertTrue(es(c[0], 63, c[1], Blocks.WATER));
        assertTrue(juego.linea("key habilidad3").contains("[action bar] Frost walk off (gray)"));
        // The frosted ice is still there 58 ticks after turning frost walk off and has melted back
        // to water after 61 more.
        juego.linea("tick 58");
        for (int[] c : congela) assertTrue(es(c[0], 63, c[1], Blocks.FROSTED_ICE));
        juego.linea("tick 61");
        for (int[] c : congela) assertTrue(es(c[0], 63, c[1], Blocks.WATER));
    }

    @Test
    void perderElDonAcabaElPasoHeladoYLasEsperas() {
        // Frost walk is on and both other abilities are in use when the quirk is taken away.
        juego.linea("key habilidad3", "key habilidad1", "key habilidad2", "/quirk none");
        // Losing the quirk removes the frost-walk effect.
        assertFalse(juego.dev().hasEffect(DonFrioCaliente.pasoHelado()));
        juego.linea("/quirk half_cold_half_hot", "tick");
        assertFalse(juego.linea("key habilidad1").contains("[action bar]"));
        // Taking the quirk again starts fresh: the wall prints nothing on the action bar and
        // flames start from a full stock (9 of 10 after one).
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Flames! 9 of 10 (gold)"));
    }
}
