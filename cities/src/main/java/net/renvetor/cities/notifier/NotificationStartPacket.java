/*
 * Packet that carries one GlobalNotification, written and read through the context's generic
 * object methods.
 */
package net.renvetor.cities.notifier;

import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class NotificationStartPacket extends Packet {

    private GlobalNotification notification;

    @Override
    public void write(PacketContext ctx) throws PacketReadWriteException {
        ctx.writeObject(notification);
    }

    @Override
    public void read(PacketContext ctx) throws PacketReadWriteException {
        // Assigns whatever readObject returns as the notification; after the no-argument
        // constructor, the field stays null until this runs.
        this.notification = ctx.readObject();
    }

    public NotificationStartPacket(GlobalNotification notification) {
        this.notification = notification;
    }

    public NotificationStartPacket() {
    }

    public GlobalNotification getNotification() {
        return notification;
    }
}
