// Stand-in for the app's update server (/do): decodes the version check with the app's own protocol
// classes and answers whether a newer version than the request's app version is held.
package stubserver;

import com.iflytek.assist.util.crypto.CryptoUtils;
import com.iflytek.assist.util.gzip.GzipUtils;
import com.iflytek.stats.protocol.message.report.Protocol;
import com.iflytek.stats.protocol.message.report.ReportMessages;
import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

public class UpdateEndpoint implements HttpHandler {
    private volatile String version = "";
    private volatile String downloadUrl = "";
    private volatile String description = "";

    /** The latest version this server offers. */
    public void setLatest(String version, String downloadUrl, String description) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.description = description;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String timestamp = Media.query(exchange.getRequestURI().getRawQuery()).getOrDefault("t", "");
        byte[] body = Media.readAll(exchange.getRequestBody());
        byte[] plain = GzipUtils.decompress(CryptoUtils.crypt(body, (timestamp + body.length).getBytes()));
        if (plain == null) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        ReportMessages.ReportItem item = MessageNano.mergeFrom(new ReportMessages.ReportItem(), plain);
        String appVersion = item.payload == null ? "" : item.payload.appVersion;

        ReportMessages.ReportRequest answer = new ReportMessages.ReportRequest();
        answer.header = new Protocol.CommonResponse();
        answer.deviceInfo = new ReportMessages.DeviceInfo();
        if (compare(version, appVersion) > 0) {
            answer.header.retCode = "000000";
            answer.header.retDesc = "new version";
            answer.deviceInfo.osVersion = version;
            answer.deviceInfo.model = downloadUrl;
            answer.deviceInfo.networkType = description;
        } else {
            answer.header.retCode = "000001";
            answer.header.retDesc = "up to date";
            answer.deviceInfo.osVersion = appVersion;
        }
        byte[] zipped = GzipUtils.compress(MessageNano.toByteArray(answer));
        byte[] reply = CryptoUtils.crypt(zipped, (timestamp + zipped.length).getBytes());
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Compares dotted version numbers part by part ("1.10.0" > "1.9.3"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
