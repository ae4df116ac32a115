/*
 * Shows a grid of local picture paths as square cells with a delete button, where a null entry is
 * an empty slot with no image and no delete button. Deleting keeps a null slot at the end of the
 * list: the item is removed, or the sole item is blanked, and a null is appended if the new last
 * entry is a path. Tapping a picture cell hands its position to the AdapterItemCallBack.
 */
package com.raldeno.xiaozhi.mkflea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;

public class MkPictureShowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String> listBean;
    private Context context;
    private AdapterItemCallBack callBack;

    public MkPictureShowAdapter(Context context, ArrayList<String> list, AdapterItemCallBack callBack) {
        this.context = context;
        this.listBean = list;
        this.callBack = callBack;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        if (v == null) {
            v = inflater.inflate(R.layout.item_mk_picture_show, null);
            vh = new ViewHolder();
            vh.relAll = (RelativeLayout) v.findViewById(R.id.relAll);
            vh.igPicture = (ImageView) v.findViewById(R.id.igPicture);
            vh.btnDelete = (Button) v.findViewById(R.id.btnDelete);
            // Size is computed and applied only on inflation; recycled cells keep their layout
            // params. Width and height get the same value, so every cell is square.
            int size = Utility.getItemWidth(context, R.dimen.mk_margin_small, R.dimen.mk_margin_small, 3);
            ViewGroup.LayoutParams param = vh.relAll.getLayoutParams();
            param.height = size;
            param.width = size;
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }
        // Null paths are drawn as empty slots, and the image is cleared explicitly so a recycled
        // cell does not show an old picture.
        if (listBean.get(position) != null) {
            MkIgUtility iu = new MkIgUtility(context);
            iu.ShowLocalImage(vh.igPicture, listBean.get(position));
            vh.btnDelete.setVisibility(View.VISIBLE);
        } else {
            vh.igPicture.setImageBitmap(null);
            vh.btnDelete.setVisibility(View.GONE);
        }
        vh.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                // 如果最后一个图片被删除，那直接列表中的第一个在地址为null，只用删除第一个地址即可
                if (getCount() != 1) {
                    listBean.remove(position);
                } else {
                    listBean.set(0, null);
                }
                // 删除之后 如果剩下的列表的最后一个不为空，则在列表的最后一个添加null元素
                if (listBean.get(listBean.size() - 1) != null) {
                	listBean.add(null);
                }
                notifyDataSetChanged();
            }
        });
        
        // Fires for empty slots as well; the int position is autoboxed to fit the Object
        // parameter.
        vh.igPicture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBack.ItemReplyClick(position);
			}
		});
        return v;
    }

    class ViewHolder {
        RelativeLayout relAll;
        Button btnDelete;
        ImageView igPicture;
    }
    
    public interface AdapterItemCallBack {
    	// gridViw中图片点击后的回调
    	void ItemReplyClick(Object bean);
    }

}
