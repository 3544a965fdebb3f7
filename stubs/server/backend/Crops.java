// Part of the replacement backend (see StubServer): crop knowledge (the catalogue in
// stubs/data/crops.json), each user's crop records with their growth periods, field operations
// and past diseases, and the pest and disease survey reports.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Crops {

    private static final String KNOWLEDGE = "/nyq/api/knowledgeCrop/", MANAGE = "/nyq/api/cropManagement/";

    /** The id field of each kind of field operation, and the route that deletes it. */
    private static final String[][] OPERATIONS = {{"fertilizationId", "delCropFertilization.do"},
            {"irrigateId", "delCropIrrigate.do"}, {"diseasePreventionId", "delCropDdepn.do"},
            {"otherOperationsId", "delOtherOperations.do"}};

    private static final Set<String> TIMES = Set.of("plantTime", "startTime", "endTime", "useTime");

    private final StubServer server;
    final JSONObject data = StubServer.load("crops.json");
    private final AtomicInteger ids = new AtomicInteger(1000);
    /** Each row as the app reads it, with the owner's userId (records) or the id of the row it hangs on. */
    public final Map<String, JSONObject> records = StubServer.synced(), periods = StubServer.synced(),
            operations = StubServer.synced(), pastDiseases = StubServer.synced();
    /** The survey reports as sent, with the reporter's userId. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    Crops(StubServer server) {
        this.server = server;
        knowledge();
        management();
        server.route("/nyq/api/forecast/saveForecast", c -> {
            Map<String, String> report = new LinkedHashMap<>(c.params);
            report.put("userId", server.accounts.current(c).fId);
            reports.add(report);
            return StubServer.ok(null);
        });
    }

    List<JSONObject> rows(String table, Predicate<JSONObject> keep) {
        return data.getJSONArray(table).stream().map(o -> ((JSONObject) o).clone()).filter(keep).collect(Collectors.toList());
    }

    JSONObject row(String table, String key, String value) {
        return rows(table, o -> o.getString(key).equals(value)).stream().findFirst().orElse(null);
    }

    /** The name of a dictionary entry (planting target, method, fertilizer type, ...), or null. */
    private String name(String dictionaryId) {
        JSONObject d = row("dictionaries", "dictionaryId", dictionaryId);
        return d == null ? null : d.getString("name");
    }

    /** A variety or disease by either of its ids (the app sends one or the other), or null. */
    private JSONObject subsection(String id) {
        return rows("subsections", s -> s.getString("cropConSubId").equals(id) || s.getString("subsectionConId").equals(id))
                .stream().findFirst().orElse(null);
    }

    private void knowledge() {
        route(KNOWLEDGE + "queryCftLevelOneList.do", c -> StubServer.obj("queryAllCropCftList", data.get("categories")));
        route(KNOWLEDGE + "findCropByCftId.do", c -> StubServer.obj("cropList", rows("crops",
                o -> "-1".equals(c.param("classificationId")) || o.getString("classificationId").equals(c.param("classificationId")))));
        route(KNOWLEDGE + "selectCropById.do", c -> StubServer.obj("data", rows("crops", o -> o.getString("cropId").equals(c.param("cropId")))));
        route(KNOWLEDGE + "findColumnOneList.do", c -> StubServer.obj("columnList", data.get("columns")));
        route(KNOWLEDGE + "findColumnByBase.do", c -> StubServer.obj("columnList", rows("subColumns", o -> o.getString("parent").equals(c.param("cropColumnBase")))));
        // a column of varieties or diseases lists the crop's entries; the others hold one page of text
        route(KNOWLEDGE + "findByCropColumnId.do", c -> {
            JSONObject column = row("subColumns", "cropColumnId", c.param("cropColumnId", ""));
            String base = column == null ? "" : column.getString("columnBase");
            List<JSONObject> list = rows("subsections", s -> s.getString("cropId").equals(c.param("cropId")) && s.getString("columnBase").equals(base));
            if (list.isEmpty()) list = rows("contents", o -> o.getString("cropId").equals(c.param("cropId")) && o.getString("cropColumnId").equals(c.param("cropColumnId")));
            list.forEach(o -> o.put("cropColumnName", column.getString("columnName")));
            return StubServer.obj("queryAllCropCftList", list);
        });
        route(KNOWLEDGE + "findByCropStcId.do", c -> StubServer.obj("cropSubsectionCon", row("subsections", "subsectionConId", c.param("subsectionConId", ""))));
        StubServer.Handler byCrop = c -> {
            String column = row("columns", "columnBase", "syq").getString("cropColumnId");
            List<JSONObject> list = rows("periods", p -> p.getString("cropId").equals(c.param("cropId")));
            list.forEach(p -> p.put("cropColumnId", column));
            return StubServer.obj("cropPeriodList", list);
        };
        route(KNOWLEDGE + "findPeriodByCoumBase.do", byCrop);
        route(KNOWLEDGE + "findPeriodByCropId.do", byCrop);
        route(KNOWLEDGE + "queryTestUserByfId.do", c -> StubServer.obj("cropPeriodDetails", row("periods", "periodId", c.param("periodId", ""))));
        route(KNOWLEDGE + "findIllnessByCroId.do", c -> StubServer.obj("cropConSubList", rows("subsections",
                s -> s.getString("cropId").equals(c.param("cropId")) && s.getString("columnBase").equals(c.param("cropColumnBase")))));
        route(KNOWLEDGE + "findCropPdByPeriodId.do", c -> StubServer.obj("cropConSubList", rows("subsections",
                s -> s.getString("columnBase").equals(c.param("cropColumnBase")) && s.containsKey("periodIds")
                        && s.getJSONArray("periodIds").contains(c.param("periodId")))));
        route(KNOWLEDGE + "findDictionaryByMark.do", c -> StubServer.obj("cropDictionaryList", rows("dictionaries", d -> d.getString(d.containsKey("parentMark") ? "parentMark" : "mark").equals(c.param("mark")))));
    }

    private void management() {
        route(MANAGE + "queryllCropRecords.do", c -> {
            List<JSONObject> mine = children(records, "userId", server.accounts.current(c).fId);
            Collections.reverse(mine);
            return StubServer.obj("data", c.page(mine));
        });
        route(MANAGE + "saveCropRecords.do", c -> {
            JSONObject crop = row("crops", "cropId", c.param("cropId", ""));
            if (crop == null) throw new StubServer.Refused("1002", "请选择作物");
            JSONObject r = fields(c, "cropId", "varieties", "plantTime", "plantingArea", "plantingRegion", "plantAddress", "objectiveId", "plantMode", "plantingCost");
            JSONObject variety = subsection(c.param("varieties", ""));
            r.fluentPut("recordsId", id()).fluentPut("userId", server.accounts.current(c).fId).fluentPut("cropName", crop.getString("cropName"))
                    .fluentPut("varietiesName", variety == null ? null : variety.getString("subsectionConName"))
                    .fluentPut("objectiveName", name(c.param("objectiveId", ""))).fluentPut("plantModeName", name(c.param("plantMode", "")));
            records.put(r.getString("recordsId"), r);
            return null;
        });
        route(MANAGE + "deleteByColumConId.do", c -> {
            records.remove(record(c, c.param("recordsId")).getString("recordsId"));
            return null;
        });

        route(MANAGE + "queryAllCropBaseManage.do", c -> StubServer.obj("cropBaseManageList",
                children(periods, "recordsId", record(c, c.param("recordsId")).getString("recordsId"))));
        route(MANAGE + "saveCropBase.do", c -> {
            JSONObject period = row("periods", "periodId", c.param("periodId", ""));
            if (period == null) throw new StubServer.Refused("1002", "请选择作物生育期");
            JSONObject p = fields(c, "periodId", "startTime", "endTime").fluentPut("recordsId", record(c, c.param("recordsId")).getString("recordsId"))
                    .fluentPut("manageId", id()).fluentPut("periodName", period.getString("name"));
            periods.put(p.getString("manageId"), p);
            return null;
        });
        route(MANAGE + "delCropBaseManage.do", c -> {
            periods.remove(manage(c, c.param("manageId")).getString("manageId"));
            return null;
        });

        // the field operations of a growth period, by column (dasfgl fertilization, dagggl irrigation, ...)
        route(MANAGE + "commonByManageTypeId.do", c -> StubServer.obj("cropManageList",
                children(operations, "manageId", manage(c, c.param("manageId")).getString("manageId")).stream()
                        .filter(o -> o.getString("manageTypeId").equals(c.param("dictionaryId"))).collect(Collectors.toList())));
        route(MANAGE + "saveCropFertilization.do", c -> operation(c, "fertilizationId", "typeName", name(c.param("typeId", "")),
                "typeId", "name", "area", "dosage", "meams"));
        // irrigation times keep their hour and minute: the app shows them as they were sent
        route(MANAGE + "saveCropIrrigate.do", c -> operation(c, "irrigateId", "meamsName", name(c.param("meamsId", "")),
                "meamsId", "area", "dosage", "lengthTime").fluentPut("useTime", c.param("useTime")));
        route(MANAGE + "saveCropDdepn.do", c -> {
            JSONObject disease = subsection(c.param("diseaseId", ""));
            return operation(c, "diseasePreventionId", "diseaseName", disease == null ? null : disease.getString("subsectionConName"),
                    "diseaseId", "frequency", "base", "meams", "area");
        });
        route(MANAGE + "saveCropOtherOperations.do", c -> operation(c, "otherOperationsId", "matters", c.param("matters"), "details"));
        for (String[] kind : OPERATIONS) {
            route(MANAGE + kind[1], c -> {
                JSONObject o = operations.get(c.param(kind[0], ""));
                if (o == null) throw new StubServer.Refused("1001", "记录不存在");
                manage(c, o.getString("manageId"));
                operations.remove(c.param(kind[0]));
                return null;
            });
        }
        route(MANAGE + "findMedicamentByBaseId.do", c -> {
            JSONObject o = operations.get(c.param("baseId", ""));
            if (o == null) throw new StubServer.Refused("1001", "记录不存在");
            manage(c, o.getString("manageId"));
            return StubServer.obj("cropMedicamentList", o.get("medicaments"));
        });

        route(MANAGE + "FindByTypeIdAndPdId.do", c -> StubServer.obj("cropPreviousDiseaseList",
                children(pastDiseases, "recordsId", record(c, c.param("recordsId")).getString("recordsId")).stream()
                        .filter(d -> d.getString("typeId").equals(c.param("typeId"))).collect(Collectors.toList())));
        route(MANAGE + "saveCropPreviousDisease.do", c -> {
            JSONObject disease = subsection(c.param("diseaseId", ""));
            JSONObject d = fields(c, "typeId", "diseaseId", "name", "dosage", "useTime", "useArea")
                    .fluentPut("recordsId", record(c, c.param("recordsId")).getString("recordsId")).fluentPut("previousDiseaseId", id())
                    .fluentPut("diseaseName", disease == null ? null : disease.getString("subsectionConName"));
            pastDiseases.put(d.getString("previousDiseaseId"), d);
            return null;
        });
        route(MANAGE + "deleteByPreviousDeId.do", c -> {
            JSONObject d = pastDiseases.get(c.param("previousDiseaseId", ""));
            if (d == null) throw new StubServer.Refused("1001", "记录不存在");
            record(c, d.getString("recordsId"));
            pastDiseases.remove(d.getString("previousDiseaseId"));
            return null;
        });
    }

    /** A route answering the main envelope with the handler's body (null: a header only). */
    private void route(String path, StubServer.Handler body) {
        server.route(path, c -> StubServer.ok(body.handle(c)));
    }

    private String id() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** The call's params of those keys; times ("yyyy-MM-dd HH:mm:ss") as the app reads them back, in epoch millis. */
    private static JSONObject fields(StubServer.Call c, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            try {
                o.put(k, TIMES.contains(k) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.param(k)).getTime() : c.param(k));
            } catch (ParseException | NullPointerException e) {
                throw new StubServer.Refused("1002", "时间格式不正确");
            }
        }
        return o;
    }

    private static List<JSONObject> children(Map<String, JSONObject> table, String key, String parent) {
        synchronized (table) {
            return table.values().stream().filter(o -> parent.equals(o.getString(key))).collect(Collectors.toList());
        }
    }

    /** The caller's record of that id; another user's or a deleted one is refused. */
    private JSONObject record(StubServer.Call c, String recordsId) {
        String user = server.accounts.current(c).fId;
        JSONObject r = recordsId == null ? null : records.get(recordsId);
        if (r == null || !r.getString("userId").equals(user)) throw new StubServer.Refused("1001", "作物档案不存在");
        return r;
    }

    /** The caller's growth period of that manageId. */
    private JSONObject manage(StubServer.Call c, String manageId) {
        JSONObject p = manageId == null ? null : periods.get(manageId);
        if (p == null) throw new StubServer.Refused("1001", "生育期管理不存在");
        record(c, p.getString("recordsId"));
        return p;
    }

    /**
     * Stores a field operation of a growth period with the medicaments it was sent with, and the
     * name resolved for it from the catalogue; the reply's body is the stored row.
     */
    private JSONObject operation(StubServer.Call c, String idKey, String nameKey, String name, String... keys) {
        JSONObject o = fields(c, keys).fluentPut(nameKey, name).fluentPut("manageId", manage(c, c.param("manageId")).getString("manageId"))
                .fluentPut(idKey, id());
        o.putAll(fields(c, "manageTypeId", "useTime", "weather", "temperature"));
        JSONObject sent = JSON.parseObject(c.param("cropMedicamentListRequest", "{}"));
        JSONArray medicaments = sent == null || sent.getJSONArray("cropMedicamentList") == null ? new JSONArray() : sent.getJSONArray("cropMedicamentList");
        medicaments.forEach(m -> ((JSONObject) m).put("medicamentId", id()));
        o.put("medicaments", medicaments);
        operations.put(o.getString(idKey), o);
        return o;
    }
}
