/*
 * Shows the user's posted goods in a list, one row per MallFleaGoods with thumbnail, name,
 * formatted price and add time. Each bean carries its own edit and check flags: edit decides
 * whether the row's checkbox is shown, and check decides whether it is ticked, so callers switch
 * modes by setting those flags and notifying the adapter. A checkbox tap flips the bean's check
 * flag, reports the new state to the ChickItem callback and redraws the list.
 */
package com.raldeno.xiaozhi.mkflea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mkbean.MallFleaGoods;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

/**
 * 发布的商品
 */
public class MkMySendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept by reference, so check flags flipped here are visible in the caller's list, and changes
     * made by the caller appear after notifyDataSetChanged.
     */
    private ArrayList<MallFleaGoods> listBean;
    private Context context;
    private MkIgUtility iu;
    private ChickItem chickItem;

    public MkMySendAdapter(Context context, ArrayList<MallFleaGoods> list, ChickItem chickItem) {
        this.context = context;
        this.listBean = list;
        inflater = LayoutInflater.from(context);
        iu = new MkIgUtility(context);
        this.chickItem= chickItem;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView, which reads listBean without a null test, is
        // not asked for a row.
        return listBean != null ? listBean.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listBean != null ? listBean.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        // Views are inflated only when there is nothing to recycle; the holder stored as the tag
        // saves the findViewById lookups on reuse.
        if (v == null) {
            v = inflater.inflate(R.layout.item_mk_flea_goods, null);
            vh = new ViewHolder();
            vh.igIcon = (ImageView) v.findViewById(R.id.igIcon);
            vh.vMoney = (TextView) v.findViewById(R.id.vMoney);
            vh.vTime = (TextView) v.findViewById(R.id.vTime);
            vh.vName = (TextView) v.findViewById(R.id.vName);
            vh.cbChoice = (CheckBox) v.findViewById(R.id.cbChoice);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        int margin = Utility.getPixelSize(context, R.dimen.mk_margin_small);
        final MallFleaGoods bean = listBean.get(position);
        iu.ShowHttpImageAngle(vh.igIcon, listBean.get(position).getThumbnailUrl(), margin);
        String money = Utility.formatMoney(bean.getPrice());
        vh.vName.setText(bean.getName());
        vh.vMoney.setText(money);
        vh.vTime.setText(bean.getfAddtime());
        // Visibility and checked state are set on every bind because a recycled row still carries
        // the previous bean's values.
        if (bean.isEdit()) {
            vh.cbChoice.setVisibility(View.VISIBLE);
        } else {
            vh.cbChoice.setVisibility(View.GONE);
        }
        if (bean.isCheck()) {
            vh.cbChoice.setChecked(true);
        } else {
            vh.cbChoice.setChecked(false);
        }
        // The listener is rebound each time so it captures this row's bean and position rather
        // than those of the view's earlier use; the toggle reads the bean's flag, not the checkbox
        // state.
        vh.cbChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = bean.isCheck();
                if (isChecked) {
                    isChecked = false;
                } else {
                    isChecked = true;
                }
                bean.setCheck(isChecked);
                chickItem.itemCheck(position, isChecked);
                // Redrawing rebinds the checkbox from the bean, so the box and the flag stay in
                // step.
                notifyDataSetChanged();
            }
        });

        return v;
    }

    class ViewHolder {
        ImageView igIcon;
        TextView vMoney, vTime, vName;
        CheckBox cbChoice;
    }

    public interface ChickItem {
        // 点击某一项
        void itemCheck(int position, boolean isCheck);
    }

}
