package com.velratec.oneforall.dones;

import com.velratec.oneforall.OneForAll;
import com.velratec.oneforall.sistema.Don;
import com.velratec.oneforall.sistema.Dones;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.particle.SonicBoomParticle;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * VOICE — el grito convertido en <b>onda sónica</b>.
 *
 * <p><b>Grito (habilidad 1).</b> Una onda en línea recta de hasta 16 bloques. Cada entidad
 * tocada recibe daño según la distancia al punto de impacto:
 *
 * <pre>
 *   hasta 2 de distancia   → 15
 *   cada 2 bloques más     → 2 menos
 *   hasta 16 de distancia  → 1
 *   más de 16              → no llega
 * </pre>
 *
 * <p><b>Batería de cargas.</b> Son 15. Cada grito gasta una y se recupera una cada
 * 10 segundos. Entre grito y grito hay que esperar 3 segundos.
 *
 * <p><b>Especial (habilidad 2, cada 10 minutos).</b> Una onda de radio 50 cuyo daño baja
 * con la distancia: 7,5 junto al jugador y 0,25 en el borde. Cada frasco de agua bebido
 * durante la espera le quita 30 segundos, hasta 5 frascos por espera; usar el especial
 * reinicia la cuenta.
 */
public final class DonVoz implements Don {

    /** Nombre único del Don — coincide con su archivo de datos. */
    public static final String NOMBRE = "voice";

    /**
     * The single instance registered under NOMBRE.
     */
    public static final DonVoz INSTANCIA = new DonVoz();

    // --- La batería. ---
    /** Cargas de partida, y el tope.*/
    public static final int MAX_CARGAS = 15;
    /** Se recarga una carga cada tantos ticks (10 segundos). */
    public static final int RECARGA = 200;
    /** Ticks mínimos entre grito y grito (3 segundos). */
    public static final int ENTRE_GRITOS = 60;
    /** Alcance máximo de la onda (el mismo del haz de las partículas). */
    public static final double ALCANCE = 16.0;

    // --- El especial. ---
    /** Radio de la onda especial. */
    public static final double RADIO_ESPECIAL = 50.0;
    /** Espera del especial: 10 minutos (12000 ticks).*/
    public static final int ESPERA_ESPECIAL = 12000;
    /** Cada frasco de agua quita 30 s de espera (600 ticks).*/
    public static final int AGUA_QUITA = 600;
    /** Tope de frascos de agua por espera.*/
    public static final int MAX_AGUA = 5;

    /** Daño del especial junto al jugador y en el borde del radio. */
    public static final float DANIO_MAX = 7.5f;
    /**
     * The special's damage falls linearly from DANIO_MAX to DANIO_MIN with distance.
     */
    public static final float DANIO_MIN = 0.25f;

    // --- El texto del grito: un soporte de armadura invisible con nombre. ---
    /** El propio mensaje (y la marca para reconocer la entidad). */
    public static final String TEXTO = "YEAAAAAAAAAH";
    /** Cuánto cuelga el texto en el aire, en ticks (1,5 segundos). */
    public static final int DURACION_TEXTO = 30;

    /**
     * Only INSTANCIA exists.
     */
    private DonVoz() {
    }

    // ===================================================================
    // Las partículas que dibujan la onda sónica.
    // ===================================================================

    private static final DeferredRegister<ParticleType<?>> PARTICULAS =
            DeferredRegister.create(Registries.PARTICLE_TYPE, OneForAll.MODID);

    /**
     * Partícula de la onda; en el cliente se dibuja con el proveedor de la onda sónica vanilla.
     */
    public static final RegistryObject<SimpleParticleType> GRITO =
            PARTICULAS.register("grito",
                    () -> new SimpleParticleType(true));

    // ===================================================================
    // El estado por jugador (batería, espera, acumulado del especial).
    // ===================================================================

    /** Batería de gritos de un jugador. */
    private static final class Bateria {
        /**
         * A new battery starts full.
         */
        int cargas = MAX_CARGAS;
        int ultimaRecarga;
        /**
         * Starting at −ENTRE_GRITOS lets the first shout through even at tick 0: (−60 + 60) − 0 =
         * 0.
         */
        int ultimoGrito = -ENTRE_GRITOS;

        Bateria(int ahora) {
            ultimaRecarga = ahora;
        }
    }

    /**
     * All of this state lives in memory, keyed by UUID. It is not saved, and it is cleared when
     * the server instance changes.
     */
    private static final Map<UUID, Bateria> BATERIAS = new HashMap<>();
    /**
     * Holds the absolute server tick at which the special is ready again; no entry means it is
     * ready.
     */
    private static final Map<UUID, Integer> ESPECIAL_LISTO = new HashMap<>();
    /** Cuántas bebidas de agua lleva la espera en curso. */
    private static final Map<UUID, Integer> AGUAS = new HashMap<>();
    /**
     * Lets the tick listener spot a new server, whose tick count starts over, and drop the old
     * ticks.
     */
    private static MinecraftServer servidorActual;

    // ===================================================================
    // Registro.
    // ===================================================================

    public static void registrar(FMLJavaModLoadingContext context) {
        PARTICULAS.register(context.getModBusGroup());
        Dones.registrarDon(NOMBRE, INSTANCIA);
        LivingEntityUseItemEvent.Finish.BUS.addListener(DonVoz::alBeber);
        TickEvent.ServerTickEvent.Post.BUS.addListener(DonVoz::alTickServidor);
        // Un texto del grito que quedara guardado en el mundo se descarta al cargarse.
        EntityJoinLevelEvent.BUS.addListener(DonVoz::alCargarEntidad);
    }

    // ===================================================================
    // Habilidad 1: el grito.
    // ===================================================================

    @Override
    public void habilidad1(ServerPlayer jugador) {
        if (!(jugador.level() instanceof ServerLevel nivel)) return;
        int ahora = ahora();

        // bateria() applies pending recharges first, so the checks below see the current charge
        // count.
        Bateria bateria = bateria(jugador);

        // Espera mínima entre gritos.
        int faltaEntre = (bateria.ultimoGrito + ENTRE_GRITOS) - ahora;
        if (faltaEntre > 0) {
            barra(jugador, OneForAll.mensaje("voz_espera_grito", segundos(faltaEntre)),
                    ChatFormatting.YELLOW);
            return;
        }

        if (bateria.cargas <= 0) {
            barra(jugador, OneForAll.mensaje("voz_sin_cargas", segundosParaRecargar(bateria)),
                    ChatFormatting.RED);
            return;
        }
        // A charge is spent and the timer set only after both checks pass; refused shouts cost
        // nothing.
        bateria.cargas--;
        bateria.ultimoGrito = ahora;

        Vec3 ojos = jugador.getEyePosition();
        Vec3 direccion = jugador.getLookAngle();
        Vec3 fin = ojos.add(direccion.scale(ALCANCE));

        // La onda: una partícula por bloque desde los ojos hasta el alcance.
        for (int i = 1; i <= (int) ALCANCE; i++) {
            Vec3 p = ojos.add(direccion.scale(i));
            nivel.sendParticles(GRITO.get(), p.x, p.y, p.z, 1, 0, 0, 0, 0);
        }

        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 3.0f, 1.2f);

        // El golpe: lo que toque el haz (margen generoso) recibe el daño de su distancia.
        AABB zona = new AABB(
                Math.min(ojos.x, fin.x), Math.min(ojos.y, fin.y), Math.min(ojos.z, fin.z),
                Math.max(ojos.x, fin.x), Math.max(ojos.y, fin.y), Math.max(ojos.z, fin.z)
        ).inflate(1.5);
        // The inflated box is only a broad first pass; each entity is then tested against the ray.
        // Shout texts are never hit.
        for (LivingEntity viva : nivel.getEntitiesOfClass(LivingEntity.class, zona,
                e -> e != jugador && e.isAlive() && !esTexto(e))) {
            // Medio bloque de margen alrededor del cuerpo.
            AABB caja = viva.getBoundingBox().inflate(0.5);
            // clip finds where the eyes-to-end segment enters the padded box. An empty result with
            // the eyes outside means a miss.
            Optional<Vec3> golpe = caja.clip(ojos, fin);
            if (golpe.isEmpty() && !caja.contains(ojos)) continue;

            // Daño según la distancia al punto de impacto (cero si los ojos ya están dentro de la caja).
            float danio = danioNormal(ojos.distanceTo(golpe.orElse(ojos)));
            if (danio > 0.0f) {
                viva.hurtServer(nivel, jugador.damageSources().sonicBoom(jugador), danio);
            }
        }

        // El "YEAAAAAAAAAH" flotando delante del jugador un segundo y medio.
        textoFlotante(nivel, jugador, ahora);

        barra(jugador, OneForAll.mensaje("voz_cargas", bateria.cargas, MAX_CARGAS),
                ChatFormatting.YELLOW);
    }

    // ===================================================================
    // Habilidad 2: el especial (daño que baja con la distancia al jugador).
    // ===================================================================

    @Override
    public void habilidad2(ServerPlayer jugador) {
        if (!(jugador.level() instanceof ServerLevel nivel)) return;
        int ahora = ahora();

        int faltan = esperaEspecial(jugador);
        if (faltan > 0) {
            OneForAll.avisar(jugador, OneForAll.mensaje(
                    "voz_especial_espera", OneForAll.formatear(faltan)), ChatFormatting.RED);
            return;
        }

        // La onda: anillos de partículas cada 3 bloques, hasta 30, un bloque por encima de los pies.
        for (int radio = 3; radio <= 30; radio += 3) {
            int puntos = radio * 3;
            for (int i = 0; i < puntos; i++) {
                double angulo = 2 * Math.PI * i / puntos;
                nivel.sendParticles(GRITO.get(),
                        jugador.getX() + Math.cos(angulo) * radio,
                        jugador.getY() + 1.0,
                        jugador.getZ() + Math.sin(angulo) * radio,
                        1, 0, 0, 0, 0);
            }
        }

        nivel.playSound(null, jugador.getX(), jugador.getY(), jugador.getZ(),
                SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 6.0f, 0.8f);

        // The query box is a cube; the distance check below trims it to a sphere of radius 50.
        for (LivingEntity viva : nivel.getEntitiesOfClass(LivingEntity.class,
                jugador.getBoundingBox().inflate(RADIO_ESPECIAL),
                e -> e != jugador && e.isAlive() && !esTexto(e))) {
            double distancia = viva.distanceTo(jugador);
            if (distancia > RADIO_ESPECIAL) continue;
            // De DANIO_MAX junto al jugador a DANIO_MIN en el borde del radio.
            float danio = (float) (DANIO_MAX - (DANIO_MAX - DANIO_MIN) * (distancia / RADIO_ESPECIAL));
            viva.hurtServer(nivel, jugador.damageSources().sonicBoom(jugador), danio);
        }

        textoFlotante(nivel, jugador, ahora);
        // The cooldown is stored as an absolute tick.
        ESPECIAL_LISTO.put(jugador.getUUID(), ahora + ESPERA_ESPECIAL);
        // The water count restarts with each new cooldown, so five more bottles apply.
        AGUAS.put(jugador.getUUID(), 0); // resetea el ciclo del agua cada vez que se usa
        OneForAll.avisar(jugador, OneForAll.mensaje("voz_especial_usado"), ChatFormatting.GOLD);
    }

    @Override
    public void alPerderDon(ServerPlayer jugador) {
        // Drops all per-player state, so regaining the Don starts with a full battery and no
        // cooldown.
        BATERIAS.remove(jugador.getUUID());
        ESPECIAL_LISTO.remove(jugador.getUUID());
        AGUAS.remove(jugador.getUUID());
    }

    // ===================================================================
    // El agua: cada frasco bebido reduce la espera, hasta el tope.
    // ===================================================================

    /**
     * Beber un frasco de agua durante la espera del especial le quita 30 segundos.
     * Baja el {@link #ESPECIAL_LISTO} y cuenta hacia el tope de 5. Sin espera en curso
     * el agua no hace nada.
     */
    private static void alBeber(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer jugador)) return;
        if (!Dones.tiene(jugador, NOMBRE)) return;
        if (!esFrascoDeAgua(event.getItem())) return;

        int faltan = esperaEspecial(jugador);
        // From here on ESPECIAL_LISTO has an entry for this player, so the get below cannot be
        // null.
        if (faltan <= 0) return; // sin espera en curso, el agua no aplica

        UUID id = jugador.getUUID();
        int bebidos = AGUAS.getOrDefault(id, 0);
        if (bebidos >= MAX_AGUA) {
            OneForAll.avisar(jugador, OneForAll.mensaje("voz_agua_maximo"), ChatFormatting.GRAY);
            return;
        }

        // Example: five bottles remove 3000 ticks, so the 12000-tick wait falls to at least 9000.
        AGUAS.put(id, bebidos + 1);
        // The tick may drop below the current one; esperaEspecial then reports 0.
        ESPECIAL_LISTO.put(id, ESPECIAL_LISTO.get(id) - AGUA_QUITA);
        int restantes = MAX_AGUA - (bebidos + 1);
        OneForAll.avisar(jugador,
                OneForAll.mensaje("voz_agua", OneForAll.formatear(esperaEspecial(jugador)), restantes),
                ChatFormatting.AQUA);
    }

    /** ¿El ítem es un frasco de agua de vainilla? */
    private static boolean esFrascoDeAgua(ItemStack objeto) {
        if (!objeto.is(Items.POTION)) return false;
        PotionContents contenido = objeto.get(DataComponents.POTION_CONTENTS);
        if (contenido == null) return false;
        Holder<Potion> pocion = contenido.potion().orElse(null);
        // Only the path is compared, so a potion named "water" in any namespace counts.
        return pocion != null
                && pocion.unwrapKey().isPresent()
                && pocion.unwrapKey().get().identifier().getPath().equals("water");
    }

    // ===================================================================
    // Ciclo de vida: limpieza al cambiar de servidor y al caducar los textos del grito.
    // ===================================================================

    /** Cada tick: reseteo por servidor y retirada de los textos caducados. */
    private static void alTickServidor(TickEvent.ServerTickEvent.Post event) {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor == null) return;
        // A different server instance (another world loaded) clears everything, because its tick
        // count does not continue the old one.
        if (servidor != servidorActual) {
            BATERIAS.clear();
            ESPECIAL_LISTO.clear();
            AGUAS.clear();
            TEXTOS.clear();
            servidorActual = servidor;
        }

        int ahora = ahora();
        var it = TEXTOS.entrySet().iterator();
        while (it.hasNext()) {
            var entrada = it.next();
            // The iterator's remove is used because the map is being walked; removing through the
            // map would fail.
            if (ahora >= entrada.getValue()) {
                entrada.getKey().discard();
                it.remove();
            }
        }
    }

    /**
     * Los textos del grito son efímeros: si alguno quedó guardado en el mundo (por ejemplo,
     * tras un cierre brusco), al cargarse del disco se cancela su entrada.
     */
    private static boolean alCargarEntidad(EntityJoinLevelEvent event) {
        // Texts spawned by addFreshEntity are not loaded from disk, so live shouts pass. Only
        // reloaded leftovers are cancelled.
        return event.loadedFromDisk() && esTexto(event.getEntity());
    }

    /** Textos del grito activos: entidad → tick en que se retiran. */
    private static final Map<Entity, Integer> TEXTOS = new HashMap<>();

    /** ¿Es la entidad un texto del grito? */
    private static boolean esTexto(Entity entidad) {
        // Any invisible armor stand with exactly this name counts as a text. It is never hit, and
        // it is cancelled when loaded from disk.
        return entidad.getType() == EntityTypes.ARMOR_STAND
                && entidad.isInvisible()
                && entidad.hasCustomName()
                && entidad.getCustomName() != null
                && TEXTO.equals(entidad.getCustomName().getString());
    }

    /**
     * Crea el texto del grito: un soporte de armadura invisible, sin gravedad y silencioso,
     * con el nombre visible, 2,5 bloques delante de los ojos y 2,2 más abajo.
     */
    private static void textoFlotante(ServerLevel nivel, ServerPlayer jugador, int ahora) {
        Entity texto = EntityTypes.ARMOR_STAND.create(nivel, EntitySpawnReason.TRIGGERED);
        // If the entity cannot be created, the shout simply has no floating text.
        if (texto == null) return;
        Vec3 delante = jugador.getEyePosition().add(jugador.getLookAngle().scale(2.5));
        // Placed 2.5 blocks ahead of the eyes and 2.2 blocks below that point, with zero yaw and
        // pitch.
        texto.snapTo(delante.x, delante.y - 2.2, delante.z, 0, 0);
        texto.setInvisible(true);
        texto.setNoGravity(true);
        texto.setSilent(true);
        texto.setCustomName(Component.literal(TEXTO)
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        texto.setCustomNameVisible(true);
        nivel.addFreshEntity(texto);
        // Se registra para retirarlo al caducar.
        TEXTOS.put(texto, ahora + DURACION_TEXTO);
    }

    // ===================================================================
    // Cliente: la partícula con el aspecto de la onda sónica vanilla.
    // ===================================================================

    @Mod.EventBusSubscriber(modid = OneForAll.MODID, value = Dist.CLIENT)
    public static final class Cliente {
        @SubscribeEvent
        public static void registrarParticulas(RegisterParticleProvidersEvent event) {
            // Runs only on the client; the server only sends the particle type.
            event.registerSpriteSet(GRITO.get(), SonicBoomParticle.Provider::new);
        }
    }

    // ===================================================================
    // Utilidades.
    // ===================================================================

    /**
     * Daño del grito a la distancia {@code d}: 15 hasta 2 bloques y 2 menos por cada
     * 2 bloques más, hasta 1 a 16. 0 más allá de 16.
     */
    private static float danioNormal(double d) {
        if (d > ALCANCE) return 0.0f;
        // Example: d = 0 or 2 gives tramo 1 and 15 damage; d = 5 gives tramo 3 and 11; d = 16 gives
        // tramo 8 and 1.
        int tramo = Math.max(1, (int) Math.ceil(d / 2.0));
        // After the 16-block check tramo is at most 8, so the result stays between 1 and 15.
        return Math.max(0, 17 - 2 * tramo);
    }

    private static Bateria bateria(ServerPlayer jugador) {
        int ahora = ahora();
        Bateria bateria = BATERIAS.computeIfAbsent(jugador.getUUID(), k -> new Bateria(ahora));
        if (bateria.cargas >= MAX_CARGAS) {
            // While full, the clock is held, so time spent full never banks charges.
            bateria.ultimaRecarga = ahora; // lleno: el reloj no corre
        } else {
            // Example: 12 charges, last recharge at 1000, now 1450 gives 2 charges, so 14. The
            // last recharge moves to 1400, keeping the 50-tick remainder.
            int recargadas = (ahora - bateria.ultimaRecarga) / RECARGA;
            if (recargadas > 0) {
                bateria.cargas = Math.min(MAX_CARGAS, bateria.cargas + recargadas);
                bateria.ultimaRecarga += recargadas * RECARGA;
                // Reaching full restarts the clock at now, dropping any leftover remainder.
                if (bateria.cargas >= MAX_CARGAS) bateria.ultimaRecarga = ahora;
            }
        }
        return bateria;
    }

    private static int segundosParaRecargar(Bateria bateria) {
        // Never shows 0 seconds while the battery is still empty.
        return Math.max(1, segundos((bateria.ultimaRecarga + RECARGA) - ahora()));
    }

    private static int esperaEspecial(ServerPlayer jugador) {
        Integer listo = ESPECIAL_LISTO.get(jugador.getUUID());
        return listo == null ? 0 : Math.max(0, listo - ahora());
    }

    /** Ticks → segundos enteros, redondeando arriba (17 ticks son 1 segundo entero de espera). */
    private static int segundos(int ticks) {
        // Example: 21 ticks is 2 s, 20 is 1 s and 0 is 0 s.
        return (ticks + 19) / 20;
    }

    private static int ahora() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // Without a running server every time reads as tick 0.
        return servidor == null ? 0 : servidor.getTickCount();
    }

    /** Avisa al jugador con el texto y el color dados. */
    private static void barra(ServerPlayer jugador, Component texto, ChatFormatting color) {
        OneForAll.avisar(jugador, texto, color);
    }
}
