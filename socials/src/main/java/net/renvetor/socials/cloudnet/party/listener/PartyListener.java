/*
 * Removes players from their party when they leave the network, reacting to a CloudNet bridge
 * proxy disconnect event with the party repository given at construction.
 */
package net.renvetor.socials.cloudnet.party.listener;

import de.dytanic.cloudnet.driver.event.EventListener;
import de.dytanic.cloudnet.ext.bridge.event.BridgeProxyPlayerDisconnectEvent;
import de.dytanic.cloudnet.ext.bridge.player.NetworkConnectionInfo;

import net.renvetor.socials.party.PartyRepository;

public class PartyListener {

    private final PartyRepository partyRepository;

    public PartyListener(PartyRepository partyRepository) {
        this.partyRepository = partyRepository;
    }

    @EventListener
    public void onDisconnect(BridgeProxyPlayerDisconnectEvent event) {
        NetworkConnectionInfo playerInfo = event.getNetworkConnectionInfo();

        // Players in no party are skipped; otherwise the leaving member is kicked with a null
        // issuer.
        partyRepository.findPartyByMember(playerInfo.getUniqueId())
                .ifPresent(party -> party.kick(null, party.getMember(playerInfo.getUniqueId())));
    }
}
