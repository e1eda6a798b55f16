/*
 * Executes transactions in a fixed chain and reads them back. executeTransaction posts a
 * TransactionSaveEvent, debits the sender when it is Transactable, credits the receiver the same
 * way, then inserts a row and copies the generated key into the transaction's id. Database work
 * runs on the database executor, and the steps are joined with CompletableFuture composition, so
 * failures show up in the returned future. queryTransactions serves per-actor results from a
 * 20-second cache of query futures.
 */
package net.renvetor.cities.transaction;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.actor.ActorReference;
import net.renvetor.cities.actor.ActorRepository;
import net.renvetor.meybee.api.database.Database;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class TransactionHelperImpl implements TransactionHelper {

	@Inject
	@Named("citybuild")
	private Database database;

	@Inject
	private ActorRepository actorRepository;

	@Inject
	private TransactionFactory transactionFactory;

	@Inject
	private EventBus eventBus;

	@Override
	public CompletableFuture<Void> executeTransaction(Transaction transaction) {
		Actor sender = this.actorRepository.getActor(transaction.getSender());

		// Posted before any debit, so listeners see the transaction even when the debit later
		// fails.
		this.eventBus.post(new TransactionSaveEvent(transaction));

		CompletableFuture<Boolean> subtractFuture;
		if (sender instanceof Transactable transactable) {
			subtractFuture = transactable.subtractFromSender(sender, transaction);

		} else {
			// A sender that is not Transactable is not debited and counts as a successful debit.
			subtractFuture = CompletableFuture.completedFuture(true);
		}
		return subtractFuture
				.thenCompose(subtracted -> {
					// The credit runs only after a successful debit, and the row is inserted only
					// after the credit completes.
					if (subtracted) {
						return transferToReceiver(transaction)
								.thenCompose(ignored -> insertIntoDatabase(transaction));
					}
					// Thrown inside thenCompose, so the returned future completes exceptionally
					// instead of the caller seeing a direct throw.
					throw new TransactionNotEnoughCurrencyException(transaction);
				});
	}

	/**
	 * Mirrors the sender lookup: a receiver that is not Transactable gets an already completed
	 * future, so the chain continues without a credit.
	 */
	private CompletableFuture<Void> transferToReceiver(Transaction transaction) {
		Actor receiver = this.actorRepository.getActor(transaction.getReceiver());
		CompletableFuture<Void> transferFuture;
		if (receiver instanceof Transactable transactable) {
			transferFuture = transactable.transferToReceiver(receiver, transaction);
		} else {
			transferFuture = CompletableFuture.completedFuture(null);
		}
		return transferFuture;
	}

	private CompletableFuture<Void> insertIntoDatabase(Transaction transaction) {
		// Runs the blocking JDBC work on the database executor rather than the caller's thread.
		return CompletableFuture.supplyAsync(() -> {
			try (Connection connection = this.database.getConnection();
				 PreparedStatement insert = connection.prepareStatement("INSERT INTO transactions (time, description, sender_type, sender_raw, sender_currency, receiver_type, receiver_raw, receiver_currency, amount) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);", Statement.RETURN_GENERATED_KEYS)) {

				insert.setTimestamp(1, Timestamp.from(transaction.getTime().toInstant()));
				insert.setString(2, transaction.getDescription());

				// Each actor is stored as its type's enum ordinal plus a raw identifier;
				// queryTransactions_ matches on the same ordinal, so reordering that enum would
				// stop existing rows from matching.
				insert.setInt(3, transaction.getSender().type().ordinal());
				insert.setString(4, transaction.getSender().rawIdentifier());
				insert.setString(5, transaction.getSenderCurrency());

				insert.setInt(6, transaction.getReceiver().type().ordinal());
				insert.setString(7, transaction.getReceiver().rawIdentifier());
				insert.setString(8, transaction.getReceiverCurrency());

				insert.setInt(9, transaction.getAmount());

				insert.executeUpdate();

				// The generated key becomes the id; TransactionImpl.setId accepts it only while
				// the id is still -1, and if no key comes back the id is left unchanged.
				ResultSet generatedKeys = insert.getGeneratedKeys();
				if (generatedKeys.next()) {
					int id = generatedKeys.getInt(1);
					transaction.setId(id);
				}
				return null;
			} catch (SQLException exception) {
				// SQL errors are rethrown unchecked so the async future completes exceptionally.
				throw new RuntimeException("Error executing transaction: " + transaction, exception);
			}
		}, this.database.getExecutor());
	}

	/**
	 * Caches the query future, not the list, per actor reference for 20 seconds after loading.
	 * Callers in that window share one query, a failed future also stays until it expires, and
	 * executeTransaction does not invalidate entries, so a new transaction can be missing for up
	 * to 20 seconds.
	 */
	private final LoadingCache<ActorReference, CompletableFuture<List<Transaction>>> transactionsQueryCache =
			CacheBuilder.newBuilder()
					.expireAfterWrite(20, TimeUnit.SECONDS)
					.build(new CacheLoader<>() {
						@Override
						@NotNull
						public CompletableFuture<List<Transaction>> load(@NotNull ActorReference key) {
							return queryTransactions_(key);
						}
					});

	@Override
	public CompletableFuture<List<Transaction>> queryTransactions(ActorReference target) {
		try {
			// The loader only creates a future, so query errors arrive through that future;
			// ExecutionException covers only failures while creating it.
			return this.transactionsQueryCache.get(target);
		} catch (ExecutionException e) {
			return CompletableFuture.failedFuture(e);
		}
	}

	/**
	 * Selects rows where the actor is either the sender or the receiver, matching raw identifier
	 * and type ordinal, newest id first.
	 */
	private CompletableFuture<List<Transaction>> queryTransactions_(ActorReference target) {
		return CompletableFuture.supplyAsync(() -> {
			try (Connection connection = this.database.getConnection();
				 PreparedStatement select = connection.prepareStatement("SELECT * FROM transactions WHERE (sender_raw=? AND sender_type=?) OR (receiver_raw=? AND receiver_type=?) ORDER BY id DESC;")) {

				select.setString(1, target.rawIdentifier());
				select.setInt(2, target.type().ordinal());

				select.setString(3, target.rawIdentifier());
				select.setInt(4, target.type().ordinal());

				List<Transaction> transactions = new ArrayList<>();

				ResultSet resultSet = select.executeQuery();
				while (resultSet.next()) {

					// Rebuilt through the full overload, so the stored id is kept and the result
					// already counts as written, which makes its description and amount read-only.
					transactions.add(this.transactionFactory.create(
							resultSet.getInt("id"),
							new Date(resultSet.getTimestamp("time").getTime()),
							resultSet.getString("description"),
							ActorReference.create(resultSet, "sender"),
							resultSet.getString("sender_currency"),
							ActorReference.create(resultSet, "receiver"),
							resultSet.getString("receiver_currency"),
							resultSet.getInt("amount")
					));
				}
				return transactions;
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}, this.database.getExecutor());
	}
}
