/*
 * Form for editing the passid and URL parts of one environment in AppConfig2's list. injectViews
 * binds the views, fills the edits from the current environment, lists every environment in the
 * spinner and wires the buttons; picking a spinner row sets selectedIndex and refills the edits.
 * Confirming writes the edits into the selected entry in place through saveEnv, stores it as JSON
 * via SPHelper, then restarts the app after 500 ms. currentEnv and selectedIndex are the state
 * shared between these steps.
 */
package cn.melreza.app.retrofit.changeNet;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.melreza.app.base.R;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.retrofit.bean.EnvBean;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DialogUtils;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.SPHelper;

import com.google.gson.Gson;

import java.util.List;

import netconfig.AppConfig2;
import netconfig.ChangeNetHelper;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ModifyEnvActivity extends BaseActivity {
    public Spinner    envSpinner;
    public Button     confirmButton;
    public EditText   passidEdit;
    public EditText   baseUrlEdit;
    public EditText   baseH5UrlEdit;
    public EditText   baseInfixEdit;
    public EnvBean    currentEnv;

    /**
     * Spinner position of the entry being edited; starts at 0 until a row is reported.
     */
    public int        selectedIndex;
    public TextView   backView;
    /**
     * Built with the activity, so its posts run on the thread that created it.
     */
    public Handler    handler = new Handler();

    public final void saveEnv(){
        // An index outside the list returns without writing anything; the confirm handler still
        // shows its toast and restarts.
        if(selectedIndex < 0){
            return;
        }

        if(selectedIndex >= AppConfig2.getEnvList().size()){
            return;
        }

        // Edits the bean held in the shared list, so the list serialized below already carries the
        // new values.
        EnvBean envBean = (EnvBean) AppConfig2.getEnvList().get(selectedIndex);
        if (envBean != null){
            envBean.setPassid(passidEdit.getText().toString());
            envBean.setBaseUrl(baseUrlEdit.getText().toString());
            envBean.setBaseH5Url(baseH5UrlEdit.getText().toString());
            envBean.setBaseInfix(baseInfixEdit.getText().toString());

        }

        // Only when the edited entry has the active environment's name is it also saved as the
        // current one; editing another entry, say pre while test is active, updates just the full
        // list.
        if(TextUtils.equals(envBean.getName(),currentEnv.getName())){
            HSALogUtils.d("changeEnv",new Gson().toJson(envBean));
            SPHelper.setCurrentEnv(new Gson().toJson(envBean));
        }

        HSALogUtils.d("changeEnv",new Gson().toJson(AppConfig2.getEnvList()));
        // The whole list is stored, not only the edited entry.
        SPHelper.setAllEnv(new Gson().toJson(AppConfig2.getEnvList()));
    }


    public final void fillEnvFields(){
         // currentEnv is set here and read by saveEnv, so this must run before any confirm.
         currentEnv = AppConfig2.getCurrentEnv();
         passidEdit.setText(currentEnv.getPassid());
         baseUrlEdit.setText(currentEnv.getBaseUrl());
         baseH5UrlEdit.setText(currentEnv.getBaseH5Url());
         baseInfixEdit.setText(currentEnv.getBaseInfix());
    }

    private String[] getEnvNames() {
        List<EnvBean> evns = AppConfig2.getEnvList();
        HSALogUtils.d("getenv",evns.size() + " ");
        String[] names = new String[evns.size()];
        for (int i = 0; i < evns.size(); i++) {
            names[i] = evns.get(i).getName();
        }
        return names;
    }

    public final void initSpinner(){
        // The dropdown is half the screen width, shifted down by 20 dp converted to pixels.
        envSpinner.setDropDownWidth(HSADisplayUtils.getLcdWidth(this) / 2);
        envSpinner.setDropDownVerticalOffset(HSADisplayUtils.dip2px(this, 20));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getEnvNames());
        envSpinner.setAdapter(adapter);
        envSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match list indexes because the adapter is built from getEnvNames in
                // list order.
                selectedIndex = position;
                EnvBean envBean = (EnvBean)AppConfig2.getEnvList().get(position);
                passidEdit.setText(envBean.getPassid());
                baseUrlEdit.setText(envBean.getBaseUrl());
                baseH5UrlEdit.setText(envBean.getBaseH5Url());
                baseInfixEdit.setText(envBean.getBaseInfix());


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void bindListeners(){
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showCommonDialog(ModifyEnvActivity.this, "修改环境", "确定修改环境？", "取消", "确定", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        saveEnv();
                        HSAToastUtils.show("修改环境成功，即将重启应用");
                        // The restart is posted 500 ms after saveEnv has written the preferences
                        // and the toast is shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ChangeNetHelper.getInstance(ModifyEnvActivity.this).restartApp();
                            }
                        },500);

                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modify_env);
        ActionBarUtils.hideActionBar(this);
    }


    @Override
    public void injectViews() {
        super.injectViews();
        envSpinner = bindView(R.id.spinner);
        confirmButton = bindView(R.id.button);
        passidEdit = bindView(R.id.passid);
        baseUrlEdit = bindView(R.id.baseUrl);
        baseH5UrlEdit = bindView(R.id.baseH5Url);
        baseInfixEdit = bindView(R.id.baseInfix);
        backView = bindView(R.id.tv_back);
        // Runs after the views are bound, since it writes into the edits, and before the spinner
        // and listeners are set up.
        fillEnvFields();
        initSpinner();
        bindListeners();

    }
}
