/*
 * Registers an operator-only "angry" command whose three branches point one mob at an attacker,
 * clear the current target of every mob in the source's level, or make the mobs of one team target
 * the mobs of another. The team branch gathers mobs with getTeamMobs, which scans every entity in
 * the level and tests each one with isEntityInTeam. Each handler returns the number of targets set
 * or cleared, and returns 0 on failure.
 */
package com.example.examplemod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class AngryCommand {
    
    /**
     * The whole tree is gated at permission level 2. Team names use StringArgumentType.string(),
     * so names containing spaces must be quoted.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("angry")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("entity")
                .then(Commands.argument("target", EntityArgument.entity())
                    .then(Commands.argument("attacker", EntityArgument.entity())
                        .executes(context -> makeAngry(context.getSource(), 
                            EntityArgument.getEntity(context, "target"),
                            EntityArgument.getEntity(context, "attacker"))))))
            .then(Commands.literal("stop")
                .executes(context -> stopAllAngry(context.getSource())))
            .then(Commands.literal("team")
                .then(Commands.argument("team1", StringArgumentType.string())
                    .then(Commands.argument("team2", StringArgumentType.string())
                        .executes(context -> makeTeamAngry(context.getSource(),
                            StringArgumentType.getString(context, "team1"),
                            StringArgumentType.getString(context, "team2"))))))
        );
    }
    
    /**
     * Only a Mob can be given a target, but the attacker may be any LivingEntity, including a
     * player. Returns 1 on success.
     */
    private static int makeAngry(CommandSourceStack source, Entity target, Entity attacker) throws CommandSyntaxException {
        if (!(target instanceof Mob mobTarget)) {
            source.sendFailure(Component.literal("目标必须是具有AI的生物实体"));
            return 0;
        }
        
        if (!(attacker instanceof LivingEntity livingAttacker)) {
            source.sendFailure(Component.literal("攻击者必须是生物实体"));
            return 0;
        }
        
        mobTarget.setTarget(livingAttacker);
        source.sendSuccess(() -> Component.literal("已使 " + mobTarget.getName().getString() + 
            " 仇恨 " + livingAttacker.getName().getString()), true);
        return 1;
    }
    
    /**
     * Only mobs that currently have a target are counted, so running this twice in a row reports 0
     * the second time.
     */
    private static int stopAllAngry(CommandSourceStack source) {
        ServerLevel level = source.getLevel();
        int count = 0;
        
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Mob mob && mob.getTarget() != null) {
                mob.setTarget(null);
                count++;
            }
        }
        
        // The lambda passed to sendSuccess needs an effectively final copy of the counter.
        int finalCount = count;
        source.sendSuccess(() -> Component.literal("已清除 " + finalCount + " 个实体的仇恨目标"), true);
        return count;
    }
    
    /**
     * Each team2 mob gets exactly one target, so on success the result equals the size of team2.
     * For example, with 2 team1 mobs and 5 team2 mobs, the first 2 get distinct team1 targets and
     * the other 3 get random picks.
     */
    private static int makeTeamAngry(CommandSourceStack source, String team1, String team2) {
        ServerLevel level = source.getLevel();
        List<Mob> team1Mobs = getTeamMobs(level, team1);
        List<Mob> team2Mobs = getTeamMobs(level, team2);
        
        if (team1Mobs.isEmpty()) {
            source.sendFailure(Component.literal("队伍 " + team1 + " 中没有找到具有AI的生物实体"));
            return 0;
        }
        
        if (team2Mobs.isEmpty()) {
            source.sendFailure(Component.literal("队伍 " + team2 + " 中没有找到具有AI的生物实体"));
            return 0;
        }
        
        // Shuffling varies which team1 mob gets paired with which team2 mob on each run.
        Collections.shuffle(team1Mobs);
        Collections.shuffle(team2Mobs);
        
        int assignments = 0;
        Random random = new Random();
        // The copy has to be taken before the loop, because remove(0) drains team1Mobs. The empty
        // check above guarantees nextInt gets a positive bound.
        List<Mob> originalTeam1Mobs = new ArrayList<>(team1Mobs); // 用于随机选择
        
        for (Mob team2Mob : team2Mobs) {
            // A team1 mob is handed out only once while unassigned ones remain. After that,
            // targets repeat at random.
            if (!team1Mobs.isEmpty()) {
                Mob target = team1Mobs.remove(0);
                team2Mob.setTarget(target);
                assignments++;
            } else {
                // 如果队伍1的实体数量少于队伍2，随机选择原队伍1中的实体作为目标
                Mob target = originalTeam1Mobs.get(random.nextInt(originalTeam1Mobs.size()));
                team2Mob.setTarget(target);
                assignments++;
            }
        }
        
        int finalAssignments = assignments;
        source.sendSuccess(() -> Component.literal("已为队伍 " + team2 + " 中的 " + 
            finalAssignments + " 个实体分配了队伍 " + team1 + " 中的仇恨目标"), true);
        return assignments;
    }
    
    /**
     * Only Mob instances are collected, so players on the team are never included.
     */
    private static List<Mob> getTeamMobs(ServerLevel level, String teamName) {
        List<Mob> mobs = new ArrayList<>();
        
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Mob mob && isEntityInTeam(mob, teamName)) {
                mobs.add(mob);
            }
        }
        
        return mobs;
    }
    
    /**
     * A scoreboard team takes precedence over tags. For example, a mob on team "red" that carries
     * the tag "blue" is not in "blue". Players are matched only by scoreboard team.
     */
    private static boolean isEntityInTeam(Entity entity, String teamName) {
        if (entity instanceof Player player) {
            return player.getTeam() != null && player.getTeam().getName().equals(teamName);
        }
        
        // 对于非玩家实体，检查是否有队伍标签等
        if (entity.getTeam() != null) {
            return entity.getTeam().getName().equals(teamName);
        }
        
        // 检查实体标签
        return entity.getTags().contains(teamName);
    }
}
