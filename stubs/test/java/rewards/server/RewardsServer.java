package rewards.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stands in for the product's rewards server (user home, log-in, captchas, one-key register,
 * credit mall log-in, task probe, unlock rewards, task detail ad, pictures): plain HTTP on
 * 127.0.0.1, state in memory, the server's settings read from settings.json beside this class.
 * start() also routes the app's ".example" hosts here (see ExampleHosts).
 */
public class RewardsServer {

    /** One request the server received. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    private static class User {
        String id, tid, uid = "", phone, password;
        long cents, todayCents, totalCents;
        LocalDate day = LocalDate.now();
        boolean filled, actShown;
        Map<String, String> device = new HashMap<String, String>();
        ArrayDeque<String> messages = new ArrayDeque<String>();
    }

    private final HttpServer mServer;
    private final int mPort;
    private final JSONObject mSettings;
    private final Random mRandom = new Random();
    private final List<Request> mRequests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, User> mUsers = new HashMap<String, User>();
    private final Map<String, User> mDevices = new HashMap<String, User>();
    private final Map<String, User> mSessions = new HashMap<String, User>();
    private final Map<String, User> mPhones = new HashMap<String, User>();
    private final Map<String, String> mCaptchas = new HashMap<String, String>();
    private final Set<String> mUnlocks = new HashSet<String>();
    private int mNextId = 10001;
    private int mAds;

    private RewardsServer() throws IOException {
        InputStream in = RewardsServer.class.getResourceAsStream("settings.json");
        try {
            mSettings = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mPort = mServer.getAddress().getPort();
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts a server on a free loopback port and points the ".example" hosts at it. */
    public static RewardsServer start() throws IOException {
        RewardsServer server = new RewardsServer();
        server.mServer.start();
        System.setProperty(ExampleHosts.PORT, String.valueOf(server.port()));
        ExampleHosts.install();
        return server;
    }

    public void stop() {
        mServer.stop(0);
        if (String.valueOf(port()).equals(System.getProperty(ExampleHosts.PORT))) {
            System.clearProperty(ExampleHosts.PORT);
        }
    }

    public int port() {
        return mPort;
    }

    /** The code last made for this phone by /user/captchas (null if none is pending). */
    public synchronized String captcha(String phone) {
        return mCaptchas.get(phone);
    }

    /** What the ad network's callback does for a finished task: credits the user and queues the /probe message. */
    public synchronized void finishTask(String userId, String task, double points) {
        User u = mUsers.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        long cents = Math.round(points * 100);
        credit(u, cents);
        try {
            u.messages.add(new JSONObject().put("title", task)
                    .put("note", "完成任务“" + task + "”，获得" + money(cents) + "元").toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The records of all requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (mRequests) {
            return new ArrayList<Request>(mRequests);
        }
    }

    /** A user's balance as /user/home shows it ("points"), or null for an unknown user. */
    public synchronized String balance(String userId) {
        User u = mUsers.get(userId);
        return u == null ? null : money(u.cents);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), params);
        mRequests.add(new Request(path, params));
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/pic/")) {
            body = picture(path);
            type = "image/png";
        } else {
            try {
                JSONObject reply;
                synchronized (this) {
                    reply = reply(ex, path, params);
                }
                if (reply == null) {
                    status = 404;
                    reply = err(404, "no such page: " + path);
                }
                body = reply.toString().getBytes("UTF-8");
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject reply(HttpExchange ex, String path, Map<String, String> p) throws JSONException {
        String sid = sid(ex);
        User u = sid == null ? null : mSessions.get(sid);
        switch (path) {
        case "/user/home":
            if (u == null) {
                String key = p.get("acid") + "|" + p.get("va") + "|" + p.get("vb") + "|" + p.get("vc")
                        + "|" + p.get("vd") + "|" + p.get("ve");
                u = mDevices.get(key);
                if (u == null) {
                    u = newUser();
                    mDevices.put(key, u);
                }
                sid = null;
            }
            session(ex, sid, u);
            JSONObject home = new JSONObject().put("user", user(u))
                    .put("status", u.phone != null ? 3 : u.uid.length() > 0 ? 2 : 1)
                    .put("uid", u.uid).put("fill", u.filled ? 0 : 1);
            for (String k : new String[] {"bindtip", "menus", "banners", "lockearn", "wallratio", "wallnotice"}) {
                home.put(k, mSettings.opt(k));
            }
            // the event page is shown once to each user
            if (!u.actShown) {
                u.actShown = true;
                home.put("act", mSettings.opt("act")).put("activity", mSettings.opt("activity"));
            }
            return ok(home);
        case "/user/captchas":
            String phone = p.get("phone");
            if (phone == null || phone.length() == 0) {
                return err(1, "请输入手机号");
            }
            String code = String.format("%06d", mRandom.nextInt(1000000));
            mCaptchas.put(phone, code);
            System.out.println("[rewards.server] captcha for " + phone + ": " + code);
            return ok(new JSONObject());
        case "/user/login":
            User owner = mPhones.get(p.get("phone"));
            if (owner == null || !owner.password.equals(p.get("password"))) {
                return err(1, "手机号或密码错误");
            }
            session(ex, sid, owner);
            return ok(new JSONObject().put("uid", owner.uid).put("user_id", owner.id));
        case "/user/change/login":
            phone = p.get("phone");
            code = mCaptchas.get(phone);
            if (code == null || !code.equals(p.get("captchas"))) {
                return err(1, "验证码错误");
            }
            // a bound phone's account gets the new password; a free phone is bound to the session's user
            owner = mPhones.get(phone);
            if (owner == null) {
                if (u == null) {
                    return noSession();
                }
                owner = u;
                owner.phone = phone;
                mPhones.put(phone, owner);
            }
            mCaptchas.remove(phone);
            owner.password = p.get("password");
            account(owner);
            session(ex, sid, owner);
            return ok(new JSONObject().put("uid", owner.uid).put("user_id", owner.id));
        case "/probe":
            User target = mUsers.get(p.get("user_id"));
            if (target == null) {
                return err(1, "用户不存在");
            }
            JSONObject probe = new JSONObject().put("interval", mSettings.optInt("interval", 5));
            String msg = target.messages.poll();
            return ok(msg == null ? probe.put("code", 0) : probe.put("code", 1).put("msg", msg));
        case "/ad/taskdetail":
            JSONArray ads = mSettings.getJSONArray("taskads");
            JSONObject ad = ads.getJSONObject(mAds++ % ads.length());
            return ok(new JSONObject().put("title", ad.opt("title")).put("url", ad.opt("url")).put("icon", ad.opt("icon")));
        case "/user/home/data":
        case "/user/register":
        case "/user/fullfill":
        case "/duiba/login":
        case "/bonus/unlock":
            // these act for the session's user
            return u == null ? noSession() : forUser(u, path, p);
        default:
            return null;
        }
    }

    private JSONObject forUser(User u, String path, Map<String, String> p) throws JSONException {
        if ("/user/register".equals(path)) {
            account(u);
            return ok(new JSONObject().put("uid", u.uid).put("user_id", u.id));
        }
        if ("/user/fullfill".equals(path)) {
            u.device.putAll(p);
            u.filled = true;
        } else if ("/duiba/login".equals(path)) {
            int binded = u.phone != null ? 1 : 0;
            JSONObject page = mSettings.getJSONObject(binded == 1 ? "mall" : "bindpage");
            String url = page.getString("url") + (binded == 1 ? "?uid=" + u.uid + "&credits=" + money(u.cents) : "");
            return ok(new JSONObject().put("binded", binded).put("url", url).put("title", page.opt("title")));
        } else if ("/bonus/unlock".equals(path)) {
            String earns = p.get("earns");
            for (String earn : earns == null || earns.length() == 0 ? new String[0] : earns.split(",")) {
                String[] tp = earn.split("\\|");
                // one reward per unlock time, so an upload sent twice is counted once
                if (tp.length == 2 && mUnlocks.add(u.id + "|" + tp[0])) {
                    credit(u, Long.parseLong(tp[1].trim()));
                }
            }
        }
        return ok(new JSONObject().put("user", user(u)));
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(mNextId++);
        u.tid = "T" + u.id;
        mUsers.put(u.id, u);
        return u;
    }

    private void account(User u) {
        if (u.uid.length() == 0) {
            u.uid = "U" + u.id;
        }
    }

    private void credit(User u, long cents) {
        today(u);
        u.cents += cents;
        u.todayCents += cents;
        u.totalCents += cents;
    }

    private static void today(User u) {
        if (!LocalDate.now().equals(u.day)) {
            u.day = LocalDate.now();
            u.todayCents = 0;
        }
    }

    private JSONObject user(User u) throws JSONException {
        today(u);
        return new JSONObject().put("id", u.id).put("tid", u.tid).put("points", money(u.cents))
                .put("today_earn", money(u.todayCents)).put("total_points", u.totalCents / 100.0)
                .put("binded", u.phone != null ? 1 : 0);
    }

    private static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** Points the session at the user, making a new session when sid is null; sends the cookie. */
    private void session(HttpExchange ex, String sid, User u) {
        if (sid == null) {
            sid = Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
        }
        mSessions.put(sid, u);
        ex.getResponseHeaders().set("Set-Cookie", "sid=" + sid + "; Path=/");
    }

    private static String sid(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            part = part.trim();
            if (part.startsWith("sid=")) {
                return part.substring(4);
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject err(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("err", new JSONObject().put("msg", msg));
    }

    private static JSONObject noSession() throws JSONException {
        return err(-1, "登录已失效，请重新进入");
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A solid square, its colour taken from the picture's name so that pictures tell apart. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.6f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
