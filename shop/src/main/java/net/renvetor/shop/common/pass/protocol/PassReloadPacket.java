/*
 * A packet type that declares no fields and overrides nothing of its own.
 */
package net.renvetor.shop.common.pass.protocol;

import net.renvetor.meybee.api.protocol.Packet;

public class PassReloadPacket extends Packet {
}
