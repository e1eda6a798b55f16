package net.renvetor.ekko.common.protocol;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Sent by a replay server that wants to record the request; the node answers whether it was the
 * first to do so.
 */
public class ReplayStartAcknowledgePacket extends Packet {

	private UUID requestId;

	public ReplayStartAcknowledgePacket() {
	}

	public ReplayStartAcknowledgePacket(UUID requestId) {
		this.requestId = requestId;
	}

	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.writeUUID(this.requestId);
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		this.requestId = ctx.readUUID();
	}

	public UUID getRequestId() {
		return this.requestId;
	}

}
