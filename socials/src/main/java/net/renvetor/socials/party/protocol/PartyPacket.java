/*
 * Marks packets that concern a single party and exposes that party's id.
 */
package net.renvetor.socials.party.protocol;

import java.util.UUID;

public interface PartyPacket {

    UUID getId();
}
