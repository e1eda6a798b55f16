/*
 * Limits how often one user can create join-mes by storing the last creation time in a user scope
 * value. execute compares that stored time against the configured cooldown. trigger writes the
 * current time after a success. Requests without a sender skip the check entirely.
 */
package net.renvetor.joinme.cloudnet.process;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.renvetor.joinme.api.JoinMe;
import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.ResponseCreatePacket;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.user.User;
import net.renvetor.meybee.api.user.UserRepository;
import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.UserScopeKey;

public class RequestProcessFilterCooldownUser implements RequestProcessFilter {

    private static final UserScopeKey<Long> LAST_JOINME_KEY = UserScopeKey.createKey("joinme-last-creation", Long.class);

    private final UserRepository userRepository = Meybee.getInstance().getProvider(UserRepository.class);
    /**
     * Cooldown length in milliseconds.
     */
    private final long cooldown;

    public RequestProcessFilterCooldownUser(long time, TimeUnit timeUnit){
        this.cooldown = timeUnit.toMillis(time);
    }

    @Override
    public CompletableFuture<ProcessResult> execute(RequestCreatePacket request){
        // Requests with no sender have no user to throttle and always pass.
        if(request.getSender() == null){
            return instantResponse(pass());
        }

        User user = this.userRepository.getOfflineUser(request.getSender());

        UserScope<Long> scope = user.getUserScope(LAST_JOINME_KEY);
        // The check only runs when the scope value is already loaded; otherwise the request passes
        // without waiting for a load.
        if(scope.hasValueLoaded()){
            long cooldownEnd = scope.getValueSyncSilent() + this.cooldown;
            long diff = cooldownEnd - System.currentTimeMillis();
            // With a 300000 ms cooldown, a last creation at 1000000 and now at 1200000, the
            // cooldown ends at 1300000. The difference is 100000, so the request fails carrying
            // 100000 ms.
            if(diff > 0){
                return instantResponse(fail(ResponseCreatePacket.Result.FAIL_COOLDOWN_USER, diff));
            }
        }

        return instantResponse(pass());
    }

    @Override
    public void trigger(RequestCreatePacket requestPacket, ResponseCreatePacket response){
        // Only successful creations with a sender update the timestamp.
        if(response.getResult().isSuccess()){
            JoinMe joinMe = response.getJoinMe();
            if(joinMe.getSender() != null){
                User user = this.userRepository.getUser(joinMe.getSender());

                UserScope<Long> scope = user.getUserScope(LAST_JOINME_KEY);
                scope.setValue(System.currentTimeMillis());
            }
        }
    }

}
