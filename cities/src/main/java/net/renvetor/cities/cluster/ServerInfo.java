package net.renvetor.cities.cluster;

/**
 * Player count and capacity of one server; both are zero when the snapshot lacks the data.
 */
public record ServerInfo(int players, int maxPlayers) {


}
