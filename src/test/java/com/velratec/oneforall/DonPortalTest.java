/*
 * Tests the warp_gate quirk. Ability one toggles portal mode, in which attack and use clicks are
 * sent as /quirkportal a and b instead of hitting or using, placing the two ends of a portal pair.
 * An entity entering an end of a complete pair comes out at the other end; the ender dragon never
 * crosses. Each entity waits 30 ticks between crossings, a pair lasts 1200 ticks, and at most
 * three pairs are kept. Ability two opens chat with /quirkwarp, which moves Dev to the first free
 * spot and then makes him wait an hour.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonPortal;

import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.InputEvent.InteractionKeyMappingTriggered;

import org.junit.jupiter.api.Test;

/** El don warp_gate: el modo portal y sus clics, las parejas de portales, el cruce y el warp. */
class DonPortalTest extends PruebaDeDon {

    DonPortalTest() {
        super("warp_gate");
    }

    /** Dev mira hacia (yaw, pitch) y hace ese clic. */
    private String clic(String clic, int yaw, int pitch) {
        return juego.linea("look " + yaw + " " + pitch, "click " + clic);
    }

    /** Cuántos portales se dibujan: 12 partículas moradas cada uno, en 3 ticks. */
    private int dibujados() {
        String s = juego.linea("tick 3");
        // Each portal draws 12 particles over the 3 ticks, so "x24" reads as two portals, and no
        // such particle means none. The (?s) flag lets the pattern span the printed lines.
        return s.contains("#7B1FA2 x") ? Integer.parseInt(s.replaceAll("(?s).*#7B1FA2 x(\\d+).*", "$1")) / 12 : 0;
    }

    private static void assertEn(Entity e, double x, double y, double z) {
        assertEquals(x, e.getX(), 1e-3);
        assertEquals(y, e.getY(), 1e-3);
        assertEquals(z, e.getZ(), 1e-3);
    }

    @Test
    void modoPortalConvierteLosClicsEnPortalesSinGolpearNiUsar() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 2");
        juego.linea("give water_bottle");
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Portal mode on (light_purple)"));
        String a = juego.linea("click attack");
        assertTrue(a.contains("[client] Dev sends /quirkportal a"));
        assertTrue(a.contains("[action bar] Portal A placed (light_purple)"));
        assertTrue(a.contains("[sounds] minecraft:entity.enderman.teleport x1"));
        String b = juego.linea("click use");
        assertTrue(b.contains("[client] Dev sends /quirkportal b"));
        assertTrue(b.contains("[action bar] Portal B placed (light_purple)"));
        assertFalse(a.contains("attacks") || b.contains("uses"));
        assertEquals(20, zombi.getHealth());
        // The water bottle is still 1 in hand, so the use click did not drink it.
        assertEquals(1, juego.dev().getMainHandItem().getCount());
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Portal mode off (gray)"));
        assertTrue(juego.linea("click attack").contains("[client] Dev attacks zombie#"));
    }

    @Test
    void enModoPortalLosClicsQueLleganSeCancelanSinMoverElBrazo() {
        var cliente = juego.cliente();
        var ataque = new InteractionKeyMappingTriggered.Attack(cliente.options.keyAttack, InteractionHand.MAIN_HAND);
        var uso = new InteractionKeyMappingTriggered.UseItem(cliente.options.keyUse, InteractionHand.MAIN_HAND);
        assertFalse(InteractionKeyMappingTriggered.Attack.BUS.post(ataque));
        assertFalse(InteractionKeyMappingTriggered.UseItem.BUS.post(uso));
        juego.linea("key habilidad1", "tick");
        assertTrue(InteractionKeyMappingTriggered.Attack.BUS.post(ataque));
        // Once the mode is on, posting returns true, which the test reads as the click being
        // cancelled.
        assertTrue(InteractionKeyMappingTriggered.UseItem.BUS.post(uso));
        assertFalse(ataque.shouldSwingHand() || uso.shouldSwingHand());
    }

    @Test
    void portalEnElAireEnElSueloYJuntoAUnaParedMirandoADev() {
        juego.linea("key habilidad1", "setblock -10 65 0 stone");
        clic("attack", 0, 0);     // A en el aire a 20
        clic("use", 0, 30);       // B en el suelo, a 1,1 por encima
        clic("attack", 90, 0);    // A' a 0,6 de la pared
        clic("use", 180, 0);      // B' en el aire a 20
        Entity cerdo = juego.aparecer("pig 0.5 64 3.3");
        Entity zombi = juego.aparecer("zombie 0.5 64.6 20.5");
        Entity otro = juego.aparecer("zombie 0.5 64 -19.5");
        juego.linea("tick");
        // Exits sit 1 below the portal's centre and 1.3 toward where Dev stood: the air portal A
        // at eye height 65.62 puts the pig at y 64.62 and z 19.2.
        assertEn(cerdo, 0.5, 64 + 1.62 - 1, 20.5 - 1.3);
        // B was placed where the 30 degree look from eye height 1.62 meets the ground, 1.62 / tan
        // 30 ≈ 2.81 ahead, and 1.1 up. So the zombie lands at y 64.1, 1.3 back from that point.
        assertEn(zombi, 0.5, 64 + 1.1 - 1, 0.5 + (64 + 1.62 - 64) / Math.tan(Math.toRadians(30)) - 1.3);
        // The wall face is at x -9, A' sits 0.6 in front of it, and the exit is 1.3 further toward
        // Dev, at x -7.1.
        assertEn(otro, -9 + 0.6 + 1.3, 64 + 1.62 - 1, 0.5);
    }

    @Test
    void parejasLaMismaLetraMueveElPuntoYElCuartoParQuitaElPrimero() {
        juego.linea("key habilidad1");
        clic("attack", 0, 0);
        clic("attack", 90, 0);    // mueve A
        // A second A before any B moves the lone end instead of making a pair.
        assertEquals(1, dibujados());
        clic("use", 180, 0);
        assertEquals(2, dibujados());
        Entity quieto = juego.aparecer("pig 0.5 64 20.5");       // donde estuvo A
        Entity cruza = juego.aparecer("pig -19.5 64 0.5");       // donde está A
        juego.linea("tick");
        assertEn(quieto, 0.5, 64, 20.5);
        // A pig at the old A stays put, while one at the new A comes out 1.3 in front of B.
        assertEn(cruza, 0.5, 64.62, -19.5 + 1.3);
        for (int yaw : new int[] {270, 45, 135}) {
            clic("attack", yaw, 0);
            clic("use", yaw, -30);
        }
        // Four pairs were made but only six ends are drawn, so the first pair was dropped.
        assertEquals(6, dibujados());
        Entity viejo = juego.aparecer("pig 0.5 64 -19.5");       // B del primer par, ya quitado
        juego.linea("tick");
        assertEn(viejo, 0.5, 64, -19.5);
    }

    @Test
    void seCruzaPorParesCompletosMenosLaDragonaConTreintaTicksDeEsperaDuranteUnMinuto() {
        juego.linea("key habilidad1");
        clic("attack", 0, 0);
        Entity solo = juego.aparecer("pig 0.5 64 20.5");
        juego.linea("tick 2");
        // A lone A is not a portal yet, so the pig stays.
        assertEn(solo, 0.5, 64, 20.5);
        clic("use", 180, 0);
        Entity dragona = juego.aparecer("ender_dragon 0.5 64 -19.5");
        juego.linea("tp 0.5 64 -19.5", "tick");
        ServerPlayer dev = juego.dev();
        assertEn(dev, 0.5, 64.62, 19.2);
        // Dev crosses from B to A, while the dragon in the same spot does not.
        assertEn(dragona, 0.5, 64, -19.5);
        juego.linea("tp 0.5 64 20.5", "tick 30");
        assertEn(dev, 0.5, 64, 20.5);
        juego.linea("tick");
        // Back at A, Dev has to wait 30 ticks before crossing again; on the next tick he comes out
        // at B.
        assertEn(dev, 0.5, 64.62, -18.2);
        // La pareja dura 1200 ticks desde que se puso A: en el tick 1199 aún se cruza, en el 1200 ya no.
        juego.linea("tick 1163");
        Entity ultimo = juego.aparecer("pig 0.5 64 -19.5");
        juego.linea("tick");
        assertEn(ultimo, 0.5, 64.62, 19.2);
        Entity tarde = juego.aparecer("pig 0.5 64 -19.5");
        juego.linea("tick");
        assertEn(tarde, 0.5, 64, -19.5);
    }

    @Test
    void sinElDonOSinElModoNoSePonenPortales() {
        assertFalse(juego.linea("/quirkportal a", "/quirkportal b").contains("[action bar]"));
        juego.linea("/quirk none", "tick");
        juego.dev().addEffect(new MobEffectInstance(DonPortal.modo(), -1));
        // Giving Dev the mode effect by hand, without the quirk, still places nothing.
        assertFalse(juego.linea("/quirkportal a", "/quirkportal b").contains("[action bar]"));
        assertEquals(0, dibujados());
    }

    @Test
    void habilidadDosAbreElChatConElWarpYEnLaEsperaDiceElTiempo() {
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Type where to warp: /quirkwarp x y z (light_purple)"));
        assertTrue(juego.linea("tick").contains("[screen] chat \"/quirkwarp \""));
        // The chat opens one tick later, already filled with "/quirkwarp ".
        assertEquals("/quirkwarp ", ((ChatScreen) juego.cliente().gui.screen()).getInitial());
        juego.linea("/quirkwarp 10 64 10", "tick");
        String s = juego.linea("key habilidad2", "tick 5");
        // The hour-long wait shows as minutes and seconds, so five ticks into it reads 59:59.
        assertTrue(s.contains("[action bar] Warp ready in 59:59 (red)"));
        assertFalse(s.contains("[screen]"));
    }

    @Test
    void warpLlevaAlPrimerHuecoYEsperaUnaHoraAunqueSalga() {
        String s = juego.linea("/quirkwarp 5 60 5");
        assertTrue(s.contains("[action bar] Warped! (light_purple)"));
        assertTrue(s.contains("[particles] minecraft:portal x120"));
        assertTrue(s.contains("[sounds] minecraft:entity.enderman.teleport x1"));
        // Dev is put on the first free spot at or above y 60, here y 64, at the exact x and z
        // given.
        assertEn(juego.dev(), 5, 64, 5);
        juego.linea("logout", "tick 71990", "login", "tick");
        // The wait keeps counting while Dev is logged out: after 71990 ticks away it is down to
        // 0:00, and nine more ticks end it.
        assertTrue(juego.linea("/quirkwarp 0 64 0").contains("[action bar] Warp ready in 0:00 (red)"));
        juego.linea("tick 9");
        assertTrue(juego.linea("/quirkwarp 0 64 0").contains("Warped!"));
        assertEn(juego.dev(), 0, 64, 0);
    }

    @Test
    void warpSinDonLejosOSinHuecoAvisaYNoMueve() {
        juego.linea("tick");
        // Far-off places and y 400 both count as not loaded; y 40 is inside the ground and has no
        // room.
        assertTrue(juego.linea("/quirkwarp 500 64 0").contains("[action bar] That place is not loaded (red)"));
        juego.linea("tick");
        assertTrue(juego.linea("/quirkwarp 0 400 0").contains("[action bar] That place is not loaded (red)"));
        juego.linea("tick");
        assertTrue(juego.linea("/quirkwarp 0 40 0").contains("[action bar] No room to warp there (red)"));
        juego.linea("/quirk none", "tick");
        assertTrue(juego.linea("/quirkwarp 0 64 0").contains("[action bar] You don't have Warp Gate (red)"));
        assertEn(juego.dev(), 0.5, 64, 0.5);
        juego.linea("/quirk warp_gate", "tick");
        // The failed attempts started no wait, so the warp works as soon as the quirk is back.
        assertTrue(juego.linea("/quirkwarp 0 64 0").contains("Warped!"));
    }

    @Test
    void perderElDonQuitaElModoLosPortalesYLaEsperaDelWarp() {
        juego.linea("key habilidad1");
        clic("attack", 0, 0);
        clic("use", 180, 0);
        juego.linea("/quirkwarp 3 64 3", "/quirk none", "/quirk warp_gate", "tick");
        assertFalse(juego.dev().hasEffect(DonPortal.modo()));
        assertEquals(0, dibujados());
        // The warp works straight away, so losing the quirk also ended the wait from the earlier
        // warp.
        assertTrue(juego.linea("/quirkwarp 0 64 0").contains("Warped!"));
    }
}
