/*
 * Names a target server in a form that packets can carry; by default the translation class is
 * ServerReference, so the translator registered for that interface handles both kinds.
 */
package net.renvetor.cities.cluster;

import net.renvetor.cities.cluster.protocol.PacketWriter;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;

public interface ServerReference extends PacketWriter, PacketObjectTranslator.Translatable {

    String getName();

    ServerType getType();

    default Class<?> getTranslationClass() {
        return ServerReference.class;
    }
}
