// A stand-in for the SDKs' own back-end (Joyo account and pay, EG account/ready and the update
// download), for tests only: it is NOT the real service. A small HTTP server on loopback that
// keeps its state in memory and computes every answer from the requests it gets. It serves only
// the endpoints and fields the SDK code calls and reads. As a billing stand-in it never pays an
// order: an order it creates stays unpaid unless a test sets Order.state itself. It also stands in
// for the cloud object storage the game uploads files to (PUT over HTTPS at uploadHost, with the
// certificate in stubs/host/stand-in-server.p12, which the host trusts as a device would trust an
// installed one).
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

  /** err_code values, picked by meaning from the client's ErrorCodeParser table. */
  public static final int BAD_PARAMS = 10001, NEED_LOGIN = 10006, NOT_LEGAL = 10015,
      ID_BOUND = 10023, REAL_AUTH_FAILED = 10024, CODE_INVALID = 11001, CODE_WRONG = 11003,
      ID_INVALID = 11007, REAL_CODE_UNKNOWN = 11010, BAD_PHONE = 11012, APP_ID_WRONG = 12001;
  /** Order state of a new order; the client counts only 198, 199 and 200 as paid (PayModel). */
  public static final int UNPAID = 1;
  public static final long CODE_TTL_MILLIS = 5 * 60_000L;
  /** Same span as the client's own 10-day limit on a stored session. */
  public static final long SESSION_TTL_MILLIS = 10L * 24 * 3600_000L;

  public static final class Account {
    public final String aid;
    public final String phone;         // phone accounts
    public final int channel;          // 0 phone, else the channel (6 WeChat, 7 Douyin)
    public final String channelUid;    // channel accounts: the auth code stands for the user
    public final long createdAt;
    public volatile String nickname;
    public volatile String avatar;
    public volatile String realName;
    public volatile String idCard;
    public volatile LocalDate birth;   // set by the real-name check; null = not real-named
    public long playedMillis;          // today's play time, sessions already closed
    long onlineSince;
    LocalDate playDay;

    Account(String aid, String phone, int channel, String channelUid, long now) {
      this.aid = aid;
      this.phone = phone;
      this.channel = channel;
      this.channelUid = channelUid;
      this.createdAt = now;
    }

    /** Play time today: closed sessions plus the time since the last login if still online. */
    public synchronized long playedSeconds(long now) {
      roll(now);
      return (playedMillis + (onlineSince > 0 ? now - onlineSince : 0)) / 1000;
    }

    synchronized void online(long now) {
      roll(now);
      if (onlineSince == 0) {
        onlineSince = now;
      }
    }

    synchronized void offline(long now) {
      roll(now);
      if (onlineSince > 0) {
        playedMillis += now - onlineSince;
        onlineSince = 0;
      }
    }

    private void roll(long now) {
      ZoneId zone = ZoneId.systemDefault();
      LocalDate today = java.time.Instant.ofEpochMilli(now).atZone(zone).toLocalDate();
      if (!today.equals(playDay)) {
        playDay = today;
        playedMillis = 0;
        if (onlineSince > 0) {
          onlineSince = Math.max(onlineSince, today.atStartOfDay(zone).toInstant().toEpochMilli());
        }
      }
    }
  }

  public static final class Session {
    public final String code;
    public final String aid;
    public volatile String loginCode;
    public volatile long expiresAt;

    Session(String code, String aid, String loginCode, long expiresAt) {
      this.code = code;
      this.aid = aid;
      this.loginCode = loginCode;
      this.expiresAt = expiresAt;
    }
  }

  public static final class Order {
    public final String orderId;
    public final String aid;
    public volatile int payChannel;
    public volatile String prepayId;
    public volatile boolean sandbox;
    /** UNPAID when created; only a test sets it to a paid state (198/199/200). */
    public volatile int state = UNPAID;
    /** The failure reports the client sent (pay/app/order/fail). */
    public final List<Map<String, String>> failures = new CopyOnWriteArrayList<>();

    Order(String orderId, String aid) {
      this.orderId = orderId;
      this.aid = aid;
    }
  }

  /** One handled request: the path after the base URL, its parameters, its header "t". */
  public static final class Call {
    public final String path;
    public final Map<String, String> params;
    public final String session;

    Call(String path, Map<String, String> params, String session) {
      this.path = path;
      this.params = Collections.unmodifiableMap(params);
      this.session = session;
    }

    @Override
    public String toString() {
      return path + " " + params;
    }
  }

  private static final class Sms {
    final String code;
    final long expiresAt;
    boolean used;

    Sms(String code, long expiresAt) {
      this.code = code;
      this.expiresAt = expiresAt;
    }
  }

  private static final class Fail extends Exception {
    final int code;

    Fail(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  private static final String KEY = "host.StandInServer.stop";
  private static final String JSON_TYPE = "application/json; charset=utf-8";
  private static final String HTML_TYPE = "text/html; charset=utf-8";
  private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
  private static final byte[] PNG = Base64.getDecoder().decode(
      "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
  private static final SecureRandom RANDOM = new SecureRandom();
  private static StandInServer sInstance;

  public final String baseUrl;     // base_account_url, ends in "/"
  public final String basePayUrl;  // base_pay_url, ends in "/"
  public final Map<String, Account> accounts = new ConcurrentHashMap<>();  // by aid
  public final Map<String, Session> sessions = new ConcurrentHashMap<>();  // by session code
  public final Map<String, Order> orders = new ConcurrentHashMap<>();      // by order_id
  /** Files served under files/NAME. */
  public final Map<String, File> files = new ConcurrentHashMap<>();
  public final List<Call> calls = new CopyOnWriteArrayList<>();
  /** Parameters of each account/client_report_upload. */
  public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
  /** Pay channels account/ready lists as closed (payPlatformInfo.banPayChanelList). */
  public final List<Integer> bannedPayChannels = new CopyOnWriteArrayList<>();
  /** A minor's daily play allowance; remainSeconds is this minus today's play time. */
  public volatile long minorDailySeconds = 3600;
  public volatile int avatarCount = 30;
  /** Sleep between 8 KB chunks of a file download (0: none), to let tests cancel one midway. */
  public volatile int fileChunkDelayMillis;
  public volatile String wechatAppId = "wx0000000000standin";
  public volatile String wechatPartnerId = "1900000001";
  public volatile String alipayAppId = "2021000000000001";
  public volatile String payKey = "stand-in-pay-key";
  /** The update account/ready offers: none while updateFile is null. */
  public volatile int updateVersionCode;
  public volatile String updateVersionName;
  public volatile String updateFile;
  public volatile boolean updateForce;
  /** host:port of the object storage stand-in; uploads holds each object PUT there, by key. */
  public volatile String uploadHost;
  public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

  private final Map<String, Sms> smsCodes = new ConcurrentHashMap<>();     // by phone
  private final Map<String, String> realCodes = new ConcurrentHashMap<>(); // realCode -> aid
  private final Map<String, String> logins = new ConcurrentHashMap<>();    // phone or channel:uid -> aid
  private final Map<String, String> idCards = new ConcurrentHashMap<>();   // ID number -> aid
  private final AtomicLong nextAid = new AtomicLong(10000001);
  private final String accountPath;
  private final String payPath;
  private HttpServer mHttp;
  private HttpsServer mHttps;
  private ExecutorService mPool;

  private StandInServer(String baseUrl, String basePayUrl) {
    this.baseUrl = baseUrl;
    this.basePayUrl = basePayUrl;
    this.accountPath = URI.create(baseUrl).getPath();
    this.payPath = URI.create(basePayUrl).getPath();
  }

  /**
   * Starts the server on the host and port of base_account_url in the app's
   * src/main/assets/eg-sdk-config.json (pay must share them, as it does there), or returns the one
   * already running. A server left by another class loader (another Robolectric sandbox) is
   * stopped first, so the port is free.
   */
  public static synchronized StandInServer start() throws IOException {
    if (sInstance != null) {
      return sInstance;
    }
    Object previous = System.getProperties().get(KEY);
    if (previous instanceof Runnable) {
      ((Runnable) previous).run();
    }
    String config = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"),
        "src", "main", "assets", "eg-sdk-config.json")), StandardCharsets.UTF_8);
    StandInServer server;
    try {
      JSONObject json = new JSONObject(config);
      server = new StandInServer(slash(json.getString("base_account_url")),
          slash(json.optString("base_pay_url", json.getString("base_account_url"))));
    } catch (JSONException e) {
      throw new IOException("eg-sdk-config.json: " + e.getMessage(), e);
    }
    URI uri = URI.create(server.baseUrl);
    server.mHttp = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
    server.mPool = Executors.newFixedThreadPool(4, r -> {
      Thread thread = new Thread(r, "stand-in-server");
      thread.setDaemon(true);
      return thread;
    });
    server.mHttp.setExecutor(server.mPool);
    server.mHttp.createContext("/", server::handle);
    server.mHttp.start();
    server.startUploads(uri.getHost());
    HttpServer http = server.mHttp;
    HttpsServer https = server.mHttps;
    ExecutorService pool = server.mPool;
    System.getProperties().put(KEY, (Runnable) () -> {
      http.stop(0);
      https.stop(0);
      pool.shutdownNow();
    });
    sInstance = server;
    return server;
  }

  public static synchronized void stop() {
    if (sInstance != null) {
      sInstance.mHttp.stop(0);
      sInstance.mHttps.stop(0);
      sInstance.mPool.shutdownNow();
      System.getProperties().remove(KEY);
      sInstance = null;
    }
  }

  /** The last SMS code sent to the phone (the "inbox"), or null. */
  public String lastCode(String phone) {
    Sms sms = smsCodes.get(phone);
    return sms == null ? null : sms.code;
  }

  /** The handled calls to a path such as "account/login/phone", oldest first. */
  public List<Call> callsTo(String path) {
    List<Call> result = new ArrayList<>();
    for (Call call : calls) {
      if (call.path.equals(path)) {
        result.add(call);
      }
    }
    return result;
  }

  /** Lets every session run out now; the next use of one answers 10006. */
  public void expireSessions() {
    long now = System.currentTimeMillis();
    for (Session session : sessions.values()) {
      session.expiresAt = now - 1;
    }
  }

  /** Makes account/ready offer this APK (served under files/NAME) to apps with a lower version code. */
  public void offerUpdate(int versionCode, String versionName, File apk, boolean force) {
    files.put(apk.getName(), apk);
    updateVersionCode = versionCode;
    updateVersionName = versionName;
    updateForce = force;
    updateFile = apk.getName();
  }

  /** A valid 18-digit ID number (check digit included) for a birth date given as yyyyMMdd. */
  public static String idNumber(String birthYyyyMMdd) {
    String first17 = "110101" + birthYyyyMMdd + "123";
    return first17 + checkDigit(first17);
  }

  /**
   * The object storage: HTTPS on a free port of the same host, with the stand-in's certificate,
   * which the host's HTTPS clients trust.
   */
  private void startUploads(String host) throws IOException {
    try {
      KeyStore keys = KeyStore.getInstance("PKCS12");
      char[] password = "standin".toCharArray();
      try (FileInputStream in = new FileInputStream(
          Paths.get(System.getProperty("user.dir"), "stubs", "host", "stand-in-server.p12").toFile())) {
        keys.load(in, password);
      }
      KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyManagers.init(keys, password);
      TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trust.init(keys);
      SSLContext tls = SSLContext.getInstance("TLS");
      tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
      HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
      mHttps = HttpsServer.create(new InetSocketAddress(host, 0), 0);
      mHttps.setHttpsConfigurator(new HttpsConfigurator(tls));
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException("stand-in certificate: " + e, e);
    }
    mHttps.setExecutor(mPool);
    mHttps.createContext("/", this::upload);
    mHttps.start();
    uploadHost = host + ":" + mHttps.getAddress().getPort();
  }

  /** PUT stores the body under its key (an Authorization header is required); GET gives it back. */
  private void upload(HttpExchange ex) throws IOException {
    try {
      String key = ex.getRequestURI().getPath().substring(1);
      Map<String, String> params = new LinkedHashMap<>();
      params.put("method", ex.getRequestMethod());
      calls.add(new Call("upload/" + key, params, null));
      // A real object store checks the request signature carried in Authorization; here any
      // non-empty value is accepted, so a PUT with a wrong or expired signature still stores the
      // body, and only a missing or empty header gets 403.
      if ("PUT".equals(ex.getRequestMethod())) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || authorization.isEmpty()) {
          send(ex, 403, "text/plain", "AccessDenied".getBytes(StandardCharsets.UTF_8));
          return;
        }
        uploads.put(key, ex.getRequestBody().readAllBytes());
        // The 200 here has no body and no ETag header, while S3-style stores return the object's
        // ETag on a successful PUT; client code that reads the ETag gets null against this server.
        send(ex, 200, "text/plain", new byte[0]);
      } else {
        // GET needs no Authorization here, unlike a private bucket on a real store, which answers
        // 403 to an unsigned GET; any object PUT earlier can be read back by key without
        // credentials.
        byte[] object = uploads.get(key);
        send(ex, object == null ? 404 : 200, "application/octet-stream", object == null ? new byte[0] : object);
      }
    } finally {
      ex.close();
    }
  }

  // ---------------------------------------------------------------------------------- dispatch

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      String route = path.startsWith(accountPath) ? path.substring(accountPath.length())
          : path.startsWith(payPath) ? path.substring(payPath.length()) : path.substring(1);
      Map<String, String> params = params(ex);
      String t = ex.getRequestHeaders().getFirst("t");
      String range = ex.getRequestHeaders().getFirst("Range");
      if (range != null) {
        params.put("Range", range); // recorded with the call; file downloads honour it
      }
      calls.add(new Call(route, params, t));
      if (route.startsWith("files/")) {
        serveFile(ex, route.substring("files/".length()), range);
        return;
      }
      byte[] page = page(route);
      if (page != null) {
        send(ex, 200, route.endsWith(".png") ? "image/png" : HTML_TYPE, page);
        return;
      }
      JSONObject reply = new JSONObject();
      try {
        JSONObject data;
        synchronized (this) {
          data = api(route, params, t);
        }
        if (data == null) {
          send(ex, 404, "text/plain", ("no such endpoint: " + route).getBytes(StandardCharsets.UTF_8));
          return;
        }
        reply.put("err_code", 0).put("err_msg", "").put("data", data);
      } catch (Fail fail) {
        reply.put("err_code", fail.code).put("err_msg", fail.getMessage());
      }
      send(ex, 200, JSON_TYPE, ascii(reply.toString()));
    } catch (Exception e) {
      send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    } finally {
      ex.close();
    }
  }

  private JSONObject api(String route, Map<String, String> p, String t) throws Exception {
    long now = System.currentTimeMillis();
    switch (route) {
      case "account/login/phone/code": {
        String phone = phone(p);
        smsCodes.put(phone, new Sms(String.format("%06d", RANDOM.nextInt(1_000_000)), now + CODE_TTL_MILLIS));
        return new JSONObject();
      }
      case "account/login/phone": {
        String phone = phone(p);
        String code = need(p, "code");
        Sms sms = smsCodes.get(phone);
        if (sms == null || sms.used || now > sms.expiresAt) {
          throw new Fail(CODE_INVALID, "验证码已失效，请重新获取");
        }
        if (!sms.code.equals(code)) {
          throw new Fail(CODE_WRONG, "验证码错误");
        }
        sms.used = true;
        Account account = accounts.get(logins.getOrDefault(phone, ""));
        boolean register = account == null;
        if (register) {
          account = newAccount(phone, phone, 0, null, now);
        }
        return loginInfo(account, open(account, now), p.get("appId"), register);
      }
      case "account/login/session": {
        Session session = session(need(p, "sessionCode"), now);
        Account account = accounts.get(session.aid);
        session.loginCode = token();
        session.expiresAt = now + SESSION_TTL_MILLIS;
        account.online(now);
        return loginInfo(account, session, p.get("appId"), false);
      }
      case "account/login/channel": {
        String code = need(p, "code");
        int channel = num(p.get("channel"), 0);
        if (channel != 6 && channel != 7) {
          throw new Fail(BAD_PARAMS, "不支持的登录渠道");
        }
        String key = channel + ":" + code;
        Account account = accounts.get(logins.getOrDefault(key, ""));
        boolean register = account == null;
        if (register) {
          account = newAccount(key, null, channel, code, now);
        }
        return loginInfo(account, open(account, now), p.get("appId"), register);
      }
      case "account/login/id_check": {
        String realCode = need(p, "code");
        Account account = accounts.get(realCodes.getOrDefault(realCode, ""));
        if (account == null) {
          throw new Fail(REAL_CODE_UNKNOWN, "实名凭证无效，请重新登录");
        }
        realName(account, p);
        realCodes.remove(realCode);
        Session session = open(account, now);
        return json("loginCode", session.loginCode, "sessionCode", session.code,
            "sessionExp", session.expiresAt, "antiAddictionInfo", antiAddiction(account, now));
      }
      case "account/account_id_check": {
        Session session = session(t, now);
        Account account = accounts.get(session.aid);
        realName(account, p);
        session.loginCode = token();
        return json("loginCode", session.loginCode, "sessionCode", session.code,
            "sessionExp", session.expiresAt, "antiAddictionInfo", antiAddiction(account, now));
      }
      case "account/info":
      case "account/info/v2": {
        Account a = accounts.get(session(t, now).aid);
        JSONObject info = json("aid", a.aid, "nickname", a.nickname, "avatar", a.avatar,
            "antiAddictionInfo", antiAddiction(a, now));
        if (route.endsWith("v2")) {
          String id = a.idCard;
          info.put("birthday", a.birth == null ? "" : a.birth.toString())
              .put("gender", id == null ? 0 : (id.charAt(16) - '0') % 2 == 1 ? 1 : 2)
              .put("accountAntiAddictionInfo", antiAddiction(a, now))
              .put("thirdAccountInfos", thirdAccountInfos(a));
        }
        return info;
      }
      case "account/logout": {
        Session session = session(t, now);
        sessions.remove(session.code);
        accounts.get(session.aid).offline(now);
        return new JSONObject();
      }
      case "account/del_account": {
        String aid = session(t, now).aid;
        accounts.remove(aid);
        sessions.values().removeIf(s -> s.aid.equals(aid));
        for (Map<String, String> map : List.of(realCodes, logins, idCards)) {
          map.values().removeIf(aid::equals);
        }
        return new JSONObject();
      }
      case "account/avatar_list": {
        Account a = accounts.get(session(t, now).aid);
        int page = num(p.get("page"), 1);
        int size = num(p.get("pageSize"), 12);
        if (page < 1 || size < 1 || size > 100) {
          throw new Fail(BAD_PARAMS, "分页参数不合法");
        }
        JSONArray list = new JSONArray();
        for (long i = (long) (page - 1) * size + 1; i <= Math.min((long) page * size, avatarCount); i++) {
          list.put(avatarUrl(i));
        }
        return json("avatarList", list, "total", avatarCount, "myAvatar", a.avatar);
      }
      case "account/update_nickname": {
        Account a = accounts.get(session(t, now).aid);
        String nickname = p.getOrDefault("newNickname", "").trim();
        if (nickname.isEmpty() || nickname.length() > 20) {
          throw new Fail(NOT_LEGAL, "昵称不合法");
        }
        a.nickname = nickname;
        return json("nickname", nickname);
      }
      case "account/update_avatar": {
        Account a = accounts.get(session(t, now).aid);
        a.avatar = need(p, "newAvatar");
        return json("avatar", a.avatar);
      }
      case "account/client_report_upload":
        need(p, "moduleName");
        need(p, "eventType");
        reports.add(p);
        return new JSONObject();
      case "account/ready":
        return accountReady(p);
      case "pay/app/prepay/create":
        return prepay(session(t, now), p, now);
      case "pay/app/order/state/query": {
        Order order = order(session(t, now), p);
        return json("order_id", order.orderId, "state", order.state);
      }
      case "pay/app/order/fail": {
        Order order = order(session(t, now), p);
        Map<String, String> failure = new LinkedHashMap<>();
        for (String key : new String[] {"pay_channel", "err_code", "err_msg"}) {
          failure.put(key, p.getOrDefault(key, ""));
        }
        order.failures.add(failure);
        return new JSONObject();
      }
      default:
        return null;
    }
  }

  // ------------------------------------------------------------------------------- accounts

  private Account newAccount(String loginKey, String phone, int channel, String uid, long now) {
    Account account = new Account(String.valueOf(nextAid.getAndIncrement()), phone, channel, uid, now);
    account.nickname = "玩家" + account.aid;
    account.avatar = avatarUrl(1);
    accounts.put(account.aid, account);
    logins.put(loginKey, account.aid);
    return account;
  }

  private Session open(Account account, long now) {
    Session session = new Session(token(), account.aid, token(), now + SESSION_TTL_MILLIS);
    sessions.put(session.code, session);
    account.online(now);
    return session;
  }

  /** The live session for the code, or 10006 (unknown, expired, or its account deleted). */
  private Session session(String code, long now) throws Fail {
    Session session = code == null ? null : sessions.get(code);
    if (session != null && (session.expiresAt < now || !accounts.containsKey(session.aid))) {
      sessions.remove(code);
      session = null;
    }
    if (session == null) {
      throw new Fail(NEED_LOGIN, "登录已过期，请重新登录");
    }
    return session;
  }

  private JSONObject loginInfo(Account a, Session s, String appId, boolean register) throws JSONException {
    String realCode = "";
    if (a.birth == null) {
      realCode = token();
      realCodes.put(realCode, a.aid);
    }
    long now = System.currentTimeMillis();
    JSONObject info = json("union_id", md5("union:" + a.aid), "open_id", md5((appId == null ? "" : appId) + ":" + a.aid),
        "loginCode", s.loginCode, "realCode", realCode, "sessionCode", s.code,
        "sessionExp", s.expiresAt, "register", register, "createdAt", a.createdAt,
        "nick_name", a.nickname, "avatar", a.avatar,
        "antiAddictionInfo", antiAddiction(a, now), "accountAntiAddictionInfo", antiAddiction(a, now));
    if (a.channel != 0) {
      info.put("thirdAccountInfos", thirdAccountInfos(a));
    }
    return info;
  }

  private static JSONArray thirdAccountInfos(Account a) throws JSONException {
    JSONArray list = new JSONArray();
    if (a.channel != 0) {
      list.put(json("openID", md5(a.channel + ":open:" + a.channelUid),
          "unionID", md5(a.channel + ":union:" + a.channelUid), "channel", a.channel,
          "nickName", a.nickname, "avatar", a.avatar, "email", ""));
    }
    return list;
  }

  /**
   * Adults may always play. A real-named minor may play while today's play time is under
   * minorDailySeconds; remainSeconds is what is left (-1: no limit).
   */
  private JSONObject antiAddiction(Account a, long now) throws JSONException {
    LocalDate birth = a.birth;
    boolean realAuth = birth != null;
    int age = realAuth ? Period.between(birth, LocalDate.now()).getYears() : 0;
    boolean adult = age >= 18;
    long remain = !realAuth ? 0 : adult ? -1 : Math.max(0, minorDailySeconds - a.playedSeconds(now));
    return json("realAuth", realAuth, "age", age, "adult", adult,
        "antiAddictionCheck", realAuth && (adult || remain > 0), "remainSeconds", remain);
  }

  private void realName(Account account, Map<String, String> p) throws Fail {
    String name = p.getOrDefault("name", "").trim();
    if (name.isEmpty() || name.length() > 30) {
      throw new Fail(NOT_LEGAL, "姓名不合法");
    }
    String id = p.getOrDefault("idCard", "").trim().toUpperCase();
    LocalDate birth = birthOf(id);
    if (birth == null) {
      throw new Fail(ID_INVALID, "身份证号码不合法");
    }
    if (!account.aid.equals(idCards.getOrDefault(id, account.aid))) {
      throw new Fail(ID_BOUND, "该身份证已被其他账号绑定");
    }
    if (account.idCard != null && !account.idCard.equals(id)) {
      throw new Fail(REAL_AUTH_FAILED, "该账号已实名认证");
    }
    account.realName = name;
    account.idCard = id;
    account.birth = birth;
    idCards.put(id, account.aid);
  }

  /** The birth date of a valid 18-digit ID number (ISO 7064 MOD 11-2 check digit), else null. */
  static LocalDate birthOf(String id) {
    if (id == null || !id.matches("\\d{17}[\\dX]") || checkDigit(id.substring(0, 17)) != id.charAt(17)) {
      return null;
    }
    try {
      LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
      return birth.isAfter(LocalDate.now()) || birth.getYear() < 1900 ? null : birth;
    } catch (DateTimeParseException e) {
      return null;
    }
  }

  private static char checkDigit(String first17) {
    int sum = 0;
    for (int i = 0; i < 17; i++) {
      sum += (first17.charAt(i) - '0') * ID_WEIGHTS[i];
    }
    return "10X98765432".charAt(sum % 11);
  }

  private String avatarUrl(long i) {
    return baseUrl + "avatars/" + i + ".png";
  }

  // ------------------------------------------------------------------------------------- pay

  private JSONObject prepay(Session session, Map<String, String> p, long now) throws Exception {
    String orderId = need(p, "order_id");
    int channel = num(p.get("pay_channel"), 0);
    if (channel != 101 && channel != 102 && channel != 109) {
      throw new Fail(BAD_PARAMS, "不支持的支付方式");
    }
    if (bannedPayChannels.contains(channel)) {
      throw new Fail(BAD_PARAMS, "该支付方式已关闭");
    }
    Order order = orders.get(orderId);
    if (order != null && !order.aid.equals(session.aid)) {
      throw new Fail(BAD_PARAMS, "订单不存在");
    }
    if (order != null && order.state != UNPAID) {
      throw new Fail(BAD_PARAMS, "订单已处理");
    }
    if (order == null) {
      order = new Order(orderId, session.aid);
      orders.put(orderId, order);
    }
    order.payChannel = channel;
    order.prepayId = "pp" + token();
    order.sandbox = "true".equals(p.get("sandbox"));
    JSONObject data = json("order_id", orderId, "pay_channel", channel, "prepay_id", order.prepayId);
    String time = String.valueOf(now / 1000);
    // Alipay's own order string for alipay.trade.app.pay gives timestamp as yyyy-MM-dd HH:mm:ss,
    // where this one uses epoch seconds, and is signed with RSA2 and the merchant's private key,
    // where this one sends sign_type=MD5 over the unsigned string plus payKey; a client that only
    // hands the string to payV2 sees no difference, but anything that checks the signature or the
    // timestamp as Alipay does will reject it.
    if (channel == 101) { // Alipay: prepay_id carries the order string payV2 takes
      String unsigned = "app_id=" + alipayAppId + "&biz_content="
          + URLEncoder.encode(json("out_trade_no", orderId, "passback_params", order.prepayId).toString(), "UTF-8")
          + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=MD5&timestamp=" + time + "&version=1.0";
      data.put("prepay_id", unsigned + "&sign=" + md5(unsigned + payKey));
    } else if (channel == 102) { // WeChat app pay, signed like WeChat's APP pay: MD5 over sorted fields
      String nonce = token().substring(0, 16);
      String sign = md5("appid=" + wechatAppId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
          + wechatPartnerId + "&prepayid=" + order.prepayId + "&timestamp=" + time + "&key=" + payKey);
      data.put("app_id", wechatAppId).put("partner_id", wechatPartnerId).put("package_value", "Sign=WXPay")
          .put("nonce_str", nonce).put("time_stamp", time).put("sign", sign.toUpperCase());
    } else { // WeChat H5: a page of this server that shows the order and never pays it
      data.put("h5_url", basePayUrl + "pay/h5/" + order.prepayId).put("app_url", basePayUrl);
    }
    return data;
  }

  private Order order(Session session, Map<String, String> p) throws Fail {
    Order order = orders.get(need(p, "order_id"));
    if (order == null || !order.aid.equals(session.aid)) {
      throw new Fail(BAD_PARAMS, "订单不存在");
    }
    return order;
  }

  // ----------------------------------------------------------------------------- EG account/ready

  /** Offers the configured update only to an app whose appVersionCode is lower than it. */
  private JSONObject accountReady(Map<String, String> p) throws Exception {
    if (p.getOrDefault("app_id", p.getOrDefault("appId", "")).isEmpty()) {
      throw new Fail(APP_ID_WRONG, "缺少 app_id");
    }
    JSONArray popups = new JSONArray();
    String file = updateFile;
    int versionCode = updateVersionCode;
    if (file != null && versionCode > num(p.get("appVersionCode"), 0)) {
      String url = baseUrl + "files/" + URLEncoder.encode(file, "UTF-8");
      JSONObject update = json("versionCode", versionCode, "versionName", updateVersionName, "appStoreUrl", url);
      if (updateForce) {
        update.put("minVersion", updateVersionName); // the client forces when its version is lower
      }
      popups.put(json("id", "app_update_" + versionCode, "type", "APP_UPDATE", "priority", 100,
          "title", "发现新版本 " + updateVersionName, "content", "新版本 " + updateVersionName + " 已发布",
          "isBanCloseButton", updateForce,
          "positiveButton", json("text", "立即更新", "actionType", "DOWNLOAD", "actionValue", url),
          "appUpdateData", update));
    }
    return json("payPlatformInfo", json("osType", num(p.get("osType"), 2),
            "banPayChanelList", new JSONArray(bannedPayChannels)),
        "reviewVersionList", new JSONArray(), "popupList", popups);
  }

  // ------------------------------------------------------------------------------ pages, files

  private byte[] page(String route) {
    Matcher m = Pattern.compile("agreement/([\\w-]+)\\.html").matcher(route);
    if (m.matches()) {
      return html(m.group(1), "Stand-in page of the agreement \"" + m.group(1) + "\".");
    }
    m = Pattern.compile("avatars/(\\d{1,9})\\.png").matcher(route);
    if (m.matches() && Integer.parseInt(m.group(1)) >= 1 && Integer.parseInt(m.group(1)) <= avatarCount) {
      return PNG;
    }
    m = Pattern.compile("pay/h5/(\\w+)").matcher(route);
    if (m.matches()) {
      for (Order order : orders.values()) {
        if (m.group(1).equals(order.prepayId)) {
          return html("WeChat H5 pay", "Order " + order.orderId + ", state " + order.state
              + ". This stand-in never pays an order.");
        }
      }
    }
    return null;
  }

  private static byte[] html(String title, String text) {
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
        + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
  }

  /** 200 with the whole file, or 206 from "Range: bytes=N-" (or N-M); 416 past the end. */
  private void serveFile(HttpExchange ex, String name, String range) throws IOException, InterruptedException {
    File file = files.get(URLDecoder.decode(name, "UTF-8"));
    if (file == null || !file.isFile()) {
      send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
      return;
    }
    long size = file.length();
    long from = 0;
    long to = size - 1;
    ex.getResponseHeaders().set("Accept-Ranges", "bytes");
    // Only one range of the form first-last or first- is understood; a suffix range such as
    // "bytes=-500" or a list such as "bytes=0-9,20-29" does not match, so partial stays false and
    // the whole file is sent with 200, which HTTP permits because a server may ignore Range, but
    // it never gives the 206 a device server could give for those forms.
    Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
    boolean partial = m != null && m.matches();
    if (partial) {
      from = Long.parseLong(m.group(1));
      to = m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
      if (from >= size || from > to) {
        ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
        send(ex, 416, "text/plain", new byte[0]);
        return;
      }
      ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
    }
    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
    long length = to - from + 1;
    ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
    try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
      in.seek(from);
      byte[] buffer = new byte[8192];
      for (long left = length; left > 0; ) {
        int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
        if (n < 0) {
          break;
        }
        out.write(buffer, 0, n);
        out.flush();
        left -= n;
        if (fileChunkDelayMillis > 0) {
          Thread.sleep(fileChunkDelayMillis);
        }
      }
    }
  }

  // ---------------------------------------------------------------------------------- helpers

  /** Query string, then the body: JSON when Content-Type says so, else a urlencoded form. */
  private static Map<String, String> params(HttpExchange ex) throws IOException, JSONException {
    Map<String, String> params = new LinkedHashMap<>();
    form(ex.getRequestURI().getRawQuery(), params);
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (type != null && type.contains("json") && !body.trim().isEmpty()) {
      JSONObject json = new JSONObject(body);
      for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
        String key = keys.next();
        params.put(key, json.optString(key));
      }
    } else {
      form(body, params);
    }
    return params;
  }

  private static void form(String text, Map<String, String> into) throws IOException {
    if (text == null || text.isEmpty()) {
      return;
    }
    for (String pair : text.split("&")) {
      int eq = pair.indexOf('=');
      String key = eq < 0 ? pair : pair.substring(0, eq);
      if (!key.isEmpty()) {
        into.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
  }

  private static String phone(Map<String, String> p) throws Fail {
    String phone = p.getOrDefault("phone", "").trim();
    if (!phone.matches("1[3-9]\\d{9}")) {
      throw new Fail(BAD_PHONE, "请输入正确的手机号");
    }
    return phone;
  }

  private static String need(Map<String, String> p, String key) throws Fail {
    String value = p.get(key);
    if (value == null || value.trim().isEmpty()) {
      throw new Fail(BAD_PARAMS, "缺少参数 " + key);
    }
    return value.trim();
  }

  private static int num(String text, int fallback) {
    try {
      return Integer.parseInt(text.trim());
    } catch (RuntimeException e) {
      return fallback;
    }
  }

  private static JSONObject json(Object... keysAndValues) throws JSONException {
    JSONObject json = new JSONObject();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      json.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return json;
  }

  private static String slash(String url) {
    return url.endsWith("/") ? url : url + "/";
  }

  private static String token() {
    byte[] bytes = new byte[16];
    RANDOM.nextBytes(bytes);
    StringBuilder hex = new StringBuilder();
    for (byte b : bytes) {
      hex.append(String.format("%02x", b));
    }
    return hex.toString();
  }

  private static String md5(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (java.security.NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** JSON with every non-ASCII char escaped, so the client reads it right in any default charset. */
  private static byte[] ascii(String json) {
    StringBuilder out = new StringBuilder(json.length());
    for (char c : json.toCharArray()) {
      if (c < 0x80) {
        out.append(c);
      } else {
        out.append(String.format("\\u%04x", (int) c));
      }
    }
    return out.toString().getBytes(StandardCharsets.US_ASCII);
  }

  private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      try (OutputStream out = ex.getResponseBody()) {
        out.write(body);
      }
    }
  }
}
