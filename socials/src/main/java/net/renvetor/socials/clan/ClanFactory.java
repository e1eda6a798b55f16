/*
 * Builds clans and members from plain values; createClan takes ready-made member and invitation
 * sets, and createMember ties one member to a clan id.
 */
package net.renvetor.socials.clan;

import java.util.Set;
import java.util.UUID;

public interface ClanFactory {
    Clan createClan(final UUID id, final String name, final String tag, final ClanColor color,
                    final Clan.JoinPolicy joinPolicy, final Set<ClanMember> members, final Set<ClanInvitation> invitations);

    ClanMember createMember(final UUID clanId, final UUID uniqueId, final ClanRole role);
}
