/*
 * Binds BookCommentBean comments to item_book_comment rows: nickname, content, creation text, like
 * count, a star rating and an avatar. Data enters through addData, upDate or clearData, and each
 * calls notifyDataSetChanged so the visible rows are rebound. A comment's like state sets both the
 * praise icon and whether tapping it does anything. Only an unliked comment, marked "0", forwards
 * its position to the like listener.
 */
package com.ixterix.read.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixterix.read.R;
import com.ixterix.read.bean.BookCommentBean;
import com.ixterix.read.weight.ExpandTextView;
import com.ixterix.read.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BookCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty until the first addData or upDate. After upDate it is the caller's own list, so
     * addData and clearData then change that caller's list as well.
     */
    private List<BookCommentBean> otherList = new ArrayList<>();
    private Context context;

    public BookCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_comment, parent, false);
        return new OtherViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {// 绑定数据
        if (holder instanceof OtherViewHolder) {
            // An empty name or the literal text "null" clears the name field, so a recycled row
            // never keeps the previous comment's name. Any other value, null included, goes to
            // setText unchanged.
            String name = otherList.get(position).getNickName();
            if (!"".equals(name) && !"null".equals(name)) {
                ((OtherViewHolder) holder).tv_name.setText(name);
            } else {
                ((OtherViewHolder) holder).tv_name.setText("");
            }

            ((OtherViewHolder) holder).tv_introduce.setText(otherList.get(position).getContent());
            ((OtherViewHolder) holder).tv_time.setText(otherList.get(position).getCreatedAtStr());
            String star = otherList.get(position).getScore();

            final String isLiked = otherList.get(position).getIsLiked();
            // Only the exact string "0" counts as not liked. A null value or any other value shows
            // the filled praise icon.
            if ("0".equals(isLiked)) {
                ((OtherViewHolder) holder).image_praise.setImageResource(R.drawable.praise_false);
                ((OtherViewHolder) holder).image_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no null check here, so setOnItemLikeListener must be called
                        // before an unliked praise icon can be tapped.
                        mOnItemLikeListener.onLikeClick(position);
                    }
                });
            } else {
                ((OtherViewHolder) holder).image_praise.setImageResource(R.drawable.praise_true);
                ((OtherViewHolder) holder).image_praise.setClickable(false);
            }
            ((OtherViewHolder) holder).tv_number.setText(otherList.get(position).getLiked());

            // An empty, null or "null" score shows no stars; any other score must be numeric. It is
            // halved for the bar, e.g. "7" gives 3.5 stars.
            float starnum = TextUtils.isEmpty(star) || "null".equals(star) ? 0 : Float.parseFloat(star) / 2;
            ((OtherViewHolder) holder).mRating.setRating(starnum);

            String headImgurl = otherList.get(position).getHeadImgurl();
            // Only an empty string or the literal "null" falls back to the bundled head_imp
            // drawable. The else branch still loads into the view, so a recycled row does not keep
            // the last comment's avatar. Any other value, null included, is handed to Glide as the
            // source.
            if (!"".equals(headImgurl) && !"null".equals(headImgurl)) {
                Glide.with(context).load(headImgurl)
                        .asBitmap()
                        .into(((OtherViewHolder) holder).image_head);
            } else {
                Glide.with(context).load(R.drawable.head_imp)
                        .asBitmap()
                        .into(((OtherViewHolder) holder).image_head);
            }
        }
    }

    private onItemLikeListener mOnItemLikeListener;

    public void setOnItemLikeListener(onItemLikeListener onItemLikeListener) {
        this.mOnItemLikeListener = onItemLikeListener;
    }


    @Override
    public int getItemCount() {
        return otherList.size();
    }

    /**
     * 添加数据
     *
     * @param data
     */
    public void addData(List<BookCommentBean> data) {
        this.otherList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void upDate(List<BookCommentBean> data) {
        this.otherList = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        this.otherList.clear();
        notifyDataSetChanged();
    }

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view, int position, BookCommentBean bean);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Looks up the row's child views once per inflated row, so later rebinds of a recycled row
     * skip findViewById.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder {

        public ImageView image_praise;
        public TextView tv_time, tv_number;
        public ExpandTextView tv_introduce;
        public RatingBar mRating;
        public RoundImageView image_head;
        public TextView tv_name;

        public OtherViewHolder(View v) {
            super(v);
            image_praise = v.findViewById(R.id.item_comment_praise_img);
            image_head = v.findViewById(R.id.item_comment_user_head_img);
            mRating = v.findViewById(R.id.item_comment_book_ratingBar);
            tv_name = v.findViewById(R.id.item_comment_user_name_tv);
            tv_time = v.findViewById(R.id.item_comment_before_tv);
            tv_introduce = v.findViewById(R.id.item_book_comment_etv);
            tv_number = v.findViewById(R.id.item_comment_praise_number_tv);
        }
    }

    /**
     * Reports the adapter position of the comment whose praise icon was tapped. The adapter itself
     * never changes isLiked, so the icon only turns filled once new data is bound.
     */
    public interface onItemLikeListener {
        void onLikeClick(int position);
    }
}
