/*
 * Drives the all-comments screen and the book-details screen under Robolectric, with the JSON for
 * each path registered through Backend.answer. setUp stores an access token and registers one book
 * detail and two comments. Each test then builds the activity and waits for the asynchronous
 * answers to reach the views. It then checks the text shown, the requests sent and the screens
 * that clicks start.
 */
package com.ixterix.read.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RatingBar;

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

import static com.ixterix.read.Rows.layOut;
import static com.ixterix.read.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllCommentActivityTest {

    private static final String DETAIL = "/mobile/book/detail/b1";
    private static final String LIST = "/mobile/auth/comment/list";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The token must be in the xers preferences before the activity is built, because the test
        // expects it as the accessToken of the list request; commit writes it at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("xers", 0).edit().putString("accessToken", "tok").commit();
        // The second comment uses the literal string null for its name and score, to check how the
        // rows show such fields.
        backend = new Backend().answer(DETAIL, detail("123456", "0")).answer(LIST, "{\"code\":\"200\",\"data\":{\"content\":["
                + comment("c1", "读者甲", "7", "0") + "," + comment("c2", "null", "null", "1") + "]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * words and over differ per test: 123456 words with over 0 show as 连载 · 12万字, and 9999 words
     * with over 1 as 完结 · 9999字.
     */
    private static String detail(String words, String over) {
        return "{\"code\":\"200\",\"data\":{\"bookId\":\"b1\",\"channel\":\"1\",\"wordCount\":\"" + words + "\",\"category\":\"3\","
                + "\"categoryStr\":\"玄幻\",\"name\":\"星河\",\"author\":\"墨白\",\"bookPic\":\"\",\"introduce\":\"简介\",\"tags\":\"\","
                + "\"recent\":\"第九章\",\"over\":\"" + over + "\",\"charge\":\"1\",\"updatedAt\":\"2026-12-10 08:30:00\"}}";
    }

    private static String comment(String id, String name, String score, String isLiked) {
        return "{\"id\":\"" + id + "\",\"nickName\":\"" + name + "\",\"headImgurl\":\"\",\"status\":\"1\",\"bookId\":\"b1\","
                + "\"bookName\":\"星河\",\"score\":\"" + score + "\",\"liked\":\"3\",\"isLiked\":\"" + isLiked + "\","
                + "\"content\":\"好看" + id + "\",\"createdAtStr\":\"2026-12-01 10:20\"}";
    }

    @Test
    public void showsTheBookAndItsCommentsThatCanBeLikedAndReported() {
        AllCommentActivity activity = Robolectric.buildActivity(AllCommentActivity.class,
                new Intent().putExtra("bookId", "b1")).setup().get();
        // The detail arrives asynchronously, so the test polls until the name shows before it
        // reads the other header fields.
        Backend.waitFor(() -> "星河".equals(text(activity, R.id.all_comment_book_name)));
        assertEquals("墨白", text(activity, R.id.all_comment_book_author));
        // The word count is shown in units of 万, so 123456 gives 12, and over 0 reads 连载.
        assertEquals("连载 · 12万字", text(activity, R.id.all_comment_book_number));
        assertEquals("玄幻", text(activity, R.id.all_comment_book_type));
        assertEquals("tok", backend.url(LIST, 1).queryParameter("accessToken"));

        RecyclerView list = activity.findViewById(R.id.all_comment_recyl);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Rows exist only after layout, and the adapter must already hold both comments, or
        // getChildAt(1) would be null.
        layOut(list);
        assertEquals("读者甲", text(list, 0, R.id.user_name_tv));
        // A nickName of null comes out as empty text and a score of null as zero stars, while
        // score 7 gives 3.5 stars.
        assertEquals("", text(list, 1, R.id.user_name_tv));
        assertEquals("好看c1", text(list, 0, R.id.item_book_review_etv));
        assertEquals("2026-12-01 10:20", text(list, 0, R.id.before_tv));
        assertEquals("3", text(list, 0, R.id.praise_number_tv));
        assertEquals(3.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.book_ratingBar)).getRating(), 0f);
        assertEquals(0f, ((RatingBar) list.getChildAt(1).findViewById(R.id.book_ratingBar)).getRating(), 0f);

        // Registered before the click so that the like request gets a success answer and the 点赞成功
        // toast.
        backend.answer("/mobile/auth/comment/like/save", "{\"code\":\"200\"}");
        list.getChildAt(0).findViewById(R.id.item_bookreview_praise_img).performClick();
        HttpUrl like = backend.form("/mobile/auth/comment/like/save");
        assertEquals("c1", like.queryParameter("commentId"));
        assertEquals("tok", like.queryParameter("accessToken"));
        Backend.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        backend.url(LIST, 2);

        backend.answer("/mobile/auth/comment/tipoff", "{\"code\":\"200\"}");
        // The more button of the second row opens a popup, and its report item sends the tipoff
        // for that row's comment, c2.
        list.getChildAt(1).findViewById(R.id.item_comment_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.report_tv).performClick();
        assertEquals("c2", backend.form("/mobile/auth/comment/tipoff").queryParameter("commentId"));
        Backend.waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInputOpensTheCommentScreenAndAFailedDetailSaysWhy() {
        // An answer that has only errorMsg and no code makes the screen toast that message.
        backend.answer(DETAIL, "{\"errorMsg\":\"书籍已下架\"}");
        AllCommentActivity activity = Robolectric.buildActivity(AllCommentActivity.class,
                new Intent().putExtra("bookId", "b1")).setup().get();
        Backend.waitFor(() -> "书籍已下架".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.all_comment_input).performClick();
        // Takes the intent the input click started; the comment screen gets the same bookId it was
        // opened with.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("b1", opened.getStringExtra("bookId"));
    }

    @Test
    public void bookDetailsShowsTheBookOfItsBookid() {
        // BookDetailsActivity reads the id under the lowercase key bookid, not bookId, and fills
        // the same header view ids.
        backend.answer(DETAIL, detail("9999", "1"));
        BookDetailsActivity activity = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent().putExtra("bookid", "b1")).setup().get();
        Backend.waitFor(() -> "星河".equals(text(activity, R.id.all_comment_book_name)));
        assertEquals("完结 · 9999字", text(activity, R.id.all_comment_book_number));
    }
}
