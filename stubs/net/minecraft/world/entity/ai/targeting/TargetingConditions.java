// Stand-in for Minecraft's TargetingConditions: the conditions for choosing targets; nothing reads them here.
package net.minecraft.world.entity.ai.targeting;

public class TargetingConditions {
    public static TargetingConditions forNonCombat() { return new TargetingConditions(); }

    public TargetingConditions range(double range) {
        return this;
    }
}
