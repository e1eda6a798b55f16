/*
 * Keeps this server's set of citizen sessions behind one ReentrantLock. A session is either built
 * by the injected factory and bound to this server (serverService.self()) or handed in ready-made,
 * then added under the lock. A new entry fires onSessionStart unless it was added quietly, while a
 * rejected duplicate moves the existing session for that citizen to the new server. Stopping finds
 * the session in a locked snapshot, removes it under the lock and then calls onSessionStop.
 * Subclasses supply the start and stop hooks.
 */
package net.renvetor.cities.actor.citizen.session;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import net.renvetor.cities.Cities;
import net.renvetor.cities.actor.citizen.Citizen;
import net.renvetor.cities.cluster.ServerService;

public abstract class AbstractCitizenSessionService implements CitizenSessionService
{
    /**
     * Only read or changed while sessionsLock is held; as a HashSet it detects duplicates through
     * CitizenSession's equals and hashCode.
     */
    protected final Set<CitizenSession> sessions;
    /**
     * Reentrant so that getSession, which locks through getSessions, can run inside a
     * lockAndConsumeSessions consumer on the same thread.
     */
    protected final Lock sessionsLock = new ReentrantLock();
    @Inject
    private CitizenSessionFactory factory;
    @Inject
    private ServerService serverService;

    public AbstractCitizenSessionService()
    {
        this.sessions = new HashSet<>();
    }

    @Override
    public Set<CitizenSession> getSessions()
    {
        try
        {
            sessionsLock.lock();
            // Returns a read-only copy taken under the lock, so callers can stream it while other
            // threads add or remove sessions; only addSession and removeSession change the set.
            return Collections.unmodifiableSet(new HashSet<>(sessions));
        }
        finally
        {
            sessionsLock.unlock();
        }
    }

    @Override
    public Optional<CitizenSession> getSession(Citizen citizen)
    {
        // Scans a fresh copy and returns the first session whose citizen equals the given one, or
        // empty if none does.
        return getSessions().stream().filter(session -> session.getCitizen().equals(citizen)).findFirst();
    }

    @Override
    public void startSession(Citizen citizen)
    {
        final var session = factory.create(
                citizen,
                serverService.self()
        );
        addSession(session);
    }

    @Override
    public void startSession(CitizenSession session)
    {
        addSession(session);
    }

    public void addSession(CitizenSession session)
    {
        addSession_(session, false);
    }

    public void addSessionQuiet(CitizenSession session)
    {
        addSession_(session, true);
    }

    /**
     * When quiet is true the set still changes and the log line is still written; only the
     * onSessionStart hook is skipped.
     */
    private void addSession_(CitizenSession session, boolean quiet)
    {
        lockAndConsumeSessions(sessions -> {
            if (sessions.add(session))
            {
                if (!quiet)
                {
                    onSessionStart(session);
                }
                Cities.getLogger().info("Added new session for " + session.getCitizen().getIdentifier() + " on server " + session.getServer());
            }
            else
            {
                // Reenters sessionsLock through getSessions, which the reentrant lock allows for
                // the thread already holding it.
                var citizenSession = getSession(session.getCitizen()).get();

                //session is on the same server
                if (citizenSession.getServer() != null && citizenSession.getServer().equals(session.getServer()))
                {
                    Cities.getLogger().warning("Session for " + session.getCitizen().getIdentifier() + " is already registered!");
                }
                else
                {
                    // The existing session object stays in the set and only its server changes, so
                    // code holding that object sees the move.
                    citizenSession.setServer(session.getServer());
                    Cities.getLogger().info("Session for " + session.getCitizen().getIdentifier() + " is already registered but set server " + session.getServer());
                }
            }
        });
    }

    public void removeSession(CitizenSession session)
    {
        // If the lock is not obtained within 10 seconds nothing is removed and only a log line
        // records it.
        lockAndConsumeSessions(citizenSessions -> citizenSessions.remove(session));
    }

    protected abstract void onSessionStart(CitizenSession session);

    @Override
    public void stopSession(Citizen citizen)
    {
        // onSessionStop runs after the removal has released the lock, so the hook sees the session
        // already gone from the set.
        getSession(citizen).ifPresentOrElse(session -> {
            removeSession(session);
            onSessionStop(session);
        }, () -> Cities.getLogger().warning("Tried to stop session for " + citizen.getIdentifier() + " but it doesn't exist!"));
    }

    protected abstract void onSessionStop(CitizenSession session);

    /**
     * Hands the live set, not a copy, to the consumer while holding the lock, waiting at most 10
     * seconds; on timeout the consumer is skipped and the caller gets no error.
     */
    protected void lockAndConsumeSessions(Consumer<Set<CitizenSession>> sessionsConsumer)
    {
        var locked = false;
        try
        {
            locked = sessionsLock.tryLock(10, TimeUnit.SECONDS);

            if (locked)
            {
                sessionsConsumer.accept(sessions);
            }
            else
            {
                Cities.getLogger().info("Couldn't lock citizen sessions so we can't operate further!");
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt while waiting is rethrown unchecked and the consumer is not run.
            throw new RuntimeException(e);
        }
        finally
        {
            // only release the lock if it was actually acquired
            if (locked)
            {
                sessionsLock.unlock();
            }
        }
    }

}
