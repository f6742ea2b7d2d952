// Stand-in of Minecraft 1.20.1's chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    GREEN, GRAY, RED, YELLOW, BOLD, ITALIC
}
