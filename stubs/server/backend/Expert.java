// Part of the replacement backend (see StubServer): expert diagnosis. Growers' questions (an open
// reward or aimed at one expert) with their photos, the experts' grabs (tickets), their schemes with
// the back office's audit (an admin call), orders for rewards and schemes paid through the UMS pay
// service (unpaid until its notice, which only a test's own call or the admin route gives),
// evaluations, and the incomes and settlements computed from them; the mall's goods list that the
// scheme pickers read (stubs/data/expert.json).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Expert {

    private static final String API = "/nyq/api/expertDiagnosis/";
    private static final String QUESTION_ORDERS = "BASE_T_START_QUESTION_ORDER_RECORD";

    /** A grower's question: fFlag "0" an open reward (fPrice), "1" aimed at the expert fExpertId. */
    public static class Question {
        public String fId, fUserId, fCropId, fCropVarietyId, fQuestionType, fSymptomInfo, fFlag, fExpertId, fGeography, fCoordinate, fCreateTime;
        public double fPrice;
        public final List<String> images = new ArrayList<>();
    }

    /** An expert's hold on a question (grabbed, or given by a directed question); fEndTime ends a grab's time to answer. */
    public static class Ticket {
        public String fId, fQuestionId, fExpertId, fCreateTime, fEndTime;
    }

    /** A scheme as the expert submitted it (fields: the submitted params), with its draft flag and audit status. */
    public static class Strategy {
        public String fId, fQuestionId, fExpertId, ticketId, fIsDrafts, fAuditStatus, fAuditCot, fCreateTime, fAuditTime;
        public final Map<String, String> fields = new LinkedHashMap<>();

        double price() {
            return parse(fields.get("fPrice"));
        }
    }

    /** An order for a question's reward (fStrategyId null) or for an approved scheme. */
    public static class Order {
        public String fId, fQuestionId, fStrategyId, fUserId, fCreateTime, fExpireTime, fPayTime, fPayType, merOrderId;
        public double fPayPrice;
        boolean paid;
    }

    public static class Evaluation {
        public String ticketId, fExpertId, fUserId, fSatisfaction, fComment, fAnswerEfficiency, fAnswerQuality, fCommentTime;
    }

    private final StubServer server;
    private final JSONObject data = StubServer.load("expert.json");
    private final JSONObject settleInData = StubServer.load("settlein.json"), cropCatalogue = StubServer.load("crops.json");
    private final AtomicLong ids = new AtomicLong(1000);
    public final Map<String, Question> questions = StubServer.synced();
    public final Map<String, Ticket> tickets = StubServer.synced();
    public final Map<String, Strategy> strategies = StubServer.synced();
    public final Map<String, Order> orders = StubServer.synced();
    public final Map<String, Evaluation> evaluations = StubServer.synced();   // by ticket id
    private final Map<String, String> payments = StubServer.synced();        // UMS merOrderId -> order id
    private final Set<String> confirmedAccounts = ConcurrentHashMap.newKeySet();

    Expert(StubServer server) {
        this.server = server;
        // ---- the grower's side
        server.route(API + "insertStartQuestion.do", this::ask);
        server.route(API + "selectStartQuestionPage.do", c -> {
            Accounts.User u = server.accounts.current(c);
            List<String> states = List.of(c.param("fStatus", "0,1").split(","));
            return page(c, find(questions, q -> q.fUserId.equals(u.fId) && states.contains(status(q))), this::info);
        });
        server.route(API + "selectListFinishedDiagnosis.do", c -> {
            Accounts.User u = server.accounts.current(c);
            return page(c, find(questions, q -> q.fUserId.equals(u.fId) && answer(q) != null), this::info);
        });
        server.route(API + "selectStartQuestionByFid.do", c -> {
            server.accounts.current(c);
            return StubServer.ok(StubServer.obj("data", info(question(c.param("questionId", c.param("fId"))))));
        });
        server.route(API + "selectExpertDiagnosisResult.do", c -> StubServer.ok(StubServer.obj("data", detail(visible(c, false)))));
        server.route(API + "selectExpertStrategyById.do", c -> StubServer.ok(StubServer.obj("data", detail(visible(c, true)))));
        server.route(API + "selectMyStrategyList.do", c -> {
            Accounts.User u = server.accounts.current(c);
            return page(c, find(strategies, s -> "1".equals(s.fAuditStatus) && question(s.fQuestionId).fUserId.equals(u.fId) && bought(s)), s -> {
                Question q = question(s.fQuestionId);
                return StubServer.obj("fStrategyId", s.fId, "fStrategyName", s.fields.get("fName"), "fExpertName", name(s.fExpertId),
                        "fCropName", cropName(q.fCropId), "fDiagnosisStrategy", s.fields.get("fDiagnosisStrategy"), "fPrice", s.price(),
                        "fStartQuestionTime", q.fCreateTime, "fEndQuestionTime", s.fAuditTime, "flag", q.fFlag);
            });
        });
        server.route(API + "selectQuestionOrderList.do", c -> {
            Accounts.User u = server.accounts.current(c);
            return page(c, find(orders, o -> o.fUserId.equals(u.fId)), this::orderInfo);
        });
        server.route(API + "selectStartQuestionOrder.do", c -> {
            server.accounts.current(c);
            return StubServer.ok(StubServer.obj("data", orderInfo(schemeOrder(question(c.param("questionId", c.param("fQuestionId")))))));
        });
        server.route(API + "selectIsDoQuestionByQuestionId.do", c -> {
            Question q = question(c.param("fQuestionId"));
            Ticket t = ticket(q);
            if (t == null) throw refused("该问题还没有专家接单");
            return StubServer.ok(StubServer.obj("data", StubServer.obj("fExpertTicketId", t.fId, "fExpertName", name(t.fExpertId),
                    "fPrice", q.fPrice, "fSymptomInfo", q.fSymptomInfo, "fUpImg", String.join(",", q.images), "fCreateTime", q.fCreateTime)));
        });
        server.route(API + "strategyEvaluate.do", this::evaluate);

        // ---- experts, their profiles and evaluations
        // approved experts, filtered by a crop and a field they are good at, ranked by satisfaction (0) or title (1)
        server.route(API + "selectExpertUserList.do", c -> {
            String crop = c.param("beGoodAtCropsId", ""), field = c.param("beGoodAtFieldId", "");
            List<Accounts.User> experts = experts().stream().filter(u -> (crop.isEmpty() || ids(u, "fGoodAtCrops").contains(crop))
                    && (field.isEmpty() || ids(u, "fExcelInTheField").contains(field))).collect(Collectors.toList());
            // reversed: the page shows the last first
            if ("0".equals(c.param("queryRankType"))) experts.sort(Comparator.comparing(u -> satisfied(u.fId)));
            if ("1".equals(c.param("queryRankType"))) experts.sort(Comparator.comparing(u -> rank(application(u.fId, "fPositionalTitle"))));
            return page(c, experts, u -> StubServer.obj("fId", u.fId, "fUserId", u.fId, "fRoleId", application(u.fId, "fRoleId"),
                    "fName", name(u.fId), "fProfilePhoto", u.profilePhoto, "fSexCHS", sex(u), "fCompanyName", application(u.fId, "fCompanyName"),
                    "fPositionalTitleName", titleName(u), "beGoodAtCropsName", names(ids(u, "fGoodAtCrops"), cropCatalogue.getJSONArray("crops"), "cropId", "cropName"),
                    "beGoodAtFieldName", names(ids(u, "fExcelInTheField"), settleInData.getJSONArray("excelDomains"), "fId", "fName"),
                    "fSatisfiedPer", percent(satisfied(u.fId))));
        });
        server.route(API + "selectExpertDetilByUserId.do", c -> {
            Accounts.User u = server.accounts.users.get(c.param("fExpertId", ""));
            if (u == null || !isExpert(u)) throw refused("专家不存在");
            return StubServer.ok(StubServer.obj("data", StubServer.obj("fExpertId", u.fId, "fExpertName", name(u.fId), "fSexCHS", sex(u),
                    "fCompanyName", application(u.fId, "fCompanyName"), "fPositionalTitleName", titleName(u),
                    "fExcelCropName", names(ids(u, "fGoodAtCrops"), cropCatalogue.getJSONArray("crops"), "cropId", "cropName"),
                    "fExcelDomainName", names(ids(u, "fExcelInTheField"), settleInData.getJSONArray("excelDomains"), "fId", "fName"),
                    "fIntroduce", application(u.fId, "fIntroduce"), "fSatisfiedPer", percent(satisfied(u.fId)))));
        });
        server.route(API + "selectExpertEvaluatePage.do", c -> page(c, find(evaluations, e -> e.fExpertId.equals(c.param("fExpertId"))), e -> {
            Accounts.User u = server.accounts.users.get(e.fUserId);
            return StubServer.obj("fUserId", e.fUserId, "fNickName", u.nickName, "fProfilePhoto", u.profilePhoto, "fSatisfaction", e.fSatisfaction,
                    "fSatisfactionCHS", "1".equals(e.fSatisfaction) ? "满意" : "不满意", "fComment", e.fComment, "fCommentTime", e.fCommentTime);
        }));
        server.route(API + "selectEvaluatePerAndCotByYearAndMonth.do", c -> {
            String month = c.param("currTime", "");
            month = month.length() == 6 ? month.substring(0, 4) + "-" + month.substring(4) : month;
            String prefix = month;
            List<Evaluation> all = find(evaluations, e -> e.fExpertId.equals(c.param("fExpertId")) && e.fCommentTime.startsWith(prefix));
            long yes = all.stream().filter(e -> "1".equals(e.fSatisfaction)).count(), no = all.size() - yes;
            return StubServer.ok(StubServer.obj("data", StubServer.obj(
                    "per", StubServer.obj("fSatisfaction", share(yes, all.size()), "fDissatisfaction", share(no, all.size())),
                    "cot", StubServer.obj("fSatisfaction", String.valueOf(yes), "fDissatisfaction", String.valueOf(no)))));
        });

        // ---- the expert's side
        server.route(API + "selectPageNotSnatchStartQuestion.do", c -> {
            expert(c);
            String crop = c.param("cropId", c.param("fCropId", "")), type = c.param("questionType", c.param("fQuestionType", ""));
            return page(c, find(questions, q -> "0".equals(q.fFlag) && rewardOrder(q).paid && ticket(q) == null
                    && (crop.isEmpty() || crop.equals(q.fCropId)) && (type.isEmpty() || type.equals(q.fQuestionType))), this::info);
        });
        server.route(API + "expertSnatchTicket.do", c -> {
            Accounts.User u = expert(c);
            Question q = question(c.param("fQuestionId"));
            synchronized (tickets) {
                if (ticket(q) != null) throw refused("该问题已被其他专家抢单");
                if (!"0".equals(q.fFlag) || !rewardOrder(q).paid) throw refused("该问题不能抢单");
                newTicket(q, u.fId, plusHours(24));
            }
            return StubServer.envelope("200", "抢单成功", null, null);
        });
        server.route(API + "selectExpertService.do", c -> {
            Accounts.User u = expert(c);
            return page(c, find(tickets, t -> t.fExpertId.equals(u.fId) && published(t) == null), t -> info(question(t.fQuestionId)));
        });
        server.route(API + "expertCancelTicket.do", c -> {
            Accounts.User u = expert(c);
            Ticket t = tickets.get(c.param("expertTicketId", c.param("fExpertId", "")));
            if (t == null || !t.fExpertId.equals(u.fId)) throw refused("工单不存在");
            if (published(t) != null) throw refused("已出方案，不能取消");
            tickets.remove(t.fId);
            strategies.values().removeIf(s -> t.fId.equals(s.ticketId));
            return StubServer.envelope("200", "已取消", null, null);
        });
        server.route(API + "selectAlreadyService.do", c -> {
            Accounts.User u = expert(c);
            return page(c, find(tickets, t -> t.fExpertId.equals(u.fId) && published(t) != null), t -> {
                Question q = question(t.fQuestionId);
                Map<String, Object> m = info(q);
                m.put("fId", published(t).fId);
                m.put("fCot", find(tickets, x -> x.fExpertId.equals(u.fId) && published(x) != null && question(x.fQuestionId).fUserId.equals(q.fUserId)).size());
                return m;
            });
        });
        server.route(API + "expertPopStrategy.do", this::submitScheme);
        server.route(API + "expertPopStrategyOfDrafts.do", c -> {
            Strategy s = ownScheme(c, c.param("fId"));
            if (!"1".equals(s.fIsDrafts) && !"2".equals(s.fAuditStatus)) throw refused("该方案不能发布");
            s.fIsDrafts = "0";
            s.fAuditStatus = "0";
            return StubServer.envelope("200", "发布成功，请等待审核", null, null);
        });
        server.route(API + "expertOrUserDeleteStrategy.do", c -> {
            Strategy s = ownScheme(c, c.param("fStrategyId"));
            if ("1".equals(s.fAuditStatus) || "0".equals(s.fAuditStatus)) throw refused("审核中或已通过的方案不能删除");
            strategies.remove(s.fId);
            return StubServer.envelope("200", "删除成功", null, null);
        });
        server.route(API + "selectListByExpertStrategy.do", c -> {
            Accounts.User u = expert(c);
            return page(c, find(strategies, s -> s.fExpertId.equals(u.fId) && s.fAuditStatus.equals(c.param("fAuditStatus"))
                    && s.fIsDrafts.equals(c.param("fIsDrafts"))), this::detail);
        });
        server.route(API + "startExpertQuestionOrderList.do", c -> {
            Accounts.User u = expert(c);
            return page(c, find(orders, o -> u.fId.equals(earner(o))), this::income);
        });
        server.route(API + "selectOrderFinalAccountsList.do", c -> {
            Accounts.User u = expert(c);
            List<Map<String, Object>> months = new ArrayList<>();
            earnings(u.fId).forEach((month, list) -> {
                String id = u.fId + "-" + month.replace("-", "");
                BigDecimal total = list.stream().map(o -> money(o.fPayPrice)).reduce(BigDecimal.ZERO, BigDecimal::add);
                BigDecimal platform = commission(total);
                String sure = confirmedAccounts.contains(id) ? "1" : "0";
                months.add(StubServer.obj("fId", id, "fStartTime", month + "-01", "fEndTime", month + "-" + lastDay(month),
                        "fTotalPrice", total.toPlainString(), "fPlatFormPrice", platform.toPlainString(),
                        "fExpertPrice", total.subtract(platform).toPlainString(), "fMerStatus", sure, "fIsSure", sure,
                        "fCreateTime", list.get(0).fPayTime));
            });
            return page(c, months, m -> m);
        });
        server.route(API + "updateIsSureFinalAccts.do", c -> {
            Accounts.User u = expert(c);
            String id = c.param("finalAcctId", c.param("finalAcctsId", ""));
            if (!earnings(u.fId).containsKey(month(id, u))) throw refused("结算单不存在");
            confirmedAccounts.add(id);
            return StubServer.envelope("200", "确认成功", null, null);
        });
        server.route(API + "startQuestionOrderIntervalTimeList.do", c -> {
            Accounts.User u = expert(c);
            String month = month(c.param("finalAcctId", ""), u);
            return page(c, earnings(u.fId).getOrDefault(month, List.of()), this::income);
        });

        // ---- payment: the UMS order for an app order, its status, and the pay service's notice
        server.route(API + "unifiedOrder.do", c -> {
            Order o = orders.get(c.param("appOrderNo", ""));
            if (o == null || !QUESTION_ORDERS.equals(c.param("orderSys"))) throw refused("订单不存在");
            if (o.paid) throw refused("订单已支付");
            if ("2".equals(payStatus(o))) throw refused("订单已关闭");
            if (money(o.fPayPrice).movePointRight(2).compareTo(money(parse(c.param("totalAmount")))) != 0) throw refused("支付金额不符");
            String appTag = c.param("appTag", "");
            if (!appTag.startsWith("ums_")) throw refused("不支持的支付方式");
            o.fPayType = appTag;
            o.merOrderId = "UMS" + ids.incrementAndGet();
            payments.put(o.merOrderId, o.fId);
            String payRequest = JSON.toJSONString(StubServer.obj("merOrderId", o.merOrderId, "totalAmount", c.param("totalAmount"),
                    "orderDesc", c.param("orderDesc"), "channel", appTag));
            return StubServer.ok(StubServer.obj("data", StubServer.obj("merOrderId", o.merOrderId, "appPayRequest", payRequest,
                    "resultCode", "SUCCESS", "resultMsg", "下单成功")));
        });
        server.route(API + "selectStartQuestionOrder2.do", c -> {
            server.accounts.current(c);
            String id = c.param("fQuestionId", "");
            Order o = orders.containsKey(id) ? orders.get(id) : schemeOrder(question(id));
            return StubServer.ok(StubServer.obj("data", StubServer.obj("fId", o.fId, "fPayStatus", payStatus(o), "merOrderId", o.merOrderId,
                    "orderStatus", o.paid ? "PAID" : "WAIT_BUYER_PAY", "resultCode", "SUCCESS", "resultMsg", o.paid ? "支付成功" : "订单未支付")));
        });
        server.route("/nyq/api/user/pay/query.do", c -> {
            server.accounts.current(c);
            Order o = orders.get(payments.getOrDefault(c.param("merOrderId", ""), ""));
            if (o == null) throw refused("订单不存在");
            return StubServer.ok(StubServer.obj("data", StubServer.obj("orderStatus", o.paid ? "PAID" : "WAIT_BUYER_PAY",
                    "resultMsg", o.paid ? "支付成功" : "订单未支付")));
        });
        server.route("/admin/expert/pay", c -> {
            markPaid(c.param("merOrderId"));
            return StubServer.ok(null);
        });
        server.route("/admin/expert/audit", c -> {
            audit(c.param("fId"), "1".equals(c.param("pass")), c.param("fAuditCot"));
            return StubServer.ok(null);
        });

        // ---- the mall's goods list the scheme pickers read: a JSON array, as the app parses it
        for (String kind : new String[]{"getPesticideGoodsById", "GetFertilizerGoodsByCrop", "GetFertilizerGoodsById"}) server.route("/index.php?app=goodslist&mod=" + kind, c -> {
            String mod = c.param("mod", ""), obj = c.param("probjid", "");
            Predicate<JSONObject> match = mod.equals("getPesticideGoodsById")
                    ? g -> g.getString("pesticide_sisease_type").equals(c.param("type"))
                    : g -> obj.isEmpty() && !mod.equals("GetFertilizerGoodsById") || List.of(g.getString("fertilizer_prevention_object_id").split(",")).contains(obj);
            List<Object> goods = data.getJSONArray(mod.equals("getPesticideGoodsById") ? "pesticides" : "fertilizers").stream()
                    .map(o -> (JSONObject) o).filter(match).collect(Collectors.toList());
            return JSON.toJSONString(StubServer.page(goods, c.param("pagenum", "1"), c.param("pagesize", "10")).get("list"));
        });
    }

    // ---- what a test or the back office does ---------------------------------------------------

    /** The pay service's notice that a UMS order was paid. */
    public void markPaid(String merOrderId) {
        Order o = orders.get(payments.getOrDefault(merOrderId == null ? "" : merOrderId, ""));
        if (o == null) throw refused("订单不存在");
        o.paid = true;
        o.fPayTime = now();
    }

    /** The back office's decision on a published scheme: passed (the question is answered) or rejected. */
    public void audit(String strategyId, boolean pass, String reason) {
        Strategy s = strategyId == null ? null : strategies.get(strategyId);
        if (s == null || !"0".equals(s.fAuditStatus)) throw refused("没有待审核的方案");
        s.fAuditStatus = pass ? "1" : "2";
        s.fAuditCot = reason;
        s.fAuditTime = now();
        Question q = question(s.fQuestionId);
        if (pass && s.price() > 0) newOrder(q, s.fId, s.price());
    }

    // ---- handlers ------------------------------------------------------------------------------

    /** A question (multipart, its session among the params): a reward needs paying, a directed question goes to its expert. */
    private Object ask(StubServer.Call c) {
        Accounts.User u = server.accounts.current(c);
        Question q = new Question();
        q.fUserId = u.fId;
        q.fCropId = required(c, "fCropId", "请选择作物");
        q.fCropVarietyId = c.param("fCropVarietyId");
        q.fQuestionType = required(c, "fQuestionType", "请选择问题分类");
        q.fSymptomInfo = required(c, "fSymptomInfo", "请填写症状说明");
        q.fFlag = c.param("fFlag", "0");
        q.fGeography = c.param("fGeography");
        q.fCoordinate = c.param("fCoordinate");
        if ("1".equals(q.fFlag)) {
            Accounts.User expert = server.accounts.users.get(c.param("fExpertId", ""));
            if (expert == null || !isExpert(expert)) throw refused("专家不存在");
            q.fExpertId = expert.fId;
        } else {
            q.fPrice = parse(c.param("fPrice"));
            if (q.fPrice <= 0) throw refused("悬赏金额必须大于零");
        }
        q.fId = id();
        q.fCreateTime = now();
        for (byte[] image : c.uploads.getOrDefault("fUpImgFiles", List.of())) {
            String path = "question/" + q.fId + "/" + (q.images.size() + 1) + ".jpg";
            server.serve(path, image);
            q.images.add(path);
        }
        questions.put(q.fId, q);
        if ("1".equals(q.fFlag)) {
            newTicket(q, q.fExpertId, null);
            return StubServer.envelope("200", "提交成功", null, StubServer.obj("data", StubServer.obj("isNeedPay", false)));
        }
        Order o = newOrder(q, null, q.fPrice);
        return StubServer.envelope("200", "提交成功，请支付悬赏金", null, StubServer.obj("data", StubServer.obj("isNeedPay", true, "orderNo", o.fId)));
    }

    /** Saves (fIsDrafts 1) or publishes (0, then pending audit) the expert's scheme for a ticket's question, new or edited (fId). */
    private Object submitScheme(StubServer.Call c) {
        Accounts.User u = expert(c);
        Question q = question(c.param("fQuestionId"));
        Ticket t = ticket(q);
        if (t == null || !t.fExpertId.equals(u.fId)) throw refused("您没有接这个问题");
        Strategy s = c.param("fId", "").isEmpty() ? published(t, true) : ownScheme(c, c.param("fId"));
        if (s == null) {
            s = new Strategy();
            s.fId = id();
            s.fQuestionId = q.fId;
            s.fExpertId = u.fId;
            s.ticketId = t.fId;
            s.fCreateTime = now();
        } else if ("1".equals(s.fAuditStatus) || "0".equals(s.fAuditStatus)) {
            throw refused("审核中或已通过的方案不能修改");
        }
        required(c, "fName", "请填写方案名称");
        required(c, "fDiagnosisStrategy", "请填写诊断结果");
        if ("1".equals(q.fFlag) && parse(c.param("fPrice")) <= 0) throw refused("方案价格必须大于零");
        s.fields.clear();
        s.fields.putAll(c.params);
        s.fields.remove("sessionId");
        s.fIsDrafts = "1".equals(c.param("fIsDrafts")) ? "1" : "0";
        s.fAuditStatus = "1".equals(s.fIsDrafts) ? "-1" : "0";
        strategies.put(s.fId, s);
        return StubServer.envelope("200", "1".equals(s.fIsDrafts) ? "已保存草稿" : "提交成功，请等待审核", null, null);
    }

    private Object evaluate(StubServer.Call c) {
        Accounts.User u = server.accounts.current(c);
        Ticket t = tickets.get(c.param("fId", ""));
        if (t == null || !question(t.fQuestionId).fUserId.equals(u.fId)) throw refused("工单不存在");
        if (published(t) == null || !"1".equals(published(t).fAuditStatus)) throw refused("专家还没有给出方案");
        if (evaluations.containsKey(t.fId)) throw refused("您已评价过");
        Evaluation e = new Evaluation();
        e.ticketId = t.fId;
        e.fExpertId = t.fExpertId;
        e.fUserId = u.fId;
        e.fSatisfaction = "1".equals(c.param("fSatisfaction")) ? "1" : "0";
        e.fComment = required(c, "fComment", "评价内容不能为空");
        e.fAnswerEfficiency = c.param("fAnswerEfficiency");
        e.fAnswerQuality = c.param("fAnswerQuality");
        e.fCommentTime = now();
        evaluations.put(t.fId, e);
        return StubServer.envelope("200", "评价成功", null, null);
    }

    // ---- views ---------------------------------------------------------------------------------

    /** A question as the diagnosis lists and details read it. */
    private Map<String, Object> info(Question q) {
        Accounts.User asker = server.accounts.users.get(q.fUserId);
        Ticket t = ticket(q);
        Strategy s = answer(q);
        Order pay = s == null ? null : schemeOrder(q, false);
        Evaluation e = t == null ? null : evaluations.get(t.fId);
        String status = status(q), expertId = t != null ? t.fExpertId : q.fExpertId;
        String flag = "1".equals(q.fFlag) ? "专家咨询" : "悬赏";
        return StubServer.obj("fId", q.fId, "fQuestionId", q.fId, "fUserId", q.fUserId, "fNickname", asker.nickName,
                "fProfilePhoto", asker.profilePhoto, "fCropId", q.fCropId, "fCropName", cropName(q.fCropId), "fCropVarietyId", q.fCropVarietyId,
                "fCropVarietyName", varietyName(q.fCropId, q.fCropVarietyId), "fQuestionType", q.fQuestionType,
                "fQuestionTypeName", typeName(q.fQuestionType), "fTitle", flag + "：" + q.fSymptomInfo, "fSymptomInfo", q.fSymptomInfo,
                "fUpImg", String.join(",", q.images), "fPrice", q.fPrice, "fFlag", q.fFlag, "fFlagCHS", flag, "fStatus", status,
                "fStatusCHS", "2".equals(status) ? "已完成" : "1".equals(status) ? "诊断中" : "0".equals(q.fFlag) && !rewardOrder(q).paid ? "待支付" : "待接单",
                "fGeography", q.fGeography, "fCoordinate", q.fCoordinate, "fCreateTime", q.fCreateTime, "fExpertId", expertId,
                "fExpertName", expertId == null ? null : name(expertId), "fExpertTicketId", t == null ? null : t.fId,
                "fEndTime", t == null ? null : t.fEndTime, "fStrategyId", s == null ? null : s.fId, "fEndCreateTime", s == null ? null : s.fAuditTime,
                "fIsNeedPay", s == null ? null : s.price() > 0 ? "1" : "0", "fPayStatus", pay == null ? null : payStatus(pay),
                "fCommentTime", e == null ? null : e.fCommentTime);
    }

    /** A scheme with its question's crop and, under map, its picks expanded into rows. */
    private Map<String, Object> detail(Strategy s) {
        Question q = question(s.fQuestionId);
        Map<String, Object> m = new LinkedHashMap<>(s.fields);
        m.putAll(StubServer.obj("fId", s.fId, "fQuestionId", s.fQuestionId, "fExpertId", s.fExpertId, "fExpertName", name(s.fExpertId),
                "fUserId", q.fUserId, "expertTicketId", s.ticketId, "fPrice", s.price(), "fIsDrafts", s.fIsDrafts, "fAuditStatus", s.fAuditStatus,
                "fAuditStatusCHS", Map.of("-1", "未提交", "0", "待审核", "1", "审核通过", "2", "审核未通过").get(s.fAuditStatus), "fAuditCot", s.fAuditCot,
                "fCropId", q.fCropId, "fCropName", cropName(q.fCropId), "fCropVarietyName", varietyName(q.fCropId, q.fCropVarietyId),
                "fQuestionTypeName", typeName(q.fQuestionType)));
        m.put("map", StubServer.obj("startQuestion", StubServer.obj("fCropName", cropName(q.fCropId), "fCropVarietyName", varietyName(q.fCropId, q.fCropVarietyId)),
                "fDiseaseMedicine", medicines(s, "fDisease", "fDiseaseMedicine", q), "fInsectMedicine", medicines(s, "fInsectPest", "fInsectMedicine", q),
                "fGrassDamageMedicine", medicines(s, "fGrassDamage", "fGrassDamageMedicine", q),
                "fDiseaseFertilizer", fertilizers(s, "fDiseaseFertilizer", "fDiseaseFertilizer"),
                "fDeficiencyFertilizer", fertilizers(s, "fDeficiency", "fDeficiencyFertilizer")));
        return m;
    }

    /** The pesticide rows of one part: each picked pesticide with the disease (id and name) it is for. */
    private List<Object> medicines(Strategy s, String diseaseKey, String medicineKey, Question q) {
        String[] diseases = list(s.fields.get(diseaseKey)), medicines = list(s.fields.get(medicineKey));
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < medicines.length && i < diseases.length; i++) {
            JSONObject row = goods("pesticides", medicines[i]);
            if (row == null) continue;
            row.put("pesticide_sisease_id", diseases[i]);
            row.put("pesticide_prevent_object", diseaseName(q.fCropId, diseases[i]));
            row.put("pesticide_crops_id", q.fCropId);
            row.put("pesticide_crops_name", cropName(q.fCropId));
            rows.add(row);
        }
        return rows;
    }

    /** The fertilizer rows of a part: fertilizer, dosage, method and instructions (joined by "|"), and for deficiencies the deficiency. */
    private List<Object> fertilizers(Strategy s, String firstKey, String prefix) {
        boolean deficiency = firstKey.equals("fDeficiency");
        String[] fertilizers = list(s.fields.get(prefix)), dosages = list(s.fields.get(prefix + "Dosage")), methods = list(s.fields.get(prefix + "Method")),
                keys = list(s.fields.get("fDeficiency"));
        String[] notes = s.fields.getOrDefault(prefix + "Instructions", "").split("\\|", -1);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < fertilizers.length; i++) {
            JSONObject g = goods("fertilizers", fertilizers[i]);
            String method = at(methods, i);
            rows.add(StubServer.obj("fertilizerId", fertilizers[i], "fertilizerProductGneral", g == null ? null : g.getString("fertilizer_product_general"),
                    "fDiseaseFertilizerDosage", at(dosages, i), "fDiseaseFertilizerMethod", method, "fDiseaseFertilizerMethodCHS", methodName(method),
                    "fDiseaseFertilizerInstructions", at(notes, i), "fDeficiency", deficiency ? data.getJSONObject("deficiencies").getString(at(keys, i)) : null,
                    "fertilizerPreventionObject", deficiency ? at(keys, i) : null));
        }
        return rows;
    }

    private Map<String, Object> orderInfo(Order o) {
        Question q = question(o.fQuestionId);
        String status = payStatus(o);
        return StubServer.obj("fId", o.fId, "fSymptomInfo", q.fSymptomInfo, "fPayPrice", money(o.fPayPrice).toPlainString(), "fPayStatus", status,
                "fPayStatusChs", Map.of("0", "已支付", "-1", "未支付", "2", "已关闭").get(status), "fStatus", status(q),
                "fStatusChs", "2".equals(status(q)) ? "已回复" : "待回复", "fFlag", q.fFlag, "fCreateTime", o.fCreateTime, "fOrderCreateTime", o.fPayTime,
                "fExpireTime", o.fExpireTime, "fPayType", o.fPayType, "fStrategyId", o.fStrategyId, "fQuestionId", o.fQuestionId,
                "fExpertId", earner(o), "fUserId", o.fUserId);
    }

    /** An order as the expert's income rows read it: the platform's commission and the expert's share. */
    private Map<String, Object> income(Order o) {
        BigDecimal price = money(o.fPayPrice), platform = commission(price);
        return StubServer.obj("fId", o.fId, "fPayPrice", price.toPlainString(), "fPayStatus", payStatus(o), "fPayTime", o.fPayTime,
                "fPer", data.getString("platformPer"), "fAxPlatformPrice", platform.toPlainString(), "fExpertPrice", price.subtract(platform).toPlainString(),
                "fMerStatus", settled(o) ? "1" : "0", "fStatus", settled(o) ? "1" : "0", "fStrategyId", o.fStrategyId, "fCreateTime", o.fCreateTime);
    }

    // ---- state rules ---------------------------------------------------------------------------

    /** "0" waiting for an expert, "1" being diagnosed, "2" answered (its scheme passed the audit). */
    private String status(Question q) {
        return answer(q) != null ? "2" : ticket(q) != null ? "1" : "0";
    }

    private Ticket ticket(Question q) {
        return first(tickets, t -> t.fQuestionId.equals(q.fId));
    }

    /** The ticket's scheme: a published one, or with drafts too. */
    private Strategy published(Ticket t, boolean drafts) {
        return first(strategies, s -> t.fId.equals(s.ticketId) && (drafts || "0".equals(s.fIsDrafts)));
    }

    private Strategy published(Ticket t) {
        return published(t, false);
    }

    /** The question's approved scheme, or null. */
    private Strategy answer(Question q) {
        return first(strategies, s -> s.fQuestionId.equals(q.fId) && "1".equals(s.fAuditStatus));
    }

    /** The scheme the caller may read: its expert, or the asker once it passed (and, for the whole scheme, once bought). */
    private Strategy visible(StubServer.Call c, boolean whole) {
        Accounts.User u = server.accounts.current(c);
        Strategy s = strategies.get(c.param("strategyId", ""));
        if (s == null) throw refused("方案不存在");
        if (s.fExpertId.equals(u.fId)) return s;
        if (!"1".equals(s.fAuditStatus) || !question(s.fQuestionId).fUserId.equals(u.fId)) throw refused("方案不存在");
        if (whole && !bought(s)) throw refused("请先购买方案");
        return s;
    }

    private boolean bought(Strategy s) {
        return s.price() <= 0 || schemeOrder(question(s.fQuestionId), false).paid;
    }

    private Order rewardOrder(Question q) {
        return first(orders, o -> o.fQuestionId.equals(q.fId) && o.fStrategyId == null);
    }

    private Order schemeOrder(Question q, boolean required) {
        Order o = first(orders, x -> x.fQuestionId.equals(q.fId) && x.fStrategyId != null);
        if (o == null && required) throw refused("订单不存在");
        return o;
    }

    private Order schemeOrder(Question q) {
        return schemeOrder(q, true);
    }

    /** "0" paid, "-1" waiting for payment, "2" closed (not paid in time). */
    private static String payStatus(Order o) {
        return o.paid ? "0" : now().compareTo(o.fExpireTime) > 0 ? "2" : "-1";
    }

    /** The expert an order's money goes to: the expert whose scheme answered the question (null before). */
    private String earner(Order o) {
        Strategy s = answer(question(o.fQuestionId));
        return s == null ? null : s.fExpertId;
    }

    /** The expert's paid orders by the month they were earned in (paid, and the question answered). */
    private Map<String, List<Order>> earnings(String expertId) {
        Map<String, List<Order>> months = new TreeMap<>(Comparator.reverseOrder());
        for (Order o : find(orders, o -> o.paid && expertId.equals(earner(o)))) {
            String earned = max(o.fPayTime, answer(question(o.fQuestionId)).fAuditTime);
            months.computeIfAbsent(earned.substring(0, 7), k -> new ArrayList<>()).add(o);
        }
        return months;
    }

    private boolean settled(Order o) {
        String expert = earner(o);
        return o.paid && expert != null && confirmedAccounts.contains(expert + "-"
                + max(o.fPayTime, answer(question(o.fQuestionId)).fAuditTime).substring(0, 7).replace("-", ""));
    }

    /** The month (yyyy-MM) of one of the expert's settlement ids. */
    private static String month(String finalAcctId, Accounts.User u) {
        String prefix = u.fId + "-";
        if (!finalAcctId.startsWith(prefix) || finalAcctId.length() != prefix.length() + 6) throw refused("结算单不存在");
        String m = finalAcctId.substring(prefix.length());
        return m.substring(0, 4) + "-" + m.substring(4);
    }

    private Accounts.User expert(StubServer.Call c) {
        Accounts.User u = server.accounts.current(c);
        if (!isExpert(u)) throw refused("您还不是认证专家");
        return u;
    }

    private static boolean isExpert(Accounts.User u) {
        return "detail_2".equals(u.fTbType) && "1".equals(u.fAuditStatus);
    }

    private List<Accounts.User> experts() {
        synchronized (server.accounts.users) {
            return server.accounts.users.values().stream().filter(Expert::isExpert).collect(Collectors.toList());
        }
    }

    /** The share of satisfied evaluations of an expert, 0-100. */
    private double satisfied(String expertId) {
        List<Evaluation> all = find(evaluations, e -> e.fExpertId.equals(expertId));
        return share(all.stream().filter(e -> "1".equals(e.fSatisfaction)).count(), all.size());
    }

    private Strategy ownScheme(StubServer.Call c, String id) {
        Accounts.User u = expert(c);
        Strategy s = id == null ? null : strategies.get(id);
        if (s == null || !s.fExpertId.equals(u.fId)) throw refused("方案不存在");
        return s;
    }

    private Question question(String id) {
        Question q = id == null ? null : questions.get(id);
        if (q == null) throw refused("问题不存在");
        return q;
    }

    private void newTicket(Question q, String expertId, String endTime) {
        Ticket t = new Ticket();
        t.fId = id();
        t.fQuestionId = q.fId;
        t.fExpertId = expertId;
        t.fCreateTime = now();
        t.fEndTime = endTime;
        tickets.put(t.fId, t);
    }

    private Order newOrder(Question q, String strategyId, double price) {
        Order o = new Order();
        o.fId = id();
        o.fQuestionId = q.fId;
        o.fStrategyId = strategyId;
        o.fUserId = q.fUserId;
        o.fPayPrice = price;
        o.fCreateTime = now();
        o.fExpireTime = plusHours(24);
        orders.put(o.fId, o);
        return o;
    }

    // ---- names from the other services' reference data -----------------------------------------

    /** A field of the user's settle-in application, or null. */
    private String application(String userId, String field) {
        SettleIn.Application a = server.settleIn.applications.get(userId);
        return a == null ? null : a.fields.get(field);
    }

    private List<String> ids(Accounts.User u, String field) {
        return List.of(list(application(u.fId, field))).stream().filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    /** The names of rows of a reference list by their ids, joined by "," in the order given. */
    private static String names(List<String> ids, JSONArray rows, String idKey, String nameKey) {
        return ids.stream().map(id -> rows.stream().map(o -> (JSONObject) o).filter(r -> id.equals(r.getString(idKey)))
                .map(r -> r.getString(nameKey)).findFirst().orElse(null)).filter(n -> n != null).collect(Collectors.joining(","));
    }

    private String name(String userId) {
        Accounts.User u = server.accounts.users.get(userId);
        String name = application(userId, "fName");
        return name != null ? name : u == null ? null : u.nickName;
    }

    private String sex(Accounts.User u) {
        String sex = application(u.fId, "fSex");
        return sex == null ? u.gender : "0".equals(sex) ? "男" : "女";
    }

    private String titleName(Accounts.User u) {
        String name = names(List.of(String.valueOf(application(u.fId, "fPositionalTitle"))), settleInData.getJSONArray("positionalTitles"), "fId", "fName");
        return name.isEmpty() ? null : name;
    }

    /** A title's rank: the earlier in the title list, the higher. */
    private int rank(String titleId) {
        JSONArray titles = settleInData.getJSONArray("positionalTitles");
        for (int i = 0; i < titles.size(); i++) if (titles.getJSONObject(i).getString("fId").equals(titleId)) return titles.size() - i;
        return 0;
    }

    private String cropName(String cropId) {
        String name = names(List.of(String.valueOf(cropId)), cropCatalogue.getJSONArray("crops"), "cropId", "cropName");
        return name.isEmpty() ? null : name;
    }

    /** A variety's or a disease's name: the crop's entry of that id in the catalogue. */
    private String varietyName(String cropId, String varietyId) {
        return cropCatalogue.getJSONArray("subsections").stream().map(o -> (JSONObject) o).filter(r -> r.getString("cropId").equals(cropId)
                && r.getString("subsectionConId").equals(varietyId)).map(r -> r.getString("subsectionConName")).findFirst().orElse(null);
    }

    private String diseaseName(String cropId, String diseaseId) {
        return varietyName(cropId, diseaseId);
    }

    private String typeName(String typeId) {
        return dictionary("zwwtfl", typeId);
    }

    private String methodName(String methodId) {
        return dictionary("hfsyff", methodId);
    }

    private String dictionary(String code, String id) {
        String name = names(List.of(String.valueOf(id)), settleInData.getJSONObject("dictionaries").getJSONArray(code), "fId", "fName");
        return name.isEmpty() ? null : name;
    }

    private JSONObject goods(String kind, String renoId) {
        return data.getJSONArray(kind).stream().map(o -> (JSONObject) o).filter(g -> g.getString("reno_id").equals(renoId))
                .findFirst().map(g -> new JSONObject(new LinkedHashMap<>(g))).orElse(null);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private String id() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static <T> List<T> find(Map<String, T> map, Predicate<T> p) {
        synchronized (map) {
            return map.values().stream().filter(p).collect(Collectors.toList());
        }
    }

    private static <T> T first(Map<String, T> map, Predicate<T> p) {
        List<T> all = find(map, p);
        return all.isEmpty() ? null : all.get(0);
    }

    /** One page of rows, newest first: {"data":{"list","hasNextPage","total"}}; page 0 counts as 1. */
    private static <T> Map<String, Object> page(StubServer.Call c, List<T> rows, java.util.function.Function<T, Object> view) {
        List<Object> all = rows.stream().map(view).collect(Collectors.toList());
        java.util.Collections.reverse(all);
        return StubServer.ok(StubServer.obj("data", c.page(all)));
    }

    private static String required(StubServer.Call c, String name, String message) {
        String v = c.param(name, "");
        if (v.isEmpty()) throw refused(message);
        return v;
    }

    private static StubServer.Refused refused(String message) {
        return new StubServer.Refused("101", message);
    }

    private static double parse(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    private BigDecimal commission(BigDecimal price) {
        return price.multiply(new BigDecimal(data.getString("platformPer"))).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
    }

    private static float share(long part, long all) {
        return all == 0 ? 0f : BigDecimal.valueOf(part * 100.0 / all).setScale(1, RoundingMode.HALF_UP).floatValue();
    }

    private static String percent(double v) {
        return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    private static String[] list(String s) {
        return s == null || s.isEmpty() ? new String[0] : s.split(",", -1);
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i] : null;
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    private static String lastDay(String month) {
        return String.valueOf(java.time.YearMonth.parse(month).lengthOfMonth());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String plusHours(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }
}
