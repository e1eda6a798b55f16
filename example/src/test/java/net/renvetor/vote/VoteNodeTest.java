/*
 * Checks that a VoteCreatedPacket sent by a game server reaches a listener on the node's "global"
 * packet server with the vote and the voter info unchanged. The listener completes a future, and
 * the test waits on it for at most 5 s. The comparisons rely on the equality of Vote and
 * VoterInfo.
 */
package net.renvetor.vote;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.example.TestNode;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.listener.SimplePacketListener;
import net.renvetor.meybee.api.protocol.server.PacketServer;
import net.renvetor.vote.protocol.VoteCreatedPacket;

import org.junit.jupiter.api.Test;

class VoteNodeTest {

    @Test
    void nodeReadsTheVoteAndVoterInfoAGameServerSends() throws Exception {
        final var client = TestNode.connect("Vote-1");
        client.getPacketRegistry().register(92200, VoteCreatedPacket.class);

        final var received = new CompletableFuture<VoteCreatedPacket>();
        Meybee.getInstance().getProvider(PacketServer.class, "global").getPacketRegistry().registerListener(
                VoteCreatedPacket.class,
                (SimplePacketListener<VoteCreatedPacket>) (connection, packet) -> received.complete(packet), 0);

        final var vote = new Vote(UUID.randomUUID(), "NameMC", 1_700_000_000_000L);
        client.sendPacket(new VoteCreatedPacket(vote, new VoterInfo(true)));

        // A TimeoutException after 5 s fails the test if the node never receives the packet.
        final var packet = received.get(5, TimeUnit.SECONDS);
        assertEquals(vote, packet.getVote());
        assertEquals(new VoterInfo(true), packet.getVoterInfo());
    }
}
