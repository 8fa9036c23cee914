/*
 * Tests the ranking screen and its three tab fragments against the rank path. The title follows
 * the sex extra and each tab asks for its own type. Rows show word counts and status and open book
 * details. A resume reloads the list, and the shown tab survives a recreate. Failures and a
 * missing network give toasts. start builds an activity for a sex, and rows finds the list of
 * whichever fragment of a tab class is visible.
 */
package com.ixterix.read.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixterix.read.Backend;
import com.ixterix.read.R;
import com.ixterix.read.activity.BookDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ixterix.read.Rows.layOut;
import static com.ixterix.read.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RanKingActivityTest {

    private static final String RANK = "/mobile/auth/book/rankList";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = new Backend().answer(RANK, "{\"code\":\"200\",\"data\":[" + book("b1", "123456", "0") + "," + book("b2", "9999", "1") + "]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * words and over drive the row text: 123456 shows as 12万, 9999 stays 9999, over 0 reads 连载 and
     * over 1 reads 完结.
     */
    private static String book(String id, String words, String over) {
        return "{\"bookId\":\"" + id + "\",\"name\":\"书" + id + "\",\"author\":\"作者\",\"bookPic\":\"\",\"introduce\":\"简介\","
                + "\"categoryStr\":\"玄幻\",\"wordCount\":\"" + words + "\",\"over\":\"" + over + "\"}";
    }

    private static ActivityController<RanKingActivity> start(String sex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RanKingActivity.class).putExtra("sex", sex);
        return Robolectric.buildActivity(RanKingActivity.class, intent).setup();
    }

    private static RecyclerView rows(RanKingActivity activity, Class<? extends Fragment> tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Hidden tabs are skipped, so a null return means that tab is not the one shown or was
            // never added.
            if (tab.isInstance(fragment) && !fragment.isHidden()) {
                return fragment.getView().findViewById(R.id.ranking_rcyl);
            }
        }
        return null;
    }

    @Test
    public void popularityTabShowsRowsThatOpenTheirBook() {
        ActivityController<RanKingActivity> controller = start("1");
        RanKingActivity activity = controller.get();
        // sex 1 gives the title 男频榜单; sex 0 gives 女频榜单.
        assertEquals("男频榜单", ((TextView) activity.findViewById(R.id.ranking_tv)).getText().toString());
        // The popularity tab asks for type 1 in the first rank request.
        assertEquals("1", backend.url(RANK, 1).queryParameter("type"));
        RecyclerView list = rows(activity, PopularityFragment.class);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        layOut(list);
        assertEquals("书b1", text(list, 0, R.id.item_ranking_name_tv));
        assertEquals("12万", text(list, 0, R.id.item_ranking_number_tv));
        assertEquals("连载", text(list, 0, R.id.item_ranking_over_tv));
        assertEquals("9999", text(list, 1, R.id.item_ranking_number_tv));
        assertEquals("完结", text(list, 1, R.id.item_ranking_over_tv));

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The details screen is opened with the row's id under the lowercase key bookid.
        assertEquals("b2", opened.getStringExtra("bookid"));

        backend.answer(RANK, "{\"code\":\"200\",\"data\":[" + book("b3", "10000", "0") + "," + book("b1", "123456", "0") + ","
                + book("b2", "9999", "1") + "]}");
        // Pausing and resuming reloads the list with the new three-book answer.
        controller.pause().resume();
        // Waiting for any change and then asserting 3 makes a wrong count fail as an assertion
        // rather than as a timeout.
        Backend.waitFor(() -> list.getAdapter().getItemCount() != 2);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("书b3", text(layOut(list), 0, R.id.item_ranking_name_tv));
    }

    @Test
    public void tabsAskForTheirTypeAndTheShownTabSurvivesARestore() {
        ActivityController<RanKingActivity> controller = start("0");
        assertEquals("女频榜单", ((TextView) controller.get().findViewById(R.id.ranking_tv)).getText().toString());
        controller.get().findViewById(R.id.rb_active).performClick();
        // The active tab asks with type 2 and the end tab with type 3.
        assertEquals("2", backend.url(RANK, 2).queryParameter("type"));
        controller.get().findViewById(R.id.rb_end).performClick();
        assertEquals("3", backend.url(RANK, 3).queryParameter("type"));

        controller.recreate();
        assertTrue(rows(controller.get(), EndFragment.class) != null);
        // After recreate the end tab is still the one shown, and popularity is hidden.
        assertTrue(rows(controller.get(), PopularityFragment.class) == null);
        int tabs = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            tabs += fragment.getId() == R.id.ranking_container ? 1 : 0;
        }
        // Restoring keeps exactly the three tab fragments in the container; none is added twice.
        assertEquals(3, tabs);
        controller.get().findViewById(R.id.rb_popularrity).performClick();
        Backend.waitFor(() -> rows(controller.get(), PopularityFragment.class) != null);
    }

    @Test
    public void failedOrOfflineLoadsSaySo() {
        backend.answer(RANK, "{\"errorMsg\":\"榜单维护中\"}");
        start("1");
        Backend.waitFor(() -> "榜单维护中".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start("1");
        assertEquals("请检查网络链接！", ShadowToast.getTextOfLatestToast());
        // Offline, the screen toasts and leaves the latest dialog not showing, and the rank path
        // still counts only the request from the first start.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, backend.count(RANK));
    }
}
