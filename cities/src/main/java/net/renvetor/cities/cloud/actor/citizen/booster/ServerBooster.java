/*
 * Boosters that the service refreshes once per second to expire their boosts.
 */
package net.renvetor.cities.cloud.actor.citizen.booster;

public interface ServerBooster {

    void refresh();
}
