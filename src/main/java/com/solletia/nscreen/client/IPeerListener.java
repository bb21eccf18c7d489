/*
 * Callback receiving a port and a byte buffer with its length, and returning an int.
 */
package com.solletia.nscreen.client;

public interface IPeerListener {
    int onMessage(int port, byte[] msg, int len);
}
