/*
 * Makes a zombie flee from the nearest primed TNT within a box reaching 10 blocks past its own
 * bounding box. canUse and canContinueToUse run the same scan, and both refuse while a primed TNT
 * rides the zombie. Each tick scans again, drops the attack target and paths 10 blocks straight
 * away from the TNT on the horizontal plane, pushing the zombie directly once navigation reports
 * done.
 */
package com.example.examplemod.ai;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

/**
 * 僵尸逃避 TNT AI
 * 当 TNT 接近时，僵尸会逃避，停止攻击
 */
public class ZombieAvoidTNTGoal extends Goal {
    
    private final Zombie zombie;
    
    // 逃跑速度
    private final double avoidSpeed = 1.7;
    
    // 检测半径
    private final double detectionRadius = 10.0;
    
    public ZombieAvoidTNTGoal(Zombie zombie) {
        this.zombie = zombie;
    }
    
    /**
     * A riding TNT lies inside the scanned box, so without this check the zombie would keep
     * fleeing its own passenger.
     */
    @Override
    public boolean canUse() {
        // 如果 TNT 是骑手，AI 不可用
        if (zombie.getPassengers().stream().anyMatch(passenger -> passenger instanceof PrimedTnt)) {
            return false;
        }
        return findNearestTNT() != null;
    }
    
    @Override
    public boolean canContinueToUse() {
        // 如果 TNT 是骑手，AI 不可用
        if (zombie.getPassengers().stream().anyMatch(passenger -> passenger instanceof PrimedTnt)) {
            return false;
        }
        return findNearestTNT() != null;
    }
    
    @Override
    public void tick() {
        PrimedTnt nearestTNT = findNearestTNT();
        if (nearestTNT == null) {
            return;
        }
        
        // 停止攻击目标
        zombie.setTarget(null);
        
        // 计算远离 TNT 的方向
        Vec3 awayDirection = new Vec3(
            zombie.getX() - nearestTNT.getX(),
            0,
            zombie.getZ() - nearestTNT.getZ()
        ).normalize();
        
        // 使用导航移动到远离 TNT 的位置
        PathNavigation navigation = zombie.getNavigation();
        // Direction runs from TNT to zombie with Y dropped; e.g. zombie x=5, TNT x=2, same z gives
        // (1,0,0) and a goal at x=15.
        navigation.moveTo(
            zombie.getX() + awayDirection.x * 10,
            zombie.getY(),
            zombie.getZ() + awayDirection.z * 10,
            avoidSpeed
        );
        
        // 如果导航完成，直接给予远离 TNT 的速度
        if (navigation.isDone()) {
            // 1.7 × 0.1 = 0.17 blocks per tick along the flee direction, with vertical velocity
            // zeroed for that tick.
            zombie.setDeltaMovement(
                awayDirection.x * avoidSpeed * 0.1,
                0,
                awayDirection.z * avoidSpeed * 0.1
            );
        }
    }
    
    /**
     * Closest TNT by squared distance, or null; the area is a box, so corner hits can be over 10
     * blocks away, and ties keep the first listed.
     */
    private PrimedTnt findNearestTNT() {
        PrimedTnt nearestTNT = null;
        double nearestDistance = Double.MAX_VALUE;
        
        for (Entity entity : zombie.level().getEntities(zombie, zombie.getBoundingBox().inflate(detectionRadius, detectionRadius, detectionRadius))) {
            if (entity instanceof PrimedTnt primedTnt) {
                double distance = zombie.distanceToSqr(entity);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestTNT = primedTnt;
                }
            }
        }
        
        return nearestTNT;
    }
}
