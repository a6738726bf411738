// Stand-in for the Sina video SDK's VDVideoConfig: the decoding mode.
package com.sina.sinavideo.sdk;

public class VDVideoConfig {

    public enum eVDDecodingType {
        eVDDecodingTypeSoft, eVDDecodingTypeHardWare
    }

    public static eVDDecodingType mDecodingType = eVDDecodingType.eVDDecodingTypeSoft;
}
