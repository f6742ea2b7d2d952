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
import java.util.Set;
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
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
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
            for (String line : Files.readAllLines(toml)) {
                line = line.trim();
                if (line.startsWith("[")) section = line;
                else if (section.equals("[[mods]]") && line.matches("modId\\s*=.*") && !Arrays.asList(skip).contains(value(line)))
                    files.add(new ModFile(value(line), toml.getParent().getParent()));
            }
        }
        for (ModFile f : files) ModList.get().mods.put(f.modId, f);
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

    private static ClassNode read(Path file) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = Files.newInputStream(file)) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        return node;
    }

    private static Object annotationValue(AnnotationNode a, String name) {
        for (int i = 0; a.values != null && i < a.values.size(); i += 2)
            if (a.values.get(i).equals(name)) return a.values.get(i + 1);
        return null;
    }

    /** The mod's @Mod class is built with its bus as the loading context, then its @EventBusSubscriber classes are registered. */
    private static void construct(ModFile mod) throws Exception {
        IEventBus bus = new EventBus();
        MOD_BUSES.put(mod.modId, bus);
        List<ClassNode> classes = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(mod.root)) {
            for (Path p : walk.filter(p -> p.toString().endsWith(".class")).toList()) classes.add(read(p));
        }
        for (ClassNode c : classes)
            for (AnnotationNode a : c.visibleAnnotations == null ? List.<AnnotationNode>of() : c.visibleAnnotations)
                if (a.desc.equals(MOD) && mod.modId.equals(annotationValue(a, "value"))) {
                    new FMLJavaModLoadingContext(bus);
                    Class.forName(Type.getObjectType(c.name).getClassName()).getConstructor().newInstance();
                }
        for (ClassNode c : classes)
            for (AnnotationNode a : c.visibleAnnotations == null ? List.<AnnotationNode>of() : c.visibleAnnotations) {
                Object modid = annotationValue(a, "modid");
                if (!a.desc.equals(SUBSCRIBER) || (modid != null && !modid.equals(mod.modId))) continue;
                Object busValue = annotationValue(a, "bus");
                boolean modBus = busValue instanceof String[] e && e[1].equals("MOD");
                (modBus ? bus : MinecraftForge.EVENT_BUS).register(Class.forName(Type.getObjectType(c.name).getClassName()));
            }
    }

    /** Reads MixinConfigs from the mod's manifest and keeps each @Inject at HEAD of its @Mixin target. */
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
            String pkg = json.get("package").getAsString();
            for (String side : Set.of("mixins", "server")) {
                if (!json.has(side)) continue;
                for (JsonElement name : json.getAsJsonArray(side)) {
                    String className = pkg + "." + name.getAsString();
                    ClassNode node = read(root.resolve(className.replace('.', '/') + ".class"));
                    List<String> targets = new ArrayList<>();
                    for (AnnotationNode a : node.invisibleAnnotations)
                        if (a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                            for (Object t : (List<Object>) annotationValue(a, "value")) targets.add(((Type) t).getClassName());
                    Class<?> mixinClass = Class.forName(className);
                    var ctor = mixinClass.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    Object mixin = ctor.newInstance();
                    for (MethodNode m : node.methods)
                        for (AnnotationNode a : m.visibleAnnotations == null ? List.<AnnotationNode>of() : m.visibleAnnotations) {
                            if (!a.desc.equals("Lorg/spongepowered/asm/mixin/injection/Inject;")) continue;
                            boolean head = false;
                            for (AnnotationNode at : (List<AnnotationNode>) annotationValue(a, "at"))
                                head |= "HEAD".equals(annotationValue(at, "value"));
                            if (!head) continue;
                            Method handler = Arrays.stream(mixinClass.getDeclaredMethods())
                                .filter(h -> h.getName().equals(m.name) && Type.getMethodDescriptor(h).equals(m.desc)).findFirst().orElseThrow();
                            handler.setAccessible(true);
                            for (String target : targets)
                                for (String method : (List<String>) annotationValue(a, "method"))
                                    HEADS.add(new Injection(target, method.split("\\(")[0], mixin, handler));
                        }
                }
            }
        }
    }

    /** Runs the HEAD injections into target.method; true when one cancelled the call. */
    public static boolean injectHead(Object target, String method, Object... args) {
        for (Injection inj : HEADS) {
            if (!inj.target.equals(target.getClass().getName()) || !inj.method.equals(method)) continue;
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
