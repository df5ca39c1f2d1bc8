/*
 * The chat endpoints of the local API server (stubs/server), which stands in for the app's servers:
 * dismissing a chat room. It knows the chat rooms of the IM cloud (stubs/im-cloud.json); a room
 * once dismissed is gone.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChatEndpoints implements LocalApiServer.Endpoints {

    private final Set<String> chatRooms = new HashSet<>();

    ChatEndpoints() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream("stubs/im-cloud.json"), StandardCharsets.UTF_8)) {
            for (JsonElement room : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("chatRooms")) {
                chatRooms.add(room.getAsJsonObject().get("id").getAsString());
            }
        }
    }

    @Override
    public synchronized JsonObject answer(String method, String path, Map<String, String> params, String body) {
        if (!path.equals("/apis/chatroom/dismiss")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if (chatRooms.remove(params.get("chatRoomId"))) {
            answer.addProperty("result", 1);
        } else {
            answer.addProperty("result", 0);
            answer.addProperty("errorMsg", "聊天室不存在或已解散");
        }
        return answer;
    }
}
