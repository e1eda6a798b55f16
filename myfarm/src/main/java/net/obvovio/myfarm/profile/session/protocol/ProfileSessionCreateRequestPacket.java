/*
 * Carries a profile id and a session id as one packet, writing each as a long and reading them
 * back into the same fields.
 */
package net.obvovio.myfarm.profile.session.protocol;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ProfileSessionCreateRequestPacket extends Packet {
	private long profileId;
	private long sessionId;

	public void write(PacketContext ctx) throws PacketReadWriteException {
		ctx.writeLong(this.profileId);
		ctx.writeLong(this.sessionId);
	}

	/**
	 * Fields are read in the same order write emits them, so swapping either side would silently
	 * exchange the two ids.
	 */
	public void read(PacketContext ctx) throws PacketReadWriteException {
		this.profileId = ctx.readLong();
		this.sessionId = ctx.readLong();
	}
}
