/*
 * Part of the mediasoup stand-in: the network between this device and the room, which here is the
 * loopback inside one process. By default nothing is lost and nothing is delayed; a test sets a
 * worse network to see how the stats take it. The media stand-ins read it when they report stats.
 */
package org.mediasoup.droid;

public final class LocalNetwork {

    /** Share of the packets sent that are lost on the way, in percent. */
    public static volatile int lossPercent;
    public static volatile int jitterMillis;
    public static volatile int roundTripMillis;

    public static void set(int loss, int jitter, int roundTrip) {
        lossPercent = loss;
        jitterMillis = jitter;
        roundTripMillis = roundTrip;
    }

    private LocalNetwork() {
    }
}
