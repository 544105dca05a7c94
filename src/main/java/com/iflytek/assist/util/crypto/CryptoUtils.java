package com.iflytek.assist.util.crypto;

/**
 * Symmetric stream cipher (RC4) of the request and response bodies: the same call with the same key
 * encrypts and decrypts, and the output is as long as the input.
 */
public class CryptoUtils {

    public static byte[] crypt(byte[] data, byte[] key) {
        // Null data, null key or an empty key gives null. Empty data gives an empty array.
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // & 0xff reads each key byte as 0 to 255, since Java bytes are signed.
            j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
            swap(state, i, j);
        }
        byte[] result = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            swap(state, i, j);
            // State keeps changing with every byte, so each call must start from a fresh key
            // schedule.
            result[n] = (byte) (data[n] ^ state[(state[i] + state[j]) & 0xff]);
        }
        return result;
    }

    private static void swap(int[] state, int i, int j) {
        int t = state[i];
        state[i] = state[j];
        state[j] = t;
    }
}
