// Stand-in of Minecraft 1.20.1's profiler type (nothing is profiled here).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
