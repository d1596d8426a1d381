/*
 * Runs an operator-only /protect command that binds a pathfinding mob, the protector, to a living
 * entity, the target. The link is kept in a static map keyed by protector UUID, and also in
 * persistent NBT on both entities: "ProtectData" on the protector and a "Protectors" list on the
 * target. The map lives only in memory, so the reload subcommand rebuilds it by scanning every
 * entity in every level and reading those tags back. Goals installed on both mobs steer the
 * protector toward threats, keep it near the target, and clear any targeting between the two.
 * ProtectGoal and FollowGoal look up the map to decide whether to keep running, so removing a map
 * entry stops them.
 */
package com.example.examplemod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;

/**
 * The static map behind this class holds one entry per protector UUID, so a protector has at most
 * one target while a target can have many protectors; it starts empty on every server start until
 * reload or the load methods refill it.
 */
public class ProtectCommand {

    // 存储保护关系
    private static final Map<UUID, ProtectRelationship> protectRelationships = new HashMap<>();

    /**
     * Builds /protect <target> <protector> <follow>, /protect remove and /protect reload; the
     * permission level 2 requirement sits on the root literal, so it applies to all three
     * branches.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("protect")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("target", EntityArgument.entity())
                                .then(Commands.argument("protector", EntityArgument.entity())
                                        .then(Commands.argument("follow", BoolArgumentType.bool())
                                                .executes(context -> setProtect(
                                                        context.getSource(),
                                                        EntityArgument.getEntity(context, "target"),
                                                        EntityArgument.getEntity(context, "protector"),
                                                        BoolArgumentType.getBool(context, "follow")
                                                ))
                                        )
                                )
                        )
                        .then(Commands.literal("remove")
                                .executes(context -> removeAllProtect(context.getSource()))
                        )
                        .then(Commands.literal("reload")
                                .executes(context -> reloadProtect(context.getSource()))
                        )
        );
    }

    /**
     * Returns 1 on success and 0 with a failure message when a type check fails;
     * EntityArgument.entity() only accepts a selector that resolves to a single entity.
     */
    private static int setProtect(CommandSourceStack source, Entity target, Entity protector, boolean follow) throws CommandSyntaxException {
        // 检查实体类型
        if (!(target instanceof LivingEntity livingTarget)) {
            source.sendFailure(Component.literal("目标必须是生物实体"));
            return 0;
        }

        // The checks are nested, so a Mob that is not a PathfinderMob passes this one and is
        // rejected by the next one with a different message.
        if (!(protector instanceof Mob mobProtector)) {
            source.sendFailure(Component.literal("保护者必须是具有AI的生物实体"));
            return 0;
        }

        // 确保保护者是PathfinderMob（具有AI移动功能）
        if (!(mobProtector instanceof PathfinderMob pathfinderProtector)) {
            source.sendFailure(Component.literal("保护者必须是PathfinderMob类型"));
            return 0;
        }

        // 创建保护关系
        ProtectRelationship relationship = new ProtectRelationship(
                livingTarget.getUUID(),
                pathfinderProtector.getUUID(),
                follow
        );

        // 重新分配时从旧被保护对象的NBT中移除该保护者
        ProtectRelationship oldRelationship = protectRelationships.get(pathfinderProtector.getUUID());
        // When the protector already guarded someone, its entry is removed from the old target's
        // Protectors list so a later reload does not give it back; this only happens when the old
        // target is found in the command source's level.
        if (oldRelationship != null && source.getLevel().getEntity(oldRelationship.getTargetUUID()) instanceof LivingEntity oldTarget) {
            removeProtectorFromNBT(oldTarget, pathfinderProtector.getUUID());
        }

        // The put replaces any earlier entry for this protector, so reassigning moves the
        // protector rather than adding a second target.
        protectRelationships.put(pathfinderProtector.getUUID(), relationship);

        // 将保护关系保存到实体的NBT中
        saveProtectionToNBT(pathfinderProtector, livingTarget.getUUID(), follow);

        // 将保护者信息保存到被保护对象的NBT中
        saveProtectedByToNBT(livingTarget, pathfinderProtector.getUUID());

        // 为保护者设置AI目标以保护指定对象
        addProtectAI(pathfinderProtector, livingTarget, follow);

        String followText = follow ? "并跟随" : "但不跟随";
        // The true argument also relays the feedback to other operators, not just the sender.
        source.sendSuccess(() -> Component.literal("已设置 " +
                pathfinderProtector.getName().getString() + " 保护 " +
                livingTarget.getName().getString() + " " + followText), true);

        return 1;
    }

    /**
     * Clears every relationship in the map and, for each protector found loaded, also clears its
     * goals and its NBT; the returned count includes only protectors actually found.
     */
    private static int removeAllProtect(CommandSourceStack source) {
        int removedCount = 0;

        // 创建副本以避免并发修改异常
        Map<UUID, ProtectRelationship> relationshipsCopy = new HashMap<>(protectRelationships);

        // The loop iterates over a snapshot because it removes entries from the live map as it
        // goes.
        for (UUID protectorUUID : relationshipsCopy.keySet()) {
            ProtectRelationship relationship = relationshipsCopy.get(protectorUUID);
            // 从映射中移除
            protectRelationships.remove(protectorUUID);

            // 尝试从所有世界中查找对应的实体并移除保护AI
            for (ServerLevel level : source.getServer().getAllLevels()) {
                // The map entry is already gone before this lookup, so a protector not loaded in
                // any level loses its in-memory link, keeps its ProtectData, and is not counted.
                Entity entity = level.getEntity(protectorUUID);

                if (entity instanceof PathfinderMob mob) {
                    removeProtectAI(mob);

                    // 从实体的NBT中移除保护关系
                    CompoundTag nbt = mob.getPersistentData();
                    // Without ProtectData, a later reload cannot restore this protector from its
                    // own side.
                    nbt.remove("ProtectData");

                    // 从被保护实体的NBT中移除保护者信息
                    if (relationship != null) {
                        // The target is looked up only in the level where the protector was found,
                        // so a target in another level keeps this protector in its Protectors
                        // list.
                        Entity protectedEntity = level.getEntity(relationship.getTargetUUID());
                        if (protectedEntity instanceof LivingEntity protectedLiving) {
                            removeProtectorFromNBT(protectedLiving, protectorUUID);
                        }
                    }

                    // The count goes up once per protector, because UUID lookups match at most one
                    // entity per level.
                    removedCount++;
                }
            }
        }

        int finalRemovedCount = removedCount;
        source.sendSuccess(() -> Component.literal("已清除 " + finalRemovedCount + " 个保护关系"), true);
        return removedCount;
    }

    /**
     * Rebuilds the map from NBT after a clear; each relationship restored this way also reinstalls
     * goals and rewrites tags through setupProtection or addProtectAI.
     */
    private static int reloadProtect(CommandSourceStack source) {
        // 清空现有数据
        protectRelationships.clear();

        // 重新从实体的NBT读取保护关系
        int loadedCount = 0;

        // 遍历所有服务器世界查找实体
        for (ServerLevel level : source.getServer().getAllLevels()) {
            // 查找所有实体
            for (Entity entity : level.getAllEntities()) {
                // The else-if means a PathfinderMob is only read as a protector; its own
                // Protectors list, if it is also someone's target, is not read here, while every
                // other living entity is read as a target.
                if (entity instanceof PathfinderMob mob) {
                    loadProtectionFromNBT(mob);
                    // This is also true when an earlier target in the same scan already restored
                    // this protector, so such protectors are counted too; protectors restored only
                    // from a target later in the scan are not counted.
                    if (protectRelationships.containsKey(mob.getUUID())) {
                        loadedCount++;
                    }
                } else if (entity instanceof LivingEntity livingEntity) {
                    // 检查被保护实体的NBT，查找其保护者
                    loadProtectorsFromNBT(livingEntity);
                }
            }
        }

        int finalLoadedCount = loadedCount;
        source.sendSuccess(() -> Component.literal("已重载 " + finalLoadedCount + " 个实体的保护关系"), true);
        return loadedCount;
    }

    /**
     * Removes every goal of these classes regardless of which target it was built for, since a
     * protector is meant to carry goals for only one target.
     */
    private static void removeProtectAI(PathfinderMob mob) {
        // 移除保护目标AI
        mob.targetSelector.getAvailableGoals().removeIf(goal -> goal.getGoal() instanceof ProtectTargetGoal);

        // 移除保护AI和跟随AI
        mob.goalSelector.getAvailableGoals().removeIf(goal -> goal.getGoal() instanceof ProtectGoal || goal.getGoal() instanceof FollowGoal);
    }

    /**
     * Goal priorities follow the selector rule that lower numbers win: targeting at 1, defending
     * at 2, following at 3, and the target's own guard goal at 0.
     */
    private static void addProtectAI(PathfinderMob protector, LivingEntity target, boolean follow) {
        // 先移除已有的保护AI，避免重复设置或重载时叠加
        removeProtectAI(protector);

        // 添加目标选择器，帮助保护者查找和攻击威胁目标
        protector.targetSelector.addGoal(1, new ProtectTargetGoal(protector, target));

        // 添加主要保护逻辑
        protector.goalSelector.addGoal(2, new ProtectGoal(protector, target));

        // 为被保护对象添加保护AI，使其主动保护保护者不受攻击
        if (target instanceof Mob targetMob) {
            // The target gets at most one PreventAttackProtectorGoal however many protectors it
            // has, because that goal finds every protector through the NBT list on each tick.
            targetMob.goalSelector.getAvailableGoals().removeIf(goal -> goal.getGoal() instanceof PreventAttackProtectorGoal);
            targetMob.goalSelector.addGoal(0, new PreventAttackProtectorGoal(targetMob));
        }

        // 如果需要跟随，添加跟随保护对象的AI
        if (follow) {
            // The earlier removeProtectAI already dropped any old FollowGoal, so re-running the
            // command with follow set to false really turns following off.
            protector.goalSelector.addGoal(3, new FollowGoal(protector, target));
        }
    }

    // 提供接口给其他类查询保护关系
    public static ProtectRelationship getProtectRelationship(UUID protectorUUID) {
        // Returns null when the protector has no entry; ProtectGoal and FollowGoal treat null as
        // the signal to stop.
        return protectRelationships.get(protectorUUID);
    }

    // 提供接口给其他类移除保护关系
    public static void removeProtect(UUID protectorUUID) {
        // Only the map entry goes away; goals and NBT stay, so a later reload can restore the
        // relationship.
        protectRelationships.remove(protectorUUID);
    }

    // 移除被保护对象NBT中对保护者的引用
    private static void removeProtectorFromNBT(LivingEntity protectedTarget, UUID protectorUUID) {
        // Rebuilds the list, keeping every entry whose UUID string differs from the protector
        // being removed; the result is written back as a new tag.
        CompoundTag nbt = protectedTarget.getPersistentData();
        if (nbt.contains("Protectors")) {
            // getList yields an Optional here, and a missing or wrongly typed tag falls back to an
            // empty list.
            ListTag protectorsList = nbt.getList("Protectors").orElse(new ListTag());
            ListTag newProtectorsList = new ListTag();

            for (int i = 0; i < protectorsList.size(); i++) {
                CompoundTag protectorTag = protectorsList.getCompound(i).orElse(new CompoundTag());
                if (!protectorTag.getString("UUID").orElse("").equals(protectorUUID.toString())) {
                    newProtectorsList.add(protectorTag);
                }
            }

            // Dropping the key when the list becomes empty keeps the contains("Protectors") checks
            // elsewhere from finding an empty list.
            if (newProtectorsList.isEmpty()) {
                nbt.remove("Protectors");
            } else {
                nbt.put("Protectors", newProtectorsList);
            }
        }
    }

    // 提供接口给其他类根据被保护者UUID移除保护关系
    public static void removeProtectRelationshipByProtected(UUID protectedUUID) {
        // 创建副本以避免并发修改异常
        Map<UUID, ProtectRelationship> relationshipsCopy = new HashMap<>(protectRelationships);

        // 遍历所有保护关系，移除目标为该实体的保护关系
        for (Map.Entry<UUID, ProtectRelationship> entry : relationshipsCopy.entrySet()) {
            UUID protectorUUID = entry.getKey();
            ProtectRelationship relationship = entry.getValue();

            // Every protector aimed at this target is removed, so a target with three protectors
            // loses all three; NBT and goals are left in place.
            if (relationship.getTargetUUID().equals(protectedUUID)) {
                protectRelationships.remove(protectorUUID);
            }
        }
    }

    // 提供接口给其他类根据保护者UUID移除保护关系
    public static void removeProtectRelationship(UUID protectorUUID) {
        // 简单地从映射中移除保护关系
        // 注意：移除保护关系不会自动清理NBT中的数据
        if (protectRelationships.containsKey(protectorUUID)) {
            protectRelationships.remove(protectorUUID);
        }
    }

    // 将保护关系保存到实体的NBT中
    private static void saveProtectionToNBT(PathfinderMob protector, UUID protectedUUID) {
        saveProtectionToNBT(protector, protectedUUID, true); // 默认跟随为true
    }

    // 将保护关系保存到实体的NBT中（包括是否跟随）
    private static void saveProtectionToNBT(PathfinderMob protector, UUID protectedUUID, boolean follow) {
        // ProtectData stores TargetUUID as a string, Follow as a boolean, and SetupTime in epoch
        // milliseconds.
        CompoundTag nbt = protector.getPersistentData();
        CompoundTag protectTag = new CompoundTag();
        protectTag.putString("TargetUUID", protectedUUID.toString());
        protectTag.putBoolean("Follow", follow);
        protectTag.putLong("SetupTime", System.currentTimeMillis());
        nbt.put("ProtectData", protectTag);
    }

    // 将保护者信息保存到被保护对象的NBT中（支持多个保护者）
    private static void saveProtectedByToNBT(LivingEntity protectedTarget, UUID protectorUUID) {
        // Each list entry is a compound with UUID and SetupTime, so one target can record many
        // protectors.
        CompoundTag nbt = protectedTarget.getPersistentData();
        ListTag protectorsList;

        if (nbt.contains("Protectors")) {
            // 已有保护者列表，获取现有列表
            protectorsList = nbt.getList("Protectors").orElse(new ListTag());
        } else {
            // 创建新的保护者列表
            protectorsList = new ListTag();
        }

        // 检查是否已存在相同的保护者
        boolean exists = false;
        // Duplicates are found by comparing UUID strings in a linear scan; when a match exists
        // nothing is written, so the first SetupTime is kept.
        for (int i = 0; i < protectorsList.size(); i++) {
            CompoundTag protectorTag = protectorsList.getCompound(i).orElse(new CompoundTag());
            if (protectorTag.getString("UUID").orElse("").equals(protectorUUID.toString())) {
                exists = true;
                break;
            }
        }

        // 如果不存在，添加新的保护者
        if (!exists) {
            CompoundTag protectorTag = new CompoundTag();
            protectorTag.putString("UUID", protectorUUID.toString());
            protectorTag.putLong("SetupTime", System.currentTimeMillis());
            protectorsList.add(protectorTag);

            nbt.put("Protectors", protectorsList);
        }
    }

    // 从实体的NBT中加载并恢复保护关系
    public static void loadProtectionFromNBT(PathfinderMob protector) {
        // Restores one protector from its own ProtectData, but only when the target is loaded in
        // the protector's own level; otherwise nothing changes, and a later reload can try again.
        CompoundTag nbt = protector.getPersistentData();
        if (nbt.contains("ProtectData")) {
            CompoundTag protectTag = nbt.getCompound("ProtectData").orElse(new CompoundTag());
            String targetUUIDStr = protectTag.getString("TargetUUID").orElse("");
            // A missing Follow flag reads as false, while the two-argument saveProtectionToNBT
            // overload writes true.
            boolean follow = protectTag.getBoolean("Follow").orElse(false); // 默认为false

            // UUID.fromString throws IllegalArgumentException on text it cannot parse, and the
            // catch then deletes the whole ProtectData, so that data is never retried.
            try {
                UUID targetUUID = UUID.fromString(targetUUIDStr);
                // 尝试找到目标实体
                if (protector.level().getEntity(targetUUID) instanceof LivingEntity protectedTarget) {
                    // 恢复保护关系（包括是否跟随）
                    ProtectRelationship relationship = new ProtectRelationship(
                            targetUUID,
                            protector.getUUID(),
                            follow
                    );

                    // setupProtection below puts an equal entry again, rewrites ProtectData
                    // without SetupTime, re-adds the protector to the target's list, and
                    // reinstalls the goals.
                    protectRelationships.put(protector.getUUID(), relationship);

                    // 重新添加保护AI
                    setupProtection(protector, protectedTarget, follow);
                }
            } catch (IllegalArgumentException e) {
                // UUID格式错误，清理无效的NBT数据
                nbt.remove("ProtectData");
            }
        }
    }

    // 从被保护对象的NBT中加载并恢复保护者关系
    public static void loadProtectorsFromNBT(LivingEntity protectedTarget) {
        // Restores protectors listed on a target; each listed UUID triggers a full scan of all
        // entities in all levels, so the cost grows with the list size times the entity count.
        CompoundTag nbt = protectedTarget.getPersistentData();
        if (nbt.contains("Protectors")) {
            ListTag protectorsList = nbt.getList("Protectors").orElse(new ListTag());

            for (int i = 0; i < protectorsList.size(); i++) {
                CompoundTag protectorTag = protectorsList.getCompound(i).orElse(new CompoundTag());
                if (protectorTag.contains("UUID")) {
                    String protectorUUIDStr = protectorTag.getString("UUID").orElse("");

                    try {
                        UUID protectorUUID = UUID.fromString(protectorUUIDStr);
                        PathfinderMob protector = null;

                        // 在所有世界中查找保护者实体
                        for (ServerLevel level : protectedTarget.level().getServer().getAllLevels()) {
                            // The break leaves only the inner loop; the null check after it stops
                            // the outer level loop as well.
                            for (Entity entity : level.getAllEntities()) {
                                if (entity instanceof PathfinderMob pathfinderMob && entity.getUUID().equals(protectorUUID)) {
                                    protector = pathfinderMob;
                                    break;
                                }
                            }
                            if (protector != null) break;
                        }

                        // Protectors already in the map are skipped, so a relationship restored
                        // from the protector's own ProtectData, even one naming a different
                        // target, is not overridden from the target's side.
                        if (protector != null) {
                            // 检查保护者是否已经有保护关系，避免重复
                            if (!protectRelationships.containsKey(protectorUUID)) {
                                // 从保护者的NBT中获取是否跟随的信息
                                boolean follow = false; // 默认为false
                                // The protector's ProtectData is read here only for its Follow
                                // flag; its TargetUUID is not compared with this target.
                                CompoundTag protectorNbt = protector.getPersistentData();
                                if (protectorNbt.contains("ProtectData")) {
                                    CompoundTag protectTag = protectorNbt.getCompound("ProtectData").orElse(new CompoundTag());
                                    follow = protectTag.getBoolean("Follow").orElse(false);
                                }

                                // 恢复保护者关系（包括是否跟随）
                                ProtectRelationship relationship = new ProtectRelationship(
                                        protectedTarget.getUUID(),
                                        protectorUUID,
                                        follow
                                );

                                // Unlike setupProtection, this path writes no NBT and only
                                // installs goals.
                                protectRelationships.put(protectorUUID, relationship);

                                // 为保护者添加保护AI
                                addProtectAI(protector, protectedTarget, follow);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // UUID格式错误，忽略此保护者
                    }
                }
            }
        }
    }

    // 为保护设置AI目标
    public static void setupProtection(PathfinderMob protector, LivingEntity target, boolean follow) {
        // 创建保护关系对象
        ProtectRelationship relationship = new ProtectRelationship(
                target.getUUID(),
                protector.getUUID(),
                follow
        );

        // Writes the same map entry, ProtectData and Protectors list as setProtect, but does not
        // remove the protector from a previous target's list.
        protectRelationships.put(protector.getUUID(), relationship);

        // 将保护关系保存到实体的NBT中
        CompoundTag nbt = protector.getPersistentData();
        // A fresh compound replaces the old one, so any SetupTime stored earlier is dropped.
        CompoundTag protectTag = new CompoundTag();
        protectTag.putString("TargetUUID", target.getUUID().toString());
        protectTag.putBoolean("Follow", follow);
        nbt.put("ProtectData", protectTag);

        // 将保护者信息保存到被保护对象的NBT中
        saveProtectedByToNBT(target, protector.getUUID());

        // 添加保护AI目标（帮助保护者攻击威胁目标）
        addProtectAI(protector, target, follow);
    }

    // 简单的保护关系类
    public static class ProtectRelationship {
        private final UUID targetUUID;
        private final UUID protectorUUID;
        private final boolean follow;

        /**
         * Immutable value holder; a change of target or follow flag is made by putting a new
         * instance into the map.
         */
        public ProtectRelationship(UUID targetUUID, UUID protectorUUID, boolean follow) {
            this.targetUUID = targetUUID;
            this.protectorUUID = protectorUUID;
            this.follow = follow;
        }

        public UUID getTargetUUID() { return targetUUID; }
        public UUID getProtectorUUID() { return protectorUUID; }
        public boolean shouldFollow() { return follow; }
    }

    // 查找保护某个实体的所有保护者
    private static List<PathfinderMob> getProtectorsOfEntity(Mob protectedEntity) {
        // Resolves the UUIDs in the entity's Protectors list to loaded PathfinderMobs; it returns
        // an empty list when the key is absent, and skips entries that fail to parse.
        List<PathfinderMob> protectors = new ArrayList<>();
        CompoundTag nbt = protectedEntity.getPersistentData();
        if (nbt.contains("Protectors")) {
            ListTag protectorsList = nbt.getList("Protectors").orElse(new ListTag());
            for (int i = 0; i < protectorsList.size(); i++) {
                CompoundTag protectorTag = protectorsList.getCompound(i).orElse(new CompoundTag());
                String protectorUUIDStr = protectorTag.getString("UUID").orElse("");
                try {
                    UUID protectorUUID = UUID.fromString(protectorUUIDStr);
                    // 查找对应的保护者实体
                    for (ServerLevel level : protectedEntity.level().getServer().getAllLevels()) {
                        // The break ends only the scan of the current level, so remaining levels
                        // are still scanned for the same UUID.
                        for (Entity entity : level.getAllEntities()) {
                            if (entity instanceof PathfinderMob pathfinderMob && entity.getUUID().equals(protectorUUID)) {
                                protectors.add(pathfinderMob);
                                break;
                            }
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // UUID格式错误，忽略此保护者
                }
            }
        }
        return protectors;
    }

    // 阻止被保护对象攻击保护者的AI
    private static class PreventAttackProtectorGoal extends Goal {
        private final Mob protectedMob;

        public PreventAttackProtectorGoal(Mob mob) {
            this.protectedMob = mob;
        }

        /**
         * Always true, and the inherited canContinueToUse defers to canUse, so once started the
         * goal keeps running.
         */
        @Override
        public boolean canUse() {
            // 总是继续使用这个AI，确保可以检测和阻止攻击行为
            return true;
        }

        @Override
        public void start() {
        }

        /**
         * This runs on every update of the protected mob and calls getProtectorsOfEntity, which
         * scans all loaded entities each time.
         */
        @Override
        public void tick() {
            // 获取所有保护此实体的保护者
            List<PathfinderMob> protectors = getProtectorsOfEntity(protectedMob);

            // Three symmetric checks per protector clear any targeting between the pair: protector
            // on target, target hurt by protector, and target on protector; each check also sets
            // noActionTime to 100 on the mob it clears.
            for (PathfinderMob protector : protectors) {
                // 检查被保护对象是否是保护者当前的目标，如果是则清除目标
                if (protector.getTarget() == protectedMob) {
                    // 清除保护者的目标，使其无法攻击被保护对象
                    protector.setTarget(null);
                    // 设置保护者的行动不可用状态，防止其尝试攻击
                    protector.setNoActionTime(100); // 暂停保护者的行动一段时间
                }

                // 检查是否被保护对象最近被保护者攻击，如果是则清除相关目标
                if (protectedMob.getLastHurtByMob() == protector) {
                    // 清除被保护对象的目标
                    protectedMob.setTarget(null);
                    // 清除被保护对象的受伤记录，从源头阻止其攻击保护者
                    protectedMob.setLastHurtByMob(null);
                    // 设置被保护对象的行动不可用状态，防止其尝试攻击
                    protectedMob.setNoActionTime(100); // 暂停被保护对象的行动一段时间
                }

                // 检查是否被保护对象的目标本身就是保护者
                if (protectedMob.getTarget() == protector) {
                    // 清除被保护对象的目标
                    protectedMob.setTarget(null);
                    // 设置被保护对象的行动不可用状态，防止其尝试攻击
                    protectedMob.setNoActionTime(100); // 暂停被保护对象的行动一段时间
                }

            }

            // 如果被保护对象的目标正在保护它，清除目标
            if (protectedMob.getTarget() instanceof PathfinderMob targetMob) {
                // Reading ProtectData on the targeted mob also catches a protector that points at
                // this mob but is missing from its Protectors list.
                CompoundTag targetNbt = targetMob.getPersistentData();
                if (targetNbt.contains("ProtectData")) {
                    CompoundTag targetProtectTag = targetNbt.getCompound("ProtectData").orElse(new CompoundTag());
                    String targetTargetUUID = targetProtectTag.getString("TargetUUID").orElse("");
                    if (targetTargetUUID.equals(protectedMob.getUUID().toString())) {
                        // 目标正在保护被保护对象，清除目标
                        protectedMob.setTarget(null);
                        // 防止被保护对象继续尝试寻找新目标
                        protectedMob.setNoActionTime(100);
                    }
                }
            }
        }
    }

    // 目标AI - 专门用于保护目标实体的AI
    private static class ProtectTargetGoal extends TargetGoal {
        private final LivingEntity protectedTarget;
        private final PathfinderMob protector;

        public ProtectTargetGoal(PathfinderMob mob, LivingEntity protectedTarget) {
            super(mob, false, true); // mustSee=false, mustReach=true
            this.protectedTarget = protectedTarget;
            this.protector = mob;
        }

        /**
         * Always returns false, so the goal never starts; its work happens as side effects,
         * clearing targets each time the selector asks whether it can start.
         */
        @Override
        public boolean canUse() {
            // 如果当前目标就是被保护对象，清除目标
            if (this.mob.getTarget() == this.protectedTarget) {
                this.mob.setTarget(null);
                return false;
            }

            // 检查被保护对象是否正在攻击保护者
            if (protectedTarget instanceof Mob protectedMob) {
                // Clears the protected mob's target when it is this protector, even though this
                // goal belongs to the protector.
                if (protectedMob.getTarget() == protector) {
                    // 如果被保护对象的目标是保护者，清除该目标
                    protectedMob.setTarget(null);
                    return false;
                }
            }

            // 检查是否当前目标是另一个保护关系的一部分
            if (this.mob.getTarget() instanceof PathfinderMob currentTarget) {
                // Detects two protectors of the same target fighting each other: if A and B both
                // have TargetUUID set to C and A targets B, the strings match and A's target is
                // cleared.
                CompoundTag targetNbt = currentTarget.getPersistentData();
                CompoundTag protectorNbt = protector.getPersistentData();

                // 检查是否与当前保护者在同一个保护关系中（即都在保护同一个目标）
                if (targetNbt.contains("ProtectData") && protectorNbt.contains("ProtectData")) {
                    CompoundTag targetProtectTag = targetNbt.getCompound("ProtectData").orElse(new CompoundTag());
                    CompoundTag protectorProtectTag = protectorNbt.getCompound("ProtectData").orElse(new CompoundTag());

                    String targetTargetUUID = targetProtectTag.getString("TargetUUID").orElse("");
                    String protectorTargetUUID = protectorProtectTag.getString("TargetUUID").orElse("");

                    // 如果保护的是同一个目标，清除目标关系
                    if (targetTargetUUID.equals(protectorTargetUUID)) {
                        // Clearing here breaks only this protector's side of the fight; the other
                        // protector's own copy of this goal handles its side.
                        this.mob.setTarget(null);
                        return false;
                    }
                }
            }

            // 这个AI不主动选择目标，攻击逻辑由ProtectGoal处理
            return false;
        }

        @Override
        public void start() {
            // 由于canUse返回false，不需要实现攻击逻辑
        }
    }

    // 保护AI - 当被保护对象被攻击时，攻击攻击者
    private static class ProtectGoal extends Goal {
        /**
         * Starts when the protected entity has a living attacker, or a living target other than
         * the protector, and then keeps setting the protector's target to match.
         */
        private final PathfinderMob protector;
        private final LivingEntity protectedTarget;

        public ProtectGoal(PathfinderMob protector, LivingEntity protectedTarget) {
            this.protector = protector;
            this.protectedTarget = protectedTarget;
        }

        /**
         * The first branch does not exclude the protector itself, while the second does, through
         * the != protector test.
         */
        @Override
        public boolean canUse() {
            // 检查被保护对象是否有攻击者
            if (protectedTarget.getLastHurtByMob() != null && protectedTarget.getLastHurtByMob().isAlive()) {
                return true;
            }

            // 检查被保护对象是否正在攻击某个目标
            if (protectedTarget instanceof Mob protectedMob) {
                if (protectedMob.getTarget() != null &&
                        protectedMob.getTarget().isAlive() &&
                        protectedMob.getTarget() != protector) {
                    return true;
                }
            }

            return false;
        }

        /**
         * A living last attacker takes precedence over the protected mob's own target.
         */
        @Override
        public void tick() {
            // 如果被保护对象有攻击者，攻击攻击者
            if (protectedTarget.getLastHurtByMob() != null && protectedTarget.getLastHurtByMob().isAlive()) {
                // Re-applied on every update, so the protector switches whenever the protected
                // entity is hurt by someone new.
                protector.setTarget(protectedTarget.getLastHurtByMob());
            }
            // 如果被保护对象正在攻击某个目标，帮助攻击该目标
            else if (protectedTarget instanceof Mob protectedMob) {
                if (protectedMob.getTarget() != null && protectedMob.getTarget().isAlive()) {
                    // 避免保护者以自己为目标
                    if (protectedMob.getTarget() != protector) {
                        protector.setTarget(protectedMob.getTarget());
                    }
                }
            }
        }

        /**
         * Unlike canUse, this does not require a current threat; the goal runs until the map entry
         * disappears or either entity dies.
         */
        @Override
        public boolean canContinueToUse() {
            // 检查保护关系是否仍然存在
            ProtectRelationship relationship = getProtectRelationship(protector.getUUID());
            if (relationship == null) {
                return false;
            }

            // 继续保护，只要被保护对象和保护者都存活
            return protectedTarget.isAlive() && protector.isAlive();
        }

        /**
         * Runs when the goal ends, including when the selector interrupts it; the protector keeps
         * its target only if it is alive, is not a creative or spectator player, and is still the
         * protected entity's attacker or target.
         */
        @Override
        public void stop() {
            // 验证保护者当前目标的合理性，确保不攻击不应攻击的目标
            if (protector.getTarget() != null) {
                LivingEntity target = protector.getTarget();

                // 禁止攻击死亡的实体
                if (!target.isAlive()) {
                    protector.setTarget(null);
                    return;
                }

                // 禁止攻击创造模式或旁观者模式的玩家
                if (target instanceof Player playerTarget) {
                    if (playerTarget.isCreative() || playerTarget.isSpectator()) {
                        protector.setTarget(null);
                        return;
                    }
                }

                // 检查目标是否仍然是合理的威胁目标（攻击了被保护对象的实体）
                LivingEntity lastAttacker = protectedTarget.getLastHurtByMob();
                LivingEntity protectedTargetTarget = null;
                if (protectedTarget instanceof Mob protectedMob) {
                    protectedTargetTarget = protectedMob.getTarget();
                }

                // 如果当前攻击目标不是被保护对象的攻击者或被保护对象的目标，则清除目标
                if (target != lastAttacker &&
                        target != protectedTargetTarget) {
                    // Example: once the protected entity's attacker changes from a zombie to a
                    // skeleton, a protector still targeting the zombie drops it here.
                    protector.setTarget(null);
                }
            }
        }
    }

    // 跟随AI - 使保护者跟随被保护对象
    private static class FollowGoal extends Goal {
        private final PathfinderMob protector;
        private final LivingEntity protectedTarget;

        public FollowGoal(PathfinderMob protector, LivingEntity protectedTarget) {
            this.protector = protector;
            this.protectedTarget = protectedTarget;
        }

        /**
         * Starting needs only a map entry; the liveness checks apply from canContinueToUse onward.
         */
        @Override
        public boolean canUse() {
            ProtectRelationship relationship = getProtectRelationship(protector.getUUID());
            if (relationship == null) {
                return false;
            }

            // 只要保护关系存在就可以开始跟随，不检查是否存活
            return true;
        }

        /**
         * Returning false once the entry is removed lets removeProtect or remove end following
         * without touching goals.
         */
        @Override
        public boolean canContinueToUse() {
            ProtectRelationship relationship = getProtectRelationship(protector.getUUID());
            if (relationship == null) {
                return false;
            }

            // 继续跟随，只要被保护对象和保护者都存活
            return protectedTarget.isAlive() && protector.isAlive();
        }

        /**
         * Three distance bands: beyond 40 blocks the protector teleports, from 20 to 40 it
         * pathfinds at speed 1.5, and within 20 this tick does nothing.
         */
        @Override
        public void tick() {
            // 如果保护者离目标太远，传送到目标附近
            double distanceSq = protector.distanceToSqr(protectedTarget);
            double distance = Math.sqrt(distanceSq);

            // Comparing the square root with 40 is the same as comparing distanceSq with 1600.
            if (distance > 40.0) { // 距离超过40格时传送
                // 找到目标附近的安全位置传送
                boolean teleported = false;
                // Each try picks X and Z offsets in [-2, 2) at the target's Y; for example, the
                // target at (100, 64, 100) with offsets 1.3 and -0.7 checks block (101, 63, 99).
                for (int i = 0; i < 10; i++) { // 最多尝试10次
                    double offsetX = (Math.random() - 0.5) * 4; // 在-2到+2之间
                    double offsetZ = (Math.random() - 0.5) * 4; // 在-2到+2之间

                    double targetX = protectedTarget.getX() + offsetX;
                    double targetY = protectedTarget.getY();
                    double targetZ = protectedTarget.getZ() + offsetZ;

                    // 检查位置是否安全（脚下方块是否为实心）
                    if (protector.level().getBlockState(BlockPos.containing(targetX, targetY - 1, targetZ)).isSolidRender()) {
                        // The check is on the block below the destination, so the protector lands
                        // on top of a solid-rendering block at the target's height.
                        protector.teleportTo(targetX, targetY, targetZ); // 传送到该方块上方1格
                        teleported = true;
                        break;
                    }
                }

                // After ten failed tries, the fallback uses a tighter ±1 offset with no floor
                // check.
                if (!teleported) {
                    // 如果没有找到安全位置，直接传送到目标附近
                    protector.teleportTo(
                        protectedTarget.getX() + (Math.random() - 0.5) * 2,
                        protectedTarget.getY(),
                        protectedTarget.getZ() + (Math.random() - 0.5) * 2
                    );
                }
            } else if (distance > 20.0) { // 距离超过20格时使用导航移动
                // 使用导航系统跟随
                protector.getNavigation().moveTo(protectedTarget, 1.5);
            }
        }

        @Override
        public void stop() {
        }
    }
}
