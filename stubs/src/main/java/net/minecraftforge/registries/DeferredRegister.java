// Stand-in of Forge's deferred register: entries are created and registered when the registry event fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String namespace;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(IForgeRegistry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(ForgeRegistries.byKey(key), namespace);
    }

    /**
     * No duplicate-name check happens here, unlike Forge, which throws when a name is registered
     * twice; here the clash only surfaces in ForgeRegistry.register when the event fires.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(namespace, name));
        entries.put(obj, supplier);
        return obj;
    }

    public void register(IEventBus bus) {
        bus.addListener(this::addEntries);
    }

    @SuppressWarnings("unchecked")
    private void addEntries(RegisterEvent event) {
        if ((Object) event.getRegistryKey() != registry.getRegistryKey()) return;
        entries.forEach((obj, supplier) -> {
            T value = supplier.get();
            registry.register(obj.getId(), value);
            ((RegistryObject<T>) obj).value = value;
        });
    }
}
