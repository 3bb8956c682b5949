// Stand-in for the app's REST backend (stubs/server), for development and tests only.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The endpoints of the stand-in for the app's backend (stubs/server), for development and tests
 * only: one method per path of the app's Service.java, answering from Data and changing it.
 * Query values come already decoded; pageIndex/pageNumber count from 0, as the app sends them.
 */
class Api {

    /** An answer: HTTP status, JSON text and extra headers. */
    static class Result {
        /**
         * Starts at 200, and ok() never changes it, so every refusal that is returned as a code
         * object rather than thrown as Fail still goes out with HTTP 200.
         */
        int status = 200;
        String json = "";
        /**
         * A LinkedHashMap keeps the headers in the order they are put; only ratings() adds one
         * here, X-Total-Count.
         */
        Map<String, String> headers = new LinkedHashMap<>();
    }

    /** Thrown to answer with this status and {"errors": message}. */
    static class Fail extends RuntimeException {
        /**
         * RuntimeException is Serializable, so a fixed serialVersionUID stops the serialized form
         * from depending on one computed from the class.
         */
        private static final long serialVersionUID = 1L;

        final int status;

        /**
         * The message is kept as the exception message, and status is kept separately so the
         * thrower picks the HTTP code, such as 400, 401, 403 or 404, in one step.
         */
        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * This is the single store that every endpoint below reads and changes in place. Lists, maps
     * and records are edited directly on it, so a change made by one request is seen by the next.
     */
    final Data d;

    /**
     * The store is passed in rather than built here, so whoever makes the Api decides what data it
     * starts with.
     */
    Api(Data d) {
        this.d = d;
    }

    /**
     * Routes are matched in two passes. The first switch answers the three routes that have no api
     * key. Everything after it first resolves the caller, so a request with a missing or unknown
     * key gets 401 even for an unknown route. For example, "Foo" with no key gives 401, while
     * "Foo" with a valid key reaches the 404 at the end.
     */
    Result handle(String route, Map<String, String> q, Headers headers, byte[] body) {
        // the three calls made before there is an api key
        switch (route) {
            case "User/Login":
                // Login reads the user's own credentials from the Basic header. It needs neither
                // checkApp nor an api key.
                return ok(login(headers.getFirst("authorization")));
            case "User/Register":
                // checkApp throws a 401 Fail before the query is looked at, so a wrong app header
                // never reaches register or resetPassword.
                checkApp(headers.getFirst("authorization"));
                return ok(register(q));
            case "User/Password/Reset":
                checkApp(headers.getFirst("authorization"));
                return ok(resetPassword(q));
        }
        // caller() throws a 401 when this header is absent or unknown, so from here on me is a
        // user who exists and is not disabled.
        String key = headers.getFirst("api_key");
        Data.User me = caller(key);
        // This is passed as-is to Multipart.parse by the three routes that take a multipart body:
        // profile modify, message reply and news add.
        String contentType = headers.getFirst("Content-Type");
        switch (route) {
            // events
            case "Event/Categories/List":
                return ok(categories(q));
            case "Event/List":
                return ok(eventList(q));
            case "Event/Ongoing/List":
                return ok(timedEvents(q, "ongoing"));
            case "Event/Upcoming/List":
                return ok(timedEvents(q, "upcoming"));
            case "Event/Past/List":
                return ok(timedEvents(q, "past"));
            case "Event/Presenters/List":
                return ok(eventPresenters(q));
            case "Event/Favor/Check":
                // event() throws a 404 for an unknown id before the list is checked. "1000" means
                // favoured and "1001" means not. favourites() also creates the caller's empty list
                // as a side effect.
                return ok(code(favourites(d.favouriteEvents, me).contains(event(q.get("eventId")).eventId) ? "1000" : "1001"));
            case "Event/Favor/Add":
                return ok(toggle(favourites(d.favouriteEvents, me), event(q.get("eventId")).eventId));
            case "Event/Polls/List":
                return ok(polls(me, q));
            case "Event/Polls/Vote":
                return ok(vote(me, q));
            case "Event/Rate/List":
                // This route returns the Result itself and not ok(...), because ratings() adds the
                // X-Total-Count header, which ok() would not carry.
                return ratings(q);
            case "Event/Rate/Add":
                return ok(rate(me, q));
            case "Event/Rate/Summary":
                return ok(rateSummary(q));
            case "Event/CheckIn":
                return ok(checkIn(me, q));
            case "Event/CheckOut":
                return ok(checkOut(me, q));
            case "Event/Join":
                return ok(join(me, q));
            case "Event/Leave":
                return ok(leave(me, q));
            case "Event/Attendees/Count":
                return ok(attendees(q));
            case "Event/Question/Add":
                return ok(addQuestion(me, q));
            case "Event/Question/Reply":
                return ok(replyQuestion(me, q));
            case "Event/Question/Forward":
                return ok(forwardQuestion(me, q));
            case "Event/Gallery/List":
                return ok(gallery(q));
            case "Event/Content/List":
                return ok(contentList(q, "event"));
            // presenters
            case "Presenter/List":
                return ok(presenterList(q));
            case "Presenter/Favor/Check":
                return ok(code(favourites(d.favouritePresenters, me).contains(presenter(q.get("presenterId")).userId) ? "1000" : "1001"));
            case "Presenter/Favor/Add":
                // the app reads "1000" as done for both add and remove (PresenterDetailsActivity)
                toggle(favourites(d.favouritePresenters, me), presenter(q.get("presenterId")).userId);
                return ok(code("1000"));
            case "Presenter/Events/List":
                return ok(presenterEvents(q));
            case "Presenter/Questions/List":
                return ok(presenterQuestions(me, q));
            case "Presenter/Content/List":
                return ok(contentList(q, "presenter"));
            case "Presenter/Events/Questions/List":
                return ok(presenterQuestionEvents(me));
            // messages and news
            case "Message/List":
                return ok(messageList(me, q));
            case "Message/Replies/List":
                return ok(messageReplies(me, q));
            case "Message/Attachment/List":
                return ok(attachments(message(me, q.get("messageId"))));
            case "Message/Read":
                return ok(readMessage(me, q));
            case "Message/Replies/Add":
                return ok(addMessageReply(me, q, contentType, body));
            case "NewsArticles/List":
                return ok(newsList(q));
            case "NewsArticles/Add":
                return ok(addNews(me, q, contentType, body));
            case "Content/List":
                return ok(contentList(q, "all"));
            // the user
            case "User/Logout":
                // key cannot be null here, because caller() would already have thrown. Only this
                // one key is removed, so other keys issued to the same user by earlier logins stay
                // valid.
                d.keys.remove(key.trim());
                return ok(code("1000"));
            // Both paths give the same profile JSON of the caller.
            case "User/Profile":
            case "User/Profile/View":
                return ok(userJson(me));
            case "User/Profile/Modify":
                return ok(modifyProfile(me, q, contentType, body));
            case "User/Password/Change":
                return ok(changePassword(me, q));
            case "User/Events/Check":
                return ok(joinedCheck(me, q));
            case "User/Events/Favored/List":
                return ok(favouredEvents(me, q));
            case "User/Presenters/Favored/List":
                return ok(favouredPresenters(me, q));
            case "User/Events/Tickets/List":
                return ok(myEvents(me, false));
            case "User/Events/Past/List":
                return ok(myEvents(me, true));
            case "User/Events/Questions/List":
                return ok(myQuestionEvents(me, q));
            case "User/Questions/List":
                // One route gives two shapes: a single answer object with its replies when
                // questionId is given, otherwise the array of the caller's questions at eventId.
                return ok(q.containsKey("questionId") ? answer(me, q) : myQuestions(me, q));
            case "Question/Replies/List":
                return ok(questionReplies(me, q));
            case "Notifications/Toggle":
                // disabled=Y, in any case, turns notifications off ("N"). Any other value, or
                // none, turns them on ("Y").
                me.notifications = "Y".equalsIgnoreCase(q.get("disabled")) ? "N" : "Y";
                return ok(code("1000"));
        }
        // This is only reached by callers with a valid key, because caller() above has already
        // run.
        throw new Fail(404, "Unknown endpoint: " + route);
    }

    // ---- sign-in and accounts

    JsonObject login(String authorization) {
        // A missing or malformed header is the only sign-in failure thrown as 401. The other
        // refusals below are 200 answers with a code.
        String[] pair = basic(authorization);
        if (pair == null) {
            throw new Fail(401, "Missing or malformed authorization header");
        }
        // The checks run in a fixed order, so a disabled account given a wrong password gets "500"
        // and not "2000". An unknown name gets "2001" before the password is looked at.
        Data.User u = userByName(pair[0]);
        if (u == null) {
            return code("2001", "No account with this username");
        }
        if (!u.password.equals(pair[1])) {
            return code("500", "Wrong username or password");
        }
        if (u.disabled) {
            return code("2000", "This account is disabled");
        }
        // Each login adds a fresh random key to d.keys and removes none, so a user can hold
        // several valid keys at once.
        String key = UUID.randomUUID().toString();
        d.keys.put(key, u.userId);
        JsonObject o = code("1000");
        o.addProperty("apiKey", key);
        // The flags are sent as the strings "Y"/"N", not as JSON booleans.
        o.addProperty("isPresenter", u.presenter ? "Y" : "N");
        o.addProperty("isReporter", u.reporter ? "Y" : "N");
        // The profile is the same object that User/Profile returns, so the app gets it without a
        // second call.
        o.add("profile", userJson(u));
        return o;
    }

    /** The app's own Basic header, for the calls made before sign-in. */
    void checkApp(String authorization) {
        String[] pair = basic(authorization);
        // Both parts are compared exactly and case-sensitively with the store's app credentials.
        // Any mismatch, or a missing header, gives a 401.
        if (pair == null || !pair[0].equals(d.appUser) || !pair[1].equals(d.appPassword)) {
            throw new Fail(401, "Wrong application credentials");
        }
    }

    /** {user, password} from "Basic base64(user:password)", or null. */
    static String[] basic(String authorization) {
        // The prefix test works on the trimmed, lower-cased text, so "BASIC xyz" is accepted. The
        // substring(6) below then drops those six characters.
        if (authorization == null || !authorization.trim().toLowerCase().startsWith("basic ")) {
            return null;
        }
        try {
            // The MIME decoder skips characters outside the base64 alphabet, such as line breaks,
            // instead of failing on them.
            String text = new String(Base64.getMimeDecoder().decode(authorization.trim().substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = text.indexOf(':');
            // The split is at the first colon, so the password may itself contain colons.
            // "ann:a:b" gives {"ann", "a:b"}, and text with no colon gives null.
            return colon < 0 ? null : new String[]{text.substring(0, colon), text.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            // A malformed base64 string ends up here, and the caller turns the null into a 401.
            return null;
        }
    }

    Data.User caller(String key) {
        // The key is trimmed the same way as in logout, so surrounding spaces do not make a valid
        // key unknown.
        String userId = key == null ? null : d.keys.get(key.trim());
        Data.User u = userId == null ? null : user(userId);
        // A disabled user is refused even with a key that is still in d.keys, so disabling an
        // account takes effect on its next call.
        if (u == null || u.disabled) {
            throw new Fail(401, "Unknown or expired api key, please sign in again");
        }
        return u;
    }

    JsonObject register(Map<String, String> q) {
        // A missing parameter defaults to "", so absent and empty are treated the same. The
        // password and its check are not trimmed, but the other fields are.
        String fullName = q.getOrDefault("userFullName", "").trim();
        String username = q.getOrDefault("username", "").trim();
        String password = q.getOrDefault("password", "");
        String verify = q.getOrDefault("passwordVerify", "");
        String nationalId = q.getOrDefault("nationalId", "").trim();
        String email = q.getOrDefault("emailAddress", "").trim();
        // Only the first failing check answers, in the order 510, then 500 to 509. A request with
        // both an empty name and an empty username gets only "500".
        if (!d.registrationOpen) {
            return code("510", "Registration is closed");
        }
        if (fullName.isEmpty()) {
            return code("500", "The full name is required");
        }
        if (username.isEmpty()) {
            return code("501", "The username is required");
        }
        if (email.isEmpty()) {
            return code("502", "The email address is required");
        }
        if (nationalId.isEmpty()) {
            return code("503", "The national id is required");
        }
        if (password.isEmpty()) {
            return code("504", "The password is required");
        }
        // The check against the password is exact, so "Pw" and "pw" do not match.
        if (verify.isEmpty() || !verify.equals(password)) {
            return code("505", "The passwords do not match");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return code("506", "The email address is not valid");
        }
        // The username and email are unique ignoring case, while the national id must match
        // exactly.
        if (userByName(username) != null) {
            return code("507", "This username is already used");
        }
        for (Data.User u : d.users) {
            if (u.emailAddress.equalsIgnoreCase(email)) {
                return code("508", "This email address is already used");
            }
        }
        for (Data.User u : d.users) {
            if (u.nationalId.equals(nationalId)) {
                return code("509", "This national id is already used");
            }
        }
        Data.User u = new Data.User();
        u.userId = d.nextId();
        u.username = username;
        u.password = password;
        u.userFullName = fullName;
        u.emailAddress = email;
        u.nationalId = nationalId;
        // These optional fields are not checked. The locale falls back to "en".
        u.mobileNumber = q.getOrDefault("mobileNumber", "");
        u.jobTitle = q.getOrDefault("jobTitle", "");
        u.locale = q.getOrDefault("locale", "en");
        d.users.add(u);
        return code("1000");
    }

    /** Sets a new random password; it is printed and returned as the description. */
    JsonObject resetPassword(Map<String, String> q) {
        // Unlike login, an unknown username is a thrown 404 here and not a code in a 200 answer.
        Data.User u = userByName(q.getOrDefault("username", "").trim());
        if (u == null) {
            throw new Fail(404, "No account with this username");
        }
        // The first eight characters of a random UUID string are lower-case hex digits, so the new
        // password is eight such characters.
        u.password = UUID.randomUUID().toString().substring(0, 8);
        System.out.println("stubserver: new password for " + u.username + ": " + u.password);
        // The new password is both printed to standard output and sent back as the description, so
        // the caller can read it from either place.
        return code("1000", u.password);
    }

    JsonObject changePassword(Data.User me, Map<String, String> q) {
        String username = q.get("username");
        // username is optional. When it is given and not blank, it must equal the caller's
        // username ignoring case, otherwise 400.
        if (username != null && !username.trim().isEmpty() && !username.trim().equalsIgnoreCase(me.username)) {
            throw new Fail(400, "The username does not match the signed-in account");
        }
        // Every refusal in this method is a thrown 400, unlike register's numbered codes. The old
        // password is compared exactly and untrimmed.
        if (!me.password.equals(q.getOrDefault("oldPassword", ""))) {
            throw new Fail(400, "The current password is wrong");
        }
        String password = q.getOrDefault("newPassword", "");
        if (password.isEmpty()) {
            throw new Fail(400, "The new password is required");
        }
        // A missing newPasswordVerify gives null, which equals() rejects, so it is refused like a
        // mismatch.
        if (!password.equals(q.get("newPasswordVerify"))) {
            throw new Fail(400, "The new passwords do not match");
        }
        // Only the password changes. Api keys already issued stay valid.
        me.password = password;
        return code("1000");
    }

    JsonObject modifyProfile(Data.User me, Map<String, String> q, String contentType, byte[] body) {
        String email = q.get("emailAddress");
        String nationalId = q.get("nationalId");
        // Every other user is checked for clashes before any field is written, so a clash leaves
        // the profile untouched. Email is compared trimmed and ignoring case, and the national id
        // trimmed and exact.
        for (Data.User u : d.users) {
            if (u != me && email != null && u.emailAddress.equalsIgnoreCase(email.trim())) {
                throw new Fail(400, "This email address is already used");
            }
            if (u != me && nationalId != null && u.nationalId.equals(nationalId.trim())) {
                throw new Fail(400, "This national id is already used");
            }
        }
        // Only the fields present in the query change. A present but empty value overwrites with
        // "". The name, mobile number and job title are stored untrimmed.
        if (q.get("userFullName") != null) {
            me.userFullName = q.get("userFullName");
        }
        if (nationalId != null) {
            me.nationalId = nationalId.trim();
        }
        if (q.get("mobileNumber") != null) {
            me.mobileNumber = q.get("mobileNumber");
        }
        if (email != null) {
            me.emailAddress = email.trim();
        }
        if (q.get("jobTitle") != null) {
            me.jobTitle = q.get("jobTitle");
        }
        // When the body has a profileImage part, store() keeps its bytes under
        // files/profiles/<userId>-<new id> plus the file's extension, and picture is set to that
        // path.
        Multipart.Part image = Multipart.parse(contentType, body).get("profileImage");
        if (image != null) {
            me.picture = store("files/profiles/" + me.userId + "-" + d.nextId(), image);
        }
        // The answer is the updated profile itself, not a code object.
        return userJson(me);
    }

    // ---- events

    JsonArray categories(Map<String, String> q) {
        JsonArray a = new JsonArray();
        // The categories come in store order, paged with page().
        for (Data.Category c : page(d.categories, q.get("pageIndex"), q.get("pageSize"))) {
            JsonObject o = new JsonObject();
            o.addProperty("categoryId", c.categoryId);
            o.addProperty("categoryName", c.categoryName);
            a.add(o);
        }
        return a;
    }

    JsonArray eventList(Map<String, String> q) {
        List<Data.Event> list = new ArrayList<>();
        // When eventId is in the query, only the event with exactly that id is kept, so an unknown
        // id gives an empty array rather than the 404 that event() would throw.
        for (Data.Event e : events(q.get("disabled"))) {
            if (!q.containsKey("eventId") || e.eventId.equals(q.get("eventId"))) {
                list.add(e);
            }
        }
        return eventsJson(page(list, q.get("pageIndex"), q.get("pageSize")));
    }

    /** Ongoing: started and not ended; upcoming: not started; past: ended, latest first. */
    JsonArray timedEvents(Map<String, String> q, String when) {
        // One now is used for all the tests, so each event lands in exactly one of the three
        // lists. Start is inclusive and end exclusive: an event with start 10 and end 20 is
        // upcoming at 9, ongoing at 10 to 19, and past at 20.
        long now = System.currentTimeMillis();
        List<Data.Event> list = new ArrayList<>();
        for (Data.Event e : events(q.get("disabled"))) {
            boolean ongoing = e.start <= now && now < e.end;
            if ((when.equals("ongoing") && ongoing)
                    || (when.equals("upcoming") && now < e.start)
                    || (when.equals("past") && e.end <= now)) {
                list.add(e);
            }
        }
        if (when.equals("past")) {
            // events() already sorted by ascending start, so only the past list needs re-sorting,
            // to latest start first.
            list.sort(Comparator.comparingLong((Data.Event e) -> e.start).reversed());
        }
        return eventsJson(page(list, q.get("pageIndex"), q.get("pageSize")));
    }

    /** Events by start date; disabled "N" leaves out disabled ones, "Y" keeps only those. */
    List<Data.Event> events(String disabled) {
        List<Data.Event> list = new ArrayList<>();
        for (Data.Event e : d.events) {
            // An absent or empty disabled keeps all events. "Y", in any case, keeps only disabled
            // ones, and any other value, such as "N" or "x", keeps only enabled ones.
            if (disabled == null || disabled.isEmpty() || e.disabled == disabled.equalsIgnoreCase("Y")) {
                list.add(e);
            }
        }
        // List.sort is stable, so events with the same start keep their order in the store.
        list.sort(Comparator.comparingLong(e -> e.start));
        return list;
    }

    JsonArray eventPresenters(Map<String, String> q) {
        JsonArray a = new JsonArray();
        // The presenters come in the event's own order. Ids with no user are skipped silently. The
        // presenter flag and disabled state are not checked here.
        for (String id : event(q.get("eventId")).presenters) {
            Data.User p = user(id);
            if (p != null) {
                a.add(presenterJson(p));
            }
        }
        return a;
    }

    JsonObject attendees(Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        JsonObject o = new JsonObject();
        o.addProperty("eventId", e.eventId);
        // count is the number of attendance records for the event, including those who have
        // checked out. inviteeCount is the event's seat total.
        o.addProperty("count", joinedCount(e));
        o.addProperty("inviteeCount", e.seats);
        return o;
    }

    JsonObject join(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        // Joining is refused in this order: event ended, already joined, no seats. Upcoming and
        // ongoing events can both be joined. With seats 0, every join is refused as full.
        if (e.end <= System.currentTimeMillis()) {
            throw new Fail(400, "This event has already ended");
        }
        if (attendance(me, e) != null) {
            throw new Fail(400, "You have already joined this event");
        }
        if (joinedCount(e) >= e.seats) {
            throw new Fail(400, "This event is full, there are no seats left");
        }
        Data.Attendance a = new Data.Attendance();
        a.eventId = e.eventId;
        a.userId = me.userId;
        // Only the join time is set. checkIn and checkOut are read as 0 meaning not yet, which
        // checkIn(), checkOut() and leave() depend on.
        a.join = System.currentTimeMillis();
        d.attendance.add(a);
        return code("1000");
    }

    /** Answers "1001" when the user has left, as the app expects. */
    JsonObject leave(Data.User me, Map<String, String> q) {
        Data.Attendance a = attendance(me, event(q.get("eventId")));
        if (a == null) {
            throw new Fail(400, "You have not joined this event");
        }
        // A user can leave only before checking in. Once checkIn is set, the record stays.
        if (a.checkIn != 0) {
            throw new Fail(400, "You have checked in to this event and cannot leave it");
        }
        // The record found by attendance() is the one removed, so the seat is freed for
        // joinedCount().
        d.attendance.remove(a);
        return code("1001", "You have left the event");
    }

    JsonObject joinedCheck(Data.User me, Map<String, String> q) {
        Data.Attendance a = attendance(me, event(q.get("eventId")));
        // The answer is "1000" whether or not the user has joined. The two booleans carry the
        // state, and event() still throws a 404 for an unknown event.
        JsonObject o = code("1000");
        o.addProperty("joined", a != null);
        o.addProperty("checkedIn", a != null && a.checkIn != 0);
        return o;
    }

    /** "1000", or a 200 whose description says why not. */
    JsonObject checkIn(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        Data.Attendance a = attendance(me, e);
        // The QR test runs first, so a wrong or missing qrText gives "1002" even to a user who has
        // not joined. A missing qrText is null, which equals() rejects.
        if (!e.qrCode.equals(q.get("qrText"))) {
            return described("1002", "This QR code is not the code of this event.", "رمز الاستجابة السريعة لا يخص هذه الفعالية.");
        }
        if (a == null) {
            return described("1003", "You have not joined this event.", "لم تسجل في هذه الفعالية.");
        }
        if (a.checkIn != 0) {
            return described("1004", "You have already checked in to this event.", "لقد سجلت حضورك في هذه الفعالية من قبل.");
        }
        // Refusals here are 200 answers carrying descriptionAR, not Fail, so the app can show the
        // reason text.
        a.checkIn = System.currentTimeMillis();
        return code("1000");
    }

    JsonObject checkOut(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        Data.Attendance a = attendance(me, e);
        if (!e.qrCode.equals(q.get("qrText"))) {
            return described("1002", "This QR code is not the code of this event.", "رمز الاستجابة السريعة لا يخص هذه الفعالية.");
        }
        // One code, "1005", covers both not joined and joined but not checked in.
        if (a == null || a.checkIn == 0) {
            return described("1005", "You have not checked in to this event.", "لم تسجل حضورك في هذه الفعالية.");
        }
        if (a.checkOut != 0) {
            return described("1006", "You have already checked out of this event.", "لقد سجلت خروجك من هذه الفعالية من قبل.");
        }
        // Checking out does not remove the attendance record, so the user still counts for
        // joinedCount() and keeps the event in their past list.
        a.checkOut = System.currentTimeMillis();
        return code("1000");
    }

    JsonArray gallery(Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        JsonArray a = new JsonArray();
        for (int i = 0; i < e.gallery.size(); i++) {
            JsonObject o = new JsonObject();
            // Gallery ids are made from the event id and the 1-based position: event "7" with two
            // images gives "7-1" and "7-2". They follow list positions, so they shift if images
            // are inserted earlier.
            o.addProperty("galleryId", e.eventId + "-" + (i + 1));
            o.addProperty("eventId", e.eventId);
            o.addProperty("imageURL", e.gallery.get(i));
            // Every item gets the same stamp, taken from the store's base time.
            o.addProperty("lastUpdatedStamp", Data.date(d.base));
            a.add(o);
        }
        return a;
    }

    /** Content by position: of one event, of one presenter, or all. */
    JsonArray contentList(Map<String, String> q, String of) {
        // For the event and presenter routes, the id is checked first, so an unknown id gives a
        // 404 before filtering. The id left null never equals a record's field, so only the
        // asked-for kind matches.
        String eventId = of.equals("event") ? event(q.get("eventId")).eventId : null;
        String presenterId = of.equals("presenter") ? presenter(q.get("presenterId")).userId : null;
        List<Data.Content> list = new ArrayList<>();
        for (Data.Content c : d.content) {
            if (of.equals("all") || c.eventId.equals(eventId) || c.presenterId.equals(presenterId)) {
                list.add(c);
            }
        }
        // Content is listed by its position, ascending, and then paged.
        list.sort(Comparator.comparingInt(c -> c.position));
        JsonArray a = new JsonArray();
        for (Data.Content c : page(list, q.get("pageIndex"), q.get("pageSize"))) {
            JsonObject o = new JsonObject();
            o.addProperty("contentId", c.contentId);
            // The route decides which of the two ids carries contentId. The other is "", and
            // Content/List sets both to "".
            o.addProperty("eventContentId", of.equals("event") ? c.contentId : "");
            o.addProperty("presenterContentId", of.equals("presenter") ? c.contentId : "");
            o.addProperty("eventId", c.eventId);
            o.addProperty("userId", c.presenterId);
            o.addProperty("title", c.title);
            o.addProperty("description", c.description);
            o.addProperty("contentTypeEnumId", c.type);
            o.addProperty("contentURL", c.url);
            o.addProperty("position", "" + c.position);
            // The view and download counts, and disabled, are fixed values, not read from the
            // record.
            o.addProperty("viewCount", "0");
            o.addProperty("downloadCount", "0");
            o.addProperty("disabled", "N");
            o.addProperty("lastUpdatedStamp", Data.date(d.base));
            a.add(o);
        }
        return a;
    }

    // ---- polls and ratings

    /** Results show once the user has voted or the poll has ended; votingAverage is 0..1. */
    JsonArray polls(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        JsonArray a = new JsonArray();
        for (Data.Poll p : d.polls) {
            if (!p.eventId.equals(e.eventId)) {
                continue;
            }
            // For each poll of the event, one pass over all votes counts the total and finds the
            // caller's vote, then each choice scans the votes again for its own count.
            int total = 0;
            Data.Vote mine = null;
            for (Data.Vote v : d.votes) {
                if (v.pollId.equals(p.pollId)) {
                    total++;
                    if (v.userId.equals(me.userId)) {
                        mine = v;
                    }
                }
            }
            JsonArray choices = new JsonArray();
            for (Data.Choice c : p.choices) {
                int count = 0;
                for (Data.Vote v : d.votes) {
                    if (v.pollId.equals(p.pollId) && v.choiceId.equals(c.choiceId)) {
                        count++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("choiceId", c.choiceId);
                o.addProperty("choiceBody", c.choiceBody);
                o.addProperty("pollId", p.pollId);
                o.addProperty("numberOfVotes", "" + count);
                // The share is written with two decimals in the US locale, so the separator is a
                // dot: 1 vote of 3 gives "0.33". With no votes, every choice gives "0.00".
                o.addProperty("votingAverage", String.format(java.util.Locale.US, "%.2f", total == 0 ? 0.0 : (double) count / total));
                // This marks the caller's own choice, so the app can highlight it.
                o.addProperty("isSelected", mine != null && mine.choiceId.equals(c.choiceId));
                choices.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("pollId", p.pollId);
            o.addProperty("eventId", p.eventId);
            o.addProperty("questionBody", p.questionBody);
            o.addProperty("startDate", Data.date(p.start));
            o.addProperty("endDate", Data.date(p.end));
            o.addProperty("totalVotes", "" + total);
            o.addProperty("showResult", mine != null || p.end <= System.currentTimeMillis());
            o.add("choices", choices);
            a.add(o);
        }
        return a;
    }

    /** One vote per user and poll: a second one is refused with code "1001". */
    JsonObject vote(Data.User me, Map<String, String> q) {
        Data.Poll poll = null;
        // The loop does not stop at a match, so if two polls shared an id, the last one would win.
        // The same holds for the choice lookup below.
        for (Data.Poll p : d.polls) {
            if (p.pollId.equals(q.get("pollId"))) {
                poll = p;
            }
        }
        if (poll == null) {
            throw new Fail(404, "No such poll");
        }
        Data.Choice choice = null;
        for (Data.Choice c : poll.choices) {
            if (c.choiceId.equals(q.get("choiceId"))) {
                choice = c;
            }
        }
        if (choice == null) {
            throw new Fail(400, "This choice is not part of the poll");
        }
        // The duplicate test comes before the time window, so a user who has already voted gets
        // "1001" even after the poll closes. A first vote outside start (inclusive) to end
        // (exclusive) is a 400.
        for (Data.Vote v : d.votes) {
            if (v.pollId.equals(poll.pollId) && v.userId.equals(me.userId)) {
                return code("1001", "You have already voted in this poll");
            }
        }
        long now = System.currentTimeMillis();
        if (now < poll.start || poll.end <= now) {
            throw new Fail(400, "This poll is not open");
        }
        Data.Vote v = new Data.Vote();
        v.pollId = poll.pollId;
        v.choiceId = choice.choiceId;
        v.userId = me.userId;
        d.votes.add(v);
        return code("1000");
    }

    /** Newest first, paged, with X-Total-Count; body_op=empty with body_not=Y leaves out ratings without text. */
    Result ratings(Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        List<Data.Rating> list = new ArrayList<>();
        for (Data.Rating r : d.ratings) {
            if (!r.eventId.equals(e.eventId)) {
                continue;
            }
            // The userId filter is used only when the key is present, which lets the app fetch one
            // user's own rating.
            if (q.containsKey("userId") && !r.userId.equals(q.get("userId"))) {
                continue;
            }
            // This applies only when body_op is "empty". With body_not=Y, ratings with a blank
            // body are skipped, leaving those with text. With any other body_not, ratings with
            // text are skipped, leaving only blank ones.
            if ("empty".equals(q.get("body_op")) && r.body.trim().isEmpty() == "Y".equalsIgnoreCase(q.get("body_not"))) {
                continue;
            }
            list.add(r);
        }
        list.sort(Comparator.comparingLong((Data.Rating r) -> r.date).reversed());
        JsonArray a = new JsonArray();
        for (Data.Rating r : page(list, q.get("pageIndex"), q.get("pageSize"))) {
            Data.User u = user(r.userId);
            JsonObject o = new JsonObject();
            o.addProperty("ratingId", r.ratingId);
            o.addProperty("eventId", r.eventId);
            o.addProperty("userId", r.userId);
            o.addProperty("userFullName", u == null ? "" : u.userFullName);
            o.addProperty("profileImageUrl", u == null ? "" : u.picture);
            o.addProperty("rate", r.rate);
            o.addProperty("body", r.body);
            o.addProperty("rateDate", Data.date(r.date));
            a.add(o);
        }
        Result result = ok(a);
        // The total is the filtered count before paging. With 23 matching ratings and pageSize 10,
        // pages 0, 1 and 2 hold 10, 10 and 3, and each carries X-Total-Count 23.
        result.headers.put("X-Total-Count", "" + list.size());
        return result;
    }

    /** One rating per user and event (a comment is a rating with a body); rating again replaces it. */
    JsonObject rate(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        int rate;
        try {
            // The rate is parsed as a decimal and rounded half up: "4.5" gives 5 and "2.4" gives
            // 2. A missing or non-numeric rate becomes 0 and is refused below.
            rate = (int) Math.round(Double.parseDouble(q.getOrDefault("rate", "")));
        } catch (NumberFormatException ex) {
            rate = 0;
        }
        if (rate < 1 || rate > 5) {
            throw new Fail(400, "The rate must be from 1 to 5");
        }
        Data.Rating r = null;
        // The caller's existing rating for the event is reused, so a second rating replaces the
        // rate, body and date but keeps the ratingId.
        for (Data.Rating old : d.ratings) {
            if (old.eventId.equals(e.eventId) && old.userId.equals(me.userId)) {
                r = old;
            }
        }
        if (r == null) {
            r = new Data.Rating();
            r.ratingId = d.nextId();
            r.eventId = e.eventId;
            r.userId = me.userId;
            d.ratings.add(r);
        }
        r.rate = rate;
        // A missing body sets "", so re-rating without text clears an earlier comment.
        r.body = q.getOrDefault("body", "");
        r.date = System.currentTimeMillis();
        return code("1000");
    }

    JsonObject rateSummary(Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        // The counts are indexed by star value 1 to 5, and index 0 is not reported. rate() stores
        // only values 1 to 5.
        int[] stars = new int[6];
        int total = 0;
        int sum = 0;
        for (Data.Rating r : d.ratings) {
            if (r.eventId.equals(e.eventId)) {
                stars[r.rate]++;
                total++;
                sum += r.rate;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("eventId", e.eventId);
        // The average is rounded to two decimals: rates 4, 4 and 5 sum to 13, 13 × 100 / 3 =
        // 433.33 rounds to 433, giving 4.33. With no ratings, the average is 0.
        o.addProperty("average", total == 0 ? 0 : Math.round(sum * 100.0 / total) / 100.0);
        o.addProperty("total", total);
        o.addProperty("oneStar", stars[1]);
        o.addProperty("twoStars", stars[2]);
        o.addProperty("threeStars", stars[3]);
        o.addProperty("fourStars", stars[4]);
        o.addProperty("fiveStars", stars[5]);
        return o;
    }

    // ---- questions

    JsonObject addQuestion(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        String presenterId = q.getOrDefault("presenterId", "");
        // The question must go to one of the event's presenters. A missing presenterId becomes "",
        // which is refused unless the event lists an empty id.
        if (!e.presenters.contains(presenterId)) {
            throw new Fail(400, "Please choose one of the event's presenters");
        }
        String body = q.getOrDefault("body", "");
        if (body.trim().isEmpty()) {
            throw new Fail(400, "The question is empty");
        }
        Data.Question n = new Data.Question();
        n.questionId = d.nextId();
        n.eventId = e.eventId;
        n.presenterId = presenterId;
        n.userId = me.userId;
        n.body = body;
        // replyTo is left unset. The listings below treat a question whose replyTo is empty as the
        // start of a thread.
        n.date = System.currentTimeMillis();
        d.questions.add(n);
        return code("1000");
    }

    /** Adds a reply to the thread of question replyTo, by its presenter or its asker. */
    JsonObject replyQuestion(Data.User me, Map<String, String> q) {
        // question() finds any record, replies included, so replying to a reply links to that
        // reply. repliesJson() of the original question lists only its direct replies, not this
        // one.
        Data.Question parent = question(q.get("replyTo"));
        // Only the question's presenter or its asker may reply. For a reply record, presenterId is
        // the one copied from its parent when it was created.
        if (!me.userId.equals(parent.presenterId) && !me.userId.equals(parent.userId)) {
            throw new Fail(403, "You cannot reply to this question");
        }
        String body = q.getOrDefault("body", "");
        if (body.trim().isEmpty()) {
            throw new Fail(400, "The reply is empty");
        }
        addReply(parent, me, body);
        return code("1000");
    }

    /** Hands the question to another presenter of the event; a note goes into its thread. */
    JsonObject forwardQuestion(Data.User me, Map<String, String> q) {
        Data.Question question = question(q.get("questionId"));
        Data.Event e = event(question.eventId);
        String target = q.getOrDefault("presenterId", "");
        // The checks run in order: the caller must be the current presenter (403), the target must
        // present at the event (400), and the target must differ from the current one (400).
        if (!me.userId.equals(question.presenterId)) {
            throw new Fail(403, "Only the presenter the question was asked to can forward it");
        }
        if (!e.presenters.contains(target)) {
            throw new Fail(400, "Please choose one of the event's presenters");
        }
        if (target.equals(question.presenterId)) {
            throw new Fail(400, "The question is already with this presenter");
        }
        // Only this question record changes. Replies already in the thread keep the presenterId
        // they were created with.
        question.presenterId = target;
        String note = q.getOrDefault("body", "");
        // The note is added after the hand-over, so it carries the new presenter's id. A blank
        // note adds nothing.
        if (!note.trim().isEmpty()) {
            addReply(question, me, note);
        }
        return code("1000");
    }

    /**
     * A reply takes the event and presenter of its parent at this moment, records the caller as
     * its author, and points back through replyTo.
     */
    void addReply(Data.Question parent, Data.User me, String body) {
        Data.Question r = new Data.Question();
        r.questionId = d.nextId();
        r.eventId = parent.eventId;
        r.presenterId = parent.presenterId;
        r.userId = me.userId;
        r.body = body;
        r.replyTo = parent.questionId;
        r.date = System.currentTimeMillis();
        d.questions.add(r);
    }

    /** The questions asked to the calling presenter at one event, newest first. */
    JsonArray presenterQuestions(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        List<Data.Question> list = new ArrayList<>();
        for (Data.Question n : d.questions) {
            // Only thread starts at this event that are now assigned to the caller are kept. A
            // caller who is not a presenter simply gets an empty array.
            if (n.replyTo.isEmpty() && n.eventId.equals(e.eventId) && n.presenterId.equals(me.userId)) {
                list.add(n);
            }
        }
        return questionsJson(list);
    }

    /** The caller's own questions at one event, newest first. */
    JsonArray myQuestions(Data.User me, Map<String, String> q) {
        Data.Event e = event(q.get("eventId"));
        List<Data.Question> list = new ArrayList<>();
        for (Data.Question n : d.questions) {
            if (n.replyTo.isEmpty() && n.eventId.equals(e.eventId) && n.userId.equals(me.userId)) {
                list.add(n);
            }
        }
        return questionsJson(list);
    }

    /** One question with its replies (an Answer). */
    JsonObject answer(Data.User me, Map<String, String> q) {
        Data.Question n = question(q.get("questionId"));
        // Only the asker or the question's current presenter may read it, otherwise 403.
        if (!me.userId.equals(n.userId) && !me.userId.equals(n.presenterId)) {
            throw new Fail(403, "This question is not yours");
        }
        Data.User asker = user(n.userId);
        JsonObject o = new JsonObject();
        o.addProperty("questionId", n.questionId);
        o.addProperty("eventId", n.eventId);
        o.addProperty("questionDate", Data.date(n.date));
        o.addProperty("userId", n.userId);
        o.addProperty("userFullName", asker == null ? "" : asker.userFullName);
        o.addProperty("profileImageUrl", asker == null ? "" : asker.picture);
        o.addProperty("body", n.body);
        // The replies listed are the direct replies of this question, oldest first.
        o.add("replyList", repliesJson(n));
        return o;
    }

    JsonArray questionReplies(Data.User me, Map<String, String> q) {
        // This gives the same reply list as answer()'s replyList, without the question itself.
        return repliesJson(question(q.get("questionId")));
    }

    JsonArray questionsJson(List<Data.Question> list) {
        // The given list is sorted in place, newest first. event() runs for each question, so a
        // question whose event is missing makes the whole call a 404.
        list.sort(Comparator.comparingLong((Data.Question n) -> n.date).reversed());
        JsonArray a = new JsonArray();
        for (Data.Question n : list) {
            Data.User asker = user(n.userId);
            Data.Event e = event(n.eventId);
            JsonObject o = new JsonObject();
            o.addProperty("questionId", n.questionId);
            o.addProperty("eventId", n.eventId);
            o.addProperty("eventTitle", e.title);
            o.addProperty("subtitle", e.subtitle);
            o.addProperty("presenterId", n.presenterId);
            o.addProperty("userId", n.userId);
            o.addProperty("userFullName", asker == null ? "" : asker.userFullName);
            o.addProperty("profileImageUrl", asker == null ? "" : asker.picture);
            o.addProperty("body", n.body);
            o.addProperty("questionDate", Data.date(n.date));
            a.add(o);
        }
        return a;
    }

    /** The replies to a question, oldest first, as Reply objects. */
    JsonArray repliesJson(Data.Question parent) {
        List<Data.Question> list = new ArrayList<>();
        for (Data.Question n : d.questions) {
            if (n.replyTo.equals(parent.questionId)) {
                list.add(n);
            }
        }
        // Replies are listed oldest first. The author's picture is sent under both
        // presenterImageURL and imageURL.
        list.sort(Comparator.comparingLong(n -> n.date));
        JsonArray a = new JsonArray();
        for (Data.Question n : list) {
            Data.User u = user(n.userId);
            JsonObject o = new JsonObject();
            o.addProperty("questionId", n.questionId);
            o.addProperty("eventId", n.eventId);
            o.addProperty("questionDate", Data.date(n.date));
            o.addProperty("userId", n.userId);
            o.addProperty("userFullName", u == null ? "" : u.userFullName);
            o.addProperty("presenterImageURL", u == null ? "" : u.picture);
            o.addProperty("imageURL", u == null ? "" : u.picture);
            o.addProperty("body", n.body);
            a.add(o);
        }
        return a;
    }

    /** The events the caller asked questions at, with how many, latest event first. */
    JsonArray myQuestionEvents(Data.User me, Map<String, String> q) {
        // The caller's thread starts are counted per event id. Replies are not counted.
        Map<String, Integer> counts = new HashMap<>();
        for (Data.Question n : d.questions) {
            if (n.replyTo.isEmpty() && n.userId.equals(me.userId)) {
                counts.merge(n.eventId, 1, Integer::sum);
            }
        }
        List<Data.Event> list = new ArrayList<>();
        for (Data.Event e : events(q.get("disabled"))) {
            if (counts.containsKey(e.eventId)) {
                // events() gives ascending start, and adding each match at the front reverses it,
                // so the latest event comes first before paging. Counts for events the disabled
                // filter drops are ignored.
                list.add(0, e);
            }
        }
        JsonArray a = new JsonArray();
        for (Data.Event e : page(list, q.get("pageIndex"), q.get("pageSize"))) {
            a.add(userEventJson(e, null, counts.get(e.eventId)));
        }
        return a;
    }

    /** The events the calling presenter presents at, latest first, with the questions asked to them. */
    JsonArray presenterQuestionEvents(Data.User me) {
        JsonArray a = new JsonArray();
        // Only enabled events, ascending by start, are taken, and the loop runs backward to list
        // the latest first. Unlike myQuestionEvents, events with no questions are included with a
        // count of 0, and nothing is paged.
        List<Data.Event> list = events("N");
        for (int i = list.size() - 1; i >= 0; i--) {
            Data.Event e = list.get(i);
            if (!e.presenters.contains(me.userId)) {
                continue;
            }
            int count = 0;
            for (Data.Question n : d.questions) {
                if (n.replyTo.isEmpty() && n.eventId.equals(e.eventId) && n.presenterId.equals(me.userId)) {
                    count++;
                }
            }
            a.add(userEventJson(e, null, count));
        }
        return a;
    }

    // ---- the user's events and favourites

    /** Tickets: joined events not yet ended, soonest first; past: joined events that ended, latest first. */
    JsonArray myEvents(Data.User me, boolean past) {
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        // Only enabled events are included. Tickets keep events() ascending order, so the soonest
        // comes first. The past list is re-sorted by latest start.
        List<Data.Event> list = events("N");
        if (past) {
            list.sort(Comparator.comparingLong((Data.Event e) -> e.start).reversed());
        }
        for (Data.Event e : list) {
            Data.Attendance at = attendance(me, e);
            // An event is included only if the caller joined it, and it lands in exactly one list:
            // ongoing joined events are tickets, ended ones are past.
            if (at != null && (e.end <= now) == past) {
                a.add(userEventJson(e, at, null));
            }
        }
        return a;
    }

    JsonArray favouredEvents(Data.User me, Map<String, String> q) {
        List<Data.Event> list = new ArrayList<>();
        for (Data.Event e : events(q.get("disabled"))) {
            // The order follows event start, not when the event was favoured. Favoured ids whose
            // event is missing, or filtered out by disabled, just do not appear.
            if (favourites(d.favouriteEvents, me).contains(e.eventId)) {
                list.add(e);
            }
        }
        return eventsJson(page(list, q.get("pageIndex"), q.get("pageSize")));
    }

    JsonArray favouredPresenters(Data.User me, Map<String, String> q) {
        List<Data.User> list = new ArrayList<>();
        // Only enabled presenters, in position order, can appear, so a favourite whose presenter
        // is now disabled is hidden but stays in the list.
        for (Data.User p : presenters()) {
            if (favourites(d.favouritePresenters, me).contains(p.userId)) {
                list.add(p);
            }
        }
        JsonArray a = new JsonArray();
        for (Data.User p : page(list, q.get("pageIndex"), q.get("pageSize"))) {
            a.add(presenterJson(p));
        }
        return a;
    }

    // ---- presenters

    JsonArray presenterList(Map<String, String> q) {
        JsonArray a = new JsonArray();
        for (Data.User p : page(presenters(), q.get("pageIndex"), q.get("pageSize"))) {
            a.add(presenterJson(p));
        }
        return a;
    }

    JsonArray presenterEvents(Map<String, String> q) {
        // presenter() refuses a user without the presenter flag with a 404, but it does not check
        // disabled, so a disabled presenter's events are still listed.
        Data.User p = presenter(q.get("presenterId"));
        List<Data.Event> list = new ArrayList<>();
        for (Data.Event e : events(q.get("disabled"))) {
            if (e.presenters.contains(p.userId)) {
                list.add(e);
            }
        }
        return eventsJson(page(list, q.get("pageIndex"), q.get("pageSize")));
    }

    /** Enabled presenters by position. */
    List<Data.User> presenters() {
        List<Data.User> list = new ArrayList<>();
        for (Data.User u : d.users) {
            if (u.presenter && !u.disabled) {
                list.add(u);
            }
        }
        // Presenters are ordered by position ascending, and ties keep store order.
        list.sort(Comparator.comparingInt(u -> u.position));
        return list;
    }

    // ---- messages

    /** The messages to the caller, newest first. */
    JsonArray messageList(Data.User me, Map<String, String> q) {
        List<Data.Message> list = new ArrayList<>();
        for (Data.Message m : d.messages) {
            // An empty to list means the message goes to everyone. Replies are left out, since
            // they are listed per thread by messageReplies.
            if (m.replyTo.isEmpty() && (m.to.isEmpty() || m.to.contains(me.userId))) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Data.Message m) -> m.date).reversed());
        JsonArray a = new JsonArray();
        // Message routes page with pageNumber, not pageIndex. page() still counts it from 0.
        for (Data.Message m : page(list, q.get("pageNumber"), q.get("pageSize"))) {
            a.add(messageJson(m, me));
        }
        return a;
    }

    /** The replies in the caller's thread of a message, oldest first. */
    JsonArray messageReplies(Data.User me, Map<String, String> q) {
        JsonArray a = new JsonArray();
        // message() first checks that the caller can see the message, with a 404 otherwise. Only
        // replies whose threadUserId is the caller are listed, so each recipient sees just their
        // own thread.
        for (Data.Message r : page(replies(message(me, q.get("messageId")), me), q.get("pageNumber"), q.get("pageSize"))) {
            a.add(messageJson(r, me));
        }
        return a;
    }

    List<Data.Message> replies(Data.Message m, Data.User me) {
        List<Data.Message> list = new ArrayList<>();
        for (Data.Message r : d.messages) {
            if (r.replyTo.equals(m.messageId) && r.threadUserId.equals(me.userId)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong(r -> r.date));
        return list;
    }

    JsonObject readMessage(Data.User me, Map<String, String> q) {
        Data.Message m = message(me, q.get("messageId"));
        // Reading a second time changes nothing, so the call can be repeated.
        if (!m.readBy.contains(me.userId)) {
            m.readBy.add(me.userId);
        }
        return code("1000");
    }

    JsonObject addMessageReply(Data.User me, Map<String, String> q, String contentType, byte[] body) {
        Data.Message m = message(me, q.get("messageId"));
        // The reply text comes from the multipart part named body, and the subject from the query.
        // A missing part counts as empty and is refused.
        Multipart.Part part = Multipart.parse(contentType, body).get("body");
        String text = part == null ? "" : part.text();
        if (text.trim().isEmpty()) {
            throw new Fail(400, "The reply is empty");
        }
        Data.Message r = new Data.Message();
        r.messageId = d.nextId();
        r.replyTo = m.messageId;
        // threadUserId ties the reply to the caller's own thread, which replies() filters on.
        r.threadUserId = me.userId;
        r.fromUserId = me.userId;
        r.subject = q.getOrDefault("subject", "");
        r.body = text;
        r.date = System.currentTimeMillis();
        // The author's own reply starts as read for them.
        r.readBy.add(me.userId);
        d.messages.add(r);
        return code("1000");
    }

    /** A message the caller may see (one sent to them), or 404. */
    Data.Message message(Data.User me, String messageId) {
        for (Data.Message m : d.messages) {
            // Only thread starts match, so a reply's id gives a 404 here. A message counts as
            // visible when to is empty or holds the caller.
            if (m.messageId.equals(messageId) && m.replyTo.isEmpty() && (m.to.isEmpty() || m.to.contains(me.userId))) {
                return m;
            }
        }
        throw new Fail(404, "No such message");
    }

    JsonObject messageJson(Data.Message m, Data.User me) {
        Data.User from = user(m.fromUserId);
        // The read state is the caller's own, not the sender's. It is sent twice, as isRead and as
        // read.
        String read = m.readBy.contains(me.userId) ? "Y" : "N";
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.messageId);
        o.addProperty("inboxId", m.messageId);
        // This id joins the message and the caller: message "12" read by user "5" gives "12-5".
        o.addProperty("messageAndUserAccountId", m.messageId + "-" + me.userId);
        o.addProperty("replyTo", m.replyTo);
        o.addProperty("subject", m.subject);
        o.addProperty("body", m.body);
        o.addProperty("message", m.body);
        o.addProperty("fromUserId", m.fromUserId);
        o.addProperty("senderFullName", from == null ? "" : from.userFullName);
        o.addProperty("profileImageURL", from == null ? "" : from.picture);
        // userId and toFullName are the caller even for a message sent to everyone.
        o.addProperty("userId", me.userId);
        o.addProperty("toFullName", me.userFullName);
        o.addProperty("sentDate", Data.date(m.date));
        o.addProperty("isRead", read);
        o.addProperty("read", read);
        o.addProperty("enabled", "Y");
        // The reply count is of the caller's thread only. A reply itself reports 0.
        o.addProperty("numberOfReplies", m.replyTo.isEmpty() ? replies(m, me).size() : 0);
        o.add("attachments", attachments(m));
        return o;
    }

    JsonArray attachments(Data.Message m) {
        JsonArray a = new JsonArray();
        for (Data.Attachment at : m.attachments) {
            JsonObject o = new JsonObject();
            o.addProperty("attachmentId", at.attachmentId);
            o.addProperty("messageId", m.messageId);
            o.addProperty("attachmentName", at.name);
            o.addProperty("attachmentURL", at.url);
            // The extension is the text after the url's last dot, so "files/report.pdf" gives
            // "pdf", and a url with no dot gives "".
            o.addProperty("extension", at.url.contains(".") ? at.url.substring(at.url.lastIndexOf('.') + 1) : "");
            a.add(o);
        }
        return a;
    }

    // ---- news

    /** Newest first; published "Y" keeps published articles, disabled "N" leaves out disabled ones. */
    JsonArray newsList(Map<String, String> q) {
        List<Data.News> list = new ArrayList<>();
        for (Data.News n : d.news) {
            // The published filter applies only when published is "Y", and any other value keeps
            // all. Likewise disabled filters only for "N". Unlike events(), disabled "Y" does not
            // keep only disabled articles.
            if ("Y".equalsIgnoreCase(q.get("published")) && !n.published) {
                continue;
            }
            if ("N".equalsIgnoreCase(q.get("disabled")) && n.disabled) {
                continue;
            }
            list.add(n);
        }
        list.sort(Comparator.comparingLong((Data.News n) -> n.date).reversed());
        JsonArray a = new JsonArray();
        for (Data.News n : page(list, q.get("pageIndex"), q.get("pageSize"))) {
            JsonObject o = new JsonObject();
            o.addProperty("newsArticleId", n.newsArticleId);
            o.addProperty("title", n.title);
            o.addProperty("subtitle", n.subtitle);
            o.addProperty("body", n.body);
            o.addProperty("coverImageURL", n.coverImageURL);
            o.addProperty("publishDate", Data.date(n.date));
            // The publish date and lastUpdatedStamp are the same stored date.
            o.addProperty("lastUpdatedStamp", Data.date(n.date));
            o.addProperty("published", n.published ? "Y" : "N");
            o.addProperty("disabled", n.disabled ? "Y" : "N");
            a.add(o);
        }
        return a;
    }

    /** Reporters only: title and subtitle in the query, parts coverImage (a file) and body. */
    JsonObject addNews(Data.User me, Map<String, String> q, String contentType, byte[] body) {
        // The checks run in order: reporter (403), title (400), then a cover image with at least
        // one byte (400). The body part is optional and defaults to "".
        if (!me.reporter) {
            throw new Fail(403, "Only reporters can add news");
        }
        String title = q.getOrDefault("title", "");
        if (title.trim().isEmpty()) {
            throw new Fail(400, "The title is required");
        }
        Map<String, Multipart.Part> parts = Multipart.parse(contentType, body);
        Multipart.Part cover = parts.get("coverImage");
        if (cover == null || cover.data.length == 0) {
            throw new Fail(400, "The cover image is required");
        }
        Data.News n = new Data.News();
        n.newsArticleId = d.nextId();
        n.title = title;
        n.subtitle = q.getOrDefault("subtitle", "");
        n.body = parts.containsKey("body") ? parts.get("body").text() : "";
        n.userId = me.userId;
        // The cover is kept under files/news/<article id> plus the uploaded file's extension, and
        // the article points at that path.
        n.coverImageURL = store("files/news/" + n.newsArticleId, cover);
        n.date = System.currentTimeMillis();
        d.news.add(n);
        return code("1000");
    }

    // ---- JSON of records

    JsonObject userJson(Data.User u) {
        // The password is not part of this JSON. Both login and the profile routes send this same
        // shape.
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("username", u.username);
        o.addProperty("userFullName", u.userFullName);
        o.addProperty("emailAddress", u.emailAddress);
        o.addProperty("mobileNumber", u.mobileNumber);
        o.addProperty("nationalId", u.nationalId);
        o.addProperty("jobTitle", u.jobTitle);
        o.addProperty("profileImageUrl", u.picture);
        o.addProperty("locale", u.locale);
        o.addProperty("notifications", u.notifications);
        o.addProperty("disabled", u.disabled ? "Y" : "N");
        return o;
    }

    /** presenterId is the presenter's userId. */
    JsonObject presenterJson(Data.User p) {
        JsonObject o = new JsonObject();
        // presenterId and userId carry the same value, and the picture goes out under two keys as
        // well.
        o.addProperty("presenterId", p.userId);
        o.addProperty("userId", p.userId);
        o.addProperty("username", p.username);
        o.addProperty("userFullName", p.userFullName);
        o.addProperty("jobTitle", p.jobTitle);
        o.addProperty("emailAddress", p.emailAddress);
        o.addProperty("mobileNumber", p.mobileNumber);
        o.addProperty("nationalId", p.nationalId);
        o.addProperty("resume", p.resume);
        o.addProperty("facebookURL", p.facebookURL);
        o.addProperty("twitterURL", p.twitterURL);
        o.addProperty("youTubeURL", p.youTubeURL);
        o.addProperty("presenterImageURL", p.picture);
        o.addProperty("profilePicture", p.picture);
        o.addProperty("position", "" + p.position);
        o.addProperty("disabled", p.disabled ? "Y" : "N");
        return o;
    }

    JsonArray eventsJson(List<Data.Event> list) {
        JsonArray a = new JsonArray();
        for (Data.Event e : list) {
            a.add(eventJson(e));
        }
        return a;
    }

    JsonObject eventJson(Data.Event e) {
        String categoryName = "";
        // The category name is found by a scan of all categories, and the last match wins. An
        // unknown categoryId gives "".
        for (Data.Category c : d.categories) {
            if (c.categoryId.equals(e.categoryId)) {
                categoryName = c.categoryName;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("eventId", e.eventId);
        o.addProperty("title", e.title);
        o.addProperty("subtitle", e.subtitle);
        o.addProperty("description", e.description);
        o.addProperty("address", e.address);
        o.addProperty("latitude", e.latitude);
        o.addProperty("longitude", e.longitude);
        o.addProperty("coverImageURL", e.coverImageURL);
        o.addProperty("sketchURL", e.sketchURL);
        // The seat total and dates are sent as strings. isPast below is worked out against the
        // clock at each call.
        o.addProperty("seats", "" + e.seats);
        o.addProperty("qrCode", e.qrCode);
        o.addProperty("startDate", Data.date(e.start));
        o.addProperty("endDate", Data.date(e.end));
        o.addProperty("categoryId", e.categoryId);
        o.addProperty("categoryName", categoryName);
        o.addProperty("isPast", e.end <= System.currentTimeMillis());
        o.addProperty("liveStreaming1", e.liveStreaming1);
        o.addProperty("liveStreaming2", e.liveStreaming2);
        o.addProperty("disabled", e.disabled ? "Y" : "N");
        // Like gallery and content, every event carries the store's base time as its stamp.
        o.addProperty("lastUpdatedStamp", Data.date(d.base));
        return o;
    }

    /** An event as UserEvents: with the caller's attendance dates, or a question count. */
    JsonObject userEventJson(Data.Event e, Data.Attendance a, Integer questionCount) {
        JsonObject o = eventJson(e);
        // With no attendance, the three dates are "", and without a count, questionCount is "".
        // Callers pass one or the other.
        o.addProperty("joinDate", a == null ? "" : Data.date(a.join));
        o.addProperty("checkInDate", a == null ? "" : Data.date(a.checkIn));
        o.addProperty("checkOutDate", a == null ? "" : Data.date(a.checkOut));
        o.addProperty("questionCount", questionCount == null ? "" : "" + questionCount);
        return o;
    }

    // ---- lookups and small helpers

    Data.User user(String userId) {
        for (Data.User u : d.users) {
            // A null id matches nothing and gives null, because equals(null) is false.
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    Data.User userByName(String username) {
        for (Data.User u : d.users) {
            // The username is matched ignoring case, which is why register refuses "Ann" when
            // "ann" exists.
            if (u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    Data.User presenter(String presenterId) {
        Data.User p = user(presenterId);
        // A user who exists but is not a presenter also gets a 404, the same as an unknown id.
        if (p == null || !p.presenter) {
            throw new Fail(404, "No such presenter");
        }
        return p;
    }

    Data.Event event(String eventId) {
        // A null or unknown id is a 404 Fail, so endpoints that call this need no check of their
        // own.
        for (Data.Event e : d.events) {
            if (e.eventId.equals(eventId)) {
                return e;
            }
        }
        throw new Fail(404, "No such event");
    }

    Data.Question question(String questionId) {
        for (Data.Question n : d.questions) {
            if (n.questionId.equals(questionId)) {
                return n;
            }
        }
        throw new Fail(404, "No such question");
    }

    Data.Attendance attendance(Data.User me, Data.Event e) {
        for (Data.Attendance a : d.attendance) {
            // The first match is returned. join() refuses a second join, so there is at most one
            // record per user and event made through this class.
            if (a.eventId.equals(e.eventId) && a.userId.equals(me.userId)) {
                return a;
            }
        }
        return null;
    }

    int joinedCount(Data.Event e) {
        int count = 0;
        for (Data.Attendance a : d.attendance) {
            if (a.eventId.equals(e.eventId)) {
                // Every record counts, including users who have checked out, so seats are not
                // freed by checking out.
                count++;
            }
        }
        return count;
    }

    List<String> favourites(Map<String, List<String>> all, Data.User me) {
        // computeIfAbsent puts the new empty list into the map and returns the same object, so
        // changes made by toggle() stay in the store.
        return all.computeIfAbsent(me.userId, k -> new ArrayList<>());
    }

    /** Adds or removes: "1000" when favoured now, "1001" when not. */
    JsonObject toggle(List<String> favourites, String id) {
        // remove(Object) drops the first equal id and reports whether there was one, which decides
        // between "1001" (removed) and "1000" (added).
        if (favourites.remove(id)) {
            return code("1001");
        }
        favourites.add(id);
        return code("1000");
    }

    /** Keeps an uploaded file at path + its extension and returns that path. */
    String store(String path, Multipart.Part part) {
        String name = part.filename;
        // The extension keeps its dot and comes after the last one: "me.photo.jpg" gives ".jpg". A
        // name with no dot is stored as ".png".
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
        // The bytes are kept in the store's files map under the returned path, and a later upload
        // with the same path replaces them.
        d.files.put(path + extension, part.data);
        return path + extension;
    }

    /** Page pageIndex (from 0) of pageSize items; all items when no size is given. */
    static <T> List<T> page(List<T> all, String index, String size) {
        // A missing or bad value becomes 0, so a missing size returns the whole list unpaged.
        long i = number(index, 0);
        long n = number(size, 0);
        if (n <= 0) {
            return all;
        }
        // The math is in long and clamped to the list size. With 25 items and size 10, index 2
        // gives items 20 to 24, index 5 gives an empty list, and a negative index acts as 0.
        long from = Math.min(all.size(), Math.max(0, i) * n);
        long to = Math.min(all.size(), from + n);
        // The result is a view of the given list, not a copy.
        return all.subList((int) from, (int) to);
    }

    static long number(String text, long otherwise) {
        try {
            // The broad catch covers both a null text and a non-number. Spaces are trimmed, so " 7
            // " gives 7.
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return otherwise;
        }
    }

    /**
     * The code is a JSON string, so the app compares text such as "1000", not numbers.
     */
    static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    static JsonObject code(String code, String description) {
        JsonObject o = code(code);
        o.addProperty("description", description);
        return o;
    }

    /**
     * This adds descriptionAR next to description. It is used by the check-in and check-out
     * refusals.
     */
    static JsonObject described(String code, String description, String descriptionAR) {
        JsonObject o = code(code, description);
        o.addProperty("descriptionAR", descriptionAR);
        return o;
    }

    /**
     * The status stays 200 and no headers are added. Callers that need a header, like ratings(),
     * add it to the returned Result.
     */
    static Result ok(com.google.gson.JsonElement json) {
        Result r = new Result();
        r.json = json.toString();
        return r;
    }
}
