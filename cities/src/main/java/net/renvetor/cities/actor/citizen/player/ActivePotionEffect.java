/*
 * Read-only view of one potion effect: type name, strength, time left and display flags.
 */
package net.renvetor.cities.actor.citizen.player;

public interface ActivePotionEffect {
    String getTypeName();

    int getAmplifier();

    int getRemainingDuration();

    boolean isAmbient();

    boolean hasParticles();

    boolean hasIcon();
}
