package net.renvetor.ekko.cloudnet.request;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.renvetor.meybee.api.future.Futures;

import org.jetbrains.annotations.NotNull;

public class ReplayRequestServiceImpl implements ReplayRequestService {

	private static final long TIMEOUT = TimeUnit.SECONDS.toMillis(5);

	private final Map<UUID, Request> requests = new ConcurrentHashMap<>();

	public ReplayRequestServiceImpl() {
		// Expired requests are purged once per second
		Futures.scheduledExecutor().scheduleAtFixedRate(this::removeOldRequests, 1, 1, TimeUnit.SECONDS);
	}

	@Override
	public @NotNull UUID createRequest(@NotNull String id, @NotNull List<UUID> players) {
		final var requestId = UUID.randomUUID();
		// The expiry is stored as an absolute time. A request created at 10,000 ms expires at
		// 15,000 ms. It stays in the map until the next once-per-second sweep (up to about 6 s),
		// but acknowledging it fails after 15,000 ms.
		final var request = new Request(id, players, System.currentTimeMillis() + TIMEOUT);
		requests.put(requestId, request);
		return requestId;
	}

	@Override
	public boolean acknowledgeRequest(UUID requestId) {
		// Removing the request makes acknowledgement one-shot. A repeated, unknown or expired id
		// returns false, even before the sweep has purged it.
		final var request = requests.remove(requestId);
		return request != null && request.timeout() >= System.currentTimeMillis();
	}

	private void removeOldRequests() {
		final var now = System.currentTimeMillis();
		requests.entrySet().removeIf(entry -> entry.getValue().timeout() < now);
	}

	private record Request(String id, List<UUID> players, long timeout) {}

}
