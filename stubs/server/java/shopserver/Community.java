/*
 * Stand-in for the shop server: the community (post types, slides, posts, praise, replies and
 * child replies, collected posts).
 */
package shopserver;

import com.google.gson.JsonObject;
import shopserver.Members.Member;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static shopserver.ShopServer.*;

class Community {
    static class PostType {
        long id;
        String typeName, baseRemark;
    }

    static class Slide {
        long id;
        String slidePic;
    }

    static class Post {
        long id, typeId, memberId;
        int status;
        String postTitle, content, createdTime, isClient = "否";
        Set<Long> praise = new HashSet<>();
    }

    static class Reply {
        long id, postId, memberId;
        String replyContent, createdTime;
    }

    static class Child {
        long id, replyId, postId, memberId;
        String childreplyPeople, isReplyMan, childreplyContent, createdTime;
    }

    static class Collect {
        long id, memberId, postId;
    }

    private static final Pattern IMG = Pattern.compile("src=\"https?://[^/\"]+/+([^\"]+)\"");
    static List<PostType> types;
    static List<Slide> slides;
    static List<Post> posts;
    static List<Reply> replies;
    static List<Child> children;
    static List<Collect> collects;

    static void load(JsonObject seed) {
        types = list(seed, "postTypes", PostType.class);
        slides = list(seed, "communitySlides", Slide.class);
        posts = list(seed, "posts", Post.class);
        replies = list(seed, "replies", Reply.class);
        children = list(seed, "childReplies", Child.class);
        collects = list(seed, "postCollects", Collect.class);
    }

    static Post post(long id) {
        for (Post p : posts) if (p.id == id) return p;
        return null;
    }

    static String name(long memberId) {
        Member m = Members.get(memberId);
        return m == null ? "" : m.memberName;
    }

    static JsonObject view(Post p, long memberId) {
        Member m = Members.get(p.memberId);
        return obj("id", p.id, "status", p.status, "postTitle", p.postTitle, "content", p.content,
                "postPeople", name(p.memberId), "avatarUrl", m == null ? "" : m.avatarUrl, "createdTime", p.createdTime,
                "replyNum", replies.stream().filter(x -> x.postId == p.id).count(), "praiseNum", p.praise.size(),
                "isClient", p.isClient, "postState", p.praise.contains(memberId) ? 1 : 0);
    }

    static Object posts(Req r, Predicate<Post> which) {
        List<Post> l = new ArrayList<>(posts);
        l.removeIf(which.negate());
        l.sort(Comparator.comparing((Post p) -> p.createdTime).thenComparingLong(p -> p.id).reversed());
        List<JsonObject> v = new ArrayList<>();
        for (Post p : l) v.add(view(p, r.l("memberId")));
        return ok("", v);
    }

    /** The pictures of a post or reply: the server-relative paths of its img tags. */
    static List<String> pics(String html) {
        List<String> l = new ArrayList<>();
        for (Matcher m = IMG.matcher(html); m.find(); ) l.add(m.group(1));
        return l;
    }

    /** Replies of a post, each with its child replies (childlists), and all child lists side by side. */
    static Object replies(Req r) {
        Post p = post(r.l("postId", "id"));
        if (p == null) return fail("该帖子不存在");
        List<JsonObject> list = new ArrayList<>();
        List<List<Child>> kids = new ArrayList<>();
        for (Reply x : replies) {
            if (x.postId != p.id) continue;
            List<Child> k = new ArrayList<>(children);
            k.removeIf(c -> c.replyId != x.id);
            Member m = Members.get(x.memberId);
            list.add(obj("id", x.id, "replyPeople", name(x.memberId), "replyContent", x.replyContent,
                    "avatarUrl", m == null ? "" : m.avatarUrl, "createdTime", x.createdTime, "childlists", k));
            kids.add(k);
        }
        return ok("", obj("replyList", list, "childlists", kids));
    }

    static Object child(Req r, String to) {
        Member m = Members.get(r.l("memberId"));
        Reply x = replies.stream().filter(y -> y.id == r.l("replyId")).findFirst().orElse(null);
        if (m == null) return fail("请先登录");
        if (x == null) return fail("该回复已删除");
        if (r.s("childreplyContent").isEmpty()) return fail("请输入回复内容");
        Child c = new Child();
        c.id = nextId();
        c.replyId = x.id;
        c.postId = x.postId;
        c.memberId = m.id;
        c.childreplyPeople = m.memberName;
        c.isReplyMan = to.isEmpty() ? name(x.memberId) : to;
        c.childreplyContent = r.s("childreplyContent");
        c.createdTime = now();
        children.add(c);
        return ok("回复成功", null);
    }

    static void routes() {
        on("/view/posttype/posttypelist", r -> ok("", types));
        on("/view/community/communityslide", r -> ok("", slides));
        on("/view/post/posttypeidlist", r -> posts(r, p -> p.typeId == r.l("posttypeId")));
        on("/view/post/postTitlelist", r -> posts(r, p -> p.postTitle.contains(r.s("postTitle"))));
        on("/view/post/praiseNumlist", r -> {
            Member m = Members.get(r.l("memberId"));
            Post p = post(r.l("id"));
            if (m == null) return fail("请先登录");
            if (p == null) return fail("该帖子不存在");
            if (p.praise.remove(m.id)) return ok("已取消点赞", null);
            p.praise.add(m.id);
            return ok("点赞成功", null);
        });
        on("/view/post/selectPostPic", r -> {
            Post p = post(r.l("postId", "id"));
            return p == null ? fail("该帖子不存在") : ok("", String.join(",", pics(p.content)));
        });
        on("/pc/view/community/createNewpost", r -> {
            Member m = Members.get(r.l("memberId"));
            PostType t = types.stream().filter(x -> x.typeName.equals(r.s("postType"))).findFirst().orElse(null);
            if (m == null) return fail("请先登录");
            if (t == null) return fail("请先选择分类");
            if (r.s("postTitle").isEmpty() || r.s("postContent").isEmpty()) return fail("请输入标题和内容");
            Post p = new Post();
            p.id = nextId();
            p.typeId = t.id;
            p.memberId = m.id;
            p.postTitle = r.s("postTitle");
            p.content = r.s("postContent");
            p.createdTime = now();
            p.isClient = "是";
            posts.add(p);
            return ok("发帖成功", null);
        });
        on("/pc/view/community/editPost", r -> {
            Post p = post(r.l("postId"));
            if (p == null) return fail("该帖子不存在");
            if (r.s("postTitle").isEmpty() || r.s("postContent").isEmpty()) return fail("请输入标题和内容");
            p.postTitle = r.s("postTitle");
            p.content = r.s("postContent");
            return ok("修改成功", null);
        });
        on("/pc/view/community/deletePost", r -> {
            Post p = post(r.l("postId", "id"));
            if (p == null) return fail("该帖子不存在");
            posts.remove(p);
            replies.removeIf(x -> x.postId == p.id);
            children.removeIf(c -> c.postId == p.id);
            collects.removeIf(c -> c.postId == p.id);
            return ok("删除成功", null);
        });
        on("/pc/view/community/addReplyPostByOne", r -> {
            Member m = Members.get(r.l("memberId"));
            Post p = post(r.l("postId"));
            if (m == null) return fail("请先登录");
            if (p == null) return fail("该帖子不存在");
            if (r.s("replyContent").isEmpty()) return fail("请输入回复内容");
            Reply x = new Reply();
            x.id = nextId();
            x.postId = p.id;
            x.memberId = m.id;
            x.replyContent = r.s("replyContent");
            x.createdTime = now();
            replies.add(x);
            return ok("回复成功", null);
        });
        on("/pc/view/community/deleteReply", r -> {
            long id = r.l("replyId", "id");
            children.removeIf(c -> c.replyId == id);
            return replies.removeIf(x -> x.id == id) ? ok("删除成功", null) : fail("该回复不存在");
        });
        on("/view/reply/tochildreplyByIds", Community::replies);
        on("/view/reply/allReplyMesslist", Community::replies);
        on("/view/reply/allChildreplyByIds", r -> {
            List<Child> l = new ArrayList<>(children);
            l.removeIf(c -> c.replyId != r.l("replyId"));
            return ok("", l);
        });
        on("/view/reply/toBeChildReply", r -> child(r, r.s("toBeReply")));
        on("/view/reply/replyAllNumslist", r -> child(r, "")); // ReplyPostActivity posts child replies here
        on("/pc/view/community/deleteChildReply", r -> children.removeIf(c -> c.id == r.l("childReplyId"))
                ? ok("删除成功", null) : fail("该回复不存在"));
        on("/view/postcollect/addPostCollect", r -> {
            Member m = Members.get(r.l("memberId"));
            Post p = post(r.l("postId", "id"));
            if (m == null) return fail("请先登录");
            if (p == null) return fail("该帖子不存在");
            if (collects.stream().anyMatch(c -> c.memberId == m.id && c.postId == p.id)) return fail("您已收藏过该帖子");
            Collect c = new Collect();
            c.id = nextId();
            c.memberId = m.id;
            c.postId = p.id;
            collects.add(c);
            return ok("收藏成功", null);
        });
        on("/view/postcollect/postBymemberidlist", r -> {
            if (Members.get(r.l("memberId")) == null) return fail("请先登录");
            List<JsonObject> l = new ArrayList<>();
            for (int i = collects.size() - 1; i >= 0; i--) {
                Collect c = collects.get(i);
                if (c.memberId != r.l("memberId")) continue;
                JsonObject v = view(post(c.postId), c.memberId);
                v.addProperty("postCollectId", c.id);
                l.add(v);
            }
            return ok("", page(l, r));
        });
        on("/view/postcollect/deletePostCollect", r -> collects.removeIf(c -> c.id == r.l("id"))
                ? ok("删除成功", null) : fail("该收藏不存在"));
    }
}
