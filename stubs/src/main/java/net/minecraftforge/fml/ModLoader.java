// Stand-in of FML's loader: finds mods by META-INF/mods.toml, builds them as Forge does, fires the mod-bus
// registry and creative-tab events, and applies the HEAD injections of the mixin configs named in each manifest.
package net.minecraftforge.fml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ModLoader {
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TABS = new LinkedHashMap<>();
    private static final List<Injection> HEADS = new ArrayList<>();

    private record ModFile(String modId, Path root) implements IModFileInfo, IModFile {
        @Override
        public IModFile getFile() {
            return this;
        }

        @Override
        public Path findResource(String... path) {
            return root.resolve(String.join("/", path));
        }
    }

    private record Injection(String target, String method, Object mixin, Method handler) {
    }

    private ModLoader() {
    }

    /** Loads every mod on the class path but the skipped ids. */
    public static void loadMods(String... skip) throws Exception {
        ForgeRegistries.ALL.size();
        List<ModFile> files = new ArrayList<>();
        Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
        while (tomls.hasMoreElements()) {
            Path toml = path(tomls.nextElement().toURI());
            String section = "";
            // FML parses mods.toml as TOML and checks dependencies, while this line scan takes
            // each modId line under [[mods]] and ignores dependencies.
            for (String line : Files.readAllLines(toml)) {
                line = line.trim();
                if (line.startsWith("[")) section = line;
                else if (section.equals("[[mods]]") && line.matches("modId\\s*=.*") && !Arrays.asList(skip).contains(value(line)))
                    files.add(new ModFile(value(line), toml.getParent().getParent()));
            }
        }
        for (ModFile f : files) ModList.get().mods.put(f.modId, f);
        // Mods are built one by one in class-path order, while FML sorts them by their
        // dependencies and constructs them in parallel.
        for (ModFile f : files) construct(f);
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) postModEvent(new RegisterEvent(registry));
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.TABS) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            postModEvent(event);
            TABS.put(tab, event.getEntries());
        }
        for (ModFile f : files) loadMixins(f.root);
    }

    private static String value(String line) {
        return line.substring(line.indexOf('=') + 1).trim().replace("\"", "");
    }

    private static Path path(URI uri) throws Exception {
        try {
            return Path.of(uri);
        } catch (FileSystemNotFoundException e) {
            FileSystems.newFileSystem(uri, Map.of());
            return Path.of(uri);
        }
    }

    /** The mod's @Mod class is built with its bus as the loading context, then its @EventBusSubscriber classes are registered. */
    private static void construct(ModFile mod) throws Exception {
        IEventBus bus = new EventBus();
        MOD_BUSES.put(mod.modId, bus);
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(mod.root)) {
            for (Path p : walk.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = mod.root.relativize(p).toString().replace('\\', '/').replace('/', '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
            }
        }
        for (Class<?> c : classes) {
            Mod entry = c.getAnnotation(Mod.class);
            if (entry != null && entry.value().equals(mod.modId)) {
                new FMLJavaModLoadingContext(bus);
                c.getConstructor().newInstance();
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(mod.modId)))
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
        }
    }

    /** Reads MixinConfigs from the mod's manifest and keeps each @Inject at HEAD of its @Mixin targets. */
    @SuppressWarnings("unchecked")
    private static void loadMixins(Path root) throws Exception {
        Path manifestFile = root.resolve("META-INF/MANIFEST.MF");
        if (!Files.exists(manifestFile)) return;
        String configs;
        try (InputStream in = Files.newInputStream(manifestFile)) {
            configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
        }
        if (configs == null) return;
        for (String config : configs.split(",")) {
            JsonObject json = JsonParser.parseString(Files.readString(root.resolve(config.trim()))).getAsJsonObject();
            // Only the mixins and server lists are read, while Mixin also applies the client list
            // on a client.
            for (String side : new String[] {"mixins", "server"}) {
                if (!json.has(side)) continue;
                for (JsonElement name : json.getAsJsonArray(side)) {
                    String className = json.get("package").getAsString() + "." + name.getAsString();
                    // @Mixin is kept only in the class file.
                    ClassNode node = new ClassNode();
                    try (InputStream in = Files.newInputStream(root.resolve(className.replace('.', '/') + ".class"))) {
                        new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                    }
                    List<String> targets = new ArrayList<>();
                    for (AnnotationNode a : node.invisibleAnnotations)
                        if (a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                            for (Object t : (List<Object>) a.values.get(a.values.indexOf("value") + 1)) targets.add(((Type) t).getClassName());
                    Class<?> mixinClass = Class.forName(className);
                    var ctor = mixinClass.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    // Handlers run on this one mixin instance, so this inside a handler is not the
                    // target object, as it would be under Mixin.
                    Object mixin = ctor.newInstance();
                    for (Method handler : mixinClass.getDeclaredMethods()) {
                        Inject inject = handler.getAnnotation(Inject.class);
                        // Only @Inject handlers at HEAD are kept, and other injection points and
                        // other mixin annotations have no effect here.
                        if (inject == null || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals("HEAD"))) continue;
                        handler.setAccessible(true);
                        for (String target : targets)
                            for (String method : inject.method()) HEADS.add(new Injection(target, method.split("\\(")[0], mixin, handler));
                    }
                }
            }
        }
    }

    /** Runs the HEAD injections into target.method; true when one cancelled the call. */
    public static boolean injectHead(Object target, String method, Object... args) {
        // Handlers run only when the target code calls injectHead, and matching ignores the method
        // descriptor and needs the exact class, so overloads share handlers and subclasses get
        // none.
        for (Injection inj : HEADS) {
            if (!inj.target.equals(target.getClass().getName()) || !inj.method.equals(method)) continue;
            // Every callback is cancellable here, while under Mixin it is cancellable only when
            // the @Inject sets cancellable = true.
            CallbackInfo ci = new CallbackInfo(method, true);
            Object[] all = Arrays.copyOf(args, args.length + 1);
            all[args.length] = ci;
            try {
                inj.handler.invoke(inj.mixin, all);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin " + inj.handler + " failed", e.getCause() == null ? e : e.getCause());
            }
            if (ci.isCancelled()) return true;
        }
        return false;
    }

    /** Posts an event on every mod's bus. */
    public static void postModEvent(Event event) {
        for (IEventBus bus : MOD_BUSES.values()) bus.post(event);
    }

    /** What the creative-tab events put into a tab. */
    public static List<ItemStack> tabContents(ResourceKey<CreativeModeTab> tab) {
        return TABS.get(tab);
    }
}
