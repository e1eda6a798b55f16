/*
 * Each run expires party invitations older than 30 seconds, then drops each party that is empty or
 * whose alone clock in ServerParty has passed the same 30 seconds. A dropped party is removed from
 * the repository and a PartyRemovePacket is broadcast for it.
 */
package net.renvetor.socials.cloudnet.party;

import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.socials.cloudnet.PacketBroadcaster;
import net.renvetor.socials.party.Party;
import net.renvetor.socials.party.protocol.PartyRemovePacket;

public class PartyTimeoutTask implements Runnable {
    private final PacketBroadcaster packetBroadcaster;
    private final ServerPartyRepository repository;
    public PartyTimeoutTask(PacketBroadcaster packetBroadcaster, ServerPartyRepository repository) {
        this.packetBroadcaster = packetBroadcaster;
        this.repository = repository;
    }

    @Override
    public void run() {
        long threshold = TimeUnit.SECONDS.toMillis(30);
        for (Party party : repository.getParties()) {
            // The cast relies on the repository holding ServerParty instances, as its factory
            // methods create.
            ServerParty serverParty = (ServerParty) party;
            serverParty.testInvitationsTimeout(threshold);

            // Public parties with at least one member are always kept. Because of
            // short-circuiting, shouldTimeout, which may start the alone clock, is not even called
            // for them.
            if (!(party.getVisibility() == Party.Visibility.PUBLIC && !party.getMembers().isEmpty())
                    && (serverParty.shouldTimeout(threshold) || party.getMembers().isEmpty())) {
                repository.removeParty(party.getUniqueId());
                packetBroadcaster.broadcast(new PartyRemovePacket(party.getUniqueId(), true));
                Meybee.getLogger().info("Removing party because of timeout: " + party.getUniqueId());
            }
        }
    }
}
