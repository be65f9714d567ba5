/*
 * Holds one label's data for the tag list: its id, title, optional icon and background resource
 * ids, text size, text color, parent list position and the taste-selection bean it came from. The
 * list view reads the title and size when it builds a view for the tag. It then stores the Tag
 * object on that view, so a click leads back to it. Tag keeps the default identity equality, so
 * selection lists match the same object, not equal contents.
 */
package com.calvimex.takeout.view.tagView;

import com.calvimex.takeout.model.newmodel.UserStepModel;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * Fixed so that serialized tags stay readable after class changes that keep this value.
     */
    private static final long serialVersionUID = 2684657309332033242L;
    /**
     * 标签的ID
     */
    private int Id;
    /**
     * 标签文字内容
     */
    private String title;
    /**
     * 标签左边图标的资源ID
     */
    private int leftDrawableResId;
    /**
     * 标签右边图标的资源ID
     */
    private int rightDrawableResId;
    /**
     * 标签背景的资源ID
     */
    private int backgroundResId;
    /**
     * 标签的大小
     */
    private float size = -1;
    /**
     * 上级list位置
     */
    private int parentPosition;
    /**
     * 字体颜色
     */
    private int textColor;
    /**
     * 对应的实体类
     */
    private UserStepModel.DataBean.TasteSelectBean bean;

    public Tag() {
    }

    public Tag(int id, String title) {
        this.Id = id;
        this.title = title;
    }

    public int getId() {
        return Id;
    }

    public String getTitle() {
        return title;
    }

    public UserStepModel.DataBean.TasteSelectBean getBean() {
        return bean;
    }

    public void setBean(UserStepModel.DataBean.TasteSelectBean bean) {
        this.bean = bean;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Returns -1 until setSize is called. The list view treats -1 as keeping the layout's own text
     * size.
     */
    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

}
