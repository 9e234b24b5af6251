// Host: FML's part, once per JVM — finds the @Mod classes on the class path, builds them, wires their subscribers and fires the mod-bus events.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

final class EngineBoot {
    /**
     * One bus is shared by every mod here, unlike FML, which gives each mod container its own mod
     * event bus.
     */
    static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();
    /** One container per mod id (the common and the client entry class share it). */
    static final Map<String, ModContainer> CONTAINERS = new LinkedHashMap<>();
    /** What the mods put in the Functional Blocks creative tab. */
    static final List<ItemStack> FUNCTIONAL_BLOCKS = new ArrayList<>();
    private static boolean booted;

    private EngineBoot() {}

    static synchronized void boot() {
        if (booted) return;
        booted = true;
        new Minecraft();
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path root = Path.of(entry);
            if (Files.isDirectory(root)) scan(root, mods, subscribers);
        }
        // common entry classes first, then the ones for this side only
        mods.sort(Comparator.comparingInt(c -> -c.getAnnotation(Mod.class).dist().length));
        for (Class<?> c : mods) construct(c);
        for (Class<?> c : subscribers) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
                if (s != null && Modifier.isStatic(m.getModifiers()))
                    listen(c.getAnnotation(EventBusSubscriber.class).bus(), s, m, m.getParameterTypes()[0].asSubclass(Event.class));
            }
        }
        RegisterEvent.postAll(MOD_BUS);
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterCapabilitiesEvent());
        FUNCTIONAL_BLOCKS.addAll(MOD_BUS.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)).getEntries());
        MOD_BUS.post(new RegisterKeyMappingsEvent());
        MOD_BUS.post(new RegisterMenuScreensEvent());
        MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers());
        MOD_BUS.post(new ModelEvent.RegisterAdditional(Minecraft.getInstance().getModelManager()));
    }

    /** Classes whose bytes name @Mod or @EventBusSubscriber are loaded (not initialised) and kept if annotated for this side. */
    private static void scan(Path root, List<Class<?>> mods, List<Class<?>> subscribers) {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                // Mods are found here by searching each class file's bytes for the annotation
                // descriptors, and only in directory entries of the class path, unlike FML, which
                // reads each mod file's metadata and scans its classes itself.
                if (!bytes.contains("Lnet/neoforged/fml/common/Mod;") && !bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) continue;
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> c = Class.forName(name, false, EngineBoot.class.getClassLoader());
                Mod mod = c.getAnnotation(Mod.class);
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (mod != null && onThisSide(mod.dist())) mods.add(c);
                if (sub != null && onThisSide(sub.value())) subscribers.add(c);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean onThisSide(Dist[] sides) {
        return Arrays.asList(sides).contains(FMLEnvironment.dist);
    }

    private static void construct(Class<?> c) {
        String id = c.getAnnotation(Mod.class).value();
        ModList.get().setLoaded(id, true);
        try {
            // Only a constructor taking exactly an IEventBus and a ModContainer is accepted here,
            // unlike FML, which also takes constructors with fewer of these parameters or a Dist,
            // in any order.
            Constructor<?> k = c.getDeclaredConstructor(IEventBus.class, ModContainer.class);
            k.setAccessible(true);
            k.newInstance(MOD_BUS, CONTAINERS.computeIfAbsent(id, ModContainer::new));
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing " + c.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As FML 21.1 does: the listener goes to the bus that the class's annotation names (the game bus unless it says MOD). */
    private static <T extends Event> void listen(EventBusSubscriber.Bus target, SubscribeEvent s, Method m, Class<T> type) {
        m.setAccessible(true);
        IEventBus bus = target == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS;
        bus.addListener(s.priority(), s.receiveCanceled(), type, event -> {
            try {
                m.invoke(null, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
