/*
 * Binds a list of Avatar items into a GridView of tiles and handles tile selection. convertView
 * inflates a tile once and reuses it through a ViewHolder kept in the view's tag. It loads the
 * avatar image, shows the in-use label, and paints the upload tile, the selected background or the
 * default one. Clicking the upload tile opens the photo album. Clicking any other tile marks only
 * that item selected in the data, repaints the visible tiles directly through the GridView and
 * then tells the listener. GridViewUtils fixes a GridView's height to a given number of square
 * rows.
 */
package com.zennetra.sdk.internal.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.core.basics.Optional;
import com.zennetra.core.basics.android.IntentHelper;
import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.logger.JoyoLogger;
import com.zennetra.core.widget.SampleAdapter;
import com.zennetra.sdk.internal.mvp.entity.Avatar;
import com.zennetra.sdk.internal.net.JoyoImageLoader;

import java.util.List;

public class AvatarsListAdapter extends SampleAdapter<Avatar> {

    @Override
    public Avatar getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Kept so a click can repaint visible tiles without a full adapter refresh.
     */
    private final GridView mGridView;

    public interface OnItemSelectListener {
        void onItemSelect(View view, Avatar avatar, int position);
    }

    private OnItemSelectListener mOnItemSelectListener;

    public AvatarsListAdapter(Context context, GridView gridView, List<Avatar> data) {
        super(context, data);
        this.mGridView = gridView;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.mOnItemSelectListener = listener;
    }

    @Override
    protected View convertView(final int position, View convertView, ViewGroup parent) {
        Avatar item = mData.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            int layoutRes = ResourceHelper.getLayoutId("joyo_item_header");
            convertView = getLayoutInflater().inflate(layoutRes, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The image load runs for every item, so the upload branch below sets its icon after this
        // call and clears the background.
        JoyoImageLoader.loadImage(getContext(), viewHolder.ivImage, item.getUri());
        viewHolder.tvInUse.setVisibility(item.isInUse() ? View.VISIBLE : View.GONE);
        if (item.isUploadItem()) {
            viewHolder.contentView.setBackground(null);
            int uploadIconId = ResourceHelper.getDrawableId("joyo_ic_upload_header");
            viewHolder.ivImage.setImageResource(uploadIconId);
        } else if (item.isSelected()) {
            updateSelectAvatar(viewHolder);
        } else {
            updateDefaultBackground(viewHolder);
        }

        final ViewHolder avatarHolder = viewHolder;
        viewHolder.contentView.setOnClickListener(v -> {
            // The item is read at click time from the current data at this position.
            Avatar avatar = mData.get(position);
            if (avatar.isUploadItem()) {
                // The adapter's context must be an Activity, or this cast throws.
                IntentHelper.openAlbumIntent((Activity) getContext());
            } else {
                clickAvatar(avatar, avatarHolder, position);
            }
        });
        return convertView;
    }

    private static void updateDefaultBackground(ViewHolder viewHolder) {
        int defBgRes = ResourceHelper.getDrawableId("joyo_shape_bg_black_box");
        viewHolder.contentView.setBackgroundResource(defBgRes);
    }

    private void updateSelectAvatar(ViewHolder viewHolder) {
        int selectBgRes = ResourceHelper.getDrawableId("joyo_layer_list_bg_header");
        viewHolder.contentView.setBackgroundResource(selectBgRes);
    }

    private void clickAvatar(Avatar avatar, ViewHolder avatarHolder, int position) {
        // Flags are updated before repainting so the data and the visible tiles agree, and a later
        // rebind of a recycled tile draws the same selection.
        resetFlags(position);
        updateItem(position);
        Optional.of(mOnItemSelectListener).action(l -> l.onItemSelect(avatarHolder.contentView, avatar, position));
    }

    private void resetFlags(int currentIndex) {
        Avatar avatar;
        // The clicked item ends up as the only selected one; every other item is cleared.
        for (int i = mData.size() - 1; i >= 0; i--) {
            avatar = mData.get(i);
            avatar.setSelected(currentIndex == i);
        }
    }

    private void updateItem(int currentIndex) {
        mGridView.getChildAt(currentIndex);
        int visibleChildCount = mGridView.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            ViewHolder viewHolder = (ViewHolder) mGridView.getChildAt(i).getTag();
            if (viewHolder != null) {
                // Child i shows adapter position first-visible plus i; for example, with first
                // visible 4, child 2 is position 6 and is highlighted when 6 was clicked.
                if (currentIndex == mGridView.getFirstVisiblePosition() + i) {
                    updateSelectAvatar(viewHolder);
                } else {
                    updateDefaultBackground(viewHolder);
                }
            }
        }
    }

    public static final class ViewHolder {

        public View contentView;
        public ImageView ivImage;
        public TextView tvInUse;

        private ViewHolder(View contentView) {
            this.contentView = contentView;
            this.ivImage = (ImageView) contentView.findViewById(ResourceHelper.getViewId("joyo_iv_image"));
            tvInUse = (TextView) contentView.findViewById(ResourceHelper.getViewId("joyo_tv_in_use"));
            // Hidden until convertView sets it from the item's in-use flag.
            tvInUse.setVisibility(View.GONE);
        }
    }

    public static final class GridViewUtils {
        /**
         * 将GridView的高度固定为内容指定的高度
         */
        public static void setHeightToRows(GridView gridView, int row) {
            // A non-positive row count leaves the height untouched.
            if (row <= 0) return;
            // Posted so the grid's width is read after it has been laid out.
            gridView.post(() -> {
                int col = gridView.getNumColumns();
                // A non-positive column count, which includes View.NO_ID, is treated as one
                // column.
                if (col <= 0 || col == View.NO_ID) col = 1;

                int width = gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight();
                int hSpacing = gridView.getHorizontalSpacing();
                // Cells are taken as square, with a side equal to the column width; for example,
                // width 300, 4 columns and spacing 12 give (300 - 36) / 4 = 66.
                int sideLength = (width - hSpacing * (col - 1)) / col;

                sideLength = Math.max(1, sideLength);
                int vSpacing = gridView.getVerticalSpacing();
                int paddingTop = gridView.getPaddingTop();
                int paddingBottom = gridView.getPaddingBottom();
                // Continuing the example with 3 rows, vertical spacing 10 and padding 8 at top and
                // bottom: 66 * 3 + 2 * 10 + 16 = 234.
                int gridHeight = sideLength * row + (row - 1) * vSpacing + paddingTop + paddingBottom;
                JoyoLogger.d("sideLength = %d, vSpacing = %d, totalHeight = %d, columns = %d, rows = %d", sideLength, vSpacing, gridHeight, col, row);

                ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = gridHeight;
                gridView.setLayoutParams(params);
            });
        }
    }
}
