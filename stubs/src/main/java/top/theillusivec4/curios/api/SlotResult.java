// Stand-in of the Curios API's found-curio result: slot, index and the worn stack.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(String identifier, int index, ItemStack stack) {
}
