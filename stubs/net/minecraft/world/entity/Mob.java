// Stand-in for Minecraft's Mob: a target, goal and target selectors, navigation and controls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final MoveControl moveControl = new MoveControl(this);
    private final Sensing sensing = new Sensing(this);
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public Sensing getSensing() { return sensing; }
    /**
     * Both setters are empty here, while in Minecraft they set the idle timer and keep the mob
     * from despawning.
     */
    public void setNoActionTime(int ticks) { }
    public void setPersistenceRequired() { }

    /**
     * Deals only the attack-damage attribute, whereas Minecraft also applies knockback and
     * enchantment effects.
     */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float damage = (float) getAttribute(Attributes.ATTACK_DAMAGE).getValue();
        return target.hurtServer(level, new DamageSource(DamageTypes.MOB_ATTACK, this), damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        // As in Minecraft, the goal selectors run every second game tick and navigation every tick
        if (level().getGameTime() % 2 == 0) {
            targetSelector.tick();
            goalSelector.tick();
        }
        navigation.tick();
        moveControl.tick();
    }
}
