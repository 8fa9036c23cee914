/*
 * Checks that each main-screen button starts its own activity, in click order, and that the
 * ranking screen is passed the stored sex.
 */
package com.ixterix.read.activity;

import android.content.Intent;

import com.ixterix.read.R;
import com.ixterix.read.ui.fragment.RanKingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonStartsItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The sex is stored after setup and is still passed on, so it is read from preferences at
        // click time.
        activity.getSharedPreferences("xers", 0).edit().putString("sex", "0").commit();

        activity.findViewById(R.id.main_ranking_btn).performClick();
        // getNextStartedActivity hands out started intents in order, so each click is checked
        // before the next one.
        Intent ranking = shadowOf(activity).getNextStartedActivity();
        assertEquals(RanKingActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("0", ranking.getStringExtra("sex"));

        activity.findViewById(R.id.main_auto_buy_btn).performClick();
        assertEquals(AutomaticPurchaseBookListsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.main_task_btn).performClick();
        assertEquals(TastActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
