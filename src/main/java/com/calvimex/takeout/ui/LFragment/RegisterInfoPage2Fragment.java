/*
 * Second registration info page, with a tab for each of two modes: student (school, major, grade)
 * and employed (company name, job type). The adapter shows one row per label with the matching
 * stored value. Tapping a row asks the hosting RegisterInfoActivity to open the matching input
 * dialog. That activity passes the user's choice back through the setters, which store the value
 * and refresh the rows. isStuduent records which tab is active, so a caller can tell which set of
 * fields applies.
 */
package com.calvimex.takeout.ui.LFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.ui.LActivity.RegisterInfoActivity;
import com.calvimex.takeout.view.RegisterItemView;

import java.util.Arrays;
import java.util.List;

public class RegisterInfoPage2Fragment extends BaseFragment {
    /**
     * The labels in these arrays also serve as keys in the switches in the click listener and in
     * convert(), so any label changed here must be changed there too.
     */
    private String[] titles = {"学生", "在职"};
    private String[] student = {"学校", "专业", "年级"};
    private String[] worker = {"公司名", "职业种类"};

    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    itemAdapter itemAdapter;
    public String collage;
    public String major;
    public String grade;
    public String job;
    public String company_name;
    /**
     * Starts true because the student rows are shown first.
     */
    public boolean isStuduent = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_userstep_2, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_userstep_frag_items);
        // Student rows are shown first, matching the initial value of isStuduent.
        itemAdapter = new itemAdapter(Arrays.asList(student));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemAdapter.bindToRecyclerView(recyclerView);
        for (String title :
                titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only the first title counts as student; any other tab switches to the employed
                // rows. Values entered under the other tab are kept, not cleared.
                if (tab.getText().toString().equals(titles[0])) {
                    isStuduent = true;
                    itemAdapter.setNewData(Arrays.asList(student));
                } else {
                    itemAdapter.setNewData(Arrays.asList(worker));
                    isStuduent = false;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows react only when hosted by RegisterInfoActivity; in any other host, taps do
                // nothing.
                if(getActivity() instanceof RegisterInfoActivity){
                    RegisterInfoActivity con = (RegisterInfoActivity) getActivity();
                    // Chooses the dialog by the tapped row's label, e.g. the school row opens
                    // showCollageOptionDialog().
                    switch (itemAdapter.getData().get(position)){
                        case "公司名":
                            con.alert_CompanyName();
                            break;
                        case "学校":
                            con.showCollageOptionDialog();
                            break;
                        case "专业":
                            con.showMajorOptionDialog();
                            break;
                        case "年级":
                            con.showGradeOptionDialog();
                            break;
                        case "职业种类":
                            con.showJobOptionDialog();
                            break;
                    }
                }
            }
        });
        return rootView;
    }

    private class itemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public itemAdapter(@Nullable List<String> data) {
            super(R.layout.item_register_item_frg2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Each row shows its label and the value stored for it, so notifyDataSetChanged() is
            // enough to show new values.
            RegisterItemView register = helper.getView(R.id.register);

            register.setConTitle(item);
            switch (item){
                case "公司名":
                    register.setContentText(company_name);
                    // Company name is entered through an alert, so its row has no "more"
                    // indicator; the other rows, filled from option lists, show one.
                    register.showMore(false);
                    break;
                case "学校":
                    register.setContentText(collage);
                    register.showMore(true);
                    break;
                case "专业":
                    register.setContentText(major);
                    register.showMore(true);
                    break;
                case "年级":
                    register.setContentText(grade);
                    register.showMore(true);
                    break;
                case "职业种类":
                    register.setContentText(job);
                    register.showMore(true);
                    break;
            }

        }
    }

    /**
     * Setters are called from the hosting activity after a dialog choice. They use itemAdapter, so
     * they must run after onCreateView().
     */
    public void setCollage(String selectedText) {
        collage = selectedText;
        itemAdapter.notifyDataSetChanged();
    }

    public void setMajor(String selectedText) {
        major = selectedText;
        itemAdapter.notifyDataSetChanged();
    }

    public void setGrade(String selectedText) {
        grade = selectedText;
        itemAdapter.notifyDataSetChanged();
    }

    public void setJob(String selectedText) {
        job = selectedText;
        itemAdapter.notifyDataSetChanged();
    }

    public void setCompany_name(String com) {
        company_name = com;
        itemAdapter.notifyDataSetChanged();
    }
}
