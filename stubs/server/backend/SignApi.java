// Part of the replacement backend (see StubServer): the merchant sign API (/website/api/front/user_sign,
// sign_common): applications with their photos, their review (an admin route: no screen reviews), the
// ID-card binding by SMS, and the region, industry and bank dictionaries (stubs/data/sign.json).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.List;
import java.util.Map;

public class SignApi {

    /** One micro-merchant application, as submitted by save_userinfo. */
    public static class Sign {
        public String umsRegId;
        public String applyStatus = "01";
        public String applyStatusMsg = "资料审核中";
        public Map<String, String> form;
    }

    private static final String BASE = "/website/api/front/";
    private final StubServer server;
    private final JSONObject data = StubServer.load("sign.json");
    public final Map<String, Sign> signs = StubServer.synced();          // by user fId
    private final Map<String, String[]> smsCodes = StubServer.synced();  // fId -> {idCard, code}
    private final Map<String, String> uploads = StubServer.synced();     // picData -> uploader's fId

    SignApi(StubServer server) {
        this.server = server;
        server.route(BASE + "user_sign/check_sign", c -> {
            Sign s = signs.get(server.accounts.current(c).fId);
            // "1" asks to change a signing's data: the form opens again as for a new one
            if (s == null || "1".equals(c.param("isRefreshSign")))
                return StubServer.ok(StubServer.obj("applyStatus", "40", "applyStatusMsg", "未入网"));
            return StubServer.ok(StubServer.obj("umsRegId", s.umsRegId, "applyStatus", s.applyStatus, "applyStatusMsg", s.applyStatusMsg));
        });
        server.route(BASE + "sign_common/upload_file", c -> {
            Accounts.User u = server.accounts.current(c);
            if (c.file("file") == null || c.file("file").length == 0) return StubServer.fail("500", "请选择图片");
            String picData = c.param("fileType", "0000") + "_" + (uploads.size() + 1);
            uploads.put(picData, u.fId);
            return StubServer.envelope("200", "上传成功", null, StubServer.obj("picData", picData, "httpUrl", "https://img.example/sign/" + picData + ".jpg"));
        });
        server.route(BASE + "user_sign/save_userinfo", c -> {
            Accounts.User u = server.accounts.current(c);
            List<String> pics = JSONArray.parseArray(c.param("picList", "[]"), String.class);
            if (pics.size() != 7 || pics.stream().anyMatch(p -> p == null || !u.fId.equals(uploads.get(p))))
                return StubServer.fail("500", "请上传全部证明材料");
            for (String k : new String[]{"legalName", "legalMobile", "legalIdcardNo", "shopName", "bankNo", "bankAcctNo"})
                if (c.param(k, null) == null) return StubServer.fail("500", "缺少 " + k);
            Sign s = signs.get(u.fId);
            if (s == null) s = new Sign();
            s.umsRegId = s.umsRegId != null ? s.umsRegId : "UMS" + (10000 + signs.size());
            s.applyStatus = "01";
            s.applyStatusMsg = "资料审核中";
            s.form = c.params;
            signs.put(u.fId, s);
            return StubServer.envelope("200", "申请成功，请等待审核", null, StubServer.obj("statusCode", "0"));
        });
        server.route(BASE + "user_sign/sign_agreement", c -> {
            Sign s = signs.get(server.accounts.current(c).fId);
            if (s == null || !s.umsRegId.equals(c.param("umsRegId"))) return StubServer.fail("500", "未找到签约信息");
            if (!"00".equals(s.applyStatus)) return StubServer.fail("500", s.applyStatusMsg);
            return StubServer.ok(StubServer.obj("umsRegId", s.umsRegId, "url", "https://sign-api.example/website/contract/" + s.umsRegId + ".html"));
        });
        // the code goes to the account's phone, for the ID card it names
        server.route(BASE + "user_sign/sign_sms", c -> {
            Accounts.User u = server.accounts.current(c);
            if (c.param("idCard", null) == null) return StubServer.fail("500", "请输入身份证号");
            smsCodes.put(u.fId, new String[]{c.param("idCard"), server.accounts.sendSms(u.fPhone)});
            return StubServer.envelope("200", "验证码已发送", c.param("sessionId"), null);
        });
        // binds the signing made with that ID card (by another account) to this one
        server.route(BASE + "user_sign/sign_bind", c -> {
            Accounts.User u = server.accounts.current(c);
            String[] sent = smsCodes.get(u.fId);
            if (sent == null || !sent[0].equals(c.param("idCard")) || !sent[1].equals(c.param("vercode")))
                return StubServer.fail("500", "验证码错误");
            Sign found = null;
            synchronized (signs) {
                for (Sign s : signs.values()) if (c.param("idCard").equals(s.form.get("legalIdcardNo"))) found = s;
            }
            if (found == null) return StubServer.fail("500", "该身份证没有签约信息");
            smsCodes.remove(u.fId);
            signs.put(u.fId, found);
            return StubServer.envelope("200", "绑定成功", null, null);
        });
        server.route(BASE + "sign_common/findBymark", c -> {
            server.accounts.current(c);
            JSONArray items = data.getJSONObject("marks").getJSONArray(c.param("mark", ""));
            return items == null ? StubServer.obj("code", "1", "msg", "没有数据", "data", null) : StubServer.obj("code", "0", "msg", "", "data", items);
        });
        server.route(BASE + "sign_common/checkBank", c -> {
            server.accounts.current(c);
            JSONArray banks = new JSONArray();
            for (Object o : data.getJSONArray("banks")) {
                JSONObject b = (JSONObject) o;
                if (b.getString("cityid").equals(c.param("cityid")) && b.getString("bankBranchName").contains(c.param("key", "")))
                    banks.add(b);
            }
            return StubServer.obj("code", "0", "msg", "", "data", banks);
        });
        server.route("/admin/sign/approve", c -> StubServer.ok(approve(c.param("umsRegId"))));
    }

    /** The review nobody does in the app: the application passes and waits for the contract. */
    public String approve(String umsRegId) {
        synchronized (signs) {
            for (Sign s : signs.values()) {
                if (s.umsRegId.equals(umsRegId)) {
                    s.applyStatus = "00";
                    s.applyStatusMsg = "审核通过，请签约";
                }
            }
        }
        return umsRegId;
    }
}
