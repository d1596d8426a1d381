// Stand-in for Minecraft's own commands: what the console needs to set up and watch the world (see HOST.md).
package net.minecraft.server.commands;

import static com.mojang.brigadier.arguments.BoolArgumentType.bool;
import static com.mojang.brigadier.arguments.BoolArgumentType.getBool;
import static com.mojang.brigadier.arguments.DoubleArgumentType.doubleArg;
import static com.mojang.brigadier.arguments.DoubleArgumentType.getDouble;
import static com.mojang.brigadier.arguments.IntegerArgumentType.getInteger;
import static com.mojang.brigadier.arguments.IntegerArgumentType.integer;
import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.greedyString;
import static com.mojang.brigadier.arguments.StringArgumentType.string;
import static com.mojang.brigadier.arguments.StringArgumentType.word;
import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;
import static net.minecraft.commands.arguments.EntityArgument.entities;
import static net.minecraft.commands.arguments.EntityArgument.entity;
import static net.minecraft.commands.arguments.EntityArgument.getEntities;
import static net.minecraft.commands.arguments.EntityArgument.getEntity;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public class HostCommands {
    private interface CountedCommand {
        int run(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException;
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The optional last argument is a custom name, or the item of an item entity; Minecraft
        // takes NBT there.
        dispatcher.register(literal("summon").then(argument("type", word())
                .then(argument("x", doubleArg()).then(argument("y", doubleArg()).then(argument("z", doubleArg())
                        .executes(c -> summon(c, null))
                        .then(argument("name", string()).executes(c -> summon(c, getString(c, "name")))))))));
        dispatcher.register(literal("setblock").then(xyz("", z -> z.then(argument("block", word()).executes(c -> {
            BlockPos pos = pos(c, "");
            // Reports success even when nothing changes; Minecraft's setblock fails then.
            c.getSource().getLevel().setBlock(pos, block(getString(c, "block")).defaultBlockState(), Block.UPDATE_ALL);
            return ok(c, "Changed the block at " + coordinates(pos));
        })))));
        dispatcher.register(literal("fill").then(xyz("1", z1 -> z1.then(xyz("2", z2 -> z2.then(argument("block", word()).executes(c -> {
            Block block = block(getString(c, "block"));
            int count = 0;
            // No volume limit, and every position counts; Minecraft caps the volume and counts
            // only changed blocks.
            for (BlockPos pos : BlockPos.betweenClosed(pos(c, "1"), pos(c, "2"))) {
                c.getSource().getLevel().setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
                count++;
            }
            return ok(c, "Successfully filled " + count + " block(s)");
        })))))));
        // Minecraft spells this item replace entity <targets> <slot> with <item> [count].
        dispatcher.register(literal("item").then(argument("targets", entities()).then(argument("slot", word())
                .then(withCount(argument("item", word()), (c, count) -> {
                    String slotName = getString(c, "slot");
                    EquipmentSlot slot = EquipmentSlot.byName(slotName)
                            .orElseThrow(() -> new CommandSyntaxException("Unknown slot '" + slotName + "'"));
                    Item item = item(getString(c, "item"));
                    int changed = 0;
                    for (Entity target : getEntities(c, "targets")) {
                        if (target instanceof LivingEntity living) {
                            living.setItemSlot(slot, new ItemStack(item, count));
                            changed++;
                        }
                    }
                    if (changed == 0) throw new CommandSyntaxException("No targets accepted item into slot " + slotName);
                    return ok(c, "Replaced a slot on " + changed + " entities");
                })))));
        dispatcher.register(literal("give").then(argument("player", entity())
                .then(withCount(argument("item", word()), (c, count) -> {
                    Player player = player(c, "player");
                    Item item = item(getString(c, "item"));
                    player.getInventory().add(new ItemStack(item, count));
                    return ok(c, "Gave " + count + " [" + item + "] to " + name(player));
                }))));
        dispatcher.register(literal("team")
                .then(literal("add").then(argument("team", word()).executes(c -> {
                    c.getSource().getLevel().getScoreboard().addPlayerTeam(getString(c, "team"));
                    return ok(c, "Created team " + getString(c, "team"));
                })))
                .then(literal("join").then(argument("team", word()).then(argument("targets", entities()).executes(c -> {
                    String team = getString(c, "team");
                    Scoreboard scoreboard = c.getSource().getLevel().getScoreboard();
                    if (scoreboard.getPlayerTeam(team) == null) throw new CommandSyntaxException("Unknown team '" + team + "'");
                    Collection<? extends Entity> targets = getEntities(c, "targets");
                    for (Entity target : targets) scoreboard.addPlayerToTeam(target.getScoreboardName(), scoreboard.getPlayerTeam(team));
                    return ok(c, "Added " + targets.size() + " entities to team " + team);
                })))));
        dispatcher.register(literal("tag").then(argument("targets", entities())
                .then(literal("add").then(argument("tag", word()).executes(c -> {
                    Collection<? extends Entity> targets = getEntities(c, "targets");
                    for (Entity target : targets) target.addTag(getString(c, "tag"));
                    return ok(c, "Added tag '" + getString(c, "tag") + "' to " + targets.size() + " entities");
                })))));
        LiteralArgumentBuilder<CommandSourceStack> gamemode = literal("gamemode");
        for (GameType mode : GameType.values()) {
            String id = mode.name().toLowerCase(Locale.ROOT);
            // The player is required; Minecraft's gamemode defaults it to the source.
            gamemode.then(literal(id).then(argument("player", entity()).executes(c -> {
                Player player = player(c, "player");
                player.setGameMode(mode);
                return ok(c, "Set " + name(player) + "'s game mode to " + Character.toUpperCase(id.charAt(0)) + id.substring(1));
            })));
        }
        dispatcher.register(gamemode);
        GameRules.Key mobGriefing = GameRules.RULE_MOBGRIEFING;
        dispatcher.register(literal("gamerule").then(literal(mobGriefing.getId()).then(argument("value", bool()).executes(c -> {
            c.getSource().getLevel().getGameRules().set(mobGriefing, getBool(c, "value"));
            return ok(c, "Gamerule " + mobGriefing.getId() + " is now set to: " + getBool(c, "value"));
        }))));
        // by <attacker> is taken without a damage type; Minecraft needs the type first.
        dispatcher.register(literal("damage").then(argument("target", entity()).then(argument("amount", doubleArg(0))
                .executes(c -> damage(c, "generic", false))
                .then(literal("by").then(argument("attacker", entity()).executes(c -> damage(c, "generic", true))))
                .then(argument("type", word()).executes(c -> damage(c, getString(c, "type"), false))
                        .then(literal("by").then(argument("attacker", entity()).executes(c -> damage(c, getString(c, "type"), true))))))));
        // targets is required; Minecraft's kill defaults to the source.
        dispatcher.register(literal("kill").then(argument("targets", entities()).executes(c -> {
            List<Entity> targets = new ArrayList<>(getEntities(c, "targets"));
            String message = targets.size() == 1 ? "Killed " + name(targets.get(0)) : "Killed " + targets.size() + " entities";
            for (Entity target : targets) target.kill(c.getSource().getLevel());
            return ok(c, message);
        })));
        dispatcher.register(literal("tick").then(argument("n", integer(1)).executes(c -> {
            int n = getInteger(c, "n");
            for (int i = 0; i < n; i++) c.getSource().getServer().tickServer();
            return ok(c, "Ran " + n + " ticks");
        })));
        dispatcher.register(literal("execute").then(literal("as").then(argument("entity", entity())
                .then(literal("run").then(argument("command", greedyString()).executes(c ->
                        dispatcher.execute(getString(c, "command"), c.getSource().withEntity(getEntity(c, "entity")))))))));
        dispatcher.register(literal("data").then(literal("get")
                .then(literal("entity").then(argument("target", entity()).executes(c -> {
                    Entity target = getEntity(c, "target");
                    // Prints only the persistent data, not the whole entity NBT that Minecraft
                    // shows.
                    return ok(c, name(target) + " has the following entity data: " + target.getPersistentData());
                })))
                .then(literal("block").then(xyz("", z -> z.executes(c -> {
                    BlockPos pos = pos(c, "");
                    // Minecraft prints block entity NBT and fails for other blocks; this names the
                    // block and lists chest items.
                    String message = coordinates(pos) + " is " + c.getSource().getLevel().getBlockState(pos).getBlock();
                    if (c.getSource().getLevel().getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                        List<String> items = new ArrayList<>();
                        for (int slot = 0; slot < chest.getContainerSize(); slot++) {
                            if (!chest.getItem(slot).isEmpty()) items.add("slot " + slot + ": " + chest.getItem(slot));
                        }
                        message += " with items: " + items;
                    }
                    return ok(c, message);
                }))))));
        dispatcher.register(literal("entities").executes(c -> {
            int count = 0;
            for (Entity entity : c.getSource().getLevel().getAllEntities()) count += ok(c, describe(entity));
            return count > 0 ? count : ok(c, "No entities");
        }));
    }

    private static int summon(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        String typeName = getString(c, "type");
        EntityType<?> type = EntityType.byString(typeName)
                .orElseThrow(() -> new CommandSyntaxException("Unknown entity type '" + typeName + "'"));
        ServerLevel level = c.getSource().getLevel();
        Entity entity;
        if (type == EntityType.PLAYER) {
            entity = new Player(level, name == null ? "Player" : name);
        } else if (type == EntityType.ITEM) {
            if (name == null) throw new CommandSyntaxException("An item is required: summon item <x> <y> <z> <item>");
            entity = new ItemEntity(level, 0, 0, 0, new ItemStack(item(name)));
        } else {
            entity = type.create(level, EntitySpawnReason.COMMAND);
            if (entity == null) throw new CommandSyntaxException("Unable to summon entity");
            if (name != null) entity.setCustomName(Component.literal(name));
        }
        entity.setPos(getDouble(c, "x"), getDouble(c, "y"), getDouble(c, "z"));
        if (entity instanceof Mob mob) MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob, level));
        level.addFreshEntity(entity);
        return ok(c, "Summoned new " + name(entity));
    }

    private static int damage(CommandContext<CommandSourceStack> c, String typeName, boolean byAttacker) throws CommandSyntaxException {
        DamageType type = DamageTypes.byName(typeName)
                .orElseThrow(() -> new CommandSyntaxException("Unknown damage type '" + typeName + "'"));
        Entity target = getEntity(c, "target");
        Entity attacker = byAttacker ? getEntity(c, "attacker") : null;
        float amount = (float) getDouble(c, "amount");
        if (!target.hurtServer(c.getSource().getLevel(), new DamageSource(type, attacker), amount)) {
            throw new CommandSyntaxException("Damage was not applied to " + name(target));
        }
        return ok(c, "Applied " + amount + " damage to " + name(target));
    }

    /** One line of the entities command. */
    private static String describe(Entity entity) {
        StringBuilder line = new StringBuilder(String.format(Locale.ROOT, "%s \"%s\" %.1f %.1f %.1f",
                EntityType.getKey(entity.getType()), name(entity), entity.getX(), entity.getY(), entity.getZ()));
        if (entity instanceof LivingEntity living) {
            line.append(" health=").append(living.getHealth());
            if (living instanceof Mob mob) line.append(" target=").append(mob.getTarget() == null ? "-" : name(mob.getTarget()));
            List<String> slots = new ArrayList<>();
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!living.getItemBySlot(slot).isEmpty()) slots.add(slot.getName() + "=" + living.getItemBySlot(slot));
            }
            line.append(" slots=").append(slots);
            line.append(" using=").append(living.getUseItem().isEmpty() ? "-" : living.getUseItem().getItem());
            line.append(" effects=").append(living.getActiveEffects().keySet());
        }
        line.append(" tags=").append(entity.getTags());
        if (entity instanceof Mob mob) {
            List<String> goals = new ArrayList<>();
            for (GoalSelector selector : List.of(mob.goalSelector, mob.targetSelector)) {
                for (WrappedGoal goal : selector.getAvailableGoals()) {
                    Class<?> type = goal.getGoal().getClass();
                    goals.add(type.getSimpleName().isEmpty() ? type.getSuperclass().getSimpleName() : type.getSimpleName());
                }
            }
            line.append(" goals=").append(goals);
        }
        return line.toString();
    }

    /** Block coordinates x, y, z (names ending in the suffix); the z node is finished by the caller. */
    private static ArgumentBuilder<CommandSourceStack, ?> xyz(String suffix,
            UnaryOperator<RequiredArgumentBuilder<CommandSourceStack, Integer>> z) {
        return argument("x" + suffix, integer()).then(argument("y" + suffix, integer()).then(z.apply(argument("z" + suffix, integer()))));
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c, String suffix) {
        return new BlockPos(getInteger(c, "x" + suffix), getInteger(c, "y" + suffix), getInteger(c, "z" + suffix));
    }

    private static String coordinates(BlockPos pos) {
        return pos.getX() + ", " + pos.getY() + ", " + pos.getZ();
    }

    /** Runs with count 1, or with a following [count] argument. */
    private static ArgumentBuilder<CommandSourceStack, ?> withCount(RequiredArgumentBuilder<CommandSourceStack, String> node, CountedCommand command) {
        return node.executes(c -> command.run(c, 1))
                .then(argument("count", integer(1)).executes(c -> command.run(c, getInteger(c, "count"))));
    }

    private static Player player(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        if (getEntity(c, name) instanceof Player player) return player;
        throw new CommandSyntaxException("Only players may be affected by this command");
    }

    private static Item item(String name) throws CommandSyntaxException {
        return Items.byName(name).orElseThrow(() -> new CommandSyntaxException("Unknown item '" + name + "'"));
    }

    private static Block block(String name) throws CommandSyntaxException {
        return Blocks.byName(name).orElseThrow(() -> new CommandSyntaxException("Unknown block type '" + name + "'"));
    }

    private static String name(Entity entity) {
        return entity.getName().getString();
    }

    private static int ok(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendSuccess(() -> Component.literal(message), true);
        return 1;
    }
}
