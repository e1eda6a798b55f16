/*
 * Base for listeners that act on an already known party. The constructor fetches the
 * PartyRepository provider from the Meybee instance once, so the lookup happens when the listener
 * is built rather than for each packet.
 */
package net.renvetor.socials.party.protocol.listener;

import java.util.Optional;
import java.util.UUID;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.listener.PacketListener;
import net.renvetor.socials.party.CommonParty;
import net.renvetor.socials.party.PartyRepository;

public abstract class PartyPacketListener<P extends Packet> implements PacketListener<P> {

    private final PartyRepository repository;

    public PartyPacketListener() {
        this.repository = Meybee.getInstance().getProvider(PartyRepository.class);
    }

    protected Optional<CommonParty> findParty(UUID id) {
        // Each party found is cast to CommonParty, whose methods the subclasses call. A party of
        // another type would throw ClassCastException.
        return repository.findParty(id).map(party -> (CommonParty) party);
    }

    protected PartyRepository getRepository() {
        return repository;
    }
}
