// Part of the local server (stands in for the gyms' REST server): the member's program settings.
// mid_program_url stores the enabled programs, mid_default_program_url the default ones, each as
// the "location:program,..." list the app sends, into the member's Firebase node.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import static localserver.WorkoutEndpoints.required;

final class SettingsEndpoints {
    private SettingsEndpoints() {
    }

    static void register(LocalServer server) {
        server.route("mid_program_url", r -> save(server, r, "ProgramsEnable"));
        server.route("mid_default_program_url", r -> save(server, r, "DefaultProgram"));
    }

    /** location_programs ("" allowed: none), uuid. */
    private static Object save(LocalServer server, LocalServer.Request r, String field) throws Exception {
        String uuid = required(r, "uuid");
        String programs = r.param("location_programs") == null ? "" : r.param("location_programs");
        for (String entry : programs.split(",")) {
            if (!entry.isEmpty() && !entry.matches("[^:]+:[^:]+")) {
                throw new HttpError(400, "bad location_programs " + programs);
            }
        }
        if (server.get("db/users/" + uuid) == null) {
            throw new HttpError(404, "no user " + uuid);
        }
        server.put("db/users/" + uuid + "/" + field, new JsonPrimitive(programs));
        JsonObject out = new JsonObject();
        out.addProperty("Results", "Success");
        return out;
    }
}
