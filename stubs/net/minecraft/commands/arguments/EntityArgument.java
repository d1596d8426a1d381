// Stand-in for Minecraft's EntityArgument: a name, UUID, @s, @e or @e[type=<id>], resolved when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text) {
        List<Entity> find(CommandSourceStack source) {
            List<Entity> found = new ArrayList<>();
            if (text.equals("@s")) {
                if (source.getEntity() != null) found.add(source.getEntity());
                return found;
            }
            for (Entity entity : source.getLevel().getAllEntities()) {
                String name = entity.getName().getString();
                // Any entity's name matches here; in Minecraft only a player's does.
                if (text.equals("@e") || text.equals("@e[type=" + EntityType.getKey(entity.getType()).substring(10) + "]")
                        || text.equals("@e[type=" + EntityType.getKey(entity.getType()) + "]") || text.equals(name) || text.equals(entity.getStringUUID())) {
                    found.add(entity);
                }
            }
            return found;
        }
    }

    public static EntityArgument entity() { return new EntityArgument(); }
    /**
     * Same as entity() here; Minecraft's entity() rejects multi-target selectors when parsing.
     */
    public static EntityArgument entities() { return new EntityArgument(); }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("Expected entity");
        return new Selector(text);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        if (found.size() > 1) throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one");
        return found.get(0);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }
}
