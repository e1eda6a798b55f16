/*
 * Describes a farm profile that holds storage, a level holder and members, with a lookup of one
 * member by unique id.
 */
package net.obvovio.myfarm.profile;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import net.obvovio.myfarm.data.identifiable.Identifiable;
import net.obvovio.myfarm.level.LevelHolder;
import net.obvovio.myfarm.profile.member.ProfileMember;
import net.obvovio.myfarm.resource.container.StorageHolder;

import org.jetbrains.annotations.NotNull;

/**
 * A farm profile.
 *
 * @see ProfileDto
 */
public interface Profile extends Identifiable, StorageHolder {
    @NotNull LevelHolder getLevelHolder();

    @NotNull Collection<ProfileMember> getMembers();

    /**
     * Linear scan over getMembers; gives an empty Optional when none match, and with duplicate ids
     * findAny may return any of them.
     */
    default @NotNull Optional<ProfileMember> findMember(@NotNull UUID uniqueId) {
        return getMembers().stream()
                .filter(member -> member.getUniqueId().equals(uniqueId))
                .findAny();
    }
}
