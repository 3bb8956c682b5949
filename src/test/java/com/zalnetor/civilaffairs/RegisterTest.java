/*
 * Fills RegisterActivity's form, submits it and reads the AlertDialog each submission ends in. One
 * test follows a good form through to LoginActivity and checks the new credentials with the login
 * call. Another signs in through the login screen with long credentials. The last test fills one
 * form that breaks a single rule each time and checks the matching message.
 */
package com.zalnetor.civilaffairs;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Registration. */
public class RegisterTest extends ServerTest {

    /**
     * Each test sets this before calling fill or submit.
     */
    private RegisterActivity activity;

    private void fill(String name, String username, String password, String repeat, String email) {
        // ids and values are matched by index; national id, mobile number and job title are fixed,
        // and the other fields come from the arguments.
        int[] ids = {R.id.yourname, R.id.yourusername, R.id.password, R.id.repeatpassword, R.id.nid, R.id.mobilenumber, R.id.email, R.id.jobTitle};
        String[] values = {name, username, password, repeat, "2000000009", "0555000009", email, "Clerk"};
        // Every field is set on each call, so a later fill fully replaces the one before it.
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * dialogMessage dismisses the dialog, so the next submit's dialog is the latest one.
     */
    private String submit() {
        activity.findViewById(R.id.register).performClick();
        return dialogMessage();
    }

    @Test
    public void goodFormCreatesTheUserAndOpensLogin() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The password contains &, + and a %25 sequence, characters with special meaning in URL
        // encoding; the final login shows the same string still answers code 1000.
        fill("New Person", "newperson", "se&cret+50%25", "se&cret+50%25", "new@example.com");
        activity.findViewById(R.id.register).performClick();

        // The dialog is fetched here instead of through dialogMessage, which would dismiss it
        // before its button could be pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.registersuccess), ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is what opens LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        assertEquals("1000", loginCode("newperson", "se&cret+50%25"));
    }

    @Test
    public void longCredentialsSignInThroughTheLoginScreen() {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A long dotted username and a 32-character password are used.
        fill("New Person", "newperson.with.a.long.name", "a-long-password-of-32-characters", "a-long-password-of-32-characters", "new@example.com");
        assertEquals(string(R.string.registersuccess), submit());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("newperson.with.a.long.name");
        ((EditText) login.findViewById(R.id.password)).setText("a-long-password-of-32-characters");
        // This goes through LoginActivity's own button, not the signIn helper.
        login.findViewById(R.id.login).performClick();
        assertEquals(MainMenuActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void refusedFormsShowTheirMessages() {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each of these forms breaks one rule: empty name, bad email, mismatched repeat, taken
        // username, taken email.
        fill("", "newperson", "secret1", "secret1", "new@example.com");
        assertEquals(string(R.string.name_required), submit());
        fill("New Person", "newperson", "secret1", "secret1", "not-an-email");
        assertEquals(string(R.string.invalid_email_format), submit());
        fill("New Person", "newperson", "secret1", "secret2", "new@example.com");
        assertEquals(string(R.string.password_not_matching), submit());
        // user1 already exists on the server, so its username is taken.
        fill("New Person", "user1", "secret1", "secret1", "new@example.com");
        assertEquals(string(R.string.usename_used), submit());
        fill("New Person", "newperson", "secret1", "secret1", "user1@example.com");
        assertEquals(string(R.string.email_used), submit());
    }
}
