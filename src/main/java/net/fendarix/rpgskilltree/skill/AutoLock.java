/*
 * Decides whether a resource id falls under a namespace-wide rule, with an optional path prefix
 * that exempts ids, and reads that rule from data through its codec.
 */
package net.fendarix.rpgskilltree.skill;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/**
 * Prende ogni id di quel namespace, meno quelli il cui cammino comincia col prefisso dato.
 */
public record AutoLock(String namespace, Optional<String> exceptPrefix) {

    /**
     * When except_prefix is absent, the Optional is empty and no path is exempted.
     */
    public static final Codec<AutoLock> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("namespace").forGetter(AutoLock::namespace),
            Codec.STRING.optionalFieldOf("except_prefix").forGetter(AutoLock::exceptPrefix)
    ).apply(i, AutoLock::new));

    public boolean prende(ResourceLocation id) {
        if (!id.getNamespace().equals(namespace)) return false;
        // For example, with namespace "minecraft" and prefix "stone", minecraft:stone_slab is
        // refused but minecraft:oak_log is taken.
        return exceptPrefix.map(p -> !id.getPath().startsWith(p)).orElse(true);
    }
}
