/*
 * Persists citizen jobs, chest jobs, job commitments and system job statistics in the SQL database
 * injected under the name "citybuild". Every public method runs its JDBC work through
 * CompletableFuture.supplyAsync on that database's executor and opens its own connection with
 * try-with-resources. A SQLException is wrapped in a RuntimeException, so the returned future
 * completes exceptionally. Rows become objects only through readCitizenJob, which reads the chest
 * columns only when its caller says a chest row was joined in, and objects are always built by the
 * injected JobFactory. Enum values such as owner type, state, goal and server type are stored as
 * ordinals, so reordering those enum constants would change the meaning of existing rows.
 */
package net.renvetor.cities.cloud.job;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorType;
import net.renvetor.cities.cluster.ServerReference;
import net.renvetor.cities.cluster.ServerReferenceImpl;
import net.renvetor.cities.cluster.ServerType;
import net.renvetor.cities.item.Item;
import net.renvetor.cities.item.ItemFactory;
import net.renvetor.cities.job.JobFactory;
import net.renvetor.cities.job.citizen.CitizenChestJob;
import net.renvetor.cities.job.citizen.CitizenJob;
import net.renvetor.cities.job.citizen.CitizenJobCommitment;
import net.renvetor.cities.job.system.SystemJobStatistics;
import net.renvetor.cities.job.system.task.ArgumentWeighting;
import net.renvetor.cities.location.ExactLocation;
import net.renvetor.meybee.api.database.Database;
import net.renvetor.meybee.api.protocol.result.Result;

import org.jetbrains.annotations.Nullable;

/**
 * A single shared instance serves all callers. Per-call state lives only in local variables and in
 * the connection each call opens, so concurrent calls on the executor do not share statements or
 * result sets.
 */
@Singleton
public class JobDatabaseImpl implements JobDatabase {

    /**
     * Supplies both the connections and the executor that runs every future in this class.
     */
    @Inject @Named("citybuild")
    private Database database;

    /**
     * Builds every job and commitment object that is created or read here.
     */
    @Inject
    private JobFactory factory;

    /**
     * Turns the stored item blob bytes back into an Item.
     */
    @Inject
    private ItemFactory itemFactory;

    /**
     * Returns the active jobs that have no citizen_chest_jobs row. Those rows are read as plain
     * jobs, and the subquery keeps chest jobs out because this query carries no location or goal
     * columns. The set is empty when nothing matches.
     */
    @Override
    public CompletableFuture<Set<CitizenJob>> loadCitizenJobs() {
        return CompletableFuture.supplyAsync(() -> {
           try (Connection connection = database.getConnection();
                PreparedStatement select = connection.prepareStatement("SELECT * FROM citizen_jobs WHERE state=? AND id NOT IN (SELECT job_id AS id FROM citizen_chest_jobs);")) {
               // State is compared by enum ordinal, matching how createCitizenJob and
               // updateCitizenJob write it.
               select.setInt(1, CitizenJob.State.ACTIVE.ordinal());
               Set<CitizenJob> jobs = new HashSet<>();
               ResultSet resultSet = select.executeQuery();
               while (resultSet.next()) {
                   jobs.add(readCitizenJob(resultSet, false));
               }
               return jobs;
           } catch (SQLException e) {
               throw new RuntimeException("Error loading citizen jobs", e);
           }
        }, database.getExecutor());
    }

    /**
     * Reads the job as a plain job even if a chest row exists for it, because no chest columns are
     * selected. The future completes with null when the id is unknown.
     */
    @Override
    public CompletableFuture<CitizenJob> findCitizenJob(int id) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement select = connection.prepareStatement("SELECT * FROM citizen_jobs WHERE id=?;")) {
                select.setInt(1, id);
                ResultSet resultSet = select.executeQuery();
                if (resultSet.next()) {
                    return readCitizenJob(resultSet, false);
                }
                return null;
            } catch (SQLException e) {
                throw new RuntimeException("Error loading citizen job: " + id, e);
            }
        }, database.getExecutor());
    }

    /**
     * The LEFT JOIN adds the chest columns to the job row. The result is read as a chest job only
     * if the id has a citizen_chest_jobs row, otherwise as a plain job.
     */
    @Override
    public CompletableFuture<CitizenJob> findCitizenChestJob(int id) {
        return CompletableFuture.supplyAsync(() -> {
           try (Connection connection = database.getConnection();
                PreparedStatement select = connection.prepareStatement("SELECT * FROM citizen_jobs LEFT JOIN citizen_chest_jobs ON job_id=id WHERE id=?;")) {
               select.setInt(1, id);
               ResultSet resultSet = select.executeQuery();
               if (resultSet.next()) {
                   // job_id is SQL NULL when the LEFT JOIN found no chest row. getObject is used
                   // because getInt would return 0 there, which could not be told apart from a
                   // real id.
                   return readCitizenJob(resultSet, resultSet.getObject("job_id") != null);
               }
               return null;
           } catch (SQLException e) {
               throw new RuntimeException("Error loading citizen job: " + id, e);
           }
        }, database.getExecutor());
    }

    /**
     * Returns the owner's jobs that are either active or still hold deposited goods. For example,
     * a closed job with amount_deposited 5 is returned, while a closed job with 0 is not. Chest
     * jobs match too but are read as plain jobs.
     */
    @Override
    public CompletableFuture<Set<CitizenJob>> getCitizenJobs(ActorReference owner) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement select = connection.prepareStatement("SELECT * FROM citizen_jobs WHERE owner_type=? AND owner_raw=? AND (amount_deposited>0 OR state=?);")) {
                select.setInt(1, owner.type().ordinal());
                select.setString(2, owner.rawIdentifier());
                select.setInt(3, CitizenJob.State.ACTIVE.ordinal());
                Set<CitizenJob> jobs = new HashSet<>();
                ResultSet resultSet = select.executeQuery();
                while (resultSet.next()) {
                    jobs.add(readCitizenJob(resultSet, false));
                }
                return jobs;
            } catch (SQLException e) {
                throw new RuntimeException("Error reading citizen jobs for: " + owner, e);
            }
        }, database.getExecutor());
    }

    /**
     * Maps the current row to a job. When chestJob is true, the row must also carry the
     * citizen_chest_jobs columns from a join, otherwise reading "goal" fails. Each stored ordinal
     * is used as an index into values(), so an out-of-range number throws
     * ArrayIndexOutOfBoundsException.
     */
    private CitizenJob readCitizenJob(ResultSet resultSet, boolean chestJob) throws SQLException {
        int id = resultSet.getInt("id");
        ActorReference owner = new ActorReference(ActorType.values()[resultSet.getInt("owner_type")], resultSet.getString("owner_raw"));
        int wantedAmount = resultSet.getInt("amount_wanted");
        int currentAmount = resultSet.getInt("amount_current");
        int depositedAmount = resultSet.getInt("amount_deposited");
        // getInt returns 0 for SQL NULL. A job created with -1, which is stored as NULL, is read
        // back as -1 again.
        int depositStartTransactionId = resultSet.getInt("deposit_start_transaction_id");
        if (resultSet.wasNull()) depositStartTransactionId = -1;
        int price = resultSet.getInt("price");
        String priceCurrency = resultSet.getString("price_currency");
        // time is read without a null check, so every row needs one. createCitizenJob always sets
        // it.
        Date time = new Date(resultSet.getTimestamp("time").getTime());
        Timestamp deadlineSQL = resultSet.getTimestamp("deadline");
        Date deadline = null;
        if (deadlineSQL != null) {
            deadline = new Date(deadlineSQL.getTime());
        }
        Blob itemBlob = resultSet.getBlob("item");
        Item item = null;
        if (itemBlob != null) {
            // JDBC blob positions start at 1, and the length is narrowed to int. The blob is freed
            // once its bytes are copied, before they are decoded.
            byte[] itemBytes = itemBlob.getBytes(1L, (int)itemBlob.length());
            itemBlob.free();
            item = itemFactory.create(itemBytes);
        }
        CitizenJob.State state = CitizenJob.State.values()[resultSet.getInt("state")];
        // The chest columns read below match the order and names that writeCitizenChestJob stores.
        if (chestJob) {
            CitizenChestJob.Goal goal = CitizenChestJob.Goal.values()[resultSet.getInt("goal")];
            ExactLocation location = new ExactLocation(new ServerReferenceImpl(resultSet.getString("server_reference_name"),
                    ServerType.values()[resultSet.getInt("server_reference_type")]),
                    resultSet.getString("world_name"), resultSet.getDouble("x"),
                    resultSet.getDouble("y"), resultSet.getDouble("z"),
                    resultSet.getInt("chunk_x"), resultSet.getInt("chunk_z"));
            return factory.createCitizenChestJob(id, owner, wantedAmount, currentAmount, depositedAmount, price, priceCurrency, time, deadline, item, state, location, goal);
        }
        return factory.createCitizenJob(id, owner, wantedAmount, currentAmount, depositedAmount, depositStartTransactionId, price, priceCurrency, time, deadline, item, state);
    }

    /**
     * Inserts an ACTIVE job row and, when a location is given, a chest row with goal SELL. The
     * Result carries the new object, with current and deposited amounts of 0 and time set to now.
     * A null deadline or item is stored as NULL, and a depositStartTransactionId of -1 is stored
     * as NULL.
     */
    @Override
    public CompletableFuture<Result> createCitizenJob(ActorReference owner, int wantedAmount, int price, String priceCurrency, Item item, Date deadline, int depositStartTransactionId, @Nullable ExactLocation location) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement insert = connection.prepareStatement("INSERT INTO citizen_jobs (owner_type, owner_raw, amount_wanted, deposit_start_transaction_id, price, price_currency, time, deadline, item, state) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", Statement.RETURN_GENERATED_KEYS)) {
                insert.setInt(1, owner.type().ordinal());
                insert.setString(2, owner.rawIdentifier());
                insert.setInt(3, wantedAmount);
                if (depositStartTransactionId != -1) {
                    insert.setInt(4, depositStartTransactionId);
                } else {
                    insert.setNull(4, Types.INTEGER);
                }
                insert.setInt(5, price);
                insert.setString(6, priceCurrency);
                // The same Date is stored and handed to the factory, so the returned job's time
                // matches the row.
                Date currentDate = new Date();
                insert.setTimestamp(7, Timestamp.from(currentDate.toInstant()));
                if (deadline != null) {
                    insert.setTimestamp(8, Timestamp.from(deadline.toInstant()));
                } else {
                    insert.setNull(8, Types.TIMESTAMP);
                }
                if (item != null) {
                    insert.setBinaryStream(9, new ByteArrayInputStream(item.getData()));
                } else {
                    insert.setNull(9, Types.BLOB);
                }
                insert.setInt(10, CitizenJob.State.ACTIVE.ordinal());
                insert.executeUpdate();
                // The generated key is the job's new auto-assigned id. Without it the call throws
                // and the future completes exceptionally.
                ResultSet resultSet = insert.getGeneratedKeys();
                if (!resultSet.next()) {
                    throw new RuntimeException("Error creating citizen job for: " + owner + " because no id was generated");
                }
                int id = resultSet.getInt(1);

                if (location == null) {
                    CitizenJob job = factory.createCitizenJob(id, owner, wantedAmount, 0, 0, depositStartTransactionId, price, priceCurrency, currentDate, deadline, item, CitizenJob.State.ACTIVE);
                    return Result.createOk(job);
                } else {
                    // The chest row references the job id, so it can only be written after the key
                    // is known. It uses the same connection.
                    writeCitizenChestJob(connection, id, CitizenChestJob.Goal.SELL, location);
                    CitizenChestJob job = factory.createCitizenChestJob(id, owner, wantedAmount, 0, 0, price, priceCurrency, currentDate, deadline, item, CitizenJob.State.ACTIVE, location, CitizenChestJob.Goal.SELL);
                    return Result.createOk(job);
                }
            } catch (SQLException e) {
                throw new RuntimeException("Error creating citizen job for: " + owner, e);
            }
        }, database.getExecutor());
    }

    /**
     * The insert has no column list, so the bound values must follow the table's column order: job
     * id, goal, server name, server type ordinal, world, x, y, z, chunk x, chunk z.
     */
    private void writeCitizenChestJob(Connection connection, int jobId, CitizenChestJob.Goal defaultGoal, ExactLocation location) throws SQLException {
        try (PreparedStatement insert = connection.prepareStatement("INSERT INTO citizen_chest_jobs VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);")) {
            insert.setInt(1, jobId);
            insert.setInt(2, defaultGoal.ordinal());
            insert.setString(3, location.getServer().getName());
            insert.setInt(4, location.getServer().getType().ordinal());
            insert.setString(5, location.getWorldName());
            insert.setDouble(6, location.getX());
            insert.setDouble(7, location.getY());
            insert.setDouble(8, location.getZ());
            insert.setInt(9, location.getChunkX());
            insert.setInt(10, location.getChunkZ());
            insert.executeUpdate();
        }
    }

    /**
     * Inserts a commitment row, then adds the amount to both amount_deposited and amount_current
     * of the job. For example, a job at current 3 and deposited 3 with amount 2 ends at 5 and 5.
     * The Result carries the commitment with its generated id and the current time.
     */
    @Override
    public CompletableFuture<Result> createCitizenJobCommitment(int jobId, ActorReference actor, int amount, int transactionId) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement insert = connection.prepareStatement("INSERT INTO citizen_job_commitments (job_id, actor_type, actor_raw, amount, transaction_id, time) VALUES (?, ?, ?, ?, ?, ?);", Statement.RETURN_GENERATED_KEYS);
                 PreparedStatement updateDeposit = connection.prepareStatement("UPDATE citizen_jobs SET amount_deposited=amount_deposited+?, amount_current=amount_current+? WHERE id=?;")) {
                insert.setInt(1, jobId);
                insert.setInt(2, actor.type().ordinal());
                insert.setString(3, actor.rawIdentifier());
                insert.setInt(4, amount);
                insert.setInt(5, transactionId);
                Date currentDate = new Date();
                insert.setTimestamp(6, Timestamp.from(currentDate.toInstant()));
                insert.executeUpdate();

                updateDeposit.setInt(1, amount);
                updateDeposit.setInt(2, amount);
                updateDeposit.setInt(3, jobId);
                updateDeposit.executeUpdate();

                // Keys are read from the insert statement, not from the update, so reading them
                // after the update still returns the commitment id.
                ResultSet resultSet = insert.getGeneratedKeys();
                if (!resultSet.next()) {
                    throw new RuntimeException("Error creating citizen commitment for: " + actor + " for job: " + jobId + " with amount: " + amount + " because no id was generated");
                }
                int id = resultSet.getInt(1);
                CitizenJobCommitment commitment = factory.createCitizenJobCommitment(id, jobId, actor, amount, transactionId, currentDate);
                return Result.createOk(commitment);
            } catch (SQLException e) {
                throw new RuntimeException("Error creating citizen commitment for: " + actor + " for job: " + jobId + " with amount: " + amount, e);
            }
        }, database.getExecutor());
    }

    /**
     * Always writes current amount, deposited amount and state. Only for a CitizenChestJob does it
     * also write wanted amount, price, item and the chest goal. Completes with an OK Result that
     * carries no value.
     */
    @Override
    public CompletableFuture<Result> updateCitizenJob(CitizenJob job) {
        return CompletableFuture.supplyAsync(() -> {
            try (Connection connection = database.getConnection();
                 PreparedStatement update = connection.prepareStatement("UPDATE citizen_jobs SET amount_current=?, amount_deposited=?, state=? WHERE id=?;");
                 PreparedStatement updateComplex = connection.prepareStatement("UPDATE citizen_jobs SET amount_wanted=?, price=?, item=? WHERE id=?;");
                 PreparedStatement updateChest = connection.prepareStatement("UPDATE citizen_chest_jobs SET goal=? WHERE job_id=?;")) {
                update.setInt(1, job.getCurrentAmount());
                update.setInt(2, job.getDepositedAmount());
                update.setInt(3, job.getState().ordinal());
                update.setInt(4, job.getId());
                update.executeUpdate();

                if (job instanceof CitizenChestJob chestJob) {
                    updateComplex.setInt(1, chestJob.getWantedAmount());
                    updateComplex.setInt(2, chestJob.getPrice());
                    if (chestJob.getItem() != null) {
                        // A null item clears the stored blob to NULL rather than leaving the old
                        // bytes in place.
                        updateComplex.setBinaryStream(3, new ByteArrayInputStream(chestJob.getItem().getData()));
                    } else {
                        updateComplex.setNull(3, Types.BLOB);
                    }
                    updateComplex.setInt(4, job.getId());
                    updateComplex.executeUpdate();

                    updateChest.setInt(1, chestJob.getGoal().ordinal());
                    updateChest.setInt(2, job.getId());
                    updateChest.executeUpdate();
                }

                return Result.createOk();
            } catch (SQLException e) {
                throw new RuntimeException("Error updating citizen job: " + job.getId(), e);
            }
        }, database.getExecutor());
    }

    /**
     * Runs two aggregate queries, counts of active employees per job and summed money and XP per
     * job, and merges them by job id. A job found by only one query gets zeros for the other
     * values. For example, job 4 with 3 active employees and sums of 120 money and 40 XP becomes
     * JobEntry(3, 120, 40).
     */
    @Override
    public CompletableFuture<SystemJobStatistics> getSystemJobStatistics() {
        return CompletableFuture.supplyAsync(() -> {
           try (Connection connection = database.getConnection();
                PreparedStatement selectTotalEmployees = connection.prepareStatement("SELECT job_id, COUNT(employee) AS total_employees FROM system_job_employment WHERE active=? GROUP BY job_id;");
                PreparedStatement selectTotalEarned = connection.prepareStatement("SELECT job_id, SUM(money_earned) AS total_money_earned, SUM(xp_earned) AS total_xp_earned FROM system_job_employee_statistics GROUP BY(job_id);")) {
               Map<Integer, Integer> employeesMap = new HashMap<>();
               selectTotalEmployees.setBoolean(1, true);
               ResultSet resultSet = selectTotalEmployees.executeQuery();
               while (resultSet.next()) {
                   int jobId = resultSet.getInt("job_id");
                   int totalEmployees = resultSet.getInt("total_employees");
                   employeesMap.put(jobId, totalEmployees);
               }

               Map<Integer, ArgumentWeighting.Weight> earnedMap = new HashMap<>();
               resultSet = selectTotalEarned.executeQuery();
               while (resultSet.next()) {
                   int jobId = resultSet.getInt("job_id");
                   // The SUM results are read as int.
                   int totalMoneyEarned = resultSet.getInt("total_money_earned");
                   int totalXPEarned = resultSet.getInt("total_xp_earned");
                   earnedMap.put(jobId, new ArgumentWeighting.Weight(totalMoneyEarned, totalXPEarned));
               }

               Map<Integer, SystemJobStatistics.JobEntry> entryMap = new HashMap<>();
               for (Map.Entry<Integer, Integer> entry : employeesMap.entrySet()) {
                   if (entryMap.containsKey(entry.getKey())) {
                       entryMap.get(entry.getKey()).setTotalEmployees(entry.getValue());
                   } else {
                       entryMap.put(entry.getKey(), new SystemJobStatistics.JobEntry(entry.getValue(), 0, 0));
                   }
               }
               for (Map.Entry<Integer, ArgumentWeighting.Weight> entry : earnedMap.entrySet()) {
                   if (entryMap.containsKey(entry.getKey())) {
                       SystemJobStatistics.JobEntry jobEntry = entryMap.get(entry.getKey());
                       jobEntry.setTotalXPEarned(entry.getValue().getXp());
                       jobEntry.setTotalMoneyEarned(entry.getValue().getMoney());
                   } else {
                       // The JobEntry arguments are ordered as employees, money, XP.
                       entryMap.put(entry.getKey(), new SystemJobStatistics.JobEntry(0, entry.getValue().getMoney(), entry.getValue().getXp()));
                   }
               }
               return new SystemJobStatistics(entryMap);
           } catch (SQLException e) {
               throw new RuntimeException("Error loading system job statistics", e);
           }
        }, database.getExecutor());
    }

    /**
     * Returns the active chest jobs in one chunk of one server. The inner join guarantees that the
     * chest columns are present, and readCitizenJob with true builds the result through
     * createCitizenChestJob, so the cast holds.
     */
    @Override
    public CompletableFuture<Set<CitizenChestJob>> findChestJobs(ServerReference serverReference, int chunkX, int chunkZ) {
        return CompletableFuture.supplyAsync(() -> {
           try (Connection connection = database.getConnection();
                PreparedStatement select = connection.prepareStatement("SELECT * FROM citizen_chest_jobs AS ccj INNER JOIN citizen_jobs AS cj ON ccj.job_id=cj.id WHERE ccj.server_reference_name=? AND ccj.server_reference_type=? AND ccj.chunk_x=? AND ccj.chunk_z=? AND cj.state=?;")) {
               select.setString(1, serverReference.getName());
               select.setInt(2, serverReference.getType().ordinal());
               select.setInt(3, chunkX);
               select.setInt(4, chunkZ);
               select.setInt(5, CitizenJob.State.ACTIVE.ordinal());
               Set<CitizenChestJob> jobs = new HashSet<>();
               ResultSet resultSet = select.executeQuery();
               while (resultSet.next()) {
                   jobs.add((CitizenChestJob) readCitizenJob(resultSet, true));
               }
               return jobs;
           } catch (SQLException e) {
               throw new RuntimeException("Error loading citizen chest jobs for: " + serverReference + " at chunk: " + chunkX + "/" + chunkZ, e);
           }
        }, database.getExecutor());
    }
}
