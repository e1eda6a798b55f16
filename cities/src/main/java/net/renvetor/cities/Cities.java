/*
 * Holds shared names and helpers for the cities code. Keys are built by adding a fixed prefix, so
 * scopeKey("x") yields "citybuild-x" and moneyCurrency() yields "cb-money". The database and cloud
 * group names are available both as constants and through getters. The play-time scope key and the
 * logger are created once, when the class is first loaded.
 */
package net.renvetor.cities;

import java.util.logging.Logger;

import net.renvetor.meybee.api.Meybee;
import net.renvetor.meybee.api.user.playtime.PlayTime;
import net.renvetor.meybee.api.user.playtime.UserPlayTimeScopeKey;

public class Cities {

    public static final String SCOPE_KEY_PREFIX = "citybuild-";
    public static final String DATABASE_NAME = "citybuild";
    public static final String CLOUD_GROUP_NAME = "Cities";
    /**
     * Private, so outside code gets currency ids only through currency(); for example,
     * bankCurrency() gives "cb-money-bank".
     */
    private static final String CURRENCY_PREFIX = "cb-";
    public static final UserPlayTimeScopeKey PLAY_TIME_SCOPE_KEY = PlayTime.createScopeKey("cities");
    public static final Logger LOGGER = Meybee.prefixedLogger("Cities");

    public static String scopeKey(String key) {
        return SCOPE_KEY_PREFIX + key;
    }

    public static String getDatabaseName() {
        return DATABASE_NAME;
    }

    public static String getCloudGroupName() {
        return CLOUD_GROUP_NAME;
    }

    public static String currency(String key) {
        return CURRENCY_PREFIX + key;
    }

    public static String moneyCurrency() {
        return currency("money");
    }

    public static String bankCurrency() {
        return currency("money-bank");
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
