/*
 * Stores a session's id, times, owner, members and tick counters as plain fields; of copies any
 * ProfileSession into it field by field, converting only the owner into its own Dto type.
 */
package net.obvovio.myfarm.profile.session;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuperBuilder
@NoArgsConstructor
@ToString(callSuper = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ProfileSessionDto implements ProfileSession {
    @Getter
    Long id;

    @Getter
    Date timeCreated;

    ProfileSessionOwnerDto owner;

    @Getter
    Date timeLoaded;

    @Getter
    Date timeDeleted;

    @Getter
    Set<UUID> members;

    @Getter
    int startTick;

    @Getter
    int bulkTicks;

    @Getter
    Integer endTick;

    public static @Nullable ProfileSessionDto of(@Nullable ProfileSession session) {
        if (session == null) {
            return null;
        }
        // Dates and the members set are handed to the builder as the source returns them, without
        // being copied here, so later changes to those objects show through both.
        return ProfileSessionDto.builder()
                .id(session.getId())
                .timeCreated(session.getTimeCreated())
                .owner(ProfileSessionOwnerDto.of(session.getOwner()))
                .timeLoaded(session.getTimeLoaded())
                .timeDeleted(session.getTimeDeleted())
                .members(session.getMembers())
                .startTick(session.getStartTick())
                .bulkTicks(session.getBulkTicks())
                .endTick(session.getEndTick())
                .build();
    }

    @Override
    public @NotNull ProfileSessionOwner getOwner() {
        return owner;
    }
}
