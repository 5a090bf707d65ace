/*
 * Runs a storage-account setup step off the main thread: it parses the connection string given at
 * construction and creates a blob client, logging timestamps between the steps.
 */
package com.example.gzsdk.microcloud.blob;

import android.os.AsyncTask;
import android.util.Log;

import com.microsoft.azure.storage.CloudStorageAccount;

public class BlobGettingStartedTask extends AsyncTask<String, Void, Void> {

    private String storageConnectionString;

    public BlobGettingStartedTask(String storageConnectionString) {

        this.storageConnectionString = storageConnectionString;
    }

    @Override
    protected Void doInBackground(String... strings) {

        Log.e("aaa", "BlobBasics");
        try {
            // Retrieve storage account from connection-string.
            Log.e("aaa", "time1:" + System.currentTimeMillis());

            CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);

            Log.e("aaa", "time2:" + System.currentTimeMillis());

            // Create the blob client.
            storageAccount.createCloudBlobClient();
            Log.e("aaa", "time3p:" + System.currentTimeMillis());
        } catch (Throwable t) {
            Log.e("aaa", t.toString());
            t.printStackTrace();
        }
        Log.e("aaa", "BlobBasics");
        return null;
    }
}
