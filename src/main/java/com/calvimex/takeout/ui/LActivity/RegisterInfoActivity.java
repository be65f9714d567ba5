/*
 * Runs a two-step profile setup screen. On create it shows the first-step fragment and loads the
 * step options and the current user from the server. The same two RegisterItemView rows and submit
 * button then serve both steps, and onViewClicked picks the action by checking which fragment is
 * current. Step one sends the nickname, gender and taste ids, then goStep2 relabels the rows and
 * swaps in the second fragment. Pickers and text dialogs fill fields that postStep2 sends before
 * the screen finishes, sometimes after a points dialog.
 */
package com.calvimex.takeout.ui.LActivity;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calvimex.takeout.R;
import com.calvimex.takeout.http.NewHttp.RetrofitManaer;
import com.calvimex.takeout.model.newmodel.UserStepModel;
import com.calvimex.takeout.ui.LFragment.RegisterInfoPage1Fragment;
import com.calvimex.takeout.ui.LFragment.RegisterInfoPage2Fragment;
import com.calvimex.takeout.view.RegisterItemView;

import io.reactivex.functions.Consumer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class RegisterInfoActivity extends RxCompatActivity {
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_user_step_description)
    TextView tvUserStepDescription;
    @BindView(R.id.item1)
    RegisterItemView item1;
    @BindView(R.id.item2)
    RegisterItemView item2;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.frg_user_step)
    FrameLayout frgUserStep;
    /**
     * Both step fragments are created once and kept for the life of the screen. switchContent
     * hides and shows them rather than recreating them.
     */
    private RegisterInfoPage1Fragment infoPage1Fragment;
    private RegisterInfoPage2Fragment infoPage2Fragment;
    /**
     * The fragment now shown in frg_user_step. onViewClicked uses its type to tell step one from
     * step two.
     */
    private Fragment mContent;
    /**
     * Response stored by initData. It is null until the response arrives, and every option picker
     * does nothing while it is null.
     */
    private UserStepModel data;
    /**
     * Gender flag sent by uploadStep1, where false means male. It is set from the loaded user or
     * from the gender picker.
     */
    private boolean isFemale;
    /**
     * Chosen birthday as a Locale.US medium date string such as "Jan 5, 2000". It stays null until
     * the date picker confirms, and postStep2 then leaves it out.
     */
    private String age;
    /**
     * A value of -1 means no hometown has been chosen; postStep2 sends the id only when it differs
     * from -1.
     */
    private int selectHomeTownId = -1;
    /**
     * Step-two choices filled by the pickers. A value of -1 means unchosen, and postStep2 leaves
     * such ids out of the request.
     */
    public int collage_id = -1, major_id = -1, grade_id = -1, job_id = -1;
    /**
     * Set by alert_CompanyName. While it is null, postStep2 leaves it out of the request.
     */
    public String company_name;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_registerinfo;
    }

    @Override
    protected void init() {
        super.init();

    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the item setup below, because item1 and item2 are null until
        // they are bound.
        ButterKnife.bind(this);
        item1.setConTitle(getString(R.string.nickname));
        item2.setConTitle(getString(R.string.gender));
        item1.setContentText(getString(R.string.input_nickname));
        item2.showMore(true);
        // initFrgment must run before initData, because the data callback passes taste options
        // into infoPage1Fragment.
        initFrgment();
        initData();
    }

    private void initFrgment() {
        infoPage1Fragment = new RegisterInfoPage1Fragment();
        infoPage2Fragment = new RegisterInfoPage2Fragment();
        // Only page one is added here. Page two is added on its first switchContent call.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Must be set here, because switchContent hides mContent and needs a non-null current
        // fragment.
        mContent = infoPage1Fragment;
        fragmentTransaction.add(R.id.frg_user_step, infoPage1Fragment);
        fragmentTransaction.commit();
    }

    /**
     * Hides the current fragment and shows the target, adding the target to the container the
     * first time. Each page therefore keeps its views and input across switches. Switching to the
     * fragment already shown does nothing. commitAllowingStateLoss lets the switch go through even
     * after the activity state has been saved.
     */
    public void switchContent(Fragment to) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (mContent != to) {
            if (!to.isAdded()) {
                transaction.hide(mContent).add(R.id.frg_user_step, to).commitAllowingStateLoss();
            } else {
                transaction.hide(mContent).show(to).commitAllowingStateLoss();
            }
            mContent = to;
        }
    }

    /**
     * Loads the step options and the user's current profile, with a progress dialog shown until a
     * callback runs. The success callback fills the taste list and pre-fills the nickname and
     * gender rows.
     */
    private void initData() {
        showProgressDialog();
        RetrofitManaer.getUserApiClass().getStepData()
                .compose(this.<UserStepModel>bindToLifecycle())
                .compose(this.<UserStepModel>io2Main())
                .subscribe(new Consumer<UserStepModel>() {
                    @Override
                    public void accept(UserStepModel userStepModel) throws Exception {
                        dismissProgressDialog();
                        data = userStepModel;
                        List<UserStepModel.DataBean.TasteSelectBean> tasteSelect = userStepModel.getData().getTaste_select();
                        infoPage1Fragment.setTasteData(tasteSelect);
                        // If no name is stored, item1 keeps the nickname prompt text set in
                        // onCreate.
                        if (data.getData().getUser().getName() != null)
                            item1.setContentText(data.getData().getUser().getName());
                        // If no gender is stored, item2 stays empty and step one will ask for it
                        // before submitting.
                        if (data.getData().getUser().getGender() == null) {
                            return;
                        }
                        // Only "male" and "female" fill item2. Any other value leaves the row
                        // empty and isFemale false.
                        if (data.getData().getUser().getGender().equals("male"))
                            item2.setContentText(getString(R.string.me_male));
                        else if (data.getData().getUser().getGender().equals("female")) {
                            isFemale = true;
                            item2.setContentText(getString(R.string.me_female));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The pickers cannot work without the step data, so a failed load closes
                        // the screen.
                        acceptError(throwable);
                        dismissProgressDialog();
                        finish();
                    }
                });

    }

    @OnClick({R.id.bt_submit, R.id.item1, R.id.item2, R.id.tv_skip})
    public void onViewClicked(View view) {
        // The same views act differently per step. In step one, item1 edits the nickname and item2
        // picks the gender. In step two, item1 picks the hometown and item2 picks the birthday.
        boolean isStep1 = mContent instanceof RegisterInfoPage1Fragment;
        switch (view.getId()) {
            case R.id.bt_submit:
                if (isStep1) {
                    // Step one requires a nickname, a gender and at least one taste before
                    // anything is sent.
                    if (item1.getContent() == null) {
                        Toast.makeText(mContext, getString(R.string.nickname_not_be_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (item2.getContent() == null) {
                        Toast.makeText(mContext, getString(R.string.gender_not_be_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (infoPage1Fragment.getSelect() == null || infoPage1Fragment.getSelect().size() == 0) {
                        Toast.makeText(mContext, R.string.select_taste_prefence, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    uploadStep1(item1.getContent(), infoPage1Fragment.getSelect());
                } else {
                    // Step two has no required fields. The fragment's student flag decides which
                    // group of ids postStep2 sends.
                    postStep2(infoPage2Fragment.isStuduent);
                }
                break;
            case R.id.item1:
                if (!isStep1)
                    showHomeTownOptionDialog();
                else
                    alert_name();
                break;
            case R.id.item2:
                if (isStep1)
                    showGenerOptionDialog();
                else
                    showAgeOpDialog();
                break;
            // goStep2 makes this view visible. Tapping it closes the screen without sending the
            // step-two data.
            case R.id.tv_skip:
                finish();
                break;
        }
    }

    /**
     * Picker rows are male then female, so index 0 maps to male and index 1 to female.
     */
    private void showGenerOptionDialog() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.me_male));
        list.add(getString(R.string.me_female));

        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                isFemale = options1 == 0 ? false : true;
                item2.setContentText(getString(isFemale ? R.string.me_female : R.string.me_male));
            }
        })
                .setTitleText(getString(R.string.choose_gener))
                .setTitleColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .build();
        pickerView.setPicker(list);
        pickerView.show();
    }

    /**
     * Names are listed in the same order as hometown_select, so the chosen index picks the
     * matching id. When data is null the tap does nothing.
     */
    private void showHomeTownOptionDialog() {
        if (data != null) {
            List<String> list = new ArrayList<>();
            for (UserStepModel.DataBean.HometownSelectBean bean : data.getData().getHometown_select()) {
                list.add(bean.getName());
            }
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    selectHomeTownId = data.getData().getHometown_select().get(options1).getId();
                    item1.setContentText(data.getData().getHometown_select().get(options1).getName());
                }
            })
                    .setLineSpacingMultiplier(2.2F)
                    .setTitleText(getString(R.string.choose_hometown))
                    .setTitleColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .build();
            pickerView.setPicker(list);
            pickerView.show();
        }
    }

    /**
     * Picks a date using only the year, month and day columns. The two formats are kept separate:
     * age holds a Locale.US medium string for the server, while item2 shows the date in the
     * device's default format.
     */
    private void showAgeOpDialog() {
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) { //选中事件回调
                age = SimpleDateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date);
                item2.setContentText((SimpleDateFormat.getDateInstance()).format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleSize(20)
                .setOutSideCancelable(true)
                .isCyclic(true)// 是否循环滚动
                .setTitleColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(true)
                .build();
        timePickerView.show();
    }

    /**
     * Uses the same index-to-bean mapping as the hometown picker. The chosen id goes to collage_id
     * for postStep2, and the name goes to the step-two fragment for display.
     */
    public void showCollageOptionDialog() {
        if (data != null) {
            List<UserStepModel.DataBean.CollageSelectBean> collage_select = data.getData().getCollage_select();
            List<String> list = new ArrayList<>();
            for (UserStepModel.DataBean.CollageSelectBean bean : collage_select) {
                list.add(bean.getName());
            }
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    collage_id = data.getData().getCollage_select().get(options1).getId();
                    infoPage2Fragment.setCollage(data.getData().getCollage_select().get(options1).getName());
                }
            })
                    .setTitleText(getString(R.string.choose_collage))
                    .setTitleColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .build();
            pickerView.setPicker(list);
            pickerView.show();
        }
    }

    /**
     * Works like showCollageOptionDialog, but over major_select, filling major_id and the
     * fragment's major text.
     */
    public void showMajorOptionDialog() {
        if (data != null) {
            List<UserStepModel.DataBean.MajorSelectBean> major_select = data.getData().getMajor_select();
            List<String> list = new ArrayList<>();
            for (UserStepModel.DataBean.MajorSelectBean bean : major_select) {
                list.add(bean.getName());
            }
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    major_id = data.getData().getMajor_select().get(options1).getId();
                    infoPage2Fragment.setMajor(data.getData().getMajor_select().get(options1).getName());
                }
            })

                    .setTitleColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .build();
            pickerView.setPicker(list);
            pickerView.show();
        }
    }

    /**
     * Works like showCollageOptionDialog, but over grade_select, filling grade_id and the
     * fragment's grade text.
     */
    public void showGradeOptionDialog() {
        if (data != null) {
            List<UserStepModel.DataBean.GradeSelectBean> grade_select = data.getData().getGrade_select();
            List<String> list = new ArrayList<>();
            for (UserStepModel.DataBean.GradeSelectBean bean : grade_select) {
                list.add(bean.getName());
            }
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    grade_id = data.getData().getGrade_select().get(options1).getId();
                    infoPage2Fragment.setGrade(data.getData().getGrade_select().get(options1).getName());
                }
            })
                    .setTitleColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .build();
            pickerView.setPicker(list);
            pickerView.show();
        }
    }

    /**
     * Works like showCollageOptionDialog, but over job_select, filling job_id and the fragment's
     * job text.
     */
    public void showJobOptionDialog() {
        if (data != null) {
            List<UserStepModel.DataBean.JobSelectBean> job_select = data.getData().getJob_select();
            List<String> list = new ArrayList<>();
            for (UserStepModel.DataBean.JobSelectBean bean : job_select) {
                list.add(bean.getName());
            }
            OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    job_id = data.getData().getJob_select().get(options1).getId();
                    infoPage2Fragment.setJob(data.getData().getJob_select().get(options1).getName());
                }
            })
                    .setTitleColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setSubmitColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .setCancelColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                    .build();
            pickerView.setPicker(list);
            pickerView.show();
        }
    }

    /**
     * Replaces the nickname in item1 with the text the user confirms. Cancel leaves the row
     * unchanged.
     */
    public void alert_name() {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.input_name)
                .setView(et)
                .setPositiveButton(R.string.confirm_c, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        item1.setContentText(et.getText().toString());
                    }

                }).setNegativeButton(R.string.cancl_c, null)
                .show();
    }

    /**
     * Stores the confirmed text in company_name for postStep2 and shows it in the step-two
     * fragment.
     */
    public void alert_CompanyName() {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.input_company)
                .setView(et)
                .setPositiveButton(R.string.confirm_c, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        company_name = et.getText().toString();
                        infoPage2Fragment.setCompany_name(company_name);
                    }

                }).setNegativeButton(R.string.cancl_c, null)
                .show();
    }

    /**
     * The parameter data shadows the UserStepModel field, so here it means the selected taste
     * list. Each taste id is copied into an int array; for example, tastes with ids 3 and 7 give
     * taste_ids [3, 7]. Success and failure of the request both move on to step two. When called
     * from onViewClicked the name is already non-null, so the map is never empty on that path.
     */
    private void uploadStep1(String name, @NonNull List<UserStepModel.DataBean.TasteSelectBean> data) {
        int[] integers = new int[data.size()];
        HashMap<String, Object> map = new HashMap<>();

        if (!data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                integers[i] = data.get(i).getId();
            }
            map.put("taste_ids", integers);
        }
        if (name != null) {
            map.put("name", name);
        }
        // Gender is sent only once item2 has content. The value comes from isFemale, which the
        // stored gender and the gender picker set.
        if (item2.getContent() != null) {
            map.put("gender", isFemale ? "female" : "male");
        }
        // If there is nothing to send, the request is skipped and step two opens directly.
        if (map.size() != 0) {
            showProgressDialog();
            RetrofitManaer.getUserApiClass().postOneStep(map).compose(bindToLifecycle()).compose(io2Main()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    dismissProgressDialog();
                    goStep2();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    dismissProgressDialog();
                    goStep2();
                }
            });
        } else goStep2();
    }

    /**
     * Turns the step-one screen into step two by relabelling the shared rows and clearing their
     * text, so step-one values do not appear as hometown or age.
     */
    private void goStep2() {
        item1.setConTitle(getString(R.string.hometown));
        item1.setContentText(null);
        item1.showMore(true);
        item2.setConTitle(getString(R.string.age_range));
        item2.setContentText(null);
        tvSkip.setVisibility(View.VISIBLE);
        tvUserStepDescription.setText(getString(R.string.last_step));
        switchContent(infoPage2Fragment);
    }

    /**
     * Builds the step-two request from the fields that the pickers and dialogs filled, leaving out
     * anything unchosen (null or -1). Only the group matching isStudent is sent. For example, a
     * student with collage 4 and no major gets collage_id 4, plus any hometown and birthday.
     * Choices from the other group stay in their fields but are not sent.
     */
    private void postStep2(boolean isStudent) {
        HashMap<String, Object> map = new HashMap<>();
        if (age != null) {
            map.put("birthday_date", age);
        }
        if (selectHomeTownId != -1) {
            map.put("hometown_id", selectHomeTownId);
        }
        if (isStudent) {
            if (collage_id != -1)
                map.put("collage_id", collage_id);
            if (major_id != -1)
                map.put("major_id", major_id);
            if (grade_id != -1)
                map.put("grade_id", grade_id);
        } else {
            if (company_name != null)
                map.put("company_name", company_name);
            if (job_id != -1)
                map.put("job_id", job_id);
        }
        if (map.size() != 0) {
            showProgressDialog();
            RetrofitManaer.getUserApiClass().postTwoStep(map).compose(this.<UserStepModel>bindToLifecycle()).compose(this.<UserStepModel>io2Main()).subscribe(new Consumer<UserStepModel>() {
                @Override
                public void accept(UserStepModel userStepModel) throws Exception {
                    dismissProgressDialog();
                    // A non-zero register_point shows the points dialog, which finishes the
                    // activity when it is closed. A zero value finishes the activity at once.
                    if (userStepModel.getData().getRegister_point() != 0)
                        showRegisterPointDialog(userStepModel.getData().getRegister_point());
                    else finish();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed step-two request still closes the screen.
                    finish();
                    dismissProgressDialog();
                }
            });
        } else finish();
    }
/**
 * Puts the points into the get_regfister_point format string. Tapping enter_main dismisses the
 * dialog and finishes the activity.
 */
public void showRegisterPointDialog(int point) {
        final Dialog dialog = new Dialog(this);
    View registerView = getLayoutInflater().inflate(R.layout.dialog_register_point, null);
    TextView tv_register = (TextView) registerView.findViewById(R.id.tv_register_point);
    tv_register.setText(String.format(getString(R.string.get_regfister_point), point));
    TextView textView = (TextView) registerView.findViewById(R.id.enter_main);
    textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            finish();
        }
    });
    dialog.setContentView(registerView);
    dialog.show();
}
}
