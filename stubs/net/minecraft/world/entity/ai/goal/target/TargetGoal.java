// Stand-in for Minecraft's TargetGoal: the base of goals that choose a mob's target.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;

    /**
     * mustSee and mustReach are ignored; Minecraft checks both.
     */
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
    }
}
