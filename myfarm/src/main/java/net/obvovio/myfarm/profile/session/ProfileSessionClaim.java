package net.obvovio.myfarm.profile.session;

import net.obvovio.myfarm.profile.Profile;

import org.jetbrains.annotations.NotNull;

/**
 * An interface that represents a link between a session and a profile.
 */
public interface ProfileSessionClaim {
    /**
     * A claim pairs one profile with one session, both non-null.
     */
    @NotNull Profile getProfile();

    @NotNull ProfileSession getSession();
}
