/*
 * Tracks which event models are currently exposed on each shell view and turns exposure reports
 * into start and end events committed through RootShadow. commitExposure is the entry point. It
 * resolves the view and checks that its shadow and bind info exist. Then it either dispatches the
 * batch, when the bind info reports the custom view as shown, or ends what is tracked for that
 * view. dispatchExposure first ends stale exposures and commits a start or end per model. It then
 * rebuilds the tracked entries (change 1, 2 or 3) or patches them in place (change 0). All state
 * lives in exposedEvents, and each per-view list is guarded by synchronizing on the list itself.
 */
package com.alipay.android.phone.torch.card;

import android.text.TextUtils;
import android.view.View;

import com.alipay.android.phone.torch.TorchBindInfo;
import com.alipay.android.phone.torch.TorchEventType;
import com.alipay.android.phone.torch.shadow.RootShadow;
import com.alipay.android.phone.torch.shadow.TorchShadow;
import com.alipay.android.phone.torch.shadow.ViewShadow;
import com.alipay.android.phone.torchlog.core.customtorch.TorchEventLogModel;
import com.alipay.mobile.monitor.track.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CardExposeManager {
    private static String logTag = "CardManager";
    /**
     * Maps each shell view to the models currently counted as exposed on it. dispatchExposure
     * prunes empty lists at its end.
     */
    private ConcurrentHashMap<View, List<TorchEventLogModel>> exposedEvents = new ConcurrentHashMap<>();

    private void dispatchExposure(View maxView, List<TorchEventLogModel> events, int change) {
        // This runs before the empty check below because a non-null empty batch with change 1, 2
        // or 3 is exactly the case that ends everything tracked for the view.
        endStaleExposures(maxView, events, change);
        if (events == null || events.isEmpty()) return;
        HashMap<View, List<TorchEventLogModel>> newEvents = new HashMap<View, List<TorchEventLogModel>>();
        for (TorchEventLogModel model : events) {
            if (model == null) continue;
            if (isInvalidModel(model)) continue;
            // Example: a model whose percent and last percent are both 0.5, and whose spm id is
            // already tracked on its shell, commits nothing. If its percent moved to 0.8,
            // EXPOSURE_START is committed again. At percent 0, EXPOSURE_END is committed.
            if (!isExposed(maxView, model) || !isPercentStable(model)) {
                RootShadow.commitCustomEvent(model.getPercent() != 0.0f ? TorchEventType.EXPOSURE_START : TorchEventType.EXPOSURE_END, model);
            }
            // Change 1 to 3 rebuilds the tracked set from this batch, and change 0 only patches
            // models already tracked. Any other value still commits the events above but leaves
            // tracking untouched.
            if (change == 1 || change == 2 || change == 3) {
                collectEvent(model, newEvents);
            } else if (change == 0) {
                updateEvent(model);
            }
        }
        // 有新曝光事件的view,如果有正在曝光的,结束掉
        for (View view : newEvents.keySet()) {
            // collectEvent has already taken out tracked models whose key matches a new model, so
            // only the leftovers are ended here. Matched ones are replaced without an end event.
            if (exposedEvents.get(view) != null && !exposedEvents.get(view).isEmpty()) {
                List<TorchEventLogModel> removeEvents = exposedEvents.get(view);
                synchronized (removeEvents) {
                    for (TorchEventLogModel removeEvent : removeEvents) {
                        removeEvent.timestamp = System.currentTimeMillis();
                        RootShadow.commitCustomEvent(TorchEventType.EXPOSURE_END, removeEvent);
                    }
                }
                exposedEvents.remove(view);
            }
        }
        // Each view's list is replaced whole, and newEvents holds only the models from this batch
        // with a nonzero percent.
        exposedEvents.putAll(newEvents);
        //view有时有多个事件上报，有的结束掉，有的开始或者一直曝光，所以有可能移除到没有
        Set<View> keys = exposedEvents.keySet();
        // Removing during this loop is allowed because ConcurrentHashMap key-set iterators do not
        // throw ConcurrentModificationException.
        for (View view : keys) {
            if (exposedEvents.get(view) != null && exposedEvents.get(view).isEmpty()) exposedEvents.remove(view);
        }
    }

    /**
     * 当已经没有在曝光的事件的时候，所有已曝光的event都需要结束掉
     */
    private void endStaleExposures(View v, List<TorchEventLogModel> events, int change) {
        // Only change 1, 2 or 3 with a non-null but empty batch ends the view's exposures; a null
        // batch does nothing here.
        if (v == null || (change != 3 && change != 1 && change != 2)) return;
        if (events == null || events.size() != 0) return;
        if (exposedEvents.containsKey(v)) {
            List<TorchEventLogModel> removeEvents = exposedEvents.get(v);
            if (removeEvents == null || removeEvents.size() <= 0) {
                return;
            }
            synchronized (removeEvents) {
                for (TorchEventLogModel removeEvent : removeEvents) {
                    // Each end event is stamped with the current time before it is committed.
                    removeEvent.timestamp = System.currentTimeMillis();
                    RootShadow.commitCustomEvent(TorchEventType.EXPOSURE_END, removeEvent);
                }
            }
            exposedEvents.remove(v);
        }
    }

    private static boolean isPercentStable(TorchEventLogModel model) {
        // Both percents must be positive and within 0.000001 of each other, so a report whose last
        // percent is 0 never counts as stable.
        return model.getPercent() > 0
                && model.getLastPercent() > 0
                && Math.abs(model.getPercent() - model.getLastPercent()) < 0.000001;
    }

    public final void commitExposure(View maxView, List<TorchEventLogModel> events, int change) {
        try {
            // When no view is given, the first model's shell is used; with no view and no events,
            // nothing is committed.
            maxView = maxView == null && events != null && events.size() > 0 ? events.get(0).getShell() : maxView;
            if (maxView != null) {
                TorchShadow shadow = ViewShadow.get(maxView);
                if (shadow == null) {
                    LogUtil.warn2(logTag, "custom view shadow is null " + maxView.toString());
                    return;
                }
                TorchBindInfo bind = shadow.getBindInfo();
                if (bind == null) {
                    LogUtil.warn2(logTag, "custom view bind is null " + maxView.toString());
                    return;
                }
                // When the bind info says the custom view is not shown, the batch is treated as a
                // disappearance and routed to clearExposures.
                if (bind.cusomViewShow()) {
                    dispatchExposure(maxView, events, change);
                } else {
                    clearExposures(maxView, events);
                }
            }
        } catch (Throwable exception) {
            LogUtil.wtf(logTag, "commitExpouseEvent", exception);
        }
    }

    public final void clearView(View v) {
        try {
            // A null batch skips the per-model loop, so every tracked event for v is ended and v
            // is dropped.
            clearExposures(v, null);
        } catch (Throwable exception) {
            LogUtil.wtf(logTag, "clearView", exception);
        }
    }

    /**
     * A model is invalid when it is null or has an empty spm id; both dispatch and clear skip such
     * models.
     */
    private static boolean isInvalidModel(TorchEventLogModel model) {
        if (model == null) {
            return true;
        }
        if (TextUtils.isEmpty(model.getSpmId())) {
            return true;
        }
        return false;
    }

    private void clearExposures(View view, List<TorchEventLogModel> events) {
        // The tracked list is captured once. Models matched below are removed from it so they do
        // not get a second end event in the final loop.
        List<TorchEventLogModel> removeEvents = (exposedEvents.get(view) != null && !exposedEvents.get(view).isEmpty()) ? exposedEvents.get(view) : null;
        if (events != null && !events.isEmpty()) {
            for (TorchEventLogModel model : events) {
                if (isInvalidModel(model)) {
                    continue;
                }
                // Only models whose percent is zero are ended here; the others are logged and
                // skipped.
                if (model.getPercent() != 0) {
                    LogUtil.info2(logTag, "filter event because shell view disappear " + model);
                    continue;
                }
                RootShadow.commitCustomEvent(TorchEventType.EXPOSURE_END, model);
                if (removeEvents == null || removeEvents.isEmpty())
                    continue;
                synchronized (removeEvents) {
                    TorchEventLogModel removed = null;
                    for (TorchEventLogModel event : removeEvents) {
                        // This matches on spm id alone and removes only the first hit, whereas
                        // collectEvent matches on the full key.
                        if (event.getSpmId().equals(model.getSpmId())) {
                            removed = event;
                            break;
                        }
                    }

                    if (removed != null) {
                        removeEvents.remove(removed);
                    }
                }
            }
        }

        if (removeEvents != null && removeEvents.size() > 0) {
            synchronized (removeEvents) {
                for (TorchEventLogModel removeEvent : removeEvents) {
                    removeEvent.timestamp = System.currentTimeMillis();
                    RootShadow.commitCustomEvent(TorchEventType.EXPOSURE_END, removeEvent);
                }
            }
        }

        // The view is untracked even when nothing was ended.
        exposedEvents.remove(view);
    }

    /**
     * The key is the spm id plus the first non-empty of entity id, scm id and target. For example,
     * spm id "a1" with an empty entity id and scm id "b2" gives "a1b2".
     */
    private static String buildEventKey(TorchEventLogModel model) {
        StringBuilder builder = new StringBuilder();
        builder.append(model.getSpmId());
        if (!TextUtils.isEmpty(model.getEntityId())) {
            builder.append(model.getEntityId());
        } else if (!TextUtils.isEmpty(model.getScmId())) {
            builder.append(model.getScmId());
        } else if (!TextUtils.isEmpty(model.getTarget())) {
            builder.append(model.getTarget());
        }
        return builder.toString();
    }

    /**
     * The model is tracked for its shell only if its percent is nonzero. Either way, the first
     * tracked model on that shell with the same key is removed, so dispatchExposure does not end
     * it.
     */
    private void collectEvent(TorchEventLogModel model, HashMap<View, List<TorchEventLogModel>> newEvents) {
        if (model.getPercent() != 0) {
            if (newEvents.get(model.getShell()) == null) {
                newEvents.put(model.getShell(), new ArrayList<TorchEventLogModel>());
            }
            newEvents.get(model.getShell()).add(model);
        }
        final List<TorchEventLogModel> removeEvents = exposedEvents.get(model.getShell());
        if (removeEvents != null) {
            String cardKey = buildEventKey(model);

            synchronized (removeEvents) {
                TorchEventLogModel removeEvent = null;
                for (TorchEventLogModel eventLogModel : removeEvents) {
                    if (cardKey.equals(buildEventKey(eventLogModel))) {
                        removeEvent = eventLogModel;
                        break;
                    }
                }
                if (removeEvent != null) {
                    removeEvents.remove(removeEvent);
                }
            }
        }
    }

    /**
     * The match needs the same spm id, plus the same scm id when the tracked one has it, or else
     * the same target. The new model replaces the tracked one at the end of the list, unless its
     * percent is zero, in which case the tracked one is only removed. Unmatched models are ignored.
     */
    private void updateEvent(TorchEventLogModel model) {
        View view = model.getShell();
        // Views with nothing tracked are ignored, so change 0 never starts tracking a model.
        if (exposedEvents.get(view) == null || exposedEvents.get(view).isEmpty()) return;
        List<TorchEventLogModel> updates = exposedEvents.get(view);
        synchronized (updates) {
            TorchEventLogModel update = null;
            for (TorchEventLogModel trackingModel : updates) {
                if (trackingModel.getSpmId().equals(model.getSpmId())
                        && ((trackingModel.getScmId() != null && trackingModel.getScmId().equals(model.getScmId()))
                        || ((trackingModel.getScmId() == null) && TextUtils.equals(trackingModel.getTarget(), model.getTarget())))) {
                    update = trackingModel;
                    break;
                }
            }
            if (update != null) {
                updates.remove(update);
                if (model.getPercent() != 0.0f) updates.add(model);
            }
        }
    }

    /**
     * 曝光中,这个曝光不上报,不用设置end
     */
    private boolean isExposed(View maxView, TorchEventLogModel model) {
        // With no view, every model is treated as exposed, so a start or end is committed only
        // when its percent is not stable.
        if (maxView == null) return true;
        if (exposedEvents == null || exposedEvents.keySet().size() == 0 ||
                !exposedEvents.containsKey(model.getShell())) return false;
        final List<TorchEventLogModel> checkEvents = exposedEvents.get(model.getShell());
        synchronized (checkEvents) {
            for (TorchEventLogModel checkEvent : checkEvents) {
                // A match on spm id alone is enough; scm id, target and percent are not compared.
                if (model.getSpmId().equals(checkEvent.getSpmId())) return true;
            }
        }
        return false;
    }
}
