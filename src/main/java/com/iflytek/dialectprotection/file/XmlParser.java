/*
 * Walks an XML string event by event with a pull parser and copies the text of known tags into a
 * result bean, which is returned even when parsing fails. Each parse method gets its own parser
 * from newParser, so calls share no state.
 */
package com.iflytek.dialectprotection.file;

import com.iflytek.dialectprotection.bean.LoginSuccessInfo;
import com.iflytek.dialectprotection.bean.VertifyCodeInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the account endpoint's XML answers: {@code status} and {@code descinfo} under the root, and
 * for a login {@code userinfo} with userid, username, nickname, figureurl and gender. Fields missing
 * from the answer, or after a malformed part, stay null.
 */
public class XmlParser {

    public static VertifyCodeInfo parseVerifyCode(String xml) {
        VertifyCodeInfo info = new VertifyCodeInfo();
        // A null input returns the bean with all fields null, instead of handing null to the
        // parser.
        if (xml == null) return info;
        try {
            XmlPullParser parser = newParser(xml);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("status".equals(parser.getName())) {
                    // nextText moves past the closing tag, so the loop's next() carries on after
                    // this element; a repeated tag overwrites the earlier value.
                    info.setStatus(parser.nextText());
                } else if ("descinfo".equals(parser.getName())) {
                    info.setDescinfo(parser.nextText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    public static LoginSuccessInfo parseLogin(String xml) {
        LoginSuccessInfo info = new LoginSuccessInfo();
        if (xml == null) return info;
        try {
            XmlPullParser parser = newParser(xml);
            // Non-null only while the parser is inside userinfo; it decides whether a tag goes to
            // the user or to the root fields.
            LoginSuccessInfo.UserInfo user = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // This check comes before the START_TAG filter because end events are skipped
                // below it; without it, a status tag after userinfo would be ignored.
                if (event == XmlPullParser.END_TAG && "userinfo".equals(parser.getName())) {
                    user = null;
                }
                if (event != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if ("userinfo".equals(name)) {
                    user = new LoginSuccessInfo.UserInfo();
                    // A second userinfo replaces the first one, which is then dropped.
                    info.setUserinfo(user);
                } else if (user == null) {
                    // Root fields are taken only outside userinfo; a tag with the same name inside
                    // userinfo matches no branch and is skipped.
                    if ("status".equals(name)) {
                        info.setStatus(parser.nextText());
                    } else if ("descinfo".equals(name)) {
                        info.setDescinfo(parser.nextText());
                    }
                } else if ("userid".equals(name)) {
                    user.setUserid(parser.nextText());
                } else if ("username".equals(name)) {
                    user.setUsername(parser.nextText());
                } else if ("nickname".equals(name)) {
                    user.setNickname(parser.nextText());
                } else if ("figureurl".equals(name)) {
                    user.setFigureurl(parser.nextText());
                } else if ("gender".equals(name)) {
                    user.setGender(parser.nextText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    private static XmlPullParser newParser(String xml) throws XmlPullParserException {
        // A new factory and parser on each call keep parses independent of each other.
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }
}
