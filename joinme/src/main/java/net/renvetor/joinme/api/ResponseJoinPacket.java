/*
 * Answers a join request with the server the JoinMe points to and a result code sent as its enum
 * ordinal.
 */
package net.renvetor.joinme.api;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class ResponseJoinPacket extends Packet {

  private UUID serverId;
  private Result result;

  public ResponseJoinPacket() {
  }

  public ResponseJoinPacket(UUID serverId, Result result) {
    this.serverId = serverId;
    this.result = result;
  }

  @Override
  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
    // The server id is written even for FAIL_NOT_FOUND, where the join listener passes null.
    writeUUID(byteBuf, this.serverId);
    byteBuf.writeInt(this.result.ordinal());
  }

  @Override
  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
    this.serverId = readUUID(byteBuf);
    // Only ordinals 0 and 1 are valid; any other value throws ArrayIndexOutOfBoundsException.
    this.result = Result.values()[byteBuf.readInt()];
  }

  public UUID getServerId() {
    return serverId;
  }

  public Result getResult() {
    return result;
  }

  public enum Result {
    SUCCESS,
    FAIL_NOT_FOUND;

  }
}
