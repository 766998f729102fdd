// Stand-in for the meal-plan web service (iphoneservice.asmx), which can't be reached from here:
// the in-memory state the stand-in server (StubServer) answers from. The catalogue and a demo
// customer come from seed.json beside this file; dates in it are relative to today. The server
// reads and changes it while holding its monitor, so a test that looks at it from another thread
// does so inside synchronized (state) { ... }.
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds the catalogue lists that load() copies from the seed, and the per-customer records that
 * StubServer's handlers read and change. next() hands out codes from seq for addresses,
 * measurements, messages, appointments, subscriptions and menu entries; after seeding, seq is
 * raised to at least the highest customer code. subscribe() walks the dates from start, skips
 * those deliversOn() rejects, and has fillMenu() fill each day by rotating through the meal type's
 * recipes that refusal() allows. replan() and postpone() rewrite existing days. Most lookups scan
 * their lists in order and give null when nothing matches.
 */
public class State {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);

    // catalogue and reference lists
    public List<MealType> mealTypes = new ArrayList<>();
    public final Map<Integer, Recipe> recipes = new LinkedHashMap<>();
    public List<JsonObject> offers, packageImages, titles, activityTypes, pages;
    public List<CaloriePackage> packages;
    public List<Diet> diets;
    public List<Cost> costs;
    public List<Area> areas;
    /** GetGeneralSettings plus the locks and tolerances; mutable (e.g. AndroidAppVersion). */
    public Map<String, Object> settings = new LinkedHashMap<>();

    // people and what they did
    public final Map<Integer, Customer> customers = new LinkedHashMap<>();
    public final List<Appointment> appointments = new ArrayList<>();
    public final List<ContactMessage> contactMessages = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public final List<String> resetRequests = new ArrayList<>();
    public String lastResetRequest;
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    int seq = 1000;

    public synchronized int next() {
        return ++seq;
    }

    public static class MealType {
        public int code, totalRecipes, defaultRecipes;
        public String titleEN, titleAR, image;
        public List<Category> categories = new ArrayList<>();
    }

    public static class Category {
        public int code, totalRecipes;
        public String titleEN, titleAR;
    }

    /** Nutrients are for defaultQuantity; a menu entry scales them by its quantity. */
    public static class Recipe {
        public int code, category, measure;
        public String titleEn, titleAr, recipeEn = "", recipeAr = "", tagsEN = "", tagsAR = "";
        public String ingredientsEn = "", ingredientsAr = "", measureName = "", image = "";
        public double fat, carbohydrate, protein, fiber, kcal, defaultQuantity;
        public List<Double> quantities = new ArrayList<>();
        public boolean isNew;
        /** medical question codes whose "yes" answer rules this recipe out */
        public List<Integer> contra = new ArrayList<>();
    }

    public static class CaloriePackage {
        public int code, kcal;
        public String packageEN, packageAR;
    }

    /** fat, carb and protein are percentages of the package's kcal; fiber is grams. */
    public static class Diet {
        public int code;
        public String dietTypeEN, dietTypeAR;
        public double fat, carb, protein, fiber;
    }

    public static class Cost {
        public int code, caloriePackageCode, majorDietTypeCode, duration;
        public double cost;
    }

    public static class Area {
        public int code;
        public String titleEN, titleAR;
        public List<Street> streets = new ArrayList<>();
    }

    public static class Street {
        public int code;
        public String titleEn, titleAr;
    }

    public static class Customer {
        public int code, gender, titleCode;
        public String userName, password, email = "", nameEN = "", nameAr = "", mobile = "", birthDate = "", image = "";
        public List<Address> addresses = new ArrayList<>();
        public List<Subscription> subscriptions = new ArrayList<>();
        public Set<Integer> favourites = new LinkedHashSet<>();
        public Map<Integer, Rating> ratings = new LinkedHashMap<>();
        public List<Measurement> measurements = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public Map<Integer, MedicalAnswer> medicalAnswers = new LinkedHashMap<>();
        public boolean pregnant, lactating;
        public String womenNotes = "";
        // seed only
        SeedSubscription subscription;
        List<Appointment> appointments;
        List<Integer> editedByCalorieDays;
    }

    static class SeedSubscription {
        int startOffset, duration, caloriePackageCode, majorDietTypeCode;
    }

    public static class Address {
        public int code, customerCode, areaCode, streetCode, addressType = 3, addressPlace = 1;
        public String title = "", block = "", street = "", avenue = "", homeNum = "", floor = "", appartment = "", notes = "";
        public String latitude = "0.0", longitude = "0.0", lastUpdateOn = "";
        public Boolean pickUpBox;
        public boolean isActive = true;
    }

    public static class Subscription {
        public int code, customerCode, caloriePackageCode, majorDietTypeCode, duration;
        public double price;
        /** Calendar.DAY_OF_WEEK numbers (1 = Sunday) of the delivery days */
        public String weekdays = "1,2,3,4,5,6,7";
        public final List<Day> days = new ArrayList<>();
    }

    public static class Day {
        public transient LocalDate date;
        public transient Subscription sub;
        /** 0 as planned, 1 changed by the customer, 2 changed by the dietitian */
        public int addressCode, editedBy;
        public final List<Entry> menu = new ArrayList<>();
    }

    public static class Entry {
        public int code, recipe, meal, editedBy;
        public double quantity;
    }

    public static class Rating {
        public int rate;
        public String review = "";
    }

    public static class MedicalAnswer {
        public boolean yes;
        public String notes = "";
    }

    public static class Measurement {
        public int code, activityType, daysAgo;
        public String date;
        public double height, weight, wrist, fatPercent = -1;
    }

    public static class Message {
        public int code, daysAgo;
        public String title = "", details = "", date;
    }

    public static class Appointment {
        public int code, customerCode, status, daysAhead, hour;
        public String customerName = "", email = "", phone = "", message = "", notes = "";
        public transient LocalDateTime visitTime;
    }

    public static class ContactMessage {
        public String email, name, message, telephone, customerCode;
        public transient LocalDateTime time = LocalDateTime.now();
    }

    public static class Device {
        public String token, deviceType, deviceId, customerCode;
    }

    static class Seed {
        Map<String, Object> settings;
        List<MealType> mealTypes;
        List<Recipe> recipes;
        List<JsonObject> offers, packageImages, titles, activityTypes, pages;
        List<CaloriePackage> packages;
        List<Diet> diets;
        List<Cost> costs;
        List<Area> areas;
        List<Customer> customers;
    }

    /** Loads /stubserver/seed.json from the class path and builds the seed customers' subscriptions from today. */
    public static State load() {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
        Seed seed;
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/seed.json not readable", e);
        }
        State s = new State();
        s.settings.putAll(seed.settings);
        s.mealTypes = seed.mealTypes;
        for (Recipe r : seed.recipes) s.recipes.put(r.code, r);
        s.offers = seed.offers;
        s.packageImages = seed.packageImages;
        s.titles = seed.titles;
        s.activityTypes = seed.activityTypes;
        s.pages = seed.pages;
        s.packages = seed.packages;
        s.diets = seed.diets;
        s.costs = seed.costs;
        s.areas = seed.areas;
        LocalDate today = LocalDate.now();
        for (Customer c : seed.customers) {
            s.customers.put(c.code, c);
            for (Address a : c.addresses) {
                a.code = s.next();
                a.customerCode = c.code;
                a.lastUpdateOn = today.format(DAY);
            }
            for (Measurement m : c.measurements) {
                m.code = s.next();
                m.date = today.minusDays(m.daysAgo).format(DAY);
            }
            for (Message m : c.messages) {
                m.code = s.next();
                m.date = today.minusDays(m.daysAgo).atTime(9, 0).format(StubServer.DATE_TIME);
            }
            if (c.appointments != null) {
                for (Appointment a : c.appointments) {
                    a.code = s.next();
                    a.customerCode = c.code;
                    a.customerName = c.nameEN;
                    a.email = c.email;
                    a.phone = c.mobile;
                    a.visitTime = today.plusDays(a.daysAhead).atTime(a.hour, 0);
                    s.appointments.add(a);
                }
            }
            SeedSubscription ss = c.subscription;
            if (ss != null) {
                Subscription sub = s.subscribe(c, ss.caloriePackageCode, ss.majorDietTypeCode,
                        today.plusDays(ss.startOffset), ss.duration, "1,2,3,4,5,6,7");
                if (c.editedByCalorieDays != null) {
                    for (int i : c.editedByCalorieDays) {
                        Day d = sub.days.get(i);
                        d.editedBy = 2;
                        d.menu.get(0).editedBy = 2;
                    }
                }
            }
        }
        for (Customer c : s.customers.values()) s.seq = Math.max(s.seq, c.code);
        return s;
    }

    // ---- lookups ----

    public int setting(String key) {
        Object v = settings.get(key);
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v).trim());
    }

    public Customer customer(String code) {
        try {
            return customers.get(Integer.parseInt(code.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public MealType mealType(int code) {
        for (MealType m : mealTypes) if (m.code == code) return m;
        return null;
    }

    /** the meal type whose categories hold the recipe's category */
    public MealType mealTypeOf(Recipe r) {
        for (MealType m : mealTypes) for (Category c : m.categories) if (c.code == r.category) return m;
        return null;
    }

    public Category category(int code) {
        for (MealType m : mealTypes) for (Category c : m.categories) if (c.code == code) return c;
        return null;
    }

    public List<Recipe> recipesOf(MealType m) {
        List<Recipe> list = new ArrayList<>();
        for (Recipe r : recipes.values()) if (mealTypeOf(r) == m) list.add(r);
        return list;
    }

    public CaloriePackage caloriePackage(int code) {
        for (CaloriePackage p : packages) if (p.code == code) return p;
        return null;
    }

    public Diet diet(int code) {
        for (Diet d : diets) if (d.code == code) return d;
        return null;
    }

    public Area area(int code) {
        for (Area a : areas) if (a.code == code) return a;
        return null;
    }

    public Street street(int areaCode, int code) {
        Area a = area(areaCode);
        if (a != null) for (Street s : a.streets) if (s.code == code) return s;
        return null;
    }

    public Address address(int code) {
        for (Customer c : customers.values()) for (Address a : c.addresses) if (a.code == code) return a;
        return null;
    }

    public Day day(Customer c, LocalDate date) {
        for (Subscription s : c.subscriptions) for (Day d : s.days) if (d.date.equals(date)) return d;
        return null;
    }

    /** every subscription day of the customer, by date */
    public List<Day> days(Customer c) {
        List<Day> list = new ArrayList<>();
        for (Subscription s : c.subscriptions) list.addAll(s.days);
        list.sort((a, b) -> a.date.compareTo(b.date));
        return list;
    }

    public Day dayOfEntry(int entryCode) {
        for (Customer c : customers.values())
            for (Subscription s : c.subscriptions)
                for (Day d : s.days) for (Entry e : d.menu) if (e.code == entryCode) return d;
        return null;
    }

    public static Entry entry(Day d, int code) {
        for (Entry e : d.menu) if (e.code == code) return e;
        return null;
    }

    /** whole days from today to the date, negative for past days */
    public static long daysAhead(LocalDate date) {
        return ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    public static Subscription last(Customer c) {
        Subscription last = null;
        for (Subscription s : c.subscriptions)
            if (!s.days.isEmpty() && (last == null || lastDate(s).isAfter(lastDate(last)))) last = s;
        return last;
    }

    /** the subscription running today, else the next one, else the last one */
    public static Subscription current(Customer c) {
        LocalDate today = LocalDate.now();
        Subscription next = null;
        for (Subscription s : c.subscriptions) {
            if (s.days.isEmpty()) continue;
            if (!s.days.get(0).date.isAfter(today) && !lastDate(s).isBefore(today)) return s;
            if (s.days.get(0).date.isAfter(today) && (next == null || s.days.get(0).date.isBefore(next.days.get(0).date)))
                next = s;
        }
        return next != null ? next : last(c);
    }

    public static LocalDate lastDate(Subscription s) {
        return s.days.get(s.days.size() - 1).date;
    }

    static boolean deliversOn(Subscription s, LocalDate date) {
        int dow = date.getDayOfWeek().getValue() % 7 + 1; // Calendar.DAY_OF_WEEK: Sunday = 1
        for (String w : s.weekdays.split(",")) if (w.trim().equals("" + dow)) return true;
        return false;
    }

    public double amount(Recipe r, double quantity, double value) {
        return Math.round(value * quantity / r.defaultQuantity * 100) / 100.0;
    }

    // ---- changes ----

    /**
     * Makes a subscription of duration delivery days from start, on the given weekdays, each day
     * with the first active address and a menu from the catalogue. The price comes from the cost
     * list (0 when the plan is not listed).
     */
    public Subscription subscribe(Customer c, int packageCode, int dietCode, LocalDate start, int duration, String weekdays) {
        Subscription sub = new Subscription();
        sub.code = next();
        sub.customerCode = c.code;
        sub.caloriePackageCode = packageCode;
        sub.majorDietTypeCode = dietCode;
        sub.duration = duration;
        sub.weekdays = weekdays;
        for (Cost k : costs)
            if (k.caloriePackageCode == packageCode && k.majorDietTypeCode == dietCode && k.duration == duration)
                sub.price = k.cost;
        int address = 0;
        for (Address a : c.addresses) if (a.isActive) { address = a.code; break; }
        for (LocalDate d = start; sub.days.size() < duration; d = d.plusDays(1)) {
            if (!deliversOn(sub, d)) continue;
            Day day = new Day();
            day.date = d;
            day.sub = sub;
            day.addressCode = address;
            fillMenu(c, day, sub.days.size());
            sub.days.add(day);
        }
        c.subscriptions.add(sub);
        return sub;
    }

    /**
     * the planned menu of a day: each meal type's default number of recipes, rotating through the
     * recipes the customer may have by day
     */
    void fillMenu(Customer c, Day day, int dayNo) {
        for (MealType m : mealTypes) {
            List<Recipe> list = recipesOf(m);
            list.removeIf(r -> refusal(c, r) != 0);
            int n = Math.min(m.defaultRecipes, list.size());
            for (int i = 0; i < n; i++) {
                Recipe r = list.get((dayNo * n + i) % list.size());
                Entry e = new Entry();
                e.code = next();
                e.recipe = r.code;
                e.meal = m.code;
                e.quantity = r.defaultQuantity;
                day.menu.add(e);
            }
        }
    }

    /**
     * 0 when the customer may have the recipe, -5 when an ingredient is named in their allergy
     * answer (question 1), -8 when they answered yes to a question the recipe is ruled out by
     */
    public static int refusal(Customer c, Recipe r) {
        MedicalAnswer allergy = c.medicalAnswers.get(1);
        if (allergy != null && allergy.yes)
            for (String ing : r.ingredientsEn.split(","))
                if (!ing.trim().isEmpty() && allergy.notes.toLowerCase(Locale.ROOT).contains(ing.trim().toLowerCase(Locale.ROOT)))
                    return -5;
        for (int question : r.contra) {
            MedicalAnswer a = c.medicalAnswers.get(question);
            if (a != null && a.yes) return -8;
        }
        return 0;
    }

    /** plans again the customer's days not changed by anybody yet and still open to changes */
    public void replan(Customer c) {
        for (Subscription s : c.subscriptions)
            for (int i = 0; i < s.days.size(); i++) {
                Day d = s.days.get(i);
                if (d.editedBy == 0 && daysAhead(d.date) > setting("MenuChangeLock")) {
                    d.menu.clear();
                    fillMenu(c, d, i);
                }
            }
    }

    /** moves a day to the first free delivery date after its subscription's last day */
    void postpone(Customer c, Day d) {
        Subscription s = d.sub;
        LocalDate date = lastDate(s).plusDays(1);
        s.days.remove(d);
        while (!deliversOn(s, date) || day(c, date) != null) date = date.plusDays(1);
        d.date = date;
        s.days.add(d);
    }
}
