package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loaderRegistersTheFourCommands() {
        Console console = new Console();
        List<String> commands = console.server.getCommands().getDispatcher().getRoot().getChildren().stream()
                .map(node -> node.getName()).collect(Collectors.toList());
        assertTrue(commands.containsAll(List.of("afraid", "angry", "protect", "spawn")), commands.toString());
        assertEquals("已清除 0 个实体的仇恨目标", console.run("angry stop"));
    }
}
