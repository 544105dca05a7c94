/*
 * Runs two independent round trips. The first serialises a report request with a nested header, a
 * repeated extra and device info, parses it back and compares fields, then does the same for a
 * report item through mergeFrom. The second gzips a body, ciphers it, deciphers and unzips it, and
 * checks that a different key breaks the chain.
 */
package com.iflytek.assist.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;
import com.iflytek.assist.util.crypto.CryptoUtils;
import com.iflytek.assist.util.gzip.GzipUtils;
import com.iflytek.stats.protocol.message.report.Protocol;
import com.iflytek.stats.protocol.message.report.ReportMessages;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The rules the update check's wire format rests on: protobuf-nano messages, gzip and the cipher. */
public class WireFormatTest {

    @Test
    public void reportMessagesRoundTrip() throws Exception {
        // A CommonResponse serves as the header here, and its single KeyValue extra makes a
        // repeated nested field cross the wire.
        ReportMessages.ReportRequest request = new ReportMessages.ReportRequest();
        request.header = new Protocol.CommonResponse();
        request.header.retCode = "000000";
        Protocol.KeyValue uid = new Protocol.KeyValue();
        uid.key = "uid";
        uid.value = "42";
        request.header.extras = new Protocol.KeyValue[]{uid};
        request.deviceInfo = new ReportMessages.DeviceInfo();
        request.deviceInfo.osVersion = "2.1.0";
        request.deviceInfo.model = "http://127.0.0.1/a.apk";

        // Going through bytes exercises writeTo, computeSerializedSize and mergeFrom together, so
        // a mismatch between them shows up as a failed parse or a wrong field.
        ReportMessages.ReportRequest parsed = ReportMessages.ReportRequest.parseFrom(MessageNano.toByteArray(request));

        assertEquals("000000", parsed.header.retCode);
        assertEquals("42", parsed.header.extras[0].value);
        assertEquals("2.1.0", parsed.deviceInfo.osVersion);
        assertEquals("http://127.0.0.1/a.apk", parsed.deviceInfo.model);
        // unset strings are not sent and read back empty
        assertEquals("", parsed.deviceInfo.channel);

        ReportMessages.ReportItem item = new ReportMessages.ReportItem();
        item.code = 1;
        item.payload = new Protocol.CommonRequest();
        item.payload.appVersion = "1.0.0";
        // Only appVersion is set on the payload, so its field 8 is the only one written inside the
        // nested CommonRequest.
        ReportMessages.ReportItem readItem = MessageNano.mergeFrom(new ReportMessages.ReportItem(), MessageNano.toByteArray(item));
        assertEquals(1, readItem.code);
        assertEquals("1.0.0", readItem.payload.appVersion);
    }

    @Test
    public void gzipAndCryptAreReversibleWithTheSameKey() throws Exception {
        byte[] body = "版本检测 request body".getBytes(StandardCharsets.UTF_8);
        byte[] zipped = GzipUtils.compress(body);
        // The key ends with the compressed length, so both sides need that length to build it; a
        // 40-byte zipped body gives the fixed digits followed by "40".
        byte[] key = ("20261212101010123" + zipped.length).getBytes();

        byte[] sent = CryptoUtils.crypt(zipped, key);

        assertEquals(zipped.length, sent.length);
        assertFalse(Arrays.equals(zipped, sent));
        assertArrayEquals(body, GzipUtils.decompress(CryptoUtils.crypt(sent, key)));
        // a wrong key gives no gzip data
        assertNull(GzipUtils.decompress(CryptoUtils.crypt(sent, "other".getBytes())));
    }
}
