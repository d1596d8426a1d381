// Stand-in for Minecraft's WrappedGoal: a goal with its priority and running state.
package net.minecraft.world.entity.ai.goal;

import java.util.Collections;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() { return goal; }
    public int getPriority() { return priority; }
    public boolean isRunning() { return running; }

    boolean sharesFlagWith(WrappedGoal other) {
        return !Collections.disjoint(goal.getFlags(), other.goal.getFlags());
    }

    /**
     * No guard against starting twice, unlike Minecraft's, which ignores a repeat start.
     */
    void start() {
        running = true;
        goal.start();
    }

    void stop() {
        running = false;
        goal.stop();
    }
}
