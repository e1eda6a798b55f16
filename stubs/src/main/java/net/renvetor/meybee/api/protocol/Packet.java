/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/**
 * A packet overrides either the PacketContext family or the ByteBuf family of write/read. The
 * PacketContext family delegates to the ByteBuf family on the context's buffer; the ByteBuf family
 * writes and reads nothing by default.
 */
public abstract class Packet {

  public void write(PacketContext ctx) throws PacketReadWriteException {
    write(ctx.buffer());
  }

  public void read(PacketContext ctx) throws PacketReadWriteException {
    read(ctx.buffer());
  }

  public void write(ByteBuf byteBuf) throws PacketReadWriteException {
  }

  public void read(ByteBuf byteBuf) throws PacketReadWriteException {
  }

  /** Null-safe: a presence flag, then a VarInt length and the UTF-8 bytes. */
  public void writeString(ByteBuf byteBuf, String value) {
    byteBuf.writeBoolean(value != null);
    if (value != null) {
      final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
      writeVarInt(bytes.length, byteBuf);
      byteBuf.writeBytes(bytes);
    }
  }

  public String readString(ByteBuf byteBuf) {
    if (!byteBuf.readBoolean()) {
      return null;
    }
    final byte[] bytes = new byte[readVarInt(byteBuf)];
    byteBuf.readBytes(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  /** Null-safe: a presence flag, then the two longs. */
  public void writeUUID(ByteBuf byteBuf, UUID value) {
    byteBuf.writeBoolean(value != null);
    if (value != null) {
      byteBuf.writeLong(value.getMostSignificantBits());
      byteBuf.writeLong(value.getLeastSignificantBits());
    }
  }

  public UUID readUUID(ByteBuf byteBuf) {
    return byteBuf.readBoolean() ? new UUID(byteBuf.readLong(), byteBuf.readLong()) : null;
  }

  public void writeVarInt(int value, ByteBuf byteBuf) {
    while ((value & ~0x7F) != 0) {
      byteBuf.writeByte((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    byteBuf.writeByte(value);
  }

  public int readVarInt(ByteBuf byteBuf) {
    int value = 0;
    for (int shift = 0; shift < 35; shift += 7) {
      final byte b = byteBuf.readByte();
      value |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return value;
      }
    }
    throw new PacketReadWriteException("VarInt too long");
  }

  public void writeVarLong(long value, ByteBuf byteBuf) {
    while ((value & ~0x7FL) != 0) {
      byteBuf.writeByte((int) (value & 0x7F) | 0x80);
      value >>>= 7;
    }
    byteBuf.writeByte((int) value);
  }

  public long readVarLong(ByteBuf byteBuf) {
    long value = 0;
    for (int shift = 0; shift < 70; shift += 7) {
      final byte b = byteBuf.readByte();
      value |= (long) (b & 0x7F) << shift;
      if ((b & 0x80) == 0) {
        return value;
      }
    }
    throw new PacketReadWriteException("VarLong too long");
  }

  /** A VarInt count, then each element. */
  public <T> void writeList(ByteBuf byteBuf, List<T> list, BiConsumer<ByteBuf, T> writer) {
    writeVarInt(list.size(), byteBuf);
    for (T element : list) {
      writer.accept(byteBuf, element);
    }
  }

  public <T> List<T> readList(ByteBuf byteBuf, Function<ByteBuf, T> reader) {
    final int size = readVarInt(byteBuf);
    final List<T> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      list.add(reader.apply(byteBuf));
    }
    return list;
  }
}
