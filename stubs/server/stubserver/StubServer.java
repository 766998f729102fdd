// Stand-in for the meal-plan web service (iphoneservice.asmx and the iphoneuf.aspx upload), which
// can't be reached from here. It answers every call of CalorieAPIInterface at the same path and
// query names, computing each reply from its in-memory State (seeded from seed.json), and serves
// the placeholder images its data names (solid PNGs made in memory) and the uploaded files.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.State.Address;
import stubserver.State.Appointment;
import stubserver.State.Area;
import stubserver.State.CaloriePackage;
import stubserver.State.Category;
import stubserver.State.Cost;
import stubserver.State.Customer;
import stubserver.State.Day;
import stubserver.State.Diet;
import stubserver.State.Entry;
import stubserver.State.MealType;
import stubserver.State.Measurement;
import stubserver.State.Message;
import stubserver.State.Recipe;
import stubserver.State.Street;
import stubserver.State.Subscription;

/**
 * start() binds an HttpServer to loopback and sends every request to handle(). handle() merges the
 * query string with any POST form body, answers /images/ and /uploads/ paths directly, and
 * otherwise dispatches by call name in call() while holding the State's monitor. Handlers read
 * parameters through str(), num(), dbl() and date(), which turn missing or bad values into "", -1,
 * NaN or null, so most of them answer with negative codes or empty lists instead of throwing.
 * Number and string replies go out as plain text and all others as JSON; an unknown call gives 404
 * and a RuntimeException gives 500. reset() swaps in a freshly loaded State through the volatile
 * field.
 */
public class StubServer {
    public static final String API = "/iphone/iphoneservice.asmx/";
    public static final String UPLOAD = "/iphone/iphoneuf.aspx";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.ENGLISH);
    private static final Logger LOG = Logger.getLogger(StubServer.class.getName());

    public volatile State state;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> images = new HashMap<>();

    private StubServer(HttpServer server, State state) {
        this.server = server;
        this.state = state;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh state from seed.json. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        StubServer s = new StubServer(http, State.load());
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in web service at " + s.apiUrl() + " (demo log-in: demo / demo123)");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String apiUrl() {
        return baseUrl() + API;
    }

    public State state() {
        return state;
    }

    /** Back to the seed's state, so each test starts from the same data. */
    public void reset() {
        state = State.load();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            LOG.log(Level.FINE, "{0} {1} {2}", new Object[]{ex.getRequestMethod(), path, q});
            // a form POST (log-in) carries its fields in the body, which the log leaves out
            if ("POST".equals(ex.getRequestMethod()) && path.startsWith(API))
                q.putAll(query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", image(path));
                return;
            }
            if (path.startsWith("/uploads/")) {
                byte[] file;
                synchronized (state) {
                    file = state.uploads.get(path.substring("/uploads/".length()));
                }
                if (file == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, path.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg", file);
                return;
            }
            Object reply;
            synchronized (state) {
                if (path.equals(UPLOAD)) reply = upload(ex);
                else if (path.startsWith(API)) reply = call(path.substring(API.length()), q);
                else reply = null;
            }
            if (reply == null) {
                send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Number || reply instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", String.valueOf(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "stand-in failed on " + ex.getRequestURI(), e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    // ---- calls ----

    private Object call(String method, Map<String, String> q) {
        Customer c;
        switch (method) {
            case "Customer_Login": return login(q.get("UsernName"), q.get("Password"), q.get("devicetoken"));
            case "ForgetPassword": return forgetPassword(str(q, "userName").trim());
            case "RegisterDevice": {
                if (str(q, "token").trim().isEmpty()) return -1;
                State.Device d = new State.Device();
                d.token = q.get("token");
                d.deviceType = q.get("deviceType");
                d.deviceId = q.get("deviceId");
                d.customerCode = q.get("customerCode");
                state.devices.add(d);
                return 1;
            }
            case "Customer_GetDetails":
                c = state.customer(str(q, "CustID"));
                return c == null ? list() : list(details(c));
            case "Customer_UpdateImage": {
                c = state.customer(str(q, "customerCode"));
                String name = fileName(str(q, "fileName"));
                if (c == null || !state.uploads.containsKey(name)) return -1;
                c.image = "/uploads/" + name;
                return 1;
            }
            case "Customer_GetAttributeList":
                c = state.customer(str(q, "CustID"));
                return c == null ? list() : attributes(c);
            case "SetCustomerAttribute": return setAttribute(q);
            case "SetCustomerPersonalInfo": return setPersonalInfo(q);
            case "SetCustomerMedicalQuestions": return setMedicalQuestions(q);
            case "SetCustomerMedicalInfo": {
                c = state.customer(str(q, "code"));
                if (c == null) return -1;
                c.pregnant = Boolean.parseBoolean(q.get("isPregnant"));
                c.lactating = Boolean.parseBoolean(q.get("isLactating"));
                c.womenNotes = str(q, "notes");
                return c.code;
            }

            case "GetGeneralSettings": {
                Map<String, Object> s = new LinkedHashMap<>(state.settings);
                s.put("LoginBackgroundPhoto", url(String.valueOf(s.get("LoginBackgroundPhoto"))));
                return list(s);
            }
            case "GetOffers": return withUrls(state.offers);
            case "Config_PackageList": return packageList();
            case "GetTitles": return state.titles;
            case "Config_Activitytypes": return state.activityTypes;
            case "Page_GetDetails": {
                List<Object> out = list();
                for (JsonObject p : state.pages) if (p.get("Code").getAsInt() == num(q, "PageID")) out.add(p);
                return out;
            }
            case "GetCaloriePackagesCosts": return costs(num(q, "packageCode"), num(q, "majorDietCode"));
            case "GetAreas": {
                List<Object> out = list();
                for (Area a : state.areas) out.add(m("Code", a.code, "TitleEN", a.titleEN, "TitleAR", a.titleAR));
                return out;
            }
            case "GetStreets": {
                List<Object> out = list();
                Area a = state.area(num(q, "areaCode"));
                if (a != null)
                    for (Street s : a.streets) out.add(m("Code", s.code, "TitleEn", s.titleEn, "TitleAr", s.titleAr));
                return out;
            }

            case "Menu_GetMealTypes": return mealTypes();
            case "Menu_GetCategories": {
                List<Object> out = list();
                for (MealType t : state.mealTypes) for (Category k : t.categories) out.add(category(k));
                return out;
            }
            case "Menu_GetCatRecipes_ByCust": {
                c = state.customer(str(q, "CustID"));
                int cat = num(q, "CatID"), type = num(q, "mealType");
                List<Object> out = list();
                for (Recipe r : state.recipes.values()) {
                    MealType t = state.mealTypeOf(r);
                    if ((type <= 0 || (t != null && t.code == type)) && (cat <= 0 || r.category == cat))
                        out.add(recipe(r, c));
                }
                return out;
            }
            case "GetFavoriteMeals": {
                c = state.customer(str(q, "CustID"));
                List<Object> out = list();
                if (c != null)
                    for (int code : c.favourites)
                        if (state.recipes.containsKey(code)) out.add(recipe(state.recipes.get(code), c));
                return out;
            }
            case "GetRecipeDetails":
            case "GetRecipeDetails_ByCust": {
                Recipe r = state.recipes.get(num(q, "mealCode"));
                return r == null ? list() : list(recipe(r, state.customer(str(q, "CustID"))));
            }
            case "GetRecipeQuantities": {
                Recipe r = state.recipes.get(num(q, "recipeCode"));
                return r == null ? list() : quantities(r);
            }
            case "SetFavorite": {
                c = state.customer(str(q, "customerCode"));
                Recipe r = state.recipes.get(num(q, "recipeCode"));
                if (c == null || r == null) return -1;
                if (c.favourites.remove(r.code)) return 0;
                c.favourites.add(r.code);
                return 1;
            }
            case "SetRating": {
                c = state.customer(str(q, "customerCode"));
                Recipe r = state.recipes.get(num(q, "recipeCode"));
                if (c == null || r == null) return -1;
                int rate = num(q, "rate");
                if (rate < 1 || rate > 5 || str(q, "reviewText").trim().isEmpty()) return -2;
                State.Rating rating = new State.Rating();
                rating.rate = rate;
                rating.review = str(q, "reviewText");
                c.ratings.put(r.code, rating);
                return 1;
            }

            case "GetSubcriptionDates": {
                c = state.customer(str(q, "customerCode"));
                List<Object> out = list();
                if (c != null) for (Day d : state.days(c)) out.add(subDate(d, false));
                return out;
            }
            case "GetFavoriteMealDates": {
                c = state.customer(str(q, "customerCode"));
                int recipe = num(q, "mealCode");
                List<Object> out = list();
                if (c != null)
                    for (Day d : state.days(c)) {
                        if (State.daysAhead(d.date) < 0) continue;
                        boolean added = false;
                        for (Entry e : d.menu) added |= e.recipe == recipe;
                        out.add(subDate(d, added));
                    }
                return out;
            }
            case "Customer_GetCustDateMenu": {
                c = state.customer(str(q, "CustID"));
                Day d = c == null ? null : state.day(c, date(q.get("SubDate")));
                List<Object> out = list();
                if (d != null) for (Entry e : d.menu) out.add(menuItem(d, e, c));
                return out;
            }
            case "Customer_GetCustDateMeals": {
                LocalDate date = date(q.get("SubDate"));
                List<Object> out = list();
                for (Customer k : state.customers.values())
                    for (Subscription s : k.subscriptions)
                        if (s.code == num(q, "SubID"))
                            for (Day d : s.days)
                                if (d.date.equals(date))
                                    for (MealType t : state.mealTypes)
                                        for (Entry e : d.menu)
                                            if (e.meal == t.code) {
                                                out.add(m("code", "" + t.code, "mealnameEn", t.titleEN, "mealnameAr", t.titleAR));
                                                break;
                                            }
                return out;
            }
            case "Alternative_GetDayMenu": return alternatives(q);
            case "Day_AddRecipe": return addRecipe(q);
            case "Day_RemoveRecipe": {
                Day d = state.dayOfEntry(num(q, "_DaymenuCode"));
                if (d == null || State.daysAhead(d.date) <= state.setting("MenuChangeLock")) return -1;
                if (d.menu.size() == 1) return -2;
                d.menu.remove(State.entry(d, num(q, "_DaymenuCode")));
                d.editedBy = 1;
                return 1;
            }
            case "UpdateDayMenuRecipe": return updateRecipe(q);
            case "DeliveryTime": return deliveryTime(q);
            case "PostponeSubscription": return postpone(q);
            case "SetSubDateAddress": return setSubDateAddress(q);
            case "SetSubscription": {
                c = state.customer(str(q, "customerCode"));
                LocalDate start = date(q.get("startDate"));
                int duration = num(q, "duration"), pkg = num(q, "packageCode"), diet = num(q, "dietTypeCode");
                if (c == null || start == null || start.isBefore(LocalDate.now()) || duration <= 0
                        || state.caloriePackage(pkg) == null || state.diet(diet) == null) return -1;
                String weekdays = str(q, "subscriptionDays").trim().isEmpty() ? "1,2,3,4,5,6,7" : q.get("subscriptionDays").trim();
                if (!weekdays.matches("[1-7](,[1-7])*")) return -1;
                return subscribe(c, pkg, diet, start, duration, weekdays);
            }
            case "Resubscribe": {
                c = state.customer(str(q, "customerCode"));
                Subscription last = c == null ? null : State.last(c);
                if (last == null) return -1;
                LocalDate start = State.lastDate(last).plusDays(1);
                LocalDate earliest = LocalDate.now().plusDays(state.setting("MenuChangeLock") + 1);
                return subscribe(c, last.caloriePackageCode, last.majorDietTypeCode,
                        start.isBefore(earliest) ? earliest : start, last.duration, last.weekdays);
            }

            case "GetAllCustomerAddresses": {
                c = state.customer(str(q, "customerCode"));
                List<Object> out = list();
                if (c != null) for (Address a : c.addresses) out.add(address(a));
                return out;
            }
            case "SetCustomerAddress": return setAddress(q);
            case "UpdateAddressStatus": {
                Address a = state.address(num(q, "code"));
                if (a == null) return -1;
                a.isActive = Boolean.parseBoolean(q.get("isActive"));
                return 1;
            }
            case "UpdateAddressTitle": {
                Address a = state.address(num(q, "code"));
                if (a == null || str(q, "title").trim().isEmpty()) return -1;
                a.title = q.get("title").trim();
                return 1;
            }
            case "GetBoxLocation": {
                c = state.customer(str(q, "customerCode"));
                if (c == null) return -1;
                for (Address a : c.addresses)
                    if (a.isActive && Boolean.TRUE.equals(a.pickUpBox)) return String.valueOf(state.settings.get("PickUpBoxLocation"));
                return -1;
            }

            case "GetCustomerMessages": {
                c = state.customer(str(q, "Customercode"));
                return c == null ? list() : messages(c);
            }
            case "GetMessage": {
                for (Customer k : state.customers.values())
                    for (Message msg : k.messages) if (msg.code == num(q, "code")) return message(msg);
                return JsonNull.INSTANCE;
            }
            case "DeleteMessage": {
                c = state.customer(str(q, "customerCode"));
                if (c == null) return list();
                c.messages.removeIf(msg -> msg.code == num(q, "messageCode"));
                return messages(c);
            }
            case "GetAllCustomerAppointments": {
                c = state.customer(str(q, "customerCode"));
                List<Object> out = list();
                if (c != null) for (Appointment a : state.appointments) if (a.customerCode == c.code) out.add(appointment(a));
                return out;
            }
            case "RequestAppointment": return requestAppointment(q);
            case "contactUs": {
                if (str(q, "email").trim().isEmpty() || str(q, "name").trim().isEmpty() || str(q, "mes").trim().isEmpty()) return -1;
                State.ContactMessage msg = new State.ContactMessage();
                msg.email = q.get("email");
                msg.name = q.get("name");
                msg.message = q.get("mes");
                msg.telephone = str(q, "telephone");
                msg.customerCode = str(q, "customerCode");
                state.contactMessages.add(msg);
                return 1;
            }
            default:
                return null;
        }
    }

    // ---- customers ----

    private Object login(String user, String password, String token) {
        if (user == null || password == null) return -1;
        for (Customer c : state.customers.values()) {
            boolean name = user.trim().equalsIgnoreCase(c.userName) || (!c.email.isEmpty() && user.trim().equalsIgnoreCase(c.email));
            if (name && password.equals(c.password)) {
                if (token != null && !token.isEmpty()) {
                    State.Device d = new State.Device();
                    d.token = token;
                    d.customerCode = "" + c.code;
                    state.devices.add(d);
                }
                return c.code;
            }
        }
        return -1;
    }

    /** 1 sent, -2 nothing given, -3 no such user, -1 the user has no e-mail to send to */
    private Object forgetPassword(String user) {
        if (user.isEmpty()) return -2;
        for (Customer c : state.customers.values()) {
            if (user.equalsIgnoreCase(c.email) || user.equalsIgnoreCase(c.userName)) {
                if (c.email.isEmpty()) return -1;
                state.lastResetRequest = c.email;
                state.resetRequests.add(c.email);
                return 1;
            }
        }
        return -3;
    }

    /** code -1 makes a customer (user name = e-mail, password = mobile) or updates the one with that e-mail */
    private Object setPersonalInfo(Map<String, String> q) {
        String name = str(q, "name").trim(), email = str(q, "email").trim();
        if (name.isEmpty() || email.isEmpty()) return -1;
        Customer c = null;
        if (num(q, "code") > 0) {
            c = state.customer(q.get("code"));
            if (c == null) return -1;
        } else {
            for (Customer k : state.customers.values()) if (email.equalsIgnoreCase(k.email)) c = k;
        }
        if (c == null) {
            c = new Customer();
            c.code = state.next();
            c.userName = email;
            c.password = str(q, "mobile").trim();
            state.customers.put(c.code, c);
        }
        c.nameEN = name;
        c.nameAr = name;
        c.email = email;
        c.mobile = str(q, "mobile").trim();
        c.titleCode = num(q, "titleCode");
        return c.code;
    }

    private Object setAttribute(Map<String, String> q) {
        Customer c = state.customer(str(q, "customerCode"));
        double height = dbl(q, "height"), weight = dbl(q, "weight"), wrist = dbl(q, "wrest");
        if (c == null || !(height > 0) || !(weight > 0) || !(wrist > 0)) return -1;
        Measurement m = new Measurement();
        m.code = state.next();
        m.date = LocalDate.now().format(State.DAY);
        m.height = height;
        m.weight = weight;
        m.wrist = wrist;
        m.fatPercent = dbl(q, "fatPercent") > 0 ? dbl(q, "fatPercent") : -1;
        m.activityType = num(q, "activityType");
        c.measurements.add(m);
        c.gender = num(q, "gender");
        c.birthDate = str(q, "birthDate");
        return m.code;
    }

    private Object setMedicalQuestions(Map<String, String> q) {
        Customer c = state.customer(str(q, "code"));
        if (c == null || !str(q, "questionCodes").trim().matches("\\d+( *, *\\d+)*")) return -1;
        String[] codes = q.get("questionCodes").split(","), yes = str(q, "isYess").split(",");
        String[] notes = str(q, "notes").split("\\|", -1);
        if (codes.length != yes.length) return -1;
        c.medicalAnswers.clear();
        int n = 0;
        for (int i = 0; i < codes.length; i++) {
            State.MedicalAnswer a = new State.MedicalAnswer();
            a.yes = Boolean.parseBoolean(yes[i].trim());
            if (a.yes && n < notes.length) a.notes = notes[n++];
            c.medicalAnswers.put(Integer.parseInt(codes[i].trim()), a);
        }
        state.replan(c);
        return c.code;
    }

    private Map<String, Object> details(Customer c) {
        Subscription cur = State.current(c), last = State.last(c);
        CaloriePackage pkg = cur == null ? null : state.caloriePackage(cur.caloriePackageCode);
        Diet diet = cur == null ? null : state.diet(cur.majorDietTypeCode);
        double kcal = pkg == null ? 0 : pkg.kcal;
        long remaining = 0;
        if (cur != null) for (Day d : cur.days) if (State.daysAhead(d.date) >= 0) remaining++;
        String title = "";
        for (JsonObject t : state.titles) if (t.get("Code").getAsInt() == c.titleCode) title = t.get("TitleEn").getAsString();
        StringBuilder medical = new StringBuilder();
        for (State.MedicalAnswer a : c.medicalAnswers.values())
            if (a.yes && !a.notes.isEmpty()) medical.append(medical.length() > 0 ? ", " : "").append(a.notes);
        Map<String, Object> d = m("Code", c.code, "NameEN", c.nameEN, "NameAr", c.nameAr, "Gender", c.gender,
                "BirthDate", c.birthDate, "Mobile", c.mobile, "Email", c.email, "UserName", c.userName,
                "Image", url(c.image), "FullImageURL", url(c.image), "TitleCode", c.titleCode, "Title", title,
                "MedicalNotes", medical.toString(), "Status", "1",
                "F_Amount", round1(kcal * (diet == null ? 0 : diet.fat) / 100 / 9),
                "C_Amount", round1(kcal * (diet == null ? 0 : diet.carb) / 100 / 4),
                "P_Amount", round1(kcal * (diet == null ? 0 : diet.protein) / 100 / 4),
                "Fiber", diet == null ? 0 : diet.fiber, "TotalKCal", kcal,
                "Mintolerance", state.setting("Mintolerance"), "Maxtolerance", state.setting("Maxtolerance"),
                "MenuChangeLock", state.setting("MenuChangeLock"), "PostponeChangeLock", state.setting("PostponeChangeLock"),
                "AddressChangeLock", state.setting("AddressChangeLock"),
                "SubStartDate", cur == null ? "" : cur.days.get(0).date.format(State.DAY),
                "SubEndDate", cur == null ? "" : State.lastDate(cur).format(State.DAY),
                "StartDate", cur == null ? "" : netDate(cur.days.get(0).date),
                "EndDate", cur == null ? "" : netDate(State.lastDate(cur)),
                "RemainingDays", remaining, "TotalSubscriptionDays", cur == null ? 0 : cur.days.size(),
                "SubPrice", cur == null ? 0 : Math.round(cur.price),
                "LastSubCode", last == null ? 0 : last.code, "LastDiteCode", last == null ? 0 : last.majorDietTypeCode,
                "LastDiteName", last == null ? "" : planName(last),
                "LastSubStartDateText", last == null ? "" : last.days.get(0).date.format(State.DAY),
                "LastSubEndDateText", last == null ? "" : State.lastDate(last).format(State.DAY),
                "LastSubStartDate", last == null ? "" : netDate(last.days.get(0).date),
                "LastSubEndDate", last == null ? "" : netDate(State.lastDate(last)),
                "LastSubTotalDays", last == null ? 0 : last.days.size(), "LastSubPrice", last == null ? 0 : Math.round(last.price),
                "NotificationCount", c.messages.size(),
                "AndroidAppVersion", state.settings.get("AndroidAppVersion"), "iPhoneAppVersion", state.settings.get("iPhoneAppVersion"));
        StringBuilder meals = new StringBuilder();
        for (MealType t : state.mealTypes) meals.append(meals.length() > 0 ? "," : "").append(t.titleEN);
        d.put("LastSubMeals", meals.toString());
        String[] keys = {"BreakFastRecipes", "LunchRecipes", "DinnerRecipes", "SnackRecipes"};
        for (int i = 0; i < keys.length && i < state.mealTypes.size(); i++) d.put(keys[i], state.mealTypes.get(i).totalRecipes);
        return d;
    }

    private String planName(Subscription s) {
        CaloriePackage p = state.caloriePackage(s.caloriePackageCode);
        Diet d = state.diet(s.majorDietTypeCode);
        return (p == null ? "" : p.packageEN) + (d == null ? "" : " - " + d.dietTypeEN);
    }

    /** newest first; weightDeff against the measurement before it, totals from the first to the latest */
    private List<Object> attributes(Customer c) {
        List<Measurement> ms = new ArrayList<>(c.measurements);
        ms.sort((a, b) -> a.date.equals(b.date) ? b.code - a.code : date(b.date).compareTo(date(a.date)));
        List<Object> out = list();
        if (ms.isEmpty()) return out;
        Measurement latest = ms.get(0), first = ms.get(ms.size() - 1);
        double fatLoss = first.fatPercent > 0 && latest.fatPercent > 0 ? fatMass(first) - fatMass(latest) : 0;
        for (int i = 0; i < ms.size(); i++) {
            Measurement m = ms.get(i), before = i + 1 < ms.size() ? ms.get(i + 1) : null;
            String activity = "";
            for (JsonObject a : state.activityTypes)
                if (a.get("_Code").getAsInt() == m.activityType) activity = a.get("TitleEN").getAsString();
            out.add(m("AttributeCode", "" + m.code, "CustCode", "" + c.code, "AttributesDate", m.date, "TransactionDate", m.date,
                    "Testdate", m.date, "height", fmt(m.height), "weight", fmt(m.weight), "Wristsize", fmt(m.wrist),
                    "Activity", activity, "Fat_Percentage", m.fatPercent > 0 ? fmt(m.fatPercent) : "",
                    "FatMass", m.fatPercent > 0 ? fmt(fatMass(m)) : "",
                    "BMI", fmt(m.weight / Math.pow(m.height / 100, 2)),
                    "weightDeff", fmt(before == null ? 0 : m.weight - before.weight),
                    "Fatloss", fmt(before == null || before.fatPercent <= 0 || m.fatPercent <= 0 ? 0 : fatMass(before) - fatMass(m)),
                    "TotalWeightDiff", fmt(latest.weight - first.weight), "TotalFatLoss", fmt(fatLoss)));
        }
        return out;
    }

    private static double fatMass(Measurement m) {
        return m.weight * m.fatPercent / 100;
    }

    // ---- catalogue ----

    private List<Object> mealTypes() {
        List<Object> out = list();
        for (MealType t : state.mealTypes) {
            List<Object> cats = list();
            for (Category k : t.categories) cats.add(category(k));
            out.add(m("Code", t.code, "TitleEN", t.titleEN, "TitleAR", t.titleAR, "nameen", t.titleEN,
                    "TotalRecipes", t.totalRecipes, "IsViewed", true, "DisplayOrder", t.code, "Notes", "",
                    "Image", url(t.image), "Categories", cats));
        }
        return out;
    }

    private static Map<String, Object> category(Category k) {
        return m("Code", k.code, "TitleEN", k.titleEN, "TitleAR", k.titleAR, "TotalRecipes", k.totalRecipes);
    }

    private List<Object> packageList() {
        List<JsonObject> rows = new ArrayList<>(state.packageImages);
        rows.removeIf(p -> p.has("IsViewed") && !p.get("IsViewed").getAsBoolean());
        rows.sort((a, b) -> a.get("DisplayOrder").getAsInt() - b.get("DisplayOrder").getAsInt());
        List<Object> types = list();
        StringBuilder names = new StringBuilder();
        int recipes = 0;
        for (MealType t : state.mealTypes) {
            types.add(m("Code", t.code, "TitleEN", t.titleEN, "TitleAR", t.titleAR, "TotalRecipes", t.totalRecipes));
            names.append(names.length() > 0 ? ", " : "").append(t.titleEN);
            recipes += t.totalRecipes;
        }
        List<Object> out = list();
        for (JsonObject p : withUrls(rows)) {
            p.add("MealsTypes", gson.toJsonTree(types));
            p.addProperty("MealsTypesNames", names.toString());
            p.addProperty("NoOfRecipes", recipes);
            out.add(p);
        }
        return out;
    }

    private List<Object> costs(int pkg, int diet) {
        List<Object> out = list();
        for (Cost k : state.costs) {
            CaloriePackage p = state.caloriePackage(k.caloriePackageCode);
            Diet d = state.diet(k.majorDietTypeCode);
            if ((pkg > 0 && pkg != k.caloriePackageCode) || (diet > 0 && diet != k.majorDietTypeCode) || p == null || d == null) continue;
            out.add(m("Code", k.code, "CaloriePackageCode", p.code, "PackageEN", p.packageEN, "PackageAR", p.packageAR,
                    "MajorDietTypeCode", d.code, "DietTypeEN", d.dietTypeEN, "DietTypeAR", d.dietTypeAR,
                    "Duration", k.duration, "Cost", k.cost));
        }
        return out;
    }

    /** the customer's own rating, else the rounded average of everybody's */
    private int rating(Recipe r, Customer c) {
        if (c != null && c.ratings.containsKey(r.code)) return c.ratings.get(r.code).rate;
        int sum = 0, n = 0;
        for (Customer k : state.customers.values())
            if (k.ratings.containsKey(r.code)) {
                sum += k.ratings.get(r.code).rate;
                n++;
            }
        return n == 0 ? 0 : Math.round((float) sum / n);
    }

    private Map<String, Object> recipe(Recipe r, Customer c) {
        return m("Code", r.code, "TitleEn", r.titleEn, "TitleAr", r.titleAr, "RecipeEn", r.recipeEn, "RecipeAr", r.recipeAr,
                "TagsEN", r.tagsEN, "TagsAR", r.tagsAR, "IngredientNameEn", r.ingredientsEn, "IngredientNameAr", r.ingredientsAr,
                "RecipeCategoryTypeCode", r.category, "Fat", r.fat, "Carbohydrate", r.carbohydrate, "Protein", r.protein,
                "Fiber", r.fiber, "Kcal", r.kcal, "Image", url(r.image), "Thumb", url(r.image), "IsNew", r.isNew,
                "IsFavourite", c != null && c.favourites.contains(r.code), "Rating", rating(r, c));
    }

    private List<Object> quantities(Recipe r) {
        List<Object> out = list();
        for (int i = 0; i < r.quantities.size(); i++)
            out.add(m("Code", r.code * 10 + i, "RecipeCode", r.code, "Quantity", r.quantities.get(i),
                    "IsDefault", r.quantities.get(i) == r.defaultQuantity));
        return out;
    }

    // ---- day menus ----

    /** one menu item (or an alternative, with code 0) in the Customer_GetCustDateMenu form */
    private Map<String, Object> menuItem(Recipe r, double qty, int code, int meal, int editedBy, Day d,
                                         int dayIndex, int weekIndex, Customer c) {
        MealType t = state.mealType(meal), home = state.mealTypeOf(r);
        double dayKcal = 0;
        if (d != null) for (Entry e : d.menu) {
            Recipe k = state.recipes.get(e.recipe);
            if (k != null) dayKcal += state.amount(k, e.quantity, k.kcal);
        }
        LocalDate date = d == null ? null : d.date;
        return m("_DayMenuCode", code, "_RecipeCode", r.code, "_RecipeName", r.titleEn, "_RecipeName_ar", r.titleAr,
                "TagsEN", r.tagsEN, "TagsAR", r.tagsAR, "_Image", url(r.image), "_thumb", url(r.image),
                "_MeasurmentType", r.measure, "_MeasurmentName", r.measureName, "_Quantity", qty,
                "_MealName", t == null ? "" : t.titleEN, "_MealCode", meal,
                "_Ingredients", r.ingredientsEn, "_Ingredients_ar", r.ingredientsAr,
                "Subscriptiondate", date == null ? "" : date.format(State.DAY),
                "Dayname", date == null ? "" : date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH),
                "SubCode", d == null ? 0 : d.sub.code, "SubscriptionsCode", d == null ? 0 : d.sub.code,
                "DayIndex", dayIndex, "WeekIndex", weekIndex,
                "F_Amount", state.amount(r, qty, r.fat), "C_Amount", state.amount(r, qty, r.carbohydrate),
                "P_Amount", state.amount(r, qty, r.protein), "Fiber", state.amount(r, qty, r.fiber),
                "TotalKCal", state.amount(r, qty, r.kcal), "TotalDayCalorie", round1(dayKcal),
                "IsFavourite", c != null && c.favourites.contains(r.code), "IsNew", r.isNew, "Rating", rating(r, c),
                "Quantities", quantities(r), "CategoryId", r.category, "EditedBy", editedBy,
                "RecipeCategoryMeals", home == null ? "" : "" + home.code);
    }

    private Map<String, Object> menuItem(Day d, Entry e, Customer c) {
        int n = d.sub.days.indexOf(d);
        return menuItem(state.recipes.get(e.recipe), e.quantity, e.code, e.meal, e.editedBy, d, n % 7 + 1, n / 7 + 1, c);
    }

    /** the catalogue's recipes not on the day yet, by meal type and category (0 = all) */
    private List<Object> alternatives(Map<String, String> q) {
        Customer c = state.customer(str(q, "CustID"));
        if (c == null) c = state.customer(str(q, "userId"));
        Day d = c == null ? null : state.day(c, date(q.get("SubDate")));
        int type = num(q, "mealType"), cat = num(q, "catID");
        List<Object> out = list();
        for (Recipe r : state.recipes.values()) {
            MealType t = state.mealTypeOf(r);
            if (t == null || (type > 0 && t.code != type) || (cat > 0 && r.category != cat)) continue;
            boolean onDay = false;
            if (d != null) for (Entry e : d.menu) onDay |= e.recipe == r.code;
            if (onDay) continue;
            out.add(menuItem(r, r.defaultQuantity, 0, t.code, 0, d, num(q, "DayIndex"), num(q, "WeekIndex"), c));
        }
        return out;
    }

    /**
     * -7 no such subscription day, -10 past day, -9 inside the menu-change lock, -3 recipe not
     * served at that meal, -2 already on the day, -5 an ingredient the customer is allergic to, -8
     * ruled out by a medical answer, -1 quantity not offered, -6 meal full, -4 category limit reached.
     */
    private Object addRecipe(Map<String, String> q) {
        Customer c = state.customer(str(q, "CustomerCode"));
        LocalDate date = date(q.get("_SubDate"));
        Day d = c == null || date == null ? null : state.day(c, date);
        if (d == null) return -7;
        if (State.daysAhead(d.date) < 0) return -10;
        if (State.daysAhead(d.date) <= state.setting("MenuChangeLock")) return -9;
        MealType t = state.mealType(num(q, "MealCode"));
        Recipe r = state.recipes.get(num(q, "RecipeCode"));
        if (t == null || r == null || state.mealTypeOf(r) != t) return -3;
        int inMeal = 0, inCategory = 0;
        for (Entry e : d.menu) {
            if (e.recipe == r.code) return -2;
            if (e.meal == t.code) inMeal++;
            Recipe k = state.recipes.get(e.recipe);
            if (k != null && k.category == r.category) inCategory++;
        }
        if (State.refusal(c, r) != 0) return State.refusal(c, r);
        double qty = dbl(q, "qnt");
        if (!r.quantities.contains(qty)) return -1;
        if (inMeal >= t.totalRecipes) return -6;
        if (inCategory >= state.category(r.category).totalRecipes) return -4;
        Entry e = new Entry();
        e.code = state.next();
        e.recipe = r.code;
        e.meal = t.code;
        e.quantity = qty;
        e.editedBy = 1;
        d.menu.add(e);
        d.editedBy = 1;
        return 1;
    }

    /** 1 changed; -1 no such item, another recipe, locked day, quantity not offered or target meal not possible */
    private Object updateRecipe(Map<String, String> q) {
        int code = num(q, "dayMenuCode");
        Day d = state.dayOfEntry(code);
        Entry e = d == null ? null : State.entry(d, code);
        if (e == null || e.recipe != num(q, "recipeCode") || State.daysAhead(d.date) <= state.setting("MenuChangeLock")) return -1;
        Recipe r = state.recipes.get(e.recipe);
        double qty = dbl(q, "quantity");
        int target = num(q, "targetMealCode");
        if (!r.quantities.contains(qty)) return -1;
        if (target != e.meal) {
            MealType t = state.mealType(target);
            if (t == null || state.mealTypeOf(r) != t) return -1;
            int inMeal = 0;
            for (Entry k : d.menu) if (k.meal == target) inMeal++;
            if (inMeal >= t.totalRecipes) return -1;
            e.meal = target;
        }
        e.quantity = qty;
        e.editedBy = 1;
        d.editedBy = 1;
        return 1;
    }

    private Map<String, Object> subDate(Day d, boolean addedBefore) {
        return m("SubDate", d.date.format(State.DAY), "EditedBy", d.editedBy, "AddressCode", d.addressCode,
                "IsAddedBefore", addedBefore, "IsDelivered", State.daysAhead(d.date) < 0);
    }

    /** the day's delivery address and time; none for a day off the subscription (nothing is delivered) */
    private Object deliveryTime(Map<String, String> q) {
        Customer c = state.customer(str(q, "customerCode"));
        LocalDate date = date(q.get("subscriptionDate"));
        Day d = c == null || date == null ? null : state.day(c, date);
        if (d == null) return list();
        boolean en = "en".equalsIgnoreCase(q.get("appLang"));
        Address a = state.address(d.addressCode);
        if (a == null) for (Address k : c.addresses) if (k.isActive && a == null) a = k;
        String status = State.daysAhead(d.date) < 0 ? (en ? "Delivered" : "تم التوصيل")
                : String.valueOf(state.settings.get(en ? "DeliveryTimeEN" : "DeliveryTimeAR"));
        return list(m("DeliveryAddressId", a == null ? 0 : a.code,
                "DeliveryAddressTitleEn", a == null ? "" : a.title, "DeliveryAddressTitleAr", a == null ? "" : a.title,
                "DeliveryTimeStatus", status,
                "DeliveryAddressEn", a == null ? "" : addressText(a, true), "DeliveryAddressAr", a == null ? "" : addressText(a, false),
                "DeliveryLat", a == null ? "0.0" : a.latitude, "DeliveryLong", a == null ? "0.0" : a.longitude));
    }

    /** 1 moved to the end of their subscriptions; -1 unknown customer, a date not theirs or inside the postpone lock */
    private Object postpone(Map<String, String> q) {
        Customer c = state.customer(str(q, "customerCode"));
        List<Day> days = days(c, str(q, "subDates"));
        if (days == null) return -1;
        for (Day d : days) if (State.daysAhead(d.date) <= state.setting("PostponeChangeLock")) return -1;
        for (Day d : days) state.postpone(c, d);
        return 1;
    }

    /** 1 set; -1 unknown customer, address not theirs or inactive, a date not theirs or inside the address lock */
    private Object setSubDateAddress(Map<String, String> q) {
        Customer c = state.customer(str(q, "customerCode"));
        Address a = state.address(num(q, "addresscode"));
        List<Day> days = days(c, str(q, "subDates"));
        if (days == null || a == null || a.customerCode != c.code || !a.isActive) return -1;
        for (Day d : days) if (State.daysAhead(d.date) <= state.setting("AddressChangeLock")) return -1;
        for (Day d : days) d.addressCode = a.code;
        return 1;
    }

    /** the customer's days for comma-separated dd/MM/yyyy dates, or null if any is not one */
    private List<Day> days(Customer c, String dates) {
        if (c == null || dates.trim().isEmpty()) return null;
        List<Day> days = new ArrayList<>();
        for (String s : dates.split(",")) {
            LocalDate date = date(s.trim());
            Day d = date == null ? null : state.day(c, date);
            if (d == null) return null;
            if (!days.contains(d)) days.add(d);
        }
        return days;
    }

    /** the new subscription's code, or -2 when it overlaps a day the customer already has */
    private Object subscribe(Customer c, int pkg, int diet, LocalDate start, int duration, String weekdays) {
        Subscription sub = state.subscribe(c, pkg, diet, start, duration, weekdays);
        for (Day d : sub.days) {
            for (Subscription other : c.subscriptions)
                if (other != sub)
                    for (Day k : other.days)
                        if (k.date.equals(d.date)) {
                            c.subscriptions.remove(sub);
                            return -2;
                        }
        }
        return sub.code;
    }

    // ---- addresses ----

    /** the address code; -1 failed (unknown customer or area, 5 addresses already), -2 already there, -3 street missing */
    private Object setAddress(Map<String, String> q) {
        Customer c = state.customer(str(q, "customerCode"));
        int code = num(q, "code"), areaCode = num(q, "areaCode"), streetCode = num(q, "streetCode");
        Address a = code > 0 ? state.address(code) : new Address();
        if (c == null || a == null || (code > 0 && a.customerCode != c.code) || state.area(areaCode) == null) return -1;
        if (code <= 0 && c.addresses.size() >= 5) return -1;
        String street = str(q, "street").trim();
        if (streetCode > 0 ? state.street(areaCode, streetCode) == null : street.isEmpty()) return -3;
        String block = str(q, "block").trim(), home = str(q, "homeNo").trim();
        for (Address k : c.addresses)
            if (k != a && k.areaCode == areaCode && k.block.equalsIgnoreCase(block) && k.streetCode == streetCode
                    && (streetCode > 0 || k.street.equalsIgnoreCase(street)) && k.homeNum.equalsIgnoreCase(home)) return -2;
        a.customerCode = c.code;
        a.title = str(q, "title").trim();
        a.areaCode = areaCode;
        a.block = block;
        a.streetCode = Math.max(streetCode, 0);
        a.street = streetCode > 0 ? "" : street;
        a.homeNum = home;
        a.floor = str(q, "floor").trim();
        a.avenue = str(q, "avenue").trim();
        a.appartment = str(q, "appartment").trim();
        a.notes = str(q, "notes").trim();
        a.addressType = num(q, "addressType");
        a.addressPlace = num(q, "addressPlace") == 2 ? 2 : 1;
        a.latitude = Double.isNaN(dbl(q, "latitude")) ? "0.0" : String.valueOf(dbl(q, "latitude"));
        a.longitude = Double.isNaN(dbl(q, "longitude")) ? "0.0" : String.valueOf(dbl(q, "longitude"));
        a.isActive = !"false".equalsIgnoreCase(q.get("isActive"));
        a.pickUpBox = Boolean.parseBoolean(q.get("pickUpBox"));
        a.lastUpdateOn = LocalDate.now().format(State.DAY);
        if (code <= 0) {
            a.code = state.next();
            c.addresses.add(a);
        }
        return a.code;
    }

    private Map<String, Object> address(Address a) {
        Area area = state.area(a.areaCode);
        Street s = state.street(a.areaCode, a.streetCode);
        return m("Code", a.code, "CustomerCode", a.customerCode, "Title", a.title, "IsActive", a.isActive,
                "AreaCode", a.areaCode, "AreaNameEn", area == null ? "" : area.titleEN, "AreaNameAr", area == null ? "" : area.titleAR,
                "Block", a.block, "StreetCode", a.streetCode, "StreetEN", s == null ? a.street : s.titleEn,
                "StreetAR", s == null ? a.street : s.titleAr, "Avenue", a.avenue, "HomeNum", a.homeNum, "Floor", a.floor,
                "Appartment", a.appartment, "Notes", a.notes, "AddressType", a.addressType, "AddressTypeCode", a.addressType,
                "AddressPlace", a.addressPlace, "Latitude", a.latitude, "Longitude", a.longitude, "PickUpBox", a.pickUpBox,
                "DeliveryCost", "0", "EmployeeCode", "0", "UpdatedBy", "", "LastUpdateOn", a.lastUpdateOn,
                "LongName", addressText(a, true));
    }

    private String addressText(Address a, boolean en) {
        Area area = state.area(a.areaCode);
        Street s = state.street(a.areaCode, a.streetCode);
        String street = s == null ? a.street : en ? s.titleEn : s.titleAr;
        return (area == null ? "" : en ? area.titleEN : area.titleAR) + (en ? ", Block " : "، قطعة ") + a.block
                + (en ? ", " : "، ") + street + (a.homeNum.isEmpty() ? "" : (en ? ", House " : "، منزل ") + a.homeNum);
    }

    // ---- messages and appointments ----

    private List<Object> messages(Customer c) {
        List<Object> out = list();
        for (Message msg : c.messages) out.add(message(msg));
        return out;
    }

    private static Map<String, Object> message(Message msg) {
        return m("Code", msg.code, "Title", msg.title, "Details", msg.details, "MessageDate", msg.date);
    }

    private Object requestAppointment(Map<String, String> q) {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
        f.setLenient(false);
        LocalDateTime time;
        try {
            time = LocalDateTime.ofInstant(f.parse(str(q, "startDate")).toInstant(), ZoneId.systemDefault());
        } catch (ParseException e) {
            return -1;
        }
        if (time.isBefore(LocalDateTime.now()) || str(q, "customerEmail").trim().isEmpty() || str(q, "customerName").trim().isEmpty())
            return -1;
        Customer c = state.customer(str(q, "customerCode"));
        Appointment a = new Appointment();
        a.code = state.next();
        a.customerCode = c == null ? 0 : c.code;
        a.customerName = q.get("customerName").trim();
        a.email = q.get("customerEmail").trim();
        a.phone = str(q, "customerPhone").trim();
        a.message = str(q, "message").trim();
        a.visitTime = time;
        state.appointments.add(a);
        return 1;
    }

    private static Map<String, Object> appointment(Appointment a) {
        String[] en = {"Pending", "Confirmed", "Cancelled"}, ar = {"قيد الانتظار", "مؤكد", "ملغي"};
        int s = a.status >= 0 && a.status < en.length ? a.status : 0;
        String when = a.visitTime.format(DATE_TIME);
        return m("Code", a.code, "CustomerCode", a.customerCode, "CustomerName", a.customerName, "Phone", a.phone,
                "VisitTime", netDate(a.visitTime), "EndVisitTime", netDate(a.visitTime.plusMinutes(30)),
                "VisitTimeStringEN", when, "VisitTimeStringAR", when.replace("AM", "ص").replace("PM", "م"),
                "EndVisitTimeString", a.visitTime.plusMinutes(30).format(DATE_TIME),
                "Status", a.status, "StatusEN", en[s], "StatusAR", ar[s], "Notes", a.notes.isEmpty() ? a.message : a.notes,
                "DietitianCode", 0, "DietitianName", "", "IsNewCustomer", a.customerCode == 0);
    }

    // ---- files and images ----

    /** stores the multipart field "file" under its file name; 1 stored, -1 no file part */
    private Object upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return -1;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indexes match
        for (int p = text.indexOf(boundary); p >= 0; ) {
            int head = text.indexOf("\r\n\r\n", p);
            int end = head < 0 ? -1 : text.indexOf("\r\n" + boundary, head + 4);
            if (end < 0) break;
            String headers = text.substring(p, head);
            int fn = headers.indexOf("filename=\"");
            if (headers.contains("name=\"file\"") && fn >= 0) {
                String name = fileName(new String(headers.substring(fn + 10, headers.indexOf('"', fn + 10))
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                state.uploads.put(name, Arrays.copyOfRange(body, head + 4, end));
                return 1;
            }
            p = end + 2;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String fileName(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    }

    /** a solid PNG whose colour comes from the file name, made once per name */
    private synchronized byte[] image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png != null) return png;
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF), w = 240, h = 160;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        images.put(path, png = out.toByteArray());
        return png;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** a path of this server ("/images/x.png") as a full URL; "" stays "" */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.equals("null")) return "";
        if (!path.startsWith("/")) return path;
        int slash = path.lastIndexOf('/');
        try {
            return baseUrl() + path.substring(0, slash + 1) + URLEncoder.encode(path.substring(slash + 1), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<JsonObject> withUrls(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            for (Map.Entry<String, JsonElement> e : row.entrySet())
                if (e.getKey().contains("Image") || e.getKey().equals("Thumb"))
                    copy.addProperty(e.getKey(), url(e.getValue().getAsString()));
            out.add(copy);
        }
        return out;
    }

    // ---- small helpers ----

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String str(Map<String, String> q, String name) {
        String v = q.get(name);
        return v == null ? "" : v;
    }

    /** the int value of a query, or -1 when absent or not a number */
    private static int num(Map<String, String> q, String name) {
        try {
            return (int) Double.parseDouble(str(q, name).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double dbl(Map<String, String> q, String name) {
        try {
            return Double.parseDouble(str(q, name).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** dd/MM/yyyy (day and month may lack the zero) or null */
    static LocalDate date(String s) {
        if (s == null) return null;
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("d/M/yyyy", Locale.ENGLISH));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String netDate(LocalDate d) {
        return netDate(d.atStartOfDay());
    }

    private static String netDate(LocalDateTime t) {
        return "/Date(" + t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/";
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static String fmt(double v) {
        return String.format(Locale.ENGLISH, "%.1f", v);
    }
}
