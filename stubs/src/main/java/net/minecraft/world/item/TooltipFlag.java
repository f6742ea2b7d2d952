// Stand-in of Minecraft 1.20.1's tooltip flag (advanced or not).
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean m_7050_();
}
