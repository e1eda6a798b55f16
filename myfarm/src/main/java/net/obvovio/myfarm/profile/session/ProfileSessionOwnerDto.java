/*
 * Holds a session owner's service name and id; of copies any owner, and equality and hashing use
 * both values.
 */
package net.obvovio.myfarm.profile.session;

import java.util.UUID;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.FieldDefaults;
import lombok.experimental.SuperBuilder;

import org.jetbrains.annotations.Nullable;

@SuperBuilder
@NoArgsConstructor
@ToString(callSuper = true)
@FieldDefaults(level = AccessLevel.PRIVATE)
public class ProfileSessionOwnerDto implements ProfileSessionOwner {
    @Getter
    String serviceName;

    @Getter
    UUID serviceId;

    public static @Nullable ProfileSessionOwnerDto of(@Nullable ProfileSessionOwner owner) {
        if (owner == null) {
            return null;
        }
        return ProfileSessionOwnerDto.builder()
                .serviceName(owner.getServiceName())
                .serviceId(owner.getServiceId())
                .build();
    }

    @Override
    public final boolean equals(Object o) {
        // The pattern match returns false for null and for other types, including other
        // ProfileSessionOwner implementations holding the same values.
        if (o instanceof ProfileSessionOwnerDto that) {
            return getServiceName().equals(that.getServiceName()) && getServiceId().equals(that.getServiceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both hashes as 31 times the name hash plus the id hash, for example 31 * 2 + 5
        // = 67, so it agrees with equals on the same two fields.
        int result = getServiceName().hashCode();
        result = 31 * result + getServiceId().hashCode();
        return result;
    }
}
