/*
 * Lets code read the target clan's id from any clan packet.
 */
package net.renvetor.socials.clan.protocol;

import java.util.UUID;

public interface ClanPacket {

    UUID getClanId();

}
