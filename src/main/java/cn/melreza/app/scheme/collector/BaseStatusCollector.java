/*
 * Follows one check process (login, real-person or evoucher) through a traceId and a StageState,
 * then reports the outcome as an EventBus event. A caller opens the process with startProcess and
 * moves it with stagePassed, stageReset, stageSuccess or recordError. It closes the process with
 * reportAndReset, which picks a code from the state, builds the subclass's event through
 * createEvent, posts it and returns everything to NOT_STARTED. onPageDestroy marks the page as
 * closing, so an unfinished process is reported as cancelled. processName selects the toast at
 * start and the success code at report time.
 */
package cn.melreza.app.scheme.collector;

import android.text.TextUtils;

import cn.melreza.app.base.R;
import cn.melreza.app.scheme.Code;
import cn.melreza.app.scheme.ErrorCode;
import cn.melreza.app.scheme.SuccessCode;
import cn.melreza.app.utils.HSACoreUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.HSAToastUtils;

import org.greenrobot.eventbus.EventBus;

import event.RouteResultEvent;

/**
 * 子类需要实现 createEvent(traceId, code) 与 getDefaultCancelErrorCode() 方法，
 * 将对应的 Event 类实例化并返回即可。
 */
public abstract class BaseStatusCollector<T extends RouteResultEvent> {

    /**
     * TAG is shared by every subclass; the per-instance logTag appears only in the constructor's
     * log line.
     */
    private static final String TAG = "BaseStatusCollector";

    /**
     * processName is compared with these exact strings; any other name gets no start toast and
     * sends nothing on success.
     */
    public static final String PROCESS_LOGIN = "LOGIN";
    public static final String PROCESS_REAL_PERSON = "REAL_PERSON";
    public static final String PROCESS_EVOUCHER = "EVOUCHER";

    protected final String logTag;
    protected final String processName;
    /**
     * While the state is NOT_STARTED, reportAndReset only warns and resets, and sends nothing.
     */
    protected StageState currentState = StageState.NOT_STARTED;
    /**
     * The code reported on failure; outside recordError it is held at the cancel code.
     */
    protected Code currentCode;
    /**
     * Set by onPageDestroy and cleared by stagePassed and resetInternal, but left as is by
     * stageReset.
     */
    private boolean isPageDestroying = false;
    /**
     * Empty means no open process; sendEventDirectly drops any report while it is empty.
     */
    protected String routeTraceId = "";

    /**
     * reportAndReset maps IN_PROGRESS and CANCELLED to the cancel code, SUCCESS to a SuccessCode
     * and FAILED to the recorded error.
     */
    public enum StageState {
        NOT_STARTED,
        IN_PROGRESS,
        SUCCESS,
        CANCELLED,
        FAILED
    }

    public BaseStatusCollector(String logTag, String processName, ErrorCode defaultCode) {
        this.logTag = logTag;
        this.processName = processName;

        // Subclasses pass the same code their getDefaultCancelErrorCode returns, so a fresh
        // collector already holds the cancel code.
        this.currentCode = defaultCode;

        HSALogUtils.d(TAG, String.format("%s initialized", logTag));
    }

    /**
     * 获取默认取消错误码
     */
    public abstract ErrorCode getDefaultCancelErrorCode();

    /**
     * 创建对应泛型的事件实例
     *
     * @param traceId 鉴权流程的trace ID
     * @param code    鉴权的错误码
     * @return 事件实例
     */
    public abstract T createEvent(String traceId, Code code);

    /**
     * 标记页面为销毁状态
     */
    public void onPageDestroy() {
        isPageDestroying = true;
        HSALogUtils.d(TAG, String.format("标记页面正在销毁：%s", processName));
    }

    /**
     * 开始流程
     */
    public void startProcess(String traceId) {
        // An empty traceId leaves all state untouched, so an earlier process is neither reset nor
        // reported.
        if (TextUtils.isEmpty(traceId)) {
            HSALogUtils.w(TAG, String.format("开始%s流程失败：traceId为空", processName));
            return;
        }

        // Discards any earlier process without reporting it.
        resetInternal();

        routeTraceId = traceId;
        currentState = StageState.IN_PROGRESS;
        currentCode = getDefaultCancelErrorCode();
        showStartMessage();
        HSALogUtils.d(TAG, String.format("开始%s流程记录，traceId: %s", processName, traceId));
    }

    /**
     * 记录阶段通过，流程继续进行
     */
    public void stagePassed() {
        currentCode = getDefaultCancelErrorCode();
        currentState = StageState.IN_PROGRESS;
        // Clearing the flag means a page that began closing before this call no longer forces a
        // cancel report.
        isPageDestroying = false; // 重置状态

        HSALogUtils.d(TAG, String.format("%s成功，traceId: %s", processName, routeTraceId));
    }

    /**
     * 阶段重置，使用新的 traceId 继续流程
     */
    public void stageReset(String traceId) {
        if (TextUtils.isEmpty(traceId)) {
            HSALogUtils.w(TAG, String.format("阶段重置%s流程失败：traceId为空", processName));
            return;
        }

        // Unlike startProcess, this keeps the destroying flag and shows no toast.
        currentState = StageState.IN_PROGRESS;
        currentCode = getDefaultCancelErrorCode();
        routeTraceId = traceId;
    }

    /**
     * 记录成功
     */
    public void stageSuccess() {
        // The stored code is not used on success; reportAndReset looks up a SuccessCode by
        // processName instead.
        currentCode = getDefaultCancelErrorCode();
        currentState = StageState.SUCCESS;

        HSALogUtils.d(TAG, String.format("%s成功，traceId: %s", processName, routeTraceId));
    }

    /**
     * 记录错误
     */
    public void recordError(ErrorCode code) {
        // code must be non-null: the log line below calls code.getMsg() and would throw after the
        // state has already become FAILED.
        this.currentCode = code;
        currentState = StageState.FAILED;

        HSALogUtils.d(TAG, String.format("记录%s错误: %s, traceId: %s", processName, code.getMsg(), routeTraceId));
    }

    /**
     * 上报结果并重置
     */
    public void reportAndReset() {
        if (currentState == StageState.NOT_STARTED) {
            HSALogUtils.w(TAG, String.format("尝试上报但未开始%s", processName));
            resetInternal();
            return;
        }

        Code codeToReport = null;

        // An IN_PROGRESS process gets the cancel code whether or not the page is closing; the flag
        // only changes which line is logged. Example: startProcess("t1"), onPageDestroy, then
        // reportAndReset posts the cancel code with traceId "t1".
        if (isPageDestroying && currentState == StageState.IN_PROGRESS) {
            HSALogUtils.d(TAG, String.format("%s页面正在销毁，状态为进行中也视为取消", processName));
            codeToReport = getDefaultCancelErrorCode();
        } else if (currentState == StageState.SUCCESS) {
            HSALogUtils.d(TAG, String.format("%s成功，不上报错误数据", processName));
            // An unknown processName leaves codeToReport null, so nothing is posted, but the state
            // is still reset.
            if (TextUtils.equals(PROCESS_LOGIN, processName)) {
                codeToReport = SuccessCode.LOGIN_CHECK_LEVEL_SUCCESS;
            } else if (TextUtils.equals(PROCESS_EVOUCHER, processName)) {
                codeToReport = SuccessCode.EVOUCHER_CHECK_LEVEL_SUCCESS;
            } else if (TextUtils.equals(PROCESS_REAL_PERSON, processName)) {
                codeToReport = SuccessCode.REAL_PERSON_CHECK_LEVEL_SUCCESS;
            }
        } else if (currentState == StageState.FAILED) {
            HSALogUtils.d(TAG, String.format("%s失败，上报失败事件", processName));
            codeToReport = currentCode;
        } else {
            HSALogUtils.d(TAG, String.format("%s流程被取消，上报取消事件", processName));
            // Reached for IN_PROGRESS without page destruction and for CANCELLED.
            codeToReport = getDefaultCancelErrorCode();
        }

        if (codeToReport != null) {
            sendEventDirectly(codeToReport);
        }

        // Runs even when sending was skipped or threw, so the collector is ready for the next
        // startProcess.
        resetInternal();
    }

    /**
     * 直接发送事件（内部方法）
     */
    private void sendEventDirectly(Code code) {
        // 检查必要信息是否存在
        if (TextUtils.isEmpty(routeTraceId)) {
            HSALogUtils.w(TAG, String.format("缺少必要信息，不上报%s数据: traceId=%s", processName, routeTraceId));
            return;
        }

        // Exceptions from createEvent or EventBus.post are caught and logged here, so they never
        // stop reportAndReset from resetting.
        try {
            // 调用子类实现的方法创建对应类型的事件
            T event = createEvent(routeTraceId, code);

            // 发送Event
            EventBus.getDefault().post(event);

            // 记录日志
            String status = (code == getDefaultCancelErrorCode()) ? "取消" : "失败";
            HSALogUtils.d(TAG, String.format("上报%s%s事件，错误类型: %s, traceId: %s",
                    processName, status, code.getMsg(), routeTraceId));
        } catch (IllegalArgumentException e) {
            HSALogUtils.e(TAG, String.format("创建%s事件参数不合法", processName), e);
        } catch (Exception e) {
            HSALogUtils.e(TAG, String.format("发送%s事件失败", processName), e);
        }
    }

    /**
     * 重置内部状态（供外部调用）
     */
    public void resetInternal() {
        HSALogUtils.d(TAG, String.format("重置%s状态收集器", processName));
        currentState = StageState.NOT_STARTED;
        // Held at the cancel code, so a process left IN_PROGRESS reports cancellation.
        currentCode = getDefaultCancelErrorCode();
        routeTraceId = "";
        isPageDestroying = false;
    }

    private void showStartMessage() {
        if (TextUtils.equals(PROCESS_LOGIN, processName)) {
            HSAToastUtils.showBottom(HSACoreUtils.getApp().getString(R.string.please_login_first));
        } else if (TextUtils.equals(PROCESS_REAL_PERSON, processName)) {
            HSAToastUtils.showBottom(HSACoreUtils.getApp().getString(R.string.please_complete_real_person_auth));
        } else if (TextUtils.equals(PROCESS_EVOUCHER, processName)) {
            HSAToastUtils.showBottom(HSACoreUtils.getApp().getString(R.string.please_activate_evoucher_first));
        }
    }

    private void showCancelMessage() {
        if (TextUtils.equals(PROCESS_LOGIN, processName)) {
            HSAToastUtils.show(R.string.login_canceled);
        } else if (TextUtils.equals(PROCESS_REAL_PERSON, processName)) {
            HSAToastUtils.show(R.string.real_person_auth_canceled);
        } else if (TextUtils.equals(PROCESS_EVOUCHER, processName)) {
            HSAToastUtils.show(R.string.evoucher_activation_canceled);
        }
    }

}
