// Stand-in for Minecraft's GoalSelector: runs goals by priority and flags, as HOST.md describes.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void removeGoal(Goal goal) {
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (wrapped.getGoal() == goal) {
                if (wrapped.isRunning()) wrapped.stop();
                availableGoals.remove(wrapped);
            }
        }
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }

    public void tick() {
        // A running goal may add or remove goals, so walk a copy
        for (WrappedGoal wrapped : new ArrayList<>(availableGoals)) {
            if (!availableGoals.contains(wrapped)) continue;
            if (wrapped.isRunning()) {
                if (wrapped.getGoal().canContinueToUse()) {
                    wrapped.getGoal().tick();
                } else {
                    wrapped.stop();
                }
            } else if (!blocked(wrapped) && wrapped.getGoal().canUse()) {
                wrapped.start();
                wrapped.getGoal().tick();
            }
        }
    }

    /**
     * A running goal of worse priority neither blocks nor gets stopped, so both then run;
     * Minecraft stops it for the candidate.
     */
    private boolean blocked(WrappedGoal candidate) {
        for (WrappedGoal other : availableGoals) {
            if (other.isRunning() && other.getPriority() <= candidate.getPriority() && other.sharesFlagWith(candidate)) {
                return true;
            }
        }
        return false;
    }
}
