/*
 * Assisted-injection factory that builds a Server from a service snapshot and an already chosen
 * type.
 */
package net.renvetor.cities.cluster;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

public interface ServerFactory {

    Server create(ServiceInfoSnapshot infoSnapshot, ServerType type);
}
