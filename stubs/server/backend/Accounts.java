// Part of the replacement backend (see StubServer): the user service's accounts, sessions, login
// tokens and the SMS codes it makes up (logged, and read back by tests as a user reads a text),
// third-party bindings, profiles and avatars, recommend QR codes, and the mall's member centre.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

public class Accounts {

    /** A user as the app's UserInfo reads it. */
    public static class User {
        public String fId;
        public String fPhone;
        public String fUsername;
        public String password;
        public String nickName;
        public String gender;
        public String profilePhoto;
        public String fTbType;
        public String fAuditStatus = "-1";
        /** The back office's word on the application (its reason when it fails). */
        public String fAuditStatusComment;
        /** The settle-in fee the back office set on passing it: when one is due (fIsNeedPay "1") it stays unpaid (fPayStatus "0"). */
        public String fIsNeedPay = "0";
        public String fPayStatus = "1";
        public double fPrice;
        public String inviterId;
        public String inviteCode;
        public String phpkey;
        public String fCreatedAt;
        /** The states of the user's mall orders (dai_fu, dai_fahuo, dai_send, dai_ping, refund): the mall's own screens place them. */
        public final List<String> mallOrders = new ArrayList<>();

        /** The userAccountProfile of the login replies. */
        public Map<String, Object> profile() {
            return StubServer.obj("fId", fId, "fPhone", fPhone, "fUsername", fUsername, "nickName", nickName,
                    "gender", gender, "profilePhoto", profilePhoto, "fProfilePhoto", profilePhoto,
                    "fTbType", fTbType, "fAuditStatus", fAuditStatus, "fAuditStatusComment", fAuditStatusComment,
                    "fIsNeedPay", fIsNeedPay, "fPayStatus", fPayStatus, "inviterId", inviterId, "fCreatedAt", fCreatedAt,
                    // the app only asks whether there is a password, so a placeholder stands for it
                    "fPassword", password == null ? null : "******");
        }
    }

    private final StubServer server;
    public final Map<String, User> users = StubServer.synced();          // by fId
    private final Map<String, String> sessions = StubServer.synced();    // sessionId -> fId
    private final Map<String, String> tokens = StubServer.synced();      // loginToken -> fId
    private final Map<String, String[]> smsSessions = StubServer.synced(); // SMS sessionId -> {phone, code}
    private final Map<String, String> bindings = StubServer.synced();    // third-party openId -> fId
    private final List<String[]> smsLog = new ArrayList<>();             // {phone, code}

    Accounts(StubServer server) {
        this.server = server;
        server.route("/member/api/tokenLogin.do", c -> {
            User u = byToken(c.param("token"));
            if (u == null) return StubServer.fail("101001", "登录信息已过期，请重新登录");
            return login(u);
        });
        // the account's role, the audit status of its application and its fee (settle-in writes them)
        server.route("/member/api/userIn/selectUserAccountById.do", c -> {
            User u = current(c);
            return StubServer.ok(StubServer.obj("fTbType", u.fTbType, "fAuditStatus", u.fAuditStatus,
                    "fAuditStatusComment", u.fAuditStatusComment, "fIsNeedPay", u.fIsNeedPay, "fPayStatus", u.fPayStatus, "fPrice", u.fPrice));
        });

        // SMS codes: each request opens an SMS session that the login, register, reset and bind calls check
        server.route("/member/api/notLoginSmsCode.do", c -> {
            if ("FINDPASSWORD".equals(c.param("smsCodeType")) && byPhone(c.param("fPhone")) == null) {
                throw refused("该手机号未注册");
            }
            return smsSession(c.param("fPhone"));
        });
        server.route("/user/api/sentSmsCode/sendSmsCode", c -> smsSession(c.param("phone")));

        server.route("/member/api/smsCodeLogin.do", c -> {
            String phone = required(c, "phone", "请输入手机号");
            checkSms(c, phone);
            User u = byPhone(phone);
            return login(u != null ? u : create(phone, null));
        });
        server.route("/member/api/namePaswLogin.do", c -> {
            String name = required(c, "fPhone", "请输入账号");
            User u = byPhone(name);
            if (u == null) u = byUsername(name);
            if (u == null || u.password == null || !u.password.equals(c.param("fPassword"))) throw refused("账号或密码错误");
            return login(u);
        });
        server.route("/member/api/regOauth", c -> {
            String id = bindings.get(c.param("openId", ""));
            if (id == null) return StubServer.fail("101345", "请绑定手机号");
            return login(users.get(id));
        });

        server.route("/user/api/sys_userRegister/register", c -> {
            String phone = required(c, "phone", "请输入手机号");
            String password = password(c, "repeatPassword");
            if (byPhone(phone) != null) throw refused("该手机号已注册");
            checkSms(c, phone);
            create(phone, password).inviterId = inviter(c.param("referrals"));
            return StubServer.ok(null);
        });
        server.route("/member/api/findUserPassword.do", c -> {
            String phone = required(c, "phone", "请输入手机号");
            String password = password(c, "rePassword");
            User u = byPhone(phone);
            if (u == null) throw refused("该手机号未注册");
            checkSms(c, phone);
            u.password = password;
            return StubServer.ok(null);
        });
        // binds a third-party account to a phone: a new account, or (101346) one the phone already has
        server.route("/user/api/sys_userRegister/regOauth", c -> {
            String phone = required(c, "phone", "请输入手机号");
            String openId = required(c, "openId", "授权信息缺失");
            User u = byPhone(phone);
            String password = u == null ? password(c, "repeatPassword") : null;
            checkSms(c, phone);
            boolean existed = u != null;
            if (!existed) {
                u = create(phone, password);
                u.nickName = c.param("nickName", phone);
                u.gender = c.param("gender");
                u.profilePhoto = c.param("profilePhoto");
                u.inviterId = inviter(c.param("referrals"));
            }
            bindings.put(openId, u.fId);
            return StubServer.envelope(existed ? "101346" : "200", "绑定成功", null, StubServer.obj(
                    "openId", openId, "platForm", c.param("userPlatMark"), "loginToken", null, "gameToken", null));
        });

        server.route("/member/api/user/updateUserPassword.do", c -> {
            User u = current(c);
            if ("1".equals(c.param("flag")) && (u.password == null || !u.password.equals(c.param("oldPassword")))) {
                throw refused("原密码错误");
            }
            u.password = password(c, "rePassword");
            return StubServer.ok(null);
        });
        // empty values leave a field as it is (the avatar change sends nickName and gender empty)
        server.route("/member/api/user/updateUserData.do", c -> {
            User u = current(c);
            u.nickName = c.param("nickName", u.nickName);
            u.gender = c.param("gender", u.gender);
            u.profilePhoto = c.param("profilePhoto", u.profilePhoto);
            return StubServer.ok(null);
        });
        // stores the picture and serves it back at the full URL it answers
        server.route("/member/api/upload/singleUpload.do", c -> {
            byte[] file = c.file("file");
            if (file == null || file.length == 0) throw refused("请选择文件");
            String path = "upload/" + c.param("fileType", "FILE").toLowerCase() + "/" + UUID.randomUUID() + ".jpg";
            server.serve(path, file);
            return StubServer.ok(StubServer.obj("filePath", server.url() + "/" + path));
        });

        // the recommend QR: the register page's URL with the user's invite code, as a PNG under qr/
        server.route("/member/api/user/recommend/selectRecommQrCodeByUserId.do", c -> {
            current(c);
            User u = users.get(c.param("fReUserId", ""));
            if (u == null) throw refused("用户不存在");
            String url = required(c, "fURL", "缺少注册页地址");
            byte[] png = qrPng(url + (url.contains("?") ? "&" : "?") + "referrals=" + u.inviteCode);
            String path = "qr/" + u.fId + ".png";
            server.serve(path, png);
            return StubServer.ok(StubServer.obj("data", path));
        });
        server.route("/member/api/user/recommend/selectUserRecChildByReUserId.do", c -> {
            current(c);
            List<Map<String, Object>> children = new ArrayList<>();
            synchronized (users) {
                for (User u : users.values()) if (u.inviterId != null && u.inviterId.equals(c.param("fReUserId"))) children.add(u.profile());
            }
            return StubServer.ok(StubServer.obj("data", c.page(children)));
        });

        // the mall's member centre, by the mall key (phpkey) the logins hand out, in the mall's envelope
        server.route("/cmobile/index.php?app=usercenter&mod=memberInfo", c -> {
            User u = null;
            synchronized (users) {
                for (User x : users.values()) if (x.phpkey.equals(c.param("key"))) u = x;
            }
            if (u == null) return StubServer.obj("code", 400, "datas", StubServer.obj("error", "请登录"));
            return StubServer.obj("code", 200, "datas", StubServer.obj("member_info", StubServer.obj(
                    "member_id", u.fId, "user_name", u.fUsername, "avator", u.profilePhoto, "member_sex", u.gender,
                    "dai_fu", count(u, "dai_fu"), "dai_fahuo", count(u, "dai_fahuo"), "dai_send", count(u, "dai_send"),
                    "dai_ping", count(u, "dai_ping"), "refund_count", count(u, "refund"))));
        });
    }

    public User byPhone(String phone) {
        synchronized (users) {
            for (User u : users.values()) if (u.fPhone != null && u.fPhone.equals(phone)) return u;
        }
        return null;
    }

    private User byUsername(String name) {
        synchronized (users) {
            for (User u : users.values()) if (name.equals(u.fUsername)) return u;
        }
        return null;
    }

    public User byToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** The user whose session the call carries, or null. */
    public User bySession(StubServer.Call c) {
        String id = c.param("sessionId") == null ? null : sessions.get(c.param("sessionId"));
        return id == null ? null : users.get(id);
    }

    /**
     * The user of the call's session. A call without a session is answered 101567 (not logged in),
     * one with an unknown session 403, so the app logs in again.
     */
    public User current(StubServer.Call c) {
        if (c.param("sessionId", "").isEmpty()) throw new StubServer.Refused("101567", "请先登录");
        User u = bySession(c);
        if (u == null) throw new StubServer.Refused("403", "登录已失效，请重新登录");
        return u;
    }

    public User create(String phone, String password) {
        User u = new User();
        u.fId = String.valueOf(10000 + users.size());
        u.fPhone = phone;
        u.fUsername = phone;
        u.nickName = phone;
        u.password = password;
        u.phpkey = UUID.randomUUID().toString().replace("-", "");
        u.inviteCode = UUID.randomUUID().toString().substring(0, 6).toUpperCase();
        u.fCreatedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        users.put(u.fId, u);
        return u;
    }

    /** Makes up an SMS code for a phone, logs it and returns it. */
    public String sendSms(String phone) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        synchronized (smsLog) {
            smsLog.add(new String[]{phone, code});
        }
        StubServer.LOG.info("SMS to " + phone + ": " + code);
        return code;
    }

    /** The last SMS code sent to a phone, as the user reads it on the phone. */
    public String lastSms(String phone) {
        synchronized (smsLog) {
            for (int i = smsLog.size() - 1; i >= 0; i--) if (smsLog.get(i)[0].equals(phone)) return smsLog.get(i)[1];
        }
        return null;
    }

    /** A login reply: a new session and login token for the user. */
    public Map<String, Object> login(User u) {
        String session = UUID.randomUUID().toString();
        String token = UUID.randomUUID().toString();
        sessions.put(session, u.fId);
        tokens.put(token, u.fId);
        return StubServer.envelope("200", "登录成功", session,
                StubServer.obj("loginToken", token, "phpkey", u.phpkey, "gameToken", null, "userAccountProfile", u.profile()));
    }

    private static StubServer.Refused refused(String message) {
        return new StubServer.Refused("101002", message);
    }

    private static String required(StubServer.Call c, String name, String message) {
        String v = c.param(name, "");
        if (v.isEmpty()) throw refused(message);
        return v;
    }

    /** The new password of a call, which its repeat (under repeatKey) must match. */
    private static String password(StubServer.Call c, String repeatKey) {
        String password = required(c, "password", "请输入密码");
        if (password.length() < 6) throw refused("密码长度不能少于6位");
        if (!password.equals(c.param(repeatKey))) throw refused("两次输入的密码不一致");
        return password;
    }

    /** Sends a code to the phone and answers with the SMS session it is bound to. */
    private Map<String, Object> smsSession(String phone) {
        if (phone == null || phone.isEmpty()) throw refused("请输入手机号");
        String session = UUID.randomUUID().toString();
        smsSessions.put(session, new String[]{phone, sendSms(phone)});
        return StubServer.envelope("200", "验证码已发送", session, null);
    }

    /** Checks the call's SMS code against its SMS session; a code serves once. */
    private void checkSms(StubServer.Call c, String phone) {
        String[] sms = smsSessions.get(c.param("sessionId", ""));
        if (sms == null || !sms[0].equals(phone) || !sms[1].equals(c.param("smsCode"))) throw refused("验证码错误");
        smsSessions.remove(c.param("sessionId"));
    }

    /** The fId of the user whose invite code a register call names as its referrals, or null. */
    private String inviter(String code) {
        synchronized (users) {
            for (User u : users.values()) if (u.inviteCode.equals(code)) return u.fId;
        }
        return null;
    }

    private static String count(User u, String state) {
        synchronized (u.mallOrders) {
            return String.valueOf(u.mallOrders.stream().filter(state::equals).count());
        }
    }

    private static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
