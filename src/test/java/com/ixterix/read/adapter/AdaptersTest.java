/*
 * Binds three list adapters in a plain Activity and checks each row's views and which clicks reach
 * the listener. show wraps an adapter in a RecyclerView with a linear layout manager and lays it
 * out so that rows exist. reported collects the positions the listeners pass. JUnit makes a new
 * instance for each test, so every test gets a fresh activity and a fresh list.
 */
package com.ixterix.read.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixterix.read.R;
import com.ixterix.read.bean.BookCommentBean;
import com.ixterix.read.bean.BrowsingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ixterix.read.Rows.layOut;
import static com.ixterix.read.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final List<Integer> reported = new ArrayList<>();

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        // Without a layout manager the RecyclerView lays out no rows.
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        return layOut(list);
    }

    private static BookCommentBean comment(String name, String score, String isLiked) {
        BookCommentBean bean = new BookCommentBean();
        bean.setNickName(name);
        bean.setContent("好看" + score);
        bean.setCreatedAtStr("2026-12-01 10:20");
        bean.setScore(score);
        // liked is the score followed by 0, so score 7 gives 70 as the praise count.
        bean.setLiked(score + "0");
        bean.setIsLiked(isLiked);
        bean.setHeadImgurl("");
        return bean;
    }

    private static int icon(RecyclerView list, int row, int id) {
        // Reads which drawable resource the image was made from, to tell the liked icon from the
        // unliked one.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookCommentAdapterBindsCommentsAndReportsALike() {
        BookCommentAdapter adapter = new BookCommentAdapter(activity);
        adapter.setOnItemLikeListener(reported::add);
        // Row 0 is liked, with score 7; row 1 has the string null as its name, an empty score, and
        // is not liked.
        adapter.upDate(Arrays.asList(comment("读者甲", "7", "1"), comment("null", "", "0")));
        RecyclerView list = show(adapter);
        assertEquals("读者甲", text(list, 0, R.id.item_comment_user_name_tv));
        assertEquals("", text(list, 1, R.id.item_comment_user_name_tv));
        assertEquals("好看7", text(list, 0, R.id.item_book_comment_etv));
        assertEquals("2026-12-01 10:20", text(list, 0, R.id.item_comment_before_tv));
        assertEquals("70", text(list, 0, R.id.item_comment_praise_number_tv));
        // Score 7 shows as 3.5 stars.
        assertEquals(3.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.item_comment_book_ratingBar)).getRating(), 0f);
        assertEquals(R.drawable.praise_true, icon(list, 0, R.id.item_comment_praise_img));
        assertEquals(R.drawable.praise_false, icon(list, 1, R.id.item_comment_praise_img));

        list.getChildAt(0).findViewById(R.id.item_comment_praise_img).performClick();
        list.getChildAt(1).findViewById(R.id.item_comment_praise_img).performClick();
        // Tapping the row that is already liked reports nothing; only row 1, not yet liked,
        // reaches the listener with its position.
        assertEquals(Arrays.asList(1), reported);
    }

    @Test
    public void bookReviewAdapterShowsTheReportOfTheRowWhoseMoreIsTapped() {
        BookReviewAdapter adapter = new BookReviewAdapter(activity);
        adapter.setOnItemMoreListener(reported::add);
        adapter.upDate(Arrays.asList(comment("读者甲", "7", "1"), comment("读者乙", "", "0")));
        RecyclerView list = show(adapter);
        list.getChildAt(1).findViewById(R.id.item_comment_more).performClick();
        assertEquals(Arrays.asList(1), reported);
        // Only the tapped row opens its report view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.pop_report_ly).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.pop_report_ly).getVisibility());
        // Rebinding that holder for position 0 hides the report again, so a reused holder does not
        // carry another row's open report.
        adapter.onBindViewHolder(list.getChildViewHolder(list.getChildAt(1)), 0);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.pop_report_ly).getVisibility());
    }

    private static BrowsingBean browsed(String name, String addShelf) {
        BrowsingBean bean = new BrowsingBean();
        bean.setName(name);
        bean.setAuthor("墨白");
        bean.setUpdatedAt("2026.12.10");
        bean.setImage("");
        // addShelf 0 means the book is not on the shelf, and 1 means it is.
        bean.setAddShelf(addShelf);
        return bean;
    }

    @Test
    public void browsingHistoryAdapterOffersTheShelfOnlyToBooksNotOnIt() {
        BrowsingHistoryAdapter adapter = new BrowsingHistoryAdapter(activity);
        adapter.setOnItemDeleteClickListener(reported::add);
        adapter.upDate(Arrays.asList(browsed("星河", "0"), browsed("长夜", "1")));
        RecyclerView list = show(adapter);
        assertEquals("星河", text(list, 0, R.id.item_book_name_tv));
        assertEquals("2026.12.10", text(list, 0, R.id.book_time_tv));
        TextView add = list.getChildAt(0).findViewById(R.id.add_bookcase_tv);
        TextView added = list.getChildAt(1).findViewById(R.id.add_bookcase_tv);
        assertEquals("加入书架", add.getText().toString());
        // A book not on the shelf offers 加入书架 in red; one already on it reads 已加入 in hui.
        assertEquals(activity.getResources().getColor(R.color.red), add.getCurrentTextColor());
        assertEquals("已加入", added.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.hui), added.getCurrentTextColor());

        add.performClick();
        added.performClick();
        // Only the row not yet on the shelf, at position 0, reports its click.
        assertEquals(Arrays.asList(0), reported);
    }
}
