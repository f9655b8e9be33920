/*
 * Shows a screen with two tabs that switches one container between a family code fragment and an
 * assist fragment. onContentReady reuses or creates both fragments, adds any missing ones in one
 * transaction, then opens the family tab. Tab clicks and FamilyAddedEvent both go through
 * selectTab, which restyles the labels and calls showFragment to hide one fragment and show the
 * other. The activity stays registered with EventBus from onCreate to onDestroy, and it passes
 * activity results on to the family fragment.
 */
package cn.melreza.app.personal.ui.family;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.event.FamilyAddedEvent;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouterTarget(name = "/family_code_show", group = "family_code_show",host="亲情账户展码")
public class FamilyCodeShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent parameter key whose value is handed to the family fragment when that fragment is
     * created.
     */
    public static final String EXTRA_INDEX = "EXTRA_INDEX";

    TextView myFamilyTab;
    TextView myAssistTab;

    /**
     * Read from EXTRA_INDEX in initData and used only as the argument to
     * MyFamiliesCodeShowFragment.newInstance.
     */
    int index;

    private MyFamiliesCodeShowFragment familyFragment;
    private MyFamilyAssistFragment assistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.m_personal_family_code_show);

        initBackButton();
        // Balanced by the unregister in onDestroy; without this registration the FamilyAddedEvent
        // handler would never run.
        EventBus.getDefault().register(this);
        initListeners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean shouldUpdateStatusBarColor(int color) {
        // Passes a fixed colour resource to the superclass whatever colour it is given, and
        // reports true.
        super.shouldUpdateStatusBarColor(getResources().getColor(R.color.color_3B71E8));
        return true;
    }

    private void initBackButton() {
        ActionBarUtils.init(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        index = getParamValue(EXTRA_INDEX, true, 0);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        myFamilyTab = (TextView) findViewById(R.id.my_family);
        myAssistTab = (TextView) findViewById(R.id.my_assist);

        myFamilyTab.setOnClickListener(this);
        myAssistTab.setOnClickListener(this);

        // The tags match the ones used in ft.add below, so a recreated activity reuses its
        // restored fragments instead of adding second copies to the container.
        familyFragment = (MyFamiliesCodeShowFragment) getSupportFragmentManager().findFragmentByTag("MyFamiliesCodeShowFragm");
        assistFragment = (MyFamilyAssistFragment) getSupportFragmentManager().findFragmentByTag("MyFamilyAssistFragment");

        // Both adds share one transaction, which commits empty if both fragments were found.
        // commitAllowingStateLoss lets it proceed after state is saved, though such a change can
        // be lost on restore.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (familyFragment == null) {
            familyFragment = MyFamiliesCodeShowFragment.newInstance(index);
            ft.add(R.id.personal_family_content_fl, familyFragment, "MyFamiliesCodeShowFragm");
        }
        if (assistFragment == null) {
            assistFragment = MyFamilyAssistFragment.newInstance();
            ft.add(R.id.personal_family_content_fl, assistFragment, "MyFamilyAssistFragment");
        }
        ft.commitAllowingStateLoss();

        // Fragments are visible once added, so this hide/show step is what leaves only the family
        // fragment on screen.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {
            finish();
        } else if(v.getId() == R.id.my_family) {
            selectTab(0);
        } else if(v.getId() == R.id.my_assist) {
            selectTab(1);
        }
    }

    // 0 = my family tab, 1 = my assist tab
    private void selectTab(int index) {
        // Any value other than 0 or 1 leaves the label styles as they are, and showFragment then
        // changes nothing either.
        switch (index) {
            case 0 :
                // The selected label is opaque white with the indicator drawable below it, and the
                // other label is translucent white with no drawable.
                myFamilyTab.setTextColor(Color.parseColor("#ffffff"));
                myAssistTab.setTextColor(Color.parseColor("#99ffffff"));
                myFamilyTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.m_shape_family_code_show_index));
                myAssistTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case 1 :
                myFamilyTab.setTextColor(Color.parseColor("#99ffffff"));
                myAssistTab.setTextColor(Color.parseColor("#ffffff"));
                myFamilyTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                myAssistTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.m_shape_family_code_show_index));
                break;
        }
        showFragment(index);
    }

    private void showFragment(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if(index == 0) {
            // Hiding and showing in a single transaction means the container never shows both
            // fragments at once.
            ft.hide(assistFragment);
            ft.show(familyFragment);
        } else if(1 == index) {
            ft.show(assistFragment);
            ft.hide(familyFragment);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean isNetworkRequired() {
        return true;
    }

    private void initListeners() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyAddedEvent addedEvent) {
        // ThreadMode.MAIN delivers the event on the main thread, so the view changes in selectTab
        // are allowed here.
        selectTab(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the family fragment receives forwarded results. The null check covers a result that
        // arrives before onContentReady has created it.
        if(familyFragment != null) familyFragment.onActivityResult(requestCode, resultCode, data);
    }
}
