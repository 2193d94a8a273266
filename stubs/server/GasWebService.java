// GasWebService: a local replacement of the gas company's web service (ws2), for running the app
// here. Plain JDK 17, no dependencies: java stubs/server/GasWebService.java [seed-file] [port]
// (defaults stubs/server/seed.txt and 80; the app's "Local" setting uses http://localhost/daftar/web/index.php/).
// It listens on loopback only, takes POST forms under /daftar/web/index.php/ws2/<name>, answers
// JSON in the keys the app's services and models read, and keeps all state in memory.
// "Sending" an SMS prints its text on this console.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GasWebService {
    record Sub(String keyNo, String name, String city, String address, String serial, int start) {}
    record Bill(String keyNo, int id, String date, int reading, String paid, String bank) {}
    record Msg(String keyNo, int id, String title, String date, String text, int parity) {}
    record Read(String type, String dateTime, String status, String number) {}

    static final Map<String, String> set = new HashMap<>();
    static final Map<String, Sub> subs = new LinkedHashMap<>();
    static final List<Bill> bills = new ArrayList<>();
    static final List<Msg> msgs = new ArrayList<>();
    static final Map<String, List<Read>> reads = new HashMap<>();
    static final Set<String> readMsgs = new HashSet<>(); // keyno:id
    static final Map<String, Set<String>> owned = new HashMap<>(); // mobile -> key numbers
    static final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>(); // mobile -> code, token -> mobile
    static final Map<String, Integer> sends = new HashMap<>(); // mobile + day -> SMS count
    static final SecureRandom rnd = new SecureRandom();
    static final String PREFIX = "/daftar/web/index.php/ws2/";
    static final Set<String> KEYED = Set.of("last-bedehi", "invoice-list", "invoice-detail", "pay-list", "message-list",
            "message-details", "message-count", "karkard-history", "new-invoice", "invoice-chart");

    public static void main(String[] a) throws Exception {
        for (String line : Files.readAllLines(Path.of(a.length > 0 ? a[0] : "stubs/server/seed.txt"), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = Arrays.stream(line.split("\\|", -1)).map(String::strip).toArray(String[]::new);
            switch (c[0]) {
                case "set" -> set.put(c[1], c[2]);
                case "sub" -> subs.put(c[1], new Sub(c[1], c[2], c[3], c[4], c[5], Integer.parseInt(c[6])));
                case "bill" -> bills.add(new Bill(c[1], Integer.parseInt(c[2]), c[3], Integer.parseInt(c[4]), c[5], c[6]));
                case "msg" -> msgs.add(new Msg(c[1], Integer.parseInt(c[2]), c[3], c[4], c[5], Integer.parseInt(c[6])));
                case "read" -> reads.computeIfAbsent(c[1], k -> new ArrayList<>()).add(new Read(c[2], c[3], c[4], c[5]));
                default -> throw new IllegalArgumentException("bad seed line: " + line);
            }
        }
        int port = a.length > 1 ? Integer.parseInt(a[1]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, GasWebService::handle);
        server.start();
        System.out.println("GasWebService on http://localhost:" + port + PREFIX);
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String name = ex.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> f = new HashMap<>();
            for (String p : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int i = p.indexOf('=');
                if (i > 0) f.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).strip() : "";
            String mob = tokens.get(token);
            boolean open = name.equals("send-otp") || name.equals("check-otp")
                    || name.equals("check-app") && token.isEmpty(); // a fresh install has no token yet
            String out = !ex.getRequestMethod().equals("POST") ? null : mob == null && !open ? "" : answer(name, f, mob);
            int code = out == null ? 404 : out.isEmpty() ? 401 : 200;
            System.out.println(ex.getRequestMethod() + " " + name + " " + f.keySet() + " -> " + code);
            if (code != 200) {
                ex.sendResponseHeaders(code, -1);
                return;
            }
            byte[] b = out.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The JSON answer, null for an unknown call. mob is the token's mobile (null without one). */
    static String answer(String n, Map<String, String> f, String mob) throws Exception {
        String k = f.getOrDefault("keyno", "").strip(), m = f.getOrDefault("mobno", "");
        switch (n) {
            case "check-app": {
                String v = f.getOrDefault("version", "");
                return js(o("Status", true, "res", cmp(v, set.get("minimum")) < 0 ? "RequirementUpdate"
                        : cmp(v, set.get("current")) < 0 ? "OptinalUpdate" : "Updated"));
            }
            case "send-otp": {
                if (!m.matches("09\\d{9}")) return err("MobNoError");
                if (!m.equals(decrypt(f.getOrDefault("checkSum", "")))) return err("DataError");
                if (sends.merge(m + LocalDate.now(), 1, Integer::sum) > Integer.parseInt(set.get("smslimit"))) return err("OverLimitTest");
                String c = String.valueOf(10000 + rnd.nextInt(90000));
                codes.put(m, c);
                System.out.println("SMS to " + m + ":\n<#> Your gas company code: " + c + "\n" + f.getOrDefault("autofill", ""));
                return js(o("Status", true, "MSG", "code sent"));
            }
            case "check-otp": {
                if (codes.get(m) == null || !codes.get(m).equals(f.get("otp")))
                    return js(o("Status", false, "MSG", "کد تایید اشتباه است"));
                codes.remove(m);
                byte[] b = new byte[20];
                rnd.nextBytes(b);
                String t = HexFormat.of().formatHex(b);
                tokens.put(t, m);
                return js(o("Status", true, "token", t, "MSG", "OK"));
            }
            case "keyno-list": {
                List<Object> l = new ArrayList<>();
                for (String x : owned.getOrDefault(mob, Set.of())) {
                    Sub s = subs.get(x);
                    l.add(o("KeyNo", x, "Name", s.name(), "City", s.city(), "Address", s.address(), "Serial", s.serial()));
                }
                return l.isEmpty() ? err("Notfind") : js(o("Status", true, "res", l));
            }
            case "change-mobno": {
                String type = f.getOrDefault("type", "");
                if (!k.matches("\\d+")) return err("KeyNoError");
                Set<String> mine = owned.computeIfAbsent(mob, x -> new LinkedHashSet<>());
                if (!subs.containsKey(k) || type.equals("del") && !mine.remove(k)) return err("WrongKeyNo");
                if (type.equals("add")) mine.add(k);
                else if (!type.equals("del")) return err("DataError");
                return js(o("Status", true, "type", type, "keyno", k, "mobno", mob, "res", "OK"));
            }
        }
        if (!KEYED.contains(n)) return null;
        if (!k.matches("\\d+")) return err("KeyNoError");
        if (!owned.getOrDefault(mob, Set.of()).contains(k)) return err("WrongKeyNo");
        List<Bill> bs = bills.stream().filter(b -> b.keyNo().equals(k)).toList();
        List<Msg> ms = msgs.stream().filter(x -> x.keyNo().equals(k) || x.keyNo().equals("*")).toList();
        List<Read> rs = reads.computeIfAbsent(k, x -> new ArrayList<>());
        String id = f.getOrDefault("id", "");
        List<Object> l = new ArrayList<>();
        switch (n) {
            case "last-bedehi": {
                if (bs.isEmpty()) return err("CalcDateProblem");
                Bill last = bs.get(bs.size() - 1);
                int debt = before(bs, bs.size());
                if (debt == 0) return js(o("Status", true, "res", "Zero", "date", last.date(), "KeyNo", k));
                String i3 = String.format("%03d", last.id() % 1000);
                return js(o("Status", true, "res", "Debt", "date", last.date(), "KeyNo", k, "ShGabz", k + i3,
                        "ShPardakht", debt / 1000 + i3, "Money", String.valueOf(debt)));
            }
            case "invoice-list":
                for (int i = bs.size() - 1; i >= 0; i--) {
                    Bill b = bs.get(i);
                    l.add(o("ID", b.id(), "Money", money(bs, i), "Bedehi", before(bs, i), "Payed", b.paid().isEmpty() ? 0 : 1,
                            "TarikhFeli", b.date(), "RagamFeli", b.reading()));
                }
                return l.isEmpty() ? err("NotFoundInvoice") : js(o("Status", true, "count", l.size(), "res", l));
            case "invoice-detail":
                for (int i = 0; i < bs.size(); i++) {
                    Bill b = bs.get(i);
                    if (!id.equals(String.valueOf(b.id()))) continue;
                    int gas = use(bs, i) * Integer.parseInt(set.get("price")), old = before(bs, i);
                    String[] rows = {"شماره قبض", id, "تاریخ قرائت", b.date(), "رقم کنتور", "" + b.reading(),
                            "مصرف (متر مکعب)", "" + use(bs, i), "گاز بها", "" + gas, "مالیات بر ارزش افزوده", "" + (money(bs, i) - gas),
                            "بدهی گذشته", "" + old, "مبلغ قابل پرداخت", "" + (money(bs, i) + old)};
                    for (int r = 0; r < rows.length; r += 2) l.add(o("name", rows[r], "value", rows[r + 1]));
                    return js(o("Status", true, "pay", b.paid().isEmpty() ? "false" : b.paid(), "res", l));
                }
                return err("NotFoundInvoice");
            case "pay-list":
                for (int i = bs.size() - 1; i >= 0; i--)
                    if (!bs.get(i).paid().isEmpty())
                        l.add(o("Bank", bs.get(i).bank(), "Money", "" + (money(bs, i) + before(bs, i)), "Date", bs.get(i).paid()));
                return l.isEmpty() ? err("Notfind") : js(o("Status", true, "res", l));
            case "message-list":
                for (int i = ms.size() - 1; i >= 0; i--) {
                    Msg x = ms.get(i);
                    l.add(o("id", x.id(), "title", x.title(), "date", x.date(), "message_detail", x.text(),
                            "type", x.keyNo().equals("*") ? "0" : "1", "parity", x.parity(), "status", readMsgs.contains(k + ":" + x.id()) ? "1" : "0"));
                }
                return l.isEmpty() ? err("NotMessageFind") : js(o("Status", true, "res", l));
            case "message-details":
                for (Msg x : ms)
                    if (id.equals(String.valueOf(x.id()))) {
                        readMsgs.add(k + ":" + id);
                        return js(o("Status", true, "Message", x.text()));
                    }
                return err("IDError");
            case "message-count":
                return js(o("Status", true, "res", "" + ms.stream().filter(x -> !readMsgs.contains(k + ":" + x.id())).count()));
            case "karkard-history": {
                for (int i = rs.size() - 1; i >= 0; i--)
                    l.add(o("Type", rs.get(i).type(), "DateTime", rs.get(i).dateTime(), "Status", rs.get(i).status(), "Number", rs.get(i).number()));
                Read last = rs.isEmpty() ? new Read("", "false", "", "false") : rs.get(rs.size() - 1);
                return js(o("Status", true, "count", l.size(), "lastreaddate", last.dateTime(), "lastreadno", last.number(), "res", l));
            }
            case "new-invoice": {
                String num = f.getOrDefault("num", "").strip();
                if (!num.matches("\\d{1,9}")) return err("NumError");
                rs.add(new Read("مشترک", jalali(LocalDate.now()) + " " + LocalTime.now().toString().substring(0, 5), "ثبت شده", num));
                return js(o("Status", true, "res", "OK"));
            }
            default: { // invoice-chart: consumption per month of each bill, one series per year
                Map<String, Map<String, Integer>> res = new TreeMap<>();
                for (int i = 0; i < bs.size(); i++) {
                    Map<String, Integer> year = res.computeIfAbsent(bs.get(i).date().substring(0, 4), y -> new TreeMap<>());
                    for (int mo = 1; mo <= 12; mo++) year.putIfAbsent(String.format("%02d", mo), 0);
                    year.merge(bs.get(i).date().substring(5, 7), use(bs, i), Integer::sum);
                }
                return res.isEmpty() ? err("NotFoundInvoice") : js(o("Status", true, "res", res));
            }
        }
    }

    /** Cubic metres of bill i: its reading less the one before it (or the subscription's start). */
    static int use(List<Bill> bs, int i) {
        return bs.get(i).reading() - (i > 0 ? bs.get(i - 1).reading() : subs.get(bs.get(i).keyNo()).start());
    }

    /** Gas cost of bill i plus value-added tax. */
    static int money(List<Bill> bs, int i) {
        int gas = use(bs, i) * Integer.parseInt(set.get("price"));
        return gas + gas * Integer.parseInt(set.get("vat")) / 100;
    }

    /** The sum of the unpaid bills among the first n. */
    static int before(List<Bill> bs, int n) {
        int sum = 0;
        for (int i = 0; i < n; i++) if (bs.get(i).paid().isEmpty()) sum += money(bs, i);
        return sum;
    }

    /** helper/Encrypt's scheme: AES/CBC/PKCS5, "base64(ciphertext):base64(iv)"; null when it does not decrypt. */
    static String decrypt(String text) {
        try {
            String[] p = text.split(":");
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(set.get("aeskey").getBytes(UTF_8), "AES"),
                    new IvParameterSpec(Base64.getMimeDecoder().decode(p[1])));
            return new String(c.doFinal(Base64.getMimeDecoder().decode(p[0])), UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Compares dotted version numbers; missing or non-numeric parts count as 0. */
    static int cmp(String x, String y) {
        String[] p = x.split("\\."), q = y.split("\\.");
        for (int i = 0; i < Math.max(p.length, q.length); i++) {
            int d = Integer.compare(part(p, i), part(q, i));
            if (d != 0) return d;
        }
        return 0;
    }

    static int part(String[] p, int i) {
        return i < p.length && p[i].strip().matches("\\d{1,9}") ? Integer.parseInt(p[i].strip()) : 0;
    }

    /** The Solar Hijri (Jalali) date of a Gregorian one, as yyyy/mm/dd. */
    static String jalali(LocalDate d) {
        int[] sum = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = d.getYear(), gm = d.getMonthValue(), g2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (g2 + 3) / 4 - (g2 + 99) / 100 + (g2 + 399) / 400 + d.getDayOfMonth() + sum[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30, jd = 1 + (days < 186 ? days % 31 : (days - 186) % 30);
        return String.format("%d/%02d/%02d", jy, jm, jd);
    }

    static String err(String code) {
        return js(o("Status", false, "res", code));
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String js(Object v) {
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((key, x) -> j.add(js(key) + ":" + js(x)));
            return j.toString();
        }
        if (v instanceof List<?> l) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            l.forEach(x -> j.add(js(x)));
            return j.toString();
        }
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(v).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 32 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }
}
