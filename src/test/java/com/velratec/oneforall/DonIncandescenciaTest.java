/*
 * Drives the incandescence quirk through scripted game lines. Ability one fires a flare that hurts
 * and ignites only the first mob in its path, with damage falling off over 50 blocks, ten charges
 * and a 3 second gap between flares. Ability two toggles flame flight, whose energy bar is drawn
 * on the client HUD; the use click steers flight, which spends energy in the air and refills it on
 * the ground. Other tests cover fire immunity outside lava, setting blocks alight or quenching the
 * flare in water, and what losing the quirk resets.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonIncandescencia;
import com.velratec.oneforall.sistema.OrbeDon;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Incandescencia: la llamarada, sus cargas, la inmunidad al fuego, el vuelo y su barra. */
class DonIncandescenciaTest extends PruebaDeDon {

    DonIncandescenciaTest() {
        super("incandescence");
    }

    /** Enciende el modo vuelo y, en el suelo, llena la energía (que el cliente guarda entre servidores). */
    private void vueloLleno() {
        // Four hundred ticks are enough for the bar test to show 100%, and the flight test gains
        // 1% in four grounded ticks.
        juego.linea("key habilidad2", "tick 400");
    }

    @Test
    void laLlamaradaDanaYQuemaSoloAlPrimerMob() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 10.5");
        LivingEntity cerdo = juego.aparecer("pig 0.5 64 14.5");
        String salida = juego.linea("key habilidad1");
        assertTrue(salida.contains("[action bar] Flare! 9 of 10 (gold)"));
        assertTrue(salida.contains("[sounds] minecraft:entity.blaze.shoot x1"));
        assertTrue(juego.linea("tick 5").contains("[particles] minecraft:flame x36"));
        // Entra en la caja a 9 bloques: 8 - 7.5 * 9 / 50.
        assertEquals(20 - 6.65, zombi.getHealth(), 0.01);
        assertTrue(zombi.getRemainingFireTicks() > 90 && zombi.getRemainingFireTicks() <= 100);
        assertEquals(10, cerdo.getHealth());
        assertFalse(cerdo.isOnFire());
    }

    @Test
    void elDanioCaeDeOchoAMedioHastaCincuentaBloques() {
        LivingEntity cerca = juego.aparecer("zombie 0.5 64 1.5");
        LivingEntity lejos = juego.aparecer("zombie 10.5 64 45.5");
        LivingEntity fuera = juego.aparecer("zombie 20.5 64 51.5");
        // Each tick 59 between presses lets the 3 second gap run out before the next flare.
        juego.linea("key habilidad1", "tick 59", "tp 10.5 64 0.5", "key habilidad1", "tick 59",
                "tp 20.5 64 0.5", "key habilidad1", "tick 25");
        // The near zombie, within a block, takes the full 8, so it goes from 20 to 12. The far one
        // is 45 blocks from Dev's second spot and is entered at 44, so it takes 8 - 7.5 * 44 / 50
        // = 1.4. The last one is past 50 blocks and is untouched.
        assertEquals(12, cerca.getHealth(), 0.01);
        assertEquals(20 - (8 - 7.5 * 44 / 50), lejos.getHealth(), 0.01);
        assertEquals(20, fuera.getHealth());
    }

    @Test
    void elBloqueArdeEnLaCaraOEncimaYElAguaApaga() {
        // Frente a la cara solo si debajo hay un bloque firme: al de arriba del pilar le arde la cima.
        juego.linea("setblock 0 64 5 stone", "setblock 0 65 5 stone", "key habilidad1", "tick 59",
                "look 0 10", "key habilidad1", "tick 5");
        // The upper pillar block has only air under its near face, so the fire goes on its top at
        // y 66. The lower block's face has ground under it, so fire appears in front of it at y
        // 64.
        assertTrue(juego.nivel().getBlockState(new BlockPos(0, 66, 5)).is(Blocks.FIRE));
        assertTrue(juego.nivel().getBlockState(new BlockPos(0, 65, 4)).isAir());
        assertTrue(juego.nivel().getBlockState(new BlockPos(0, 64, 4)).is(Blocks.FIRE));
        juego.linea("tick 55", "look 0 0", "tp 5.5 64 0.5", "setblock 5 65 9 water");
        String salida = juego.linea("key habilidad1", "tick 5");
        assertTrue(salida.contains("minecraft:smoke x5"));
        assertFalse(salida.contains("[blocks]"));
    }

    @Test
    void diezCargasTresSegundosEntreLlamaradasYUnaCadaDiez() {
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Flare! 9 of 10 (gold)"));
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Next flare in 3 s (yellow)"));
        // Una cada 60 ticks, con una carga de vuelta a los 200, 400 y 600: la 13.ª deja 0.
        String ultima = juego.linea("tick 58", "key habilidad1");
        for (int i = 0; i < 11; i++) ultima = juego.linea("tick 59", "key habilidad1");
        assertTrue(ultima.contains("[action bar] Flare! 0 of 10 (gold)"));
        // Charges come back every 200 ticks, so the refusal says 1 s is left. Nineteen ticks later
        // the regained charge is spent at once, leaving 0 again.
        assertTrue(juego.linea("tick 59", "key habilidad1")
                .contains("[action bar] No flares left; next in 1 s (red)"));
        assertTrue(juego.linea("tick 19", "key habilidad1").contains("[action bar] Flare! 0 of 10 (gold)"));
    }

    @Test
    void elFuegoNoLeDaniaYSeLeApagaSalvoEnLava() {
        assertTrue(juego.linea("hurt 5 on_fire").contains("Dev health 20.0 -> 20.0"));
        assertTrue(juego.linea("hurt 5 in_fire").contains("Dev health 20.0 -> 20.0"));
        assertTrue(juego.linea("hurt 5 lava").contains("Dev health 20.0 -> 15.0"));
        ServerPlayer dev = juego.dev();
        juego.linea("lightning", "tick");
        assertFalse(dev.isOnFire());
        juego.linea("setblock 0 64 0 lava", "lightning", "tick");
        // Lightning sets Dev alight, and one tick later the fire is out, except while he stands in
        // lava.
        assertTrue(dev.isOnFire());
    }

    @Test
    void elClicEnElAireVuelaGastaEnergiaYNoUsaElObjeto() {
        vueloLleno();
        ServerPlayer dev = juego.dev();
        juego.linea("tp 0.5 70 0.5", "give oneforall_allforone:orbe_don", "tick");
        String clic = juego.linea("click use");
        // No client line means flight took the use click, which never reached the held orb; the
        // orb is still in hand.
        assertFalse(clic.contains("[client]"));
        assertTrue(dev.getMainHandItem().is(OrbeDon.ORBE.get()));
        assertEquals(1.5, dev.getZ(), 1e-6);
        juego.linea("falling 12");
        assertTrue(juego.linea("tick").contains("[particles] minecraft:flame x6"));
        // While Dev flies, the fall distance set to 12 is cleared each tick, and six flame
        // particles mark that tick.
        assertEquals(0, dev.fallDistance);
        juego.linea("tick 48");
        assertEquals(50.5, dev.getZ(), 1e-6);
        // Fifty ticks at a block per tick reach z 50.5 and cost 10% of the energy, so 100% lasts
        // 500 ticks, which is 25 seconds.
        assertTrue(juego.linea("render").contains("text \"90% / 100%\""));
        assertTrue(juego.cliente().render().hud().fills().contains("fill 122,172..286,177 #FFFF8C1A"));

        juego.linea("click use", "falling 12", "tick 3");
        assertEquals(50.5, dev.getZ(), 1e-6);
        // The second click ends flight: Dev stops moving, and the fall distance is no longer
        // cleared.
        assertEquals(12, dev.fallDistance);
        juego.linea("tp 0.5 64 50.5", "tick 4");
        assertTrue(juego.linea("render").contains("text \"91% / 100%\""));
    }

    @Test
    void cienDeEnergiaDuranVeinticincoSegundos() {
        vueloLleno();
        ServerPlayer dev = juego.dev();
        juego.linea("tp 0.5 80 0.5", "tick", "click use", "tick 510");
        double z = dev.getZ();
        // 510 ticks outlast the 500 that full energy gives, so Dev ends just past z 500.5 with 0%.
        assertTrue(z >= 500.5 && z < 503);
        assertTrue(juego.linea("render").contains("text \"0% / 100%\""));
        juego.linea("click use", "tick 5");
        assertEquals(z, dev.getZ());
    }

    @Test
    void laBarraSoloConElModoVuelo() {
        assertTrue(juego.linea("render").contains("[render] hud: nothing"));
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Flame flight on (gold)"));
        juego.linea("tick 400");
        // Turning the mode on draws three fills and the percentage text; turning it off hides the
        // HUD again after a tick.
        assertTrue(juego.linea("render").contains("[render] hud: 3 fills, text \"100% / 100%\" at 180,161"));
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Flame flight off (gray)"));
        juego.linea("tick");
        assertTrue(juego.linea("render").contains("[render] hud: nothing"));
    }

    @Test
    void perderElDonQuitaElVueloYRellenaLasCargas() {
        juego.linea("key habilidad2", "key habilidad1", "tick 60", "/quirk none", "tick");
        // Removing the quirk strips the flight effect. The spent flare is back when the quirk
        // returns, so charges restart at ten.
        assertFalse(juego.dev().hasEffect(DonIncandescencia.modoVuelo()));
        assertTrue(juego.linea("/quirk incandescence", "tick", "key habilidad1")
                .contains("[action bar] Flare! 9 of 10 (gold)"));
    }
}
