/*
 * Encodes an Item on the wire as a var-int byte count followed by the raw bytes, and decodes it
 * back through the injected factory. Guice calls register during injection, which adds this
 * translator to the packet registry under Item.
 */
package net.renvetor.cities.item;

import com.google.inject.Inject;

import java.io.ByteArrayOutputStream;

import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.PacketObjectTranslator;
import net.renvetor.meybee.api.protocol.PacketRegistry;

public class ItemPacketTranslator implements PacketObjectTranslator<Item> {

    private static final int READ_CHUNK_SIZE = 8192;

    @Inject
    private ItemFactory factory;

    @Inject
    public void register(PacketRegistry packetRegistry) {
        packetRegistry.registerTranslator(Item.class, this);
    }

    @Override
    public Item read(PacketContext context) {
        int length = context.readVarInt();
        // A negative count is rejected before any buffer is allocated.
        if (length < 0) {
            throw new IllegalArgumentException("Invalid item data length: " + length);
        }
        return factory.create(readData(context, length));
    }

    private static byte[] readData(PacketContext context, int length) {
        // Buffers start at no more than 8192 bytes and grow as chunks arrive, so a large declared
        // length is not allocated up front. For example, a length of 20000 is read as 8192, then
        // 8192, then 3616.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
        byte[] chunk = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int remaining = length;
        while (remaining > 0) {
            int size = Math.min(remaining, chunk.length);
            // readBytes is handed the whole array, so the last partial chunk gets an array of
            // exactly the remaining size. A length of zero skips the loop and yields an empty
            // array.
            if (size != chunk.length) {
                chunk = new byte[size];
            }
            context.readBytes(chunk);
            out.write(chunk, 0, size);
            remaining -= size;
        }
        return out.toByteArray();
    }

    @Override
    public void write(PacketContext context, Item object) {
        byte[] data = object.getData();
        int length = data.length;
        context.writeVarInt(length);
        context.writeBytes(data);
    }
}
