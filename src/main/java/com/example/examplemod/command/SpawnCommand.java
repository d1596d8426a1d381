/*
 * Adds a "spawn author" command that places one entity of the registry type "mannequin" at the
 * calling player's position. When that entity is living, it also gets a styled visible name, held
 * and worn items, and a set of profile strings in its persistent data. The command lambda passes
 * the command source to spawnMannequin, which returns 1 on success and 0 when the type cannot be
 * found or created.
 */
package com.example.examplemod.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public class SpawnCommand {
    /**
     * Only the full path "spawn author" has an executes handler, so "spawn" on its own is not a
     * runnable command.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("spawn")
            .then(Commands.literal("author")
                .executes(context -> spawnMannequin(context.getSource()))
            )
        );
    }

    private static int spawnMannequin(CommandSourceStack source) throws CommandSyntaxException {
        // A source that is not a player, such as the server console, throws CommandSyntaxException
        // here, before any lookup.
        Player player = source.getPlayerOrException();
        ServerLevel level = source.getLevel();
        Vec3 pos = player.position();

        // 生成mannequin实体
        EntityType<?> mannequinType = EntityType.byString("mannequin").orElse(null);
        // An unknown id gives an empty Optional, which is mapped to null and reported with result
        // 0, so nothing is spawned.
        if (mannequinType == null) {
            source.sendFailure(Component.literal("无法找到mannequin实体类型"));
            return 0;
        }

        Entity entity = mannequinType.create(level, null);
        // If create returns null, the command fails the same way as for an unknown type.
        if (entity == null) {
            source.sendFailure(Component.literal("无法创建mannequin实体"));
            return 0;
        }

        entity.setPos(pos.x(), pos.y(), pos.z());
        // Name, equipment and stored data apply only to living entities; any other type is spawned
        // without them.
        if (entity instanceof LivingEntity living) {
            living.setHealth(20.0f);
            // 名字
            String name = "sample_author";
            MutableComponent prefix = Component.literal("！").withStyle(ChatFormatting.RED);
            MutableComponent suffix = Component.literal("！").withStyle(ChatFormatting.RED);
            // The finished name reads as a red "！", the name in gold, then another red "！".
            MutableComponent nameComp = prefix
                .append(Component.literal(name).withStyle(ChatFormatting.GOLD))
                .append(suffix);
            living.setCustomName(nameComp);
            living.setCustomNameVisible(true);
            // 手持物品与头部物品
            living.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.COMMAND_BLOCK));
            living.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.STRUCTURE_BLOCK));
            living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.LIGHT));
            // 持久化数据
            entity.getPersistentData().putString("profile_name", name);
            entity.getPersistentData().putString("description_color", "yellow");
            entity.getPersistentData().putString("description_underlined", "1b");
            entity.getPersistentData().putString("description_text", "AUTHOR");
        }

        level.addFreshEntity(entity);
        // The message supplier is built only when feedback is sent, and true also broadcasts it to
        // admins.
        source.sendSuccess(() -> Component.literal("已生成Mannequin"), true);
        return 1;
    }
}
