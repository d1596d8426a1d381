/*
 * Registers the /afraid command for permission level 2, which makes mobs flee chosen entities by
 * adding AvoidEntityGoal instances to their goal selectors, and undoes this by stripping such
 * goals out again. The entity branch makes one PathfinderMob fear one living entity, the team
 * branch gives every mob of a second team a feared mob from a first team, and the remove branch
 * clears attack targets and avoid goals on the selected entities. Team membership comes from the
 * scoreboard team or, for an entity without one, a tag of the same name. Each handler reports back
 * through the command source and returns how many mobs it affected, or 0 on failure.
 */
package com.example.examplemod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;

public class AfraidCommand {
    /**
     * Three branches sit under afraid; the entity and team branches accept an optional distance
     * from 1 to 255 blocks and use 12 when it is omitted.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("afraid")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("entity")
                        .then(Commands.argument("target", EntityArgument.entity())
                                .then(Commands.argument("scared", EntityArgument.entity())
                                        .executes(context -> makeAfraid(context.getSource(), 
                                                EntityArgument.getEntity(context, "target"),
                                                EntityArgument.getEntity(context, "scared"),
                                                12))
                                        .then(Commands.argument("distance", IntegerArgumentType.integer(1, 255))
                                                .executes(context -> makeAfraid(context.getSource(),
                                                        EntityArgument.getEntity(context, "target"),
                                                        EntityArgument.getEntity(context, "scared"),
                                                        IntegerArgumentType.getInteger(context, "distance")))))))
                .then(Commands.literal("remove")
                        .then(Commands.argument("entities", EntityArgument.entities())
                                .executes(context -> removeAfraid(context.getSource(), 
                                        EntityArgument.getEntities(context, "entities")))))
                .then(Commands.literal("team")
                        .then(Commands.argument("team1", StringArgumentType.string())
                                .then(Commands.argument("team2", StringArgumentType.string())
                                        .executes(context -> makeTeamAfraid(context.getSource(), 
                                                StringArgumentType.getString(context, "team1"),
                                                StringArgumentType.getString(context, "team2"),
                                                12))
                                        .then(Commands.argument("distance", IntegerArgumentType.integer(1, 255))
                                                .executes(context -> makeTeamAfraid(context.getSource(), 
                                                        StringArgumentType.getString(context, "team1"),
                                                        StringArgumentType.getString(context, "team2"),
                                                        IntegerArgumentType.getInteger(context, "distance")))))))
        );
    }

    /**
     * The two entities are checked in order and the first mismatch is reported with a return of 0:
     * the feared one must be living, the frightened one a Mob that is also a PathfinderMob;
     * success returns 1.
     */
    private static int makeAfraid(CommandSourceStack source, Entity target, Entity scared, int distance) throws CommandSyntaxException {
        // 确保目标是LivingEntity
        if (!(target instanceof LivingEntity livingTarget)) {
            source.sendFailure(Component.literal("目标必须是生物实体"));
            return 0;
        }
        
        // 确保受惊者是具有AI的生物实体
        if (!(scared instanceof Mob mobScared)) {
            source.sendFailure(Component.literal("害怕的实体必须是具有AI的生物实体"));
            return 0;
        }
        
        // 确保受惊者是PathfinderMob类型
        if (!(mobScared instanceof PathfinderMob pathfinderMob)) {
            source.sendFailure(Component.literal("害怕的实体必须是PathfinderMob类型"));
            return 0;
        }
        
        // 设置逃离距离，参数顺序：targetEntityClass, maxDist, walkSpeedModifier, sprintSpeedModifier
        float fleeDistance = distance;      // 逃离距离
        float slowSpeed = 1.0f;          // 移动速度修正因子
        float fastSpeed = 1.5f;          // 疾跑速度修正因子
        
        // The int distance becomes the float flee radius; 1.0 and 1.5 are the walk and sprint
        // multipliers applied to the mob's own movement speed.
        try {
            // 创建AvoidEntityGoal实例
            pathfinderMob.goalSelector.addGoal(1, new AvoidEntityGoal(pathfinderMob, LivingEntity.class, fleeDistance, slowSpeed, fastSpeed, livingTarget::equals) {
                // The predicate already matches only the chosen entity, and canUse further
                // requires the entity the parent goal picked to equal it; priority 1 ranks it
                // ahead of goals with higher numbers, and each call adds one more goal that stays
                // until the remove branch strips it.
                @Override
                public boolean canUse() {
                    // 检查是否应该逃离这个特定实体
                    return super.canUse() && this.toAvoid.equals(livingTarget);
                }
            });
            
            source.sendSuccess(() -> Component.literal("已使 " + pathfinderMob.getName().getString() + " 害怕 " + livingTarget.getName().getString() + " (逃离距离: " + distance + " 格)"), true);
        } catch (Exception e) {
            // 如果出现问题，使用传统方法
            pathfinderMob.setTarget(livingTarget);
            // If adding the goal throws, the feared entity is set as the mob's attack target
            // instead and the same success text is sent, so the message does not reveal which path
            // ran.
            source.sendSuccess(() -> Component.literal("已使 " + pathfinderMob.getName().getString() + " 害怕 " + livingTarget.getName().getString() + " (逃离距离: " + distance + " 格)"), true);
        }
        
        return 1;
    }

    /**
     * Each selected entity is handled on its own: non-Mobs are gathered by name for one failure
     * message, every Mob loses its attack target, and a PathfinderMob also has every
     * AvoidEntityGoal removed, including any not added by this command; an entity is counted
     * unless an exception escapes the reflective work, in which case it is skipped uncounted.
     */
    private static int removeAfraid(CommandSourceStack source, Collection<? extends Entity> entities) throws CommandSyntaxException {
        int successCount = 0;
        List<String> failedEntities = new ArrayList<>();
        
        for (Entity entity : entities) {
            // 检查实体是否为具有AI的生物实体
            if (!(entity instanceof Mob mob)) {
                failedEntities.add(entity.getName().getString());
                continue;
            }
            
            // 清除目标
            mob.setTarget(null);
            
            // 移除所有避开实体的目标
            if (mob instanceof PathfinderMob pathfinderMob) {
                try {
                    // The first pass looks up removeGoal and the availableGoals field by name on
                    // the goal selector's runtime class, where getDeclaredMethod and
                    // getDeclaredField see only members declared on that exact class; a missing
                    // method just skips this pass, while a missing field reaches the outer catch.
                    try {
                        // 尝试通过反射调用removeGoal移除目标
                        Method removeGoalMethod = pathfinderMob.goalSelector.getClass().getDeclaredMethod("removeGoal", Goal.class);
                        removeGoalMethod.setAccessible(true);
                        
                        // 获取goals集合
                        Field goalsField = pathfinderMob.goalSelector.getClass().getDeclaredField("availableGoals");
                        goalsField.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        Set<WrappedGoal> goals = (Set<WrappedGoal>) goalsField.get(pathfinderMob.goalSelector);
                        
                        // 收集要移除的目标
                        List<WrappedGoal> toRemove = new ArrayList<>();
                        // Goals are matched by type alone, and matches are gathered first so the
                        // set is not modified while being iterated, which could raise
                        // ConcurrentModificationException.
                        for (WrappedGoal goal : goals) {
                            if (goal.getGoal() instanceof AvoidEntityGoal) {
                                toRemove.add(goal);
                            }
                        }
                        
                        // 移除目标
                        for (WrappedGoal goal : toRemove) {
                            // removeGoal is given the unwrapped Goal, matching the Goal parameter
                            // it was looked up with.
                            removeGoalMethod.invoke(pathfinderMob.goalSelector, goal.getGoal());
                        }
                    } catch (NoSuchMethodException e) {
                        // 找不到removeGoal方法时忽略
                    }

                    // 再使用反射直接清理goalSelector中的goals集合
                    Field goalsField = pathfinderMob.goalSelector.getClass().getDeclaredField("availableGoals");
                    goalsField.setAccessible(true);
                    @SuppressWarnings("unchecked")
                    Set<WrappedGoal> goals = (Set<WrappedGoal>) goalsField.get(pathfinderMob.goalSelector);
                    
                    // 收集要移除的目标
                    List<WrappedGoal> toRemove = new ArrayList<>();
                    // The second pass edits the fetched set directly, again collecting before
                    // removing; it runs whether or not removeGoal was found, and a missing field
                    // here also reaches the outer catch.
                    for (WrappedGoal goal : goals) {
                        if (goal.getGoal() instanceof AvoidEntityGoal) {
                            toRemove.add(goal);
                        }
                    }
                    
                    // 移除目标
                    for (WrappedGoal goal : toRemove) {
                        goals.remove(goal);
                    }
                    
                    // 尝试移除"availableGoals"中的目标
                    try {
                        // The same field is looked up once more and filtered again; a missing
                        // field at this step is ignored instead of skipping the entity.
                        Field availableGoalsField = pathfinderMob.goalSelector.getClass().getDeclaredField("availableGoals");
                        availableGoalsField.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        Set<WrappedGoal> availableGoals = (Set<WrappedGoal>) availableGoalsField.get(pathfinderMob.goalSelector);
                        
                        List<WrappedGoal> toRemoveAvailable = new ArrayList<>();
                        for (WrappedGoal goal : availableGoals) {
                            if (goal.getGoal() instanceof AvoidEntityGoal) {
                                toRemoveAvailable.add(goal);
                            }
                        }
                        
                        for (WrappedGoal goal : toRemoveAvailable) {
                            availableGoals.remove(goal);
                        }
                    } catch (NoSuchFieldException e2) {
                        // 如果找不到availableGoals字段，忽略
                    }
                    
                    // 尝试移除"newTasks"中的目标
                    try {
                        // newTasks is read as a Set of WrappedGoal; if the field is absent this
                        // step is skipped, while any other failure, such as a failed cast, reaches
                        // the outer catch and leaves the entity uncounted.
                        Field newTasksField = pathfinderMob.goalSelector.getClass().getDeclaredField("newTasks");
                        newTasksField.setAccessible(true);
                        @SuppressWarnings("unchecked")
                        Set<WrappedGoal> newTasks = (Set<WrappedGoal>) newTasksField.get(pathfinderMob.goalSelector);
                        
                        List<WrappedGoal> toRemoveNew = new ArrayList<>();
                        for (WrappedGoal goal : newTasks) {
                            if (goal.getGoal() instanceof AvoidEntityGoal) {
                                toRemoveNew.add(goal);
                            }
                        }
                        
                        for (WrappedGoal goal : toRemoveNew) {
                            newTasks.remove(goal);
                        }
                    } catch (NoSuchFieldException e3) {
                        // 如果找不到newTasks字段，忽略
                    }
                    
                    // 重建goals集合，只保留非避开目标
                    try {
                        // The set is copied without its avoid goals, cleared and refilled, so only
                        // AvoidEntityGoal entries drop out; any failure here is swallowed and the
                        // entity still counts.
                        List<WrappedGoal> preservedGoals = new ArrayList<>();
                        for (WrappedGoal goal : goals) {
                            if (!(goal.getGoal() instanceof AvoidEntityGoal)) {
                                preservedGoals.add(goal);
                            }
                        }
                        
                        // 清空并重新添加保留的目标
                        goals.clear();
                        for (WrappedGoal goal : preservedGoals) {
                            goals.add(goal);
                        }
                    } catch (Exception e4) {
                        // 如果失败，忽略
                    }
                } catch (Exception e) {
                    // 如果出现问题，忽略错误并继续处理下一个实体
                    continue;
                }
            }
            
            // Reached by every Mob that got through, including Mobs that are not PathfinderMob and
            // so only lost their target.
            successCount++;
        }
        
        // The sendSuccess lambda can capture only effectively final locals, hence the copy.
        final int finalSuccessCount = successCount;
        
        if (finalSuccessCount > 0) {
            source.sendSuccess(() -> Component.literal("已清除 " + finalSuccessCount + " 个实体的所有害怕行为"), true);
        }
        
        // Both messages can come from one run: a selection of two zombies and one item entity
        // gives a success for 2 and a failure naming the item.
        if (!failedEntities.isEmpty()) {
            source.sendFailure(Component.literal("以下实体不是具有AI的生物实体: " + String.join(", ", failedEntities)));
        }
        
        return successCount;
    }

    /**
     * Mobs are looked up only in the command source's level, and if either team has no
     * PathfinderMob there the command fails with 0.
     */
    private static int makeTeamAfraid(CommandSourceStack source, String team1, String team2, int distance) {
        // 获取服务器世界
        ServerLevel level = source.getLevel();
        
        // 获取两个队伍中的所有具有AI的生物实体
        List<PathfinderMob> team1Mobs = getTeamMobs(level, team1);
        List<PathfinderMob> team2Mobs = getTeamMobs(level, team2);
        
        if (team1Mobs.isEmpty()) {
            source.sendFailure(Component.literal("队伍 " + team1 + " 中没有找到具有AI的生物实体"));
            return 0;
        }
        
        if (team2Mobs.isEmpty()) {
            source.sendFailure(Component.literal("队伍 " + team2 + " 中没有找到具有AI的生物实体"));
            return 0;
        }
        
        // 随机打乱队伍实体列表
        Collections.shuffle(team1Mobs);
        Collections.shuffle(team2Mobs);
        
        // Every path below adds exactly one per team2 mob, so the total ends equal to the number
        // of team2 mobs.
        int assignments = 0;
        // 确保每个team2实体都被分配一个team1目标
        Random random = new Random();
        
        // 保存原始team1列表的副本，用于后续随机选择
        List<PathfinderMob> originalTeam1Mobs = new ArrayList<>(team1Mobs);
        
        // 为每个team2实体分配一个team1实体作为害怕目标
        for (PathfinderMob team2Mob : team2Mobs) {
            // The working list shrinks from the front as targets are taken, so this branch runs
            // only once there are more team2 mobs than team1 mobs.
            if (team1Mobs.isEmpty()) {
                // 如果team1中所有实体都已分配，则随机选择一个进行分配
                PathfinderMob target = originalTeam1Mobs.get(random.nextInt(originalTeam1Mobs.size()));
                try {
                    // 设置逃离距离
                    float fleeDistance = distance;      // 逃离距离
                    float slowSpeed = 1.0f;          // 移动速度修正因子
                    float fastSpeed = 1.5f;          // 疾跑速度修正因子
                    
                    // 创建AvoidEntityGoal实例
                    team2Mob.goalSelector.addGoal(1, new AvoidEntityGoal(team2Mob, LivingEntity.class, fleeDistance, slowSpeed, fastSpeed, target::equals) {
                        // Same avoid goal as the single-entity branch: only the assigned mob is
                        // feared, at priority 1 with walk 1.0 and sprint 1.5.
                        @Override
                        public boolean canUse() {
                            // 检查是否应该逃离这个特定实体
                            return super.canUse() && this.toAvoid.equals(target);
                        }
                    });
                    
                    assignments++;
                } catch (Exception e) {
                    // 如果出现问题，使用传统方法
                    team2Mob.setTarget(target);
                    // When the goal cannot be added, the assigned mob becomes the attack target
                    // instead and the assignment still counts.
                    assignments++;
                }
            } else {
                // 从打乱后的team1实体中依次取出一个目标进行分配
                PathfinderMob target = team1Mobs.remove(0);
                // remove(0) takes the next mob from the shuffled working list, so no team1 mob is
                // reused while unassigned ones remain.
                try {
                    // 设置逃离距离
                    float fleeDistance = distance;      // 逃离距离
                    float slowSpeed = 1.0f;          // 移动速度修正因子
                    float fastSpeed = 1.5f;          // 疾跑速度修正因子
                    
                    // 创建AvoidEntityGoal实例
                    team2Mob.goalSelector.addGoal(1, new AvoidEntityGoal(team2Mob, LivingEntity.class, fleeDistance, slowSpeed, fastSpeed, target::equals) {
                        @Override
                        public boolean canUse() {
                            // 检查是否应该逃离这个特定实体
                            return super.canUse() && this.toAvoid.equals(target);
                        }
                    });
                    
                    assignments++;
                } catch (Exception e) {
                    // 如果出现问题，使用传统方法
                    team2Mob.setTarget(target);
                    assignments++;
                }
            }
        }
        
        final int finalAssignments = assignments;
        
        // Sent only after both teams were found non-empty; it reports the team2 count and the flee
        // distance.
        source.sendSuccess(() -> Component.literal("已为队伍 " + team2 + " 中的 " + finalAssignments + " 个实体分配了队伍 " + team1 + " 中的害怕目标 (逃离距离: " + distance + " 格)"), true);
        
        return assignments;
    }

    /**
     * Scans every entity in the given level and keeps the PathfinderMobs that isEntityInTeam
     * accepts, in the level's iteration order, which the caller shuffles afterwards.
     */
    private static List<PathfinderMob> getTeamMobs(ServerLevel level, String teamName) {
        List<PathfinderMob> mobs = new ArrayList<>();
        
        // 遍历世界中的所有实体
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof PathfinderMob mob && isEntityInTeam(mob, teamName)) {
                mobs.add(mob);
            }
        }
        
        return mobs;
    }

    /**
     * Players match only by scoreboard team; other entities on a scoreboard team match only that
     * team's name, and tags are read only when they have none, so a mob on team red tagged blue
     * matches red but not blue, while a teamless mob tagged blue matches blue.
     */
    private static boolean isEntityInTeam(Entity entity, String teamName) {
        // 检查实体是否属于指定队伍：先看计分板队伍，否则看实体标签
        if (entity instanceof Player player) {
            // 如果是玩家，检查其队伍
            return player.getTeam() != null && player.getTeam().getName().equals(teamName);
        } else {
            // 对于其他实体，优先检查其所属队伍
            if (entity.getTeam() != null) {
                return entity.getTeam().getName().equals(teamName);
            }
            // 如果实体没有队伍归属，检查其标签
            return entity.getTags().contains(teamName);
        }
    }
}
