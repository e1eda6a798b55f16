/*
 * Holds one flag about a voter, sent alongside a Vote in VoteCreatedPacket.
 */
package net.renvetor.vote;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class VoterInfo {
    private boolean nameMCLike;
}
