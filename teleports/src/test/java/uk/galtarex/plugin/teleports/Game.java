package uk.galtarex.plugin.teleports;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import standin.StandinServer;

/**
 * Test helper: the plug-in loaded from target/classes into the stand-in server the way the start
 * loads the jar, in a fresh folder, with everything the server prints collected.
 */
final class Game {

    static final String ALICE = uuid("Alice");

    static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    final List<String> out = new ArrayList<>();
    final Path config;
    final StandinServer server;

    /**
     * The YAML, when given, is written to config.yml before the plug-in is enabled.
     */
    Game(String... yaml) throws Exception {
        Path folder = Files.createTempDirectory("teleports");
        config = folder.resolve("plugins/Teleports/config.yml");
        if (yaml.length > 0) {
            write(yaml);
        }
        server = new StandinServer(folder.toFile(), out::add);
        server.load(new File("target/classes"));
    }

    void write(String... yaml) throws IOException {
        Files.createDirectories(config.getParent());
        Files.writeString(config, String.join("\n", yaml) + "\n");
    }

    Game run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
        return this;
    }

    Game tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        return this;
    }

    boolean saw(String line) {
        return out.contains(line);
    }

    String where(String name) {
        server.run("where " + name);
        return out.get(out.size() - 1);
    }
}
