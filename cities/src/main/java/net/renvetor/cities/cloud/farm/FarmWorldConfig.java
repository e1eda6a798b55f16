package net.renvetor.cities.cloud.farm;

import java.util.ArrayList;
import java.util.List;

import net.renvetor.cities.farm.FarmWorld;
import net.renvetor.meybee.api.json.Config;
import net.renvetor.meybee.api.json.DefaultConfig;

/**
 * The farm worlds the cloud offers. Ids must be unique; they key each world's stored context.
 */
@Config(filePath = "*/cities/farm-worlds")
public class FarmWorldConfig implements DefaultConfig {
    private List<FarmWorld> worlds;

    @Override
    public void setDefaultValues() {
        // One farm world per dimension.
        this.worlds = new ArrayList<>();
        this.worlds.add(new FarmWorld(1, "Overworld"));
        this.worlds.add(new FarmWorld(2, "Nether"));
        this.worlds.add(new FarmWorld(3, "End"));
    }

    public List<FarmWorld> getWorlds() {
        return this.worlds;
    }
}
