/*
 * Represents a player, identified only by a UUID, as an actor that can be named, messaged and
 * translated for, and that can take part in currency transactions. Its User is fetched again from
 * the Meybee UserRepository on every call, and names, wallets and equality all come from that
 * User. Guice fills the injected fields after the assisted constructor returns. A transfer is
 * split into subtractFromSender and transferToReceiver, and each of them writes the wallet change
 * to the database publisher first and then to the cache publisher.
 */
package net.renvetor.cities.actor.citizen;

import com.google.common.base.Objects;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.Actor;
import net.renvetor.cities.actor.ActorType;
import net.renvetor.cities.actor.citizen.messenger.CitizenMessenger;
import net.renvetor.cities.actor.citizen.messenger.Message;
import net.renvetor.cities.actor.citizen.session.CitizenSession;
import net.renvetor.cities.actor.citizen.session.CitizenSessionService;
import net.renvetor.cities.inject.Translator;
import net.renvetor.cities.transaction.Transactable;
import net.renvetor.cities.transaction.Transaction;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.i18n.LanguagePack;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.UserScopeKey;
import net.renvetor.meybee.api.user.scope.currency.Currency;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.nick.Nick;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

public class Citizen implements Actor, Transactable {

    private final UUID uniqueId;
    @Inject @Translator
    private LanguagePack languagePack;

    @Inject
    private CitizenMessenger messenger;

    @Inject
    private CitizenSessionService sessionService;

    /**
     * The UUID comes from the assisted-inject factory call; field injection runs only after this
     * constructor returns, so nothing here may use the injected fields.
     */
    @AssistedInject
    public Citizen(@Assisted UUID uuid) {
        this.uniqueId = uuid;
    }

    public String translate(String key, Object... variables) {
        // The citizen's UUID is passed along with the key, so the language pack resolves the text
        // per player.
        return languagePack.translate(getUniqueId(), key, variables);
    }

    public String translateCurrency(String currency) {
        // For example, currency "coins" looks up the key "currency-coins", and
        // translateCurrencyValue looks up "currency-coins-value" with the number as its only
        // variable.
        return translate("currency-" + currency);
    }

    public String translateCurrencyValue(String currency, int value) {
        return translate("currency-" + currency + "-value", value);
    }

    public void sendMessage(Message message) {
        messenger.sendMessage(this, message);
    }

    public <V> UserScope<V> getUserScope(UserScopeKey<V> key) {
        return getUser().getUserScope(key);
    }

    @Override
    public CompletableFuture<String> getName() {
        return getUser()
                .getUserScope(User.NAME_KEY)
                .loadValue();
    }

    @Override
    public CompletableFuture<String> getNameFor(Citizen viewer) {
        // Looks up how this user appears to the viewer's user through the nick lookup, then maps
        // the result to its display name.
        return getUser()
                .getNickFor(viewer.getUser())
                .thenApply(Nick::getDisplayName);
    }

    @Override
    public String getIdentifier() {
        // Taken from the resolved User rather than the stored field, so it costs a repository
        // lookup.
        return getUser().getUniqueId().toString();
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public ActorType getType() {
        return ActorType.CITIZEN;
    }

    public User getUser() {
        // Asks the repository for the offline user on each call; this class caches no result.
        return Meybee.getInstance()
                .getProvider(UserRepository.class)
                .getOfflineUser(this.uniqueId);
    }

    public Optional<CitizenSession> findSession() {
        return this.sessionService.getSession(this);
    }

    public CitizenSession getSession() {
        // Throws NullPointerException naming the UUID when the service has no session; findSession
        // suits callers that expect absence.
        return findSession().orElseThrow(() -> new NullPointerException("Citizen session not found for: " + this.getUniqueId()));
    }

    public void operateSession(final Consumer<CitizenSession> sessionConsumer) {
        // The consumer runs only when a session exists; otherwise the NullPointerException is
        // thrown synchronously to the caller.
        this.findSession().ifPresentOrElse(sessionConsumer, () -> {
            throw new NullPointerException("Citizen session not found for: " + this.getUniqueId());
        });
    }

    @Override
    public CompletableFuture<Integer> getBalance() {
        // Always reads the currency named by Cities.bankCurrency(), whatever currency a
        // transaction uses.
        UserScope<Wallet> walletScope = getUserScope(User.WALLET_KEY);
        return walletScope.loadValue()
                .thenApply(userWallet -> userWallet.getCurrency(Cities.bankCurrency()).getValue());
    }

    @Override
    public CompletableFuture<Boolean> subtractFromSender(final Actor sender, final Transaction transaction) {
        // A non-Citizen sender throws here at once instead of yielding a failed future.
        if(!(sender instanceof Citizen)) {
            throw new IllegalStateException(sender.getClass().getName());
        }

        final Citizen citizen = ((Citizen) sender);
        final UserScope<Wallet> walletScope = citizen.getUserScope(User.WALLET_KEY);
        return walletScope.loadValue()
                .thenCompose(wallet -> {
                    final Currency currency = wallet.getCurrency(transaction.getSenderCurrency());
                    // With too little money the future completes false and nothing is published;
                    // otherwise it completes true only after both publishes finish.
                    if (currency.hasEnough(transaction.getAmount())) {
                        // persist the debit first, then mirror it into the cache
                        return walletScope
                                .publish(PublisherType.DATABASE, Wallet.createUpdate(transaction.getSenderCurrency(), -transaction.getAmount()))
                                .thenCompose(nill -> walletScope.publish(PublisherType.CACHE, Wallet.createUpdate(transaction.getSenderCurrency(), -transaction.getAmount())))
                                .thenApply(nill -> true);
                    } else {
                        return CompletableFuture.completedFuture(false);
                    }
                });
    }

    @Override
    public CompletableFuture<Void> transferToReceiver(final Actor receiver, final Transaction transaction) {
        // No balance check is made: the amount is credited in the receiver currency, and the
        // future completes after the cache write.
        if(!(receiver instanceof Citizen)) {
            throw new IllegalStateException(receiver.getClass().getName());
        }

        final Citizen citizen = (Citizen) receiver;
        final UserScope<Wallet> walletUserScope = citizen.getUserScope(User.WALLET_KEY);
        return walletUserScope
                .publish(PublisherType.DATABASE, Wallet.createUpdate(transaction.getReceiverCurrency(), transaction.getAmount()))
                .thenCompose(nill -> walletUserScope.publish(PublisherType.CACHE, Wallet.createUpdate(transaction.getReceiverCurrency(), transaction.getAmount())));
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        final Citizen citizen = (Citizen) object;
        return Objects.equal(getUser(), citizen.getUser());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getUser());
    }

}
