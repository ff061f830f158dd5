/*
 * Exercises the fierce_wings quirk through a scripted game session (Juego) and checks what it
 * visibly produces: action-bar text, sounds, particles, health, flight abilities, slow falling and
 * the wings drawn on the player. Each test sends command lines through juego.linea, which returns
 * the printed output, and asserts on substrings of it, on entity state, and on the static
 * DonAlas.ALAS_VISTAS map that holds the wing state the client has seen, keyed by entity id. That
 * map is static, so it is cleared before each new session starts, and every session ends with a
 * "stop" line. The helpers dispararHasta and ancho keep firing feathers until a message appears
 * and read the wing width from render output.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonAlas;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Alas tenaces: modo plumas, plumas que vuelan, vuelo, acelerones y las alas dibujadas. */
class DonAlasTest {

    /**
     * A fresh session for every test, created in empezar and shut down in parar; every command and
     * assertion goes through it.
     */
    private Juego juego;

    @BeforeEach
    void empezar() {
        // Lo que vio el cliente sobrevive al servidor, como el propio cliente: se empieza sin recados.
        DonAlas.ALAS_VISTAS.clear();
        // Starts only after the map is emptied, so the first render or sync check in a test cannot
        // pick up an entry left by a previous test.
        juego = Juego.empezar();
    }

    @AfterEach
    void parar() {
        // Shuts the session down so the next test's empezar begins with a new one.
        juego.linea("stop");
    }


    /** Dispara cada 4 ticks hasta que la barra muestre el texto; devuelve todo lo impreso. */
    private String dispararHasta(String texto) {
        StringBuilder todo = new StringBuilder();
        // Each round is three ticks and an attack click, and the output keeps piling up until it
        // contains the text; the 120-round cap keeps a quirk that never reaches the text from
        // looping forever.
        for (int i = 0; i < 120 && todo.indexOf(texto) < 0; i++) todo.append(juego.linea("tick 3", "click attack"));
        // The expected text is also the failure message, so a missing message is named in the
        // report.
        assertTrue(todo.indexOf(texto) >= 0, texto);
        return todo.toString();
    }

    /** El ancho del dibujo de las alas en la última línea de render. */
    private static double ancho(String render) {
        // Takes the number after "size" in the first matching render entry; the assert that
        // follows fails with the whole render output if there is none.
        Matcher m = Pattern.compile("oneforall_alas_tenaces size ([0-9.]+) x").matcher(render);
        assertTrue(m.find(), render);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void modoPlumasCambiaElAtaquePorUnaPluma() {
        LivingEntity zombi = juego.aparecer("zombie 0.5 64 2.5");
        juego.linea("/quirk fierce_wings", "tick");
        // The first ability key toggles feather mode, and the action bar shows its state and
        // colour.
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Feather mode on (red)"));
        // With feather mode on, the attack click is replaced by the /quirkfeather command, so no
        // melee attack appears in the output.
        String clic = juego.linea("click attack", "tick 3");
        assertTrue(clic.contains("[client] Dev sends /quirkfeather"));
        assertFalse(clic.contains("attacks"));
        // The zombie drops from 20 to 18, so one feather deals 2 damage.
        assertEquals(18.0F, zombi.getHealth());
        assertTrue(juego.linea("key habilidad1").contains("[action bar] Feather mode off (gray)"));
        // With the mode off, the same click is an ordinary attack, which takes one more point (18
        // to 17).
        assertTrue(juego.linea("click attack").contains("[client] Dev attacks zombie#"));
        assertEquals(17.0F, zombi.getHealth());
    }

    @Test
    void laPlumaDaniaAlPrimeroLaParaUnBloqueYLlegaA40() {
        LivingEntity primero = juego.aparecer("zombie 0.5 64 10");
        LivingEntity segundo = juego.aparecer("zombie 0.5 64 12");
        // Placed 42 blocks behind Dev, which is past the 40-block range under test.
        LivingEntity lejos = juego.aparecer("zombie 0.5 64 -42");
        juego.linea("/quirk fierce_wings", "key habilidad1");
        String tiro = juego.linea("click attack");
        // One shot takes the count from 50 to 49 and plays a single arrow sound.
        assertTrue(tiro.contains("[action bar] Feathers: 49 of 50 (red)"));
        assertTrue(tiro.contains("[sounds] minecraft:entity.arrow.shoot x1"));
        juego.linea("tick 5");
        assertEquals(18.0F, primero.getHealth());
        // The zombie two blocks further back is untouched, so a feather stops at the first
        // creature it hits.
        assertEquals(20.0F, segundo.getHealth());

        // A stone block between Dev and the first zombie catches the next feather, so its health
        // stays at 18.
        juego.linea("setblock 0 65 5 stone", "click attack", "tick 5");
        assertEquals(18.0F, primero.getHealth());

        // Turning 180 degrees aims at the far zombie; 20 ticks later the feather ends in a burst
        // of 80 red dust particles and the zombie at 42 blocks is left unharmed.
        juego.linea("look 180 0", "click attack");
        assertTrue(juego.linea("tick 20").contains("[particles] minecraft:dust #C62828 x80"));
        assertEquals(20.0F, lejos.getHealth());
    }

    @Test
    void cadenciaColoresAgotamientoYRecarga() {
        juego.linea("/quirk fierce_wings", "key habilidad1", "click attack");
        // Only two ticks after the first shot the click fires nothing, so no counter is printed;
        // shots are spaced out.
        assertFalse(juego.linea("tick 2", "click attack").contains("of 50"));
        // 39 ticks tras el primero: aún sin recarga. 44 ticks: ya volvió una.
        assertTrue(juego.linea("tick 35", "click attack").contains("[action bar] Feathers: 48 of 50 (red)"));
        // Going 50 to 49 to 48, this third shot would leave 47 if nothing came back, so seeing 48
        // again proves one feather returned in the 44 ticks since the first shot.
        assertTrue(juego.linea("tick 4", "click attack").contains("[action bar] Feathers: 48 of 50 (red)"));
        String todo = dispararHasta("[action bar] No feathers left (red)");
        // The count is red at 11 and gold from 10 down.
        assertTrue(todo.contains("Feathers: 11 of 50 (red)"));
        assertTrue(todo.contains("Feathers: 10 of 50 (gold)"));
        // Forty ticks later one feather has returned, and the click spends it right away, showing
        // 0 in gold.
        assertTrue(juego.linea("tick 40", "click attack").contains("Feathers: 0 of 50 (gold)"));
    }

    @Test
    void sinDonOSinModoNoSaleNada() {
        // Without the quirk, /quirkfeather plays no sound at all.
        assertFalse(juego.linea("/quirkfeather", "tick").contains("sounds"));
        juego.linea("/quirk fierce_wings", "tick");
        // With the quirk but feather mode off, the command neither fires nor prints a counter.
        String sinModo = juego.linea("/quirkfeather", "tick");
        assertFalse(sinModo.contains("sounds"));
        assertFalse(sinModo.contains("of 50"));
    }

    @Test
    void elVueloDependeDeLasPlumas() {
        ServerPlayer dev = juego.dev();
        // At y 70 Dev is in the air; with a full stock the quirk grants flight and holds back slow
        // falling.
        juego.linea("/quirk fierce_wings", "tick", "tp 0.5 70 0.5", "tick");
        assertTrue(dev.getAbilities().mayfly);
        assertFalse(dev.hasEffect(MobEffects.SLOW_FALLING));
        // Flying is switched on directly so the test can check that it is taken away later.
        dev.getAbilities().flying = true;
        juego.linea("key habilidad1");
        dispararHasta("Feathers: 5 of 50");
        // At 5 feathers, one tick later flight is removed on both the server and the client player
        // and slow falling is given instead.
        juego.linea("tick");
        assertFalse(dev.getAbilities().mayfly);
        assertFalse(dev.getAbilities().flying);
        assertFalse(juego.cliente().player.getAbilities().mayfly);
        assertTrue(dev.hasEffect(MobEffects.SLOW_FALLING));

        // Creative mode brings flight back whatever the feather count.
        juego.linea("gamemode creative", "tick");
        assertTrue(dev.getAbilities().mayfly);
        // Back on the ground at y 64 in survival, slow falling is gone after 12 ticks.
        juego.linea("tp 0.5 64 0.5", "gamemode survival", "tick 12");
        assertFalse(dev.hasEffect(MobEffects.SLOW_FALLING));
    }

    @Test
    void aceleronSoloEnElAireYConRecarga() {
        ServerPlayer dev = juego.dev();
        juego.linea("/quirk fierce_wings", "tick");
        // On the ground a dash is refused.
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Dashes only work in the air (gray)"));
        // Yaw 90 faces negative x, so the dash should push Dev that way.
        juego.linea("tp 0.5 70 0.5", "look 90 0", "tick");
        String aceleron = juego.linea("key habilidad2");
        assertTrue(aceleron.contains("[action bar] Dash! 14 of 15 (red)"));
        assertTrue(aceleron.contains("[sounds] minecraft:entity.ender_dragon.flap x1"));
        // A dash sets the x velocity to -1.8.
        assertEquals(-1.8, dev.getDeltaMovement().x, 1e-6);
        juego.linea("tick");
        // After one tick Dev has moved the full 1.8 blocks, from x 0.5 to -1.3.
        assertEquals(0.5 - 1.8, dev.getX(), 1e-6);
        // Together with the first dash, these 14 use up all 15 charges.
        for (int i = 0; i < 14; i++) juego.linea("key habilidad2");
        assertTrue(juego.linea("key habilidad2").contains("[action bar] No dashes left; next in 5 s (red)"));
        // After 82 more ticks the wait shows 1 s, and the next press dashes again, spending the
        // returned charge down to 0 of 15.
        assertTrue(juego.linea("tick 82", "key habilidad2").contains("next in 1 s"));
        assertTrue(juego.linea("key habilidad2").contains("[action bar] Dash! 0 of 15 (red)"));
    }

    @Test
    void lasAlasSeDibujanSegunLasPlumas() {
        ServerPlayer dev = juego.dev();
        // Without the quirk the render pass draws nothing.
        assertTrue(juego.linea("tick", "render").contains("[render] players: nothing"));
        juego.linea("/quirk fierce_wings", "tick");
        String llenas = juego.linea("render");
        // With a full stock of feathers the wings are drawn as a 320-vertex model.
        assertTrue(llenas.contains("[render] players: oneforall_alas_tenaces 320 vertices"));

        juego.linea("key habilidad1");
        dispararHasta("Feathers: 20 of 50");
        String pocas = juego.linea("tick", "render");
        assertTrue(pocas.contains("oneforall_alas_tenaces 320 vertices"));
        // At 20 of 50 feathers the model keeps its vertex count but is drawn less than 80% as
        // wide.
        assertTrue(ancho(pocas) < ancho(llenas) * 0.8);

        // Spectator mode hides the wings, and so does invisibility below.
        juego.linea("gamemode spectator", "tick");
        assertTrue(juego.linea("render").contains("[render] players: nothing"));
        juego.linea("gamemode survival", "tick");
        dev.setInvisible(true);
        assertTrue(juego.linea("tick", "render").contains("[render] players: nothing"));
        dev.setInvisible(false);
        // Swapping in a client record whose time value is already past leaves nothing drawn even
        // at 50 feathers, so drawing depends on that record's time as well as its count.
        DonAlas.ALAS_VISTAS.put(dev.getId(), new DonAlas.AlasVistas(50, System.currentTimeMillis() - 1));
        assertTrue(juego.linea("render").contains("[render] players: nothing"));

        dispararHasta("No feathers left");
        assertTrue(juego.linea("render").contains("[render] players: nothing"));
        // Forty ticks after running out, a feather comes back and the wings are drawn again.
        juego.linea("tick 40");
        assertTrue(juego.linea("render").contains("320 vertices"));
        // Switching to another quirk removes the wings.
        juego.linea("/quirk jet", "tick");
        assertTrue(juego.linea("render").contains("[render] players: nothing"));
    }

    @Test
    void elCanalMandaLasPlumasAlCambiarYCadaDiezTicks() {
        int id = juego.dev().getId();
        juego.linea("/quirk fierce_wings", "key habilidad1");
        while (juego.nivel().getServer().getTickCount() % 10 != 0) juego.linea("tick");
        // With the server tick count lined up on a multiple of ten, each pass clears the record,
        // sees no resend for 9 ticks while the count stays at 50, and gets it back on the tenth
        // tick.
        for (int vez = 0; vez < 2; vez++) {
            DonAlas.ALAS_VISTAS.remove(id);
            juego.linea("tick 9");
            assertNull(DonAlas.ALAS_VISTAS.get(id));
            juego.linea("tick");
            assertEquals(50, DonAlas.ALAS_VISTAS.get(id).plumas());
        }
        DonAlas.ALAS_VISTAS.remove(id);
        // A shot changes the count, and the new value of 49 arrives after a single tick, without
        // waiting for the ten-tick send.
        juego.linea("click attack", "tick");
        assertEquals(49, DonAlas.ALAS_VISTAS.get(id).plumas());
        assertTrue(juego.dev().getAbilities().mayfly);
        // Switching quirk removes the synced record and takes flight away.
        juego.linea("/quirk jet", "tick");
        assertNull(DonAlas.ALAS_VISTAS.get(id));
        assertFalse(juego.dev().getAbilities().mayfly);
    }
}
