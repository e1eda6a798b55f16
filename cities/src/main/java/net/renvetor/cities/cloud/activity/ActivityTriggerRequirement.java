/*
 * Marker type for one requirement of a trigger; it declares no members.
 */
package net.renvetor.cities.cloud.activity;

public interface ActivityTriggerRequirement {
}
