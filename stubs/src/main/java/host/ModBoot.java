// Stand-in of the game (NeoForge) for building and running the mod here: the host's side of the mod
// loader (reads neoforge.mods.toml, constructs the @Mod class, posts the loading events in order).
package host;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

public final class ModBoot {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "L" + Mod.class.getName().replace('.', '/') + ";";
    private static final String WAILA_ANNOTATION = "L" + WailaPlugin.class.getName().replace('.', '/') + ";";

    // What the boot made: the mod's bus, its container, the constructed @Mod object and the Jade plugins.
    public record Handle(IEventBus modBus, ModContainer container, Object mod, List<IWailaPlugin> jadePlugins) {
        public String modId() {
            return container.getModId();
        }
    }

    private record ModInfo(String getModId, IModInfo.ArtifactVersion getVersion)
            implements IModInfo {
    }

    private static Handle handle;
    private static RuntimeException failure;

    private ModBoot() {
    }

    // Boots the mod once per JVM, as a single-player client (both sides) does; later calls return the same handle.
    public static synchronized Handle boot() {
        if (failure != null) {
            throw failure;
        }
        if (handle == null) {
            try {
                handle = load();
            } catch (RuntimeException e) {
                failure = e;
                throw e;
            }
        }
        return handle;
    }

    private static Handle load() {
        ClassLoader loader = ModBoot.class.getClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) {
            throw new IllegalStateException(MODS_TOML + " is not on the class path");
        }
        Map<String, String> mod = readModsToml(toml);
        String modId = require(mod, "modId");
        IModInfo info = new ModInfo(modId, new IModInfo.ArtifactVersion(require(mod, "version")));
        List<String> classNames = classNames(toml);

        IEventBus modBus = BusBuilder.builder().build();
        // The dist is always CLIENT here, so the client-only branch below always runs; NeoForge
        // takes the dist from how the game was launched, and a dedicated server gets
        // DEDICATED_SERVER.
        FMLEnvironment.setDist(Dist.CLIENT);
        ModContainer container = new ModContainer(info, modBus);
        ModList.get().add(container);
        ModLoadingContext.get().setActiveContainer(container);
        try {
            Object modObject = construct(findModClass(loader, classNames, modId), container);

            // NeoForge posts a RegisterEvent for every registry; this stub posts it only for these
            // five.
            modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
            modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
            modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
            modBus.post(new RegisterEvent(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT));
            modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
            modBus.post(new RegisterPayloadHandlersEvent());

            List<IWailaPlugin> plugins = new ArrayList<>();
            if (FMLEnvironment.getDist().isClient()) {
                modBus.post(new EntityRenderersEvent.RegisterRenderers());
                modBus.post(new RegisterColorHandlersEvent.BlockTintSources());
                modBus.post(new RegisterClientPayloadHandlersEvent());
                for (Class<?> pluginClass : annotated(loader, classNames, WAILA_ANNOTATION)) {
                    IWailaPlugin plugin = (IWailaPlugin) newInstance(pluginClass.getDeclaredConstructor());
                    // Jade.loadPlugin calls only registerClient; Jade itself also calls the
                    // plugin's register with a common registration.
                    Jade.loadPlugin(plugin);
                    plugins.add(plugin);
                }
            }
            return new Handle(modBus, container, modObject, List.copyOf(plugins));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    private static Class<?> findModClass(ClassLoader loader, List<String> classNames, String modId) {
        for (Class<?> type : annotated(loader, classNames, MOD_ANNOTATION)) {
            if (type.getAnnotation(Mod.class).value().equals(modId)) {
                return type;
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
    }

    // FML hands each constructor parameter by its type: the mod bus, the container, the dist.
    private static Object construct(Class<?> modClass, ModContainer container) {
        Constructor<?>[] constructors = modClass.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(modClass + " must have exactly one public constructor");
        }
        Constructor<?> constructor = constructors[0];
        Object[] args = new Object[constructor.getParameterCount()];
        Class<?>[] types = constructor.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (types[i] == IEventBus.class) {
                args[i] = container.getEventBus();
            } else if (types[i] == ModContainer.class) {
                args[i] = container;
            } else if (types[i] == Dist.class) {
                args[i] = FMLEnvironment.getDist();
            } else {
                throw new IllegalStateException("Unsupported mod constructor parameter " + types[i]);
            }
        }
        return newInstance(constructor, args);
    }

    private static Object newInstance(Constructor<?> constructor, Object... args) {
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The [[mods]] entry's plain key = "value" lines.
    private static Map<String, String> readModsToml(URL toml) {
        Map<String, String> values = new HashMap<>();
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + toml, e);
        }
        boolean inMods = false;
        // Only plain key = "value" lines count, and putIfAbsent keeps the first value of a key
        // across all [[mods]] entries; NeoForge parses the file as full TOML and reads each
        // [[mods]] entry as its own mod.
        for (String raw : text.split("\n")) {
            String line = raw.strip();
            if (line.startsWith("[")) {
                inMods = line.equals("[[mods]]");
                continue;
            }
            int eq = line.indexOf('=');
            if (!inMods || line.startsWith("#") || eq < 0) {
                continue;
            }
            String value = line.substring(eq + 1).strip();
            if (value.startsWith("\"") && value.lastIndexOf('"') > 0) {
                values.putIfAbsent(line.substring(0, eq).strip(), value.substring(1, value.lastIndexOf('"')));
            }
        }
        return values;
    }

    private static String require(Map<String, String> values, String key) {
        String value = values.get(key);
        if (value == null) {
            throw new IllegalStateException(MODS_TOML + " has no " + key + " in [[mods]]");
        }
        return value;
    }

    // The classes of the mod file, i.e. of the class path root that holds the toml.
    private static List<String> classNames(URL toml) {
        List<String> names = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    jar.stream().map(JarEntry::getName).filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class"))
                            .forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot list the mod's classes", e);
        }
        return names.stream().map(n -> n.substring(0, n.length() - ".class".length())).sorted().toList();
    }

    // Reads the class files' annotations without loading them, then loads the annotated ones.
    private static List<Class<?>> annotated(ClassLoader loader, List<String> classNames, String descriptor) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : classNames) {
            try (InputStream in = loader.getResourceAsStream(name + ".class")) {
                if (in == null) {
                    continue;
                }
                boolean[] hit = {false};
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        hit[0] |= desc.equals(descriptor);
                        return null;
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (hit[0]) {
                    found.add(Class.forName(name.replace('/', '.'), true, loader));
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read class " + name, e);
            }
        }
        return found;
    }
}
