// Stand-in of Minecraft 1.20.1's creative tab; contents are gathered through BuildCreativeModeTabContentsEvent.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public interface Output {
        void m_246326_(ItemLike item);
    }
}
