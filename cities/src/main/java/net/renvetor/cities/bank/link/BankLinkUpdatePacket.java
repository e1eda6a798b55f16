/*
 * Carries an owner and target UUID pair over the packet protocol. The no-argument constructor
 * leaves both fields null so that read can fill them when a packet is decoded.
 */
package net.renvetor.cities.bank.link;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class BankLinkUpdatePacket extends Packet {

  private UUID owner;
  private UUID target;

  @Override
  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
    writeUUID(byteBuf, owner);
    writeUUID(byteBuf, target);
  }

  @Override
  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
    // Reads in the same order write emits, owner then target, so swapping either side would swap
    // the two ids.
    this.owner = readUUID(byteBuf);
    this.target = readUUID(byteBuf);
  }

  public BankLinkUpdatePacket(UUID owner, UUID target) {
    this.owner = owner;
    this.target = target;
  }

  public BankLinkUpdatePacket() {
  }

  public UUID getOwner() {
    return owner;
  }

  public UUID getTarget_() {
    return target;
  }
}
