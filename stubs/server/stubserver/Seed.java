// Stand-in for the app's server: the shape of its seed data file (stubs/data/seed.json), read with Gson.
package stubserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class Seed {
    List<Node> categories;
    List<Theme> themes;
    List<PhraseCategory> phraseCategories;
    List<String> prizes;
    List<User> users;

    /** A dialect area: province, city or district; leaves have no children. */
    static final class Node {
        String name;
        String code;
        List<Node> children;
    }

    static final class Theme {
        int id;
        String subject;
        List<SampleVoice> voices;
    }

    static final class SampleVoice {
        int id;
        int seconds;
        String ctg;
        String fontRgb;
        String bubbleRgb;
        String dotRgb;
        String voiceRgb;
    }

    static final class PhraseCategory {
        String cname;
        List<Phrase> phrases;
    }

    static final class Phrase {
        int id;
        String subject;
        int sortNo;
    }

    /** A user known before the run, with the recordings already in their library (oldest first). */
    static final class User {
        String phone;
        String nickname;
        String gender;
        List<Recording> voices;
    }

    static final class Recording {
        String ctg;
        String subject;
        int seconds;
        String desc;
        String updateTime;
    }

    static Seed load(String path) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Seed.class);
        }
    }
}
