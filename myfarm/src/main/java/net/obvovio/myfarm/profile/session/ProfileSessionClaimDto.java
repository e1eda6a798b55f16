/*
 * Pairs a profile with a session as Dto fields; of converts both halves of any claim through
 * ProfileDto.of and ProfileSessionDto.of, and the getters return them as the interface types.
 */
package net.obvovio.myfarm.profile.session;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.experimental.SuperBuilder;

import net.obvovio.myfarm.profile.Profile;
import net.obvovio.myfarm.profile.ProfileDto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Getter
@SuperBuilder
@NoArgsConstructor
@ToString(callSuper = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ProfileSessionClaimDto implements ProfileSessionClaim {
    ProfileDto profile;

    ProfileSessionDto session;

    public static @Nullable ProfileSessionClaimDto of(@Nullable ProfileSessionClaim claim) {
        // A null claim returns null before either half is read.
        if (claim == null) {
            return null;
        }

        return ProfileSessionClaimDto.builder()
                .profile(ProfileDto.of(claim.getProfile()))
                .session(ProfileSessionDto.of(claim.getSession()))
                .build();
    }

    @Override
    public @NotNull Profile getProfile() {
        return profile;
    }

    @Override
    public @NotNull ProfileSession getSession() {
        return session;
    }
}
