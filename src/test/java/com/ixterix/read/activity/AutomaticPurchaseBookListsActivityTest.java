/*
 * Checks the auto-buy list screen. It shows one row per book from the list path and sends a cancel
 * for a tapped row, then reloads. A refused cancel ends in a toast, and an empty list swaps in the
 * empty view. start builds the activity and returns its list once both rows are bound and laid
 * out.
 */
package com.ixterix.read.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixterix.read.Backend;
import com.ixterix.read.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

import static com.ixterix.read.Rows.layOut;
import static com.ixterix.read.Rows.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutomaticPurchaseBookListsActivityTest {

    private static final String LIST = "/mobile/auth/book/autoBuyList";
    private static final String CANCEL = "/mobile/auth/book/autoBuyType";
    private static final String B1 = "{\"bookId\":\"b1\",\"author\":\"墨白\",\"name\":\"星河\",\"bookPic\":\"\",\"updatedAt\":\"2026-12-10 08:30:00\"}";
    private static final String B2 = "{\"bookId\":\"b2\",\"author\":\"青衫\",\"name\":\"长夜\",\"bookPic\":\"\",\"updatedAt\":\"2026-12-11 09:00:00\"}";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend().answer(LIST, "{\"code\":\"200\",\"data\":[" + B1 + "," + B2 + "]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private RecyclerView start() {
        AutomaticPurchaseBookListsActivity activity = Robolectric.setupActivity(AutomaticPurchaseBookListsActivity.class);
        RecyclerView list = activity.findViewById(R.id.auto_buy_recycl);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        return layOut(list);
    }

    @Test
    public void listsTheBooksAndACancelDropsItsBook() {
        RecyclerView list = start();
        assertEquals("星河", text(list, 0, R.id.item_autobuy_book_name_tv));
        assertEquals("墨白", text(list, 0, R.id.item_autobuy_author_tv));
        assertEquals("长夜", text(list, 1, R.id.item_autobuy_book_name_tv));

        // Both answers change before the click: the cancel succeeds and the reload that follows
        // returns only B1, so the list drops b2.
        backend.answer(CANCEL, "{\"code\":\"200\"}").answer(LIST, "{\"code\":\"200\",\"data\":[" + B1 + "]}");
        list.getChildAt(1).findViewById(R.id.item_autobuy_imv).performClick();
        HttpUrl cancel = backend.url(CANCEL, 1);
        assertEquals("b2", cancel.queryParameter("bookId"));
        // The cancel names the tapped row's book and sends auto as 0.
        assertEquals("0", cancel.queryParameter("auto"));
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The earlier layout still holds two child views, so the list is laid out again before row
        // 0 is read.
        assertEquals("星河", text(layOut(list), 0, R.id.item_autobuy_book_name_tv));
    }

    @Test
    public void aRefusedCancelSaysSo() {
        RecyclerView list = start();
        // A cancel answer with code 500 is expected to give the generic 数据获取异常 toast.
        backend.answer(CANCEL, "{\"code\":\"500\"}");
        list.getChildAt(0).findViewById(R.id.item_autobuy_imv).performClick();
        Backend.waitFor(() -> "数据获取异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        backend.answer(LIST, "{\"code\":\"200\",\"data\":[]}");
        AutomaticPurchaseBookListsActivity activity = Robolectric.setupActivity(AutomaticPurchaseBookListsActivity.class);
        // The empty view shows asynchronously, and the list is hidden with GONE rather than left
        // empty.
        Backend.waitFor(() -> activity.findViewById(R.id.auto_buy_ly).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.auto_buy_recycl).getVisibility());
    }
}
