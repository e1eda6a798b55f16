package net.renvetor.socials.party;

import java.util.UUID;

/**
 * Builds a member from raw values; no party is passed, so the role is taken as given.
 */
public interface PartyMemberFactory {

    /**
     * @param playerUniqueId the {@link UUID} of the associated player
     * @param joinTime       the time when this member joined the party (in milliseconds)
     * @param partyRole      the {@link PartyRole} of this member
     * @return The created {@link PartyMember}
     */
    PartyMember create(UUID playerUniqueId, long joinTime, PartyRole partyRole);
}
