/*
 * Reads a game's maps from disk into a MapList and writes a map's metadata and config back.
 * listMaps goes through a cache keyed by game name, whose loader listMaps_ walks each variant
 * folder and then each map folder inside it, reading that map's info.properties. saveMap merges
 * into info.properties and copies the config into the version folder, but cached lists can stay
 * stale for up to thirty minutes. Creating a repository registers the requester packet with the
 * global packet client.
 */
package net.renvetor.aurelion.maps;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.renvetor.aurelion.maps.protocol.SetMapRequesterPacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.client.PacketClient;

public class MapRepository {

    private static final Logger LOGGER = Logger.getLogger("map-repository");
    /**
     * Entries expire thirty minutes after being loaded, so maps added, removed or disabled on disk
     * appear only after that.
     */
    private final LoadingCache<String, MapList> mapListCache =
            CacheBuilder.newBuilder()
                    .expireAfterWrite(30, TimeUnit.MINUTES)
                    .build(new CacheLoader<String, MapList>() {
                        @Override
                        public MapList load(String game) throws Exception {
                            return listMaps_(game);
                        }
                    });

    public MapRepository() {
        PacketClient packetClient = Meybee.getInstance().getProvider(PacketClient.class, "global");
        // Uses the same packet id that ModuleLoader registers on the server side, so both ends
        // decode it as the same type.
        packetClient.getPacketRegistry().register(29691330, SetMapRequesterPacket.class);
    }

    public MapList listMaps(String game) {
        // A missing game folder makes the loader's check fail, which reaches the caller wrapped in
        // Guava's UncheckedExecutionException; failed loads are not cached, so the next call tries
        // again.
        return mapListCache.getUnchecked(game);
    }

    private MapList listMaps_(String game) {

        List<Map> maps = new ArrayList<>();
        File mapsFolder = new File(String.format("/home/appuser/maps/%s", game));
        // A game without a folder throws IllegalArgumentException instead of giving an empty list.
        Preconditions.checkArgument(mapsFolder.exists() && mapsFolder.isDirectory(), "maps folder doesn't exist or isn't a directory: " + mapsFolder.getPath());

        // Every folder here is a variant folder; plain files are skipped.
        for (File variantFolder : Objects.requireNonNull(mapsFolder.listFiles())) {
            if (!variantFolder.isDirectory()) {
                continue;
            }

            String variantName = variantFolder.getName();

            // Every entry in a variant folder becomes a map named after it, with no directory
            // check; listFiles returning null on an I/O error turns into a NullPointerException.
            for (File mapFolder : Objects.requireNonNull(variantFolder.listFiles())) {

                String mapId = mapFolder.getName();
                File infoPropertiesFile = new File(mapFolder, "info.properties");
                Properties properties = new Properties();

                // A missing or unreadable info.properties leaves the properties empty, so the map
                // is still listed with all the defaults below; a read error is only logged.
                if (infoPropertiesFile.exists() && infoPropertiesFile.isFile()) {
                    try (FileInputStream inputStream = new FileInputStream(infoPropertiesFile)) {
                        properties.load(inputStream);
                    } catch (IOException e) {
                        LOGGER.log(Level.WARNING, "Couldn't read info.properties for map " + mapId, e);
                    }
                }

                // Only the exact string true disables a map; any other value, or none, keeps it
                // listed.
                if ("true".equals(properties.getProperty("disabled"))) {
                    continue;
                }

                // Names are split on commas without trimming, so "A, B" gives "A" and " B", and
                // repeated names collapse in the set.
                Set<String> builders = Arrays.stream(properties.getProperty("builders", "Example Network").split(",")).collect(Collectors.toSet());
                // The version picks the versions/<version> folder that the config, world and
                // extras paths point into; with no key that is versions/1.0, and none of these
                // paths are checked to exist.
                String versionName = properties.getProperty("stable_version", "1.0");
                String itemType = properties.getProperty("icon_type", "GRASS_BLOCK");

                File mapVersionFolder = new File(mapFolder, "versions/" + versionName);
                File configFile = new File(mapVersionFolder, "config.json");
                File worldFolder = new File(mapVersionFolder, "world");
                File extrasFolder = new File(mapVersionFolder, "extras");
                // No default here, so size is null when the key is absent.
                String size = properties.getProperty("size");

                maps.add(new Map(variantName, mapId, builders, versionName, configFile, worldFolder, extrasFolder, itemType, size));
            }
        }

        return new MapList(maps);
    }

    /**
     * info.properties keeps its other keys, like disabled, icon_type and size; stable_version and
     * builders are set from the map. The cache is not refreshed.
     */
    public void saveMap(String game, Map map) throws IOException {

        File mapFolder = new File(String.format("/home/appuser/maps/%s/%s/%s", game, map.getVariant(), map.getId()));
        // If the folders cannot be created, writing info.properties below fails with
        // FileNotFoundException.
        if (!mapFolder.exists()) {
            mapFolder.mkdirs();
        }

        File infoPropertyFile = new File(mapFolder, "info.properties");
        Properties properties = new Properties();
        // Existing keys are loaded first so the rewrite keeps them; a missing file starts empty,
        // while a read error stops the save before anything is written.
        if (infoPropertyFile.isFile()) {
            try (FileInputStream inputStream = new FileInputStream(infoPropertyFile)) {
                properties.load(inputStream);
            }
        }
        properties.setProperty("stable_version", map.getVersion());
        properties.setProperty("builders", String.join(",", map.getBuilders()));
        // Opening with false truncates, so the file is rewritten whole, and Properties.store adds
        // a timestamp line under the comment.
        try (FileOutputStream outputStream = new FileOutputStream(infoPropertyFile, false)) {
            properties.store(outputStream, "MapRepository saved file");
        }

        // A new version gets its own folder beside the old ones; only config.json is copied, so
        // the world and extras folders are not written here.
        File mapVersionFolder = new File(mapFolder, "versions/" + map.getVersion());
        if (!mapVersionFolder.exists()) {
            mapVersionFolder.mkdirs();
        }
        File configFile = map.getConfigFile();
        // The check below compares canonical paths, which resolves relative parts and symbolic
        // links, so one file reached by two paths counts as the same.
        File targetConfigFile = new File(mapVersionFolder, "config.json");
        // Guava's copy replaces an existing target and rejects copying a file onto itself, so a
        // map whose config already lies there is not copied.
        if (!configFile.getCanonicalFile().equals(targetConfigFile.getCanonicalFile())) {
            Files.copy(configFile, targetConfigFile);
        }
    }
}
