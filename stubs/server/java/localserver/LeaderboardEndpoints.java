// Part of the local server (stands in for the gyms' REST server): the leaderboard of a day for one
// gender, ranked here from the seeded results and the scores members saved on the day's workouts
// (WorkoutEndpoints), the benchmarks grouped by category, and the tracking header images.
// State: data/leaderboard/<location> = [{id, title, CLASS_LEVEL_ID, DESCRIPTION,
// CLASS_SCORE_TYPE_ID, days: [day offsets from today], section: [{trackid, id, title, description,
// notes, description2, notes2, class_score_type_id, results: [{mid, first_name, last_name, gender,
// uuid, score_reps_weight_sets, score_bonus_reps, score_time, as_prescribed}]}]}],
// data/benchmarks/<location> = [{category_id, category_name, results: [{mid, first_name,
// last_name, uuid, movement_name, rep_scheme, rep_set, rep_order, score}]}].
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static localserver.AccountEndpoints.str;
import static localserver.WorkoutEndpoints.array;
import static localserver.WorkoutEndpoints.required;
import static localserver.WorkoutEndpoints.scheduledOn;
import static localserver.WorkoutEndpoints.text;

final class LeaderboardEndpoints {
    private static final String[] RESULT_KEYS = {"mid", "first_name", "last_name", "gender", "uuid",
            "score_reps_weight_sets", "score_bonus_reps", "score_time", "as_prescribed"};

    private LeaderboardEndpoints() {
    }

    static void register(LocalServer server) {
        server.route("leaderboard_list", r -> leaderboard(server, r));
        server.route("benchmark_list", r -> benchmarks(server, r));
        server.route("header_leaderboard", r -> WorkoutEndpoints.header(server, "LEADERBOARD_HEADER", required(r, "location")));
        server.route("header_benchmark", r -> WorkoutEndpoints.header(server, "BENCHMARK_HEADER", required(r, "location")));
        server.route("header_workout", r -> WorkoutEndpoints.header(server, "TRACKING_WORKOUT_HEADER", required(r, "location")));
    }

    /**
     * start (yyyy-MM-dd), location, gender (M/F; both when absent): the day's entries; in each
     * section the Rx results (results) and the scaled ones (results2), each ranked.
     */
    private static Object leaderboard(LocalServer server, LocalServer.Request r) throws Exception {
        LocalDate day = WorkoutEndpoints.date(required(r, "start"));
        String location = required(r, "location");
        String gender = r.param("gender");
        JsonArray out = new JsonArray();
        for (JsonObject entry : scheduledOn(server, "data/leaderboard/" + location, day)) {
            JsonObject item = new JsonObject();
            item.add("id", entry.get("id"));
            for (String key : new String[]{"title", "CLASS_LEVEL_ID", "DESCRIPTION", "CLASS_SCORE_TYPE_ID"}) {
                item.addProperty(key, text(entry, key));
            }
            item.addProperty("CLASS_DATE", day.toString());
            item.addProperty("start", day.toString());
            item.addProperty("end", day.toString());
            item.addProperty("allDay", true);
            item.addProperty("backgroundColor", "");
            JsonArray sections = new JsonArray();
            for (JsonElement s : array(entry.get("section"))) {
                JsonObject template = s.getAsJsonObject();
                JsonObject section = new JsonObject();
                for (String key : new String[]{"trackid", "id", "title", "description", "notes", "description2", "notes2"}) {
                    section.addProperty(key, text(template, key));
                }
                List<JsonObject> rx = new ArrayList<>();
                List<JsonObject> scaled = new ArrayList<>();
                List<JsonObject> results = saved(server, location, day, text(template, "trackid"));
                array(template.get("results")).forEach(res -> results.add(res.getAsJsonObject()));
                for (JsonObject result : results) {
                    if (gender != null && !gender.isEmpty() && !gender.equalsIgnoreCase(text(result, "gender"))) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    for (String key : RESULT_KEYS) {
                        row.addProperty(key, text(result, key));
                    }
                    row.addProperty("title", text(template, "title"));
                    row.addProperty("class_score_type_id", text(template, "class_score_type_id"));
                    ("Y".equals(text(result, "as_prescribed")) ? rx : scaled).add(row);
                }
                section.add("results", ranked(rx, text(template, "class_score_type_id")));
                section.add("results2", ranked(scaled, text(template, "class_score_type_id")));
                sections.add(section);
            }
            item.add("section", sections);
            out.add(item);
        }
        return out;
    }

    /**
     * The scores members saved for the track on the location's workouts of the day, as result rows
     * with the member's name, gender and uid from the record that holds the mid.
     */
    private static List<JsonObject> saved(LocalServer server, String location, LocalDate day, String trackId) {
        List<JsonObject> rows = new ArrayList<>();
        JsonElement scores = server.get("data/scores");
        if (scores == null || !scores.isJsonObject()) {
            return rows;
        }
        for (JsonObject workout : scheduledOn(server, "data/workouts/" + location, day)) {
            String detailId = WorkoutEndpoints.detailId(location, workout, day);
            for (String mid : scores.getAsJsonObject().keySet()) {
                JsonElement score = server.get("data/scores/" + mid + "/" + detailId + "/" + trackId);
                if (score == null) {
                    continue;
                }
                JsonObject member = AccountEndpoints.memberByMid(server, mid);
                JsonObject row = new JsonObject();
                row.addProperty("mid", mid);
                row.addProperty("first_name", str(member, "FirstName"));
                row.addProperty("last_name", str(member, "LastName"));
                row.addProperty("gender", str(member, "gender"));
                row.addProperty("uuid", str(member, "uid"));
                for (String key : new String[]{"score_reps_weight_sets", "score_bonus_reps", "score_time", "as_prescribed"}) {
                    row.addProperty(key, text(score.getAsJsonObject(), key.toUpperCase()));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** Best first: the shortest time for type 1, else the highest value; place numbers them. */
    private static JsonArray ranked(List<JsonObject> rows, String type) {
        Comparator<JsonObject> order = Comparator.comparingDouble(row -> value(row, type));
        rows.sort(type.equals("1") ? order : order.reversed());
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("place", String.valueOf(i + 1));
            out.add(rows.get(i));
        }
        return out;
    }

    private static double value(JsonObject row, String type) {
        try {
            if (type.equals("1")) {
                double seconds = 0;
                for (String part : text(row, "score_time").split(":")) {
                    seconds = seconds * 60 + Double.parseDouble(part);
                }
                return seconds;
            }
            double value = Double.parseDouble(text(row, "score_reps_weight_sets"));
            if (type.equals("5")) {
                value *= Double.parseDouble(text(row, "score_bonus_reps"));
            }
            return value;
        } catch (NumberFormatException e) {
            return type.equals("1") ? Double.MAX_VALUE : -1;
        }
    }

    /** mid, location: one entry per category with its results in rep order. */
    private static Object benchmarks(LocalServer server, LocalServer.Request r) throws Exception {
        String location = required(r, "location");
        List<JsonObject> categories = new ArrayList<>();
        for (JsonElement e : array(server.get("data/benchmarks/" + location))) {
            categories.add(e.getAsJsonObject());
        }
        categories.sort(Comparator.comparingInt(c -> c.get("category_id").getAsInt()));
        JsonArray out = new JsonArray();
        for (JsonObject category : categories) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement res : array(category.get("results"))) {
                JsonObject row = res.getAsJsonObject().deepCopy();
                row.addProperty("category_name", text(category, "category_name"));
                rows.add(row);
            }
            rows.sort(Comparator.comparing(row -> text(row, "rep_order")));
            JsonArray results = new JsonArray();
            rows.forEach(results::add);
            JsonObject section = new JsonObject();
            section.add("results", results);
            JsonArray sections = new JsonArray();
            sections.add(section);
            JsonObject item = new JsonObject();
            item.add("category_id", category.get("category_id"));
            item.addProperty("category_name", text(category, "category_name"));
            item.addProperty("benchmark_cnt", String.valueOf(rows.size()));
            item.add("section", sections);
            out.add(item);
        }
        return out;
    }
}
