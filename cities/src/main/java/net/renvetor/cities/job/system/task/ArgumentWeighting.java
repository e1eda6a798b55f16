/*
 * Declares a payout lookup by argument string, a default weight, and the set of argument strings
 * that have their own weights.
 */
package net.renvetor.cities.job.system.task;

import com.google.gson.JsonObject;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

public interface ArgumentWeighting {
    Weight getDefaultWeight();

    Weight getWeight(String argument);

    Collection<String> getKnownArguments();

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    class Weight {
        private int money;
        private int xp;

        public Weight add(Weight other) {
            // Returns a new weight and leaves both operands unchanged. Example: (2, 1) plus (3, 0)
            // gives (5, 1).
            return new Weight(this.money + other.money, this.xp + other.xp);
        }

        public static Weight deserialize(JsonObject object) {
            // Reads the same money and xp keys that serialize writes, so the two round-trip.
            return new Weight(object.get("money").getAsInt(), object.get("xp").getAsInt());
        }

        public JsonObject serialize() {
            JsonObject object = new JsonObject();
            object.addProperty("money", this.money);
            object.addProperty("xp", this.xp);
            return object;
        }
    }
}
