/*
 * Registers itself as the PacketRegistry translator for SystemJob as soon as Guice injects it.
 * read returns null and write emits no bytes, so a SystemJob sent through JobPacketTranslator
 * carries only its type tag.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.Inject;

import net.renvetor.cities.job.system.SystemJob;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class SystemJobPacketTranslator implements PacketObjectTranslator<SystemJob> {

    /**
     * Method injection runs when JobProtocolModule eagerly creates this singleton.
     */
    @Inject
    public void register(final PacketRegistry registry) {
        registry.registerTranslator(SystemJob.class, this);
    }

    @Override
    public SystemJob read(final PacketContext context) throws PacketReadWriteException {
        return null;
    }

    @Override
    public void write(final PacketContext context, final SystemJob object) throws PacketReadWriteException {

    }

}
