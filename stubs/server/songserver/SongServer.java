/*
 * Replacement for the song server that the app calls at http://server.example/api/, which can't be
 * had here. It keeps the songs in memory and speaks the same API:
 *   POST /api/musicacompleta/       stores a song and gives it, its lines and its chords new ids;
 *                                   a second song with the same two titles is refused with 409
 *   GET  /api/musica/{text}         every stored song whose first or second title holds the text,
 *                                   case ignored, as full songs; [] when none
 *   GET  /api/musicacompleta/{id}   that song, or 404
 * start() listens on a free port of 127.0.0.1 and points the JVM's http.proxyHost and
 * http.proxyPort at it, so the app's URLs stay as written and reach this server.
 */
package songserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SongServer {

    public static class Song {
        public int idMusica;
        public String nomeMusica;
        public String nomeMusica2;
        public String tom;
        public Integer subirMusica;
        public Integer velocidade;
        public List<Line> lstLetra = new ArrayList<>();
    }

    public static class Line {
        public int idLetra;
        public String letra;
        public List<Chord> lstCifra = new ArrayList<>();
    }

    public static class Chord {
        public int idCifra;
        public String acorde;
        public int posicao;
    }

    public final List<Song> songs = new ArrayList<>();
    private final Gson gson = new Gson();
    private final HttpServer server;
    private int lastId;

    private SongServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static SongServer start() throws IOException {
        SongServer songServer = new SongServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(songServer.server.getAddress().getPort()));
        return songServer;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.equals("/api/musicacompleta/")) {
            Song song = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Song.class);
            for (Song stored : songs) {
                if (stored.nomeMusica.equalsIgnoreCase(song.nomeMusica) && stored.nomeMusica2.equalsIgnoreCase(song.nomeMusica2)) {
                    reply(exchange, 409, "\"Song already exists\"");
                    return;
                }
            }
            song.idMusica = ++lastId;
            for (Line line : song.lstLetra) {
                line.idLetra = ++lastId;
                for (Chord chord : line.lstCifra) {
                    chord.idCifra = ++lastId;
                }
            }
            songs.add(song);
            reply(exchange, 201, gson.toJson(song));
        } else if (method.equals("GET") && path.startsWith("/api/musica/")) {
            String text = path.substring("/api/musica/".length()).toUpperCase();
            List<Song> found = new ArrayList<>();
            for (Song song : songs) {
                if (song.nomeMusica.toUpperCase().contains(text) || song.nomeMusica2.toUpperCase().contains(text)) {
                    found.add(song);
                }
            }
            reply(exchange, 200, gson.toJson(found));
        } else if (method.equals("GET") && path.startsWith("/api/musicacompleta/")) {
            String id = path.substring("/api/musicacompleta/".length());
            for (Song song : songs) {
                if (String.valueOf(song.idMusica).equals(id)) {
                    reply(exchange, 200, gson.toJson(song));
                    return;
                }
            }
            reply(exchange, 404, "\"Not found\"");
        } else {
            reply(exchange, 404, "\"Not found\"");
        }
    }

    private void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
