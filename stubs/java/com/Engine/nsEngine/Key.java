// Stand-in for the native engine library's Key accessor (com.Engine.nsEngine), which is not
// available here: hands out the WebRtcNS singleton.
package com.Engine.nsEngine;

public class Key {
    public static WebRtcNS getWebRtcNS() {
        return WebRtcNS.getWebRtcNS();
    }
}
