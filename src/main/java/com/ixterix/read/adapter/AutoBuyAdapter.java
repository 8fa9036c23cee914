/*
 * Lists AutoBuyBean entries in a RecyclerView, one inflated item_autobuy_list row each, showing
 * name, author and a cover loaded by Glide. The backing list is filled by addData, swapped by
 * upDate or emptied by clearData. Each of these calls notifyDataSetChanged, so RecyclerView
 * rebinds the visible rows through onBindViewHolder. Taps leave the adapter through two callbacks:
 * the cancel icon reports its row position to the delete listener, and a tap on the row itself
 * passes the clicked view to the item listener.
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
import com.ixterix.read.bean.AutoBuyBean;

import java.util.ArrayList;
import java.util.List;

public class AutoBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount is 0 until data arrives. After upDate this field holds the
     * caller's own list, so later addData and clearData calls change that list too.
     */
    private List<AutoBuyBean> otherList = new ArrayList<>();
    private Context context;

    public AutoBuyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_autobuy_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {// 绑定数据
        if (holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).tv_name.setText(otherList.get(position).getName());
            ((OtherViewHolder) holder).tv_author.setText(otherList.get(position).getAuthor());
            ((OtherViewHolder) holder).image_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position this row was bound at. There is no null check here, so
                    // setOnItemDeleteClickListener must be called before any cancel icon is
                    // tapped.
                    mOnItemDeleteListener.onDeleteClick(position);
                }
            });
            Glide.with(context).load(otherList.get(position).getImage())
                    .into(((OtherViewHolder) holder).image_other);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item listener is optional; without one a row tap does nothing.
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
    public void addData(List<AutoBuyBean> data) {
        this.otherList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据
     *
     * @param data
     */
    public void upDate(List<AutoBuyBean> data) {
        // No copy is made: the adapter keeps the caller's list, so changes either side makes to it
        // show up after the next notify.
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
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public class OtherViewHolder extends RecyclerView.ViewHolder {

        public ImageView image_other, image_cancel;
        public TextView tv_name, tv_author;

        public OtherViewHolder(View v) {
            super(v);

            image_other = v.findViewById(R.id.autobuy_cover_imv);
            tv_name = v.findViewById(R.id.item_autobuy_book_name_tv);
            tv_author = v.findViewById(R.id.item_autobuy_author_tv);
            image_cancel = v.findViewById(R.id.item_autobuy_imv);
        }
    }

    public interface onItemDeleteListener {
        void onDeleteClick(int position);
    }
}
