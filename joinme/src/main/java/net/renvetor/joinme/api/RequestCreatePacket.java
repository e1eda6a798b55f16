/*
 * Carries a request to create a JoinMe: the sending player, the target server, a level, the text,
 * a flag to skip token checks and the number of players wanted. All fields go over the wire as one
 * flat sequence in a fixed order.
 */
package net.renvetor.joinme.api;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class RequestCreatePacket extends Packet {

  private UUID sender;
  private UUID serverId;
  private int level;
  private String text;
  private boolean ignoreTokens;
  private int neededPlayers;

  /**
   * Empty constructor for the decoding side, where read then fills every field.
   */
  public RequestCreatePacket() {
  }

  public RequestCreatePacket(UUID sender, UUID serverId, int level, String text, boolean ignoreTokens,
      int neededPlayers) {
    this.sender = sender;
    this.serverId = serverId;
    this.level = level;
    this.text = text;
    this.ignoreTokens = ignoreTokens;
    this.neededPlayers = neededPlayers;
  }

  @Override
  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
    // The order here must match read exactly, because nothing in the buffer marks where one field
    // ends and the next begins. The boolean goes between the text and the player count.
    writeUUID(byteBuf, sender);
    writeUUID(byteBuf, serverId);
    byteBuf.writeInt(level);
    writeString(byteBuf, text);
    byteBuf.writeBoolean(ignoreTokens);
    byteBuf.writeInt(neededPlayers);
  }

  @Override
  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
    this.sender = readUUID(byteBuf);
    this.serverId = readUUID(byteBuf);
    this.level = byteBuf.readInt();
    this.text = readString(byteBuf);
    this.ignoreTokens = byteBuf.readBoolean();
    this.neededPlayers = byteBuf.readInt();
  }

  public UUID getSender() {
    return sender;
  }

  public UUID getServerId() {
    return serverId;
  }

  public int getLevel() {
    return level;
  }

  public String getText() {
    return text;
  }

  /**
   * Named without the usual get or is prefix, unlike the other accessors.
   */
  public boolean ignoreTokens() {
    return ignoreTokens;
  }

  public int getNeededPlayers() {
    return neededPlayers;
  }
}
