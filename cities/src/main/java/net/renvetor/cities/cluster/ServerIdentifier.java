/*
 * Turns a CloudNet service snapshot into a typed Server; the registry calls it for snapshots it
 * has not seen before.
 */
package net.renvetor.cities.cluster;

import de.dytanic.cloudnet.driver.service.ServiceInfoSnapshot;

public interface ServerIdentifier {

    Server identify(ServiceInfoSnapshot infoSnapshot);
}
