/*
 * Guice provider for a config class. Each get() looks up the Gson provider from the Meybee
 * instance and asks it to preload and return the config for the class given at construction.
 */
package net.renvetor.cities.inject;

import com.google.inject.Provider;

import java.io.IOException;

import net.renvetor.cities.exception.CitiesException;
import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.json.GsonProvider;

public class ConfigProvider<C> implements Provider<C> {

    private final Class<C> configClass;

    public ConfigProvider(Class<C> configClass) {
        this.configClass = configClass;
    }

    @Override
    public C get() {
        GsonProvider gsonProvider = Meybee.getInstance().getProvider(GsonProvider.class);
        try {
            return gsonProvider.preLoadAndGetConfig(configClass);
        } catch (IOException | InstantiationException | IllegalAccessException exception) {
            throw new CitiesException("configClass: " + configClass.getName(), exception);
        }
    }
}
