/*
 * Encodes and decodes TeleportRequest values as a fixed sequence: id, type ordinal, sender,
 * receiver and send time in epoch milliseconds. Guice calls register during injection, which adds
 * this translator to the packet registry so TeleportRequest objects inside packets can be written
 * and read.
 */
package net.renvetor.cities.actor.citizen.teleport;

import com.google.inject.Inject;

import java.util.Date;
import java.util.UUID;

import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class TeleportRequestPacketTranslator
    implements PacketObjectTranslator<TeleportRequest> {

  @Inject
  public void register(PacketRegistry packetRegistry) {
    packetRegistry.registerTranslator(TeleportRequest.class, this);
  }

  @Override
  public void write(PacketContext packetContext, TeleportRequest teleportRequest)
      throws PacketReadWriteException {
    packetContext.writeUUID(teleportRequest.getId());
    // The type travels as its ordinal, so both sides must share the same enum order.
    packetContext.writeInt(teleportRequest.getType().ordinal());
    packetContext.writeUUID(teleportRequest.getSender());
    packetContext.writeUUID(teleportRequest.getReceiver());
    packetContext.writeLong(teleportRequest.getTimeSent().getTime());
  }

  @Override
  public TeleportRequest read(PacketContext packetContext)
      throws PacketReadWriteException {
    UUID id = packetContext.readUUID();
    // An ordinal outside the enum range throws ArrayIndexOutOfBoundsException here rather than
    // PacketReadWriteException.
    TeleportRequest.Type type =
        TeleportRequest.Type.values()[packetContext.readInt()];
    UUID sender = packetContext.readUUID();
    UUID receiver = packetContext.readUUID();
    Date timeSent = new Date(packetContext.readLong());
    // Reads must follow the write order exactly; the decoded value is always a new
    // TeleportRequestImpl.
    return new TeleportRequestImpl(id, type, sender, receiver, timeSent);
  }
}
