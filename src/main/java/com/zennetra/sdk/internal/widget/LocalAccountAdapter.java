/*
 * Binds each stored login entry to a list row that shows its phone number and a delete icon.
 * Inflated rows are reused through a ViewHolder kept in the row's tag, and delete taps go to one
 * optional listener.
 */
package com.zennetra.sdk.internal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetra.core.basics.android.ResourceHelper;
import com.zennetra.core.persistence.db.LoginInfoContract;
import com.zennetra.core.widget.JoyoImageView;
import com.zennetra.core.widget.SampleAdapter;

import java.util.List;

public class LocalAccountAdapter extends SampleAdapter<LoginInfoContract.LoginInfoEntry> {

    public OnItemDeleteListener mOnItemListener;

    public void setOnItemListener(OnItemDeleteListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    public LocalAccountAdapter(Context context, List<LoginInfoContract.LoginInfoEntry> data) {
        super(context, data);
    }

    @Override
    protected View convertView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its holder is cached in the tag. A recycled row reuses that
        // holder, so the view lookups run only once per row view.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(ResourceHelper.getLayoutId("joyo_item_local_user"),
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final LoginInfoContract.LoginInfoEntry info = mData.get(position);
        viewHolder.tvName.setText(info.mPhoneNum);
        final View finalConvertView = convertView;
        // The click handler is replaced on every bind, so a recycled row reports its current
        // position, not the one it had when first inflated. Taps are ignored while no listener is
        // set.
        viewHolder.ivDelete.setOnClickListener(v -> {
            if (mOnItemListener != null) {
                mOnItemListener.onItemDelete(finalConvertView, position);
            }
        });
        return convertView;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public static final class ViewHolder {
        public TextView tvName;
        public JoyoImageView ivDelete;

        private ViewHolder(View rootView) {
            tvName = (TextView) rootView.findViewById(ResourceHelper.getViewId("joyo_iv_local_user"));
            ivDelete = (JoyoImageView) rootView.findViewById(ResourceHelper.getViewId("joyo_iv_local_delete"));
        }
    }
}
