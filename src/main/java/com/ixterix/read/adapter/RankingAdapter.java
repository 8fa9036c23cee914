/*
 * Feeds rank-list books to a RecyclerView: callers append pages with addData or empty the list
 * with clearData, and each of these redraws every row. onBindViewHolder fills an item_ranking_list
 * row from the BeanBooklist at its position and loads the cover with Glide. Row clicks go to the
 * single listener set through setOnItemClickListener, which is looked up at click time, so it may
 * be set before or after rows are bound.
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
import com.ixterix.read.bean.BeanBooklist;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the books of a rank list, one item_ranking_list row each: cover, name, author, introduce,
 * category, word count and 连载 or 完结.
 */
public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter; only addData and clearData change it, and getItemCount reads its size.
     */
    private List<BeanBooklist> otherList = new ArrayList<>();
    private Context context;

    public RankingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_ranking_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {// 绑定数据
        // onCreateViewHolder only ever creates OtherViewHolder, so this check always holds.
        if (holder instanceof OtherViewHolder) {
            // getWordCount returns a String, so setText below takes it as text; an int there would
            // be read as a resource id.
            BeanBooklist bean = otherList.get(position);
            ((OtherViewHolder) holder).tv_name.setText(bean.getName());
            ((OtherViewHolder) holder).tv_author.setText(bean.getAuthor());
            ((OtherViewHolder) holder).tv_introduce.setText(bean.getIntroduce());
            ((OtherViewHolder) holder).tv_category.setText(bean.getCategoryStr());
            ((OtherViewHolder) holder).tv_number.setText(bean.getWordCount());
            // "0" is still being written; every other value is finished.
            ((OtherViewHolder) holder).tv_over.setText("0".equals(bean.getOver()) ? "连载" : "完结");
            // Glide is tied to the adapter's context, and into() replaces any earlier load on a
            // recycled row's cover.
            Glide.with(context).load(bean.getImage())
                    .into(((OtherViewHolder) holder).image_cover);

            // A new listener is attached on every bind, replacing the one left from the row's
            // previous position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Item clicks pass only the row view; the fragments find its position.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v);
                    }
                }
            });
        }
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
    public void addData(List<BeanBooklist> data) {
        // Appends rather than replaces, so call clearData first to show a fresh list; a null list
        // throws from addAll.
        this.otherList.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        // Leaves zero rows until the next addData.
        this.otherList.clear();
        notifyDataSetChanged();
    }

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view, int position, BeanBooklist bean);
    }

    /**
     * Null until set; clicks are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Looks up the row's views once, so each bind only sets values.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder {

        public ImageView image_cover;
        public TextView tv_name, tv_author, tv_introduce, tv_category, tv_number, tv_over;

        public OtherViewHolder(View v) {
            super(v);
            image_cover = v.findViewById(R.id.item_ranking_cover_imv);
            tv_name = v.findViewById(R.id.item_ranking_name_tv);
            tv_author = v.findViewById(R.id.item_ranking_author_tv);
            tv_introduce = v.findViewById(R.id.item_ranking_introduce_tv);
            tv_category = v.findViewById(R.id.item_ranking_category_tv);
            tv_number = v.findViewById(R.id.item_ranking_number_tv);
            tv_over = v.findViewById(R.id.item_ranking_over_tv);
        }
    }
}
