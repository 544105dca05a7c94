// Stand-in for the speech SDK's SpeechRecognizer: a plain stand-in for the cloud recognition service and
// the microphone. No network, no recording: the "microphone" hears the WAV file named by the Java system
// property iflytek.asr.wav, and the "service" recognises the text of the property iflytek.asr.text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * One session at a time: {@link #startListening} opens it (onBeginOfSpeech, then, posted on the main
 * looper, the session id event, the volume of the audio and, spread over the audio's length, one JSON
 * result a word of the transcript but its last); {@link #stopListening} writes the audio to the
 * {@link SpeechConstant#ASR_AUDIO_PATH} parameter's path, reports the words not yet reported as the
 * last result ({@code isLast}) and ends with onEndOfSpeech; {@link #cancel} drops the session.
 */
public class SpeechRecognizer {
    /** System property: path of the WAV file the stand-in microphone hears. */
    public static final String PROPERTY_WAV = "iflytek.asr.wav";
    /** System property: the transcript of that audio. */
    public static final String PROPERTY_TEXT = "iflytek.asr.text";

    private static final int EVENT_SESSION_ID = 20001;
    private static final String KEY_SESSION_ID = "session_id";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> parameters = new HashMap<>();
    private Session session;

    private static final class Session {
        final RecognizerListener listener;
        final File wav;
        final List<String> words = splitWords(System.getProperty(PROPERTY_TEXT, ""));
        int reported;

        Session(RecognizerListener listener, File wav) {
            this.listener = listener;
            this.wav = wav;
        }

        /** Reports the words from the next unreported one up to {@code end} as result number reported + 1. */
        void report(int end, boolean last) {
            List<String> part = words.subList(reported, end);
            String json = resultJson(reported + 1, last, part);
            reported = end;
            listener.onResult(new RecognizerResult(json), last);
        }
    }

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mainHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            // Values are only stored, and only ASR_AUDIO_PATH changes what the stub does; the SDK
            // applies the engine, language, VAD and format keys.
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(final RecognizerListener listener) {
        String wavPath = System.getProperty(PROPERTY_WAV);
        if (wavPath == null || !new File(wavPath).isFile()) {
            session = null;
            mainHandler.post(() -> listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦.")));
            return ErrorCode.SUCCESS;
        }
        final Session current = new Session(listener, new File(wavPath));
        session = current;
        listener.onBeginOfSpeech();
        mainHandler.post(() -> {
            if (session != current) return;
            Bundle bundle = new Bundle();
            bundle.putString(KEY_SESSION_ID, UUID.randomUUID().toString());
            listener.onEvent(EVENT_SESSION_ID, 0, 0, bundle);
        });
        final byte[] wav;
        try {
            wav = Files.readAllBytes(current.wav.toPath());
        } catch (IOException e) {
            return ErrorCode.SUCCESS;
        }
        final byte[] pcm = pcmData(wav);
        // Reported once for the whole audio, while the SDK reports the volume repeatedly during
        // recording.
        mainHandler.post(() -> {
            if (session == current) listener.onVolumeChanged(volumeOf(pcm), pcm);
        });
        long millis = durationMillis(wav, pcm.length);
        int count = current.words.size();
        for (int i = 1; i < count; i++) {
            final int end = i;
            mainHandler.postDelayed(() -> {
                if (session == current) current.report(end, false);
            }, millis * i / count);
        }
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        Session current = session;
        if (current == null) return;
        session = null;
        RecognizerListener listener = current.listener;
        String audioPath = parameters.get(SpeechConstant.ASR_AUDIO_PATH);
        if (audioPath != null) {
            try {
                File target = new File(audioPath);
                File parent = target.getAbsoluteFile().getParentFile();
                if (parent != null) parent.mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // Copies the input file byte for byte, header included, whatever AUDIO_FORMAT
                    // says; the SDK writes the recorded audio in the configured format.
                    Files.copy(current.wav.toPath(), out);
                }
            } catch (IOException e) {
                listener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败"));
                return;
            }
        }
        // The last result comes synchronously and before onEndOfSpeech; the SDK signals the end of
        // speech first and delivers the final result afterwards.
        current.report(current.words.size(), true);
        listener.onEndOfSpeech();
    }

    public void cancel() {
        session = null;
    }

    public boolean destroy() {
        session = null;
        parameters.clear();
        return true;
    }

    /**
     * Words of the transcript: a run of ASCII letters/digits is one word, any other character is a word
     * of its own, and white space stays with the word before it, so the words joined give the text back.
     */
    private static List<String> splitWords(String text) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean lastAscii = false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            boolean ascii = cp < 128 && Character.isLetterOrDigit(cp);
            if (Character.isWhitespace(cp) && word.length() > 0) {
                word.appendCodePoint(cp);
                lastAscii = false;
                continue;
            }
            if (word.length() > 0 && !(ascii && lastAscii)) {
                words.add(word.toString());
                word.setLength(0);
            }
            word.appendCodePoint(cp);
            lastAscii = ascii;
        }
        if (word.length() > 0) words.add(word.toString());
        return words;
    }

    /** {"sn":1,"ls":false,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"word"}]}, ...]} */
    private static String resultJson(int sn, boolean last, List<String> words) {
        try {
            JSONArray ws = new JSONArray();
            for (String w : words) {
                JSONObject candidate = new JSONObject();
                candidate.put("sc", 0);
                candidate.put("w", w);
                JSONObject item = new JSONObject();
                item.put("bg", 0);
                item.put("cw", new JSONArray().put(candidate));
                ws.put(item);
            }
            JSONObject result = new JSONObject();
            result.put("sn", sn);
            result.put("ls", last);
            result.put("bg", 0);
            result.put("ed", 0);
            result.put("ws", ws);
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The samples of a RIFF/WAVE file (its "data" chunk); anything else is taken as raw samples. */
    private static byte[] pcmData(byte[] wav) {
        if (!isWave(wav)) {
            return wav;
        }
        int pos = chunk(wav, "data");
        if (pos < 0) {
            return new byte[0];
        }
        int size = int32(wav, pos - 4);
        int end = size < 0 || pos + size > wav.length ? wav.length : pos + size;
        byte[] data = new byte[end - pos];
        System.arraycopy(wav, pos, data, 0, data.length);
        return data;
    }

    /** The audio's length: its samples' bytes over the byte rate of the "fmt " chunk (raw samples: 16 kHz, 16-bit mono). */
    private static long durationMillis(byte[] wav, int pcmLength) {
        int fmt = isWave(wav) ? chunk(wav, "fmt ") : -1;
        int byteRate = fmt >= 0 && fmt + 12 <= wav.length ? int32(wav, fmt + 8) : 32000;
        return byteRate > 0 ? pcmLength * 1000L / byteRate : 0;
    }

    private static boolean isWave(byte[] wav) {
        return wav.length >= 12 && "RIFF".equals(new String(wav, 0, 4)) && "WAVE".equals(new String(wav, 8, 4));
    }

    /** Where the data of the RIFF chunk with this id begins, or -1. */
    private static int chunk(byte[] wav, String id) {
        int pos = 12;
        while (pos + 8 <= wav.length) {
            int size = int32(wav, pos + 4);
            if (id.equals(new String(wav, pos, 4))) {
                return pos + 8;
            }
            if (size < 0) {
                return -1;
            }
            pos += 8 + size + (size & 1);
        }
        return -1;
    }

    private static int int32(byte[] b, int pos) {
        return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
    }

    /** Level 0..30 of 16-bit little-endian samples, from their RMS (-60 dBFS and below = 0). */
    private static int volumeOf(byte[] pcm) {
        int samples = pcm.length / 2;
        if (samples == 0) return 0;
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / samples);
        if (rms < 1) return 0;
        double db = 20 * Math.log10(rms / 32768.0);
        return (int) Math.max(0, Math.min(30, Math.round((db + 60) / 2)));
    }
}
