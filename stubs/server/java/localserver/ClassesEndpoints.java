// Part of the local server (stands in for the gyms' REST server): the classes of a week from a
// date, reserving a class and checking in, and the classes header image.
// State: data/classes/<location> = [{id, title, start_time, end_time, capacity, days: [day offsets
// from today]}], data/reservations/<location>/<class detail id>/<mid> = {checked_in}.
// A class detail id is <class id>_<yyyyMMdd>.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import static localserver.WorkoutEndpoints.array;
import static localserver.WorkoutEndpoints.byId;
import static localserver.WorkoutEndpoints.required;
import static localserver.WorkoutEndpoints.scheduled;
import static localserver.WorkoutEndpoints.status;
import static localserver.WorkoutEndpoints.text;

final class ClassesEndpoints {
    /** The list covers the asked day and the six after it. */
    private static final int DAYS = 7;

    private ClassesEndpoints() {
    }

    static void register(LocalServer server) {
        server.route("classes_list", r -> classes(server, r));
        server.route("reserve_class", r -> signUp(server, r, false));
        server.route("checkin_class", r -> signUp(server, r, true));
    }

    /** date, location, mid: the classes from date on, marked with the member's reservations. */
    private static Object classes(LocalServer server, LocalServer.Request r) throws Exception {
        LocalDate from = WorkoutEndpoints.date(required(r, "date"));
        String location = required(r, "location");
        String mid = r.param("mid");
        LocalDate today = LocalDate.now();
        JsonArray out = new JsonArray();
        for (int d = 0; d < DAYS; d++) {
            LocalDate day = from.plusDays(d);
            for (JsonElement e : array(server.get("data/classes/" + location))) {
                JsonObject template = e.getAsJsonObject();
                if (!scheduled(template, ChronoUnit.DAYS.between(today, day))) {
                    continue;
                }
                String detailId = text(template, "id") + "_" + day.format(DateTimeFormatter.BASIC_ISO_DATE);
                JsonElement mine = mid == null || mid.isEmpty() ? null
                        : server.get("data/reservations/" + location + "/" + detailId + "/" + mid);
                String title = text(template, "title");
                if (mine != null) {
                    title += mine.getAsJsonObject().get("checked_in").getAsBoolean() ? " - Checked in" : " - Reserved";
                }
                JsonObject item = new JsonObject();
                item.addProperty("start_date", day.toString());
                item.addProperty("start_time", text(template, "start_time"));
                item.addProperty("end_time", text(template, "end_time"));
                item.addProperty("title", title + " Sign up");
                item.addProperty("url", "javascript:add_class('" + detailId + "');");
                out.add(item);
            }
        }
        return out;
    }

    /** location_id, mid, class_detail_id: a JSON array with one {"STATUS": message}. */
    private static Object signUp(LocalServer server, LocalServer.Request r, boolean checkIn) throws Exception {
        String location = required(r, "location_id");
        String mid = required(r, "mid");
        String detailId = required(r, "class_detail_id");
        JsonArray out = new JsonArray();
        out.add(status(signUp(server, location, mid, detailId, checkIn)));
        return out;
    }

    private static String signUp(LocalServer server, String location, String mid, String detailId, boolean checkIn) {
        String[] parts = detailId.split("_");
        JsonObject template = parts.length == 2 ? byId(array(server.get("data/classes/" + location)), "id", parts[0]) : null;
        LocalDate day;
        try {
            day = LocalDate.parse(parts[parts.length - 1], DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            day = null;
        }
        LocalDate today = LocalDate.now();
        if (template == null || day == null || !scheduled(template, ChronoUnit.DAYS.between(today, day))) {
            return "This class was not found.";
        }
        String title = text(template, "title");
        if (day.isBefore(today)) {
            return "This class has already taken place.";
        }
        if (checkIn && !day.equals(today)) {
            return "Check-in opens on the day of the class.";
        }
        String path = "data/reservations/" + location + "/" + detailId;
        JsonElement taken = server.get(path);
        JsonElement mine = taken == null ? null : taken.getAsJsonObject().get(mid);
        if (mine != null && !checkIn) {
            return "You are already signed up for " + title + ".";
        }
        if (mine != null && mine.getAsJsonObject().get("checked_in").getAsBoolean()) {
            return "You are already checked in for " + title + ".";
        }
        int capacity = template.has("capacity") ? template.get("capacity").getAsInt() : Integer.MAX_VALUE;
        if (mine == null && taken != null && taken.getAsJsonObject().size() >= capacity) {
            return title + " is full.";
        }
        JsonObject reservation = new JsonObject();
        reservation.addProperty("checked_in", checkIn);
        server.put(path + "/" + mid, reservation);
        if (checkIn) {
            return "You are checked in for " + title + ".";
        }
        return "You are signed up for " + title + " on " + day + " at " + text(template, "start_time").substring(0, 5) + ".";
    }
}
