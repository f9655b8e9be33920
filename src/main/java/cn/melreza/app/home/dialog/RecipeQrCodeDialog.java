/*
 * Shows a full-screen dialog with a RecipeDetailBean's details and a QR code image that a
 * QrCodePresenter loads for the bean's rxNo. newInstance stores the bean as a Serializable
 * argument, and onCreate reads it. onCreateView fills the text views, builds the presenter and
 * starts the first load, after which the presenter answers through showQrCode and showToast. A
 * manual refresh asks the presenter to refresh and locks the refresh text for a 10-second
 * countdown. Resume, pause and view destruction are forwarded to the presenter, and
 * lifecycleSubject serves FragmentLifecycleProvider.
 */
package cn.melreza.app.home.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.melreza.app.common.baseclass.FragmentLifecycleProvider;
import cn.melreza.app.home.R;
import cn.melreza.app.home.presenter.QrCodePresenter;
import cn.melreza.app.home.bean.RecipeDetailBean;
import cn.melreza.app.home.bean.RecipeQrCodeBean;
import cn.melreza.app.utils.QrCodeUtil;
import cn.melreza.app.utils.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;

public class RecipeQrCodeDialog extends DialogFragment implements View.OnClickListener, FragmentLifecycleProvider, QrCodePresenter.QrCodeView {
    public static final String TAG = "RecipeQrCodeDialog";
    public static final String ARGUMENT_KEY = "EXTRA";
    private RecipeDetailBean recipeDetail;
    private String rxNo;
    private TextView usernameView;
    private TextView stateView;
    private TextView createTimeView;
    private TextView invalidTimeView;
    private TextView scanRemindView;
    private ImageView qrCodeImage;
    private TextView refreshView;
    private QrCodePresenter presenter;

    /**
     * The bean travels in the arguments, so it survives fragment recreation. It must not be null,
     * because onCreate calls getRxNo on it.
     */
    public static RecipeQrCodeDialog newInstance(RecipeDetailBean bean) {
        Bundle data = new Bundle();
        data.putSerializable(ARGUMENT_KEY, bean);
        RecipeQrCodeDialog dialog = new RecipeQrCodeDialog();
        dialog.setArguments(data);
        return dialog;
    }

    /**
     * A BehaviorSubject replays the latest FragmentEvent to each new subscriber.
     */
    private final io.reactivex.subjects.BehaviorSubject<FragmentEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();
    @Override
    @NonNull
    public final io.reactivex.subjects.Subject<FragmentEvent> getLifecycleSubject() {
        return lifecycleSubject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.style_dialog);
        // Reading the arguments here, before onCreateView, makes sure rxNo is set by the time the
        // presenter is built.
        recipeDetail = (RecipeDetailBean) getArguments().getSerializable(ARGUMENT_KEY);
        rxNo = recipeDetail.getRxNo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        //去除dialog title
        View view = inflater.inflate(R.layout.home_dialog_recipe_qrcode, container, false);
        usernameView = view.findViewById(R.id.tv_username);
        stateView = view.findViewById(R.id.tv_recipe_state);
        createTimeView = view.findViewById(R.id.tv_recipe_create);
        invalidTimeView = view.findViewById(R.id.tv_recipe_invalide);
        scanRemindView = view.findViewById(R.id.tv_recipe_scan_remind);
        qrCodeImage = view.findViewById(R.id.iv_qrcode);
        refreshView = view.findViewById(R.id.tv_refresh_by_hand);
        usernameView.setText(recipeDetail.getUserName());
        stateView.setText(recipeDetail.getRxUsedStasName());
        createTimeView.setText(recipeDetail.getPrscTime());
        invalidTimeView.setText(recipeDetail.getValidEndTime());
        // The user name fills the %s placeholder, so the reminder names the same person as
        // usernameView.
        scanRemindView.setText(String.format("扫码获取%s的处方凭证", recipeDetail.getUserName()));
        refreshView.setOnClickListener(this);
        view.findViewById(R.id.home_recipe_qrcode_dialog_cancel).setOnClickListener(this);

        //设置presenter
        presenter = new QrCodePresenter(this, rxNo);
        presenter.loadQrCode();
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_recipe_qrcode_dialog_cancel) {
            dismiss();
        } else if (id == R.id.tv_refresh_by_hand) {
            startRefreshCountdown();
        }
    }

    private CountDownTimer refreshTimer;

    /**
     * The refresh is requested at once, and then the label turns grey and unclickable until the
     * timer restores it 10 seconds later, so manual refreshes come at least that far apart.
     */
    private void startRefreshCountdown() {
        presenter.refresh();
        refreshView.setTextColor(Color.parseColor("#303133"));
        refreshView.setClickable(false);
        refreshTimer = new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates and the +1 rounds up, so 9,600 ms left shows 10s and
                // 400 ms left shows 1s.
                int time = (int) (millisUntilFinished / 1000 + 1);
                if (refreshView != null) {
                    refreshView.setText("刷新(" + time + "s)");
                }
            }

            @Override
            public void onFinish() {
                // The blue color and clickability come back here, ending the grey #303133 locked
                // state set when the countdown began.
                if (refreshView != null) {
                    refreshView.setText("刷新");
                    refreshView.setTextColor(Color.parseColor("#1B65B9"));
                    refreshView.setClickable(true);
                }
            }
        };
        refreshTimer.start();
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showQrCode(RecipeQrCodeBean qrCodeBean) {
        // The QR content is the bean's getEpcQrcd string, drawn at 420 by 420 pixels with the logo
        // decoded from resources on every call.
        Bitmap bitmap = QrCodeUtil.createQrCode(qrCodeBean.getEpcQrcd(), 420, 420,
                BitmapFactory.decodeResource(getResources(), R.drawable.m_voucher_qrcode_logo));
        qrCodeImage.setImageBitmap(bitmap);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is already set here, because onCreateView runs before onResume.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        // refreshTimer is null if refresh was never tapped. Cancelling it stops further onTick and
        // onFinish calls once the view is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroyView();
    }
}
