/*
 * Receives each transport snapshot of bitrate, packet loss and network delay.
 */
package app.conference;

import media.stats.RtcStatsSnapshot;

public interface StatsListener {
    void onRtcStats( RtcStatsSnapshot snapshot);
}
