/*
 * Lets a zombie wearing an elytra glide. It does so either when the zombie is already falling more
 * than 3 blocks, or by leaping off high ground toward a visible target 10 to 50 blocks away
 * horizontally that its pathfinder cannot reach. Gliding is switched on by calling
 * Entity.setSharedFlag through reflection with index 7 and setting the FALL_FLYING pose, and stop
 * clears them again. Each tick while gliding, the direct mode re-aims the motion straight at the
 * target; otherwise adjustGlideDirection dives, spirals toward the target, or spirals down when
 * there is no target. The goal holds while the elytra keeps durability and ends once the zombie is
 * on the ground.
 */
package com.example.examplemod.ai;

import java.lang.reflect.Method;
import java.util.EnumSet;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 僵尸鞘翅自动使用目标
 * 配合僵尸弩类型使用，当僵尸从高处跳下时启用滑翔
 * 也可以在某些情况下跳下去后开启滑翔追击目标
 */
public class ZombieElytraGoal extends Goal {
    private final Zombie zombie;
    private final Level level;
    /**
     * Cached in canUse and not refreshed while the goal runs; every steering method reads this
     * copy rather than asking the zombie again.
     */
    private LivingEntity target;
    private int checkDelay = 0; // 检查延迟
    /**
     * The goal's own record of gliding. It is set before the reflective call, so it stays true
     * even if that call fails.
     */
    private boolean isGliding = false;
    /**
     * True after a leap from high ground. While it is set, tick steers with updateDirectGliding,
     * and that method clears it on landing or on losing the target.
     */
    private boolean isDirectGliding = false; // 是否直接跳下去滑翔
    
    // 100格范围内的非战斗目标条件
    private static final TargetingConditions TARGETING_CONDITIONS = TargetingConditions.forNonCombat().range(100.0);
    
    public ZombieElytraGoal(Zombie zombie) {
        this.zombie = zombie;
        this.level = zombie.level();
        // Claiming MOVE and LOOK keeps other goals that need movement or looking from running
        // alongside this one.
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }
    
    @Override
    public boolean canUse() {
        // 检查僵尸是否装备了鞘翅
        ItemStack chestItem = this.zombie.getItemBySlot(EquipmentSlot.CHEST);
        if (chestItem.getItem() != Items.ELYTRA) {
            return false;
        }
        
        // 检查鞘翅耐久度是否足够（至少要有2点耐久）
        if (chestItem.getDamageValue() >= chestItem.getMaxDamage() - 1) {
            // For example, with a maximum damage of 100, the elytra qualifies only while its
            // damage value is 98 or less.
            return false;
        }
        
        // 检查目标存活状态
        this.target = this.zombie.getTarget();
        // The target is cached on the line above. Without a living target only the falling test
        // applies, so a zombie dropping off a ledge can still glide.
        if (this.target == null || !this.target.isAlive()) {
            // 即使没有目标，如果在空中也考虑使用鞘翅
            return this.shouldStartGliding();
        }
        
        // 检查目标是否为玩家且处于观察者或创造模式
        if (this.target.getType() == EntityType.PLAYER) {
            Player player = (Player) this.target;
            if (player.isSpectator() || player.getAbilities().instabuild) {
                return false;
            }
        }
        
        // 检查是否满足跳下滑翔的条件
        if (this.shouldJumpAndGlide()) {
            // The leap test runs first, and through hasUnpathableGap it can start a path toward
            // the target as a side effect.
            return true;
        }
        
        // 检查是否应该开始正常滑翔
        return this.shouldStartGliding();
    }
    
    /**
     * Whether or not the target still lives, the goal continues only while isGliding is set and
     * the zombie is airborne, so touching the ground ends it. A worn-out or removed elytra also
     * ends it.
     */
    @Override
    public boolean canContinueToUse() {
        // 检查是否还装备了鞘翅
        ItemStack chestItem = this.zombie.getItemBySlot(EquipmentSlot.CHEST);
        if (chestItem.getItem() != Items.ELYTRA || chestItem.getDamageValue() >= chestItem.getMaxDamage() - 1) {
            return false;
        }
        
        // 检查目标是否存活（可选）
        if (this.target == null || !this.target.isAlive()) {
            // 目标丢失，但如果还在空中就继续滑翔
            return this.isGliding && !this.zombie.onGround();
        }
        
        // 检查是否还在滑翔状态且处于空中
        return this.isGliding && !this.zombie.onGround();
    }
    
    @Override
    public void start() {
        // 检查是否应该立即直接跳下去滑翔
        if (this.shouldJumpAndGlide()) {
            // start repeats the tests from canUse, leap first, which runs the navigation probe
            // again. If neither test holds now, nothing is set here, and tick may still start
            // gliding once the fall passes 3 blocks.
            this.jumpAndStartGliding();
            this.isDirectGliding = true;
        } else if (this.shouldStartGliding()) {
            this.startGliding();
            this.isDirectGliding = false;
        }
    }
    
    @Override
    public void stop() {
        // 停止滑翔
        this.isGliding = false;
        // Both flags are cleared first so the next canUse begins from a non-gliding state.
        this.isDirectGliding = false;
        
        // 确保僵尸调整到正常状态
        if (!this.zombie.onGround()) {
            // 如果还在空中，让僵尸自然下落
            try {
                // 使用反射访问setSharedFlag方法
                Method method = Entity.class.getDeclaredMethod("setSharedFlag", int.class, boolean.class);
                method.setAccessible(true);
                method.invoke(zombie, 7, false);
                // 设置僵尸的姿态为站立
                this.zombie.setPose(Pose.STANDING);
            } catch (Exception e) {
                // 如果反射失败，记录错误但继续执行
                System.err.println("Failed to clear gliding flag: " + e.getMessage());
            }
        } else {
            // 确保僵尸的姿态为站立状态
            this.zombie.setPose(Pose.STANDING);
        }
    }
    
    @Override
    public void tick() {
        // 递减检查延迟
        if (this.checkDelay > 0) {
            this.checkDelay--;
        }
        
        // 检查僵尸是否应该在空中开始滑翔
        if (!this.isGliding && this.shouldStartGliding()) {
            // Catches a fall that begins after the goal started without gliding, using the same
            // 3-block threshold.
            this.startGliding();
            this.isDirectGliding = false;
        }
        
        // 增强僵尸滑翔时的视觉效果和行为
        if (this.isGliding) {
            // 如果是直接滑翔模式（跳下去后开启滑翔追击）
            if (this.isDirectGliding) {
                // 使用更激进的追击行为
                this.updateDirectGliding();
            }
            // 直接滑翔模式结束时同一tick内也调整方向
            if (!this.isDirectGliding) {
                // 给僵尸增加一些在滑翔时的运动控制
                this.adjustGlideDirection();
            }
            
            // 滑翔时给僵尸增加一些视觉特效
            if (this.zombie.getRandom().nextInt(5) == 0) { // 20%概率产生轨迹效果
                // nextInt(5) == 0 gives a one in five chance per tick of a burst of trail
                // particles.
                this.createTrailParticles();
            }
        }
    }
    
    /**
     * 判断僵尸是否应该开始滑翔
     */
    private boolean shouldStartGliding() {
        // 如果已经在滑翔，继续保持
        if (this.isGliding) {
            // Returning true while already gliding keeps canUse, start and tick treating an active
            // glide as valid.
            return true;
        }
        
        // 如果僵尸在地面上，不需要滑翔
        if (this.zombie.onGround()) {
            // On the ground a glide never starts; in the air it starts only once fallDistance
            // exceeds 3, so small hops and step-downs don't trigger one.
            return false;
        }
        
        // 僵尸在空中且下落距离大于3格时才开始滑翔
        return this.zombie.fallDistance > 3.0;
    }
    
    /**
     * 开始滑翔并设置必要的状态
     */
    private void startGliding() {
        // updateDirectGliding calls this again every tick to reapply the flag, so it only sets
        // state and never checks it.
        this.isGliding = true;
        
        try {
            // 使用反射访问setSharedFlag方法
            Method method = Entity.class.getDeclaredMethod("setSharedFlag", int.class, boolean.class);
            method.setAccessible(true);
            // The flag goes on before the pose, and the pose is set only if the reflective lookup
            // and call succeed.
            method.invoke(zombie, 7, true);
            // 设置僵尸的姿态为滑翔状态
            this.zombie.setPose(Pose.FALL_FLYING);
        } catch (Exception e) {
            // 如果反射失败，记录错误但继续执行
            System.err.println("Failed to set gliding flag: " + e.getMessage());
        }
    }
    
    /**
     * 调整滑翔方向使僵尸有更好的视觉效果
     */
    private void adjustGlideDirection() {
        // There are three steering modes. With a living target more than 20 blocks below the
        // zombie, it dives steeply. With a living target closer in height, it spirals toward the
        // target. With no target, it spirals slowly down. Each mode also turns the zombie to face
        // its new heading.
        if (this.target != null && this.target.isAlive()) {
            // 计算从僵尸当前位置到目标的方向向量
            Vec3 direction = new Vec3(
                this.target.getX() - this.zombie.getX(),
                this.target.getY() - this.zombie.getY(),
                this.target.getZ() - this.zombie.getZ()
            ).normalize();
            
            // 计算垂直距离（僵尸比目标高多少）
            double verticalDistance = this.zombie.getY() - this.target.getY();
            
            // 如果僵尸远高于目标（比如20格以上），应该直接俯冲下去
            if (verticalDistance > 20.0) {
                // 主要向下移动，向目标方向微调
                Vec3 diveDirection = new Vec3(
                    direction.x * 0.8,  // 减少水平移动，增加下降速度
                    -0.9,               // 强烈的下降
                    direction.z * 0.8
                ).normalize();
                
                // 调整僵尸的朝向
                float targetYaw = (float) Math.toDegrees(Math.atan2(diveDirection.z, diveDirection.x)) - 90.0F;
                // atan2(z, x) minus 90 degrees makes yaw 0 face +Z, and pitch is minus the arcsine
                // of the vertical part, so positive pitch looks down. For example, a target due +X
                // gives a dive vector (0.8, -0.9, 0), normalised to about (0.66, -0.75, 0). That
                // yields yaw -90 and a pitch of about 48 degrees down.
                float targetPitch = (float) -Math.toDegrees(Math.asin(diveDirection.y));
                
                this.zombie.setYRot(targetYaw);
                this.zombie.setXRot(targetPitch);
                
                // 设置新的俯冲速度
                Vec3 currentSpeed = this.zombie.getDeltaMovement();
                double newSpeed = 0.6; // 高速俯冲
                // Horizontal motion keeps 70 percent of the current speed and adds 0.6 along the
                // dive. Vertical motion keeps half its current value and adds 0.8 times the dive's
                // downward part.
                Vec3 newVelocity = new Vec3(
                    currentSpeed.x * 0.7 + diveDirection.x * newSpeed,
                    currentSpeed.y * 0.5 + diveDirection.y * 0.8,
                    currentSpeed.z * 0.7 + diveDirection.z * newSpeed
                );
                
                this.zombie.setDeltaMovement(newVelocity);
            } else {
                // 在接近目标时进行螺旋下降动作，保持在空中盘绕效果
                
                // 增加螺旋行为
                float spiralRadius = 5.0F;
                // The spiral angle advances by tickCount times 0.1 radians, completing a circle
                // about every 63 ticks. At radius 5 scaled by 0.1, the offset adds up to 0.5 to
                // the unit direction before it is renormalised, and the vertical part is halved.
                float spiralSpeed = 0.1F;
                float time = this.zombie.tickCount * spiralSpeed;
                
                // 螺旋下降偏移
                double spiralX = Math.cos(time) * spiralRadius;
                double spiralZ = Math.sin(time) * spiralRadius;
                
                // 结合螺旋运动和朝向目标的运动
                Vec3 spiralDirection = new Vec3(
                    direction.x + spiralX * 0.1,
                    direction.y * 0.5,  // 减少主要的下降速度
                    direction.z + spiralZ * 0.1
                ).normalize();
                
                // 调整僵尸的朝向
                float targetYaw = (float) Math.toDegrees(Math.atan2(spiralDirection.z, spiralDirection.x)) - 90.0F;
                float targetPitch = (float) -Math.toDegrees(Math.asin(spiralDirection.y));
                
                this.zombie.setYRot(targetYaw);
                this.zombie.setXRot(targetPitch);
                
                // 设置新的速度
                Vec3 currentSpeed = this.zombie.getDeltaMovement();
                double newSpeed = 0.2; // 螺旋下降速度
                // Horizontal speed decays to 95 percent while 0.2 is added along the spiral
                // heading. Vertical speed keeps 98 percent and loses 0.05 each tick.
                Vec3 newVelocity = new Vec3(
                    currentSpeed.x * 0.95 + spiralDirection.x * newSpeed,
                    currentSpeed.y * 0.98 - 0.05,  // 缓慢下降
                    currentSpeed.z * 0.95 + spiralDirection.z * newSpeed
                );
                
                // 确保至少以0.2的速度下降
                if (newVelocity.y > -0.2) {
                    // The descent is clamped so the zombie sinks at least 0.2 per tick; for
                    // example, a computed -0.1 becomes -0.2, while anything faster is left as is.
                    newVelocity = new Vec3(newVelocity.x, -0.2, newVelocity.z);
                }
                
                this.zombie.setDeltaMovement(newVelocity);
            }
        } else {
            // 如果没有目标，执行平滑的螺旋下降
            float spiralRadius = 3.0F;
            // Without a target, the motion is replaced rather than blended. The angle turns 0.05
            // radians per tick, about 126 ticks per circle. Horizontal speed is 3 times 0.05, that
            // is 0.15, along the spiral offset, and the zombie falls a steady 0.15 per tick at a
            // fixed 10-degree downward pitch.
            float spiralSpeed = 0.05F;
            float time = this.zombie.tickCount * spiralSpeed;
            
            // 螺旋下降偏移
            double spiralX = Math.cos(time) * spiralRadius;
            double spiralZ = Math.sin(time) * spiralRadius;
            
            // 设置螺旋下降路径
            float targetYaw = (float) Math.toDegrees(Math.atan2(spiralZ, spiralX)) - 90.0F;
            float targetPitch = 10.0F; // 适度向下俯冲
            
            this.zombie.setYRot(targetYaw);
            this.zombie.setXRot(targetPitch);
            
            // 设置缓慢下降的速度
            Vec3 newVelocity = new Vec3(
                spiralX * 0.05,
                -0.15, // 缓慢下降
                spiralZ * 0.05
            );
            
            this.zombie.setDeltaMovement(newVelocity);
        }
    }
    
    /**
     * 为僵尸滑翔创建视觉效果
     */
    private void createTrailParticles() {
        // Each burst has ten particles, each within 0.25 blocks of the zombie on every axis and
        // randomly either fireworks or small flames. With a count of 0, each particle drifts
        // opposite the zombie's motion at a tenth of its speed. The cast requires the zombie's
        // level to be a server level.
        for (int i = 0; i < 10; i++) {
            double xOffset = (this.zombie.getRandom().nextDouble() - 0.5) * 0.5;
            double yOffset = (this.zombie.getRandom().nextDouble() - 0.5) * 0.5;
            double zOffset = (this.zombie.getRandom().nextDouble() - 0.5) * 0.5;
            
            // 使用简单的粒子类型
            ParticleOptions particle = this.zombie.getRandom().nextBoolean() ? 
                ParticleTypes.FIREWORK : ParticleTypes.SMALL_FLAME;
            
            ((ServerLevel) this.zombie.level()).sendParticles(
                particle,
                this.zombie.getX() + xOffset,
                this.zombie.getY() + yOffset,
                this.zombie.getZ() + zOffset,
                0, // 数量为0时以下三个值作为粒子速度
                -this.zombie.getDeltaMovement().x * 0.1,
                -this.zombie.getDeltaMovement().y * 0.1,
                -this.zombie.getDeltaMovement().z * 0.1,
                1.0
            );
        }
    }
    
    /**
     * 获取到目标的水平距离
     */
    private double getHorizontalDistanceToTarget() {
        // With no target the distance is Double.MAX_VALUE, which always fails the 50-block limit
        // in shouldJumpAndGlide.
        if (this.target == null) {
            return Double.MAX_VALUE;
        }
        
        double dx = this.target.getX() - this.zombie.getX();
        double dz = this.target.getZ() - this.zombie.getZ();
        return Math.sqrt(dx * dx + dz * dz);
    }
    
    /**
     * 判断僵尸是否应该跳下去并立即开始滑翔
     * 主要条件：
     * 1. 在地面上
     * 2. 僵尸比目标高
     * 3. 玩家与僵尸水平距离在合理范围内（不太远，也不太近）
     * 4. 僵尸与玩家之间有难以通过的阻碍（如深沟）
     * 5. 僵尸能看到玩家（有视线）
     */
    private boolean shouldJumpAndGlide() {
        // The navigation probe and the ray test come last, after the quick state, height and
        // distance checks.
        if (this.isGliding) {
            return false; // 已经在滑翔，不需要跳
        }

        if (this.target == null || !this.target.isAlive()) {
            return false;
        }

        // 僵尸必须在地面上
        if (!this.zombie.onGround()) {
            return false;
        }

        // 僵尸应该比目标高
        if (this.zombie.getY() <= this.target.getY()) {
            return false; // 僵尸比目标低或相等，不需要跳
        }

        // 检查距离是否在合适范围内（水平方向）
        double horizontalDistance = this.getHorizontalDistanceToTarget();
        // Only horizontal distance counts here. A target 30 blocks away horizontally qualifies
        // however far below it is, while one 8 blocks away does not.
        if (horizontalDistance < 10.0 || horizontalDistance > 50.0) {
            // 距离太近或太远都不跳
            return false;
        }
        
        // 检查是否与玩家之间有难以通过的阻碍
        boolean hasUnpathableGap = this.hasUnpathableGap();
        // The probe may leave a path running; when it reports a gap, it has already stopped
        // navigation.
        if (!hasUnpathableGap) {
            // 没有难以通过的阻碍，不需要跳下去
            return false;
        }

        // 检查僵尸是否能看到玩家（视线无阻挡）
        if (this.hasBlockObstruction()) {
            // hasBlockObstruction returns true when any collidable block lies between the two eye
            // positions.
            return false; // 有障碍物阻挡视线
        }

        return true; // 满足所有条件，应该跳下去并滑翔
    }
    
    /**
     * 判断僵尸与目标之间是否有难以通过的阻碍（如深沟）
     */
    private boolean hasUnpathableGap() {
        // 使用导航系统检查是否能到达目标
        if (zombie.getNavigation().isDone()) {
            // 尝试找到到达目标的路径
            zombie.getNavigation().moveTo(target, 1.0);
            
            // The probe runs only while navigation is idle, so it reports no gap while the zombie
            // already follows a path. It requests a path toward the target at speed 1.0 and ticks
            // navigation up to 5 times, breaking out as soon as navigation is no longer done.
            for (int i = 0; i < 5; i++) { // 尝试5个tick寻找路径
                zombie.getNavigation().tick();
                if (!zombie.getNavigation().isDone()) {
                    break;
                }
            }
            
            // 如果无法到达（或路径只能走到半路），说明有阻碍，停止试探用的寻路
            if (zombie.getNavigation().isDone() || !zombie.getNavigation().getPath().canReach()) {
                // A gap means navigation is still done or the path it found does not reach the
                // target; because isDone is tested first, getPath is read only when isDone is
                // false. The probe path is then stopped.
                zombie.getNavigation().stop();
                return true;
            }
            // A path that reaches the target is left running, so the zombie keeps walking toward
            // the target at speed 1.0.
            return false;
        }
        
        return false;
    }
    
    /**
     * 检查僵尸与目标之间是否有方块阻挡视线
     */
    private boolean hasBlockObstruction() {
        // 使用射线检测来判断视线是否被阻挡
        Vec3 zombieEyes = new Vec3(zombie.getX(), zombie.getEyeY(), zombie.getZ());
        // The ray runs between the two eye heights against block collision shapes and ignores
        // fluids, so liquid between them does not count as an obstruction.
        Vec3 targetEyes = new Vec3(target.getX(), target.getEyeY(), target.getZ());
        
        // 创建从僵尸眼睛到目标眼睛的射线
        ClipContext context = new ClipContext(zombieEyes, targetEyes, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, zombie);
        HitResult hitResult = zombie.level().clip(context);
        
        // 如果射线与任何方块相交，则视线被阻挡
        return hitResult.getType() == HitResult.Type.BLOCK;
    }
    
    /**
     * 执行跳下去并立即开始滑翔的动作
     */
    private void jumpAndStartGliding() {
        // 改变僵尸朝向，向目标移动
        Vec3 direction = new Vec3(
            this.target.getX() - this.zombie.getX(),
            0,  // 保持水平方向朝向
            this.target.getZ() - this.zombie.getZ()
        ).normalize();
        
        // 设置僵尸朝向目标
        float targetYaw = (float) Math.toDegrees(Math.atan2(direction.z, direction.x)) - 90.0F;
        // Yaw uses the horizontal direction only. The jump velocity set below, 0.5 horizontally
        // and 0.3 up, is replaced by setDirectGlideMode at the end of this method.
        this.zombie.setYRot(targetYaw);
                
        // 给僵尸一个跳跃的动作向目标移动
        Vec3 jumpVelocity = new Vec3(
            direction.x * 0.5,  // 水平移动力量
            0.3,  // 轻微向上的力量起跳
            direction.z * 0.5   // 向目标移动的力量
        );
        
        // 应用跳跃动作
        this.zombie.setDeltaMovement(jumpVelocity);
        
        // 立即启动滑翔
        this.startGliding();
        
        // 添加直接向目标飞行的动作，采用更激进的方式
        this.setDirectGlideMode();
    }
    
    /**
     * 设置直接滑翔模式，快速接近目标
     */
    private void setDirectGlideMode() {
        // 计算直接指向目标的方向
        Vec3 direction = new Vec3(
            this.target.getX() - this.zombie.getX(),
            this.target.getY() - this.zombie.getY(),
            this.target.getZ() - this.zombie.getZ()
        ).normalize();
        
        // 设置僵尸朝向
        float targetYaw = (float) Math.toDegrees(Math.atan2(direction.z, direction.x)) - 90.0F;
        // For example, a target 30 blocks along +X and 10 below gives a direction of about (0.95,
        // -0.32, 0). That yields a pitch of about 18 degrees down and a velocity near (1.42,
        // -0.25, 0).
        float targetPitch = (float) -Math.toDegrees(Math.asin(direction.y));
        
        this.zombie.setYRot(targetYaw);
        this.zombie.setXRot(targetPitch);
        
        // 设置更高速度以快速接近目标
        Vec3 glideVelocity = new Vec3(
            direction.x * 1.5,  // 增加水平速度
            direction.y * 0.8,  // 增加垂直速度
            direction.z * 1.5
        );
        
        // The velocity replaces the current motion outright, with horizontal parts scaled by 1.5
        // and the vertical part by 0.8. updateDirectGliding repeats this every tick, so the motion
        // is re-aimed at the target each tick while direct mode lasts.
        this.zombie.setDeltaMovement(glideVelocity);
    }
    
    /**
     * 直接滑翔模式下的更新
     */
    private void updateDirectGliding() {
        // Either exit clears only the direct mode. isGliding stays set, so in the same tick, tick
        // falls through to adjustGlideDirection.
        if (this.target == null || !this.target.isAlive()) {
            // 如果目标丢失，停止直接滑翔模式
            this.isDirectGliding = false;
            return;
        }
        
        if (this.zombie.onGround()) {
            // 如果落在地面上，停止直接滑翔模式
            this.isDirectGliding = false;
            return;
        }
        
        // 离地后重新开启滑翔（在地面上设置的滑翔状态会被实体更新清除）
        this.startGliding();
        
        // 更新方向向目标
        this.setDirectGlideMode();
    }
}
