/*
 * Lets the user write a comment on one book, pick a star rating and post both. The book id comes
 * from the launching intent and the token from shared preferences. A TextWatcher keeps a count of
 * remaining characters and trims any input over num. The rating listener maps stars to a score
 * kept in grade, and the publish button sends bookId, grade, the text and the token in one POST.
 * grade starts at 5 and only the rating listener changes it, so posting without touching the stars
 * sends 5.
 */
package com.ixterix.read.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixterix.read.R;
import com.ixterix.read.utils.OkHttpUrls;
import com.ixterix.read.utils.SystemBarUtils;
import com.ixterix.read.utils.ToastUtils;
import com.ixterix.read.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class CommentActivity extends Activity {

    private ImageView mBack;
    private EditText mInput;
    //发表评论
    private TextView mPublish;
    private RatingBar mRating;
    private TextView mNumber;
    private TextView mGrade;
    //最多可输入的文字上限
    private int num = 2000;
    private SharedPreferences spf;
    private String accessToken;
    /**
     * Score sent with the comment: 5 until the stars change, then one of 2, 4, 6, 8 or 10.
     */
    private int grade = 5;
    private String bookId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_comment);
        spf = getSharedPreferences("xers", Activity.MODE_PRIVATE);
        accessToken = spf.getString("accessToken", "null");
        // The book to comment on is read once from the launching intent and sent unchanged with
        // the post.
        bookId = getIntent().getStringExtra("bookId");
        initView();
    }

    private void initView() {
        mNumber = findViewById(R.id.comment_number_tv);
        mGrade = findViewById(R.id.comment_grade_tv);
        mInput = findViewById(R.id.comment_input);
        mRating = findViewById(R.id.comment_rating);
        mBack = findViewById(R.id.comment_back_img);
        mPublish = findViewById(R.id.classify_sex_tv);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mInput.setGravity(Gravity.TOP);
        // Puts the cursor after any text the field already holds.
        mInput.setSelection(mInput.getText().length());
        mInput.setSingleLine(false);
        mInput.setHorizontallyScrolling(false);
        mInput.addTextChangedListener(new TextWatcher() {
            // The latest text seen by onTextChanged. afterTextChanged compares its length with
            // num.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;  //temp临时记录EditText中的字符串
                System.out.print("s=" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with 1990 characters typed the counter reads 10. During an overflow it
                // can briefly go negative until the trim pass updates it again.
                int number = num - s.length();//还可以输入的文字数量
                mNumber.setText("" + number);

                selectionStart = mInput.getSelectionStart();
                selectionEnd = mInput.getSelectionEnd();
                // Changing s here and calling setText both re-enter this watcher. So text over the
                // limit loses, in one pass, as many characters before the cursor as it is over,
                // plus any selection.
                if (temp.length() > num) {  //如果字的个数大于num
                    // Example: if a paste brings the text to 2003 characters with the cursor at
                    // 2003, tempSelection is 2000, and deleting from 2000 to 2003 leaves exactly
                    // 2000.
                    int tempSelection = selectionStart - (temp.length() - num);
                    s.delete(tempSelection, selectionEnd); //删除光标前多余的字
                    mInput.setText(s);
                    // min keeps the restored cursor inside the shortened text.
                    mInput.setSelection(Math.min(tempSelection, mInput.getText().length()));  //恢复光标位置
                } else {
                    // Under the limit, the publish button gets its active background and white
                    // text on every edit, even when the text is empty.
                    mPublish.setBackgroundResource(R.drawable.register_text);
                    mPublish.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
        mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The raw star value is shown as a toast on every change, whether or not the user
                // made it.
                ToastUtils.show(String.valueOf(rating));
                // Each branch takes the stars up to its bound. Example: 3.5 fails the check
                // against 3 and passes the check against 4, giving 很好 and grade 8. Zero stars
                // falls into the first branch and gives grade 2.
                if (mRating.getRating() <= 1) {

                    mGrade.setText("不好");
                    grade = 2;
                } else if (mRating.getRating() <= 2) {

                    mGrade.setText("一般");
                    grade = 4;
                } else if (mRating.getRating() <= 3) {
                    mGrade.setText("不错");
                    grade = 6;
                } else if (mRating.getRating() <= 4) {

                    mGrade.setText("很好");
                    grade = 8;
                } else if (mRating.getRating() <= 5) {

                    mGrade.setText("强推");
                    grade = 10;
                }
            }
        });
        //发布
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        // No request is made while offline.
        if (!Utils.isNetworkConnected(this)) {
            ToastUtils.show("请检查网络链接！");
        } else {
            String data = mInput.getText().toString();
            // Empty text never reaches the server; focus returns to the input instead.
            if (TextUtils.isEmpty(data)) {
                ToastUtils.show("数据不能为空！");
                mInput.setFocusable(true);
                mInput.requestFocus();
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("bookId", bookId);
                map.put("score", String.valueOf(grade));
                map.put("content", data);
                map.put("accessToken", accessToken);
                String url = "https://api.readerapp.example/mobile/auth/comment/save";
                // The four map entries are the whole request. The score is grade as text, for
                // example "8".
                OkHttpUrls.postAsync(url, map, new OkHttpUrls.DataCallBack() {
                    @Override
                    public void requestFailure(Request request, IOException e) {
                        Log.d("TAG", "提交失败==》" + e);
                        // A failed request keeps the typed text, so the same comment can be posted
                        // again.
                        ToastUtils.show("请检查网络链接！");
                    }

                    @Override
                    public void requestSuccess(String result) throws Exception {
                        Log.d("TAG", "提交评论成功==>" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 200 is shown as posted and clears the input. Any other answer
                        // shows errorMsg and keeps the text.
                        String code = jsonObject.optString("code");
                        if ("200".equals(code)) {
                            ToastUtils.show("发表成功！");
                            mInput.setText("");
                        } else {
                            // getString throws if a reply that is not 200 has no errorMsg, and
                            // then no toast is shown.
                            String errorMsg = jsonObject.getString("errorMsg");
                            ToastUtils.show( errorMsg);
                        }
                    }
                });
            }
        }
    }
}
