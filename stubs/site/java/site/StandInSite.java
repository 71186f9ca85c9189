// Stand-in for the video site's mobile pages (the app's linkKoku), for local runs and tests.
// A plain JDK HTTP server on a loopback port that renders trending, search, playlist, channel and
// watch pages and the load-more JSON from a small catalogue file (stubs/site/catalogue.txt), in
// the markup the app's jsoup selectors and string splits read. Every image is one placeholder PNG.
//   Run:   java stubs/site/java/site/StandInSite.java [port, 0 = any free port] [catalogue path]
//   Tests: StandInSite site = StandInSite.start(0, StandInSite.DEFAULT_CATALOGUE);
//          ... site.baseUrl() ... site.stop();
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInSite {
    /** The catalogue used when none is given, relative to the working directory (the repo root). */
    public static final Path DEFAULT_CATALOGUE = Paths.get("stubs", "site", "catalogue.txt");

    private static final int SEARCH_PAGE = 4;
    /** Rows per page (first page and each load-more) of a playlist and of a channel's two lists. */
    private static final Map<String, Integer> PAGE = Map.of("playlist", 5, "videos", 5, "playlists", 2);
    private static final String THUMB = "/img/thumb.png";
    /** A 32x18 solid blue-grey PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAASCAIAAAC1"
            + "qksFAAAAH0lEQVR42mNIqO2mKWIYtWDUglELRi0YtWDUAnpYAACB6CouNu0qFgAAAABJRU5ErkJggg==");

    private static final class Channel {
        final String id, name;
        final long subscribers;
        final List<Video> videos = new ArrayList<>();
        final List<Playlist> playlists = new ArrayList<>();

        Channel(String[] f) { id = f[1]; name = f[2]; subscribers = Long.parseLong(f[3]); }
    }

    private static final class Video {
        final String id, title, duration, date, description;
        final Channel channel;
        final long views;

        Video(String[] f, Channel channel) {
            id = f[1]; title = f[2]; this.channel = channel; duration = f[4].trim();
            views = Long.parseLong(f[5]); date = f[6]; description = f[7];
        }

        boolean live() { return duration.isEmpty(); }

        String viewText() { return count(views) + (live() ? " watching" : " views"); }
    }

    private static final class Playlist {
        final String id, title;
        final Channel channel;
        final List<Video> videos;

        Playlist(String[] f, Channel channel, List<Video> videos) {
            id = f[1]; title = f[2]; this.channel = channel; this.videos = videos;
        }

        String href() { return "/watch?v=" + videos.get(0).id + "&list=" + id; }
    }

    /** An unknown path or id; answered with 404. */
    private static final class NotFound extends RuntimeException {
        private static final long serialVersionUID = 1L;

        NotFound(String what) { super(what); }
    }

    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final HttpServer server;

    private StandInSite(int port, Path catalogue) throws IOException {
        load(catalogue);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        // One thread per exchange, as a real site serves clients side by side: the app's "https:"
        // image links open TLS to this plain-HTTP port, and a reader waiting on such a connection
        // must not hold up the other requests.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in-site");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Loads the catalogue and starts serving on 127.0.0.1:port (0 = any free port). */
    public static StandInSite start(int port, Path catalogue) throws IOException {
        return new StandInSite(port, catalogue);
    }

    public static StandInSite start(int port) throws IOException { return start(port, DEFAULT_CATALOGUE); }

    public int port() { return server.getAddress().getPort(); }

    /** The address to use as linkKoku, e.g. http://127.0.0.1:43121 (no trailing slash). */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        StandInSite site = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Paths.get(args[1]) : DEFAULT_CATALOGUE);
        System.out.println("Stand-in site on port " + site.port() + ": " + site.baseUrl());
    }

    // ------------------------------------------------------------------ catalogue

    private void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, UTF_8);
        for (int n = 1; n <= lines.size(); n++) {
            String line = lines.get(n - 1);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", 8);
            try {
                switch (f[0]) {
                    case "channel":
                        fields(f, 4);
                        channels.put(f[1], new Channel(f));
                        break;
                    case "video":
                        fields(f, 8);
                        Video v = new Video(f, find(channels, f[3]));
                        videos.put(v.id, v);
                        v.channel.videos.add(v);
                        break;
                    case "playlist":
                        fields(f, 5);
                        List<Video> list = map(Arrays.asList(f[4].split(",")), id -> find(videos, id.trim()));
                        Playlist p = new Playlist(f, find(channels, f[3]), list);
                        playlists.put(p.id, p);
                        p.channel.playlists.add(p);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown record kind " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(file + ":" + n + ": " + e.getMessage(), e);
            }
        }
    }

    private static void fields(String[] f, int count) {
        if (f.length != count || f[1].isBlank()) throw new IllegalArgumentException("expected " + count + " fields");
    }

    private static <V> V find(Map<String, V> map, String id) {
        V v = id == null ? null : map.get(id);
        if (v == null) throw new NotFound("no such id: " + id);
        return v;
    }

    // ------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String[] parts = path.split("/");
            Map<String, String> q = query(uri.getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String img = "http://" + (host == null ? "127.0.0.1:" + port() : host) + THUMB;
            if (path.equals(THUMB)) send(ex, 200, "image/png", PNG);
            else if (path.equals("/feed/trending")) html(ex, trending(img));
            else if (path.equals("/results")) html(ex, search(q, img));
            else if (path.equals("/watch")) html(ex, watch(find(videos, q.get("v")), img));
            else if (path.equals("/playlist")) html(ex, playlist(find(playlists, q.get("list")), img));
            else if (path.equals("/browse_ajax")) send(ex, 200, "application/json; charset=utf-8", loadMore(q, img).getBytes(UTF_8));
            else if (parts.length == 4 && parts[1].equals("channel") && parts[3].matches("videos|playlists"))
                html(ex, channel(find(channels, parts[2]), parts[3], img));
            else throw new NotFound("no such page: " + path);
        } catch (NotFound e) {
            send(ex, 404, "text/plain; charset=utf-8", ("404 " + e.getMessage() + "\n").getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("500 " + e + "\n").getBytes(UTF_8));
        }
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    /** Decoded query parameters; "+" and %20 become spaces, so sp=EgIQAQ%253D%253D reads EgIQAQ%3D%3D. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s.replace('+', ' ');
        }
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return Integer.parseInt(q.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------ pages

    /** All videos by views, most viewed first. */
    private String trending(String img) {
        // Unlike the real trending page, which is not a plain view-count ranking, this lists every
        // catalogue video sorted only by total views, so the order is fixed by the catalogue.
        String items = videos.values().stream()
                .sorted(Comparator.comparingLong((Video v) -> v.views).reversed())
                .map(v -> "<li class=\"expanded-shelf-content-item-wrapper\">" + videoLockup(v, img, false) + "</li>\n")
                .collect(Collectors.joining());
        return page("Trending", "", "<h2>Trending</h2><ol class=\"item-section\"><li><ul class=\"expanded-shelf-content-list\">\n"
                + items + "</ul></li></ol>");
    }

    /** Channels, playlists, then videos whose name holds every query word (whole words, any case), of the kind sp names. */
    private String search(Map<String, String> q, String img) {
        String query = q.getOrDefault("search_query", "").trim();
        String sp = q.getOrDefault("sp", "");
        List<String> words = words(query);
        // Only the start of sp picks the kind. Any other value, including the real site's other
        // sort or filter codes, searches all kinds.
        String kind = sp.startsWith("EgIQAQ") ? "video" : sp.startsWith("EgIQAw") ? "playlist"
                : sp.startsWith("EgIQAg") ? "channel" : "all";
        // Hits are not ranked as on the real site. Channels come first, then playlists, then
        // videos, each in catalogue order. An item must hold every query word as a whole word.
        List<String> hits = new ArrayList<>();
        for (Channel c : channels.values())
            if (wanted(kind, "channel", c.name, words)) hits.add(channelLockup(c, img));
        for (Playlist p : playlists.values())
            if (wanted(kind, "playlist", p.title, words)) hits.add(playlistLockup(p, img));
        for (Video v : videos.values())
            if (wanted(kind, "video", v.title, words)) hits.add(videoLockup(v, img, false));
        int pages = Math.max(1, (hits.size() + SEARCH_PAGE - 1) / SEARCH_PAGE);
        int current = Math.max(1, intParam(q, "page", 1));
        String base = "/results?search_query=" + URLEncoder.encode(query, UTF_8)
                + (sp.isEmpty() ? "" : "&sp=" + URLEncoder.encode(sp, UTF_8)) + "&page=";
        StringBuilder pager = new StringBuilder("<div class=\"search-pager\">");
        for (int i = 1; pages > 1 && i <= pages; i++) {
            pager.append(i == current ? "<span class=\"yt-uix-button-content\">" + i + "</span>"
                    : "<a class=\"yt-uix-button\" href=\"" + esc(base + i) + "\">" + i + "</a>");
        }
        String items = slice(hits, (current - 1) * SEARCH_PAGE, SEARCH_PAGE).stream()
                .map(h -> "<li>" + h + "</li>\n").collect(Collectors.joining());
        return page(query, "", "<p class=\"num-results\">About " + hits.size() + " results</p>"
                + "<ol class=\"item-section\">\n" + items + "</ol>" + pager + "</div>");
    }

    private String watch(Video v, String img) {
        Channel c = v.channel;
        // The related list is not a recommendation. It takes the uploader's other videos in
        // catalogue order, then other channels' videos by views, up to 10.
        String related = Stream.concat(c.videos.stream(),
                        videos.values().stream().filter(o -> o.channel != c).sorted(Comparator.comparingLong((Video o) -> o.views).reversed()))
                .filter(o -> o != v).limit(10)
                .map(o -> "<li class=\"video-list-item related-list-item\"><a class=\"content-link\" href=\"/watch?v=" + o.id + "\">"
                        + "<span class=\"yt-uix-simple-thumb-wrap\"><img src=\"" + img + "\" alt=\"\"></span>"
                        + "<span class=\"title\">" + esc(o.title) + "</span><span class=\"attribution\">" + esc(o.channel.name) + "</span>"
                        + time(o) + "</a></li>\n")
                .collect(Collectors.joining());
        return page(v.title, "", "<div id=\"watch7-content\">"
                + "<div id=\"watch7-user-header\"><a class=\"yt-user-photo\" href=\"/channel/" + c.id + "\">"
                + "<span class=\"yt-thumb-clip\"><img src=\"" + img + "\" alt=\"\"></span></a>"
                + "<div class=\"yt-user-info\"><a href=\"/channel/" + c.id + "\">" + esc(c.name) + "</a></div></div>\n"
                + "<h1 class=\"watch-title-container\"><span class=\"watch-title\">" + esc(v.title) + "</span></h1>\n"
                + "<div class=\"watch-view-count\">" + v.viewText() + "</div>\n"
                + "<button class=\"like-button-renderer-like-button like-button-renderer-like-button-clicked\"><span>"
                + count(v.views / 40) + "</span></button>"
                + "<button class=\"like-button-renderer-dislike-button like-button-renderer-dislike-button-unclicked\"><span>"
                + count(v.views / 900) + "</span></button>\n"
                + "<div id=\"watch-description\"><strong class=\"watch-time-text\">" + esc(v.date) + "</strong>"
                + "<p id=\"eow-description\">" + v.description + "</p></div></div>\n"
                + "<div id=\"watch7-sidebar-contents\"><ul class=\"video-list\">\n" + related + "</ul></div>");
    }

    private String playlist(Playlist p, String img) {
        int n = p.videos.size(), size = PAGE.get("playlist");
        List<String> rows = rows("playlist", p.id, img);
        return page(p.title, "", "<div id=\"pl-header\">"
                + "<div class=\"channel-header-profile-image-container\"><img src=\"" + img + "\" alt=\"\"></div>"
                + "<h1 class=\"pl-header-title\">" + esc(p.title) + "</h1><ul class=\"pl-header-details\">"
                + "<li>by <span class=\"qualified-channel-title-text\"><a href=\"/channel/" + p.channel.id + "\">"
                + esc(p.channel.name) + "</a></span></li><li>" + n + (n == 1 ? " video" : " videos") + "</li>"
                + "<li>" + count(p.videos.stream().mapToLong(v -> v.views).sum()) + " views</li></ul></div>\n"
                + "<table id=\"pl-video-table\"><tbody>\n" + String.join("", slice(rows, 0, size)) + "</tbody></table>"
                + moreButton("playlist", p.id, size, n));
    }

    /** A channel's "videos" or "playlists" tab: header, first page and the load-more button. */
    private String channel(Channel c, String tab, String img) {
        int size = PAGE.get(tab);
        List<String> rows = rows(tab, c.id, img);
        String style = "<style>.hd-banner-image{background-image:url(" + img.substring("http:".length()) + ");}</style>";
        return page(c.name, style, "<div id=\"c4-header\"><div class=\"hd-banner\"><div class=\"hd-banner-image\"></div></div>"
                + "<div class=\"channel-header-profile-image-container\"><img class=\"channel-header-profile-image\" src=\""
                + img + "\" alt=\"\"></div><h1 class=\"branded-page-header-title\"><a href=\"/channel/" + c.id + "\">"
                + esc(c.name) + "</a></h1><span class=\"yt-subscription-button-subscriber-count-branded-horizontal\">"
                + count(c.subscribers) + "</span></div>\n"
                + "<ul class=\"channels-browse-content-grid\">\n" + String.join("", slice(rows, 0, size)) + "</ul>"
                + moreButton(tab, c.id, size, rows.size()));
    }

    /** /browse_ajax?kind=K&id=ID&start=N: the rows from N on as load-more JSON. */
    private String loadMore(Map<String, String> q, String img) {
        String kind = q.getOrDefault("kind", ""), id = q.get("id");
        List<String> rows = rows(kind, id, img);
        int start = intParam(q, "start", -1), size = PAGE.get(kind);
        if (start < 0 || start >= rows.size()) throw new NotFound("no rows from " + q.get("start"));
        return "{\"content_html\": " + json(String.join("", slice(rows, start, size)))
                + ", \"load_more_widget_html\": " + json(moreButton(kind, id, start + size, rows.size())) + "}";
    }

    /** Every row of a playlist ("playlist") or of a channel's "videos" or "playlists" list. */
    private List<String> rows(String kind, String id, String img) {
        String item = "<li class=\"channels-content-item yt-shelf-grid-item\">";
        switch (kind) {
            case "playlist":
                Playlist p = find(playlists, id);
                return map(p.videos, v -> playlistRow(v, p, img));
            case "videos":
                return map(find(channels, id).videos, v -> item + videoLockup(v, img, true) + "</li>\n");
            case "playlists":
                return map(find(channels, id).playlists, pl -> item + playlistLockup(pl, img) + "</li>\n");
            default:
                throw new NotFound("no such list kind: " + kind);
        }
    }

    private static String moreButton(String kind, String id, int next, int total) {
        if (next >= total) return "";
        String href = "/browse_ajax?action_continuation=1&kind=" + kind + "&id=" + URLEncoder.encode(id, UTF_8) + "&start=" + next;
        return "<button class=\"yt-uix-button load-more-button\" data-uix-load-more-href=\"" + esc(href) + "\">"
                + "<span class=\"load-more-text\">Load more</span></button>";
    }

    // ------------------------------------------------------------------ fragments

    /** Search, trending and channel-grid video item; the channel grid lists views before the date. */
    private static String videoLockup(Video v, String img, boolean viewsFirst) {
        String watch = "/watch?v=" + v.id, date = "<li>" + esc(v.date) + "</li>", views = "<li>" + v.viewText() + "</li>";
        return "<div class=\"yt-lockup yt-lockup-tile yt-lockup-video\"><div class=\"yt-lockup-thumbnail\"><a href=\"" + watch + "\">"
                + "<span class=\"yt-thumb-simple\"><img src=\"" + img + "\" alt=\"\">" + time(v) + "</span></a></div>"
                + "<div class=\"yt-lockup-content\"><h3 class=\"yt-lockup-title\"><a href=\"" + watch + "\">" + esc(v.title) + "</a></h3>"
                + byline(v.channel) + "<ul class=\"yt-lockup-meta-info\">" + (viewsFirst ? views + date : date + views) + "</ul>"
                + (v.live() ? "<span class=\"yt-badge-live\">LIVE NOW</span>" : "") + "</div></div>";
    }

    /** Search and channel-grid playlist item; both links lead to /watch?v=FIRST&list=PID. */
    private static String playlistLockup(Playlist p, String img) {
        String href = esc(p.href());
        return "<div class=\"yt-lockup yt-lockup-tile yt-lockup-playlist\"><div class=\"yt-lockup-thumbnail\"><a href=\"" + href + "\">"
                + "<span class=\"yt-thumb-simple\"><img src=\"" + img + "\" alt=\"\"></span>"
                + "<span class=\"formatted-video-count-label\"><b>" + p.videos.size() + "</b> videos</span></a></div>"
                + "<div class=\"yt-lockup-content\"><h3 class=\"yt-lockup-title\"><a href=\"" + href + "\">" + esc(p.title) + "</a></h3>"
                + byline(p.channel) + "</div></div>";
    }

    /** Search channel item; its image is protocol-relative ("//host/..."), as the app prefixes "https:". */
    private static String channelLockup(Channel c, String img) {
        String href = "/channel/" + c.id;
        return "<div class=\"yt-lockup yt-lockup-tile yt-lockup-channel\"><div class=\"yt-lockup-thumbnail\"><a href=\"" + href + "\">"
                + "<span class=\"yt-thumb-simple\"><img src=\"" + img.substring("http:".length()) + "\" alt=\"\"></span></a></div>"
                + "<div class=\"yt-lockup-content\"><h3 class=\"yt-lockup-title\"><a href=\"" + href + "\">" + esc(c.name) + "</a></h3>"
                + "<ul class=\"yt-lockup-meta-info\"><li>" + count(c.subscribers) + " subscribers</li></ul></div></div>";
    }

    /** Playlist table row; the app turns the tr/td tags of load-more rows into divs before parsing. */
    private static String playlistRow(Video v, Playlist p, String img) {
        return "<tr class=\"pl-video yt-uix-tile\"><td class=\"pl-video-thumbnail\"><span class=\"yt-thumb-clip\"><img src=\""
                + img + "\" alt=\"\"></span></td><td class=\"pl-video-title\"><a href=\"/watch?v=" + v.id + "&amp;list=" + p.id
                + "\">" + esc(v.title) + "</a></td><td><div class=\"pl-video-owner\">by <a href=\"/channel/" + v.channel.id + "\">"
                + esc(v.channel.name) + "</a></div></td><td class=\"pl-video-time\"><div class=\"timestamp\"><span>"
                + esc(v.duration) + "</span></div></td></tr>\n";
    }

    private static String byline(Channel c) {
        return "<div class=\"yt-lockup-byline\"><a href=\"/channel/" + c.id + "\">" + esc(c.name) + "</a></div>";
    }

    /** The duration badge; live videos have none, which the app shows as its live mark. */
    private static String time(Video v) {
        return v.live() ? "" : "<span class=\"video-time\">" + esc(v.duration) + "</span>";
    }

    private static String page(String title, String head, String body) {
        return "<!DOCTYPE html>\n<html lang=\"en\"><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>" + head
                + "</head>\n<body>\n" + body + "\n</body></html>\n";
    }

    // ------------------------------------------------------------------ text helpers

    /** Whether a search for these words, filtered to kind ("all" or one kind), keeps an item of itemKind and name. */
    private static boolean wanted(String kind, String itemKind, String name, List<String> words) {
        return (kind.equals("all") || kind.equals(itemKind)) && !words.isEmpty() && words(name).containsAll(words);
    }

    /** The lowercase words of a text; search matches whole words. */
    private static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+"))
                .filter(w -> !w.isEmpty()).collect(Collectors.toList());
    }

    private static String count(long n) { return String.format(Locale.US, "%,d", n); }

    private static <T> List<T> slice(List<T> list, int from, int size) {
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    private static <T, R> List<R> map(List<T> list, Function<T, R> fn) {
        return list.stream().map(fn).collect(Collectors.toList());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON string literal; markup characters are written as \\u escapes, as the real site does. */
    private static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20 || c == '<' || c == '>' || c == '&') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
