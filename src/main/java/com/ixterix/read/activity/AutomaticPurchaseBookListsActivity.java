/*
 * Shows the books the user has set to buy automatically and lets each one be switched off. On
 * every resume, getData fetches the list with the stored access token and either fills the
 * RecyclerView or shows the empty layout. A row's delete button calls cancelAutoBuy, which on code
 * 200 calls getData again, so the list is rebuilt from the server. getList is shared between
 * getData, which rebuilds it, and the delete listener, which looks up book ids in it by adapter
 * position.
 */
package com.ixterix.read.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixterix.read.R;
import com.ixterix.read.adapter.AutoBuyAdapter;
import com.ixterix.read.bean.AutoBuyBean;
import com.ixterix.read.utils.DateUtil;
import com.ixterix.read.utils.LogUtils;
import com.ixterix.read.utils.OkHttpUrls;
import com.ixterix.read.utils.SystemBarUtils;
import com.ixterix.read.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutomaticPurchaseBookListsActivity extends Activity implements View.OnClickListener {

    private ImageView mBack;
    private RecyclerView mRecyclerView;
    /**
     * Beans currently shown in the list. Positions from the adapter's delete callback index into
     * it, so it must stay in the order it was handed to the adapter.
     */
    private List<AutoBuyBean> getList = new ArrayList<>();
    private RelativeLayout mEmptyLayout;

    private AutoBuyAdapter adapter;
    private SharedPreferences spf;
    private String accessToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.transparentStatusBar(this);
        setContentView(R.layout.automatic_purchase);
        spf = getSharedPreferences("xers", Activity.MODE_PRIVATE);
        // With no token saved, the literal text "null" is used and goes into every request URL.
        accessToken = spf.getString("accessToken", "null");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // into view, not just on first start.
        getData();
    }

    private void initView() {
        mBack = findViewById(R.id.auto_buy_iv);
        mEmptyLayout = findViewById(R.id.auto_buy_ly);
        mRecyclerView = findViewById(R.id.auto_buy_recycl);
        mBack.setOnClickListener(this);
        // A grid with one column, so rows stack vertically like a plain list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new AutoBuyAdapter(this);
        adapter.setOnItemDeleteClickListener(new AutoBuyAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                // position is the adapter row, and it matches getList because getData hands this
                // same list to the adapter.
                AutoBuyBean autoBuyBean = getList.get(position);
                String bookid = autoBuyBean.getBookid();
                cancelAutoBuy(bookid);
                // This runs before the request answers, so the row stays on screen until
                // cancelAutoBuy's reload replaces the list.
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    //取消书籍的自动购买功能
    private void cancelAutoBuy(String id) {
        // Sends auto=0 for this one book. The reply is judged only by its code field.
        String url = "https://api.readerapp.example/mobile/auth/book/autoBuyType?accessToken=" + accessToken + "&bookId=" + id + "&auto=0";
        OkHttpUrls.getAsync(url, new OkHttpUrls.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                // A network failure is only logged; the list is left as it was.
                Log.d("TAG", "自动购买失败=" + e);
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Log.d("TAG", "自动购买成功="+result);
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("code")) {
                    String code = jsonObject.getString("code");
                    if ("200".equals(code)) {
                        Log.d("TAG","cdoe"+code);
                        // Reload from the server so that the cancelled book drops out of the list.
                        getData();
                    } else {
                        ToastUtils.show("数据获取异常");
                    }
                } else {
                    ToastUtils.show("数据获取异常");
                }
            }
        });
    }

    /**
     * 请求接口数据
     */
    public void getData() {
        String url = "https://api.readerapp.example/mobile/auth/book/autoBuyList?accessToken=" + accessToken;
        OkHttpUrls.getAsync(url, new OkHttpUrls.DataCallBack() {
            @Override
            public void requestFailure(Request request, IOException e) {
                LogUtils.d(request.url().encodedPath());
            }

            @Override
            public void requestSuccess(String result) throws Exception {
                Log.i("TAG", "浏览记录=" + result);
                JSONObject json = new JSONObject(result);
                // getString throws JSONException when code is missing, unlike cancelAutoBuy, which
                // checks has() first. Any code other than 200 leaves the screen unchanged.
                String code = json.getString("code");
                if ("200".equals(code)) {
                    // data holds a JSON array as text and is parsed again below. Each element must
                    // have bookId, author, name, bookPic and updatedAt, or getString throws and
                    // the rebuild stops partway.
                    String data = json.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray.length() > 0) {
                        // Cleared only when new rows arrive, so a reload replaces the old entries
                        // instead of appending to them.
                        getList.clear();
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mEmptyLayout.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String bookId = jsonObject.getString("bookId");
                            String author = jsonObject.getString("author");
                            String name = jsonObject.getString("name");
                            String bookPic = jsonObject.getString("bookPic");
                            String updatedAt = jsonObject.getString("updatedAt");
                            DateUtil.timeDotData(updatedAt);
                            AutoBuyBean autoBuyBean = new AutoBuyBean();
                            autoBuyBean.setImage(bookPic);
                            autoBuyBean.setName(name);
                            autoBuyBean.setBookid(bookId);
                            autoBuyBean.setAuthor(author);
                            getList.add(autoBuyBean);
                        }
                        adapter.upDate(getList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty array swaps the list for the empty layout.
                        mRecyclerView.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back image uses this listener, and it closes the screen.
        switch (view.getId()) {
            case R.id.auto_buy_iv:
                finish();
                break;
        }
    }
}
