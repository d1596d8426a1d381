/*
 * Test console that builds a server, loads the mods into it and runs command lines through one
 * command source. Every line that source prints is collected in a shared list, and the console can
 * also look up entities in the overworld by class or by name.
 */
package com.example.examplemod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModLoader;

/**
 * 测试用控制台：与 net.minecraft.server.Main 一样创建服务器、通过加载器加载模组，再逐行执行命令
 */
public class Console {
    public final MinecraftServer server = new MinecraftServer();
    private final List<String> output = new ArrayList<>();
    private final CommandSourceStack source;

    public Console() {
        ModLoader.load(server);
        source = server.createCommandSourceStack(output::add);
    }

    /** 执行一行或多行命令，返回这些命令打印的内容 */
    public String run(String... lines) {
        // Only the lines added during this call are returned, joined by newlines; the result is an
        // empty string if none were added.
        int from = output.size();
        for (String line : lines) {
            server.getCommands().performPrefixedCommand(source, line);
        }
        return String.join("\n", output.subList(from, output.size()));
    }

    /** 世界中某一类的全部实体 */
    public <T extends Entity> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Entity entity : server.overworld().getAllEntities()) {
            if (type.isInstance(entity)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** 按名字（自定义名或玩家名）取实体 */
    @SuppressWarnings("unchecked")
    public <T extends Entity> T entity(String name) {
        // Returns the first entity whose displayed name matches, or null. The cast is unchecked,
        // so a wrong expected type fails with ClassCastException at the caller.
        for (Entity entity : server.overworld().getAllEntities()) {
            if (entity.getName().getString().equals(name)) {
                return (T) entity;
            }
        }
        return null;
    }
}
