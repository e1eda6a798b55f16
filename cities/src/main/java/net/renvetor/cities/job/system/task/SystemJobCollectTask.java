/*
 * Defines a collect task by id and payout weighting, built either by assisted injection or from
 * JSON with id and payout members.
 */
package net.renvetor.cities.job.system.task;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

public class SystemJobCollectTask implements SystemJobTask {
    private final String id;
    private final ArgumentWeighting payoutWeighting;

    @AssistedInject
    public SystemJobCollectTask(@Assisted String id, @Assisted ArgumentWeighting payoutWeighting) {
        this.id = id;
        this.payoutWeighting = payoutWeighting;
    }

    public SystemJobCollectTask(JsonObject config, JsonDeserializationContext context) {
        this.id = config.get("id").getAsString();
        // The payout member becomes whatever ArgumentWeighting the deserialization context
        // produces for that type.
        this.payoutWeighting = context.deserialize(config.get("payout"), ArgumentWeighting.class);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ArgumentWeighting.Weight getPayout() {
        // Returns only the default weight, so per-argument weights must be read through
        // getPayoutWeighting.
        return this.payoutWeighting.getDefaultWeight();
    }

    @Override
    public ArgumentWeighting getPayoutWeighting() {
        return payoutWeighting;
    }
}
