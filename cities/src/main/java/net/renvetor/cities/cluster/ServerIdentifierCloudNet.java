/*
 * Types a service by its name using the server config. Exact static names are checked first, then
 * regex patterns in config order, and the first hit is built through the factory. A name that
 * matches neither yields null, and the registry then leaves that service out.
 */
package net.renvetor.cities.cluster;

import com.google.inject.Inject;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerIdentifierCloudNet implements ServerIdentifier {
    @Inject
    private ServerFactory factory;

    @Inject
    private ServerConfig config;

    public Server identify(ServiceInfoSnapshot infoSnapshot) {
        // Search for static entry first
        for (var staticEntry : config.getStaticEntries()) {
            if (infoSnapshot.getName().equals(staticEntry.getName())) {
                return create(infoSnapshot, staticEntry.getType());
            }
        }

        // Search regex entries
        for (var regexEntry : config.getRegexEntries()) {
            // Each pattern is compiled on every call; find accepts a partial match, e.g. the
            // pattern Plot matches the service name CityPlot-2.
            Pattern pattern = Pattern.compile(regexEntry.getName());
            Matcher matcher = pattern.matcher(infoSnapshot.getName());

            if (matcher.find()) {
                return create(infoSnapshot, regexEntry.getType());
            }
        }

        // On null, ServerServiceImpl.registerServer stores nothing.
        return null;
    }

    private Server create(ServiceInfoSnapshot infoSnapshot, ServerType type) {
        return factory.create(infoSnapshot, type);
    }
}
