// Part of the replacement backend (see StubServer): the online classroom. Courses, catalogues,
// experts and adverts come from stubs/data/classroom.json; each user's collections and purchases
// are kept here, and the course views show them.
package backend;

import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Classroom {

    static final String BASE = "/nyq/api/onlineClassroom/";

    /** A user's order for a course; updateCoursePurchase marks it bought. */
    static class Purchase {
        String userId, courseId;
        boolean bought;
    }

    private final StubServer server;
    private final Map<String, JSONObject> courses = new LinkedHashMap<>();
    private final Map<String, JSONObject> experts = new LinkedHashMap<>();
    private final Map<String, Set<String>> collections = StubServer.synced();  // userId -> courseIds
    private final Map<String, Purchase> purchases = StubServer.synced();       // orderId -> purchase

    Classroom(StubServer server) {
        this.server = server;
        JSONObject data = StubServer.load("classroom.json");
        for (Object o : data.getJSONArray("experts")) experts.put(((JSONObject) o).getString("fId"), (JSONObject) o);
        for (Object o : data.getJSONArray("courses")) courses.put(((JSONObject) o).getString("courseId"), (JSONObject) o);

        server.route(BASE + "findByAdvertState.do", c ->
                ok(list(c, x -> x.getBooleanValue("advert"), null)));
        // previews (type 1) by opening date
        server.route(BASE + "findCourseIrtPreviewList.do", c -> ok(c.page(
                list(c, x -> x.getIntValue("type") == 1, Comparator.comparing(x -> x.getString("openingTime"))))));
        server.route(BASE + "findCourseIrtExistence.do", this::search);
        server.route(BASE + "findByCourseId.do", c -> ok(view(course(c.param("courseId")), server.accounts.current(c))));
        server.route(BASE + "findByAllClicknums.do", c -> {
            JSONObject e = experts.get(c.param("baseId"));
            if (e == null) return StubServer.fail("500", "专家不存在");
            List<JSONObject> own = courses.values().stream().filter(x -> e.get("fId").equals(x.get("baseId"))).collect(Collectors.toList());
            Map<String, Object> m = new LinkedHashMap<>(e);
            m.put("fProfilePhoto", server.url() + e.getString("fProfilePhoto"));
            m.put("detailsNums", own.size());
            m.put("clickNums", own.stream().mapToInt(x -> x.getIntValue("clickNums")).sum());
            return ok(m);
        });
        server.route(BASE + "findCourseDetailsById.do", c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object o : course(c.param("courseDetailsId")).getJSONArray("catalog")) {
                Map<String, Object> m = new LinkedHashMap<>((JSONObject) o);
                m.put("courseAddress", server.url() + m.get("courseAddress"));
                out.add(m);
            }
            return ok(out);
        });
        server.route(BASE + "saveCourseCollection.do", c -> {
            String id = course(c.param("courseId")).getString("courseId");
            collected(server.accounts.current(c)).add(id);
            return StubServer.ok(null);
        });
        // the app sends the course id under courseId
        server.route(BASE + "deleteByCollectionId.do", c -> {
            collected(server.accounts.current(c)).remove(c.param("courseId"));
            return StubServer.ok(null);
        });
        server.route(BASE + "findCollectionUserId.do", c -> {
            Accounts.User u = server.accounts.current(c);
            List<String> newest = new ArrayList<>(collected(u));
            Collections.reverse(newest);
            return ok(c.page(newest.stream().map(id -> view(courses.get(id), u)).collect(Collectors.toList())));
        });
        server.route(BASE + "saveCoursePurchase.do", c -> {
            Purchase p = new Purchase();
            p.userId = server.accounts.current(c).fId;
            p.courseId = course(c.param("courseId")).getString("courseId");
            String orderId = UUID.randomUUID().toString().replace("-", "");
            purchases.put(orderId, p);
            return ok(orderId);
        });
        server.route(BASE + "updateCoursePurchase.do", c -> {
            Purchase p = purchases.get(c.param("orderId", ""));
            if (p == null || !p.userId.equals(server.accounts.current(c).fId)) return StubServer.fail("500", "订单不存在");
            p.bought = true;
            return StubServer.ok(null);
        });
        server.route(BASE + "findPurchase.do", c -> {
            Accounts.User u = server.accounts.current(c);
            return ok(c.page(list(c, x -> bought(u, x.getString("courseId")), null)));
        });
    }

    private Map<String, Object> search(StubServer.Call c) {
        String name = c.param("courseName", null);
        Predicate<JSONObject> match = x -> (name == null || x.getString("courseName").contains(name))
                && same(c, "courseSubjectsId", x) && same(c, "categoryId", x) && same(c, "source", x) && same(c, "type", x)
                && (c.param("chargeType", null) == null
                    || c.param("chargeType").equals(x.getBigDecimal("price").signum() == 0 ? "1" : "0"));
        Comparator<JSONObject> order = null;
        if ("0".equals(c.param("clickNumState"))) order = Comparator.comparing(x -> -x.getIntValue("clickNums"));
        Comparator<JSONObject> byPrice = Comparator.comparing(x -> x.getBigDecimal("price"));
        if ("0".equals(c.param("priceState"))) order = byPrice.reversed();
        if ("1".equals(c.param("priceState"))) order = byPrice;
        return ok(c.page(list(c, match, order)));
    }

    private static boolean same(StubServer.Call c, String key, JSONObject course) {
        String want = c.param(key, null);
        return want == null || want.equals(course.getString(key));
    }

    private JSONObject course(String id) {
        JSONObject x = id == null ? null : courses.get(id);
        if (x == null) throw new StubServer.Refused("500", "课程不存在");
        return x;
    }

    private Set<String> collected(Accounts.User u) {
        return collections.computeIfAbsent(u.fId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    private boolean bought(Accounts.User u, String courseId) {
        synchronized (purchases) {
            return purchases.values().stream().anyMatch(p -> p.bought && p.userId.equals(u.fId) && p.courseId.equals(courseId));
        }
    }

    /** The courses that match, as the user sees them. */
    private List<Map<String, Object>> list(StubServer.Call c, Predicate<JSONObject> match, Comparator<JSONObject> order) {
        Accounts.User u = server.accounts.bySession(c);
        Stream<JSONObject> s = courses.values().stream().filter(match);
        if (order != null) s = s.sorted(order);
        return s.map(x -> view(x, u)).collect(Collectors.toList());
    }

    /** A course as the app reads it: full addresses, its expert's name and the user's states (0 = collected, bought). */
    private Map<String, Object> view(JSONObject x, Accounts.User u) {
        Map<String, Object> m = new LinkedHashMap<>(x);
        m.remove("catalog");
        m.remove("advert");
        m.put("cover", server.url() + x.getString("cover"));
        m.put("baseName", experts.get(x.getString("baseId")).getString("fName"));
        if (u != null) {
            m.put("collectionState", collected(u).contains(x.getString("courseId")) ? 0 : 1);
            m.put("paymentState", bought(u, x.getString("courseId")) ? 0 : 1);
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return StubServer.ok(StubServer.obj("data", data));
    }
}
