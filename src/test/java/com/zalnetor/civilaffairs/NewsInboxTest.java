/*
 * Covers the news list, a news article, adding news, the inbox, a message's replies, adding a
 * reply, and attachments, all driven through Robolectric against the test server. Screens are
 * mostly reached as a user would: fromHome clicks an options item on the home and builds the
 * activity that the click started. Loading is asynchronous, so each check waits on a list's
 * adapter count and layout, on Picasso filling an ImageView, or on a dialog. Paging tests first
 * add items on the server. They then bind the list's last row, the load-more row, while the stored
 * key is refused, then again with it restored, and check the list grows.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnetor.civilaffairs.model.Messages;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Latest news, news detail, adding news, the inbox, replies and their attachments. */
public class NewsInboxTest extends ServerTest {

    /** A real 4x3 red PNG. */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4IScHRww4OQD1xwwxB+utmQAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /** The home for the user, then the screen its options item opens. */
    private static <T extends Activity> T fromHome(String userId, int item, Class<T> screen) {
        // The opened screen is built from the very intent the menu click started, so its extras
        // are whatever the home sends.
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("userid", userId);
        Activity menu = Robolectric.buildActivity(MainMenuActivity.class, home).setup().get();
        shadowOf(menu).clickMenuItem(item);
        return Robolectric.buildActivity(screen, nextStarted(menu)).setup().get();
    }

    private static RecyclerView list(Activity activity, int count) {
        // The count includes any extra row the adapter adds, such as the load-more row on a full
        // page.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        shown(list, count);
        return list;
    }

    /** Waits until the list holds count rows and has laid them out. */
    private static void shown(RecyclerView list, int count) {
        // Besides the item count, it requires at least one child and no pending layout, so callers
        // can read child views at once.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.getChildCount() > 0 && !list.isLayoutRequested());
    }

    /** Scrolls to the end, which binds the "load more" row, waits for the list to grow to count and shows its end. */
    private static void scrollToEnd(RecyclerView list, int count) {
        // Scrolling to the current last position binds the load-more row, which asks for the next
        // page. Once the count reaches the target, scrolling to count - 1 lays out the final rows
        // for reading.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown(list, count);
        list.scrollToPosition(count - 1);
        waitFor(() -> !list.isLayoutRequested());
    }

    /**
     * Binds the "load more" row while the server refuses the stored key, then binds it again with
     * the key back until the list grows to count, and shows its end.
     */
    private static void scrollToEndAfterARefusal(RecyclerView list, int count) {
        // Example for news: 21 rows (20 articles plus loader) gives loader 20. The refused request
        // leaves the count at 21. After the key is restored, the loop rebinds row 20 with
        // notifyItemChanged until the count reaches 25.
        String key = prefs().getString("api_key", "");
        // commit writes synchronously, so the refused key is in place before the scroll binds the
        // loader.
        prefs().edit().putString("api_key", "expired").commit();
        int loader = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(loader);
        waitFor(() -> !list.isLayoutRequested());
        prefs().edit().putString("api_key", key).commit();
        waitFor(() -> {
            if (list.getAdapter().getItemCount() == loader + 1) {
                list.getAdapter().notifyItemChanged(loader);
            }
            return list.getAdapter().getItemCount() == count;
        });
        scrollToEnd(list, count);
    }

    /** Waits for Picasso to put a loaded picture into the view (its dispatcher batches after 200 ms of clock). */
    private static BitmapDrawable picture(ImageView view) {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms; idling alone would not let
            // Picasso's 200 ms batch run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() instanceof BitmapDrawable;
        });
        return (BitmapDrawable) view.getDrawable();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for a dialog with the message, taps its OK button and returns the message. */
    private static String tapOk() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The dialog's OK is its negative button. Waiting for the dialog to close means a later
        // lookup of the latest dialog cannot find this one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        return message;
    }

    private static void addNews(String key, String title) throws Exception {
        // Posts an article directly to the API as a multipart form, with the PNG as coverImage.
        // Code 1000 is what these tests accept as success.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("coverImage", "c.png", RequestBody.create(MediaType.parse("image/png"), PNG))
                .addFormDataPart("body", "Text of " + title).build();
        assertEquals("1000", App.getNews(RuntimeEnvironment.getApplication()).addNews(key, title, "Sub", body).execute().body().getCode());
    }

    // ---- one test per job

    @Test
    public void latestNewsOpensAnArticleWithItsPicture() throws Exception {
        signIn("user1", "pass1");
        LatestNewsActivity news = fromHome("100", R.id.menu_news, LatestNewsActivity.class);
        RecyclerView list = list(news, 3);
        // texts yields two strings per news row, so indices 0, 2 and 4 are the three titles.
        // rows.get(1) is the first row's second line, which the detail screen repeats after the
        // title.
        ArrayList<String> rows = texts(list);
        assertEquals("Online appointments open in all regions", rows.get(0));
        assertEquals("Citizen Services Conference starts today", rows.get(2));
        assertEquals("Forum wrap-up", rows.get(4));
        // user1 is not a reporter, so the add button is hidden.
        assertEquals(View.GONE, news.findViewById(R.id.add).getVisibility());

        list.getChildAt(0).performClick();
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, nextStarted(news)).setup().get();
        String shown = String.join("|", texts(detail.getWindow().getDecorView()));
        assertTrue(shown, shown.startsWith("News|Online appointments open in all regions|" + rows.get(1)
                + "|Citizens can now book any civil affairs appointment online."));
        assertEquals(120, picture(detail.findViewById(R.id.image)).getBitmap().getWidth());
    }

    @Test
    public void reporterAddsNewsWithAPickedPicture() throws Exception {
        signIn("reporter1", "pass3");
        LatestNewsActivity news = fromHome("102", R.id.menu_news, LatestNewsActivity.class);
        RecyclerView list = list(news, 3);
        news.findViewById(R.id.add).performClick();
        AddNewsActivity add = Robolectric.buildActivity(AddNewsActivity.class, nextStarted(news)).setup().get();
        type(add, R.id.titleEd, "New service centre");
        type(add, R.id.subtitleEd, "Opens Sunday");
        type(add, R.id.bodyEd, "The centre opens on Sunday.");

        // The kk view starts an ACTION_PICK for result. The picked content URI is backed by the
        // PNG bytes through the shadow resolver and delivered as the result, and the preview must
        // load before sending.
        add.findViewById(R.id.kk).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        picture(add.findViewById(R.id.image1));
        // With a picture set, the add label switches to the change-photo text.
        assertEquals(string(R.string.changephoto), ((TextView) add.findViewById(R.id.add)).getText().toString());

        add.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_success), dialogMessage());

        // After refresh the new article comes first. Its detail intent carries the body and a
        // picture URL, and reading that URL back gives the uploaded PNG's 4 by 3 size.
        news.onRefresh();
        shown(list, 4);
        assertEquals("New service centre", texts(list).get(0));
        list.getChildAt(0).performClick();
        Intent detail = nextStarted(news);
        assertEquals("The centre opens on Sunday.", detail.getStringExtra("body"));
        BufferedImage served = ImageIO.read(new URL(detail.getStringExtra("pictureurl")));
        assertEquals(4, served.getWidth());
        assertEquals(3, served.getHeight());
    }

    @Test
    public void inboxOpensAMessageWithItsRepliesAndAttachment() throws Exception {
        String key = signIn("user1", "pass1");
        InboxActivity inbox = fromHome("100", R.id.menu_inbox, InboxActivity.class);
        // Two messages with four strings per row: indices 2 and 6 are the same field of the first
        // and second row.
        RecyclerView messages = list(inbox, 2);
        assertEquals("Schedule change", texts(messages).get(2));
        assertEquals("Welcome to Civil Affairs events", texts(messages).get(6));

        messages.getChildAt(1).performClick();
        Intent opened = nextStarted(inbox);
        RepliesActivity replies = Robolectric.buildActivity(RepliesActivity.class, opened).setup().get();
        RecyclerView thread = list(replies, 3);
        ArrayList<String> shown = texts(thread);
        assertEquals("Welcome to Civil Affairs events", shown.get(2));
        assertEquals("Guide.pdf", shown.get(5));
        assertEquals("Thank you!", shown.get(9));
        // Opening the second row, message 1, marks it read: the same message fetched through the
        // API reports isRead Y.
        Messages read = App.getMessages(RuntimeEnvironment.getApplication()).getMessages(key, "0", "20").execute().body().get(1);
        assertEquals("1", read.getMessageId());
        assertEquals("Y", read.getIsRead());

        // The ada view in the first thread row opens the attachment with ACTION_VIEW on its full
        // URL, and served reports a PDF content type for it.
        thread.getChildAt(0).findViewById(R.id.ada).performClick();
        Intent attachment = nextStarted(replies);
        assertEquals(Intent.ACTION_VIEW, attachment.getAction());
        assertEquals(App.globalUrl() + "/files/messages/1/guide.pdf", attachment.getDataString());
        assertEquals("application/pdf", served(attachment.getDataString()));

        // the same message in MessagesDetailActivity, from the extras InboxActivity sends
        opened.setClass(RuntimeEnvironment.getApplication(), MessagesDetailActivity.class);
        Activity detail = Robolectric.buildActivity(MessagesDetailActivity.class, opened).setup().get();
        String text = String.join("|", texts(detail.getWindow().getDecorView()));
        // The detail text shows the read message's Hijri date followed by a space, then its
        // subject and body.
        assertTrue(text, text.startsWith("Message|Civil Affairs Office|" + read.getHijriDate() + " "));
        assertTrue(text, text.contains("|Welcome to Civil Affairs events|Welcome! Your guide to the events is attached."));
        assertEquals(120, picture(detail.findViewById(R.id.thumbnail)).getBitmap().getWidth());
    }

    @Test
    public void aSentReplyShowsWhenTheUserComesBack() throws Exception {
        signIn("user1", "pass1");
        InboxActivity inbox = fromHome("100", R.id.menu_inbox, InboxActivity.class);
        list(inbox, 2).getChildAt(1).performClick();
        // Kept as a controller so the replies screen can be paused and stopped while
        // AddReplyActivity is in front, then resumed. It must then show four rows, with the new
        // reply's title and body as the last two texts.
        ActivityController<RepliesActivity> replies = Robolectric.buildActivity(RepliesActivity.class, nextStarted(inbox)).setup();
        RecyclerView thread = list(replies.get(), 3);
        replies.get().findViewById(R.id.add).performClick();
        Intent reply = nextStarted(replies.get());
        replies.pause().stop();

        AddReplyActivity add = Robolectric.buildActivity(AddReplyActivity.class, reply).setup().get();
        type(add, R.id.titleEd, "Venue");
        type(add, R.id.bodyEd, "Where do I park?");
        add.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.question_success), tapOk());
        // Finishing the add screen stands for the user going back to the replies.
        add.finish();

        replies.start().resume();
        shown(thread, 4);
        thread.scrollToPosition(3);
        waitFor(() -> !thread.isLayoutRequested());
        ArrayList<String> shown = texts(thread);
        assertEquals("Where do I park?", shown.get(shown.size() - 1));
        assertEquals("Venue", shown.get(shown.size() - 2));
    }

    // ---- the rules the jobs rest on

    @Test
    public void newsPagesTwentyAtATimeUntilAShortPage() throws Exception {
        String key = signIn("reporter1", "pass3");
        // 22 articles plus the 3 seeded ones make 25. The first page is 20 articles plus the
        // loader (21 rows). The second page of 5 is short, so no loader follows and the count
        // stops at 25.
        for (int i = 1; i <= 22; i++) {
            addNews(key, "Article " + i);
        }
        LatestNewsActivity news = fromHome("102", R.id.menu_news, LatestNewsActivity.class);
        RecyclerView list = list(news, 21);
        assertTrue(texts(list).get(0).startsWith("Article "));
        scrollToEndAfterARefusal(list, 25);
        ArrayList<String> shown = texts(list);
        // Two strings per row, so size - 2 is the last row's title: the oldest seeded article ends
        // the list.
        assertEquals("Forum wrap-up", shown.get(shown.size() - 2));
    }

    @Test
    public void inboxAndRepliesPageTwentyAtATime() throws Exception {
        String key = signIn("user1", "pass1");
        for (int i = 1; i <= 21; i++) {
            // Each round adds one inbox message through the server helper and posts one reply to
            // message 1 through the API.
            server.sendMessage("106", "100", "Notice " + i, "Body " + i);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("body", "Reply " + i).build();
            assertEquals("1000", App.getNews(RuntimeEnvironment.getApplication()).reply(key, "Re", "1", body).execute().body().getCode());
        }
        InboxActivity inbox = fromHome("100", R.id.menu_inbox, InboxActivity.class);
        // 2 existing messages plus 21 new make 23. The first page shows 20 plus the loader, 21.
        RecyclerView messages = list(inbox, 21);
        scrollToEndAfterARefusal(messages, 23);
        ArrayList<String> shown = texts(messages);
        assertEquals("Welcome to Civil Affairs events", shown.get(shown.size() - 2));

        // The last row is the welcome message opened earlier, whose thread received the 21
        // replies. Its 22 rows grow to 24, 21 more than the 3 it showed before.
        messages.getChildAt(messages.getChildCount() - 1).performClick();
        RepliesActivity replies = Robolectric.buildActivity(RepliesActivity.class, nextStarted(inbox)).setup().get();
        RecyclerView thread = list(replies, 22);
        scrollToEndAfterARefusal(thread, 24);
        shown = texts(thread);
        assertEquals("Reply 21", shown.get(shown.size() - 1));
    }

    @Test
    public void aMessageWithoutABodyShowsItsSubject() throws Exception {
        signIn("user1", "pass1");
        // A message with a null body must still show its subject, both in its inbox row and in its
        // thread.
        server.sendMessage("106", "100", "Subject only", null);
        InboxActivity inbox = fromHome("100", R.id.menu_inbox, InboxActivity.class);
        RecyclerView messages = list(inbox, 3);
        assertTrue(texts(messages.getChildAt(0)).contains("Subject only"));

        messages.getChildAt(0).performClick();
        RepliesActivity replies = Robolectric.buildActivity(RepliesActivity.class, nextStarted(inbox)).setup().get();
        assertTrue(texts(list(replies, 1)).contains("Subject only"));
    }

    @Test
    public void addNewsAsksForEachFieldThenTheCoverAndShowsTheServersRefusal() throws Exception {
        signIn("reporter1", "pass3");
        // Built without an intent to exercise validation alone. Fields are checked in order:
        // title, subtitle, body, cover. Each refusal names the first one missing, and a subtitle
        // of spaces counts as missing.
        AddNewsActivity add = Robolectric.buildActivity(AddNewsActivity.class).setup().get();
        View send = add.findViewById(R.id.ask);
        send.performClick();
        assertEquals(string(R.string.titlerequired), dialogMessage());
        type(add, R.id.titleEd, "Title");
        type(add, R.id.subtitleEd, "  ");
        send.performClick();
        assertEquals(string(R.string.subtitlerequired), dialogMessage());
        type(add, R.id.subtitleEd, "Subtitle");
        send.performClick();
        assertEquals(string(R.string.bodyrequired), dialogMessage());
        type(add, R.id.bodyEd, "Body");
        send.performClick();
        assertEquals(string(R.string.pleaseselectcoverimage), dialogMessage());

        // a signed-in user who is no reporter (the button is hidden; the server refuses too)
        signIn("user1", "pass1");
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        add.findViewById(R.id.kk).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // sent before the picked picture has loaded
        send.performClick();
        // Once picture confirms the preview has loaded, the second send reaches the server.
        assertEquals(string(R.string.questionfailed), dialogMessage());
        picture(add.findViewById(R.id.image1));
        send.performClick();
        // The server's refusal text becomes the dialog message, and the send button is enabled
        // again afterwards.
        assertEquals("Only reporters can add news", dialogMessage());
        assertTrue(send.isEnabled());
    }

    @Test
    public void addReplyAsksForTitleThenBody() throws Exception {
        signIn("user1", "pass1");
        // The title is checked before the body, and a whitespace-only body counts as empty.
        AddReplyActivity add = Robolectric.buildActivity(AddReplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddReplyActivity.class).putExtra("messageId", "1")).setup().get();
        add.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.titlerequired), dialogMessage());
        type(add, R.id.titleEd, "Title");
        type(add, R.id.bodyEd, " \n ");
        add.findViewById(R.id.ask).performClick();
        assertEquals(string(R.string.bodyrequired), dialogMessage());
        // Neither refused send posts anything, so message 1 still has two replies on the server.
        assertEquals(2, App.getMessages(add).getReplies(prefs().getString("api_key", ""), "1", "0", "20").execute().body().size());
    }
}
