/*
 * Exposes the clans a GUI shows; singleObservedClan wraps one clan in an immutable single-element
 * list.
 */
package net.renvetor.socials.clan;

import java.util.Collection;
import java.util.Collections;

public interface ClanGui {
    Collection<Clan> getObservedClans();

    default Collection<Clan> singleObservedClan(final Clan clan) {
        return Collections.singletonList(clan);
    }
}
