package net.renvetor.ekko.cloudnet.request;

import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public interface ReplayRequestService {

	/**
	 * Creates a request to record the given game and players and returns its new request id.
	 */
	@NotNull UUID createRequest(@NotNull String id, @NotNull List<UUID> players);

	/**
	 * True only for the first acknowledgement of a request within its timeout.
	 */
	boolean acknowledgeRequest(UUID requestId);

}
