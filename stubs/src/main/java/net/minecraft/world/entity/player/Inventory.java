// Stand-in of Minecraft 1.20.1's player inventory: 36 slots, stacking like the game.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>();

    public Inventory() {
        for (int i = 0; i < 36; i++) f_35974_.add(ItemStack.f_41583_);
    }

    /** Moves what fits into the slots, shrinking the stack; true when all of it fitted. */
    public boolean m_36054_(ItemStack stack) {
        // Fills matching stacks in slot order; the game tries the selected and offhand slots
        // first, and has armor slots too.
        for (ItemStack slot : f_35974_) {
            if (stack.m_41619_()) break;
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && Objects.equals(slot.m_41783_(), stack.m_41783_())) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41764_(slot.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                ItemStack part = stack.m_41777_();
                part.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
                f_35974_.set(i, part);
                stack.m_41774_(part.m_41613_());
            }
        }
        return stack.m_41619_();
    }

    public int m_18947_(Item item) {
        return f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }
}
