/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol;

import com.google.gson.Gson;
import io.netty.buffer.ByteBuf;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;
import net.renvetor.meybee.api.protocol.result.Result;
import net.renvetor.meybee.api.protocol.result.Status;

/**
 * A buffer plus the registry whose packet ids and translators it uses. Every read mirrors its
 * write; lists and arrays carry a VarInt length; translated objects carry a presence flag.
 */
public class PacketContext {

  private static final Packet CODEC = new Packet() { };
  private static final Gson GSON = new Gson();

  // Type tags of writeObject.
  private static final int NULL = 0;
  private static final int PACKET = 1;
  private static final int TRANSLATED = 2;
  private static final int ENUM = 3;
  private static final int RESULT = 4;
  private static final int JSON = 5;

  private final ByteBuf buffer;
  private final PacketRegistry registry;

  public PacketContext(ByteBuf buffer, PacketRegistry registry) {
    this.buffer = buffer;
    this.registry = registry;
  }

  ByteBuf buffer() {
    return buffer;
  }

  public void writeInt(int value) {
    buffer.writeInt(value);
  }

  public int readInt() {
    return buffer.readInt();
  }

  public void writeVarInt(int value) {
    CODEC.writeVarInt(value, buffer);
  }

  public int readVarInt() {
    return CODEC.readVarInt(buffer);
  }

  public void writeLong(long value) {
    buffer.writeLong(value);
  }

  public long readLong() {
    return buffer.readLong();
  }

  public void writeVarLong(long value) {
    CODEC.writeVarLong(value, buffer);
  }

  public long readVarLong() {
    return CODEC.readVarLong(buffer);
  }

  public void writeBoolean(boolean value) {
    buffer.writeBoolean(value);
  }

  public boolean readBoolean() {
    return buffer.readBoolean();
  }

  public void writeFloat(float value) {
    buffer.writeFloat(value);
  }

  public float readFloat() {
    return buffer.readFloat();
  }

  public void writeDouble(double value) {
    buffer.writeDouble(value);
  }

  public double readDouble() {
    return buffer.readDouble();
  }

  /** Null-safe. */
  public void writeString(String value) {
    CODEC.writeString(buffer, value);
  }

  public String readString() {
    return CODEC.readString(buffer);
  }

  /** Null-safe. */
  public void writeUUID(UUID value) {
    CODEC.writeUUID(buffer, value);
  }

  public UUID readUUID() {
    return CODEC.readUUID(buffer);
  }

  /** The raw bytes, no length. */
  public void writeBytes(byte[] bytes) {
    buffer.writeBytes(bytes);
  }

  /** Fills the target. */
  public void readBytes(byte[] target) {
    buffer.readBytes(target);
  }

  public <T> void writeList(List<T> list, Consumer<T> writer) {
    writeVarInt(list.size());
    list.forEach(writer);
  }

  public <T> List<T> readList(Supplier<T> reader) {
    final int size = readVarInt();
    final List<T> list = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      list.add(reader.get());
    }
    return list;
  }

  public <T> void writeArray(T[] array, Consumer<T> writer) {
    writeVarInt(array.length);
    for (T element : array) {
      writer.accept(element);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T[] readArray(Class<T> type, Supplier<T> reader) {
    final T[] array = (T[]) Array.newInstance(type, readVarInt());
    for (int i = 0; i < array.length; i++) {
      array[i] = reader.get();
    }
    return array;
  }

  /** Null-safe; uses the translator of the object's translation class. */
  public void write(PacketObjectTranslator.Translatable object) {
    write(object, object == null ? Object.class : object.getTranslationClass());
  }

  /** Null-safe; uses the translator registered for the given class (or a supertype of it). */
  public void write(Object object, Class<?> type) {
    writeBoolean(object != null);
    if (object != null) {
      translator(type).write(this, object);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T read(Class<T> type) {
    return readBoolean() ? (T) translator(type).read(this) : null;
  }

  /**
   * Writes any object with its type: null, a registered packet, a Result, an object with a
   * translator, an enum constant, or else the class name and the object as Gson JSON.
   */
  public void writeObject(Object object) {
    if (object == null) {
      writeVarInt(NULL);
    } else if (object instanceof Packet packet) {
      writeVarInt(PACKET);
      writeVarInt(registry.getId(packet.getClass()));
      packet.write(this);
    } else if (object instanceof Result result) {
      writeVarInt(RESULT);
      writeVarInt(result.getStatus().ordinal());
      writeObject(result.readData(Object.class));
    } else if (translationKey(object) != null) {
      final Class<?> key = translationKey(object);
      writeVarInt(TRANSLATED);
      writeString(key.getName());
      registry.findTranslator(key).write(this, object);
    } else if (object instanceof Enum<?> constant) {
      writeVarInt(ENUM);
      writeString(constant.getDeclaringClass().getName());
      writeString(constant.name());
    } else {
      writeVarInt(JSON);
      writeString(object.getClass().getName());
      writeString(GSON.toJson(object));
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> T readObject() {
    final int tag = readVarInt();
    switch (tag) {
      case NULL:
        return null;
      case PACKET:
        final Packet packet = registry.createPacket(readVarInt());
        packet.read(this);
        return (T) packet;
      case RESULT:
        final Status status = Status.values()[readVarInt()];
        return (T) Result.create(status, readObject());
      case TRANSLATED:
        return (T) translator(classFor(readString())).read(this);
      case ENUM:
        final Class enumType = classFor(readString());
        return (T) Enum.valueOf(enumType, readString());
      case JSON:
        final Class<?> type = classFor(readString());
        return (T) GSON.fromJson(readString(), type);
      default:
        throw new PacketReadWriteException("Unknown object tag " + tag);
    }
  }

  /** The class whose translator writes the object, or null when none is registered. */
  private Class<?> translationKey(Object object) {
    final Class<?> type = object instanceof PacketObjectTranslator.Translatable translatable
        ? translatable.getTranslationClass() : object.getClass();
    return registry.findTranslationKey(type);
  }

  private PacketObjectTranslator<Object> translator(Class<?> type) {
    final PacketObjectTranslator<Object> translator = registry.findTranslator(type);
    if (translator == null) {
      throw new PacketReadWriteException("No translator registered for " + type.getName());
    }
    return translator;
  }

  private static Class<?> classFor(String name) {
    try {
      return Class.forName(name, false, PacketContext.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      throw new PacketReadWriteException("Unknown class " + name, e);
    }
  }
}
