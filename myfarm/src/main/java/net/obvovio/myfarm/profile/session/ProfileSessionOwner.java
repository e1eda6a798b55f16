package net.obvovio.myfarm.profile.session;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * This interface represents the owner of a session.
 */
public interface ProfileSessionOwner {
    /**
     * Gets the name of the service of this owner.
     */
    @NotNull String getServiceName();

    /**
     * The service ID of this owner.
     */
    @NotNull UUID getServiceId();
}
