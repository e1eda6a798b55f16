/*
 * Groups one page of clan log entries with page and maxPage counters.
 */
package net.renvetor.socials.clan.log;

import java.util.List;

public record ClanLogPage(
        int page,
        int maxPage,
        List<ClanLogEntry> entries
) {
}
