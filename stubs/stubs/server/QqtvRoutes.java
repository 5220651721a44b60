// Stand-in for the Tencent video API behind com.welrirel.fxc.qqtv.QqtvInfo: access tokens per device
// and the playable/price info of the films below. Replies are the API's own JSON ({ret, ...}).
package stubs.server;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import static stubs.server.StubServer.str;

public class QqtvRoutes {
    /** cid -> {price, vipPrice (cents), lifetime (s)}. */
    public final Map<String, int[]> films = new LinkedHashMap<>();
    final Set<String> tokens = new HashSet<>();

    QqtvRoutes(StubServer s) {
        films.put("qqc1001", new int[]{500, 300, 172800});
        films.put("qqc1002", new int[]{800, 600, 259200});
        s.route("/qqtv/token", r -> {
            if (str(r, "device").isEmpty()) return error(400, "No device");
            String t = "QT" + Long.toHexString(s.random.nextLong());
            tokens.add(t);
            JsonObject o = error(0, "");
            o.addProperty("access_token", t);
            return o;
        });
        s.route("/qqtv/playable", r -> {
            if (!tokens.contains(str(r, "access_token"))) return error(401, "Invalid access token");
            int[] f = films.get(str(r, "cid"));
            if (f == null) return error(404, "No such film");
            JsonObject tvod = new JsonObject();
            tvod.addProperty("Price", f[0]);
            tvod.addProperty("VipPrice", f[1]);
            tvod.addProperty("Lifetime", f[2]);
            JsonObject data = new JsonObject();
            data.add("Tvod", tvod);
            JsonObject o = error(0, "");
            o.add("Data", data);
            return o;
        });
    }

    private static JsonObject error(int ret, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", ret);
        o.addProperty("msg", msg);
        return o;
    }
}
