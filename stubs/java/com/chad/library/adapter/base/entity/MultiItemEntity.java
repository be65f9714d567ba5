/* Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library): only the members this app calls. */
package com.chad.library.adapter.base.entity;

/** An item whose type picks its layout in BaseMultiItemQuickAdapter. */
public interface MultiItemEntity {
    int getItemType();
}
