/*
 * Delivers citizen messages as chat text through the CloudNet player manager; destinations other
 * than the chat variants are rejected with an exception.
 */
package net.renvetor.cities.cloud.actor.citizen.messenger;

import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;

import java.util.UUID;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.actor.citizen.messenger.CitizenMessenger;
import net.renvetor.cities.actor.citizen.messenger.Message;

public class ServerMessenger implements CitizenMessenger {

    @Override
    public void sendMessage(Citizen citizen, Message message) {
        // The three chat variants all go the same way, so a lazy or offline message is either sent
        // now or only logged.
        switch (message.destination()) {
            case CHAT, LAZY_CHAT, OFFLINE_CHAT -> this.sendChatMessage(citizen.getUniqueId(), message.getText(citizen));
            case MAIL -> throw new UnsupportedOperationException("mail not supported (yet)");
            case LAZY_TITLE -> throw new UnsupportedOperationException("title not supported (yet)");
            case LAZY_ACTION_BAR -> throw new UnsupportedOperationException("action bar not supported (yet)");
        }
    }

    /**
     * Looks the player up on the network each time, so a player on any server connected to
     * CloudNet can be reached.
     */
    private void sendChatMessage(UUID target, String message) {
        IPlayerManager playerManager = CloudNetDriver.getInstance().getServicesRegistry().getFirstService(IPlayerManager.class);
        ICloudPlayer onlinePlayer = playerManager.getOnlinePlayer(target);

        if (onlinePlayer != null) {
            onlinePlayer.getPlayerExecutor().sendChatMessage(message);
        } else {
            // A message for a player who is not online is logged and dropped, and nothing is
            // queued for later.
            Cities.getLogger().info("Couldn't deliver message for " + target + ": " + message);
        }
    }
}
