/*
 * Exercises the comment-writing screen. The rating bar sets a grade label and a score, and the
 * publish view posts the book id, score, text and token. The checks for empty text, a missing
 * network and the 2000-character limit all happen before any request.
 */
package com.ixterix.read.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixterix.read.Backend;
import com.ixterix.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private static final String SAVE = "/mobile/auth/comment/save";
    private Backend backend;
    private CommentActivity activity;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        // The token is saved before the activity starts so that the publish form can carry it.
        RuntimeEnvironment.getApplication().getSharedPreferences("xers", 0).edit().putString("accessToken", "tok").commit();
        backend = new Backend().answer(SAVE, "{\"code\":\"200\"}");
        activity = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("bookId", "b1")).setup().get();
        input = activity.findViewById(R.id.comment_input);
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * The publish action sits on the view with id classify_sex_tv.
     */
    private void publish() {
        activity.findViewById(R.id.classify_sex_tv).performClick();
    }

    @Test
    public void publishesTheTextWithTheScoreOfTheStars() {
        ((RatingBar) activity.findViewById(R.id.comment_rating)).setRating(3.5f);
        // With 3.5 stars the label reads 很好, and the form is expected to carry score 8.
        assertEquals("很好", ((TextView) activity.findViewById(R.id.comment_grade_tv)).getText().toString());
        input.setText("好书");
        publish();
        HttpUrl form = backend.form(SAVE);
        assertEquals("b1", form.queryParameter("bookId"));
        assertEquals("8", form.queryParameter("score"));
        assertEquals("好书", form.queryParameter("content"));
        assertEquals("tok", form.queryParameter("accessToken"));
        Backend.waitFor(() -> "发表成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful post the input is cleared.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emptyOrOfflinePublishesNothing() {
        // With no text the screen only toasts; no request is sent.
        publish();
        assertEquals("数据不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText("好书");
        // A null active network makes the screen toast and skip the post, so the save path counts
        // 0 requests across both tries.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        publish();
        assertEquals("请检查网络链接！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.count(SAVE));
    }

    @Test
    public void textPastTwoThousandIsCutBack() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 2000; i++) {
            text.append('字');
        }
        input.setText(text);
        input.setSelection(2000);
        // One more character typed at the end of 2000 is cut back to 2000, and the counter shows 0
        // left.
        input.getText().insert(2000, "多");
        assertEquals(2000, input.getText().length());
        assertEquals("0", ((TextView) activity.findViewById(R.id.comment_number_tv)).getText().toString());

        input.setText("");
        // text is appended to itself twice, so this single insert of several thousand characters
        // is also cut to 2000.
        input.getText().insert(0, text.append(text).append(text));
        assertEquals(2000, input.getText().length());
    }

    @Test
    public void aRejectedPostSaysWhyAndKeepsTheText() {
        // A 401 answer toasts its errorMsg and leaves the text in place so that it can be sent
        // again.
        backend.answer(SAVE, "{\"code\":\"401\",\"errorMsg\":\"登录已过期\"}");
        input.setText("好书");
        publish();
        Backend.waitFor(() -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好书", input.getText().toString());
    }
}
