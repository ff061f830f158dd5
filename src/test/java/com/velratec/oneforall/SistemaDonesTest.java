/*
 * Tests the quirk system as a whole. It covers what the mod registers at start (orb tab entry,
 * commands, key mappings), the first-login welcome and single orb, choosing, naming and removing
 * each of the 13 quirks with /quirk, and running abilities with /quirkability and the three keys.
 * It also covers the older stored id, the orb's random reroll, merging of notices from one tick,
 * the timing rules of OneForAll.activarPoder, and recovery from bad command lines. Unlike the
 * quirk tests, each test builds its own Juego in which Dev starts with no quirk. Checks read
 * printed console output, Dev's inventory and persistent data, and the client's overlay message.
 */
package com.velratec.oneforall;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velratec.oneforall.dones.DonJet;
import com.velratec.oneforall.sistema.Dones;
import com.velratec.oneforall.sistema.OrbeDon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** El sistema de dones: carga, orbe, /quirk, /quirkability, teclas y avisos. */
class SistemaDonesTest {

    /**
     * Insertion order matters: the same order is compared against Dones.nombres() and against the
     * children of the quirk command.
     */
    private static final Map<String, String> NOMBRES = new LinkedHashMap<>();

    static {
        NOMBRES.put("gravity", "Gravity");
        NOMBRES.put("electrification", "Electrification");
        NOMBRES.put("sugar_rush", "Sugar Rush");
        NOMBRES.put("explosion", "Explosion");
        NOMBRES.put("jet", "Jet");
        NOMBRES.put("gigantification", "Gigantification");
        NOMBRES.put("voice", "Voice");
        NOMBRES.put("incandescence", "Incandescence");
        NOMBRES.put("half_cold_half_hot", "Half-Cold Half-Hot");
        NOMBRES.put("fierce_wings", "Fierce Wings");
        NOMBRES.put("warp_gate", "Warp Gate");
        NOMBRES.put("manifest", "Manifest");
        NOMBRES.put("permeation", "Permeation");
    }

    private Juego juego;

    @BeforeEach
    void empezar() {
        // A new game per test, so state such as a quirk or cooldown never carries over between
        // tests.
        juego = Juego.empezar();
    }

    @AfterEach
    void parar() {
        // Stopping each game keeps one test's server from running into the next.
        juego.linea("stop");
    }

    private int orbes() {
        // Sums stack counts over the whole inventory, so two orbs in one stack count as 2.
        int n = 0;
        for (ItemStack s : juego.dev().getInventory().getItems()) {
            if (s.is(OrbeDon.ORBE.get())) n += s.getCount();
        }
        return n;
    }

    /** El último texto de la barra de acción que mostró el cliente. */
    private Component barra() {
        // The overlay holds the translatable component itself, which clave and argumentos take
        // apart.
        return juego.cliente().gui.getOverlayMessage();
    }

    /** El mod cargado se ve en lo que hizo: su orbe en la pestaña, sus comandos y sus teclas. */
    @Test
    void arrancaConElModCargadoYDevDentro() {
        // Calling linea with no lines returns everything printed while starting.
        String inicio = juego.linea();
        assertTrue(inicio.contains("[creative] Tools & Utilities: oneforall_allforone:orbe_don"));
        assertTrue(juego.linea("/quirkability 1").contains("You have no quirk to use"));
        assertTrue(juego.cliente().options.keyMappings().contains(OneForAll.Cliente.TECLA_HABILIDAD_1));
        assertEquals(13, Dones.nombres().size());
        assertTrue(inicio.contains("Dev logged in at 0.5 64 0.5"));
        // The client's player stands at the same height as the server's Dev.
        assertEquals(64.0, juego.cliente().player.getY());
    }

    /** El servidor ya ha dado su primer tick: lo que Dev hace al entrar no se borra en el siguiente. */
    @Test
    void loQueDevHaceAlEntrarSigueTrasElPrimerTick() {
        // The jet ability works right after login, and three ticks later Dev has moved from z 0.5
        // to 8.0.
        assertTrue(juego.linea("/quirk jet", "/quirkability 1", "/quirkjet").contains("Jet! 24 of 25"));
        juego.linea("tick 3");
        assertEquals(8.0, juego.dev().getZ(), 1e-6);
    }

    @Test
    void primerIngresoDaUnSoloOrbeYLaBienvenida() {
        // The welcome is part of the start-up output.
        assertTrue(juego.linea().contains("[action bar] Welcome! Use the Quirk Orb to get a random quirk (gold)"));
        assertEquals(1, orbes());
        // Logging out and back in does not give a second orb.
        juego.linea("logout", "tick", "login");
        assertEquals(1, orbes());
    }

    @Test
    void quirkEligeNombraYQuitaCadaDon() {
        // The "tick" before each /quirk keeps its notice from being merged with an earlier one in
        // the same tick.
        assertTrue(juego.linea("tick", "/quirk").contains("[action bar] You have no quirk (yellow)"));
        assertEquals(new ArrayList<>(NOMBRES.keySet()), Dones.nombres());
        List<String> ofrecidos = new ArrayList<>();
        // The quirk command's children must list the 13 ids in map order, followed by "none".
        juego.nivel().getServer().getCommands().getDispatcher().getRoot().getChild("quirk").getChildren()
                .forEach(n -> ofrecidos.add(n.getName()));
        List<String> esperados = new ArrayList<>(NOMBRES.keySet());
        esperados.add("none");
        assertEquals(esperados, ofrecidos);
        for (Map.Entry<String, String> don : NOMBRES.entrySet()) {
            assertTrue(juego.linea("tick", "/quirk " + don.getKey())
                    .contains("[action bar] Your quirk is now " + don.getValue() + " (gold)"));
            assertTrue(juego.linea("tick", "/quirk").contains("[action bar] Your quirk: " + don.getValue() + " (gold)"));
        }
        assertTrue(juego.linea("tick", "/quirk none").contains("[action bar] You no longer have a quirk (yellow)"));
        // After "none", Dones.getDon reports no quirk.
        assertEquals("", Dones.getDon(juego.dev()));
    }

    @Test
    void cambiarDeDonQuitaLoDelDonAnterior() {
        juego.linea("/quirk jet", "/quirkability 1");
        // The jet ability leaves a mode effect on Dev, which choosing another quirk removes.
        assertTrue(juego.dev().hasEffect(DonJet.modo()));
        juego.linea("/quirk voice");
        assertFalse(juego.dev().hasEffect(DonJet.modo()));
        // Elegir el mismo don otra vez también pasa por alPerderDon.
        juego.linea("/quirk jet", "/quirkability 1", "/quirk jet");
        assertFalse(juego.dev().hasEffect(DonJet.modo()));
    }

    @Test
    void quirkabilityUsaLaHabilidadDelDonActual() {
        // With no quirk the ability command is refused in red.
        assertTrue(juego.linea("tick", "/quirkability 1").contains("[action bar] You have no quirk to use (red)"));
        juego.linea("/quirk manifest");
        for (String n : List.of("1", "2")) {
            // Manifest gives the same hint for abilities 1 and 2.
            assertTrue(juego.linea("tick", "/quirkability " + n)
                    .contains("[action bar] Eat a creature's flesh to take its power (green)"));
        }
        juego.linea("/quirk sugar_rush");
        for (String n : List.of("1", "2")) {
            // Sugar Rush has no abilities, so both numbers show the gray notice.
            assertTrue(juego.linea("tick", "/quirkability " + n)
                    .contains("[action bar] Sugar Rush has no ability to use (gray)"));
        }
    }

    @Test
    void lasTeclasMandanQuirkability() {
        assertTrue(juego.cliente().options.keyMappings().containsAll(List.of(OneForAll.Cliente.TECLA_HABILIDAD_1,
                OneForAll.Cliente.TECLA_HABILIDAD_2, OneForAll.Cliente.TECLA_HABILIDAD_3)));
        juego.linea("/quirk manifest");
        // A key press makes the client send /quirkability with the key's number, and the server
        // answers as for the typed command.
        String uno = juego.linea("key habilidad1");
        assertTrue(uno.contains("[client] Dev sends /quirkability 1"));
        assertTrue(uno.contains("[action bar] Eat a creature's flesh to take its power (green)"));
        assertTrue(juego.linea("key habilidad2").contains("[client] Dev sends /quirkability 2"));
        juego.linea("/quirk half_cold_half_hot", "tick");
        String tres = juego.linea("key habilidad3");
        assertTrue(tres.contains("[client] Dev sends /quirkability 3"));
        // Ability 3 of half_cold_half_hot toggles frost walk: the key turns it on and the command
        // turns it off.
        assertTrue(tres.contains("[action bar] Frost walk on (aqua)"));
        assertTrue(juego.linea("tick", "/quirkability 3").contains("[action bar] Frost walk off (gray)"));
    }

    @Test
    void elIdAntiguoElectricidadSeLeeComoElectrification() {
        ServerPlayer dev = juego.dev();
        CompoundTag guardado = new CompoundTag();
        // An old id stored under PlayerPersisted is read as the current name, both by /quirk and
        // by Dones.tiene.
        guardado.putString("don_actual", "electricidad");
        dev.getPersistentData().put("PlayerPersisted", guardado);
        assertTrue(juego.linea("tick", "/quirk").contains("[action bar] Your quirk: Electrification (gold)"));
        assertTrue(Dones.tiene(dev, "electrification"));
    }

    @Test
    void elOrbeDaOtroDonAlAzar() {
        // Three orbs, so using one leaves a stack of 2.
        juego.linea("/quirk jet", "give oneforall_allforone:orbe_don 3", "tick");
        String salida = juego.linea("use");
        String nuevo = Dones.getDon(juego.dev());
        // The result is random but must differ from jet and be one of the known ids.
        assertNotEquals("jet", nuevo);
        assertTrue(NOMBRES.containsKey(nuevo));
        assertTrue(salida.contains("[action bar] Your quirk is now " + NOMBRES.get(nuevo) + " (gold)"));
        assertEquals(2, juego.dev().getMainHandItem().getCount());
        assertTrue(salida.contains("[particles] minecraft:totem_of_undying x40"));
        assertTrue(salida.contains("[sounds] minecraft:entity.player.levelup x1"));
    }

    @Test
    void avisosDelMismoTickSeJuntan() {
        String mismoTick = juego.linea("tick", "/quirkability 1", "/quirk");
        // Two notices from the same tick are joined with "  |  " on one red line.
        assertTrue(mismoTick.contains("[action bar] You have no quirk to use  |  You have no quirk (red)"));
        // After a tick, a lone /quirk shows its own yellow notice again.
        assertTrue(juego.linea("tick", "/quirk").contains("[action bar] You have no quirk (yellow)"));
    }

    @Test
    void activarPoderActivaAvisaYRespetaLaRecarga() {
        ServerPlayer dev = juego.dev();
        juego.linea("tick");
        long inicio = dev.level().getGameTime();
        // Duration 100 and cooldown 200: "fin" is set to now + 100, and "recarga" to now + 300, so
        // the cooldown counts from the end of the effect.
        assertTrue(OneForAll.activarPoder(dev, MobEffects.SPEED, "fin", "recarga", 100, 200, "prueba"));
        assertEquals(100, dev.getEffect(MobEffects.SPEED).getDuration());
        assertEquals(inicio + 100, dev.getPersistentData().getLongOr("fin", 0));
        assertEquals(inicio + 300, dev.getPersistentData().getLongOr("recarga", 0));
        assertEquals("mensaje.oneforall_allforone.prueba_activado", clave(barra()));

        // At 40 ticks the effect still has 60 ticks left, shown rounded up as 0:03, and activation
        // is refused.
        juego.linea("tick 40");
        assertFalse(OneForAll.activarPoder(dev, MobEffects.SPEED, "fin", "recarga", 100, 200, "prueba"));
        assertEquals("mensaje.oneforall_allforone.prueba_ya_activo", clave(barra()));
        assertEquals("0:03", argumentos(barra())[0]);

        // At 100 ticks the effect has ended, but 200 ticks of cooldown remain, shown as 0:10.
        juego.linea("tick 60");
        assertFalse(OneForAll.activarPoder(dev, MobEffects.SPEED, "fin", "recarga", 100, 200, "prueba"));
        assertEquals("mensaje.oneforall_allforone.prueba_recuperando", clave(barra()));
        assertEquals("0:10", argumentos(barra())[0]);

        // At 300 ticks the cooldown is over and activation succeeds again.
        juego.linea("tick 200");
        assertTrue(OneForAll.activarPoder(dev, MobEffects.SPEED, "fin", "recarga", 100, 200, "prueba"));
    }

    @Test
    void lineasErroneasDanElErrorDelJuegoYSeSigue() {
        // Each bad line prints the game's own chat error, and the next line still runs.
        assertTrue(juego.linea("/foo").contains("[chat] Unknown or incomplete command, see below for error"));
        assertTrue(juego.linea("/quirkability 4").contains("[chat] Incorrect argument for command"));
        assertTrue(juego.linea("/quirk nonsense").contains("[chat] Incorrect argument for command"));
        assertTrue(juego.linea("tick", "/quirk").contains("[action bar] You have no quirk (yellow)"));
    }

    private static String clave(Component c) {
        // The cast assumes a translatable component; a literal one would throw ClassCastException.
        return ((TranslatableContents) c.getContents()).getKey();
    }

    private static Object[] argumentos(Component c) {
        // Returns the arguments passed to the translation key, such as the "0:03" time.
        return ((TranslatableContents) c.getContents()).getArgs();
    }
}
