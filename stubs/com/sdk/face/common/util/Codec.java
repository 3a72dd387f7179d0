// Stand-in for the face-liveness SDK's codec of its vendor-encoded data (licence data, recognition templates;
// com.sdk.face, part of the Alibaba real-person SDK, which cannot be had). The vendor's encoding is not
// reproduced: every decode is refused, so no licence is ever accepted and the callers take their refusal path.
package com.sdk.face.common.util;

public final class Codec {
    public static String decode(String encoded) {
        throw new SecurityException("the face engine's codec is not available");
    }
}
