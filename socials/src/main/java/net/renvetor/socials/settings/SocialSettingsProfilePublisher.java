/*
 * Loads and saves a player's settings in a settings table that has one row per player and key.
 * Loading reads all of the player's rows into a profile whose snapshot matches them. Publishing
 * walks the current map, updates rows whose key was in the snapshot, inserts the rest, and then
 * makes the current map the new snapshot, so the next publish updates those keys too.
 */
package net.renvetor.socials.settings;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.renvetor.meybee.api.user.scope.UserScope;
import net.renvetor.meybee.api.user.scope.publisher.DatabasePublisher;

public class SocialSettingsProfilePublisher extends DatabasePublisher<SocialsSettingsProfile> {

    public SocialSettingsProfilePublisher() {
        super("socials");
    }

    @Override
    public void publish_(Connection connection, UserScope<SocialsSettingsProfile> userScope, SocialsSettingsProfile profile) throws SQLException {
        //keys already loaded are updated, new keys are inserted
        Map<String, String> originalRawMap = profile.getOriginalRawMap();
        Map<String, String> rawMap = profile.getRawMap();
        System.out.println("publishing socials settings");
        System.out.println("    originalMap: "+ originalRawMap);
        System.out.println("    rawMap: " + rawMap);
        // Both statements are prepared once and reused for every entry. The positional insert
        // assumes the table's columns run player, key, value.
        try (PreparedStatement update = connection.prepareStatement("UPDATE settings SET setting_value=? WHERE player=? AND setting_key=?;");
        PreparedStatement insert = connection.prepareStatement("INSERT INTO settings VALUES (?, ?, ?);")) {
            for (Map.Entry<String, String> entry : rawMap.entrySet()) {
                // A key set after the last load or publish is missing from the snapshot and gets a
                // new row. For example, setting "clan-messages" for the first time inserts it, and
                // changing it after a publish updates it.
                if (originalRawMap.containsKey(entry.getKey())) {
                    update.setString(1, entry.getValue());
                    update.setString(2, userScope.getUser().getUniqueId().toString());
                    update.setString(3, entry.getKey());
                    System.out.println("update execute: " + update.executeUpdate());
                } else {
                    insert.setString(1, userScope.getUser().getUniqueId().toString());
                    insert.setString(2, entry.getKey());
                    insert.setString(3, entry.getValue());
                    System.out.println("insert execute " + insert.executeUpdate());
                }
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
            throw exception;
        }
        // This line runs only when every statement succeeded, so the snapshot advances only after
        // all rows were written.
        profile.onPublish();
    }

    @Override
    public SocialsSettingsProfile load_(Connection connection, UserScope<SocialsSettingsProfile> userScope) throws SQLException {
        try (PreparedStatement select = connection.prepareStatement("SELECT setting_key, setting_value FROM settings WHERE player=?;")) {
            select.setString(1, userScope.getUser().getUniqueId().toString());
            Map<String, String> settingsMap = new HashMap<>();
            ResultSet resultSet = select.executeQuery();
            while (resultSet.next()) {
                settingsMap.put(resultSet.getString("setting_key"), resultSet.getString("setting_value"));
            }
            // The profile takes this map as its live map and copies it as its snapshot.
            return new SocialSettingsProfileImpl(settingsMap);
        } catch (SQLException exception) {
            exception.printStackTrace();
            throw exception;
        }
    }
}
