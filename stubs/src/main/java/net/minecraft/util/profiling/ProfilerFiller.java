// Stand-in for Minecraft 1.21.1's ProfilerFiller: passed to reload listeners; profiles nothing here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
