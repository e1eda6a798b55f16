/*
 * Marker type for an activity that a simulator acts on; it declares no members.
 */
package net.renvetor.cities.cloud.activity;

public interface Activity {
}
