/*
 * Launcher screen with three buttons, all handled by one click listener that switches on the view
 * id. The rankings button forwards the saved "sex" preference as an extra, while the other two
 * start their screens with no data.
 */
package com.ixterix.read.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixterix.read.R;
import com.ixterix.read.ui.fragment.RanKingActivity;
import com.ixterix.read.utils.SystemBarUtils;

/**
 * The launcher: opens the rankings, the auto-buy list and the new-user tasks.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * The private preferences file "xers", opened once in onCreate; onClick relies on it being set
     * by then.
     */
    private SharedPreferences spf;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_main);
        spf = getSharedPreferences("xers", Activity.MODE_PRIVATE);
        // All three buttons share this activity as their listener, so a new button also needs a
        // case in onClick.
        findViewById(R.id.main_ranking_btn).setOnClickListener(this);
        findViewById(R.id.main_auto_buy_btn).setOnClickListener(this);
        findViewById(R.id.main_task_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_ranking_btn:
                // When no "sex" has been saved, the extra carries the four-letter text "null", not
                // a null reference.
                Intent intent = new Intent(this, RanKingActivity.class);
                // The ranking fragments read the same preference for their requests.
                intent.putExtra("sex", spf.getString("sex", "null"));
                startActivity(intent);
                break;
            case R.id.main_auto_buy_btn:
                startActivity(new Intent(this, AutomaticPurchaseBookListsActivity.class));
                break;
            case R.id.main_task_btn:
                startActivity(new Intent(this, TastActivity.class));
                break;
        }
    }
}
