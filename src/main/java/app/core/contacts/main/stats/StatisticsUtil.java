/*
 * Writes one "stat" line to the app log for each page visit.
 */
package app.core.contacts.main.stats;

import modules.app.common.log.AppLogger;

/**
 * Counts the visits of the contacts' pages, in the app's log.
 */
public class StatisticsUtil {

    public static void logMyAttention() {
        AppLogger.getInstance().log("stat contacts_my_attention");
    }

    public static void logAttentionMe() {
        AppLogger.getInstance().log("stat contacts_attention_me");
    }
}
