/*
 * Stand-in for the shop server: members (name check, register with a password question, log in,
 * third-party accounts, find and reset a password, profile).
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.List;

import static shopserver.ShopServer.*;

class Members {
    static class Member {
        long id;
        String memberName, memberPassword, passwordAnswer, memberEmail, mobile, nickName, realName, avatarUrl,
                thirdAccount, thirdType;
        int passwordprotectionId, gender, identify, babyYear, babyMonth, babyDay, babyAgeYear, babyAgeMonth,
                virtualCurrency, isVip;
    }

    static class Question {
        int id;
        String passwordProtectionName;
    }

    static List<Member> members;
    static List<Question> questions;

    static void load(JsonObject seed) {
        members = list(seed, "members", Member.class);
        questions = list(seed, "questions", Question.class);
    }

    static Member get(long id) {
        for (Member m : members) if (m.id == id) return m;
        return null;
    }

    static Member named(String name) {
        for (Member m : members) if (m.memberName.equals(name)) return m;
        return null;
    }

    static Member third(String account, String type) {
        for (Member m : members) if (account.equals(m.thirdAccount) && type.equals(m.thirdType)) return m;
        return null;
    }

    static Member answered(String name, int question, String answer) {
        Member m = named(name);
        return m != null && m.passwordprotectionId == question && m.passwordAnswer.equals(answer) ? m : null;
    }

    static boolean badPassword(String p) {
        return p.length() < 6 || p.length() > 16;
    }

    static void routes() {
        on("/view/member/checkName", r -> r.s("userName").isEmpty() ? fail("请输入用户名")
                : named(r.s("userName")) != null ? fail("该用户名已被注册") : ok("该用户名可以使用", null));
        on("/view/member/getPasswordProtection", r -> ok("", questions));
        on("/view/member/memberRegister", Members::register);
        on("/view/member/isLogin", Members::login);
        on("/view/member/checkThirdAccount", r -> {
            Member m = third(r.s("thirdAccount"), r.s("thirdType"));
            if (m == null) return fail("该账号还未绑定，请先注册");
            JsonObject o = tree(m);
            o.remove("passwordAnswer");
            return ok("登录成功", o);
        });
        on("/pc/view/member/findPw1", r -> answered(r.s("memberName"), r.i("passwordprotectionId"),
                r.s("passwordAnswer")) == null ? fail("用户名、密保问题或答案不正确") : ok("验证通过", null));
        on("/view/member/getPasswordOnView", r -> {
            Member m = answered(r.s("userName"), r.i("id"), r.s("passwordAnswer"));
            if (m == null) return fail("用户名、密保问题或答案不正确");
            if (badPassword(r.s("password"))) return fail("密码长度为6-16位");
            m.memberPassword = r.s("password");
            return ok("密码修改成功，请用新密码登录", null);
        });
        on("/view/member/getMemberDetail", r -> {
            Member m = get(r.l("id"));
            if (m == null) return fail("用户不存在");
            JsonObject o = tree(m);
            o.remove("memberPassword");
            o.remove("passwordAnswer");
            return ok("", o);
        });
        on("/view/member/updateMemberInfo", r -> {
            Member m = get(r.l("id"));
            if (m == null) return fail("请先登录");
            m.mobile = r.s("mobile");
            m.nickName = r.s("nickName");
            m.realName = r.s("realName");
            m.gender = r.i("gender");
            m.identify = r.i("identify");
            m.babyYear = r.i("babyYear");
            m.babyMonth = r.i("babyMonth");
            m.babyDay = r.i("babyDay");
            m.babyAgeYear = r.i("babyAgeYear");
            m.babyAgeMonth = r.i("babyAgeMonth");
            return ok("资料修改成功", null);
        });
    }

    static Object register(Req r) {
        String name = r.s("memberName"), pwd = r.s("memberPassword");
        if (name.length() < 3 || name.length() > 16) return fail("用户名长度为3-16位");
        if (named(name) != null) return fail("该用户名已被注册");
        if (badPassword(pwd)) return fail("密码长度为6-16位");
        if (!pwd.equals(r.s("surepassWord"))) return fail("两次输入的密码不一致");
        if (questions.stream().noneMatch(q -> q.id == r.i("passwordprotectionId")) || r.s("passwordAnswer").isEmpty())
            return fail("请选择密保问题并填写答案");
        if (!r.s("thirdAccount").isEmpty() && third(r.s("thirdAccount"), r.s("thirdType")) != null)
            return fail("该第三方账号已绑定其他用户");
        Member m = new Member();
        m.id = nextId();
        m.memberName = name;
        m.memberPassword = pwd;
        m.memberEmail = r.s("memberEmail");
        m.mobile = r.s("mobile");
        m.passwordprotectionId = r.i("passwordprotectionId");
        m.passwordAnswer = r.s("passwordAnswer");
        m.avatarUrl = "";
        if (!r.s("thirdAccount").isEmpty()) {
            m.thirdAccount = r.s("thirdAccount");
            m.thirdType = r.s("thirdType");
        }
        members.add(m);
        return ok("注册成功，请用" + name + "登录", null);
    }

    static Object login(Req r) {
        Member m = named(r.s("userName"));
        if (m == null || !m.memberPassword.equals(r.s("passWord"))) return fail("用户名或密码错误");
        String account = r.s("thirdAccount");
        if (!account.isEmpty()) {
            Member o = third(account, r.s("thirdType"));
            if (o != null && o != m) return fail("该第三方账号已绑定其他用户");
            m.thirdAccount = account;
            m.thirdType = r.s("thirdType");
        }
        return ok("登录成功", String.valueOf(m.id));
    }
}
