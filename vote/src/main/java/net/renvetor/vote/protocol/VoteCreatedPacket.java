/*
 * Carries a Vote and its VoterInfo as one Meybee packet, writing both as objects through the
 * PacketContext and reading them back in the same order.
 */
package net.renvetor.vote.protocol;

import lombok.Getter;
import lombok.NoArgsConstructor;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.vote.Vote;
import net.renvetor.vote.VoterInfo;

@NoArgsConstructor
@Getter
public class VoteCreatedPacket extends Packet {
    /**
     * Both fields stay null on an instance made with the no-argument constructor until read fills
     * them.
     */
    private Vote vote;
    private VoterInfo voterInfo;
    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeObject(vote);
        ctx.writeObject(voterInfo);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        // Must mirror write order, vote then voterInfo; otherwise the assignments throw
        // ClassCastException.
        vote = ctx.readObject();
        voterInfo = ctx.readObject();
    }

    public VoteCreatedPacket(Vote vote, VoterInfo voterInfo) {
        this.vote = vote;
        this.voterInfo = voterInfo;
    }
}
