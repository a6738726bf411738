// Stand-in for UtoVR's UVReaderType: the way a VR frame is rendered.
package com.utovr.player;

public enum UVReaderType {
    UVREADER_TYPE_NORMAL
}
