/*
 * Lists BrowsingBean history entries in item_browsing_list rows with name, author, updated-at
 * text, a cover loaded by Glide and a shelf button. The button's look and behaviour follow the
 * entry's addShelf value. A value of "0" gives a red "加入书架" button whose tap reports the position
 * through the onDeleteClick callback. Any other value gives a grey "已加入" label. addData, upDate
 * and clearData change the list and call notifyDataSetChanged, and row taps go to the optional
 * item listener.
 */
package com.ixterix.read.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixterix.read.R;
import com.ixterix.read.bean.BrowsingBean;

import java.util.ArrayList;
import java.util.List;

public class BrowsingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty until data arrives. After upDate it is the caller's own list, so addData and clearData
     * then change that list too.
     */
    private List<BrowsingBean> otherList = new ArrayList<>();
    private Context context;

    public BrowsingHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_browsing_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {// 绑定数据
        if (holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).tv_name.setText(otherList.get(position).getName());
            ((OtherViewHolder) holder).tv_author.setText(otherList.get(position).getAuthor());
            ((OtherViewHolder) holder).tv_introduce.setText(otherList.get(position).getUpdatedAt());
            // Only the exact string "0" means not on the shelf; null or any other value is treated
            // as already added. Both branches set text, background and text colour, so a recycled
            // row never keeps the other state's look.
            if ("0".equals(otherList.get(position).getAddShelf())) {
                ((OtherViewHolder) holder).tv_type.setText("加入书架");
                ((OtherViewHolder) holder).tv_type.setBackgroundResource(R.drawable.register_gray);
                ((OtherViewHolder) holder).tv_type.setTextColor(context.getResources().getColor(R.color.red));
                 ((OtherViewHolder) holder).tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Called with the bound position and no null check, so
                        // setOnItemDeleteClickListener must be set before a "加入书架" button is
                        // tapped.
                        mOnItemDeleteListener.onDeleteClick(position);
                    }
                });
            }else {
                ((OtherViewHolder) holder).tv_type.setText("已加入");
                ((OtherViewHolder) holder).tv_type.setBackgroundResource(R.drawable.register_huise);
                ((OtherViewHolder) holder).tv_type.setTextColor(context.getResources().getColor(R.color.hui));
                ((OtherViewHolder) holder).tv_type.setClickable(false);
            }
            Glide.with(context).load(otherList.get(position).getImage())
                    .into(((OtherViewHolder) holder).image_other);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item listener is optional; with none set, a row tap does nothing.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v);
                    }
                }
            });
        }
    }

    private onItemDeleteListener mOnItemDeleteListener;

    public void setOnItemDeleteClickListener(onItemDeleteListener onItemDeleteListener) {
        this.mOnItemDeleteListener = onItemDeleteListener;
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
    public void addData(List<BrowsingBean> data) {
        this.otherList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void upDate(List<BrowsingBean> data) {
        // Stores the caller's list by reference without copying it.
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

        void onItemLongClick(View view, int position, BrowsingBean bean);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class OtherViewHolder extends RecyclerView.ViewHolder {

        public ImageView image_other;
        public TextView tv_type, tv_author, tv_introduce, tv_name;

        public OtherViewHolder(View v) {
            super(v);

            image_other = v.findViewById(R.id.book_cover_imv);
            tv_name = v.findViewById(R.id.item_book_name_tv);
            tv_author = v.findViewById(R.id.item_book_author_tv);
            // tv_introduce is the book_time_tv view, and bind fills it with the entry's updatedAt
            // text.
            tv_introduce = v.findViewById(R.id.book_time_tv);
            tv_type = v.findViewById(R.id.add_bookcase_tv);
        }
    }

    public interface onItemDeleteListener {
        void onDeleteClick(int position);
    }
}
