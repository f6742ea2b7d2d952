// Stand-in of the Curios API entry point: one curios inventory per living entity.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Any entity gets an inventory on first call, so this is never empty, unlike Curios, where
        // it is empty without the capability.
        return LazyOptional.of(() -> INVENTORIES.computeIfAbsent(entity, e -> new Inventory()));
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final List<SlotResult> slots = new ArrayList<>();

        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            return slots.stream().filter(s -> s.stack().m_150930_(item)).findFirst();
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            slots.removeIf(s -> s.identifier().equals(identifier) && s.index() == index);
            slots.add(new SlotResult(identifier, index, stack));
        }
    }
}
