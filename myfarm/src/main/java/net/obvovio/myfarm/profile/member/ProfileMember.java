package net.obvovio.myfarm.profile.member;

import java.util.UUID;

import net.obvovio.myfarm.data.identifiable.Identifiable;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a member in a profile.
 */
public interface ProfileMember extends Identifiable {
    /**
     * Key used by Profile.findMember, separate from the Identifiable id.
     */
    @NotNull UUID getUniqueId();
}
