// Stand-in for UtoVR's UVInfoListener: loading progress of the source.
package com.utovr.player;

public interface UVInfoListener {

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

    void onLoadStarted();

    void onLoadCompleted();
}
