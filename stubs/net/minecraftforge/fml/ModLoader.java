// Stand-in for Forge, written for this mod's callers; not Forge's code.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.moandjiezana.toml.Toml;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Loads the mods once per JVM, on the client side: reads every META-INF/mods.toml on the
 * classpath, builds the {@code @Mod} classes that lie beside it, adds the {@code @SubscribeEvent}
 * methods of their {@code @Mod.EventBusSubscriber} classes to their buses, fires registration on
 * each mod's bus group, fills the creative tabs and posts the client's registration events.
 */
public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {}

    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        List<FMLJavaModLoadingContext> contexts = new ArrayList<>();
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                Set<String> ids = new HashSet<>();
                try (InputStream in = toml.openStream()) {
                    for (Toml mod : new Toml().read(in).getTables("mods")) ids.add(mod.getString("modId"));
                }
                List<Class<?>> classes = classesBeside(toml, loader);
                for (Class<?> c : classes) {
                    Mod mod = c.getAnnotation(Mod.class);
                    if (mod == null || !ids.contains(mod.value())) continue;
                    FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
                    c.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                    contexts.add(context);
                }
                for (Class<?> c : classes) {
                    Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && ids.contains(subscriber.modid())
                            && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                        subscribe(c);
                    }
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load the mods", e);
        }
        // Registration fires for just these three registries, in this fixed order, unlike Forge,
        // which fires it for every registry.
        for (Object registry : List.of(Registries.MOB_EFFECT, Registries.PARTICLE_TYPE, Registries.ITEM)) {
            for (FMLJavaModLoadingContext context : contexts) context.getModBusGroup().fireRegistration(registry);
        }
        CreativeModeTabs.tabs().forEach((key, tab) ->
                BuildCreativeModeTabContentsEvent.BUS.post(new BuildCreativeModeTabContentsEvent(key, tab)));
        Minecraft mc = Minecraft.getInstance();
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(mc.options));
        RegisterParticleProvidersEvent.BUS.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        EntityRenderersEvent.AddLayers.BUS.post(new EntityRenderersEvent.AddLayers(mc.playerRenderers));
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(mc.hud));
    }

    /** The classes in the classpath folder that holds the mods.toml, not yet initialised. */
    private static List<Class<?>> classesBeside(URL toml, ClassLoader loader) throws IOException, URISyntaxException,
            ClassNotFoundException {
        // This stub finds only mods unpacked in classpath folders, and a mods.toml inside a jar
        // throws; Forge loads mods from jar files.
        if (!"file".equals(toml.getProtocol())) throw new IOException("Mods are read from folders only: " + toml);
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                String name = root.relativize(p).toString();
                names.add(name.substring(0, name.length() - 6).replace(p.getFileSystem().getSeparator(), "."));
            });
        }
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) classes.add(Class.forName(name, false, loader));
        return classes;
    }

    /** Adds each static @SubscribeEvent method to the BUS of its parameter; a boolean one may cancel. */
    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) throws ReflectiveOperationException {
        for (Method m : type.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(m.getModifiers())) continue;
            m.setAccessible(true);
            Object bus = m.getParameterTypes()[0].getField("BUS").get(null);
            if (m.getReturnType() == boolean.class) {
                ((CancellableEventBus<Object>) bus).addListener(event -> (Boolean) invoke(m, event));
            } else {
                ((EventBus<Object>) bus).addListener(event -> {
                    invoke(m, event);
                });
            }
        }
    }

    private static Object invoke(Method m, Object event) {
        try {
            return m.invoke(null, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
