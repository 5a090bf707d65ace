/*
 * Subclasses supply request, which run calls repeatedly until the thread is interrupted or a call
 * throws, which ends the loop.
 */
package com.sytalia.gzcamera.Utils;

public abstract  class ThreadSafe extends Thread{


    @Override
    public void run() {
        super.run();
        while (!isInterrupted()) {
            try {
                request();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }

        }
    }

    public abstract void request();
}
