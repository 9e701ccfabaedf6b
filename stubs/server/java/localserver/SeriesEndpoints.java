// Part of the local server (stands in for the gyms' REST server): the series of a gym and the
// parts of a series with their sections and the member's scores (single- and multiple-score forms).
// State: data/series/<location> = [{ID, TITLE, DESCRIPTION, IMAGE_COVER, parts: [{ID, TITLE,
// DESCRIPTION, IMAGE_COVER, section: [section templates as in the workouts]}]}], where location is
// the series' home entry (the third field of a member's Series entry "gym:mid:series"); series
// ids are unique over all locations. Scores are kept as the workouts' are
// (data/scores/<mid>/s_<location>_<series id>_<part id>/<track id>).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static localserver.WorkoutEndpoints.array;
import static localserver.WorkoutEndpoints.byId;
import static localserver.WorkoutEndpoints.required;
import static localserver.WorkoutEndpoints.text;

final class SeriesEndpoints {
    private SeriesEndpoints() {
    }

    static void register(LocalServer server) {
        server.route("series_workout_list", r -> series(server, r));
        server.route("series_workout_list_detail", r -> details(server, r, false));
        server.route("series_workout_list_detail_multi", r -> details(server, r, true));
    }

    /** location: the gym's series, without their sections. */
    private static Object series(LocalServer server, LocalServer.Request r) throws Exception {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(server.get("data/series/" + required(r, "location")))) {
            out.add(item(e.getAsJsonObject()));
        }
        return out;
    }

    /**
     * id, location (the member's gym, the first field of its Series entry), mid: the parts of one
     * series, each with its sections.
     */
    private static Object details(LocalServer server, LocalServer.Request r, boolean multi) throws Exception {
        String id = required(r, "id");
        required(r, "location");
        String location = null;
        JsonObject series = null;
        JsonElement all = server.get("data/series");
        if (all != null && all.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : all.getAsJsonObject().entrySet()) {
                series = byId(array(e.getValue()), "ID", id);
                if (series != null) {
                    location = e.getKey();
                    break;
                }
            }
        }
        if (series == null) {
            throw new HttpError(404, "no series " + id);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : array(series.get("parts"))) {
            JsonObject part = e.getAsJsonObject();
            JsonObject item = item(part);
            String detailId = "s_" + location + "_" + id + "_" + text(part, "ID");
            item.add("section", WorkoutEndpoints.sections(server, array(part.get("section")), detailId, r.param("mid"), multi));
            out.add(item);
        }
        return out;
    }

    private static JsonObject item(JsonObject source) {
        JsonObject item = new JsonObject();
        item.add("ID", source.get("ID"));
        for (String key : new String[]{"TITLE", "DESCRIPTION", "IMAGE_COVER", "backgroundColor", "START", "END",
                "CLASS_SCORE_TYPE_ID", "CLASS_DATE"}) {
            item.addProperty(key, text(source, key));
        }
        item.addProperty("ALLDAY", false);
        return item;
    }
}
