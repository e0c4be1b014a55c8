/*
 * Stand-in for the shop server: tasks and their awards, daily sign-in, notices, feedback, the
 * version check and uploads (post pictures, avatars).
 */
package shopserver;

import com.google.gson.JsonObject;
import shopserver.Members.Member;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.*;

class Daily {
    static class Task {
        long id;
        String taskTitle, taskDetail, picture, kind; // kind: what the member must have done
        int haitunCoin, isOpen = 1;
    }

    static class Notice {
        int id;
        String content;
    }

    static List<Task> tasks;
    static List<Notice> notices;
    static List<Integer> signCoins; // coins for day 1..7 of a run of daily sign-ins
    static Map<Long, Set<String>> signs, awards;
    static List<String[]> feedback;
    static String version, apk;
    static long taskBegin, taskEnd;

    static void load(JsonObject seed) {
        tasks = list(seed, "tasks", Task.class);
        notices = list(seed, "notices", Notice.class);
        signCoins = list(seed, "signCoins", Integer.class);
        signs = new HashMap<>();
        awards = new HashMap<>();
        feedback = new ArrayList<>();
        version = seed.get("version").getAsString();
        apk = seed.get("apk").getAsString();
        taskBegin = System.currentTimeMillis() - 86400000L;
        taskEnd = taskBegin + 31 * 86400000L;
    }

    static boolean done(Task t, long mid) {
        switch (t.kind) {
            case "sign": return !signs.getOrDefault(mid, Set.of()).isEmpty();
            case "post": return Community.posts.stream().anyMatch(p -> p.memberId == mid);
            case "reply": return Community.replies.stream().anyMatch(x -> x.memberId == mid)
                    || Community.children.stream().anyMatch(c -> c.memberId == mid);
            case "order": return CartOrders.orders.stream().anyMatch(o -> o.memberId == mid && o.paidTime != null);
            case "avatar": return Members.get(mid) != null && !Members.get(mid).avatarUrl.isEmpty();
            case "favourite": return CartOrders.favourites.stream().anyMatch(f -> f.memberId == mid);
            case "cart": return CartOrders.cart.stream().anyMatch(l -> l.memberId == mid)
                    || CartOrders.orders.stream().anyMatch(o -> o.memberId == mid);
            case "collect": return Community.collects.stream().anyMatch(c -> c.memberId == mid);
            case "sign3": case "sign7": return signs.getOrDefault(mid, Set.of()).stream()
                    .anyMatch(d -> run(mid, LocalDate.parse(d)) >= t.kind.charAt(4) - '0');
            case "profile": return Members.get(mid) != null && Members.get(mid).realName != null
                    && !Members.get(mid).realName.isEmpty();
            default: return false;
        }
    }

    /** Days signed in a row up to and including the day. */
    static int run(long mid, LocalDate day) {
        int n = 0;
        while (signs.getOrDefault(mid, Set.of()).contains(day.minusDays(n).toString())) n++;
        return n;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    static void routes() {
        on("/view/task/getTasks", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (Task t : tasks) l.add(obj("task", t, "doOver", done(t, r.l("id")) ? 1 : 0,
                    "doAward", awards.getOrDefault(r.l("id"), Set.of()).contains(String.valueOf(t.id)) ? 1 : 0));
            return ok("", page(l, r));
        });
        on("/view/task/getTaskById", r -> {
            for (Task t : tasks)
                if (t.id == r.l("id")) {
                    JsonObject o = tree(t);
                    o.addProperty("taskBeginTime", taskBegin);
                    o.addProperty("taskEndTime", taskEnd);
                    return ok("", o);
                }
            return fail("该任务不存在");
        });
        on("/view/tasknotes/updateTaskNotes", r -> {
            Member m = Members.get(r.l("mid"));
            Task t = tasks.stream().filter(x -> x.id == r.l("tid")).findFirst().orElse(null);
            if (m == null) return fail("请先登录");
            if (t == null) return fail("该任务不存在");
            if (!done(t, m.id)) return fail("任务还未完成");
            if (!awards.computeIfAbsent(m.id, k -> new HashSet<>()).add(String.valueOf(t.id))) return fail("奖励已领取过了");
            m.virtualCurrency += t.haitunCoin;
            return ok("领取成功，获得" + t.haitunCoin + "海豚币", null);
        });
        on("/view/registration/getRegistrationList", r -> { // msg: days of the 7-day run already signed
            if (Members.get(r.l("mid")) == null) return fail("请先登录");
            LocalDate day = LocalDate.of(r.i("year"), r.i("month"), r.i("day"));
            int today = run(r.l("mid"), day), over = today > 0 ? (today - 1) % 7 + 1 : run(r.l("mid"), day.minusDays(1)) % 7;
            List<JsonObject> l = new ArrayList<>();
            for (int i = 0; i < signCoins.size(); i++) l.add(obj("id", i + 1, "registrationNum", i + 1, "registrationCoin", signCoins.get(i)));
            return ok(String.valueOf(over), l);
        });
        on("/view/registrationnotes/checkRegistration", r -> {
            Member m = Members.get(r.l("mid"));
            if (m == null) return fail("请先登录");
            LocalDate day;
            try {
                day = LocalDate.of(r.i("year"), r.i("month"), r.i("day"));
            } catch (DateTimeException e) {
                return fail("日期有误");
            }
            if (!signs.computeIfAbsent(m.id, k -> new HashSet<>()).add(day.toString())) return fail("今天已经签到过了");
            int coins = signCoins.get((run(m.id, day) - 1) % signCoins.size());
            m.virtualCurrency += coins;
            return ok("签到成功，获得" + coins + "海豚币", null);
        });
        on("/view/notice/noticelist", r -> {
            List<Notice> l = new ArrayList<>(notices);
            l.sort((a, b) -> b.id - a.id);
            return ok("", l);
        });
        on("/view/notice/noticeidlist", r -> {
            for (Notice n : notices) if (n.id == r.l("id")) return ok("", obj("content", n.content));
            return fail("该公告不存在");
        });
        on("/view/feedback/addFeedBack", r -> {
            if (r.s("feedbackContent").isEmpty()) return fail("请输入您的意见");
            if (!r.s("feedbackMobile").matches("1\\d{10}")) return fail("请输入正确的手机号码");
            feedback.add(new String[] {r.s("feedbackContent"), r.s("feedbackMobile"), now()});
            return ok("提交成功，感谢您的反馈", null);
        });
        on("/view/update/updateversion", r -> r.s("version").matches("\\d+(\\.\\d+)*") && compare(r.s("version"), version) < 0
                ? ok("发现新版本" + version + "，是否马上更新？", apk) : fail("当前已是最新版本"));
        on("/view/post/pic/uploadPostPicCache", r -> {
            byte[] pic = r.files.get("pic");
            return pic == null || pic.length == 0 ? fail("图片上传失败") : ok("上传成功", store("post", pic));
        });
        on("/view/member/updateMemberPic", r -> {
            Member m = Members.get(r.l("mid"));
            byte[] pic = r.files.get("pic");
            if (m == null) return fail("请先登录");
            if (pic == null || pic.length == 0) return fail("头像上传失败");
            m.avatarUrl = store("member", pic);
            return ok("头像上传成功", m.avatarUrl);
        });
    }
}
