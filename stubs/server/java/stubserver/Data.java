// Stand-in for the app's REST backend (stubs/server), for development and tests only.
package stubserver;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * State of the stand-in for the app's backend (stubs/server), for development and tests only.
 * It is read from the seed file (stubserver/seed.json) on each start and then changed only in
 * memory by the API calls. Times in the seed are hours relative to the start (fields ending in
 * "Hours", negative = before), so ongoing, upcoming and past always hold.
 */
class Data {

    static final String SEED_RESOURCE = "/stubserver/seed.json";
    static final String SEED_FILE = "stubs/server/data/stubserver/seed.json";

    String appUser = "";
    String appPassword = "";
    boolean registrationOpen = true;
    List<User> users = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Event> events = new ArrayList<>();
    List<Attendance> attendance = new ArrayList<>();
    /** userId to the ids of the events, or presenters, that user favours. */
    Map<String, List<String>> favouriteEvents = new HashMap<>();
    Map<String, List<String>> favouritePresenters = new HashMap<>();
    List<Poll> polls = new ArrayList<>();
    List<Vote> votes = new ArrayList<>();
    List<Rating> ratings = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    List<Content> content = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Message> messages = new ArrayList<>();

    /** api key to userId, filled by User/Login. */
    transient Map<String, String> keys = new HashMap<>();
    /** Uploaded files by their path, e.g. "files/news/1001.png". */
    transient Map<String, byte[]> files = new HashMap<>();
    transient long base;
    transient int lastId = 1000;

    static class User {
        String userId = "", username = "", password = "", userFullName = "", emailAddress = "";
        String mobileNumber = "", nationalId = "", jobTitle = "", picture = "", locale = "en";
        String notifications = "Y";
        boolean disabled, presenter, reporter;
        // presenter profile
        String resume = "", facebookURL = "", twitterURL = "", youTubeURL = "";
        int position;
    }

    static class Category {
        String categoryId = "", categoryName = "";
    }

    static class Event {
        String eventId = "", categoryId = "", title = "", subtitle = "", description = "", address = "";
        String latitude = "", longitude = "", coverImageURL = "", sketchURL = "", qrCode = "";
        String liveStreaming1 = "", liveStreaming2 = "";
        int seats;
        boolean disabled;
        double startHours, endHours;
        /** userIds of the presenters, in their order on the event. */
        List<String> presenters = new ArrayList<>();
        /** image paths */
        List<String> gallery = new ArrayList<>();
        transient long start, end;
    }

    /** One user's place at an event; the dates are 0 until set. */
    static class Attendance {
        String eventId = "", userId = "";
        Double joinHours, checkInHours, checkOutHours;
        transient long join, checkIn, checkOut;
    }

    static class Poll {
        String pollId = "", eventId = "", questionBody = "";
        double startHours, endHours;
        List<Choice> choices = new ArrayList<>();
        transient long start, end;
    }

    static class Choice {
        String choiceId = "", choiceBody = "";
    }

    static class Vote {
        String pollId = "", choiceId = "", userId = "";
    }

    static class Rating {
        String ratingId = "", eventId = "", userId = "", body = "";
        int rate;
        double dateHours;
        transient long date;
    }

    /** A question to one presenter, or (replyTo set) a reply in its thread. */
    static class Question {
        String questionId = "", eventId = "", presenterId = "", userId = "", body = "", replyTo = "";
        double dateHours;
        transient long date;
    }

    static class Content {
        String contentId = "", title = "", description = "", type = "", url = "";
        String eventId = "", presenterId = "";
        int position;
    }

    static class News {
        String newsArticleId = "", title = "", subtitle = "", body = "", coverImageURL = "", userId = "";
        boolean published = true, disabled;
        double dateHours;
        transient long date;
    }

    /**
     * A message, or (replyTo set) a reply to one. A message goes to the userIds in "to", or to
     * everyone when that is empty; its replies belong to one recipient's thread (threadUserId).
     */
    static class Message {
        String messageId = "", fromUserId = "", subject = "", body = "", replyTo = "", threadUserId = "";
        List<String> to = new ArrayList<>();
        List<String> readBy = new ArrayList<>();
        List<Attachment> attachments = new ArrayList<>();
        double dateHours;
        transient long date;
    }

    static class Attachment {
        String attachmentId = "", name = "", url = "";
    }

    /** Reads the seed: the class path resource first, then the file (from the repository root). */
    static Data load() {
        try {
            InputStream in = Data.class.getResourceAsStream(SEED_RESOURCE);
            if (in == null) {
                in = new FileInputStream(SEED_FILE);
            }
            Data d;
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                d = new Gson().fromJson(reader, Data.class);
            }
            d.base = System.currentTimeMillis() / 3600000L * 3600000L;
            for (Event e : d.events) {
                e.start = d.at(e.startHours);
                e.end = d.at(e.endHours);
            }
            for (Attendance a : d.attendance) {
                a.join = a.joinHours == null ? d.base : d.at(a.joinHours);
                a.checkIn = a.checkInHours == null ? 0 : d.at(a.checkInHours);
                a.checkOut = a.checkOutHours == null ? 0 : d.at(a.checkOutHours);
            }
            for (Poll p : d.polls) {
                p.start = d.at(p.startHours);
                p.end = d.at(p.endHours);
            }
            for (Rating r : d.ratings) {
                r.date = d.at(r.dateHours);
            }
            for (Question q : d.questions) {
                q.date = d.at(q.dateHours);
            }
            for (News n : d.news) {
                n.date = d.at(n.dateHours);
            }
            for (Message m : d.messages) {
                m.date = d.at(m.dateHours);
            }
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the seed " + SEED_RESOURCE + " or " + SEED_FILE, e);
        }
    }

    long at(double hours) {
        return base + (long) (hours * 3600000L);
    }

    String nextId() {
        lastId++;
        return "" + lastId;
    }

    /** yyyy-MM-dd'T'HH:mm:ssZ in Riyadh time (+0300); "" for 0. */
    static String date(long time) {
        if (time == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        return format.format(new Date(time));
    }
}
