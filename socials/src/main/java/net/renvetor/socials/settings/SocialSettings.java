/*
 * Holds every social setting in one registry. Each public constant is built by a factory that
 * appends it to one shared list, so the list ends up in declaration order and can be read whole or
 * filtered by prefix. Keys come from prefix and suffix, so "friend" and "jump" give "friend-jump".
 * The favorite variants use the "friend-favorite" prefix, so their keys stay distinct from the
 * plain friend ones.
 */
package net.renvetor.socials.settings;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class SocialSettings {
    /**
     * This field must stay declared above the constants: static fields initialize in source order,
     * so moving it below them would make registerSetting add to a null list.
     */
    private static final List<SocialSetting<?>> REGISTERED_SETTINGS = new ArrayList<>();

    public static final SocialSetting<Boolean> FRIEND_ONLINE_STATUS_NOTIFY = createBooleanSetting("friend", "online-status-notify", true, "DIAMOND");
    public static final SocialSetting<Boolean> FRIEND_JUMP = createBooleanSetting("friend", "jump", true, "ENDER_PEARL");
    public static final SocialSetting<Boolean> FRIEND_STATISTICS = createBooleanSetting("friend", "statistics", true, "FERMENTED_SPIDER_EYE");

    public static final SocialSetting<Boolean> FRIEND_FAVORITE_ONLINE_STATUS_NOTIFY = createBooleanSetting("friend-favorite", "online-status-notify", true, "DIAMOND");
    public static final SocialSetting<Boolean> FRIEND_FAVORITE_JUMP = createBooleanSetting("friend-favorite", "jump", true, "ENDER_PEARL");
    public static final SocialSetting<Boolean> FRIEND_FAVORITE_STATISTICS = createBooleanSetting("friend-favorite", "statistics", true, "FERMENTED_SPIDER_EYE");

    public static final SocialSetting<Boolean> CLAN_MESSAGES = createBooleanSetting("clan", "messages", true, "BOOK");
    public static final SocialSetting<Boolean> CLAN_ONLINE_STATUS_NOTIFY = createBooleanSetting("clan", "online-status-notify", true, "DIAMOND");
    public static final SocialSetting<Boolean> CLAN_RECEIVE_INVITATIONS = createBooleanSetting("clan", "receive-invitations", true, "APPLE");

    public static final SocialSetting<Boolean> PARTY_PRIVATE_MESSAGES = createBooleanSetting("party", "private-messages", true, "BOOK");
    public static final SocialSetting<Boolean> PARTY_JOIN_QUIT_MESSAGES = createBooleanSetting("party", "join-quit-messages", true, "DIAMOND");

    public static final SocialSetting<Boolean> GLOBAL_FRIEND_REQUESTS = createBooleanSetting("global", "friend-requests", true, "FILLED_MAP");
    public static final SocialSetting<SocialSettingGlobal.Type> GLOBAL_PRIVATE_MESSAGES = createGlobalSetting("global", "private-messages", SocialSettingGlobal.Type.EVERYBODY, "GOAT_HORN");

    private static SocialSetting<Boolean> createBooleanSetting(String prefix, String suffix, Boolean defaultValue, String materialName) {
        return registerSetting(new SocialSettingBoolean(prefix, suffix, defaultValue, materialName));
    }

    private static SocialSetting<SocialSettingGlobal.Type> createGlobalSetting(String prefix, String suffix, SocialSettingGlobal.Type defaultValue, String materialName) {
        return registerSetting(new SocialSettingGlobal(prefix, suffix, defaultValue, materialName));
    }

    /**
     * Returns the same instance it stores, so each constant is both kept and listed. There is no
     * duplicate check, so registering one setting twice adds two entries.
     */
    private static <T> SocialSetting<T> registerSetting(SocialSetting<T> setting) {
        REGISTERED_SETTINGS.add(setting);
        return setting;
    }

    /**
     * Returns the backing list itself rather than a copy, so any change a caller makes alters the
     * registry.
     */
    public static List<SocialSetting<?>> getRegisteredSettings() {
        return REGISTERED_SETTINGS;
    }

    /**
     * Builds a new list on each call. Matching is exact, so "friend" leaves out the
     * "friend-favorite" settings.
     */
    public static List<SocialSetting<?>> getRegisteredSettings(String prefix) {
        return REGISTERED_SETTINGS.stream().filter(socialSetting -> socialSetting.getPrefix().equals(prefix)).collect(Collectors.toList());
    }

    private SocialSettings() {
    }
}
