// Stand-in for UtoVR's UVMediaType: the kind of source given to the player.
package com.utovr.player;

public enum UVMediaType {
    UVMEDIA_TYPE_M3U8
}
