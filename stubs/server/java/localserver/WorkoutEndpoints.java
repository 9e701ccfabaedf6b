// Part of the local server (stands in for the gyms' REST server): the workouts of a day with the
// member's scores (single- and multiple-score forms), saving a score so the next list returns it,
// and the header images of the workouts and classes screens.
// State: data/workouts/<location> = [{id, title, CLASSIFICATION_ID, days: [day offsets from
// today], section: [section templates, each with tracks: [{id, score_on_name, MOVEMENT_NAME}]]}],
// data/single_score_sections/<section id> = true: a section scored by one value (score only, an
// empty scores list) in the multiple form too,
// data/scores/<mid>/<class_detail_pro_id>/<track id> = the saved score,
// data/headers/<location or "default">/<KEY> = image URL.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

final class WorkoutEndpoints {
    private WorkoutEndpoints() {
    }

    static void register(LocalServer server) {
        server.route("workouts_list", r -> workouts(server, r, false));
        server.route("workouts_list_multi", r -> workouts(server, r, true));
        server.route("workouts_scores", r -> saveSingle(server, r));
        server.route("workout_scores_multiple", r -> saveMultiple(server, r));
        server.route("header_image", r -> header(server, required(r, "key"), required(r, "location")));
    }

    /** date, mid, location: the workouts scheduled that day, with the member's scores. */
    private static Object workouts(LocalServer server, LocalServer.Request r, boolean multi) throws Exception {
        LocalDate date = date(required(r, "date"));
        String location = required(r, "location");
        String mid = r.param("mid");
        JsonArray out = new JsonArray();
        for (JsonObject workout : scheduledOn(server, "data/workouts/" + location, date)) {
            String detailId = detailId(location, workout, date);
            JsonObject item = new JsonObject();
            item.add("id", workout.get("id"));
            item.add("title", workout.get("title"));
            item.add("CLASSIFICATION_ID", workout.get("CLASSIFICATION_ID"));
            item.add("section", sections(server, array(workout.get("section")), detailId, mid, multi));
            out.add(item);
        }
        return out;
    }

    /** The id the workout's scores are saved under on that day: w_<location>_<workout id>_<yyyyMMdd>. */
    static String detailId(String location, JsonObject workout, LocalDate date) {
        return "w_" + location + "_" + workout.get("id").getAsString() + "_" + date.format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /**
     * Builds the sections as the app reads them: score (the first track) always, scores (every
     * track) in the multiple form, each filled from the member's saved scores.
     */
    static JsonArray sections(LocalServer server, JsonArray templates, String detailId, String mid, boolean multi) {
        JsonElement saved = mid == null || mid.isEmpty() ? null : server.get("data/scores/" + mid + "/" + detailId);
        JsonArray out = new JsonArray();
        for (JsonElement e : templates) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            JsonArray tracks = array(section.remove("tracks"));
            for (String key : new String[]{"id", "title", "description", "description2", "notes", "notes2",
                    "SCORE_ON_DESCRIPTION", "image_cover", "top_video_desc", "top_video_url"}) {
                if (!section.has(key)) {
                    section.addProperty(key, "");
                }
            }
            JsonObject first = tracks.size() > 0 ? tracks.get(0).getAsJsonObject() : new JsonObject();
            section.addProperty("score_on_name", text(first, "score_on_name"));
            section.add("score", score(section, first, detailId, saved));
            if (multi) {
                JsonArray scores = new JsonArray();
                boolean single = server.get("data/single_score_sections/" + text(section, "id")) != null;
                for (JsonElement track : single ? new JsonArray() : tracks) {
                    scores.add(score(section, track.getAsJsonObject(), detailId, saved));
                }
                section.add("scores", scores);
            }
            out.add(section);
        }
        return out;
    }

    private static JsonObject score(JsonObject section, JsonObject track, String detailId, JsonElement saved) {
        String trackId = text(track, "id");
        JsonObject value = saved != null && saved.isJsonObject() && saved.getAsJsonObject().has(trackId)
                ? saved.getAsJsonObject().getAsJsonObject(trackId) : new JsonObject();
        JsonObject score = new JsonObject();
        score.addProperty("CLASS_PRO_TRACK_ID", trackId);
        score.addProperty("class_section_id", text(section, "id"));
        score.addProperty("class_detail_pro_id", trackId.isEmpty() ? "" : detailId);
        score.addProperty("SCORE_ON_DESCRIPTION", text(section, "SCORE_ON_DESCRIPTION"));
        score.addProperty("score_on_name", text(track, "score_on_name"));
        score.addProperty("MOVEMENT_NAME", text(track, "MOVEMENT_NAME"));
        for (String key : new String[]{"SCORE_REPS_WEIGHT_SETS", "SCORE_BONUS_REPS", "SCORE_TIME", "SCORE_NOTES"}) {
            score.addProperty(key, text(value, key));
        }
        score.addProperty("AS_PRESCRIBED", value.has("AS_PRESCRIBED") ? text(value, "AS_PRESCRIBED") : "N");
        return score;
    }

    /**
     * One score, all in the query: id_submit[] (section), id_submit2[] (track), workout (the
     * workout of the day), mid_workout, data_workout[0][input-<section>], [1][input-<section>-2],
     * [2][input-<section>-3], notes.
     */
    private static Object saveSingle(LocalServer server, LocalServer.Request r) throws Exception {
        String mid = member(r);
        String detailId = required(r, "workout");
        String trackId = required(r, "id_submit2[]");
        JsonObject[] found = track(server, detailId, trackId);
        String input = "data_workout[%d][input-" + text(found[0], "id") + "%s]";
        JsonObject value = value(text(found[0], "SCORE_ON_DESCRIPTION"),
                r.param(String.format(input, 0, "")), r.param(String.format(input, 1, "-2")), r.param(String.format(input, 2, "-3")));
        value.addProperty("SCORE_NOTES", r.param("notes") == null ? "" : r.param("notes"));
        // The single form sends no flag; the app counts a missing one as prescribed (MultipleScoreAdapter).
        value.addProperty("AS_PRESCRIBED", "Y");
        server.put("data/scores/" + mid + "/" + detailId + "/" + trackId, value);
        return status("Score saved");
    }

    /**
     * The scores of a section, as a form: mid_workout, workout, id_submit[0] (section), notes, and
     * per row i: id_submit2[i] (track), data_workout[i][input-<section>], [...-1], [...-2],
     * as_prescribed[i][input-<section>].
     */
    private static Object saveMultiple(LocalServer server, LocalServer.Request r) throws Exception {
        String mid = member(r);
        String detailId = required(r, "workout");
        String sectionId = required(r, "id_submit[0]");
        String notes = r.param("notes") == null ? "" : r.param("notes");
        int saved = 0;
        for (String key : r.params.keySet()) {
            if (!key.matches("id_submit2\\[\\d+\\]")) {
                continue;
            }
            String i = key.substring("id_submit2[".length(), key.length() - 1);
            String trackId = r.param(key);
            JsonObject[] found = track(server, detailId, trackId);
            String input = "data_workout[" + i + "][input-" + sectionId;
            JsonObject value = value(text(found[1], "score_on_name"),
                    r.param(input + "]"), r.param(input + "-1]"), r.param(input + "-2]"));
            String prescribed = r.param("as_prescribed[" + i + "][input-" + sectionId + "]");
            value.addProperty("SCORE_NOTES", notes);
            value.addProperty("AS_PRESCRIBED", "Y".equals(prescribed) ? "Y" : "N");
            server.put("data/scores/" + mid + "/" + detailId + "/" + trackId, value);
            saved++;
        }
        if (saved == 0) {
            throw new HttpError(400, "no score rows");
        }
        return status(saved + " scores saved");
    }

    /** The stored fields of a score of the given type from its up to three inputs. */
    private static JsonObject value(String type, String first, String second, String third) throws HttpError {
        if (first == null || first.isEmpty()) {
            throw new HttpError(400, "missing score value");
        }
        JsonObject value = new JsonObject();
        value.addProperty("SCORE_REPS_WEIGHT_SETS", "");
        value.addProperty("SCORE_BONUS_REPS", "");
        value.addProperty("SCORE_TIME", "");
        switch (type) {
            case "TIME":
                value.addProperty("SCORE_TIME", two(first) + ":" + two(second) + ":" + two(third));
                break;
            case "SETS + REPS":
            case "ROUNDREPS":
                value.addProperty("SCORE_REPS_WEIGHT_SETS", first);
                value.addProperty("SCORE_BONUS_REPS", second == null ? "" : second);
                break;
            case "":
            case "0":
            case "NOT SCORED":
            case "NOTSCORED":
                throw new HttpError(400, "this section is not scored");
            default:
                value.addProperty("SCORE_REPS_WEIGHT_SETS", first);
                break;
        }
        return value;
    }

    /**
     * {section, track} of a track of a workout of the day (w_<location>_<workout id>_<yyyyMMdd>)
     * or of a series part (s_<location>_<series id>_<part id>).
     */
    static JsonObject[] track(LocalServer server, String detailId, String trackId) throws HttpError {
        String[] parts = detailId.split("_");
        JsonArray sections = null;
        if (parts.length == 4 && parts[0].equals("w")) {
            JsonObject workout = byId(array(server.get("data/workouts/" + parts[1])), "id", parts[2]);
            sections = workout == null ? null : array(workout.get("section"));
        } else if (parts.length == 4 && parts[0].equals("s")) {
            JsonObject series = byId(array(server.get("data/series/" + parts[1])), "ID", parts[2]);
            JsonObject part = series == null ? null : byId(array(series.get("parts")), "ID", parts[3]);
            sections = part == null ? null : array(part.get("section"));
        }
        if (sections != null) {
            for (JsonElement section : sections) {
                JsonObject track = byId(array(section.getAsJsonObject().get("tracks")), "id", trackId);
                if (track != null) {
                    return new JsonObject[]{section.getAsJsonObject(), track};
                }
            }
        }
        throw new HttpError(404, "no score " + trackId + " in " + detailId);
    }

    /** {"data": url} from data/headers/<location>/<key>, else data/headers/default/<key>. */
    static Object header(LocalServer server, String key, String location) throws HttpError {
        JsonElement url = server.get("data/headers/" + location + "/" + key);
        if (url == null) {
            url = server.get("data/headers/default/" + key);
        }
        if (url == null) {
            throw new HttpError(404, "no header " + key);
        }
        JsonObject out = new JsonObject();
        out.add("data", url);
        return out;
    }

    private static String member(LocalServer.Request r) throws HttpError {
        String mid = r.param("mid_workout");
        if (mid == null || mid.isEmpty() || mid.equals("null")) {
            throw new HttpError(400, "missing mid_workout");
        }
        return mid;
    }

    private static String two(String part) {
        if (part == null || part.isEmpty()) {
            return "00";
        }
        return part.length() == 1 ? "0" + part : part;
    }

    // ---- helpers shared by the gym-data endpoints

    static String required(LocalServer.Request r, String name) throws HttpError {
        String value = r.param(name);
        if (value == null || value.isEmpty()) {
            throw new HttpError(400, "missing " + name);
        }
        return value;
    }

    /** yyyy-MM-dd, or M/d/yyyy as the app shows dates. */
    static LocalDate date(String text) throws HttpError {
        try {
            if (text.contains("/")) {
                return LocalDate.parse(text, DateTimeFormatter.ofPattern("M/d/yyyy"));
            }
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            throw new HttpError(400, "bad date " + text);
        }
    }

    /** The items at path whose days list (offsets from today) holds day. */
    static List<JsonObject> scheduledOn(LocalServer server, String path, LocalDate day) {
        long offset = ChronoUnit.DAYS.between(LocalDate.now(), day);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(server.get(path))) {
            if (scheduled(e.getAsJsonObject(), offset)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Whether the days list (offsets from today) of an item holds the offset. */
    static boolean scheduled(JsonObject item, long offset) {
        for (JsonElement day : array(item.get("days"))) {
            if (day.getAsLong() == offset) {
                return true;
            }
        }
        return false;
    }

    static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject byId(JsonArray items, String key, String id) {
        for (JsonElement e : items) {
            if (e.isJsonObject() && id.equals(text(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject status(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("STATUS", message);
        return out;
    }
}
