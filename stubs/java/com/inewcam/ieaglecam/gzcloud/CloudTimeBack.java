// Stand-in for the vendor "gzcloud" library's time callback interface, which is not available here.
package com.inewcam.ieaglecam.gzcloud;

public interface CloudTimeBack {
    /** Time of the cloud recording now playing ("yyyy-MM-dd HH:mm:ss"). */
    void sendData(String time);
}
