// Stand-in for the vendor "gzcloud" library's callback interface, which is not available here.
package com.inewcam.ieaglecam.gzcloud;

import java.util.ArrayList;

public interface CloudCallBack {
    /** Names of the cloud recordings (blobs) found. */
    void sendData(ArrayList<String> blobNames);

    void sendException(String msg);
}
