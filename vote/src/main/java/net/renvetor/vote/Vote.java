package net.renvetor.vote;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A vote a player cast on a server list; it travels inside VoteCreatedPacket next to its
 * VoterInfo.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class Vote {
    private UUID player;
    private String serviceName;
    private long timestamp;
}
