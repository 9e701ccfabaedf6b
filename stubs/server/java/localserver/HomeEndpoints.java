/*
 * Stand-in for the gym server's home services: the member's home list and settings
 * list (EventItem arrays built from the member's users/<uuid> node, the gyms and the locations'
 * menu data), the events summary, its header picture, the event notification opt-in and the
 * Firebase environment name. State: "data/home/..." plus "db/users" and "db/gyms".
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class HomeEndpoints {
    private static final String LOCATIONS = "data/home/locations/";

    private HomeEndpoints() {
    }

    public static void register(final LocalServer server) {
        // home_list: the member's gyms, then its series, then the events entry (location_id "1")
        server.route("home_list", r -> homeList(server, r.param("uuid"), true));
        // settings_list: the member's gyms only
        server.route("settings_list", r -> homeList(server, r.param("uuid"), false));
        // events_list: [{event_id, event_name, event_start_date, event_end_date, img,
        // event_location}], ordered by start date
        server.route("events_list", r -> {
            JsonArray result = new JsonArray();
            JsonElement events = server.get("data/home/events");
            if (events != null && events.isJsonObject()) {
                events.getAsJsonObject().entrySet().stream()
                        .map(e -> e.getValue().getAsJsonObject())
                        .sorted((a, b) -> AccountEndpoints.str(a, "event_start_date").compareTo(AccountEndpoints.str(b, "event_start_date")))
                        .forEach(result::add);
            }
            return result;
        });
        // [events entry]: its menu_img is the summary's header picture
        server.route("events_summary_picture", r -> {
            JsonArray result = new JsonArray();
            JsonObject events = eventsEntry(server);
            if (events != null) {
                result.add(events);
            }
            return result;
        });
        // eventId subscribes the member's device to that event, -1 unsubscribes it
        server.route("base_notification_url", r -> {
            String uuid = r.param("uuid");
            String eventId = r.param("eventId");
            if (uuid == null || uuid.isEmpty() || server.get("db/users/" + uuid) == null || eventId == null) {
                return AccountEndpoints.results("ERROR - Unknown member.");
            }
            long id;
            try {
                id = Long.parseLong(eventId.trim());
            } catch (NumberFormatException e) {
                return AccountEndpoints.results("ERROR - Invalid event " + eventId + ".");
            }
            if (id == -1L) {
                server.put("data/home/event_notifications/" + uuid, null);
            } else {
                if (server.get("data/home/events/" + id) == null) {
                    return AccountEndpoints.results("ERROR - Unknown event " + id + ".");
                }
                JsonObject subscription = new JsonObject();
                subscription.addProperty("event_id", id);
                subscription.addProperty("device_token", r.param("deviceToken"));
                subscription.addProperty("date_created", System.currentTimeMillis() / 1000L);
                server.put("data/home/event_notifications/" + uuid, subscription);
            }
            return AccountEndpoints.results("SUCCESS");
        });
        // the Firebase environment the app uses ("prod", or "sandbox")
        server.route("firebase_version", r -> {
            JsonElement env = server.get("data/home/firebase_env");
            return env == null ? "prod" : env.getAsString();
        });
    }

    private static JsonArray homeList(LocalServer server, String uuid, boolean withSeriesAndEvents) {
        JsonArray result = new JsonArray();
        JsonElement userElement = uuid == null || uuid.isEmpty() ? null : server.get("db/users/" + uuid);
        if (userElement == null || !userElement.isJsonObject()) {
            return result;
        }
        JsonObject user = userElement.getAsJsonObject();
        String mids = AccountEndpoints.str(user, "Mid");
        for (String location : AccountEndpoints.split(AccountEndpoints.str(user, "Locations"))) {
            JsonElement gym = server.get("db/gyms/" + location);
            if (gym == null || !gym.isJsonObject()) {
                continue;
            }
            result.add(item(server, location, AccountEndpoints.str(gym.getAsJsonObject(), "gym_name"), midOf(mids, location), "0"));
        }
        if (!withSeriesAndEvents) {
            return result;
        }
        // Series entries are "location:mid:series"; the series is its own home entry
        for (String entry : AccountEndpoints.split(AccountEndpoints.str(user, "Series"))) {
            String[] parts = entry.split(":");
            if (parts.length != 3) {
                continue;
            }
            JsonElement data = server.get(LOCATIONS + parts[2]);
            if (data == null || !data.isJsonObject()) {
                continue;
            }
            result.add(item(server, parts[2], AccountEndpoints.str(data.getAsJsonObject(), "location_name"), parts[1], "1"));
        }
        JsonObject events = eventsEntry(server);
        if (events != null) {
            result.add(events);
        }
        return result;
    }

    /**
     * One EventItem: names and ids from the arguments, pictures, description, classification and
     * sub menus from data/home/locations/<location>.
     */
    private static JsonObject item(LocalServer server, String location, String name, String mid, String series) {
        JsonElement dataElement = server.get(LOCATIONS + location);
        JsonObject data = dataElement != null && dataElement.isJsonObject() ? dataElement.getAsJsonObject() : new JsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("location_id", location);
        item.addProperty("location_name", name);
        item.addProperty("menu_img", AccountEndpoints.str(data, "menu_img"));
        item.addProperty("menu_description", AccountEndpoints.str(data, "menu_description"));
        item.addProperty("hq_header_img", AccountEndpoints.str(data, "hq_header_img"));
        item.addProperty("mid", mid);
        item.addProperty("isFirstItem", 0);
        item.addProperty("sectorTittle", 0);
        item.addProperty("base64Image", "");
        item.addProperty("series", series);
        item.addProperty("classification_id", AccountEndpoints.str(data, "classification_id"));
        item.add("subMenus", data.has("subMenus") ? data.get("subMenus").deepCopy() : new JsonArray());
        return item;
    }

    /**
     * The events entry (location_id "1"), present while there are events.
     */
    private static JsonObject eventsEntry(LocalServer server) {
        JsonElement events = server.get("data/home/events");
        JsonElement data = server.get(LOCATIONS + "1");
        if (events == null || !events.isJsonObject() || events.getAsJsonObject().size() == 0
                || data == null || !data.isJsonObject()) {
            return null;
        }
        return item(server, "1", AccountEndpoints.str(data.getAsJsonObject(), "location_name"), "", "0");
    }

    /**
     * mids is "location:mid,…"; "" when the location has none.
     */
    private static String midOf(String mids, String location) {
        for (String pair : AccountEndpoints.split(mids)) {
            String[] parts = pair.split(":");
            if (parts.length == 2 && parts[0].equals(location)) {
                return parts[1];
            }
        }
        return "";
    }
}
