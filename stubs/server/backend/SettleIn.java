// Part of the replacement backend (see StubServer): settle-in. Each user's role application with its
// photos (served under their paths), the role and audit status it gives the account, the admin call
// that passes or fails it, and the reference data the forms read (stubs/data/settlein.json): roles,
// dictionaries and the administrative area tree.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class SettleIn {

    private static final String USER_IN = "/member/api/userIn/", DICTIONARY = "/member/api/dictionary/", AREA = "/website/api/area/";
    /** Each form's add route (the update route is "update" + the same name) and the role type it applies for. */
    private static final String[][] FORMS = {{"ProfessionalNewFarmer", "detail_1"}, {"NewAgriculturalExperts", "detail_2"},
            {"NewAgriculturalManagementBody", "detail_3"}, {"NewAgriculturalManagementEntities", "detail_4"}};
    /** The area levels top down: the route, its list key, and the field prefix of its rows. */
    private static final String[][] AREAS = {{"queryAllProvice.do", "queryAllProviceList", "provice"},
            {"queryCityByProviceId.do", "queryCityList", "city"}, {"queryCountyByCityId.do", "queryCountyList", "county"},
            {"queryTownByCountId.do", "queryTownList", "town"}, {"queryVillageByTownId.do", "queryVillageList", "village"}};
    /** The host the grower form takes its own stored photos under (certificatesInfo gives full URLs). */
    private static final String GROWER_PHOTOS = "https://media-bucket.example/";

    /** One user's application: the form's text fields as sent, and each photo field's stored paths in order. */
    public static class Application {
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, List<String>> photos = new LinkedHashMap<>();
    }

    private final StubServer server;
    private final JSONObject data = StubServer.load("settlein.json"), crops = StubServer.load("crops.json");
    /** Applications by the applicant's fId. */
    public final Map<String, Application> applications = StubServer.synced();
    private final AtomicInteger photoIds = new AtomicInteger();
    /** The rows of each area level as the app reads them, with their parent's code. */
    private final List<List<JSONObject>> areas = new ArrayList<>();

    SettleIn(StubServer server) {
        this.server = server;
        server.route(USER_IN + "selectRoleList.do", c -> StubServer.ok(StubServer.obj("data", data.get("roles"))));
        for (String[] form : FORMS) {
            server.route(USER_IN + "add" + form[0] + ".do", c -> submit(c, form[1], false));
            server.route(USER_IN + "update" + form[0] + ".do", c -> submit(c, form[1], true));
        }
        server.route(USER_IN + "selectDetailUserId.do", this::detail);
        server.route("/admin/settlein/audit", c -> {
            audit(c.param("fUserId"), "1".equals(c.param("fAuditStatus")), c.param("fAuditStatusComment", null),
                    Double.parseDouble(c.param("fPrice", "0")));
            return StubServer.ok(null);
        });

        server.route(DICTIONARY + "selectDictionary.do", c -> StubServer.ok(StubServer.obj("dictionaryModuleDetailList",
                data.getJSONObject("dictionaries").getOrDefault(c.param("fCode", ""), new JSONArray()))));
        server.route(DICTIONARY + "selectPositionalTitle.do", c -> StubServer.ok(StubServer.obj("data", data.get("positionalTitles"))));
        server.route(DICTIONARY + "selectExcelDomain.do", c -> StubServer.ok(StubServer.obj("data", data.get("excelDomains"))));

        for (String[] ignored : AREAS) areas.add(new ArrayList<>());
        flatten(data.getJSONArray("areas"), 0, null);
        for (int i = 0; i < AREAS.length; i++) {
            List<JSONObject> rows = areas.get(i);
            String key = AREAS[i][1], parent = i == 0 ? null : AREAS[i - 1][2] + "Id";
            server.route(AREA + AREAS[i][0], c -> StubServer.ok(StubServer.obj(key, parent == null ? rows
                    : rows.stream().filter(r -> r.getString(parent).equals(c.param(parent))).collect(Collectors.toList()))));
        }
    }

    private void flatten(JSONArray nodes, int level, Object parentCode) {
        if (nodes == null) return;
        String[] names = AREAS[level];
        for (Object o : nodes) {
            JSONObject node = (JSONObject) o;
            JSONObject row = new JSONObject(true);
            row.put("id", areas.get(level).size() + 1);
            if (parentCode != null) row.put(AREAS[level - 1][2] + "Id", parentCode);
            row.put(names[2] + "Id", node.get("code"));
            row.put(names[2] + "Name", node.get("name"));
            areas.get(level).add(row);
            flatten(node.getJSONArray("children"), level + 1, node.get("code"));
        }
    }

    /** A new application or an edit of the user's one: text fields as sent, photos kept, dropped (del*) or added (*Files). */
    private Object submit(StubServer.Call c, String tbType, boolean update) {
        Accounts.User u = server.accounts.current(c);
        if ("0".equals(u.fAuditStatus)) throw new StubServer.Refused("101", "入驻申请审核中，请勿重复提交");
        Application old = applications.get(u.fId), a = new Application();
        if (update && old == null) throw new StubServer.Refused("101", "未找到入驻申请");
        if (update) a.fields.putAll(old.fields);
        c.params.forEach((k, v) -> {
            if (!k.equals("sessionId") && !k.startsWith("del")) a.fields.put(k, v);
        });
        Set<String> fields = new LinkedHashSet<>();
        if (update) fields.addAll(old.photos.keySet());
        c.uploads.keySet().forEach(k -> fields.add(k.replaceFirst("Files$", "")));
        for (String field : fields) {
            List<String> deleted = Arrays.asList(c.param("del" + field, "").split(","));
            Iterator<byte[]> added = c.uploads.getOrDefault(field + "Files", Collections.emptyList()).iterator();
            List<String> kept = new ArrayList<>();
            // a photo added in place of a deleted one takes its place (the front or back of an ID card)
            for (String path : update ? old.photos.getOrDefault(field, Collections.emptyList()) : Collections.<String>emptyList()) {
                if (!deleted.contains(path)) kept.add(path);
                else if (added.hasNext()) kept.add(store(u, added.next()));
            }
            added.forEachRemaining(bytes -> kept.add(store(u, bytes)));
            a.photos.put(field, kept);
        }
        applications.put(u.fId, a);
        u.fTbType = tbType;
        u.fAuditStatus = "0";
        return StubServer.envelope("200", "提交成功，请等待审核", null, null);
    }

    /** Stores a photo and serves it under its path, whatever host the app puts before it. */
    private String store(Accounts.User u, byte[] bytes) {
        String path = "settlein/" + u.fId + "/" + photoIds.incrementAndGet() + ".jpg";
        server.serve(path, bytes);
        return path;
    }

    /** The user's application as the forms echo it: photo fields as comma lists of paths. */
    private Object detail(StubServer.Call c) {
        Accounts.User u = server.accounts.current(c);
        Application a = applications.get(u.fId);
        if (a == null) throw new StubServer.Refused("101", "暂无入驻申请");
        JSONObject info = new JSONObject(new LinkedHashMap<>(a.fields));
        info.put("fUserId", u.fId);
        List<Object> certificates = new ArrayList<>();
        a.photos.forEach((field, paths) -> {
            info.put(field, paths.isEmpty() ? null : String.join(",", paths));
            boolean idCard = field.equals("fCertificatesImg");
            if (!idCard && !field.equals("fPoorCertificates")) return;
            for (int i = 0; i < paths.size(); i++) {
                certificates.add(StubServer.obj("fCustomeField", GROWER_PHOTOS + paths.get(i), "fUsedFor", idCard ? "0" : "1",
                        "fImageName", i == 0 ? "0" : "1"));
            }
        });
        info.put("certificatesInfo", certificates);
        String goodAt = a.fields.get("fGoodAtCrops");
        if (goodAt != null) {
            info.put("beGoodAtCropsName", Arrays.stream(goodAt.split(",")).map(id -> crops.getJSONArray("crops").stream()
                    .map(o -> (JSONObject) o).filter(o -> o.getString("cropId").equals(id)).map(o -> o.getString("cropName"))
                    .findFirst().orElse("")).collect(Collectors.joining(",")));
        }
        return StubServer.ok(StubServer.obj("responseBody", info));
    }

    /**
     * The back office's decision on a pending application: the account's audit status becomes 1 (passed) or 2 (failed),
     * with its comment; a passed one may owe a fee, which stays unpaid until a test's own call marks it paid.
     */
    public void audit(String userId, boolean pass, String comment, double fee) {
        Accounts.User u = userId == null ? null : server.accounts.users.get(userId);
        if (u == null || !"0".equals(u.fAuditStatus)) throw new StubServer.Refused("101", "没有待审核的入驻申请");
        u.fAuditStatus = pass ? "1" : "2";
        u.fAuditStatusComment = comment;
        boolean due = pass && fee > 0;
        u.fIsNeedPay = due ? "1" : "0";
        u.fPayStatus = due ? "0" : "1";
        u.fPrice = due ? fee : 0;
    }
}
