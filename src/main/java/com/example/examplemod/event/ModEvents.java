/*
 * Gives zombies, spiders and witches extra AI goals on the server and runs extra effects when any
 * living entity dies. Zombies are checked when they spawn, join a level or change equipment.
 * updateZombieAI then adds or removes each goal so that it matches the items in the zombie's main
 * hand, off hand and chest slot. Shield goals are also kept in the static shieldAIs map keyed by
 * UUID, so onEntityTick can tick them and onLivingAttack can ask them whether a hit breaks or
 * raises the shield. When a player dies, a chest is placed at the death spot and the player's
 * items are moved into it, with a second chest next to it for overflow and item drops for anything
 * still left.
 */
package com.example.examplemod.event;

import com.example.examplemod.ai.SpiderWebShootGoal;
import com.example.examplemod.ai.WitchSummonZombiesGoal;
import com.example.examplemod.ai.ZombieAvoidTNTGoal;
import com.example.examplemod.ai.ZombieAxeAttackGoal;
import com.example.examplemod.ai.ZombieBowAttackGoal;
import com.example.examplemod.ai.ZombieCrossbowAttackGoal;
import com.example.examplemod.ai.ZombieElytraGoal;
import com.example.examplemod.ai.ZombieMaceAttackGoal;
import com.example.examplemod.ai.ZombiePickaxeAttackGoal;
import com.example.examplemod.ai.ZombiePickupFlintAndSteelGoal;
import com.example.examplemod.ai.ZombiePotionAttackGoal;
import com.example.examplemod.ai.ZombieShieldDefenseGoal;
import com.example.examplemod.ai.ZombieShovelAttackGoal;
import com.example.examplemod.ai.ZombieTNTThrowGoal;
import com.example.examplemod.command.ProtectCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vanilla_mob_remake")
public class ModEvents {

    /**
     * A single generator shared by all spawn rolls; only onMobSpawn draws from it.
     */
    private static final Random random = new Random();
    // 用于存储僵尸的盾牌防御AI实例
    private static final Map<UUID, ZombieShieldDefenseGoal> shieldAIs = new HashMap<>();
    // 女巫全局tick上次执行的游戏时间，保证每个游戏刻只执行一次
    private static long lastWitchTickTime = -1;

    /**
     * Goals are added only when missing, so an entity that joins again, for example after its
     * chunk reloads, is not given duplicate goals. A reloaded entity is a new object with a fresh
     * goal selector, so its goals are built again here.
     */
    @SubscribeEvent
    public static void onEntityJoinWorld(EntityJoinLevelEvent event) {
        // 只在服务器端添加AI，避免单人游戏中客户端实体覆盖静态映射中的服务器端记录
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Zombie zombie) {
            updateZombieAI(zombie);
        } else if (event.getEntity() instanceof Spider spider) {
            updateSpiderAI(spider);
        } else if (event.getEntity() instanceof Witch witch) {
            updateWitchAI(witch);
        }
    }

    /**
     * Runs on any slot change, so a zombie that swaps a bow for an axe loses the bow goal and
     * gains the axe goal in the same call.
     */
    @SubscribeEvent
    public static void onLivingEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            updateZombieAI(zombie);
        }
    }

    /**
     * Handles every living entity that dies. The protect cleanup at the top and the spider web
     * cleanup at the bottom run for all of them, while the middle branch does the per-type work.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // 当实体死亡时，将其从任何保护关系中移除
        UUID deadEntityUUID = event.getEntity().getUUID();
        // This runs before the type checks, so players, zombies, spiders and every other mob are
        // all dropped from relationships in which they are the protected side.
        ProtectCommand.removeProtectRelationshipByProtected(deadEntityUUID);
        
        // 检查死亡实体是否是玩家
        if (event.getEntity() instanceof Player player) {
            // Only the server places the chest. The block position comes from BlockPos.containing
            // on the player's exact coordinates, and setBlock replaces whatever block was there.
            // Items are moved only if the new block entity really is a chest, so if placement
            // fails the player keeps their items.
            Level level = player.level();
            
            // 只在服务器端执行
            if (!level.isClientSide()) {
                // 获取玩家死亡位置
                BlockPos deathPos = BlockPos.containing(player.getX(), player.getY(), player.getZ());
                
                // 在死亡位置放置箱子
                level.setBlock(deathPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
                
                // 获取箱子实体
                if (level.getBlockEntity(deathPos) instanceof ChestBlockEntity chest) {
                    // 转移玩家物品到箱子
                    transferPlayerItemsToChest(player, chest);
                }
            }
        } else if (event.getEntity() instanceof Zombie zombie) {
            // 移除死亡僵尸的盾牌防御AI实例
            shieldAIs.remove(zombie.getUUID());
            
            // 检查死亡的僵尸是否是守卫
            if (zombie.getPersistentData().contains("witch_guard")) {
                // Rebuilds the owning witch's UUID from the most and least significant halves
                // stored on the guard zombie; a missing half is read as 0L through orElse.
                UUID witchId = new UUID(
                    zombie.getPersistentData().getLong("witch_owner_most").orElse(0L),
                    zombie.getPersistentData().getLong("witch_owner_least").orElse(0L)
                );
                // Removes this guard from its witch's guard record, so the summon goal no longer
                // counts it.
                WitchSummonZombiesGoal.removeGuard(witchId, zombie.getUUID());
                
                // 也将其从保护关系中移除
                ProtectCommand.removeProtectRelationship(zombie.getUUID());
            }
            
            // 检查死亡的僵尸副手是否有道具，如果有则掉落
            ItemStack offHandItem = zombie.getOffhandItem();
            // The local offHandItem still points to the original stack after the slot is cleared,
            // so the copy made below still has the full count. The slot is emptied first so the
            // stack is not left in the zombie's hand.
            if (!offHandItem.isEmpty()) {
                // 清除副手物品
                zombie.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
                
                // 生成物品实体并添加到世界中
                ItemEntity droppedItem = new ItemEntity(
                    zombie.level(),
                    zombie.getX(),
                    zombie.getY(),
                    zombie.getZ(),
                    offHandItem.copy()
                );
                zombie.level().addFreshEntity(droppedItem);
            }
        } else if (event.getEntity() instanceof Spider spider) {
            // 当蜘蛛死亡时，调用蜘蛛射网技能的死亡处理方法
            SpiderWebShootGoal.onSpiderDeath(spider.getUUID());
        }
        
        // 通知蜘蛛射网技能该实体已死亡
        SpiderWebShootGoal.onTargetDeath(event.getEntity().getUUID());
    }

    /**
     * The shield goal is ticked here on every living tick, separately from the goal selector,
     * which is why its instance is kept in shieldAIs. Witch summoning uses one shared tick instead
     * of a per-witch one.
     */
    @SubscribeEvent
    public static void onEntityTick(LivingEvent.LivingTickEvent event) {
        // 只在服务器端更新，避免客户端线程操作服务器端的AI和静态数据
        if (event.getEntity().level().isClientSide()) return;
        if (event.getEntity() instanceof Zombie zombie) {
            UUID zombieUUID = zombie.getUUID();
            // 如果僵尸有盾牌防御AI，则调用其tick方法
            if (shieldAIs.containsKey(zombieUUID)) {
                // The map and the goal list are kept in sync by updateZombieAI and onLivingDeath,
                // so any entry found here belongs to a zombie whose shield goal is still attached.
                ZombieShieldDefenseGoal shieldAI = shieldAIs.get(zombieUUID);
                shieldAI.tick();
            }
        } else if (event.getEntity() instanceof Witch witch) {
            // 女巫召唤AI通过全局tick统一处理
            if (witch.level().getGameTime() != lastWitchTickTime) {
                // Only the first witch ticked in a given game time triggers globalTick. Example:
                // three witches ticking at time T means the first sets lastWitchTickTime to T and
                // calls globalTick, and the other two see T and skip it. If no witch is loaded,
                // globalTick is not called.
                lastWitchTickTime = witch.level().getGameTime();
                WitchSummonZombiesGoal.globalTick();
            }
        }
    }

    /**
     * Only zombies registered in shieldAIs are affected. The order matters: a shield-breaking hit
     * is handled first and returns, magic-type damage is never blocked, and only then is the
     * shield offered the chance to rise against the attacker. The event is not cancelled on any
     * path.
     */
    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof Zombie zombie) {
            UUID zombieUUID = zombie.getUUID();
            // 检查是否是盾牌防御僵尸
            if (shieldAIs.containsKey(zombieUUID)) {
                ZombieShieldDefenseGoal shieldAI = shieldAIs.get(zombieUUID);
                
                // 检查攻击者是否为LivingEntity
                LivingEntity attacker = null;
                // Sources with no entity, such as falls or fire, leave attacker null, so the
                // shield cannot be raised against them.
                if (event.getSource().getEntity() instanceof LivingEntity livingAttacker) {
                    attacker = livingAttacker;
                }
                
                // 检查是否使用斧头攻击或是监守者攻击
                boolean isAxeAttack = ZombieShieldDefenseGoal.isAttackerUsingAxe(event.getSource().getEntity());
                boolean isWardenAttack = ZombieShieldDefenseGoal.isAttackerWarden(event.getSource().getEntity());
                
                // 如果盾牌处于开启状态且受到斧头或监守者攻击，盾牌会被打破
                if (shieldAI.isShieldUp() && (isAxeAttack || isWardenAttack)) {
                    // The early return stops a shield-breaking hit from also raising the shield in
                    // the same event. The 20-tick invulnerableTime keeps the next few hits from
                    // breaking it again at once.
                    shieldAI.breakShield();
                    // 设置无敌时间，避免重复破盾
                    zombie.invulnerableTime = 20;
                    return;
                }
                
                // 检查伤害类型，如巫术伤害、药水伤害等魔法伤害，这些忽略盾牌
                boolean isMagicDamage = event.getSource().is(DamageTypes.MAGIC) ||
                                       event.getSource().is(DamageTypes.INDIRECT_MAGIC) ||
                                       event.getSource().is(DamageTypes.WITHER); // 凋零伤害也忽略盾牌
                
                // 对没有绕过盾牌攻击的攻击，检查是否应该尝试开启盾牌
                if (attacker != null && !isMagicDamage && shieldAI.tryRaiseShield(attacker)) {
                    // 成功开启盾牌，设置无敌时间
                    zombie.invulnerableTime = 20;
                    
                    // 防止击退，除非是爆炸伤害
                    boolean isExplosion = event.getSource().is(DamageTypes.EXPLOSION);
                    // When the shield blocks anything other than an explosion, the zombie's
                    // velocity is set to zero, so explosions keep their push.
                    if (!isExplosion) {
                        // 取消掉可能的击退效果
                        event.getEntity().setDeltaMovement(0, 0, 0);
                    }
                }
                // 其他情况不处理（让伤害正常应用）
            }
        }
    }

    /**
     * Runs at spawn finalization, and only for zombies on a ServerLevel. Each zombie is put on the
     * shared team, given at most one special loadout, and then passed to updateZombieAI so its
     * goals match that loadout.
     */
    @SubscribeEvent
    public static void onMobSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() instanceof Zombie zombie) {
            if (!(event.getLevel() instanceof ServerLevel level)) return;
            
            // Add zombie to zombie team
            Scoreboard scoreboard = level.getScoreboard();
            // The team is created the first time a zombie spawns and is then reused from the
            // scoreboard.
            PlayerTeam zombieTeam = scoreboard.getPlayerTeam("zombie_team");
            if (zombieTeam == null) {
                zombieTeam = scoreboard.addPlayerTeam("zombie_team");
            }
            // The team entry is the zombie's UUID string, not a display name.
            scoreboard.addPlayerToTeam(zombie.getStringUUID(), zombieTeam);
            
            // Randomly assign some special equipment to zombies (low probability)

            int chance = random.nextInt(100);
            // One roll from 0 to 99 picks the loadout: 0 gives TNT, 1–2 a bow, 3–4 a crossbow, 5–6
            // a potion, 7–8 a shovel, 9–10 a pickaxe, 11–12 an axe, and 13–99 (87 percent) leaves
            // the vanilla equipment as it is. 1 + nextInt(10) gives 1 to 10 TNT. Adding flint and
            // steel to the off hand means updateZombieAI will not add the pickup goal.
            if (chance < 1) { // 1% chance for TNT
                int tntCount = 1 + random.nextInt(10); // 1-10 TNT
                zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.TNT, tntCount));
                zombie.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.FLINT_AND_STEEL, 1));
            } else if (chance < 3) { // 2% chance for bow
                zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW, 1));
            } else if (chance < 5) { // 2% chance for crossbow
                zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.CROSSBOW, 1));
            } else if (chance < 7) { // 2% chance for potion
                zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.POTION, 1));
            } else if (chance < 9) { // 2% chance for shovel
                // Roll for shovel type
                int shovelType = random.nextInt(100);
                // Each tool roll uses the same tier table: 0–19 iron, 20–49 stone, 50–69 copper,
                // and 70–99 wooden. For example, a roll of 55 gives a copper shovel.
                if (shovelType < 20) { // 20% chance for iron shovel
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL, 1));
                } else if (shovelType < 50) { // 30% chance for stone shovel
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE_SHOVEL, 1));
                } else if (shovelType < 70) { // 20% chance for copper shovel
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_SHOVEL, 1));
                } else { // 30% chance for wooden shovel
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_SHOVEL, 1));
                }
            } else if (chance < 11) { // 2% chance for pickaxe
                // Roll for pickaxe type
                int pickaxeType = random.nextInt(100);
                if (pickaxeType < 20) { // 20% chance for iron pickaxe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE, 1));
                } else if (pickaxeType < 50) { // 30% chance for stone pickaxe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE_PICKAXE, 1));
                } else if (pickaxeType < 70) { // 20% chance for copper pickaxe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_PICKAXE, 1));
                } else { // 30% chance for wooden pickaxe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_PICKAXE, 1));
                }
            } else if (chance < 13) { // 2% chance for axe
                // Roll for axe type
                int axeType = random.nextInt(100);
                if (axeType < 20) { // 20% chance for iron axe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE, 1));
                } else if (axeType < 50) { // 30% chance for stone axe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE_AXE, 1));
                } else if (axeType < 70) { // 20% chance for copper axe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COPPER_AXE, 1));
                } else { // 30% chance for wooden axe
                    zombie.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WOODEN_AXE, 1));
                }
            }
            
            // Update AI for the zombie
            updateZombieAI(zombie);
        }
    }
    
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    }
    
    /**
     * Brings the zombie's goals in line with its current equipment. It reads item flags first,
     * then scans the goal list once for goal types already present, then adds each goal that is
     * missing or removes each goal whose item is gone. Calling it again with unchanged equipment
     * changes nothing. Lower priority numbers win in the goal selector, so the shield goal (1)
     * comes before the weapon and elytra goals (2), which come before flint pickup and TNT
     * avoidance (3).
     */
    private static void updateZombieAI(Zombie zombie) {
        ItemStack mainHandItem = zombie.getMainHandItem();
        ItemStack offHandItem = zombie.getOffhandItem();
        ItemStack chestArmor = zombie.getItemBySlot(EquipmentSlot.CHEST);
        boolean hasMace = mainHandItem.getItem() == Items.MACE;
        boolean hasBow = mainHandItem.getItem() == Items.BOW;
        boolean hasCrossbow = mainHandItem.getItem() == Items.CROSSBOW;
        boolean hasTNT = mainHandItem.getItem() == Items.TNT;
        boolean hasPotion = mainHandItem.getItem() == Items.POTION;
        // The tool checks cover every tier, including golden, diamond and netherite, which spawn
        // rolls never give, so tools picked up or equipped in other ways also turn on these goals.
        boolean hasShovel = mainHandItem.getItem() == Items.WOODEN_SHOVEL || 
                           mainHandItem.getItem() == Items.STONE_SHOVEL ||
                           mainHandItem.getItem() == Items.COPPER_SHOVEL ||
                           mainHandItem.getItem() == Items.IRON_SHOVEL ||
                           mainHandItem.getItem() == Items.GOLDEN_SHOVEL ||
                           mainHandItem.getItem() == Items.DIAMOND_SHOVEL ||
                           mainHandItem.getItem() == Items.NETHERITE_SHOVEL;
        boolean hasPickaxe = mainHandItem.getItem() == Items.WOODEN_PICKAXE || 
                           mainHandItem.getItem() == Items.STONE_PICKAXE ||
                           mainHandItem.getItem() == Items.COPPER_PICKAXE ||
                           mainHandItem.getItem() == Items.IRON_PICKAXE ||
                           mainHandItem.getItem() == Items.GOLDEN_PICKAXE ||
                           mainHandItem.getItem() == Items.DIAMOND_PICKAXE ||
                           mainHandItem.getItem() == Items.NETHERITE_PICKAXE;
        boolean hasAxe = mainHandItem.getItem() == Items.WOODEN_AXE || 
                        mainHandItem.getItem() == Items.STONE_AXE ||
                        mainHandItem.getItem() == Items.COPPER_AXE ||
                        mainHandItem.getItem() == Items.IRON_AXE ||
                        mainHandItem.getItem() == Items.GOLDEN_AXE ||
                        mainHandItem.getItem() == Items.DIAMOND_AXE ||
                        mainHandItem.getItem() == Items.NETHERITE_AXE;
        // The check uses an instanceof test on ShieldItem, so shield subclasses also count.
        boolean hasShield = offHandItem.getItem() instanceof ShieldItem;
        boolean hasElytra = chestArmor.getItem() == Items.ELYTRA;
        
        // Check if we already have the AI
        boolean hasMaceAI = false;
        boolean hasBowAI = false;
        boolean hasCrossbowAI = false;
        boolean hasTNTAI = false;
        boolean hasPotionAI = false;
        boolean hasShovelAI = false;
        boolean hasPickaxeAI = false;
        boolean hasAxeAI = false;
        boolean hasPickupFlintAndSteelAI = false;
        boolean hasShieldDefenseAI = false;
        boolean hasElytraAI = false;
        boolean hasAvoidTNTAI = false;
        
        // Each check is a separate if, so one pass sets every flag, whatever order the goals are
        // in.
        for (WrappedGoal wrappedGoal : zombie.goalSelector.getAvailableGoals()) {
            if (wrappedGoal.getGoal() instanceof ZombieMaceAttackGoal) {
                hasMaceAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieBowAttackGoal) {
                hasBowAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieCrossbowAttackGoal) {
                hasCrossbowAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieTNTThrowGoal) {
                hasTNTAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombiePotionAttackGoal) {
                hasPotionAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieShovelAttackGoal) {
                hasShovelAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombiePickaxeAttackGoal) {
                hasPickaxeAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieAxeAttackGoal) {
                hasAxeAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombiePickupFlintAndSteelGoal) {
                hasPickupFlintAndSteelAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieShieldDefenseGoal) {
                hasShieldDefenseAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieElytraGoal) {
                hasElytraAI = true;
            }
            if (wrappedGoal.getGoal() instanceof ZombieAvoidTNTGoal) {
                hasAvoidTNTAI = true;
            }
        }
        
        // Add or remove specific AIs based on conditions
        
        // Handle shield defense AI - add if zombie has shield in off-hand
        if (hasShield && !hasShieldDefenseAI) {
            // The instance put in the goal selector and in shieldAIs must be the same object,
            // because onEntityTick and onLivingAttack use the map entry. For the same reason, the
            // removal branch also clears the map entry, or a detached goal would keep being
            // ticked.
            ZombieShieldDefenseGoal shieldAI = new ZombieShieldDefenseGoal(zombie);
            zombie.goalSelector.addGoal(1, shieldAI); // High priority
            // 将AI实例存储在映射中以便tick调用
            shieldAIs.put(zombie.getUUID(), shieldAI);
        } else if (!hasShield && hasShieldDefenseAI) {
            // Remove shield defense AI if zombie no longer has shield
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieShieldDefenseGoal);
            // 从映射中移除AI实例
            shieldAIs.remove(zombie.getUUID());
        }
        
        // Handle mace AI
        if (hasMace && !hasMaceAI) {
            zombie.goalSelector.addGoal(2, new ZombieMaceAttackGoal(zombie));
        } else if (!hasMace && hasMaceAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieMaceAttackGoal);
        }
        
        // Handle bow AI
        if (hasBow && !hasBowAI) {
            zombie.goalSelector.addGoal(2, new ZombieBowAttackGoal(zombie, 1.0, 20, 40, 15.0F));
        } else if (!hasBow && hasBowAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieBowAttackGoal);
        }
        
        // Handle crossbow AI
        if (hasCrossbow && !hasCrossbowAI) {
            zombie.goalSelector.addGoal(2, new ZombieCrossbowAttackGoal(zombie, 1.0, 20, 40, 15.0F));
        } else if (!hasCrossbow && hasCrossbowAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieCrossbowAttackGoal);
        }
        
        // Handle TNT AI
        if (hasTNT && !hasTNTAI) {
            zombie.goalSelector.addGoal(2, new ZombieTNTThrowGoal(zombie, 1.0, 20, 40, 24.0F));
        } else if (!hasTNT && hasTNTAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieTNTThrowGoal);
        }
        
        // Handle potion AI
        if (hasPotion && !hasPotionAI) {
            zombie.goalSelector.addGoal(2, new ZombiePotionAttackGoal(zombie, 1.0, 20, 40, 15.0F, 3.0F));
        } else if (!hasPotion && hasPotionAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombiePotionAttackGoal);
        }
        
        // Handle shovel AI
        if (hasShovel && !hasShovelAI) {
            zombie.goalSelector.addGoal(2, new ZombieShovelAttackGoal(zombie, 1.0, 20, 25.0F));
        } else if (!hasShovel && hasShovelAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieShovelAttackGoal);
        }
        
        // Handle pickaxe AI
        if (hasPickaxe && !hasPickaxeAI) {
            zombie.goalSelector.addGoal(2, new ZombiePickaxeAttackGoal(zombie, 1.0, 20, 25.0F));
        } else if (!hasPickaxe && hasPickaxeAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombiePickaxeAttackGoal);
        }
        
        // Handle axe AI
        if (hasAxe && !hasAxeAI) {
            zombie.goalSelector.addGoal(2, new ZombieAxeAttackGoal(zombie, 1.0, 20, 25.0F));
        } else if (!hasAxe && hasAxeAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieAxeAttackGoal);
        }
        
        // Handle flint and steel AI
        boolean hasFlintAndSteel = offHandItem.getItem() == Items.FLINT_AND_STEEL && !offHandItem.isEmpty();
        // The four cases: flint and steel held with the goal present removes the goal; held
        // without the goal does nothing; not held with the goal present keeps the goal; not held
        // and no goal adds the pickup goal at priority 3. So a zombie that loses its flint and
        // steel gets the pickup goal on its next update.
        if (hasFlintAndSteel || hasPickupFlintAndSteelAI) {
            // If zombie already has flint and steel in offhand, remove the AI if it exists
            if (hasFlintAndSteel && hasPickupFlintAndSteelAI) {
                zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                    wrappedGoal.getGoal() instanceof ZombiePickupFlintAndSteelGoal);
            }
            // If zombie has the AI but no flint and steel, keep the AI as it is
        } else {
            // If zombie doesn't have flint and steel in offhand and doesn't have the AI, add it
            zombie.goalSelector.addGoal(3, new ZombiePickupFlintAndSteelGoal(zombie));
        }
        
        // Handle Elytra AI
        if (hasElytra && !hasElytraAI) {
            zombie.goalSelector.addGoal(2, new ZombieElytraGoal(zombie)); // High priority for elytra flight
        } else if (!hasElytra && hasElytraAI) {
            zombie.goalSelector.getAvailableGoals().removeIf(wrappedGoal -> 
                wrappedGoal.getGoal() instanceof ZombieElytraGoal);
        }
        
        // Handle TNT avoidance AI - add to all zombies
        if (!hasAvoidTNTAI) {
            // Every zombie gets TNT avoidance once, whatever it is holding.
            zombie.goalSelector.addGoal(3, new ZombieAvoidTNTGoal(zombie)); // Medium priority for TNT avoidance
        }
    }
    
    /**
     * Adds the web-shooting goal at priority 2 unless one is already present; the scan stops at
     * the first match.
     */
    private static void updateSpiderAI(Spider spider) {
        // Check if we already have the web shooting AI
        boolean hasWebShootAI = false;
        for (WrappedGoal wrappedGoal : spider.goalSelector.getAvailableGoals()) {
            if (wrappedGoal.getGoal() instanceof SpiderWebShootGoal) {
                hasWebShootAI = true;
                break;
            }
        }
        
        // Add the web shooting AI if not present
        if (!hasWebShootAI) {
            spider.goalSelector.addGoal(2, new SpiderWebShootGoal(spider));
        }
    }
    
    /**
     * Returns at once if the witch or its goal selector is null. The summon goal is added at
     * priority 1 only if missing.
     */
    private static void updateWitchAI(Witch witch) {
        if (witch == null || witch.goalSelector == null) return;
        
        // Any exception is printed and swallowed, so a failure here does not propagate out of the
        // join handler.
        try {
            // Check if we already have the summon zombies AI
            boolean hasSummonZombiesAI = false;
            for (WrappedGoal wrappedGoal : witch.goalSelector.getAvailableGoals()) {
                if (wrappedGoal != null && wrappedGoal.getGoal() instanceof WitchSummonZombiesGoal) {
                    hasSummonZombiesAI = true;
                    break;
                }
            }
            
            // Add the summon zombies AI if not present
            if (!hasSummonZombiesAI) {
                witch.goalSelector.addGoal(1, new WitchSummonZombiesGoal(witch)); // High priority for summoning
            }
        } catch (Exception e) {
            // Log error for debugging purposes
            System.err.println("Error updating witch AI: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 转移玩家物品到箱子
     */
    private static void transferPlayerItemsToChest(Player player, ChestBlockEntity chest) {
        // 收集所有非空物品
        List<ItemStack> itemsToTransfer = new ArrayList<>();
        
        // 主手和副手物品
        ItemStack mainHandItem = player.getMainHandItem();
        // Items are collected in a fixed order: main hand, off hand, the four armor slots, then
        // every inventory index. Each slot is copied and then emptied, so a stack that can be
        // reached both through a hand or armor getter and through an inventory index is collected
        // only once.
        if (!mainHandItem.isEmpty()) {
            itemsToTransfer.add(mainHandItem.copy());
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        
        ItemStack offHandItem = player.getOffhandItem();
        if (!offHandItem.isEmpty()) {
            itemsToTransfer.add(offHandItem.copy());
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
        
        // 装备栏物品（头盔、胸甲、护腿、靴子）
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Only the head, chest, legs and feet slots, matched by name, are collected; other
            // non-hand slots are left alone.
            if (slot.getType() != EquipmentSlot.Type.HAND) {
                if (slot.getName().equals("head") || slot.getName().equals("chest") || 
                    slot.getName().equals("legs") || slot.getName().equals("feet")) {
                    ItemStack armorItem = player.getItemBySlot(slot);
                    if (!armorItem.isEmpty()) {
                        itemsToTransfer.add(armorItem.copy());
                        player.setItemSlot(slot, ItemStack.EMPTY);
                    }
                }
            }
        }
        
        // 普通物品栏
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // The loop walks every index up to getContainerSize, and slots already emptied above
            // are skipped as empty.
            ItemStack inventoryItem = player.getInventory().getItem(i);
            if (!inventoryItem.isEmpty()) {
                itemsToTransfer.add(inventoryItem.copy());
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
        
        // 转移物品到箱子
        transferItemsToChest(chest, itemsToTransfer);
    }
    
    /**
     * 将物品列表转移到箱子，如果需要则使用双箱子
     */
    private static void transferItemsToChest(ChestBlockEntity chest, List<ItemStack> items) {
        // Each item goes to the first chest; anything that does not fit goes to a second chest,
        // and anything still left is dropped at the first chest. tryAddItemToChest shrinks the
        // stack as it merges, so only the remainder moves on. For example, 20 arrows against a
        // full chest holding one stack of 60 arrows puts 4 there and sends 16 on.
        ChestBlockEntity secondChest = null;
        Level level = chest.getLevel();
        
        for (ItemStack item : items) {
            // 尝试将物品添加到第一个箱子
            if (!tryAddItemToChest(chest, item)) {
                // 如果第一个箱子满了，尝试创建第二个箱子
                if (secondChest == null && level != null) {
                    // The second chest is created only when first needed. If creation returns
                    // null, it is tried again for the next item that overflows.
                    secondChest = createSecondChest(chest);
                }
                
                // 尝试将物品添加到第二个箱子
                if (secondChest != null) {
                    if (!tryAddItemToChest(secondChest, item)) {
                        // 如果两个箱子都满了，掉落物品
                        dropItem(chest, item);
                    }
                } else {
                    // 如果第一个箱子满了且无法创建第二个箱子，掉落物品
                    dropItem(chest, item);
                }
            }
        }
    }
    
    /**
     * 尝试将物品添加到箱子中
     */
    private static boolean tryAddItemToChest(ChestBlockEntity chest, ItemStack item) {
        // An empty stack counts as placed, so the caller does nothing more with it.
        if (item.isEmpty()) {
            return true;
        }
        
        // 依次检查箱子的每个槽位
        for (int i = 0; i < chest.getContainerSize(); i++) {
            // Slots are scanned in index order, and the first empty slot takes the whole remaining
            // stack as the same object, not a copy. A merge that leaves a remainder keeps scanning
            // later slots.
            ItemStack chestItem = chest.getItem(i);
            
            // 如果槽位为空，直接放置物品
            if (chestItem.isEmpty()) {
                chest.setItem(i, item);
                return true;
            }
            
            // 如果物品可以堆叠在一起
            if (ItemStack.isSameItemSameComponents(chestItem, item) && chestItem.getCount() < chestItem.getMaxStackSize()) {
                // The merge is capped by the space left in the slot. Example: a 20-item stack
                // against a matching slot of 60 with a limit of 64 adds 4, leaving the slot at 64
                // and the item at 16.
                int canAdd = Math.min(item.getCount(), chestItem.getMaxStackSize() - chestItem.getCount());
                chestItem.grow(canAdd);
                item.shrink(canAdd);
                
                if (item.isEmpty()) {
                    return true;
                }
            }
        }
        
        // Reaching here means at least part of the stack is left; its count may already have been
        // reduced by merges.
        return false;
    }
    
    /**
     * 创建第二个箱子
     */
    private static ChestBlockEntity createSecondChest(ChestBlockEntity firstChest) {
        // Tries the east, west, north and south neighbors of the first chest, in that order, and
        // places a chest in the first one that is air or replaceable. Returns null when the level
        // is null or no neighbor yields a chest block entity.
        Level level = firstChest.getLevel();
        if (level == null) {
            return null;
        }
        
        // 获取第一个箱子的位置
        BlockPos originalPos = firstChest.getBlockPos();
        
        // 尝试在周围放置第二个箱子
        BlockPos[] possiblePositions = {
            originalPos.east(),
            originalPos.west(),
            originalPos.north(),
            originalPos.south()
        };
        
        // If a chest is placed but the position has no ChestBlockEntity, the loop moves on to the
        // next neighbor.
        for (BlockPos newPos : possiblePositions) {
            if (level.getBlockState(newPos).isAir() || level.getBlockState(newPos).canBeReplaced()) {
                level.setBlock(newPos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
                
                if (level.getBlockEntity(newPos) instanceof ChestBlockEntity secondChest) {
                    return secondChest;
                }
            }
        }
        
        return null;
    }
    
    /**
     * 在世界中掉落物品
     */
    private static void dropItem(ChestBlockEntity chest, ItemStack item) {
        Level level = chest.getLevel();
        if (level == null || item.isEmpty()) {
            return;
        }
        
        BlockPos pos = chest.getBlockPos();
        ItemEntity droppedItem = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, item);
        // The item is dropped at the center of the first chest's block, and the stack itself is
        // passed to the entity without being copied.
        level.addFreshEntity(droppedItem);
    }
}
