package util;

/**
 * Holds the AES key bytes that the Kwai SDK is configured with. The real key is not part of these
 * sources; this is an empty placeholder.
 */
public class AsyncRunner {
    public static final byte[] keyBytes = new byte[0];
}
