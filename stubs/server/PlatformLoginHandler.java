package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the account SDK's server (the api-sdk / gameapi-account hosts, reached through MdkDomain): login,
 * SMS login, token verify, guest login and bind, tickets, safe-phone and real-name binding, guest delete and the
 * SDK order endpoints. Answers are worked out from the request and this server's own account table.
 * Passwords arrive RSA-encrypted with the SDK's built-in public key, whose private half is not ours: a password
 * login is checked by its account name only. Orders are never paid here (checkOrder answers unpaid).
 */
public class PlatformLoginHandler implements StubServer.Handler {

    public static final int RET_ACCOUNT_OR_PASSWORD = -101;
    public static final int RET_CAPTCHA = -201;
    public static final int RET_TOKEN_INVALID = -210;
    public static final int RET_PARAM = -1;
    public static final int RET_PHONE_NOT_REGISTERED = -3101;
    public static final int RET_EMAIL_REGISTERED = -3103;
    public static final int RET_THIRDPARTY_NOT_REGISTERED = -3104;
    public static final int RET_BIND_REPEATED = -3208;

    /** One account of the stand-in server. */
    public static class Account {
        public final String uid;
        public String name = "";
        public String email = "";
        public String mobile = "";
        public String token;
        public String realName = "";
        public String identityCard = "";
        /** Set while the account is deactivated: the ticket its reactivation must bring. */
        public String reactivateTicket;
        /** The game asks this account for an ID-card real name while it has none. */
        public boolean realNameRequired;
        /** The account's real name is to be corrected (modify real name) at its next login. */
        public boolean modifyRealName;
        /** The account must pass the face (real-person) check at login, until it has. */
        public boolean realPersonRequired;
        /** The account must bind a safe phone at login while it has none. */
        public boolean safeMobileRequired;
        /** The devices the account has logged in from; a login from another one asks for a device grant. */
        public final java.util.Set<String> devices = new java.util.HashSet<>();

        Account(String uid) {
            this.uid = uid;
            this.token = "token-" + uid;
        }
    }

    private static final AtomicLong NEXT_UID = new AtomicLong(100001);
    static final Map<String, Account> ACCOUNTS = new HashMap<>();
    static final Map<String, String> SENT_CODES = new HashMap<>();
    static final Map<String, String> TICKETS = new HashMap<>();

    static {
        // The server's existing users, each in a state that one of the SDK's follow-up screens handles.
        addAccount("realname@example.com").realNameRequired = true;
        Account face = addAccount("face@example.com");
        face.realName = "张三";
        face.identityCard = "110101199003070011";
        face.realPersonRequired = true;
        Account modify = addAccount("modify@example.com");
        modify.realName = "李四";
        modify.identityCard = "110101199003070022";
        modify.modifyRealName = true;
        addAccount("safephone@example.com").safeMobileRequired = true;
        deactivate(addAccount("inactive@example.com"));
        Account travelled = addAccount("newdevice@example.com");
        travelled.mobile = "13700137001";
        travelled.devices.add("a-phone-of-last-year");
    }

    /** Adds an account that logs in by the given name (an email or a user name), as a register would. */
    public static synchronized Account addAccount(String name) {
        Account account = new Account(String.valueOf(NEXT_UID.getAndIncrement()));
        account.name = name;
        if (name.contains("@")) account.email = name;
        ACCOUNTS.put(name, account);
        return account;
    }

    /** Deactivates an account: its logins then ask for a reactivation, which must bring the returned ticket. */
    public static synchronized String deactivate(Account account) {
        account.reactivateTicket = "reactivate-" + account.uid;
        return account.reactivateTicket;
    }

    /** The SMS code last sent to a phone number (what the user would read on the phone), or null. */
    public static synchronized String sentCode(String mobile) {
        return SENT_CODES.get(mobile);
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) {
        String uri = session.getUri();
        int at = uri.indexOf("/mdk/");
        if (at < 0) at = uri.indexOf("/account/");
        if (at < 0) return null;
        String path = uri.substring(at + 1);
        JsonObject in = body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        synchronized (PlatformLoginHandler.class) {
            switch (path) {
                case "mdk/shield/api/loadConfig": return loadConfig(session.getParms());
                case "mdk/shield/api/login": return login(in, session.getHeaders().get("x-rpc-device_id"));
                case "mdk/shield/api/loginCaptcha":
                case "mdk/shield/api/mobileCaptcha": return sendCode(in);
                case "mdk/shield/api/loginMobile": return loginMobile(in);
                case "mdk/shield/api/registByEmail": return registerByEmail(in);
                case "mdk/shield/api/verify": return verify(in);
                case "mdk/shield/api/reactivateAccount": return reactivate(in);
                case "mdk/shield/api/loginByThirdparty": return loginByThirdparty(in);
                case "mdk/shield/api/bindThirdparty": return bindThirdparty(in);
                case "mdk/guest/guest/v2/login": return guestLogin(in);
                case "mdk/guest/guest/bind": return guestBind(in);
                case "mdk/guest/guest/delete": return guestDelete(in);
                case "mdk/shield/api/actionTicket": return actionTicket(in);
                case "mdk/shield/api/emailCaptchaByActionTicket": return emailCaptcha(in);
                case "mdk/shield/api/verifyEmailCaptcha": return verifyEmailCaptcha(in);
                case "account/auth/api/bindMobile": return bindMobile(in);
                case "account/device/api/preGrantByTicket": return preGrant(in);
                case "account/device/api/grant": return grant(in);
                case "account/auth/api/bindRealname": return bindRealName(in);
                case "account/auth/api/modifyRealname": return modifyRealName(in);
                case "account/idverifier/idverifier/verifyRealperson": return realPersonToken(in, "verify_realperson");
                case "account/idverifier/idverifier/bindRealperson": return realPersonToken(in, "bind_realperson");
                case "mdk/luckycat/luckycat/createOrder": return createOrder(in);
                case "mdk/luckycat/luckycat/checkOrder": return checkOrder(in);
                default: return null;
            }
        }
    }

    private static String text(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    private static NanoHTTPD.Response answer(int retcode, String message, JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("retcode", retcode);
        out.addProperty("message", message);
        out.add("data", data);
        return StubServer.json(out.toString());
    }

    private static NanoHTTPD.Response ok(JsonObject data) {
        return answer(0, "OK", data);
    }

    private static JsonObject loginData(Account account) {
        JsonObject json = new JsonObject();
        json.addProperty("uid", account.uid);
        json.addProperty("name", account.name);
        json.addProperty("email", account.email);
        json.addProperty("mobile", account.mobile);
        json.addProperty("is_email_verify", account.email.isEmpty() ? "0" : "1");
        json.addProperty("realname", account.realName);
        json.addProperty("identity_card", account.identityCard);
        json.addProperty("safe_mobile", account.mobile);
        json.addProperty("token", account.token);
        if (account.reactivateTicket != null) json.addProperty("reactivate_ticket", account.reactivateTicket);
        JsonObject data = new JsonObject();
        data.add("account", json);
        data.addProperty("device_grant_required", false);
        data.addProperty("safe_moblie_required", account.safeMobileRequired && account.mobile.isEmpty());
        data.addProperty("reactivate_required", account.reactivateTicket != null);
        data.addProperty("realname_operation", realNameOperation(account));
        return data;
    }

    private static String realNameOperation(Account account) {
        if (account.realName.isEmpty()) return account.realNameRequired ? "BindRealname" : "None";
        if (account.modifyRealName) return "ModifyRealname";
        return account.realPersonRequired ? "VerifyRealperson" : "None";
    }

    /** The SDK's init config for a game: every login way of this stand-in is open (guest and TapTap included). */
    private NanoHTTPD.Response loadConfig(Map<String, String> query) {
        String gameKey = query.get("game_key");
        if (gameKey == null || gameKey.isEmpty()) return answer(RET_PARAM, "参数错误", null);
        JsonObject data = new JsonObject();
        data.addProperty("login_type", "normal");
        data.addProperty("account_mode", "user");
        data.addProperty("guest", true);
        data.addProperty("taptap", true);
        data.addProperty("enable_email_captcha", false);
        data.addProperty("disable_mmt", true);
        data.addProperty("enable_auth_login", false);
        data.addProperty("enable_local_phone_login", false);
        return ok(data);
    }

    private NanoHTTPD.Response login(JsonObject in, String device) {
        String name = text(in, "account");
        if (name.isEmpty() || text(in, "password").isEmpty()) return answer(RET_PARAM, "参数错误", null);
        Account account = ACCOUNTS.get(name);
        if (account == null && name.matches("\\d{11}")) return answer(RET_PHONE_NOT_REGISTERED, "该手机号未注册", null);
        if (account == null) return answer(RET_ACCOUNT_OR_PASSWORD, "账号或密码错误", null);
        JsonObject data = loginData(account);
        boolean grantRequired = !account.devices.isEmpty() && !account.devices.contains(device);
        data.addProperty("device_grant_required", grantRequired);
        if (grantRequired) {
            String ticket = "device_grant-" + account.uid + "-" + TICKETS.size();
            TICKETS.put(ticket, account.uid);
            data.getAsJsonObject("account").addProperty("device_grant_ticket", ticket);
        }
        return ok(data);
    }

    private NanoHTTPD.Response sendCode(JsonObject in) {
        String mobile = text(in, "mobile");
        if (mobile.length() != 11 || !mobile.chars().allMatch(Character::isDigit)) return answer(RET_PARAM, "手机号格式错误", null);
        String code = String.format("%06d", Math.abs(mobile.hashCode() + SENT_CODES.size()) % 1000000);
        SENT_CODES.put(mobile, code);
        JsonObject data = new JsonObject();
        data.addProperty("action", ACCOUNTS.containsKey(mobile) ? "Login" : "Registration");
        return ok(data);
    }

    /** Registers a new account by email (the password arrives encrypted and is not kept) and logs it in. */
    private NanoHTTPD.Response registerByEmail(JsonObject in) {
        String email = text(in, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || text(in, "password").isEmpty()) return answer(RET_PARAM, "参数错误", null);
        if (ACCOUNTS.containsKey(email)) return answer(RET_EMAIL_REGISTERED, "该邮箱已注册", null);
        return ok(loginData(addAccount(email)));
    }

    private static boolean codeMatches(JsonObject in) {
        String sent = SENT_CODES.get(text(in, "mobile"));
        return sent != null && sent.equals(text(in, "captcha"));
    }

    private NanoHTTPD.Response loginMobile(JsonObject in) {
        if (!codeMatches(in)) return answer(RET_CAPTCHA, "验证码错误", null);
        String mobile = text(in, "mobile");
        SENT_CODES.remove(mobile);
        Account account = ACCOUNTS.get(mobile);
        if (account == null) {
            account = addAccount(mobile);
            account.mobile = mobile;
        }
        return ok(loginData(account));
    }

    private static Account byToken(String uid, String token) {
        for (Account account : ACCOUNTS.values()) {
            if (account.uid.equals(uid) && account.token.equals(token)) return account;
        }
        return null;
    }

    /** Whether the account server issued this token to this uid (the combo login server asks it). */
    public static synchronized boolean tokenValid(String uid, String token) {
        return byToken(uid, token) != null;
    }

    private NanoHTTPD.Response verify(JsonObject in) {
        Account account = byToken(text(in, "uid"), text(in, "token"));
        if (account == null) return answer(RET_TOKEN_INVALID, "登录已失效，请重新登录", null);
        return ok(loginData(account));
    }

    /** Reactivates the deactivated account whose ticket the request brings, and logs it in. */
    private NanoHTTPD.Response reactivate(JsonObject in) {
        String ticket = text(in, "action_ticket");
        for (Account account : ACCOUNTS.values()) {
            if (ticket.equals(account.reactivateTicket)) {
                account.reactivateTicket = null;
                return ok(loginData(account));
            }
        }
        return answer(RET_PARAM, "票据已失效", null);
    }

    /** The TapTap user a third-party request names: its access_token is Base64 JSON {mac_key, kid, client_id}; the kid names the user. */
    private static String tapTapUser(JsonObject in) {
        if (!"tp".equals(text(in, "thirdparty")) || text(in, "access_token").isEmpty()) return null;
        JsonObject token = JsonParser.parseString(new String(java.util.Base64.getMimeDecoder().decode(text(in, "access_token")),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        return text(token, "kid").isEmpty() || text(token, "mac_key").isEmpty() ? null : "tp:" + text(token, "kid");
    }

    /** Logs in the account a TapTap user is linked to; an unlinked one is refused (-3104) when no_regist asks so, else gets a new account. */
    private NanoHTTPD.Response loginByThirdparty(JsonObject in) {
        String user = tapTapUser(in);
        if (user == null) return answer(RET_PARAM, "参数错误", null);
        Account account = ACCOUNTS.get(user);
        if (account == null && in.has("no_regist") && in.get("no_regist").getAsBoolean()) {
            return answer(RET_THIRDPARTY_NOT_REGISTERED, "该TapTap账号未绑定", null);
        }
        if (account == null) account = addAccount(user);
        return ok(loginData(account));
    }

    /** Links a TapTap user to the account of the action ticket; an account (or a TapTap user) linked already is refused (-3208). */
    private NanoHTTPD.Response bindThirdparty(JsonObject in) {
        String user = tapTapUser(in);
        if (user == null) return answer(RET_PARAM, "参数错误", null);
        Account account = byTicket(text(in, "action_ticket"));
        if (account == null) return answer(RET_PARAM, "票据无效", null);
        boolean linked = ACCOUNTS.containsKey(user)
                || ACCOUNTS.entrySet().stream().anyMatch(e -> e.getKey().startsWith("tp:") && e.getValue() == account);
        if (linked) return answer(RET_BIND_REPEATED, "该手机号已绑定其他TapTap账号", null);
        ACCOUNTS.put(user, account);
        return ok(new JsonObject());
    }

    private NanoHTTPD.Response guestLogin(JsonObject in) {
        String device = text(in, "device");
        if (device.isEmpty()) return answer(RET_PARAM, "参数错误", null);
        Account guest = ACCOUNTS.get("guest:" + device);
        if (guest == null) guest = addAccount("guest:" + device);
        JsonObject data = new JsonObject();
        data.addProperty("guest_id", guest.uid);
        data.addProperty("token", guest.token);
        data.addProperty("newly", guest.mobile.isEmpty());
        return ok(data);
    }

    /** Binds a guest to the account the user has just logged in to by phone (aid + token): the guest's record goes to that account. */
    private NanoHTTPD.Response guestBind(JsonObject in) {
        Account target = byToken(text(in, "aid"), text(in, "token"));
        if (target == null) return answer(RET_TOKEN_INVALID, "登录已失效，请重新登录", null);
        String guestId = text(in, "guest_id");
        boolean removed = ACCOUNTS.values().removeIf(account -> account.uid.equals(guestId) && account.name.startsWith("guest:"));
        if (!removed) return answer(RET_PARAM, "游客账号不存在", null);
        JsonObject data = new JsonObject();
        data.addProperty("aid", target.uid);
        return ok(data);
    }

    private NanoHTTPD.Response guestDelete(JsonObject in) {
        String guestId = text(in, "guest_id");
        boolean removed = ACCOUNTS.values().removeIf(account -> account.uid.equals(guestId));
        return removed ? ok(new JsonObject()) : answer(RET_PARAM, "游客账号不存在", null);
    }

    private NanoHTTPD.Response actionTicket(JsonObject in) {
        Account account = byToken(text(in, "account_id"), text(in, "game_token"));
        if (account == null) return answer(RET_TOKEN_INVALID, "登录已失效，请重新登录", null);
        String ticket = text(in, "action_type") + "-" + account.uid + "-" + TICKETS.size();
        TICKETS.put(ticket, account.uid);
        JsonObject data = new JsonObject();
        data.addProperty("ticket", ticket);
        data.addProperty("status", 1);
        data.addProperty("msg", "OK");
        return ok(data);
    }

    private static Account byTicket(String ticket) {
        String uid = TICKETS.remove(ticket);
        if (uid == null) return null;
        for (Account account : ACCOUNTS.values()) if (account.uid.equals(uid)) return account;
        return null;
    }

    private static Account ticketAccount(String ticket) {
        String uid = TICKETS.get(ticket);
        for (Account account : ACCOUNTS.values()) if (account.uid.equals(uid)) return account;
        return null;
    }

    /** Sends a code to the email of the account the action ticket belongs to. */
    private NanoHTTPD.Response emailCaptcha(JsonObject in) {
        Account account = ticketAccount(text(in, "action_ticket"));
        if (account == null) return answer(RET_PARAM, "票据无效", null);
        if (account.email.isEmpty()) return answer(RET_PARAM, "账号未绑定邮箱", null);
        SENT_CODES.put(account.email, String.format("%06d", Math.abs(account.email.hashCode() + SENT_CODES.size()) % 1000000));
        return ok(new JsonObject());
    }

    private NanoHTTPD.Response verifyEmailCaptcha(JsonObject in) {
        Account account = ticketAccount(text(in, "action_ticket"));
        if (account == null) return answer(RET_PARAM, "票据无效", null);
        String sent = SENT_CODES.get(account.email);
        if (sent == null || !sent.equals(text(in, "captcha"))) return answer(RET_CAPTCHA, "验证码错误", null);
        SENT_CODES.remove(account.email);
        return ok(new JsonObject());
    }

    static final Map<String, String[]> GRANTS = new HashMap<>();

    /** Sends a code to the account's phone for trusting a new device; answers the grant ticket. */
    private NanoHTTPD.Response preGrant(JsonObject in) {
        Account account = ticketAccount(text(in, "action_ticket"));
        JsonObject device = in.has("device") && in.get("device").isJsonObject() ? in.getAsJsonObject("device") : new JsonObject();
        if (account == null) return answer(RET_PARAM, "票据无效", null);
        if (account.mobile.isEmpty() || text(device, "device_id").isEmpty()) return answer(RET_PARAM, "参数错误", null);
        SENT_CODES.put(account.mobile, String.format("%06d", Math.abs(account.mobile.hashCode() + SENT_CODES.size()) % 1000000));
        String ticket = "grant-" + account.uid + "-" + GRANTS.size();
        GRANTS.put(ticket, new String[] {account.uid, text(device, "device_id")});
        JsonObject data = new JsonObject();
        data.addProperty("ticket", ticket);
        return ok(data);
    }

    /** Trusts the device of the grant ticket once the code sent to the account's phone comes back. */
    private NanoHTTPD.Response grant(JsonObject in) {
        String[] grant = GRANTS.get(text(in, "ticket"));
        if (grant == null) return answer(RET_PARAM, "票据无效", null);
        Account account = null;
        for (Account a : ACCOUNTS.values()) if (a.uid.equals(grant[0])) account = a;
        String sent = account == null ? null : SENT_CODES.get(account.mobile);
        if (sent == null || !sent.equals(text(in, "code"))) return answer(RET_CAPTCHA, "验证码错误", null);
        GRANTS.remove(text(in, "ticket"));
        SENT_CODES.remove(account.mobile);
        account.devices.add(grant[1]);
        JsonObject data = new JsonObject();
        data.addProperty("game_token", account.token);
        return ok(data);
    }

    private NanoHTTPD.Response bindMobile(JsonObject in) {
        if (!codeMatches(in)) return answer(RET_CAPTCHA, "验证码错误", null);
        Account account = byTicket(text(in, "ticket"));
        if (account == null) return answer(RET_PARAM, "票据无效", null);
        account.mobile = text(in, "mobile");
        return ok(new JsonObject());
    }

    private NanoHTTPD.Response bindRealName(JsonObject in) {
        Account account = byTicket(text(in, "ticket"));
        if (account == null) return answer(RET_PARAM, "票据无效", null);
        // The name and number arrive encrypted; the stand-in keeps them as sent and masks them in its answer.
        account.realName = text(in, "realname");
        account.identityCard = text(in, "identity");
        if (account.realName.isEmpty() || account.identityCard.isEmpty()) return answer(RET_PARAM, "参数错误", null);
        JsonObject data = new JsonObject();
        data.addProperty("realname_operation", realNameOperation(account));
        data.addProperty("realname", "*");
        data.addProperty("identity_card", "******************");
        data.addProperty("status", 1);
        return ok(data);
    }

    /** Replaces the real name of the account the ticket belongs to (kept encrypted as sent, masked in the answer). */
    private NanoHTTPD.Response modifyRealName(JsonObject in) {
        if (text(in, "realname").isEmpty() || text(in, "identity_card").isEmpty()) return answer(RET_PARAM, "参数错误", null);
        Account account = byTicket(text(in, "action_ticket"));
        if (account == null) return answer(-276, "票据已失效", null);
        account.realName = text(in, "realname");
        account.identityCard = text(in, "identity_card");
        account.modifyRealName = false;
        JsonObject data = new JsonObject();
        data.addProperty("realname_operation", realNameOperation(account));
        data.addProperty("realname", "*");
        data.addProperty("identity_card", "******************");
        return ok(data);
    }

    /** Exchanges a real-person ticket of the matching action for the liveness SDK's token. */
    private NanoHTTPD.Response realPersonToken(JsonObject in, String action) {
        String ticket = text(in, "ticket");
        if (!ticket.startsWith(action + "-")) return answer(RET_PARAM, "票据无效", null);
        Account account = byTicket(ticket);
        if (account == null) return answer(RET_PARAM, "票据无效", null);
        JsonObject data = new JsonObject();
        data.addProperty("token", "rp-" + account.uid + "-" + Integer.toHexString(ticket.hashCode()));
        return ok(data);
    }

    private NanoHTTPD.Response createOrder(JsonObject in) {
        JsonObject order = in.has("order") && in.get("order").isJsonObject() ? in.getAsJsonObject("order") : in;
        String amount = text(order, "amount");
        if (amount.isEmpty()) return answer(RET_PARAM, "参数错误", null);
        JsonObject data = new JsonObject();
        String orderNo = "order-" + System.nanoTime();
        data.addProperty("order_no", orderNo);
        data.addProperty("currency", "CNY");
        data.addProperty("amount", amount);
        data.addProperty("foreign_serial", "");
        // what the pay platform's SDK is handed: WeChat's H5 pay page, or Alipay's order string
        data.addProperty("encode_order", "weixin".equals(text(order, "pay_plat"))
                ? "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=" + orderNo
                : "out_trade_no=" + orderNo + "&total_amount=" + amount + "&subject=" + text(order, "goods_title"));
        return ok(data);
    }

    private NanoHTTPD.Response checkOrder(JsonObject in) {
        JsonObject data = new JsonObject();
        data.addProperty("order_no", text(in, "order_no"));
        data.addProperty("status", 0);
        return ok(data);
    }
}
