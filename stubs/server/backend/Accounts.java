// Part of the replacement backend (see StubServer): the user service's accounts, sessions, login
// tokens and the SMS codes it makes up (logged, and read back by tests as a user reads a text).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
        public String inviterId;
        public String phpkey;

        /** The userAccountProfile of the login replies. */
        public Map<String, Object> profile() {
            return StubServer.obj("fId", fId, "fPhone", fPhone, "fUsername", fUsername, "nickName", nickName,
                    "gender", gender, "profilePhoto", profilePhoto, "fProfilePhoto", profilePhoto,
                    "fTbType", fTbType, "fAuditStatus", fAuditStatus, "inviterId", inviterId,
                    // the app only asks whether there is a password, so a placeholder stands for it
                    "fPassword", password == null ? null : "******");
        }
    }

    private final StubServer server;
    public final Map<String, User> users = StubServer.synced();          // by fId
    private final Map<String, String> sessions = StubServer.synced();    // sessionId -> fId
    private final Map<String, String> tokens = StubServer.synced();      // loginToken -> fId
    private final List<String[]> smsLog = new ArrayList<>();             // {phone, code}

    Accounts(StubServer server) {
        this.server = server;
        server.route("/member/api/tokenLogin.do", c -> {
            User u = byToken(c.param("token"));
            if (u == null) return StubServer.fail("101001", "登录信息已过期，请重新登录");
            return login(u);
        });
        // the account's role and the audit status of its application (settle-in writes them)
        server.route("/member/api/userIn/selectUserAccountById.do", c -> {
            User u = current(c);
            return StubServer.ok(StubServer.obj("fTbType", u.fTbType, "fAuditStatus", u.fAuditStatus,
                    "fIsNeedPay", "0", "fPayStatus", "1", "fPrice", 0));
        });
    }

    public User byPhone(String phone) {
        synchronized (users) {
            for (User u : users.values()) if (u.fPhone != null && u.fPhone.equals(phone)) return u;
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

    /** The user of the call's session; an unknown session is answered 403, so the app logs in again. */
    public User current(StubServer.Call c) {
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
}
