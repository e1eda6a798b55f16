/*
 * Holds one JoinMe announcement (sender, target server, wanted player count, level and text) and
 * serializes it to and from a Netty buffer. The buffer carries no field tags, so read and write
 * must keep the same field order. Equality and hashing use only the id, so two instances with the
 * same id but different text compare equal. The class also extends Packet, so it can be nested
 * inside other packets or registered on its own.
 */
package net.renvetor.joinme.api;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class JoinMe extends Packet {

  private UUID id;
  private long timeCreated;
  private UUID sender;
  private UUID serverId;
  private String serverName;
  private int neededPlayers;
  private int level;

  private String text;

  public JoinMe(UUID id, long timeCreated, UUID sender, UUID serverId, String serverName,
      int neededPlayers, int level, String text) {
    this.id = id;
    this.timeCreated = timeCreated;
    this.sender = sender;
    this.serverId = serverId;
    this.serverName = serverName;
    this.neededPlayers = neededPlayers;
    this.level = level;
    this.text = text;
  }

  /**
   * Consumes the fields from the buffer's current reader position; other packets use this to
   * decode a nested JoinMe in the middle of their own payload.
   */
  public JoinMe(ByteBuf byteBuf) throws PacketReadWriteException {
    read(byteBuf);
  }

  @Override
  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
    // Wire order is id, creation time, sender, server id, server name, needed players, level,
    // text; read below must consume exactly this sequence.
    writeUUID(byteBuf, id);
    byteBuf.writeLong(timeCreated);
    writeUUID(byteBuf, sender);
    writeUUID(byteBuf, serverId);
    writeString(byteBuf, serverName);
    byteBuf.writeInt(neededPlayers);
    byteBuf.writeInt(level);
    writeString(byteBuf, text);
  }

  @Override
  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
    this.id = readUUID(byteBuf);
    this.timeCreated = byteBuf.readLong();
    this.sender = readUUID(byteBuf);
    this.serverId = readUUID(byteBuf);
    this.serverName = readString(byteBuf);
    this.neededPlayers = byteBuf.readInt();
    this.level = byteBuf.readInt();
    this.text = readString(byteBuf);
  }

  public UUID getId() {
    return id;
  }

  public long getTimeCreated() {
    return timeCreated;
  }

  public UUID getSender() {
    return sender;
  }

  public UUID getServerId() {
    return serverId;
  }

  public String getServerName() {
    return serverName;
  }

  public String getText() {
    return text;
  }

  public int getLevel() {
    return level;
  }

  public int getNeededPlayers() {
    return neededPlayers;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass rather than using instanceof means an instance of a subclass never equals
    // a plain JoinMe.
    if (o == null || getClass() != o.getClass()) return false;
    JoinMe joinMe = (JoinMe) o;
    return Objects.equal(getId(), joinMe.getId());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getId());
  }

  @Override
  public String toString() {
    // serverName and neededPlayers are left out of the string form.
    return MoreObjects.toStringHelper(this)
        .add("id", id)
        .add("timeCreated", timeCreated)
        .add("sender", sender)
        .add("serverId", serverId)
        .add("level", level)
        .add("text", text)
        .toString();
  }
}
