// Stand-in for Forge's mod loader: finds mods by META-INF/mods.toml, creates @Mod classes, registers subscribers, registers commands.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.fml.common.Mod;

public class ModLoader {
    public static void load(MinecraftServer server) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                for (String className : classesBeside(modsToml)) {
                    // Each class beside the mods.toml is loaded without initialising it. @Mod
                    // classes are built only through a no-argument constructor, and
                    // @Mod.EventBusSubscriber classes join the one game bus whatever bus the
                    // annotation names, unlike Forge.
                    Class<?> type = Class.forName(className, false, loader);
                    if (type.isAnnotationPresent(Mod.class)) type.getDeclaredConstructor().newInstance();
                    if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Could not load mods", e);
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
    }

    /** The classes of the folder that holds this mods.toml. */
    private static List<String> classesBeside(URL modsToml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        Path root = Paths.get(modsToml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            files.map(path -> root.relativize(path).toString()).filter(name -> name.endsWith(".class"))
                    .forEach(name -> names.add(toClassName(name)));
        }
        return names;
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.').replace('\\', '.');
    }
}
