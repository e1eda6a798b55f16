package net.renvetor.socials.party;

import java.util.concurrent.CompletableFuture;

import net.renvetor.socials.Unique;

import org.jetbrains.annotations.NotNull;

public interface PartyMember extends Unique, Comparable<PartyMember> {

    /**
     * @return The time the member joined the party (in milliseconds)
     */
    long getJoinTime();

    /**
     * @return The current role in the party of this member
     */
    @NotNull
    PartyRole getRole();
    
    @Override
    default int compareTo(@NotNull PartyMember o) {
        // Sorts higher role ordinals first: if o has ordinal 2 and this has 0, the result is 2 and
        // this member sorts after o. Members with equal roles compare as 0.
        return o.getRole().ordinal() - getRole().ordinal();
    }

    /**
     * @param role That should be set
     * @return The result set of the role
     */
    @NotNull
    CompletableFuture<Party.Result> setRole(@NotNull PartyRole role);
}
