/*
 * Shows picked pictures as a RecyclerView grid, one cell per LocalMedia loaded by path through
 * Glide, followed by an add cell while fewer than selectMax are picked. The list is shared with
 * the caller through setList and getList. Deleting a cell removes the entry from that list,
 * redraws the grid and then reports the path. Taps on the add cell and on a picture go to
 * listeners that are set separately.
 */
package com.brinerix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinerix.app.R;
import com.brinerix.app.layout.adapter.UIAdpGridImage;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import org.jetbrains.anko.AnkoContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的网格：每张已选图片一格，可点开、可删除；不足 selectMax 张时最后一格是添加按钮
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private final Context context;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 9, and the item count depends on it, so set it before the grid is shown.
     */
    private int selectMax = 9;
    private PicClickListener picClickListener;
    private OnDeleteListener onDeleteListener;
    private OnItemClickListener onItemClickListener;

    public GridImageAdapter(Context context) {
        this.context = context;
    }

    public List<LocalMedia> getList() {
        return list;
    }

    /**
     * The list is kept, not copied: a deleted picture is removed from the caller's list too.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setPicClickListener(PicClickListener picClickListener) {
        this.picClickListener = picClickListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // One extra cell holds the add button while below the limit: with selectMax 9, three
        // pictures give four cells and nine pictures give nine.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The third argument false stops Anko from making this view the context's content; it only
        // becomes the cell.
        return new ViewHolder(new UIAdpGridImage().createView(AnkoContext.Companion.create(context, this, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The index just past the last picture is the add cell, and it exists only while the count
        // is below selectMax.
        if (position == list.size()) {
            // 添加按钮
            holder.image.setImageResource(R.mipmap.ic_add);
            // A recycled picture cell may still show its delete icon, so the icon is hidden here.
            holder.delete.setVisibility(View.GONE);
            holder.image.setOnClickListener(v -> {
                if (picClickListener != null) picClickListener.onAddPicClick();
            });
            return;
        }
        Glide.with(context).load(list.get(position).getPath()).into(holder.image);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // The position is read at click time because the bound position goes stale after
            // earlier cells are deleted; NO_POSITION or the add cell's index is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index >= list.size()) return;
            LocalMedia media = list.remove(index);
            // The whole grid is redrawn so the add cell comes back once the count drops below
            // selectMax.
            notifyDataSetChanged();
            // The listener hears of a deletion only after the list has already changed.
            if (onDeleteListener != null) onDeleteListener.delete(media.getPath());
        });
        holder.image.setOnClickListener(v -> {
            // The position can be NO_POSITION (-1) while the cell is being removed, and it is
            // passed on without a check.
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(UIAdpGridImage.Companion.getInstance().getId_image());
            delete = view.findViewById(UIAdpGridImage.Companion.getInstance().getId_delete());
        }
    }

    public interface PicClickListener {
        void onAddPicClick();
    }

    /**
     * Called after a picture is removed from the list, with its path.
     */
    public interface OnDeleteListener {
        void delete(String path);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }
}
