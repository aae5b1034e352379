package backend;

import java.security.SecureRandom;

/**
 * Backend stand-in: accounts. SMS codes (generated here and printed to the log, never sent), registration,
 * login by mobile + password (answers ket/uid/tid; the app then sends ticket = "ket,stamp"), the identity
 * check, logout, and the login and payment passwords.
 */
public final class AreaAccount {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AreaAccount() {
    }

    public static void register(Backend b) {
        Store s = b.store;

        // Registration step 1: the code, unless the number already has an account (then exist=true, no code).
        b.on("/expre/user/login.json", "sms", r -> {
            String mobile = mobile(r);
            boolean exist = s.userByMobile(mobile) != null;
            if (!exist) sms(s, "reg", mobile);
            return Row.of("exist", exist);
        });

        // Registration step 2: the code is checked; act "reg" sends the app on to the profile form.
        b.on("/expre/user/login.json", "save_next", r -> {
            String mobile = mobile(r);
            checkCode(s, "reg", mobile, r.p("vcode"));
            return Row.of("act", s.userByMobile(mobile) == null ? "reg" : "login");
        });

        // Registration step 3: the account, and a session at once.
        b.on("/expre/user/login.json", "save_reg", r -> {
            String mobile = mobile(r);
            checkCode(s, "reg", mobile, r.p("vcode"));
            if (s.userByMobile(mobile) != null) throw Backend.fail(1, "该手机号已注册，请直接登录");
            String uname = r.need("uname", "请输入真实姓名");
            String pwd = password(r.p("pwd"));
            String rid = r.need("rid", "请选择城市");
            if (s.regions.get(rid) == null) throw Backend.fail(1, "所选城市不存在");
            int pid = r.i("pid", 0);
            String company = r.p("company").trim(), plate = r.p("plate").trim();
            if (pid == 4 && company.isEmpty()) throw Backend.fail(1, "请输入公司名称");
            if (pid == 3 && plate.isEmpty()) throw Backend.fail(1, "请输入车牌号");
            Row referrer = r.has("fmobile") ? s.userByMobile(r.p("fmobile").trim()) : null;
            if (r.has("fmobile") && referrer == null) throw Backend.fail(1, "推荐人手机号未注册");
            Row u = s.users.insert(Row.of(
                    "mobile", mobile, "pwd", Store.md5(pwd), "paypwd", "", "uname", uname, "tid", 300,
                    "pid", pid == 3 || pid == 4 ? pid : 0, "company", pid == 4 ? company : "", "plate", pid == 3 ? plate : "",
                    "rid", Row.toLong(rid, 0), "rtext", s.regions.text(rid),
                    "fmobile", referrer == null ? "" : referrer.s("mobile"), "fuid", referrer == null ? 0L : referrer.l("uid"),
                    "head", "", "rmk", "", "atime", Store.now(), "ltime", Store.now()));
            s.sms.remove("reg:" + mobile);
            Backend.log("registered user " + u.s("uid") + " " + mobile);
            return Row.of("ket", session(s, u), "tid", u.get("tid"), "uid", u.get("uid"));
        });

        b.on("/expre/user/login.json", "save", r -> {
            String mobile = mobile(r);
            Row u = s.userByMobile(mobile);
            if (u == null) throw Backend.fail(1, "该手机号未注册");
            if (!u.s("pwd").equals(Store.md5(r.p("pwd")))) throw Backend.fail(1, "密码错误");
            u.put("ltime", Store.now());
            return Row.of("uid", u.get("uid"), "ket", session(s, u), "tid", u.get("tid"));
        });

        // Whether the user has chosen an identity (driver or company); false sends the app to the choice.
        b.on("/expre/user/login.json", "check_identity", r -> {
            int pid = r.me().i("pid");
            return Row.of("identity", pid == 3 || pid == 4);
        });

        // Logout ends the session if it is still live; one already expired is logged out as well (the app only
        // clears its stored login on ecode 0).
        b.on("/expre/user/login.json", "save_quit", r -> {
            s.sessions.remove(r.ket());
            return Backend.ok();
        });

        // Login password (forgotten, or changed from the settings): code to a registered number, then the new one.
        b.on("/expre/mine/pfe/pwd.json", "sms", r -> {
            String mobile = mobile(r);
            if (s.userByMobile(mobile) == null) throw Backend.fail(1, "该手机号未注册");
            sms(s, "pwd", mobile);
            return Backend.ok();
        });

        b.on("/expre/mine/pfe/pwd.json", "save", r -> {
            String mobile = mobile(r);
            Row u = s.userByMobile(mobile);
            if (u == null) throw Backend.fail(1, "该手机号未注册");
            String pwd = password(r.p("pwd"));
            checkCode(s, "pwd", mobile, r.p("vcode"));
            u.put("pwd", Store.md5(pwd));
            s.sms.remove("pwd:" + mobile);
            return Backend.ok();
        });

        // Payment password: logged in, code to the account's own number, six digits.
        b.on("/expre/mine/pfe/paypwd.json", "sms", r -> {
            Row u = r.me();
            String mobile = r.p("mobile", u.s("mobile")).trim();
            if (!mobile.equals(u.s("mobile"))) throw Backend.fail(1, "请输入本账户绑定的手机号");
            sms(s, "paypwd", mobile);
            return Backend.ok();
        });

        b.on("/expre/mine/pfe/paypwd.json", "save", r -> {
            Row u = r.me();
            String mobile = r.p("mobile", u.s("mobile")).trim();
            if (!mobile.equals(u.s("mobile"))) throw Backend.fail(1, "请输入本账户绑定的手机号");
            String pwd = r.p("pwd");
            if (!pwd.matches("\\d{6}")) throw Backend.fail(1, "支付密码必须为6位数字");
            checkCode(s, "paypwd", mobile, r.p("vcode"));
            u.put("paypwd", Store.md5(pwd));
            s.sms.remove("paypwd:" + mobile);
            return Backend.ok();
        });

        // data = whether a payment password is set (a JSON boolean).
        b.on("/expre/mine/index.json", "is_set_paypwd", r -> !r.me().s("paypwd").isEmpty());
    }

    private static String mobile(Req r) {
        String m = r.need("mobile", "请输入手机号");
        if (!m.matches("1\\d{10}")) throw Backend.fail(1, "请输入正确的手机号");
        return m;
    }

    private static String password(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 16) throw Backend.fail(1, "密码长度为6-16位");
        return pwd;
    }

    /** Makes a six-digit code for purpose + mobile and prints it: the stand-in's SMS gateway is its log. */
    static String sms(Store s, String purpose, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.sms.put(purpose + ":" + mobile, code);
        s.lastSms.put(mobile, code);
        Backend.log("SMS to " + mobile + " (" + purpose + "): 验证码 " + code);
        return code;
    }

    static void checkCode(Store s, String purpose, String mobile, String vcode) {
        if (vcode.trim().isEmpty()) throw Backend.fail(1, "请输入验证码");
        String code = s.sms.get(purpose + ":" + mobile);
        if (code == null || !code.equals(vcode.trim())) throw Backend.fail(1, "验证码错误");
    }

    private static String session(Store s, Row u) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder ket = new StringBuilder();
        for (byte x : bytes) ket.append(String.format("%02x", x & 0xff));
        s.sessions.put(ket.toString(), u.l("uid"));
        return ket.toString();
    }
}
