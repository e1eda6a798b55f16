/*
 * Carries SystemJobStatistics as a list of per-job records. The sender uses the assisted
 * constructor, while the receiver starts empty and read fills in a new statistics object.
 * getStatistics returns null until one of these has set it.
 */
package net.renvetor.cities.job.protocol;

import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.meybee.api.protocol.Packet;
import net.renvetor.meybee.api.protocol.PacketContext;
import net.renvetor.meybee.api.protocol.exception.PacketReadWriteException;

public class SystemJobStatisticsLoadResponsePacket extends Packet {

    private SystemJobStatistics statistics;

    @AssistedInject
    public SystemJobStatisticsLoadResponsePacket(@Assisted final SystemJobStatistics statistics) {
        this.statistics = statistics;
    }

    @AssistedInject
    public SystemJobStatisticsLoadResponsePacket() {
    }

    public void write(PacketContext ctx) throws PacketReadWriteException {
        // Ids are copied into a list, and each entry is written as id, employees, money and XP.
        // read expects a VarInt count first, so this layout relies on writeList writing one.
        ctx.writeList(new ArrayList<Integer>(statistics.getIds()), (id) -> {
            ctx.writeInt(id);
            SystemJobStatistics.JobEntry jobEntry = statistics.getEntry(id);
            ctx.writeInt(jobEntry.getTotalEmployees());
            ctx.writeInt(jobEntry.getTotalMoneyEarned());
            ctx.writeInt(jobEntry.getTotalXPEarned());
        });
    }

    public void read(PacketContext ctx) throws PacketReadWriteException {
        // Example: two jobs arrive as count 2 followed by eight ints, read in the same order write
        // used.
        int size = ctx.readVarInt();
        Map<Integer, SystemJobStatistics.JobEntry> entryMap = new HashMap<>();
        for (int i = 0; i < size; ++i) {
            int id = ctx.readInt();
            int totalEmployees = ctx.readInt();
            int totalMoneyEarned = ctx.readInt();
            int totalXPEarned = ctx.readInt();
            // If an id repeats, the HashMap keeps only the last entry for it.
            entryMap.put(id, new SystemJobStatistics.JobEntry(totalEmployees, totalMoneyEarned, totalXPEarned));
        }
        // Replaces any statistics the packet held before.
        statistics = new SystemJobStatistics(entryMap);
    }

    public SystemJobStatistics getStatistics() {
        return this.statistics;
    }
}
