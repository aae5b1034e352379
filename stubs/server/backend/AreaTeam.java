package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in: the team (/expre/mine/company.json) - where the 团队 entry leads, my team and leaving
 * it, applying to become its manager with an authorisation letter (sent to an e-mail address as a
 * template, returned signed as a photo), and the manager's side: members, applications to join
 * (approve / reject) and removing a member. Every team decision writes a system message to the person
 * it concerns.
 *
 * Teams are the companies of AreaVerify: a user belongs to one when their member row has stat 2; the
 * company's manager is the uid in its `manager` column. The platform decides manager applications
 * ({@link #reviewManager}, no screen in the app). Tables: member, company (AreaVerify), manager_apply.
 */
public final class AreaTeam {

    private AreaTeam() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        Table members = s.table("member", "jid");
        Table applies = s.table("manager_apply", "maid");

        // Where 团队 leads: cid > 0 = in a team (is_manager picks the manager's screen), 0 = not in one.
        b.on("/expre/mine/company.json", "", r -> {
            long uid = r.uid();
            Row team = AreaVerify.team(s, uid);
            return Row.of("cid", team == null ? 0L : team.l("cid"), "is_manager", team != null && team.l("manager") == uid);
        });

        // My team; stat = my manager application (0 none, 1 审核中, 2 通过, 3 驳回).
        b.on("/expre/mine/company.json", "belong", r -> {
            long uid = r.uid();
            Row team = AreaVerify.team(s, uid);
            if (team == null) throw Backend.fail(1, "您还未加入任何团队");
            Row manager = team.l("manager") > 0 ? s.user(team.l("manager")) : null;
            Row apply = applies.newest(a -> a.l("uid") == uid && a.l("cid") == team.l("cid")).stream().findFirst().orElse(null);
            return Row.of("cname", team.s("cname"), "rtext", team.s("crtext"), "ttext", team.s("ttext"),
                    "job", AreaVerify.membership(s, uid).s("job"), "manager", manager == null ? "" : manager.s("uname"),
                    "stat", apply == null ? 0 : apply.i("stat"));
        });

        b.on("/expre/mine/company.json", "save_exit", r -> {
            long uid = r.uid();
            Row team = AreaVerify.team(s, uid);
            if (team == null) throw Backend.fail(1, "您还未加入任何团队");
            members.remove(AreaVerify.membership(s, uid).get("jid"));
            if (team.l("manager") == uid) team.put("manager", 0L);
            for (Row a : applies.where(a -> a.l("uid") == uid)) applies.remove(a.get("maid"));
            AreaVerify.badge(s, uid);
            if (team.l("manager") > 0) {
                b.message(team.l("manager"), "system", "成员退出团队", r.me().s("uname") + "已退出" + team.s("cname"), "");
            }
            return null;
        });

        // The manager application form: the team and me.
        b.on("/expre/mine/company.json", "apply", r -> {
            Row me = r.me();
            Row team = managerApplicable(s, me.l("uid"));
            return Row.of("cname", team.s("cname"), "uname", me.s("uname"), "mobile", me.s("mobile"),
                    "job", AreaVerify.membership(s, me.l("uid")).s("job"), "cid", team.l("cid"));
        });

        // cer = the signed authorisation letter (the upload's {src, name, md5}).
        b.on("/expre/mine/company.json", "save_apply", r -> {
            Row me = r.me();
            long uid = me.l("uid");
            Row team = managerApplicable(s, uid);
            Row cer = AreaVerify.image(r.json("cer"));
            if (cer == null) throw Backend.fail(1, "请添加授权书图片");
            Row v = AreaVerify.identity(s, uid);
            if (v == null || v.i("stat") != 2) throw Backend.fail(1, "请先通过实名认证");
            for (Row a : applies.where(a -> a.l("uid") == uid)) applies.remove(a.get("maid"));
            applies.insert(Row.of("uid", uid, "cid", team.l("cid"), "cer", cer, "stat", 1, "rmk", "",
                    "atime", Store.now(), "mtime", Store.now()));
            return null;
        });

        // The authorisation letter template, sent to the address given (the stand-in's mail is its log).
        Backend.Handler mailCer = r -> {
            Row me = r.me();
            String email = r.need("email", "请输入您的邮箱地址");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) throw Backend.fail(1, "请输入正确的邮箱地址");
            Row team = AreaVerify.team(s, me.l("uid"));
            Backend.log("MAIL to " + email + ": 管理员授权书模板" + (team == null ? "" : "（" + team.s("cname") + "）")
                    + "，请打印填写并加盖公章后拍照上传");
            return null;
        };
        b.on("/expre/mine/company.json", "save_download_cer", mailCer);
        b.on("/default/mine/company.json", "save_download_cer", mailCer);

        // The team's members other than me.
        b.on("/expre/mine/company.json", "members", r -> {
            long uid = r.uid();
            Row team = AreaVerify.team(s, uid);
            List<Row> out = new ArrayList<>();
            if (team == null) return out;
            for (Row m : members.where(m -> m.l("cid") == team.l("cid") && m.i("stat") == 2 && m.l("uid") != uid)) {
                Row u = s.user(m.l("uid"));
                out.add(Row.of("uname", u.s("uname"), "uid", u.l("uid"), "job", m.s("job"), "head", AreaMine.url(u.s("head"))));
            }
            return out;
        });

        // Applications to join my team: stat 1 待审核 / 3 已驳回, newest first.
        b.on("/expre/mine/company.json", "applys", r -> {
            Row team = managed(s, r.uid());
            int stat = r.i("stat", 1);
            List<Row> out = new ArrayList<>();
            List<Row> rows = members.newest(m -> m.l("cid") == team.l("cid") && m.i("stat") == stat && !m.b("founder"));
            for (Row m : Backend.page(rows, r.idx())) {
                Row u = s.user(m.l("uid"));
                out.add(Row.of("uname", u.s("uname"), "uid", u.l("uid"), "job", m.s("job"), "jid", m.l("jid"),
                        "head", AreaMine.url(u.s("head")), "atime", m.s("atime")));
            }
            return out;
        });

        b.on("/expre/mine/company.json", "save_succeed", r -> {
            Row team = managed(s, r.uid());
            Row m = application(members, team, r.p("jid"));
            m.set("stat", 2).set("rmk", "").set("mtime", Store.now());
            AreaVerify.badge(s, m.l("uid"));
            b.message(m.l("uid"), "system", "入队申请已通过", "您已加入" + team.s("cname"), "");
            b.push.cache(m.l("uid"));
            return null;
        });

        b.on("/expre/mine/company.json", "save_failed", r -> {
            Row team = managed(s, r.uid());
            Row m = application(members, team, r.p("jid"));
            m.set("stat", 3).set("rmk", "管理员未通过您的申请").set("mtime", Store.now());
            b.message(m.l("uid"), "system", "入队申请未通过", team.s("cname") + "的管理员未通过您的加入申请", "");
            return null;
        });

        // Removes a member from my team.
        b.on("/expre/mine/company.json", "del", r -> {
            long uid = r.uid();
            Row team = managed(s, uid);
            long who = r.l("uid", 0);
            Row m = members.first(x -> x.l("uid") == who && x.l("cid") == team.l("cid") && x.i("stat") == 2);
            if (m == null) throw Backend.fail(1, "该成员不在您的团队中");
            if (who == uid) throw Backend.fail(1, "不能移出自己，请使用退出团队");
            members.remove(m.get("jid"));
            for (Row a : applies.where(a -> a.l("uid") == who)) applies.remove(a.get("maid"));
            AreaVerify.badge(s, who);
            b.message(who, "system", "您已被移出团队", "您已被管理员移出" + team.s("cname"), "");
            b.push.cache(who);
            return null;
        });
    }

    /** The platform decides the user's pending manager application; passing makes them the team's manager. */
    public static void reviewManager(Backend b, long uid, boolean pass, String rmk) {
        Row a = b.store.table("manager_apply", "maid").first(x -> x.l("uid") == uid && x.i("stat") == 1);
        if (a == null) throw new IllegalStateException("no pending manager application of " + uid);
        Row team = AreaVerify.company(b.store, a.get("cid"));
        a.set("stat", pass ? 2 : 3).set("rmk", pass ? "" : rmk).set("mtime", Store.now());
        if (pass) team.put("manager", uid);
        b.message(uid, "system", pass ? "管理员申请已通过" : "管理员申请未通过",
                pass ? "您已成为" + team.s("cname") + "的管理员" : "驳回原因：" + rmk, "");
        b.push.cache(uid);
    }

    /** My team, when I may apply to manage it. */
    private static Row managerApplicable(Store s, long uid) {
        Row team = AreaVerify.team(s, uid);
        if (team == null) throw Backend.fail(1, "您还未加入任何团队");
        if (team.l("manager") == uid) throw Backend.fail(1, "您已是该团队的管理员");
        if (team.l("manager") > 0) throw Backend.fail(1, "该团队已有管理员");
        Row pending = s.table("manager_apply", "maid").first(a -> a.l("uid") == uid && a.i("stat") == 1);
        if (pending != null) throw Backend.fail(1, "您的管理员申请正在审核中");
        return team;
    }

    /** The team I manage, or the error. */
    private static Row managed(Store s, long uid) {
        Row team = AreaVerify.team(s, uid);
        if (team == null || team.l("manager") != uid) throw Backend.fail(1, "您不是团队管理员");
        return team;
    }

    private static Row application(Table members, Row team, String jid) {
        Row m = members.get(jid);
        if (m == null || m.l("cid") != team.l("cid") || m.b("founder")) throw Backend.fail(1, "申请不存在");
        if (m.i("stat") != 1) throw Backend.fail(1, "该申请已处理");
        return m;
    }
}
