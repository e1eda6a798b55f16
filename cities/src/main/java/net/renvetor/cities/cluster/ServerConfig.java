package net.renvetor.cities.cluster;

import java.util.ArrayList;
import java.util.List;

import net.renvetor.meybee.api.json.Config;
import net.renvetor.meybee.api.json.DefaultConfig;

/**
 * Classifies the Cities services by name. A static entry names one service exactly; a regex entry
 * is a pattern found anywhere in the service name.
 */
@Config(filePath = "*/cities/server")
public class ServerConfig implements DefaultConfig {
    private List<Entry> staticEntries;
    private List<Entry> regexEntries;

    @Override
    public void setDefaultValues() {
        // By default a service is classified by the kind in its name, e.g. Plot-1 or Farming-2.
        this.staticEntries = new ArrayList<>();
        this.regexEntries = new ArrayList<>(List.of(
                new Entry("(?i)plot", ServerType.PLOT),
                new Entry("(?i)farm", ServerType.FARMING),
                new Entry("(?i)mall", ServerType.MALL),
                new Entry("(?i)arena", ServerType.ARENA)));
    }

    public List<Entry> getStaticEntries() {
        return this.staticEntries;
    }

    public List<Entry> getRegexEntries() {
        return this.regexEntries;
    }

    public static class Entry {
        private String name;
        private ServerType type;

        public Entry(String name, ServerType type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return this.name;
        }

        public ServerType getType() {
            return this.type;
        }
    }
}
