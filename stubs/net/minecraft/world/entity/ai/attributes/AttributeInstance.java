// Stand-in for Minecraft's AttributeInstance: an attribute's value on one entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double value) { baseValue = value; }
    /**
     * Modifiers are ignored here; in Minecraft the value includes them.
     */
    public double getValue() { return baseValue; }
}
