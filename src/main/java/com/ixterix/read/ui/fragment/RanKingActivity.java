/*
 * Hosts the three ranking lists as tabs in R.id.ranking_container, with one button per tab. Each
 * fragment is created the first time it is shown and afterwards only hidden or shown, so it keeps
 * its views and loaded list. onCreate takes up fragments the manager restored, shows the
 * popularity list, wires the buttons and sets the title from the sex extra. The current tab index
 * is saved in onSaveInstanceState and replayed through onClick in onRestoreInstanceState, while
 * mCurrentTab tracks the selected button.
 */
package com.ixterix.read.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixterix.read.R;
import com.ixterix.read.bean.IntentDetailesInfo;
import com.ixterix.read.utils.SystemBarUtils;

public class RanKingActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Bundle key under which the current tab index is saved.
     */
    public static final String POSITION = "position";
    private ImageView rankingback;
    private TextView ranking_tv;
    private FragmentManager fragmentManager;
    private RadioButton mPop;
    private RadioButton mActive;
    private RadioButton mEnd;
    /**
     * Stays null until the end of onCreate; onClick reads its id, so it must be set before any
     * click or restore reaches onClick.
     */
    private View mCurrentTab = null;
    /**
     * Last index passed to showFragment, one of 0 to 2, which is saved across recreation.
     */
    private int position;
    public static final int FRAGMENT_ONE = 0;   //人气排行
    public static final int FRAGMENT_TWO = 1;   //活跃排行
    public static final int FRAGMENT_THREE = 2;  //完结排行
    /**
     * Each fragment field is null until that tab is first shown or is recovered from the fragment
     * manager.
     */
    private ActiveDemandFragment activeDemandFragment;
    private PopularityFragment popularityFragment;
    private EndFragment endFragment;
    private String sex;
    private static final int START_CITY_SERVICE_REQUEST_CODE = 1986;
    public OnChangeMainActivityDatas changeData;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.transparentStatusBar(this);
        setContentView(R.layout.fragment_ranking);
        // The fragments don't receive this value; they read sex from shared preferences
        // themselves.
        sex = getIntent().getStringExtra("sex");
        fragmentManager = getSupportFragmentManager();
        // After a restore the fragment manager already holds the tabs shown before: take them up
        // rather than add new ones on top.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof PopularityFragment) {
                popularityFragment = (PopularityFragment) fragment;
            } else if (fragment instanceof ActiveDemandFragment) {
                activeDemandFragment = (ActiveDemandFragment) fragment;
            } else if (fragment instanceof EndFragment) {
                endFragment = (EndFragment) fragment;
            }
        }
        // The popularity list is shown before the views are looked up. Its tab is marked selected
        // at the end of onCreate.
        showFragment(FRAGMENT_ONE);
        ranking_tv = findViewById(R.id.ranking_tv);
        rankingback = findViewById(R.id.ranking_img);
        mPop = findViewById(R.id.rb_popularrity);
        mActive = findViewById(R.id.rb_active);
        mEnd = findViewById(R.id.rb_end);
        mPop.setOnClickListener(this);
        mActive.setOnClickListener(this);
        mEnd.setOnClickListener(this);
        // "0".equals tolerates a null sex, so a missing extra gives the 男频榜单 title.
        if("0".equals(sex)){
            ranking_tv.setText("女频榜单");
        }else{
            ranking_tv.setText("男频榜单");
        }
        rankingback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCurrentTab = mPop; //选中当前默认tab
        mPop.setSelected(true);
    }

    /**
     * Only queues hide operations on the given transaction, and the caller commits. Null fields
     * are skipped because fragments are created lazily.
     */
    public void hideFragment(FragmentTransaction fragmentTransaction) {
        if (popularityFragment != null) {
            fragmentTransaction.hide(popularityFragment);
        }
        if (activeDemandFragment != null) {
            fragmentTransaction.hide(activeDemandFragment);
        }
        if (endFragment != null) {
            fragmentTransaction.hide(endFragment);
        }
    }

    /**
     * Hides every existing fragment, then adds the chosen one on first use or shows it again, all
     * in one commit. For example, the first tap on 活跃 adds ActiveDemandFragment, so its
     * onCreateView and onResume run and it loads data. Later taps only show it, and since hide and
     * show don't call onResume, switching tabs does not reload.
     */
    public void showFragment(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
//不同的情况显示不同的fragment
        this.position = position;
        switch (position) {
            case FRAGMENT_ONE:
                if (popularityFragment == null) {
                    popularityFragment = new PopularityFragment();
                    transaction.add(R.id.ranking_container, popularityFragment);
                } else {
                    transaction.show(popularityFragment);
                }
                break;
            case FRAGMENT_TWO:
                if (activeDemandFragment == null) {
                    activeDemandFragment = new ActiveDemandFragment();
                    transaction.add(R.id.ranking_container, activeDemandFragment);
                } else {
                    transaction.show(activeDemandFragment);
                }
                break;
            case FRAGMENT_THREE:
                if (endFragment == null) {
                    endFragment = new EndFragment();
                    transaction.add(R.id.ranking_container, endFragment);
                } else {
                    transaction.show(endFragment);
                }
                break;
        }
        // commit is asynchronous, so the fragment's views exist only after the manager runs the
        // transaction.
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Holds the index last passed to showFragment, read back in onRestoreInstanceState.
        outState.putInt(POSITION, position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A missing key reads as 0, which is FRAGMENT_ONE. The restored tab becomes the current one,
        // as a tap on it would make it, so a tap on 人气 switches back.
        int position = savedInstanceState.getInt(POSITION);
        // The array order must match FRAGMENT_ONE to FRAGMENT_THREE, and the saved index must be 0
        // to 2 to pick a button. This runs after onCreate, so mCurrentTab is already set.
        onClick(new View[]{mPop, mActive, mEnd}[position]);
        super.onRestoreInstanceState(savedInstanceState);
    }

    public interface OnChangeMainActivityDatas {
        void CityChangeDatas(IntentDetailesInfo info);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mCurrentTab.getId()) {    //相同按钮不处理
            return;
        }
        // The old button is deselected before the new one is selected, so exactly one tab shows as
        // selected.
        mCurrentTab.setSelected(false);
        mCurrentTab = v;
        v.setSelected(true);
        switch (id) {
            case R.id.rb_popularrity:   //人气排行
                showFragment(FRAGMENT_ONE);
                break;
            case R.id.rb_active:   //活跃排行
                showFragment(FRAGMENT_TWO);
                break;
            case R.id.rb_end:   //完结排行
                showFragment(FRAGMENT_THREE);
                break;
            // For an unknown id the selection has already moved, but the shown fragment stays the
            // same.
            default:
                break;
        }
    }

   

}
