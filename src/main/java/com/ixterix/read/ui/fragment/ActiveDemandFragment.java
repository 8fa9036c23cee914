/*
 * Shows one book ranking. On every resume it asks the rankList endpoint for type "2", adding the
 * access token and sex read from shared preferences, turns the JSON data array into BeanBooklist
 * entries in bookList, and hands them to a RankingAdapter. A loading dialog is shown when the view
 * is created and dismissed on the no-network path, on request failure and on each branch of
 * response handling. A tap looks the book up in bookList by adapter position and opens
 * BookDetailsActivity with its id.
 */
package com.ixterix.read.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixterix.read.R;
import com.ixterix.read.activity.BookDetailsActivity;
import com.ixterix.read.adapter.RankingAdapter;
import com.ixterix.read.bean.BeanBooklist;
import com.ixterix.read.utils.OkHttpUrls;
import com.ixterix.read.utils.ToastUtils;
import com.ixterix.read.utils.Utils;
import com.ixterix.read.weight.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活跃排行
 */
public class ActiveDemandFragment extends Fragment{
    private TextView mRanking_tv;
    private RecyclerView mLerview;
    private View view;
    private RankingAdapter adapter;
    /**
     * Entries of the last non-empty response, in server order, so index i matches adapter position
     * i.
     */
    private List<BeanBooklist> bookList = new ArrayList<>();
    /**
     * accessToken and sex are read once per created view, so a change in preferences is only
     * picked up when the view is rebuilt.
     */
    private String accessToken;
    private String sex;
    /**
     * Sent as the type query parameter; each ranking fragment sends its own value.
     */
    private String type="2";
    private SharedPreferences spf;
    private LoadingDialog dialog;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.rankingfragment, null);
        spf = getActivity().getSharedPreferences("xers", Context.MODE_PRIVATE);
        // A missing key gives the literal text "null", which is then sent in the URL as it stands.
        accessToken = spf.getString("accessToken", "null");
        sex = spf.getString("sex", "null");
        dialog=new LoadingDialog(getActivity());
        dialog.setOnOutSide(true);
        // Shown only here, once per created view, while getData runs on every resume, so later
        // reloads run without the dialog being shown again.
        dialog.show();
        // initView needs view to be inflated already, and it must run before onResume calls
        // getData, which fills the adapter created there.
        initView();
        return view;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first one after onCreateView, starts a new request, so
        // returning to the screen reloads the ranking.
        getData();
    }
    
    private void initView(){
        mRanking_tv = view.findViewById(R.id.ranking_fragment_tv);
        mLerview = view.findViewById(R.id.ranking_rcyl);
        mLerview.setFocusable(false);
        // Only the last layout manager set stays in effect: the one-column vertical grid below,
        // which lays the rows out like a list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mLerview.setLayoutManager(layoutManager);
        mLerview.setHasFixedSize(true);
        mLerview.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mLerview.setLayoutManager(gridLayoutManager);
        mLerview.setNestedScrollingEnabled(false);
        mRanking_tv.setText("最近7天综合畅销排行榜");
        adapter=new RankingAdapter(getActivity());
        adapter.setOnItemClickListener(new RankingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The adapter position indexes bookList directly, so the adapter rows must stay
                // in the same order as this list.
                int pos = mLerview.getChildAdapterPosition(view);
                String bookid = bookList.get(pos).getBookid();
                Intent intent=new Intent(getActivity(), BookDetailsActivity.class);
                intent.putExtra("bookid",bookid);
                startActivity(intent);
            }
    
            @Override
            public void onItemLongClick(View view, int position, BeanBooklist booklist) {

            }
        });
        mLerview.setAdapter(adapter);
    }
    
    private void getData() {
        // Without a connection no request is sent: the dialog closes, a toast asks the user to
        // check the network, and the rows shown before stay.
        if(!Utils.isNetworkConnected(getActivity())){
            dialog.dismiss();
            ToastUtils.show("请检查网络链接！");
        }else{
            // Values are concatenated as they stand. For example, token abc and sex 1 give
            // ...rankList?accessToken=abc&sex=1&type=2.
            OkHttpUrls.getAsync("https://m.api.bookstore.example/mobile/auth/book/rankList?accessToken=" + accessToken + "&sex=" + sex + "&type="+type, new OkHttpUrls.DataCallBack() {
                @Override
                public void requestFailure(Request request, IOException e) {
                    // A failed request only logs and closes the dialog; bookList and the adapter
                    // keep their previous rows.
                    Log.d("TAG", "排行榜失败=" + e);
                    dialog.dismiss();
                }
                @Override
                public void requestSuccess(String result) throws Exception {
                    Log.d("TAG", "排行榜成功===" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Only the presence of a code key is checked, not its value. A body without it
                    // counts as an error, and its errorMsg is shown.
                    if (jsonObject.has("code")) {
                        // getString returns the data array's JSON text, which is parsed again into
                        // a JSONArray.
                        String data = jsonObject.getString("data");
                        JSONArray array = new JSONArray(data);
                        // An empty array changes neither bookList nor the adapter, so the previous
                        // ranking stays on screen.
                        if (array.length() > 0) {
                            // Cleared before refilling so that a repeated request does not pile up
                            // entries in bookList.
                            bookList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Each of these keys is required: getString throws for a missing
                                // one, which leaves requestSuccess before the adapter update and
                                // the dismiss below.
                                String bookId = object.getString("bookId");
                                String name = object.getString("name");
                                String author = object.getString("author");
                                String bookPic = object.getString("bookPic");
                                String introduce = object.getString("introduce");
                                String typename = object.getString("categoryStr");
                                String wordCount = object.getString("wordCount");
                                String over = object.getString("over");
                                // Counts of five or more characters drop their last four and get 万
                                // (ten thousand), truncating: "1234567" becomes "123万" and "19999"
                                // becomes "1万", while "9999" stays as it is.
                                String number = wordCount;
                                if (wordCount.length() >= 5) {
                                    number = wordCount.substring(0, wordCount.length() - 4);
                                    Log.d("TAG", "number==" + number);
                                    number += "万";
                                }
                                // The constructor gets the raw wordCount, but setWordCount below
                                // is given the abbreviated number.
                                BeanBooklist list = new BeanBooklist(bookPic, name, bookId, introduce, typename, author, wordCount, over);
                                list.setImage(bookPic);
                                list.setName(name);
                                list.setBookid(bookId);
                                list.setAuthor(author);
                                list.setIntroduce(introduce);
                                list.setCategoryStr(typename);
                                list.setWordCount(number);
                                list.setOver(over);
                                bookList.add(list);
                            }
                            // The adapter keeps its own rows: drop the last load's before adding this one.
                            adapter.clearData();
                            adapter.addData(bookList);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        // getString throws if errorMsg is missing too; the dialog has already been
                        // closed by then.
                        ToastUtils.show(jsonObject.getString("errorMsg"));
                    }
                }
            });
        }
    }
}
