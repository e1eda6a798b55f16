/*
 * Carries a profile member's id, creation time and unique id as a buildable value, with of copying
 * any ProfileMember into it.
 */
package net.obvovio.myfarm.profile.member;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.experimental.SuperBuilder;

import net.obvovio.myfarm.data.identifiable.IdentifiableDto;

import org.jetbrains.annotations.Nullable;

@Getter
@SuperBuilder
@NoArgsConstructor
@ToString(callSuper = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ProfileMemberDto extends IdentifiableDto implements ProfileMember {
    UUID uniqueId;

    public static @Nullable ProfileMemberDto of(@Nullable ProfileMember member) {
        // A null member gives null instead of throwing; otherwise the three values are copied as
        // the source returns them.
        return member == null ? null : ProfileMemberDto.builder()
                .id(member.getId())
                .timeCreated(member.getTimeCreated())
                .uniqueId(member.getUniqueId())
                .build();
    }
}
