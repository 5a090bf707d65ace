// Stand-in for the vendor "gzcloud" cloud-stream library (native), which is not available here:
// downloads the chosen recording blob(s) with the Azure storage client and hands the frames to a
// Storage (frame format: see Storage). One stream runs at a time in the whole process; a
// closeAzureAVStream on any instance stops it, and the frames it queued and not yet played go.
package com.inewcam.ieaglecam.gzcloud;

import android.util.Log;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

public class CloudService {
    private static final String TAG = "CloudService";
    private static final Object lock = new Object();
    private static int session;
    /** The Storage the running stream feeds; what it queued is dropped when the stream ends. */
    private static Storage feeding;

    /** The account key for the storage connection string: the API key itself. */
    public String decodeKey(String apiKey, String deviceId) {
        return apiKey == null ? "" : apiKey.trim();
    }

    public void closeAzureAVStream() {
        synchronized (lock) {
            session++;
            if (feeding != null) feeding.drop();
            feeding = null;
        }
    }

    private static boolean current(int my) {
        synchronized (lock) {
            return session == my;
        }
    }

    /**
     * Blocks while it streams blobName, then the blobs after it in the Storage's download list,
     * until the list ends or the stream is closed.
     */
    public void getAzureAVStream(String hostname, int port, String accountKey, String accountName,
                                 String containerName, String blobName, Storage storage) {
        int my;
        synchronized (lock) {
            my = ++session;
            if (feeding != null) feeding.drop();
            feeding = storage;
        }
        try {
            // the vendor library's own transport took the port; the blobs are read here over the
            // storage's HTTPS endpoint, as the index query lists them
            String conn = "DefaultEndpointsProtocol=https;AccountName=" + accountName + ";AccountKey=" + accountKey
                    + ";BlobEndpoint=https://" + hostname;
            CloudBlobContainer container = CloudStorageAccount.parse(conn).createCloudBlobClient()
                    .getContainerReference(containerName);
            for (String name = blobName; name != null && current(my); name = storage.nextBlob(name)) {
                storage.blobStarted(name);
                InputStream raw = container.getBlockBlobReference(name).openInputStream();
                try (DataInputStream in = new DataInputStream(raw)) {
                    while (current(my)) {
                        int kind;
                        try {
                            kind = in.readUnsignedByte();
                        } catch (EOFException end) {
                            break;
                        }
                        int frameType = in.readUnsignedByte();
                        long timeMs = in.readLong();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        if (!storage.put(kind, frameType, timeMs, data, () -> current(my))) break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cloud stream " + blobName + " failed: " + e);
        }
    }
}
