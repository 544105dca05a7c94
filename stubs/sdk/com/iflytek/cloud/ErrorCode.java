// Stand-in for the speech SDK's ErrorCode: the result codes the stand-in recognizer reports.
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No audio came in (no recording configured for the stand-in microphone). */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** The recording could not be read or written. */
    public static final int ERROR_AUDIO_RECORD = 20006;
}
