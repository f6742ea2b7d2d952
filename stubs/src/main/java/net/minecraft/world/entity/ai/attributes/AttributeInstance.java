// Stand-in of Minecraft 1.20.1's attribute on one entity (no modifiers here, so value is the base).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.base = attribute.defaultValue();
    }

    public Attribute m_22099_() {
        return attribute;
    }

    public void m_22100_(double value) {
        base = value;
    }

    public double m_22115_() {
        return base;
    }

    public double m_22135_() {
        return base;
    }
}
