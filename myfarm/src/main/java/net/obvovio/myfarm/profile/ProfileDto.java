/*
 * Holds a profile as plain buildable fields; of copies any Profile into it, converting storage,
 * level holder and each member into their own Dto types, and the hand-written getters return those
 * fields as the interface types Profile declares.
 */
package net.obvovio.myfarm.profile;

import java.util.Collection;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.experimental.SuperBuilder;

import net.obvovio.myfarm.data.identifiable.IdentifiableDto;
import net.obvovio.myfarm.level.LevelHolder;
import net.obvovio.myfarm.level.LevelHolderDto;
import net.obvovio.myfarm.profile.member.ProfileMember;
import net.obvovio.myfarm.profile.member.ProfileMemberDto;
import net.obvovio.myfarm.resource.container.ResourceContainer;
import net.obvovio.myfarm.resource.container.ResourceContainerDto;

import org.jetbrains.annotations.NotNull;

@Getter
@SuperBuilder
@NoArgsConstructor
@ToString(callSuper = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ProfileDto extends IdentifiableDto implements Profile {
    ResourceContainerDto storage;

    LevelHolderDto levelHolder;

    Collection<ProfileMemberDto> members;

    /**
     * Copies id, creation time, storage, members and level holder; each member is converted through
     * ProfileMemberDto.of.
     */
    public static @NotNull ProfileDto of(@NotNull Profile profile) {
        // Members become an unmodifiable list; a member for which ProfileMemberDto.of returns null
        // stays in it as a null entry.
        return ProfileDto.builder()
                .id(profile.getId())
                .timeCreated(profile.getTimeCreated())
                .storage(ResourceContainerDto.of(profile.getStorage()))
                .members(profile.getMembers().stream()
                        .map(ProfileMemberDto::of)
                        .toList())
                .levelHolder(LevelHolderDto.of(profile.getLevelHolder()))
                .build();
    }

    @Override
    public @NotNull ResourceContainer getStorage() {
        return storage;
    }

    @Override
    public @NotNull LevelHolder getLevelHolder() {
        return levelHolder;
    }

    @Override
    public @NotNull Collection<ProfileMember> getMembers() {
        // A Collection<ProfileMemberDto> is not a Collection<ProfileMember> under Java generics,
        // so each element is cast; every call builds a new unmodifiable list, and Lombok's @Getter
        // skips this name because it is declared here.
        return members.stream()
                .map(ProfileMember.class::cast)
                .toList();
    }
}
