/*
 * Declares the app's HTTP API as Retrofit interfaces, grouped by area: news and messages, events,
 * presenters, general content, the user account and notifications. Each method maps to one path,
 * which is resolved against the base URL of whichever Retrofit instance builds the interface. Each
 * returns a Call that sends nothing until the caller runs execute() or enqueue(). Login,
 * registration and password reset send an "authorization" header, and every other call sends the
 * session key in an "api_key" header. Paging values, ids and flags all travel as String query
 * parameters, and the converter on that Retrofit instance parses responses into the model classes.
 */
package com.zalnetor.civilaffairs;

import com.zalnetor.civilaffairs.model.Answer;
import com.zalnetor.civilaffairs.model.Attachment;
import com.zalnetor.civilaffairs.model.Attendance;
import com.zalnetor.civilaffairs.model.Category;
import com.zalnetor.civilaffairs.model.Events;
import com.zalnetor.civilaffairs.model.Gallery;
import com.zalnetor.civilaffairs.model.NewsArticle;
import com.zalnetor.civilaffairs.model.Poll;
import com.zalnetor.civilaffairs.model.Presenters;
import com.zalnetor.civilaffairs.model.Questions;
import com.zalnetor.civilaffairs.model.RateSummary;
import com.zalnetor.civilaffairs.model.Rating;
import com.zalnetor.civilaffairs.model.Reply;
import com.zalnetor.civilaffairs.model.ResponseResult;
import com.zalnetor.civilaffairs.model.UserEvents;
import com.zalnetor.civilaffairs.model.UserInformation;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Holds no state or logic of its own. It only namespaces the nested interfaces, and each one
 * becomes a client through a call such as retrofit.create(Service.Event.class).
 */
public class Service {

    /**
     * Groups the news-article calls with two message calls, Message/Read and Message/Replies/Add,
     * which appear in no other interface here.
     */
    public interface News
    {

        /**
         * Query parameters are appended in declaration order, so getNews(key, "true", "title",
         * "1", "10", "false") builds
         * NewsArticles/List?published=true&orderByField=title&pageIndex=1&pageSize=10&disabled=false.
         * Retrofit leaves out any query parameter whose value is null, so passing null drops that
         * filter entirely.
         */
        @GET("NewsArticles/List")
        Call<ArrayList<NewsArticle>> getNews(
                @Header("api_key") String apiToken,
                @Query(value = "published", encoded = true) String published,
                @Query(value = "orderByField", encoded = true) String orderByField,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * The text fields go in the query string and the RequestBody goes out unconverted as the
         * POST body. Its media type is therefore whatever the caller gave it when building it.
         * With encoded = true, existing %xx escapes in title and subtitle are kept as they are
         * rather than escaped again.
         */
        @POST("NewsArticles/Add")
        Call<ResponseResult> addNews(

                @Header("api_key") String apiToken,
                @Query(value = "title", encoded = true) String title,
                @Query(value = "subtitle", encoded = true) String subtitle,
                @Body RequestBody image
        );

        /**
         * The message id is sent as a GET query value, and only the ResponseResult tells the
         * caller whether the read succeeded.
         */
        @GET("Message/Read")
        Call<ResponseResult> readMessage(
                @Header("api_key") String apiToken,
                @Query(value = "messageId", encoded = true) String messageId
                                        );

        /**
         * Follows the same layout as addNews: the subject and the target messageId go in the query
         * and the attachment goes in the raw body.
         */
        @POST("Message/Replies/Add")
        Call<ResponseResult> reply(
                @Header("api_key") String apiToken,
                @Query(value = "subject", encoded = true) String subject,
                @Query(value = "messageId", encoded = true) String messageId,
                @Body RequestBody image
                                  );

    }

    /**
     * Covers everything done to one event: listings, favourites, polls, ratings, check-in and
     * check-out, joining and leaving, questions to presenters, gallery and content.
     */
    public interface Event {

        /**
         * Pages through event categories. Every paging argument here is a String, so the caller
         * formats numbers itself.
         */
        @GET("Event/Categories/List")
        Call<ArrayList<Category>> getCategories(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * Upcoming, ongoing and past listings take identical arguments and differ only in path,
         * and all three parse into lists of Events.
         */
        @GET("Event/Upcoming/List")
        Call<ArrayList<Events>> upcomingEvent(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        @GET("Event/Ongoing/List")
        Call<ArrayList<Events>> ongoingEvent(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        @GET("Event/Past/List")
        Call<ArrayList<Events>> pastEvent(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);


        /**
         * Two overloads share the Event/List path. This one sends only paging and the disabled
         * flag, so the server gets no eventId.
         */
        @GET("Event/List")
        Call<ArrayList<Events>> event(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * Adds eventId before the paging values. Every argument is a String, so swapping two of
         * them still compiles and silently sends each value under the other's name.
         */
        @GET("Event/List")
        Call<ArrayList<Events>> event(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * Lists the presenters attached to one event, sorted by the field named in orderByField.
         */
        @GET("Event/Presenters/List")
        Call<ArrayList<Presenters>> presenter(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "orderByField", encoded = true) String orderByField);

        /**
         * Asks whether the current user has favoured the event. The answer comes back inside
         * ResponseResult, not as a bare boolean.
         */
        @GET("Event/Favor/Check")
        Call<ResponseResult> favorite(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * The event id goes in the query of a GET, so adding a favourite carries no request body.
         */
        @GET("Event/Favor/Add")
        Call<ResponseResult> addFavorite(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        @GET("Event/Favor/Add")
        Call<ResponseResult> removeFavorite(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * Returns every poll of the event in one list, with no paging parameters.
         */
        @GET("Event/Polls/List")
        Call<ArrayList<Poll>> eventPolls(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * This overload takes eight Strings (key, pageIndex, pageSize, eventId, orderByField,
         * body_op, body_not, disabled) and adds the body_op and body_not filters.
         */
        @GET("Event/Rate/List")
        Call<ArrayList<Rating>> getRatings(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "orderByField", encoded = true) String orderByField,
                @Query(value = "body_op", encoded = true) String body_op,
                @Query(value = "body_not", encoded = true) String body_not,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * This overload takes seven Strings (key, pageIndex, pageSize, eventId, userId,
         * orderByField, disabled). The argument count alone decides which query string is built:
         * seven arguments send userId, eight send body_op and body_not.
         */
        @GET("Event/Rate/List")
        Call<ArrayList<Rating>> getRatings(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "userId", encoded = true) String userId,
                @Query(value = "orderByField", encoded = true) String orderByField,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * The rating value and its text both travel in the query of a GET. Because of encoded =
         * true, a caller that has already escaped the text must not escape it twice.
         */
        @GET("Event/Rate/Add")
        Call<ResponseResult> rateEvent(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "rate", encoded = true) String rate,
                @Query(value = "body", encoded = true) String body);

        /**
         * Parses one RateSummary object rather than a list, so the response must be a single JSON
         * object.
         */
        @GET("Event/Rate/Summary")
        Call<RateSummary> ratingSummary(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * Sends the scanned QR text together with the event id. checkout below takes the same pair
         * on Event/CheckOut.
         */
        @GET("Event/CheckIn")
        Call<ResponseResult> checkin(

                @Header("api_key") String apiToken,
                @Query(value = "qrText", encoded = true) String qrText,
                @Query(value = "eventId", encoded = true) String eventId);

        @GET("Event/CheckOut")
        Call<ResponseResult> checkout(

                @Header("api_key") String apiToken,
                @Query(value = "qrText", encoded = true) String qrText,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * Event/Join and Event/Leave both send only the event id, and their outcome is reported
         * through ResponseResult.
         */
        @GET("Event/Join")
        Call<ResponseResult> joinEvent(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        @POST("Event/Question/Add")
        Call<ResponseResult> addQuestion(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "presenterId", encoded = true) String presenterId,
                @Query(value = "body", encoded = true) String body);

        /**
         * Parses a single Attendance object for the event.
         */
        @GET("Event/Attendees/Count")
        Call<Attendance> getAttendance(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * Matches the question fields of addQuestion plus replyTo, which links the new text to the
         * earlier question it answers.
         */
        @POST("Event/Question/Reply")
        Call<ResponseResult> replyQuestion(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "presenterId", encoded = true) String presenterId,
                @Query(value = "body", encoded = true) String body,
                @Query(value = "replyTo", encoded = true) String replyTo);

        /**
         * Forwards the question identified by questionId to presenterId, with body carried
         * alongside.
         */
        @GET("Event/Question/Forward")
        Call<ResponseResult> forwardQuestion(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "presenterId", encoded = true) String presenterId,
                @Query(value = "body", encoded = true) String body,
                @Query(value = "questionId", encoded = true) String questionId);

        @GET("Event/Leave")
        Call<ResponseResult> leaveEvent(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * choiceId comes before pollId in the argument order, the reverse of the order in which a
         * caller usually holds them.
         */
        @GET("Event/Polls/Vote")
        Call<ResponseResult> vote(
                @Header("api_key") String apiToken,
                @Query(value = "choiceId", encoded = true) String choiceId,
                @Query(value = "pollId", encoded = true) String pollId);

        /**
         * Lists gallery entries for an event, with no paging.
         */
        @GET("Event/Gallery/List")
        Call<ArrayList<Gallery>> gallery(
                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId
        );

        /**
         * The model Content class is written out in full because the nested interface
         * Service.Content shadows that simple name inside this class. The same applies in the
         * Presenter and Content interfaces.
         */
        @GET("Event/Content/List")
        Call<ArrayList<com.zalnetor.civilaffairs.model.Content>> getContent(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled,
                @Query(value = "orderByField", encoded = true) String orderByField
        );
    }

    /**
     * Mirrors the event favourite and listing calls, but keyed by presenterId.
     */
    public interface Presenter {
        /**
         * Reports through ResponseResult whether the current user has favoured this presenter.
         */
        @GET("Presenter/Favor/Check")
        Call<ResponseResult> favorite(

                @Header("api_key") String apiToken,
                @Query(value = "presenterId", encoded = true) String presenterId);

        @GET("Presenter/Favor/Add")
        Call<ResponseResult> addFavorite(

                @Header("api_key") String apiToken,
                @Query(value = "presenterId", encoded = true) String presenterId);

        @GET("Presenter/Favor/Add")
        Call<ResponseResult> removeFavorite(

                @Header("api_key") String apiToken,
                @Query(value = "presenterId", encoded = true) String presenterId);

        /**
         * Pages through the events this presenter takes part in.
         */
        @GET("Presenter/Events/List")
        Call<ArrayList<Events>> event(

                @Header("api_key") String apiToken,
                @Query(value = "presenterId", encoded = true) String presenterId,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * Takes only the key and an event id and returns the questions as a list, with no paging.
         */
        @GET("Presenter/Questions/List")
        Call<ArrayList<Questions>> getQuestions(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * Sends two separate flags, disabled1 and presenterDisabled. Either one can be left out by
         * passing null.
         */
        @GET("Presenter/List")
        Call<ArrayList<Presenters>> presenter(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled1", encoded = true) String disabled1,
                @Query(value = "orderByField", encoded = true) String orderByField,
                @Query(value = "presenterDisabled", encoded = true) String presenterDisabled);

        /**
         * Takes the same paging and ordering arguments as Event.getContent, filtered by
         * presenterId instead of eventId.
         */
        @GET("Presenter/Content/List")
        Call<ArrayList<com.zalnetor.civilaffairs.model.Content>> getContent(
                @Header("api_key") String apiToken,
                @Query(value = "presenterId", encoded = true) String presenterId,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled,
                @Query(value = "orderByField", encoded = true) String orderByField);
    }

    /**
     * The name Messages here hides the model class of the same name, so the return types spell out
     * the model package. Paging in this interface uses pageNumber, not pageIndex.
     */
    public interface Messages {
        @GET("Message/List")
        Call<ArrayList<com.zalnetor.civilaffairs.model.Messages>> getMessages(

                @Header("api_key") String apiToken,
                @Query(value = "pageNumber", encoded = true) String pageNumber,
                @Query(value = "pageSize", encoded = true) String pageSize
                                                                               );

        /**
         * Replies are parsed into the same model Messages type as top-level messages.
         */
        @GET("Message/Replies/List")
        Call<ArrayList<com.zalnetor.civilaffairs.model.Messages>> getReplies(

                @Header("api_key") String apiToken,
                @Query(value = "messageId", encoded = true) String messageId,
                @Query(value = "pageNumber", encoded = true) String pageNumber,
                @Query(value = "pageSize", encoded = true) String pageSize
                                                                              );

        /**
         * Lists a message's attachments in one response, with no paging.
         */
        @GET("Message/Attachment/List")
        Call<ArrayList<Attachment>> getAttachments(
                @Header("api_key") String apiToken,
                @Query(value = "messageId", encoded = true) String messageId
                                                   );
    }

    /**
     * A general content feed. Unlike the event and presenter variants, it has no disabled filter.
     */
    public interface Content {
        @GET("Content/List")
        Call<ArrayList<com.zalnetor.civilaffairs.model.Content>> getContent(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "orderByField", encoded = true) String orderByField);
    }

    /**
     * Account calls: session, profile, the user's events and questions, password handling and
     * registration.
     */
    public interface User {

        /**
         * Uses the "authorization" header rather than api_key. It sends the same four device
         * fields (deviceUUID, userAgent, token, type) that register and
         * Notifications.setNotification also send.
         */
        @GET("User/Login")
        Call<ResponseResult> login(

                @Header("authorization") String authorization,
                @Query(value = "deviceUUID", encoded = true) String deviceUUID,
                @Query(value = "userAgent", encoded = true) String userAgent,
                @Query(value = "token", encoded = true) String token,
                @Query(value = "type", encoded = true) String type);

        /**
         * Sends only the session key.
         */
        @GET("User/Logout")
        Call<ResponseResult> logout(
                @Header("api_key") String apiToken
                                   );

        /**
         * Asks whether the user has joined the event and returns the result in ResponseResult.
         */
        @GET("User/Events/Check")
        Call<ResponseResult> checkJoined(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * Lists the events the user has favoured, with the same paging and disabled arguments as
         * the Event listings.
         */
        @GET("User/Events/Favored/List")
        Call<ArrayList<Events>> favoredEvent(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * Lists the presenters the user has favoured, adding orderByField for sorting.
         */
        @GET("User/Presenters/Favored/List")
        Call<ArrayList<Presenters>> favoredPresenter(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled,
                @Query(value = "orderByField", encoded = true) String orderByField);

        /**
         * Pages through the events in which the user has asked questions, parsed as UserEvents.
         */
        @GET("User/Events/Questions/List")
        Call<ArrayList<UserEvents>> questionEvents(

                @Header("api_key") String apiToken,
                @Query(value = "pageIndex", encoded = true) String pageIndex,
                @Query(value = "pageSize", encoded = true) String pageSize,
                @Query(value = "disabled", encoded = true) String disabled);

        /**
         * Two overloads share User/Questions/List. Without questionId the response is parsed as a
         * list of Questions.
         */
        @GET("User/Questions/List")
        Call<ArrayList<Questions>> getQuestions(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId);

        /**
         * With questionId added, the same path is parsed as one Answer object, so the server's
         * response shape must change with that parameter or conversion fails.
         */
        @GET("User/Questions/List")
        Call<Answer> getQuestions(

                @Header("api_key") String apiToken,
                @Query(value = "eventId", encoded = true) String eventId,
                @Query(value = "questionId", encoded = true) String questionId);

        /**
         * Fetches the replies to a question by questionId alone.
         */
        @GET("Question/Replies/List")
        Call<ArrayList<Reply>> getReplies(
                @Header("api_key") String apiToken,
                @Query(value = "questionId", encoded = true) String questionId);

        /**
         * User/Profile and User/Profile/View both parse into UserInformation and take only the
         * session key.
         */
        @GET("User/Profile")
        Call<UserInformation> user(
                @Header("api_key") String apiToken
                                  );

        /**
         * Ticketed events, past events and presenter question events all take just the key and
         * return unpaged UserEvents lists.
         */
        @GET("User/Events/Tickets/List")
        Call<ArrayList<UserEvents>> userEvents(

                @Header("api_key") String apiToken);

        @GET("User/Events/Past/List")
        Call<ArrayList<UserEvents>> pastUserEvents(

                @Header("api_key") String apiToken);

        @GET("Presenter/Events/Questions/List")
        Call<ArrayList<UserEvents>> presenterEvents(

                @Header("api_key") String apiToken);

        /**
         * The username is flagged encoded while the three password fields are not. Retrofit
         * therefore percent-escapes the password values itself but passes %xx sequences in the
         * username through unchanged.
         */
        @POST("User/Password/Change")
        Call<ResponseResult> changePassword(

                @Header("api_key") String apiToken,
                @Query(value = "username", encoded = true) String username,
                @Query(value = "oldPassword") String oldPassword,
                @Query(value = "newPassword") String newPassword,
                @Query(value = "newPasswordVerify") String newPasswordVerify);

        /**
         * Uses the "authorization" header instead of a session key and sends only the username.
         */
        @POST("User/Password/Reset")
        Call<ResponseResult> passwordReset(

                @Header("authorization") String auth,
                @Query(value = "username", encoded = true) String username);

        /**
         * The personal fields have no encoded flag, so Retrofit escapes them. Only the device
         * fields and locale are passed through as already encoded.
         */
        @GET("User/Register")
        Call<ResponseResult> register(

                @Header("authorization") String auth,
                @Query(value = "userFullName") String fullName,
                @Query(value = "username") String username,
                @Query(value = "password") String password,
                @Query(value = "passwordVerify") String passwordVerify,
                @Query(value = "nationalId") String nationalId,
                @Query(value = "mobileNumber") String mobileNumber,
                @Query(value = "emailAddress") String emailAddress,
                @Query(value = "jobTitle") String jobTitle,
                @Query(value = "deviceUUID", encoded = true) String deviceUUID,
                @Query(value = "userAgent", encoded = true) String userAgent,
                @Query(value = "token", encoded = true) String token,
                @Query(value = "type", encoded = true) String type,
                @Query(value = "locale", encoded = true) String locale);

        @GET("User/Profile/View")
        Call<UserInformation> userView(
                @Header("api_key") String apiToken
        );

        @POST("User/Profile/Modify")
        Call<UserInformation> updateProfile(
                @Header("api_key") String apiToken,
                @Query(value = "userFullName", encoded = true) String userFullName,
                @Query(value = "nationalId", encoded = true) String nationalId,
                @Query(value = "mobileNumber", encoded = true) String mobile,
                @Query(value = "emailAddress", encoded = true) String emailAddress,
                @Query(value = "jobTitle", encoded = true) String jobTitle
                                           );

        /**
         * Adds the image RequestBody as the POST body, with the same query fields as the overload
         * above. Both return the profile as UserInformation.
         */
        @POST("User/Profile/Modify")
        Call<UserInformation> updateProfile(
                @Header("api_key") String apiToken,
                @Body RequestBody image,
                @Query(value = "userFullName", encoded = true) String userFullName,
                @Query(value = "nationalId", encoded = true) String nationalId,
                @Query(value = "mobileNumber", encoded = true) String mobile,
                @Query(value = "emailAddress", encoded = true) String emailAddress,
                @Query(value = "jobTitle", encoded = true) String jobTitle
                                           );
    }

    /**
     * Holds a single call that switches push notifications for one device.
     */
    public interface Notifications {
        /**
         * Identifies the device by the same deviceUUID, userAgent, token and type fields that
         * login sends. The disabled value selects which way the toggle goes.
         */
        @GET("Notifications/Toggle")
        Call<ResponseResult> setNotification(
                @Header("api_key") String apiToken,
                @Query(value = "deviceUUID", encoded = true) String deviceUUID,
                @Query(value = "userAgent", encoded = true) String userAgent,
                @Query(value = "token", encoded = true) String token,
                @Query(value = "type", encoded = true) String type,
                @Query(value = "disabled", encoded = true) String disabled
                                            );
    }

}
