/*
 * The call endpoints of the local API server (stubs/server), which stands in for the app's IM
 * server: the client that each user signs in with, and the version of its call API (above 0: it
 * takes calls over RTC), seeded from stubs/server/calls.json.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CallEndpoints implements LocalApiServer.Endpoints {

    private final JsonObject clients;

    CallEndpoints() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/server/calls.json"), StandardCharsets.UTF_8)) {
            clients = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("clients");
        }
    }

    @Override
    public synchronized JsonObject answer(String method, String path, Map<String, String> params, String body) {
        if (!path.equals("/apis/im/clientInfo")) {
            return null;
        }
        String target = params.get("tpuid");
        JsonObject answer = new JsonObject();
        if (target == null || !clients.has(target)) {
            answer.addProperty("result", 0);
            answer.addProperty("errorMsg", "该用户尚未登录过客户端");
            return answer;
        }
        JsonObject client = new JsonObject();
        client.addProperty("puid", target);
        client.addProperty("apiVersion", clients.get(target).getAsInt());
        answer.addProperty("result", 1);
        answer.add("data", client);
        return answer;
    }
}
