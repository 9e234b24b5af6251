// Stand-in for Minecraft 1.21.1's AttributeMap: the attribute instances of one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** An entity with every registered attribute at its default value. */
    public AttributeMap(Iterable<? extends Holder<Attribute>> attributes) {
        for (Holder<Attribute> a : attributes) instances.put(a.value(), new AttributeInstance(a));
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return instances.containsKey(attribute.value());
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.get(attribute.value());
    }
}
