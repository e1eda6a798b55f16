/*
 * Stand-in: a small working replacement of the Meybee API, written from this project's callers.
 */
package net.renvetor.meybee.api.protocol;

import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

/** Writes and reads objects of one type inside packets; registered on a PacketRegistry. */
public interface PacketObjectTranslator<T> {

  T read(PacketContext ctx) throws PacketReadWriteException;

  void write(PacketContext ctx, T object) throws PacketReadWriteException;

  /** An object whose translator is looked up by its translation class. */
  interface Translatable {

    default Class<?> getTranslationClass() {
      return getClass();
    }
  }
}
