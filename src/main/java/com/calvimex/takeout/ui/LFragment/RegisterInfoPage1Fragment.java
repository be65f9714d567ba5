/*
 * Taste-selection page: setTasteData() turns each taste bean into a Tag for the TagListView, and
 * getSelect() maps the tags the user picked back to their beans. Both use tagListView, so they
 * only work after onCreateView() has run.
 */
package com.calvimex.takeout.ui.LFragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvimex.takeout.R;
import com.calvimex.takeout.model.newmodel.UserStepModel;
import com.calvimex.takeout.view.tagView.Tag;
import com.calvimex.takeout.view.tagView.TagListView;

import java.util.ArrayList;
import java.util.List;

public class RegisterInfoPage1Fragment extends BaseFragment {
    TagListView tagListView;
    private List<Tag> mTags = new ArrayList<>();
    private List<UserStepModel.DataBean.TasteSelectBean> mSelect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so getSelect() has a list to reuse.
        mSelect = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_userstep_1, container, false);
        tagListView = (TagListView) rootView.findViewById(R.id.taglist_user_step);

        return rootView;
    }

    /**
     * Returns the same list instance on every call, cleared and refilled, so a list returned
     * earlier changes when this is called again. It is empty if nothing is selected.
     */
    public List<UserStepModel.DataBean.TasteSelectBean> getSelect() {
        mSelect.clear();
        List<Tag> selected = tagListView.getSelected();
        for (Tag t :
                selected) {
            UserStepModel.DataBean.TasteSelectBean bean = t.getBean();
            mSelect.add(bean);
        }
        return mSelect;
    }

    /**
     * Replaces all tags; each Tag keeps its source bean so getSelect() can recover it.
     */
    public void setTasteData(@NonNull List<UserStepModel.DataBean.TasteSelectBean> taste) {
        mTags.clear();
        for (UserStepModel.DataBean.TasteSelectBean bean:taste){
            Tag tag = new Tag();
            tag.setId(bean.getId());
            tag.setTitle(bean.getName());
            tag.setBean(bean);
            mTags.add(tag);
        }
        tagListView.setTags(mTags);
    }
}
