/*
 * Wraps one JoinMe as a standalone packet with its own message id; reading and writing hand the
 * buffer straight to the JoinMe's own field layout.
 */
package net.renvetor.joinme.api;

import io.netty.buffer.ByteBuf;

import lombok.Getter;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

@Getter
public class BroadcastPacket extends Packet {

  private JoinMe joinMe;

  /**
   * Used on the decoding side before read; joinMe stays null until then, so writing it first
   * throws a NullPointerException.
   */
  public BroadcastPacket() {
  }

  public BroadcastPacket(JoinMe joinMe) {
    this.joinMe = joinMe;
  }

  @Override
  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
    joinMe.write(byteBuf);
  }

  @Override
  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
    this.joinMe = new JoinMe(byteBuf);
  }
}
