// Stand-in for the car audio app's online catalogue: not the project's code. The caller fills it
// with categories, albums per category and tracks per album; CarPlayer answers the data requests
// from it. An unknown id is refused with an IllegalArgumentException, which CarPlayer turns into
// an error reply. Pages count from 1.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalogue {

    private final Map<Long, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<Long, Long> categoryOfAlbum = new HashMap<>();
    private final Map<Long, Long> albumOfTrack = new HashMap<>();

    public void addCategory(long id, String name) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("name", name);
        categories.put(id, category);
    }

    public void addAlbum(long categoryId, long id, String title) {
        category(categoryId);
        JsonObject album = new JsonObject();
        album.addProperty("id", id);
        album.addProperty("title", title);
        albums.put(id, album);
        categoryOfAlbum.put(id, categoryId);
    }

    public void addTrack(long albumId, long id, String title, long playCount, int duration) {
        album(albumId);
        JsonObject track = new JsonObject();
        track.addProperty("dataId", id);
        track.addProperty("kind", "track");
        track.addProperty("trackTitle", title);
        track.addProperty("playCount", playCount);
        track.addProperty("duration", duration);
        tracks.put(id, track);
        albumOfTrack.put(id, albumId);
    }

    JsonObject category(long id) {
        return known(categories, id, "category");
    }

    JsonObject album(long id) {
        return known(albums, id, "album");
    }

    private static JsonObject known(Map<Long, JsonObject> map, long id, String what) {
        JsonObject found = map.get(id);
        if (found == null) {
            throw new IllegalArgumentException("unknown " + what + " " + id);
        }
        return found;
    }

    Collection<JsonObject> categories() {
        return categories.values();
    }

    /** Albums (albumsWanted) or tracks whose title holds query, ignoring case. */
    Map<String, Object> search(String query, boolean albumsWanted, int page, int count) {
        String field = albumsWanted ? "title" : "trackTitle";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : (albumsWanted ? albums : tracks).values()) {
            if (item.get(field).getAsString().toLowerCase().contains(query.toLowerCase())) {
                found.add(item);
            }
        }
        return page(albumsWanted ? "albums" : "tracks", found, page, count);
    }

    Map<String, Object> albumTracks(long albumId, int page, int count) {
        album(albumId);
        Map<String, Object> result = page("tracks", tracksOf(albumId), page, count);
        result.put("albumId", albumId);
        return result;
    }

    Map<String, Object> albumsOfCategory(long categoryId, int page, int count) {
        category(categoryId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject album : albums.values()) {
            if (categoryOfAlbum.get(album.get("id").getAsLong()) == categoryId) {
                found.add(album);
            }
        }
        return page("albums", found, page, count);
    }

    Map<String, Object> hotTracks(int page, int count) {
        List<JsonObject> sorted = new ArrayList<>(tracks.values());
        Collections.sort(sorted, (a, b) -> Long.compare(b.get("playCount").getAsLong(), a.get("playCount").getAsLong()));
        return page("tracks", sorted, page, count);
    }

    /** Albums by the play count of all their tracks, most played first. */
    Map<String, Object> hotAlbums(int page, int count) {
        List<JsonObject> sorted = new ArrayList<>(albums.values());
        Collections.sort(sorted, (a, b) -> Long.compare(plays(b), plays(a)));
        return page("albums", sorted, page, count);
    }

    private long plays(JsonObject album) {
        long plays = 0;
        for (JsonObject track : tracksOf(album.get("id").getAsLong())) {
            plays += track.get("playCount").getAsLong();
        }
        return plays;
    }

    /** Other albums of the current track's category; every album when nothing known is current. */
    Map<String, Object> guessLike(Long currentTrackId, int count) {
        Long currentAlbum = currentTrackId == null ? null : albumOfTrack.get(currentTrackId);
        List<JsonObject> liked = new ArrayList<>();
        for (JsonObject album : albums.values()) {
            long id = album.get("id").getAsLong();
            if (currentAlbum == null || (id != currentAlbum && categoryOfAlbum.get(id).equals(categoryOfAlbum.get(currentAlbum)))) {
                liked.add(album);
            }
        }
        return page("albums", liked, 1, count);
    }

    /** Up to needCount tracks of the album, from lastTrackId on. */
    Map<String, Object> fromLastTrack(long lastTrackId, long albumId, int needCount) {
        album(albumId);
        List<JsonObject> albumTracks = tracksOf(albumId);
        int from = albumTracks.indexOf(tracks.get(lastTrackId));
        if (from < 0) {
            throw new IllegalArgumentException("unknown track " + lastTrackId + " in album " + albumId);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("tracks", albumTracks.subList(from, Math.min(albumTracks.size(), from + needCount)));
        result.put("totalCount", albumTracks.size());
        return result;
    }

    Map<String, Object> tracksByIds(List<String> ids) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : ids) {
            found.add(known(tracks, Long.parseLong(id), "track"));
        }
        return Collections.<String, Object>singletonMap("tracks", found);
    }

    private List<JsonObject> tracksOf(long albumId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject track : tracks.values()) {
            if (albumOfTrack.get(track.get("dataId").getAsLong()) == albumId) {
                found.add(track);
            }
        }
        return found;
    }

    private static Map<String, Object> page(String key, List<JsonObject> all, int page, int count) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * count);
        Map<String, Object> result = new HashMap<>();
        result.put(key, all.subList(from, Math.min(all.size(), from + count)));
        result.put("totalCount", all.size());
        result.put("totalPage", (all.size() + count - 1) / count);
        return result;
    }
}
