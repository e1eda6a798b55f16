/*
 * Asks which server a given JoinMe points to, on behalf of a player; only the player's UUID
 * followed by the JoinMe's UUID go over the wire.
 */
package net.renvetor.joinme.api;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class RequestJoinPacket extends Packet {

  private UUID player;

  private UUID joinMeId;

  /**
   * Decoding constructor; both ids stay null until read runs.
   */
  public RequestJoinPacket() {
  }

  public RequestJoinPacket(UUID player, UUID joinMeId) {
    this.player = player;
    this.joinMeId = joinMeId;
  }

  @Override
  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
    // Player comes first, then the JoinMe id, matching read.
    writeUUID(byteBuf, player);
    writeUUID(byteBuf, joinMeId);
  }

  @Override
  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
    this.player = readUUID(byteBuf);
    this.joinMeId = readUUID(byteBuf);
  }

  public UUID getPlayer() {
    return player;
  }

  public UUID getJoinMeId() {
    return joinMeId;
  }
}
