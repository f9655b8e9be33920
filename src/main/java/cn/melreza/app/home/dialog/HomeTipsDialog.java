/*
 * Shows a centred dialog with two pairs of radio-style boxes and a location button, then opens a
 * web page built from those choices. Box clicks change selectedTypeIndex and selectedIdIndex and
 * repaint both pairs through updateCheckState. The location button starts a web page for a result
 * with HomeActivity.REQUEST_TIPS_CITY, and the chosen city comes back into the dialog only through
 * setCityFromIntent. Confirm needs a city, puts it as JSON into the target URL, routes to the web
 * view and dismisses. Button closes report to the optional DismissListener before dismiss() and
 * set dismissReported, so onDismiss reports only the other closes, such as an outside touch or
 * back press.
 */
package cn.melreza.app.home.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.ChooseCityBean;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.widget.JTextView;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.Gson;

public class HomeTipsDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "HomeTipsDialog";

    /**
     * Each pair acts as one radio group: typeCheckOne and typeCheckTwo follow selectedTypeIndex,
     * and idCheckOne and idCheckTwo follow selectedIdIndex.
     */
    private JTextView typeCheckOne;
    private JTextView typeCheckTwo;
    private JTextView idCheckOne;
    private JTextView idCheckTwo;
    private JTextView chooseLocalView;

    /**
     * Both indices start at 0 and are only ever set to 0 or 1, and both are sent as query
     * parameters in each outgoing URL.
     */
    private int selectedTypeIndex = 0;
    private int selectedIdIndex = 0;
    /**
     * Stays null until setCityFromIntent parses a result, and goes back to null whenever
     * selectedIdIndex changes.
     */
    private ChooseCityBean selectedCity = null;

    public static final float DIM_AMOUNT = 0.5f;

    public static HomeTipsDialog newInstance() {
        return new HomeTipsDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because setStyle has no effect once the fragment's Dialog
        // has been created.
        setStyle(STYLE_NO_TITLE, R.style.style_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去除dialog
        // title
        getDialog().setCanceledOnTouchOutside(true);
        // The outside-touch close enabled above goes through no button, so only onDismiss reports
        // it.
        View view = inflater.inflate(R.layout.home_dialog_tips, container, false);
        initViews(view);
        return view;
    }

    /**
     * chooseLocalView is kept as a field because onClick and setCityFromIntent rewrite its text
     * later; the close, confirm and cancel buttons need only their listener.
     */
    private void initViews(View rootView) {
        chooseLocalView = rootView.findViewById(R.id.btn_choose_local);
        rootView.findViewById(R.id.dialog_tips_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_sure).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        typeCheckOne = rootView.findViewById(R.id.btn_check);
        typeCheckTwo = rootView.findViewById(R.id.btn_check2);
        idCheckOne = rootView.findViewById(R.id.btn_check3);
        idCheckTwo = rootView.findViewById(R.id.btn_check4);
        typeCheckOne.setOnClickListener(this);
        typeCheckTwo.setOnClickListener(this);
        idCheckOne.setOnClickListener(this);
        idCheckTwo.setOnClickListener(this);
        chooseLocalView.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The size and gravity are applied here, once the dialog window exists, so the window
        // wraps its content and sits in the centre.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_sure) {
            // Confirming without a city only shows a toast, and the dialog stays open without
            // calling the listener.
            if (selectedCity == null) {
                ToastUtils.show("请选择参保地");
                return;
            }
            ExtParams extParams = new ExtParams();
            Gson gson = new Gson();
            // Gson turns selectedCity into a JSON string that goes after the indices unencoded,
            // for example selectedTypeIndex=1&selectedIDIndex=0&city={...}.
            String city = gson.toJson(selectedCity);
            extParams.putString("targetUrl", "https://fuwu.nhsa.gov.cn/curing/#/NewRecord" +
                    "?selectedTypeIndex=" + selectedTypeIndex
                    + "&selectedIDIndex=" + selectedIdIndex
                    + "&city=" + city);
            Router.route(getActivity(), "native://webview/commonWeb", extParams);
            // The listener is told before dismiss(), and onDismiss then does not tell it again.
            if (dismissListener != null) {
                dismissListener.onDismissed();
                dismissReported = true;
            }
            dismiss();
        } else if (id == R.id.btn_cancel || id == R.id.dialog_tips_close) {
            if (dismissListener != null) {
                dismissListener.onDismissed();
                dismissReported = true;
            }
            dismiss();
        } else if (id == R.id.btn_check) {
            // Clicking the box that is already selected does nothing, so updateCheckState runs
            // only on a real change.
            if (selectedTypeIndex != 0) {
                selectedTypeIndex = 0;
                updateCheckState();
            }
        } else if (id == R.id.btn_check2) {
            if (selectedTypeIndex != 1) {
                selectedTypeIndex = 1;
                updateCheckState();
            }
        } else if (id == R.id.btn_check3) {
            if (selectedIdIndex != 0) {
                // Switching this pair drops any city chosen under the other index, so confirm
                // shows the toast until a new city is picked; a change to selectedTypeIndex keeps
                // the city.
                selectedCity = null;
                chooseLocalView.setText("点击选择参保地");
                selectedIdIndex = 0;
                updateCheckState();
            }
        } else if (id == R.id.btn_check4) {
            if (selectedIdIndex != 1) {
                selectedCity = null;
                chooseLocalView.setText("点击选择参保地");
                selectedIdIndex = 1;
                updateCheckState();
            }
        } else if (id == R.id.btn_choose_local) {
            // 选择参保地
            ExtParams extParams = new ExtParams();
            extParams.putString("targetUrl", "https://fuwu.nhsa.gov.cn/curing/#/CitySelect?cityDataType=planListByInsureanceType&selectedTypeIndex=" + selectedTypeIndex
                    + "&selectedIDIndex=" + selectedIdIndex);
            // The request starts from the host activity, and the dialog learns the chosen city
            // only when setCityFromIntent is called with the result.
            Router.routeForResult(getActivity(), "native://webview/commonWeb", extParams, HomeActivity.REQUEST_TIPS_CITY);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every dismissal; closes the buttons have already reported are not reported
        // again.
        if (dismissListener != null && !dismissReported) {
            dismissListener.onDismissed();
        }
        // The flag is cleared after each dismissal so that a later showing of the same instance
        // reports again.
        dismissReported = false;
    }


    /**
     * Repaints both pairs from the two indices, giving the checked icon and color_3B71E8 to the
     * selected box and the unchecked icon and color_606266 to the other. For example,
     * selectedTypeIndex 1 with selectedIdIndex 0 checks typeCheckTwo and idCheckOne.
     */
    void updateCheckState() {
        if (selectedTypeIndex == 0) {
            typeCheckOne.setDrawableResource(R.mipmap.home_dialog_checkbox_checked);
            typeCheckOne.setTextColor(getResources().getColor(R.color.color_3B71E8));
            typeCheckTwo.setDrawableResource(R.mipmap.home_dialog_checkbox_check);
            typeCheckTwo.setTextColor(getResources().getColor(R.color.color_606266));
        } else {
            typeCheckTwo.setDrawableResource(R.mipmap.home_dialog_checkbox_checked);
            typeCheckTwo.setTextColor(getResources().getColor(R.color.color_3B71E8));
            typeCheckOne.setDrawableResource(R.mipmap.home_dialog_checkbox_check);
            typeCheckOne.setTextColor(getResources().getColor(R.color.color_606266));
        }
        if (selectedIdIndex == 0) {
            idCheckOne.setDrawableResource(R.mipmap.home_dialog_checkbox_checked);
            idCheckOne.setTextColor(getResources().getColor(R.color.color_3B71E8));
            idCheckTwo.setDrawableResource(R.mipmap.home_dialog_checkbox_check);
            idCheckTwo.setTextColor(getResources().getColor(R.color.color_606266));
        } else {
            idCheckTwo.setDrawableResource(R.mipmap.home_dialog_checkbox_checked);
            idCheckTwo.setTextColor(getResources().getColor(R.color.color_3B71E8));
            idCheckOne.setDrawableResource(R.mipmap.home_dialog_checkbox_check);
            idCheckOne.setTextColor(getResources().getColor(R.color.color_606266));
        }
    }

    /**
     * Requires onCreateView to have run, since it writes chooseLocalView, and an intent whose data
     * extra holds ChooseCityBean JSON; regionName becomes the button text.
     */
    public void setCityFromIntent(Intent intent) {
        String dataJson = intent.getStringExtra("data");
        Gson gson = new Gson();
        selectedCity = gson.fromJson(dataJson, ChooseCityBean.class);
        chooseLocalView.setText(selectedCity.regionName);
    }

    private CitySelectListener citySelectListener;

    public void setCitySelectListener(CitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }

    public interface CitySelectListener {
        void onCitySelected(ChooseCityBean city);
    }

    private DismissListener dismissListener;

    /**
     * This flag is true only from a button close until the onDismiss that follows, which always
     * resets it.
     */
    private boolean dismissReported = false;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismissed();
    }


}
