package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the karaoke player that runs on a PC, which this machine does not have. It is not
 * the player: it listens on 127.0.0.1 only, on port 13000 for commands and on port 13001 for the
 * remote's input channel, speaks the remote's protocol (one JSON object per message, each ended
 * by U+0001 U+0002) and keeps real state: catalog, playlist, favourites, history, media, volume,
 * tempo, tone, backgrounds and play state, loaded from a data file. Every answer is computed from
 * that state and the request. Replies go back on the socket the request came on; every change is
 * announced as the command's own message on each open 13001 connection.
 *
 * The full-version flag is a licence state of the real player: this stand-in always answers that
 * the full version is off, and nothing turns it on.
 *
 * Start: java -cp gson.jar stubs/player/standin/KaraokePlayer.java [--name N] [--password P] [--data F]
 */
public class KaraokePlayer {

    public static final int COMMAND_PORT = 13000;
    public static final int ANNOUNCE_PORT = 13001;
    public static final String DEFAULT_NAME = "Karaoke PC";
    public static final String DEFAULT_PASSWORD = "1234";
    public static final String DEFAULT_DATA = "stubs/player/player-data.json";

    private static final String[] EDITABLE_LISTS = {"playlist", "favourites", "history", "multimedia"};

    private final String name;
    private final String password;

    /** Songs by id, lyrics included. */
    private final Map<Long, JsonObject> catalog = new LinkedHashMap<>();
    /** Media files by id. */
    private final Map<Long, JsonObject> media = new LinkedHashMap<>();
    /** Each editable list holds copies of songs or media files, with its own pause and play time. */
    private final Map<String, List<JsonObject>> lists = new LinkedHashMap<>();

    private boolean playing;
    private boolean paused;
    private double volume = 450;
    private double tempo;
    private double tone;
    private boolean audioBack;
    private boolean videoBack;
    private boolean audioBackEnabled = true;
    private boolean videoBackEnabled = true;

    private JsonObject current;
    private long playedMillis;
    private long resumedAt;

    private ServerSocket commandServer;
    private ServerSocket announceServer;
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private final List<Socket> listeners = new CopyOnWriteArrayList<>();
    private final List<Thread> acceptors = new CopyOnWriteArrayList<>();

    public KaraokePlayer(String name, String password, Path data) throws IOException {
        this.name = name;
        this.password = password;
        JsonObject root = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        for (JsonElement song : root.getAsJsonArray("catalog")) {
            catalog.put(song.getAsJsonObject().get("id").getAsLong(), song.getAsJsonObject());
        }
        for (JsonElement file : root.getAsJsonArray("multimedia")) {
            media.put(file.getAsJsonObject().get("id").getAsLong(), file.getAsJsonObject());
        }
        for (String list : EDITABLE_LISTS) {
            List<JsonObject> entries = new ArrayList<>();
            if (list.equals("multimedia")) {
                for (JsonObject file : media.values()) {
                    entries.add(file.deepCopy());
                }
            } else {
                for (JsonElement entry : root.getAsJsonArray(list)) {
                    JsonObject item = find(entry.getAsJsonObject().get("id").getAsLong()).deepCopy();
                    for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                        item.add(field.getKey(), field.getValue());
                    }
                    entries.add(item);
                }
            }
            lists.put(list, entries);
        }
    }

    public static void main(String[] args) throws Exception {
        String name = DEFAULT_NAME;
        String password = DEFAULT_PASSWORD;
        String data = DEFAULT_DATA;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--name": name = args[i + 1]; break;
                case "--password": password = args[i + 1]; break;
                case "--data": data = args[i + 1]; break;
                default: throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        new KaraokePlayer(name, password, Paths.get(data)).start();
        System.out.println("Player \"" + name + "\" listens on 127.0.0.1:" + COMMAND_PORT + " and :" + ANNOUNCE_PORT);
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        commandServer = listen(COMMAND_PORT, true);
        announceServer = listen(ANNOUNCE_PORT, false);
    }

    /** Closes both ports and every connection, as a player that goes away. */
    public void close() {
        for (ServerSocket server : new ServerSocket[]{commandServer, announceServer}) {
            try {
                if (server != null) server.close();
            } catch (IOException ignored) {
            }
        }
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        // A port is free again once the thread that waited on it has left accept.
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private ServerSocket listen(int port, final boolean answers) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        acceptors.add(daemon("accept " + port, () -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sockets.add(socket);
                    if (!answers) listeners.add(socket);
                    daemon("connection " + port, () -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        }));
        return server;
    }

    private static Thread daemon(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Reads the messages of one connection and answers each on it. */
    private void serve(Socket socket) {
        try (InputStream in = socket.getInputStream()) {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            int previous = -1;
            int b;
            while ((b = in.read()) >= 0) {
                if (previous == 1 && b == 2) {
                    byte[] bytes = message.toByteArray();
                    message.reset();
                    String reply = handle(new String(bytes, 0, bytes.length - 1, StandardCharsets.UTF_8));
                    if (reply != null) send(socket, reply);
                } else {
                    message.write(b);
                }
                previous = b;
            }
        } catch (IOException | RuntimeException e) {
            // a connection that breaks or sends no JSON is dropped
        } finally {
            sockets.remove(socket);
            listeners.remove(socket);
        }
    }

    private static void send(Socket socket, String json) throws IOException {
        synchronized (socket) {
            socket.getOutputStream().write((json + "\u0001\u0002").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
        }
    }

    private void announce(JsonObject change) {
        for (Socket socket : listeners) {
            try {
                send(socket, change.toString());
            } catch (IOException e) {
                listeners.remove(socket);
            }
        }
    }

    /** Acts on one request; returns the reply for the requesting socket, or null. */
    synchronized String handle(String json) {
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        String command = request.get("command").getAsString();
        String list = text(request, "list");
        JsonObject reply = message(command + "_result");
        switch (command) {
            case "ConnectionTest":
                reply.addProperty("name", name);
                reply.addProperty("can_connect", true);
                return reply.toString();
            case "CheckPassword":
                String given = text(request, "password");
                reply.addProperty("correct", password.equals(given == null ? "" : given));
                reply.addProperty("full_version", false);
                return reply.toString();
            case "CommonStates":
                reply.addProperty("playing", playing);
                reply.addProperty("paused", paused);
                reply.addProperty("volume", volume);
                reply.addProperty("tempo", tempo);
                reply.addProperty("tone", tone);
                reply.addProperty("audio_back", audioBack);
                reply.addProperty("video_back", videoBack);
                return reply.toString();
            case "GetList":
            case "Search":
                reply.addProperty("list", list);
                reply.add("items", items(request, list, command.equals("Search")));
                return reply.toString();
        }

        JsonObject change = message(command);
        switch (command) {
            case "PlaySong":
                JsonObject song = find(request.get("id").getAsLong());
                if (song == null) return null;
                finishPlaying();
                current = song;
                playing = true;
                paused = false;
                tempo = 0;
                tone = 0;
                playedMillis = 0;
                resumedAt = System.currentTimeMillis();
                change.addProperty("list", list);
                change.add("id", request.get("id"));
                break;
            case "Pause":
                if (playing) {
                    paused = !paused;
                    long now = System.currentTimeMillis();
                    if (paused) playedMillis += now - resumedAt;
                    else resumedAt = now;
                }
                change.addProperty("value", paused);
                break;
            case "Stop":
                finishPlaying();
                playing = false;
                paused = false;
                tempo = 0;
                tone = 0;
                break;
            case "SetVolume":
                volume = clamp(request.get("value").getAsDouble(), 0, 1000);
                change.addProperty("value", volume);
                break;
            case "SetTemp":
                tempo = clamp(request.get("value").getAsDouble(), -9, 9);
                change.addProperty("value", tempo);
                break;
            case "SetTone":
                tone = clamp(request.get("value").getAsDouble(), -9, 9);
                change.addProperty("value", tone);
                break;
            case "PlayAudioBack":
            case "StopAudioBack":
                audioBack = command.startsWith("Play");
                break;
            case "PlayVideoBack":
            case "StopVideoBack":
                videoBack = command.startsWith("Play");
                break;
            case "SetAudioBack":
                audioBackEnabled = request.get("value").getAsBoolean();
                change.addProperty("value", audioBackEnabled);
                break;
            case "SetVideoBack":
                videoBackEnabled = request.get("value").getAsBoolean();
                change.addProperty("value", videoBackEnabled);
                break;
            case "AddToFavor":
            case "Remove":
            case "Move":
            case "Clear":
            case "SetPauseValue":
                List<JsonObject> entries = lists.get(list);
                if (entries == null) return null;
                editList(command, request, entries);
                change.addProperty("list", list);
                break;
            default:
                return null;
        }
        announce(change);
        return null;
    }

    /** AddToFavor adds a song by its id; the others address an entry by its index. */
    private void editList(String command, JsonObject request, List<JsonObject> entries) {
        if (command.equals("Clear")) {
            entries.clear();
            return;
        }
        long id = request.get("id").getAsLong();
        if (command.equals("AddToFavor")) {
            JsonObject song = find(id);
            if (song != null) entries.add(song.deepCopy());
            return;
        }
        int index = (int) id;
        if (index < 0 || index >= entries.size()) return;
        switch (command) {
            case "Remove":
                entries.remove(index);
                break;
            case "Move":
                int other = "down".equals(text(request, "direction")) ? index + 1 : index - 1;
                if (other >= 0 && other < entries.size()) entries.add(other, entries.remove(index));
                break;
            case "SetPauseValue":
                entries.get(index).addProperty("pause", request.get("pause").getAsInt());
                break;
        }
    }

    /** Puts the song that was playing into the history, with how long it played. */
    private void finishPlaying() {
        if (!playing || current == null) return;
        long played = playedMillis + (paused ? 0 : System.currentTimeMillis() - resumedAt);
        JsonObject entry = current.deepCopy();
        entry.addProperty("play_duration", played / 1000);
        lists.get("history").add(entry);
        current = null;
    }

    /** The list's items with their index in it; for a search only those that match, then paged. */
    private JsonArray items(JsonObject request, String list, boolean search) {
        List<JsonObject> entries = "catalog".equals(list) ? new ArrayList<>(catalog.values()) : lists.get(list);
        JsonArray items = new JsonArray();
        if (entries == null) return items;
        int offset = request.has("offset") ? request.get("offset").getAsInt() : 0;
        int limit = request.has("limit") ? request.get("limit").getAsInt() : Integer.MAX_VALUE;
        int found = 0;
        for (int index = 0; index < entries.size() && items.size() < limit; index++) {
            JsonObject entry = entries.get(index);
            if (search && !matches(request, entry)) continue;
            if (found++ < offset) continue;
            JsonObject item = entry.deepCopy();
            item.remove("text");
            item.addProperty("index", index);
            items.add(item);
        }
        return items;
    }

    /** Case-insensitive match in the fields the flags name, or in every field when none is named. */
    private static boolean matches(JsonObject request, JsonObject entry) {
        String text = text(request, "text");
        if (text == null) return true;
        text = text.toLowerCase(Locale.ROOT);
        boolean any = flag(request, "in_artist") || flag(request, "in_title")
                || flag(request, "in_text") || flag(request, "in_number");
        return (!any || flag(request, "in_artist")) && contains(entry, "artist", text)
                || (!any || flag(request, "in_title")) && contains(entry, "title", text)
                || (!any || flag(request, "in_text")) && contains(entry, "text", text)
                || (!any || flag(request, "in_number")) && contains(entry, "id", text);
    }

    private static boolean contains(JsonObject entry, String field, String text) {
        String value = text(entry, field);
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private JsonObject find(long id) {
        return catalog.containsKey(id) ? catalog.get(id) : media.get(id);
    }

    private static JsonObject message(String command) {
        JsonObject message = new JsonObject();
        message.addProperty("command", command);
        return message;
    }
}
