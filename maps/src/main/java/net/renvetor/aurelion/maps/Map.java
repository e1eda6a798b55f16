package net.renvetor.aurelion.maps;

import java.io.File;
import java.util.Set;

/**
 * One version of a map as MapRepository reads it from disk; the three files lie in the folder of
 * that version.
 */
public class Map {

    private final String variant;
    private final String id;
    private final Set<String> builders;
    private final String version;
    private final File configFile;
    private final File worldFolder;
    private final File extrasFolder;
    private final String itemType;
    private final String size;

    /**
     * itemType is a material name such as "GRASS_BLOCK"; size may be null.
     */
    public Map(String variant, String id, Set<String> builders, String version, File configFile, File worldFolder, File extrasFolder, String itemType, String size) {
        this.variant = variant;
        this.id = id;
        this.builders = builders;
        this.version = version;
        this.configFile = configFile;
        this.worldFolder = worldFolder;
        this.extrasFolder = extrasFolder;
        this.itemType = itemType;
        this.size = size;
    }

    public String getVariant() {
        return variant;
    }

    public String getId() {
        return id;
    }

    public Set<String> getBuilders() {
        return builders;
    }

    public String getVersion() {
        return version;
    }

    public File getConfigFile() {
        return configFile;
    }
}
