/*
 * Defines the contract for one step of the request chain. execute decides asynchronously whether a
 * request may continue. trigger is called afterwards with the final response so a filter can
 * record side effects. The default helpers build pass and fail results and wrap them in already
 * completed futures.
 */
package net.renvetor.joinme.cloudnet.process;

import java.util.concurrent.CompletableFuture;

import lombok.Data;
import net.renvetor.joinme.api.RequestCreatePacket;
import net.renvetor.joinme.api.ResponseCreatePacket;

public interface RequestProcessFilter {

    /**
     * A SUCCESS result lets the chain continue; any other result becomes the final response.
     */
    CompletableFuture<ProcessResult> execute(RequestCreatePacket request);

    /**
     * Called for every request once the response exists, whether it succeeded or not.
     */
    void trigger(RequestCreatePacket requestPacket, ResponseCreatePacket response);

    default ProcessResult fail(ResponseCreatePacket.Result result, Object furtherInformation){
        return new ProcessResult(result, furtherInformation);
    }

    default ProcessResult fail(ResponseCreatePacket.Result result){
        return new ProcessResult(result, null);
    }

    default CompletableFuture<ProcessResult> instantResponse(ProcessResult result){
        return CompletableFuture.completedFuture(result);
    }

    default ProcessResult pass(){
        return new ProcessResult(ResponseCreatePacket.Result.SUCCESS, null);
    }

    @Data
    class ProcessResult {
        private final ResponseCreatePacket.Result result;
        /**
         * Optional extra payload that the response formats, such as remaining cooldown
         * milliseconds; null when there is none.
         */
        private final Object furtherInformation;

        public ProcessResult(ResponseCreatePacket.Result result, Object furtherInformation){
            this.result = result;
            this.furtherInformation = furtherInformation;
        }
    }

}
