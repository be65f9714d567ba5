/*
 * Shows a user's tags and a text summary of profile fields once a PersonInfoEvent delivers the
 * profile. initFragment only binds the tag group and text view. showPersonInfo relies on those
 * views, so it works only for events that arrive after initFragment has run.
 */
package com.calvimex.takeout.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.calvimex.takeout.R;
import com.calvimex.takeout.base.BaseFragment;
import com.calvimex.takeout.model.event.PersonInfoEvent;
import com.calvimex.takeout.model.resp.PersonResp;

import java.util.Date;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class PersonHomeFragment extends BaseFragment {
    private PersonResp personResp;
    private TagGroup tag_group;
    private TextView tv_info;

    @SuppressLint("ValidFragment")
    public PersonHomeFragment(Context context) {
        super(context);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        initView();
    }

    private void showPersonInfo() {
        tag_group.setTags(personResp.getTagList());
        // Age is the difference of calendar years only, so someone whose birthday falls later this
        // year is counted one year older than they are.
        Date date = new Date(personResp.getBirthday());
        int age = new Date(System.currentTimeMillis()).getYear() - date.getYear();
        String info = "ID: " + personResp.getUserId() +
                "\n年龄: " + age +
                "\n城市: " + personResp.getCity() +
                "\n感情状态: " + personResp.getAffectiveState() +
                "\n职业: " + personResp.getProfession() +
                "\n身高: " + personResp.getStature() +
                "\n签名: " + personResp.getIdiograph();
        tv_info.setText(info);
    }

    private void initView() {
        tag_group = (TagGroup) mRootView.findViewById(R.id.tag_group);
        tv_info = (TextView) mRootView.findViewById(R.id.tv_info);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.frag_person_home;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void onEventMainThread(PersonInfoEvent event) {
        // Each event replaces the stored profile and redraws the tags and the text together.
        personResp = event.getResp();
        showPersonInfo();
    }
}
