/*
 * Requires the sender to hold at least one "joinme-tokens" unit before creation and deducts one
 * unit after success. execute loads the wallet asynchronously. trigger publishes a minus-one
 * update to the database. Both methods skip users who are absent or whose request ignores tokens.
 */
package net.renvetor.joinme.cloudnet.process;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.joinme.api.JoinMe;
import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.ResponseCreatePacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.future.Futures;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.currency.Currency;
import net.renvetor.meybee.api.user.scope.currency.Wallet;
import net.renvetor.meybee.api.user.scope.publisher.PublisherType;

public class RequestProcessFilterTokens implements RequestProcessFilter {

    private final UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);

    @Override
    public CompletableFuture<ProcessResult> execute(RequestCreatePacket request) {
        // Requests without a sender, or that ask to ignore tokens, need no balance.
        if(request.getSender() == null || request.ignoreTokens()){
            return instantResponse(this.pass());
        }

        User user = this.userRepository.getUser(request.getSender());
        UserScope<Wallet> userScope = user.getUserScope(User.WALLET_KEY);

        // This is the only filter that does not answer instantly. The wallet load is given a
        // 5-second limit. If the returned future fails, RequestProcess reports FAIL_UNKNOWN.
        return Futures.thenApply(userScope.loadValue(), wallet -> {
            Currency currency = wallet.getCurrency("joinme-tokens");
            // The balance is only checked here, and the deduction happens later in trigger.
            if(currency.hasEnough(1)){
                return this.pass();
            } else {
                return this.fail(ResponseCreatePacket.Result.FAIL_NOT_ENOUGH_TOKENS);
            }
        }, 5, TimeUnit.SECONDS);
    }

    @Override
    public void trigger(RequestCreatePacket requestPacket, ResponseCreatePacket response) {
        if(response.getResult().isSuccess()){
            JoinMe joinMe = response.getJoinMe();
            // This mirrors execute's skip condition, so tokens are deducted only from senders
            // whose balance was checked.
            if(joinMe.getSender() != null && !requestPacket.ignoreTokens()){
                User user = this.userRepository.getUser(joinMe.getSender());
                // The token change is published as a -1 update rather than written as an absolute
                // balance.
                user.getUserScope(User.WALLET_KEY).publish(PublisherType.DATABASE, Wallet.createUpdate("joinme-tokens", -1));
            }
        }
    }

}
