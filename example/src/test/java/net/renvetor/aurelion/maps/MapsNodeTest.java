/*
 * Runs MapRepository the way a game server does, against a fixed maps directory on disk. Setup
 * connects a client, registers it as the global PacketClient, and writes a game folder with four
 * map folders in two variants; teardown deletes whatever setup created. The tests cover the
 * requester packet reaching the node, listing that skips disabled maps and fills in defaults,
 * saving a new map, resaving a listed one, and failing on an unknown game. GAME and SAVED_GAME
 * carry a random suffix so separate runs never share folders.
 */
package net.renvetor.aurelion.maps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.util.concurrent.UncheckedExecutionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import net.renvetor.aurelion.maps.protocol.SetMapRequesterPacket;
import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.client.PacketClient;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * MapRepository runs on a game server: it takes the "global" PacketClient and reads the maps from
 * /home/appuser/maps, as written. The test creates what it needs there and removes it again.
 */
class MapsNodeTest {

    private static final Path ROOT = Path.of("/home/appuser/maps");
    private static final String GAME = "test-" + UUID.randomUUID();
    private static final String SAVED_GAME = GAME + "-saved";
    /**
     * The topmost directory on ROOT's path that was missing before setup, or null if ROOT already
     * existed; teardown deletes from there so no new parent directories are left behind.
     */
    private static Path firstCreated;
    private static PacketClient client;

    @BeforeAll
    static void gameServerWithMaps() throws IOException {
        client = TestNode.connect("Maps-1");
        Meybee.getInstance().registerProvider(PacketClient.class, "global", client);

        // This must run before any directory is created. Iteration starts at ROOT and climbs to
        // each parent while the path is missing, and reduce keeps the last element, which is the
        // highest missing one. If ROOT's parent exists but ROOT does not, the stream holds only
        // ROOT and that is the result; if ROOT exists, the stream is empty and orElse gives null.
        firstCreated = Stream.iterate(ROOT, path -> path != null && !Files.exists(path), Path::getParent)
                .reduce((child, parent) -> parent).orElse(null);
        final Path game = ROOT.resolve(GAME);
        // The solo alpha map sets builders and a version explicitly, beta gets no info.properties
        // so it takes defaults, gamma is disabled, and the duos alpha reuses the id alpha under
        // another variant.
        info(game.resolve("solo/alpha"), "builders=Anna,Ben\nstable_version=2.0\nicon_type=STONE\nsize=64x64\n");
        Files.createDirectories(game.resolve("solo/beta"));
        info(game.resolve("solo/gamma"), "disabled=true\n");
        info(game.resolve("duos/alpha"), "builders=Cleo\n");
    }

    private static void info(Path mapFolder, String properties) throws IOException {
        // createDirectories also creates the game and variant folders the first time they are
        // needed, and does nothing if they already exist.
        Files.createDirectories(mapFolder);
        Files.writeString(mapFolder.resolve("info.properties"), properties);
    }

    @AfterAll
    static void removeMaps() throws IOException {
        // If ROOT already existed, only the two game folders are removed, so ROOT and anything
        // else inside it stay.
        final List<Path> tops = firstCreated != null ? List.of(firstCreated) : List.of(ROOT.resolve(GAME), ROOT.resolve(SAVED_GAME));
        for (Path top : tops) {
            if (!Files.exists(top)) {
                continue;
            }
            try (Stream<Path> paths = Files.walk(top)) {
                // Reverse order sorts every child before its parent, so each folder is empty when
                // its turn comes; Files.delete throws on a non-empty directory.
                for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(path);
                }
            }
        }
    }

    @Test
    void nodeReadsTheMapRequesterAGameServerSends() throws Exception {
        // The repository registers the packet on the game server's side.
        new MapRepository();
        final var received = new CompletableFuture<SetMapRequesterPacket>();
        Meybee.getInstance().getProvider(PacketServer.class, "global").getPacketRegistry().registerListener(
                SetMapRequesterPacket.class,
                (SimplePacketListener<SetMapRequesterPacket>) (connection, packet) -> received.complete(packet), 0);

        final var requester = UUID.randomUUID();
        client.sendPacket(new SetMapRequesterPacket("alpha", requester));

        // Waits at most five seconds, so a packet that never arrives shows up here as a
        // TimeoutException.
        final var packet = received.get(5, TimeUnit.SECONDS);
        assertEquals("alpha", packet.getMapName());
        assertEquals(requester, packet.getRequester());
    }

    @Test
    void listsAndFindsMapsSkippingDisabledOnesAndFillingDefaults() {
        final MapList maps = new MapRepository().listMaps(GAME);

        // Four map folders minus the disabled gamma leaves three: solo alpha, solo beta and duos
        // alpha.
        assertEquals(3, maps.getAllMaps().size(), "gamma is disabled");
        assertEquals(List.of("alpha"), maps.getMapsByVariant("duos").stream().map(Map::getId).toList());

        final Map alpha = maps.getMapsByVariant("solo").stream().filter(map -> map.getId().equals("alpha")).findFirst().orElseThrow();
        assertEquals(Set.of("Anna", "Ben"), alpha.getBuilders());
        assertEquals("2.0", alpha.getVersion());
        // The config path is the map folder followed by versions, the stable_version value and
        // config.json.
        assertEquals(ROOT.resolve(GAME + "/solo/alpha/versions/2.0/config.json").toFile(), alpha.getConfigFile());

        final Map beta = maps.findMap("beta").orElseThrow();
        // beta has no properties file, so both its builders and its version come from the
        // repository's defaults.
        assertEquals(Set.of("Example Network"), beta.getBuilders());
        assertEquals("1.0", beta.getVersion());

        assertFalse(maps.findMap("gamma").isPresent());
    }

    @Test
    void savesAMapThatAFreshListingFinds() throws IOException {
        final File config = Files.writeString(Files.createTempFile("map-config", ".json"), "{\"spawn\":1}").toFile();
        final var map = new Map("solo", "delta", Set.of("Dana"), "3.1", config, null, null, "SAND", null);

        // Saving goes to SAVED_GAME rather than GAME, so this write does not change the map counts
        // that the listing test checks.
        new MapRepository().saveMap(SAVED_GAME, map);

        final Path folder = ROOT.resolve(SAVED_GAME + "/solo/delta");
        final Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(folder.resolve("info.properties").toFile())) {
            properties.load(in);
        }
        // The version is stored under stable_version; with a single builder, the builders value is
        // just that one name.
        assertEquals("3.1", properties.getProperty("stable_version"));
        assertEquals("Dana", properties.getProperty("builders"));
        // The temp config is copied into the folder of the saved version, here versions/3.1.
        assertEquals("{\"spawn\":1}", Files.readString(folder.resolve("versions/3.1/config.json")));

        // A fresh repository lists the saved game again, so the values are read back from disk.
        final Map found = new MapRepository().listMaps(SAVED_GAME).findMap("delta").orElseThrow();
        assertEquals("3.1", found.getVersion());
        assertEquals(Set.of("Dana"), found.getBuilders());
        Files.delete(config.toPath());
    }

    @Test
    void resavingAListedMapKeepsItsConfigAndOtherKeys() throws IOException {
        final Path folder = ROOT.resolve(SAVED_GAME + "/duos/omega");
        // The folder is written directly with icon_type and size, and an existing config sits
        // under versions/1.2; all three must survive a round trip of listing and then saving.
        info(folder, "stable_version=1.2\nicon_type=STONE\nsize=64x64\n");
        final Path config = Files.createDirectories(folder.resolve("versions/1.2")).resolve("config.json");
        Files.writeString(config, "{}");

        final Map omega = new MapRepository().listMaps(SAVED_GAME).findMap("omega").orElseThrow();
        new MapRepository().saveMap(SAVED_GAME, omega);

        final Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(folder.resolve("info.properties").toFile())) {
            properties.load(in);
        }
        assertEquals("STONE", properties.getProperty("icon_type"));
        assertEquals("64x64", properties.getProperty("size"));
        assertEquals("{}", Files.readString(config));
    }

    @Test
    void listingAGameWithoutAFolderFails() {
        // The unknown game has to fail, and the test checks two layers: an
        // UncheckedExecutionException from listMaps, whose cause is an IllegalArgumentException.
        final var failure = assertThrows(UncheckedExecutionException.class, () -> new MapRepository().listMaps("no-such-game-" + UUID.randomUUID()));
        assertInstanceOf(IllegalArgumentException.class, failure.getCause());
    }
}
