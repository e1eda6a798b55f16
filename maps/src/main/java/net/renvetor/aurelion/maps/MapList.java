/*
 * Holds a game's loaded maps and answers lookups: all of them as a read-only view, those of one
 * variant, or the first map with a given id.
 */
package net.renvetor.aurelion.maps;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public record MapList(List<Map> maps) {

    public List<Map> getAllMaps() {
        return Collections.unmodifiableList(maps);
    }

    public List<Map> getMapsByVariant(String variant) {
        return maps.stream().filter(map -> map.getVariant().equals(variant)).collect(Collectors.toList());
    }

    public Optional<Map> findMap(String id) {
        return maps.stream().filter(map -> map.getId().equals(id)).findFirst();
    }
}
