/*
 * Background service that listens for UDP datagrams on port 6000 and rebroadcasts each payload's
 * text inside the app. One worker from the shared ThreadManager loops until onDestroy clears
 * isStart. Each pass binds a fresh socket, blocks for a single packet, sends it as the "did_str"
 * extra of an Intent and closes the socket.
 */
package com.sytalia.gzcamera.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.gzsdk.utils.ThreadManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class UdpReceiverService extends Service {

    private boolean isStart = true;
    private boolean isLoopSubmitted = false;

    @Override
    public void onCreate() {
        isStart = true;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command submits the loop. Repeated starts would otherwise leave
        // several loops contending for port 6000, which setReuseAddress allows to bind.
        if (isLoopSubmitted) {
            return super.onStartCommand(intent, flags, startId);
        }
        isLoopSubmitted = true;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // isStart is checked only between packets, so after onDestroy the worker stays
                // blocked in receive until one more datagram arrives or the socket fails.
                while (isStart) {
                    DatagramSocket s = null;
                    try {
                        s = new DatagramSocket(null);
                        s.setReuseAddress(true);
                        s.bind(new InetSocketAddress(6000));
                        // Up to 1024 bytes are kept; a longer datagram is truncated to the buffer
                        // size.
                        byte[] buf = new byte[1024];
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        //进入等待，直到接收到数据
                        s.receive(p);
                        // Decodes only the received length, using the platform default charset.
                        String data = new String(p.getData(), 0, p.getLength());
                        Log.v("==>", "已获取服务器端发过来的数据。。。。。" + data);
                        Intent broadcast = new Intent();
                        broadcast.putExtra("did_str", data);
                        broadcast.setAction("com.sytalia.gzcamera.Utils.UdpReceiverService");
                        // setPackage limits delivery to receivers inside this app.
                        broadcast.setPackage(getPackageName());
                        sendBroadcast(broadcast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (s != null) {
                            s.close();
                        }
                    }
                }
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        isStart = false;
        super.onDestroy();
    }
}
