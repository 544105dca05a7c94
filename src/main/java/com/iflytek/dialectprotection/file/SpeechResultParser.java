package com.iflytek.dialectprotection.file;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text of one recognizer JSON result: the first candidate word of every entry of "ws".
 */
public class SpeechResultParser {

    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 of each entry is taken; the other candidates are dropped.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // On malformed JSON, the words read so far are returned, not an empty string.
            e.printStackTrace();
        }
        return text.toString();
    }
}
