/*
 * Backs argument weighting with a string-keyed map plus a default weight. It is built either by
 * assisted injection or from a JSON object with defaultWeight and weightMap members.
 */
package net.renvetor.cities.job.system.task;

import com.google.common.base.MoreObjects;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ArgumentWeightingMap implements ArgumentWeighting {
    private final Weight defaultWeight;
    private final Map<String, Weight> weightMap;

    @AssistedInject
    public ArgumentWeightingMap(@Assisted Weight defaultWeight, @Assisted Map<String, Weight> weightMap) {
        this.defaultWeight = defaultWeight;
        this.weightMap = weightMap;
    }

    public ArgumentWeightingMap(JsonObject config, JsonDeserializationContext context) {
        this.defaultWeight = Weight.deserialize(config.getAsJsonObject("defaultWeight"));
        JsonObject weightMapConfig = config.getAsJsonObject("weightMap");
        // The map is sized from the JSON member count, and each member value must itself be an
        // object with money and xp.
        this.weightMap = new HashMap<>(weightMapConfig.size());

        for (String key : weightMapConfig.keySet())
            this.weightMap.put(key, Weight.deserialize(weightMapConfig.getAsJsonObject(key)));
    }

    @Override
    public Weight getDefaultWeight() {
        return this.defaultWeight;
    }

    @Override
    public Weight getWeight(String argument) {
        // Null arguments and arguments missing from the map both fall back to the default.
        // Example: with weightMap {"STONE": (2, 1)} and default (1, 0), "STONE" gives (2, 1) and
        // "DIRT" gives (1, 0).
        if (argument == null)
            return this.getDefaultWeight();
        return this.weightMap.getOrDefault(argument, this.getDefaultWeight());
    }

    @Override
    public Collection<String> getKnownArguments() {
        // Lists only the explicit keys, and the default weight is not represented here.
        return weightMap.keySet();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("defaultWeight", defaultWeight)
                .add("weightMap", weightMap)
                .toString();
    }
}
