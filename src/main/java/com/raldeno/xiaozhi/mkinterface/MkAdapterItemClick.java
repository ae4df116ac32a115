package com.raldeno.xiaozhi.mkinterface;

/**
 * Item 选中等事件的回调
 */
public interface MkAdapterItemClick {

    // view被点击
    void ItemViewClick(Object view);

    // 回复被点击
    void ItemReplyClick(Object view);

    // 删除被点击
    void deleteClick(Object view);

}
