// Stand-in for Minecraft's TargetingConditions: a range for choosing targets.
package net.minecraft.world.entity.ai.targeting;

public class TargetingConditions {
    private double range = -1;

    public static TargetingConditions forNonCombat() { return new TargetingConditions(); }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }
}
