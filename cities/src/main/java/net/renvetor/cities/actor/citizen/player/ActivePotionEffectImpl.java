/*
 * Immutable holder for one potion effect, built through the assisted create method on
 * PlayerDataFactory.
 */
package net.renvetor.cities.actor.citizen.player;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

public class ActivePotionEffectImpl implements ActivePotionEffect {

    private final String typeName;
    private final int amplifier;
    private final int remainingDuration;
    private final boolean ambient;
    private final boolean particles;
    private final boolean icon;

    @AssistedInject
    public ActivePotionEffectImpl(@Assisted String typeName, @Assisted("amplifier") int amplifier, @Assisted("remainingDuration") int remainingDuration, @Assisted("ambient") boolean ambient, @Assisted("particles") boolean particles, @Assisted("icon") boolean icon) {
        this.typeName = typeName;
        this.amplifier = amplifier;
        this.remainingDuration = remainingDuration;
        this.ambient = ambient;
        this.particles = particles;
        this.icon = icon;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public int getAmplifier() {
        return amplifier;
    }

    @Override
    public int getRemainingDuration() {
        return remainingDuration;
    }

    @Override
    public boolean isAmbient() {
        return ambient;
    }

    @Override
    public boolean hasParticles() {
        return particles;
    }

    @Override
    public boolean hasIcon() {
        return icon;
    }
}
