/*
 * Tests how the myfarm DTOs copy live objects. A production with a position whose x can change is
 * turned into a DTO and then moved, showing that the DTO kept the earlier values. A Gson round
 * trip writes a resource as its bare name, and a profile snapshot keeps its storage container and
 * entries.
 */
package net.obvovio.myfarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.List;

import net.obvovio.myfarm.position.Position;
import net.obvovio.myfarm.position.PositionDto;
import net.obvovio.myfarm.profile.ProfileDto;
import net.obvovio.myfarm.resource.Resource;
import net.obvovio.myfarm.resource.ResourceAmount;
import net.obvovio.myfarm.resource.ResourceAmountDto;
import net.obvovio.myfarm.resource.ResourceDto;
import net.obvovio.myfarm.resource.ResourceGson;
import net.obvovio.myfarm.resource.ResourceStake;
import net.obvovio.myfarm.resource.container.ResourceContainerDto;
import net.obvovio.myfarm.resource.container.ResourceContainerEntryDto;
import net.obvovio.myfarm.resource.factory.production.ResourceProduction;
import net.obvovio.myfarm.resource.factory.production.ResourceProductionDto;

import org.junit.jupiter.api.Test;

class MyFarmDtoTest {

	/** A live production whose position moves, as a game server's would. */
	private static final class LiveProduction implements ResourceProduction {
		/**
		 * Kept reachable so the test can move it after the snapshot has been taken.
		 */
		final MovingPosition position = new MovingPosition();

		@Override public Long getId() { return 12L; }
		@Override public Date getTimeCreated() { return new Date(1000); }
		@Override public String getName() { return "bakery"; }
		/**
		 * With an initial duration of 120, the expected progress is 30 / 120 = 0.25.
		 */
		@Override public long getDuration() { return 30; }
		@Override public long getInitialDuration() { return 120; }
		@Override public boolean isRunning() { return true; }
		@Override public boolean isFinished() { return false; }
		@Override public boolean isCollected() { return false; }
		@Override public ResourceStake getStake() {
			return new ResourceStake() {
				@Override public List<ResourceAmount> getInput() { return List.of(amount("wheat", 3)); }
				@Override public List<ResourceAmount> getOutput() { return List.of(amount("bread", 1)); }
			};
		}
		@Override public Position getPosition() { return position; }
	}

	/**
	 * Only x is a mutable field; the other values are fixed, so only the x check can reveal a copy
	 * that still follows the source.
	 */
	private static final class MovingPosition implements Position {
		double x = 1.5;
		@Override public double getX() { return x; }
		@Override public double getY() { return 64; }
		@Override public double getZ() { return -3.25; }
		@Override public float getYaw() { return 90f; }
		@Override public float getPitch() { return -10f; }
	}

	private static ResourceAmount amount(String name, int amount) {
		return new ResourceAmount() {
			// The resource is a lambda returning its name; the test compares the converted values
			// with ResourceDto.of, so conversion must produce DTOs equal by name.
			@Override public Resource getResource() { return () -> name; }
			@Override public int getAmount() { return amount; }
		};
	}

	@Test
	void productionWithPositionSnapshotsToDtos() {
		final var live = new LiveProduction();
		final var dto = ResourceProductionDto.of(live);
		// Moved after the snapshot; the DTO must still report 1.5.
		live.position.x = 99;

		final var position = assertInstanceOf(PositionDto.class, dto.getPosition());
		assertEquals(1.5, position.getX(), "the snapshot keeps the position it was taken with");
		assertEquals(64, position.getY());
		assertEquals(-3.25, position.getZ());
		assertEquals(90f, position.getYaw());
		assertEquals(-10f, position.getPitch());

		assertEquals(12L, dto.getId());
		assertEquals("bakery", dto.getName());
		assertEquals(0.25, dto.getProgress());
		// The input amount comes back converted into a ResourceAmountDto, not as the anonymous
		// amount passed in.
		final var input = assertInstanceOf(ResourceAmountDto.class, dto.getStake().getInput().iterator().next());
		assertEquals(ResourceDto.of("wheat"), input.getResource());
		assertEquals(3, input.getAmount());
		assertEquals(ResourceDto.of("bread"), dto.getStake().getOutput().iterator().next().getResource());

		// Both factories turn null into null.
		assertNull(ResourceProductionDto.of(null));
		assertNull(PositionDto.of(null));
	}

	@Test
	void resourceGsonRoundTripsAResourceAsItsName() {
		// The hierarchy adapter applies to every Resource subtype, including ResourceDto, so the
		// resource field is written as a plain string.
		final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Resource.class, new ResourceGson()).create();
		final var amount = ResourceAmountDto.of(amount("wheat", 3));

		final var json = gson.toJson(amount);
		// The resource appears only as its name, next to the amount.
		assertEquals("{\"resource\":\"wheat\",\"amount\":3}", json);

		// Reading back turns the name string into a ResourceDto equal to ResourceDto.of("wheat").
		final var back = gson.fromJson(json, ResourceAmountDto.class);
		assertEquals(ResourceDto.of("wheat"), back.getResource());
		assertEquals(3, back.getAmount());
	}

	@Test
	void profileSnapshotKeepsItsStorage() {
		final var storage = ResourceContainerDto.builder().id(7L)
			.entries(List.of(ResourceContainerEntryDto.builder().resource(ResourceDto.of("wheat")).amount(5).build()))
			.build();
		// The members list is given as an empty list.
		final var profile = ProfileDto.builder().id(1L).storage(storage).members(List.of()).build();

		final var dto = ProfileDto.of(profile);

		// The storage id and its single entry of 5 wheat survive the copy.
		assertEquals(7L, dto.getStorage().getId());
		final var entry = dto.getStorage().getEntries().iterator().next();
		assertEquals(5, entry.getAmount());
		assertEquals(ResourceDto.of("wheat"), entry.getResource());
	}
}
