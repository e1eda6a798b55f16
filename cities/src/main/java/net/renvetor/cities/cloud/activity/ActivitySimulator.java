/*
 * A named handler that runs the simulation for a given activity.
 */
package net.renvetor.cities.cloud.activity;

public interface ActivitySimulator {

    String getName();

    void simulateActivity(Activity activity);
}
