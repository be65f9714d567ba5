/*
 * A labelled form row: a title, a content text, and an optional arrow drawable at the end of the
 * content. The attribute-taking constructors read itemTitle, itemContent and itemShowMore from XML
 * and inflate the row layout into this frame. They then push those values through the same public
 * setters that callers use later, so getContent returns whichever text was set last.
 */
package com.calvimex.takeout.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvimex.takeout.R;

public class RegisterItemView extends FrameLayout {
    private String title,content;
    private TextView tvContent,tvTitle;
    private boolean showMore;
    /**
     * This constructor does not call init, so it inflates no layout and leaves tvContent and
     * tvTitle unset.
     */
    public RegisterItemView(@NonNull Context context) {
        super(context);
    }

    public RegisterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RegisterItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    public void setContentText(String con){
        this.content = con;
        tvContent.setText(content);
    }
    public void setConTitle(String con){
        this.title = con;
        tvTitle.setText(title);
    }
    public void showMore(boolean b){
        this.showMore = b;
        // Passing null for the start, top and bottom slots clears them; only the end slot gets the
        // arrow, and it gets null when b is false.
        tvContent.setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable)null,null,b ? getContext().getDrawable(R.drawable.rigster_more) : null,null);
    }
    public String getContent(){
        return content;
    }
    private void init(Context context, AttributeSet attrs) {
        Resources.Theme theme=context.getTheme();
        TypedArray typedArray=theme.obtainStyledAttributes(attrs,R.styleable.RegisterItemView,0,0);
        title=typedArray.getString(R.styleable.RegisterItemView_itemTitle);
        content=typedArray.getString(R.styleable.RegisterItemView_itemContent);
        showMore=typedArray.getBoolean(R.styleable.RegisterItemView_itemShowMore,false);
        // The values are copied out before recycle, which returns the array for reuse and makes it
        // unreadable afterwards.
        typedArray.recycle();
        LayoutInflater.from(getContext()).inflate(R.layout.item_register,this);
        tvContent=findViewById(R.id.tv_content);
        tvTitle=findViewById(R.id.tv_title);

        // These calls come after the lookups above because each setter writes into those views.
        setConTitle(title);
        setContentText(content);
        showMore(showMore);
    }
}
