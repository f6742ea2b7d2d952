// Stand-in of Forge's event bus interface.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an instance its non-static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** True when the event ended cancelled. */
    boolean post(Event event);
}
