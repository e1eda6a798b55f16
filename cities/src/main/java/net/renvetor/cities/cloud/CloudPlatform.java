package net.renvetor.cities.cloud;

import com.google.inject.Inject;

import de.dytanic.cloudnet.driver.CloudNetDriver;
import de.dytanic.cloudnet.ext.bridge.player.ICloudPlayer;
import de.dytanic.cloudnet.ext.bridge.player.IPlayerManager;

import net.renvetor.cities.CitiesPlatform;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.cloud.server.CloudServerService;
import net.renvetor.cities.cluster.protocol.PacketFactory;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.location.Location;
import net.renvetor.meybee.api.protocol.server.PacketServer;

/**
 * Fits the cities platform to the cloud side, where items and locations already are the cities'
 * own types, so those transforms hand their argument back unchanged. Teleporting sends a
 * send-to-location packet to the server named in the location. Citizens map to CloudNet players
 * through the driver's player manager and back through the actor repository, both by unique id.
 */
public class CloudPlatform implements
    CitiesPlatform<Item, Location, ICloudPlayer> {

  @Inject
  private PacketServer packetServer;
  @Inject
  private ActorRepository actorRepository;
  @Inject
  private CloudServerService serverService;
  @Inject
  private PacketFactory packetFactory;

  @Override
  public Item transformItemTo(Item item) {
    return item;
  }

  @Override
  public Item transformItemFrom(Item item) {
    return item;
  }

  @Override
  public Location transformLocationTo(Location location) {
    return location;
  }

  @Override
  public Location transformLocationFrom(Location location) {
    return location;
  }

  @Override
  public void teleport(Citizen citizen, Location location) {
    // The packet goes to the server that owns the target location rather than the citizen's
    // current one, and carries only the citizen's UUID and the location.
    this.serverService.sendPacket(location.getServer(),
        this.packetFactory.createSendToLocation(citizen.getUniqueId(),
            location));
  }

  @Override
  public ICloudPlayer transformCitizenTo(Citizen citizen) {
    // The player manager is looked up in the driver's services registry on every call instead of
    // being injected.
    IPlayerManager playerManager = CloudNetDriver.getInstance()
        .getServicesRegistry()
        .getFirstService(IPlayerManager.class);
    return playerManager.getOnlinePlayer(citizen.getUniqueId());
  }

  @Override
  public Citizen transformCitizenFrom(ICloudPlayer player) {
    // The player's UUID is used directly as the citizen key, so both sides must share the same
    // unique id.
    return this.actorRepository.getCitizen(player.getUniqueId());
  }
}
