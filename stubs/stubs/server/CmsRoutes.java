// Stand-in for the CMS server behind com.welrirel.fxc.lib.cms.api.CMSApi: system pictures by type,
// video details by uuid and the paged VIP video list, from the catalogue below, and their images.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubs.server.StubServer.str;

public class CmsRoutes {
    /** picture type -> image names (25 login banner, 26 VIP order list, 27 order records). */
    public final Map<Integer, List<String>> pictures = new LinkedHashMap<>();
    /** uuid -> video. */
    public final Map<String, JsonObject> videos = new LinkedHashMap<>();

    private final StubServer s;

    CmsRoutes(final StubServer s) {
        this.s = s;
        pic(25, "login_banner");
        pic(26, "vip_order_banner");
        pic(27, "order_record_banner");
        video("V1001", "Mountain Road", 1, 300, 200, "VIP1001");
        video("V1002", "River Town", 2, 500, 300, "VIP1002");
        video("V1003", "The Long Night", 2, 0, 0, "");
        s.route("/cms/syspic", r -> {
            List<String> names = pictures.get(Integer.parseInt(str(r, "type")));
            if (names == null) return reply("NoResult");
            JsonArray data = new JsonArray();
            for (String n : names) {
                JsonObject o = new JsonObject();
                o.addProperty("type", Integer.parseInt(str(r, "type")));
                o.addProperty("img", s.baseUrl() + "/cms/img/" + n + ".png");
                data.add(o);
            }
            JsonObject o = reply("OK");
            o.add("data", data);
            return o;
        });
        s.route("/cms/video/info", r -> {
            JsonObject v = videos.get(str(r, "uuid"));
            if (str(r, "uuid").isEmpty()) return reply("ParamError");
            if (v == null) return reply("NoResult");
            JsonObject o = reply("OK");
            o.add("data", v);
            return o;
        });
        s.route("/cms/video/list/vip", r -> {
            int page = Math.max(1, Integer.parseInt(str(r, "page")));
            int size = Math.max(1, Integer.parseInt(str(r, "pageSize")));
            List<JsonObject> vip = new ArrayList<>();
            for (JsonObject v : videos.values())
                if (v.get("vipCt").getAsString().equals(str(r, "vipCt"))) vip.add(v);
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(vip.size(), page * size); i++) data.add(vip.get(i));
            JsonObject info = new JsonObject();
            info.addProperty("currPage", page);
            info.addProperty("totalPages", (vip.size() + size - 1) / size);
            info.addProperty("totalResults", vip.size());
            JsonObject o = reply("OK");
            o.add("data", data);
            o.add("info", info);
            return o;
        });
    }

    public void pic(int type, String name) {
        pictures.computeIfAbsent(type, t -> new ArrayList<>()).add(name);
        image(name, 0x3060C0 + 0x101010 * type);
    }

    /** Serves /cms/img/NAME.png: a small PNG of one colour. */
    private void image(String name, int rgb) {
        s.route("/cms/img/" + name + ".png", r -> png(rgb));
    }

    static byte[] png(int rgb) throws Exception {
        int w = 16, h = 9;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public void video(String uuid, String title, int vipCt, int price, int vipPrice, String vipUuid) {
        JsonObject v = new JsonObject();
        v.addProperty("uuid", uuid);
        v.addProperty("title", title);
        v.addProperty("subtitle", title);
        v.addProperty("pic", s.baseUrl() + "/cms/img/" + uuid + ".png");
        v.addProperty("img", s.baseUrl() + "/cms/img/" + uuid + ".png");
        image(uuid, 0x208040 + 0x200000 * videos.size());
        v.addProperty("mark", "8.0");
        v.addProperty("vipuuid", vipUuid);
        v.addProperty("validTime", "48");
        v.addProperty("prevue", 0);
        v.addProperty("vipCt", vipCt);
        v.addProperty("price", price);
        v.addProperty("vipPrice", vipPrice);
        v.addProperty("cid", 1);
        v.addProperty("index", videos.size() + 1);
        v.addProperty("total", 1);
        videos.put(uuid, v);
    }

    private static JsonObject reply(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }
}
