/*
 * Pairs a bound simulator with the list of requirements for this trigger.
 */
package net.renvetor.cities.cloud.activity;

import java.util.List;

public interface ActivityTrigger {

    ActivitySimulator getBoundSimulator();

    List<ActivityTriggerRequirement> getRequirements();
}
