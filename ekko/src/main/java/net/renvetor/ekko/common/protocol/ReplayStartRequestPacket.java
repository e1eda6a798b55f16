package net.renvetor.ekko.common.protocol;

import java.util.List;
import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * Sent by a game server to ask for a replay of the game id with its players. The node hands it on
 * to the other servers with the request id set, which a replay server then acknowledges.
 */
public class ReplayStartRequestPacket extends Packet {

	private String id;
	private List<UUID> players;
	/**
	 * Null while the request travels to the node.
	 */
	private UUID requestId;

	public ReplayStartRequestPacket() {
	}

	public ReplayStartRequestPacket(String id, List<UUID> players) {
		this(id, players, null);
	}

	public ReplayStartRequestPacket(String id, List<UUID> players, UUID requestId) {
		this.id = id;
		this.players = players;
		this.requestId = requestId;
	}

	@Override
	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.writeString(this.id);
		ctx.writeList(this.players, ctx::writeUUID);
		ctx.writeUUID(this.requestId);
	}

	@Override
	public void read(PacketContext ctx) throws PacketReadWriteException {
		this.id = ctx.readString();
		this.players = ctx.readList(ctx::readUUID);
		this.requestId = ctx.readUUID();
	}

	public String getId() {
		return this.id;
	}

	public List<UUID> getPlayers() {
		return this.players;
	}

	public UUID getRequestId() {
		return this.requestId;
	}

}
