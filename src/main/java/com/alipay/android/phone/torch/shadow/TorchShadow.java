/*
 * A node in the tracking shadow tree, holding parent and child links, bind info and visibility and
 * exposure state. attach inserts the node under the parent that findParentShadow resolves and
 * reclaims children that now resolve to it. detach removes it and hands it to the root as
 * discarded. invalidateShadow raises traverseNeeded up the tree, and traverse walks down only
 * through flagged nodes, using getExposureState to call the appear, change and disappear hooks.
 * bind, reBind and unbind manage the bind info, and replaceWith moves state to another shadow.
 */
package com.alipay.android.phone.torch.shadow;

import com.alipay.android.phone.torch.TorchBindInfo;
import com.alipay.mobile.monitor.track.LogUtil;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 影子，是参与跟踪信息的节点
 * 
 * Torch 体系中的一个节点
 *
 */
public abstract class TorchShadow {

    /**
     * Set by bind or reBind and cleared by unbind. While set, further bind calls are ignored.
     */
    private boolean binded = false;//当前shadow是否已绑定了 bind info
    private boolean attached = false;//是否已添加到父shadow上去
    /**
     * Starts true and is set by invalidateShadow; in this class only setInvalidate clears it.
     */
    private boolean invalidate = true;//是否无效化
    /**
     * Gates traverse. traverse clears it first, and invalidateShadow sets it on this node and,
     * when asked, on all ancestors.
     */
    private boolean traverseNeeded = true;
    protected int exposePercent = 0;
    protected boolean visible = false;
    /**
     * Lets the next compareAndSetVisible report true once even without a change.
     */
    private boolean initNeeded = false;
    private List<TorchShadow> childShadows = new ArrayList<TorchShadow>();
    /**
     * Cached by attach, before addToParentShadow needs it.
     */
    protected RootShadow rootShadow;//根影子
    /**
     * 绑定的信息中有 spm, entityId, scm 等
     */
    private TorchBindInfo bindInfo;
    private final String shadowType;
    /**
     * 当前影子的标识
     */
    private final String shadowToken;
    /**
     * 父影子
     */
    private TorchShadow parentShadow;

    public TorchShadow(String shadowType, String shadowToken) {
        super();
        this.shadowType = shadowType;
        this.shadowToken = shadowToken;
    }

    /**
     * 添加到子影子的集合，并指定当前 attach 的影子为 当前影子的 父影子
     *
     * @param childShadow
     */
    private void addChild(TorchShadow childShadow) {
        childShadows.add(childShadow);
        childShadow.parentShadow = this;
    }

    /**
     * 将当前影子添加到 父影子上去
     */
    private void addToParentShadow() {
        TorchShadow parentShadow = findParentShadow();
        if (parentShadow == null) {
            if (!(this instanceof RootShadow)) {// 如果父跟踪影子不存在，并且不是根影子，只有根影子是顶层影子
                LogUtil.error("TorchShadow", "addToParentShadow", new Exception("parent not find:" + this));
            }
            return;
        }
        // Re-homes existing children of the new parent. For example, if parent P holds A and B and
        // A now resolves to this node, A moves under this node. A child that resolves to no parent
        // is dropped.
        Iterator<TorchShadow> iterator = parentShadow.childShadows.iterator();
        while (iterator.hasNext()) {
            TorchShadow next = iterator.next();
            TorchShadow findParentShadow = next.findParentShadow();
            if (findParentShadow == null) {
                // 子影子找不到父影子，直接移除
                iterator.remove();// 已从遍历中移除
            } else if (findParentShadow == this) {
                // 子影子的父影子是当前影子，需要进行添加
                iterator.remove();// 已从遍历中移除
                addChild(next);
                LogUtil.debug("TorchShadow", "reAddedChildShadow:" + next);
            }
        }
        // 查找可与当前绑定信息复用的影子，并使其失效
        TorchShadow reuseShadow = getRootShadow().takeDiscardBindShadow(bindInfo);
        if (reuseShadow != null) {
            LogUtil.debug("TorchShadow", "reuseShadow:" + reuseShadow);
            reuseShadow.invalidateShadow(true, false);
        }
        parentShadow.addChild(this);
        invalidateShadow(true, false);
        getRootShadow().requestTreeTraversal(false, "addToParentShadow");
    }

    /**
     * Returns true only when this node was found in its recorded parent's list or in the list of
     * an ancestor above it. Only then are the root told, the node and its ancestors dirtied, and a
     * traversal requested.
     */
    private boolean removeFromParentShadow() {
        TorchShadow parentShadow = getParentShadow();
        if (parentShadow == null) {
            // 如果父跟踪影子不存在，并且不是根影子，只有根影子是顶层影子
            if (attached && !(this instanceof RootShadow)) {
                LogUtil.error("TorchShadow", "removeFormParentShadow", new Exception("parent not find:" + this));
            }
            return false;
        }
        while (parentShadow != null) {
            // 父跟踪影子进行移除
            final boolean remove = parentShadow.childShadows.remove(this);
            if (remove) {
                getRootShadow().putDiscardBindShadow(this);//通知根影子当前影子已移除
                invalidateShadow(true, false);//当前影子脏了
                getRootShadow().requestTreeTraversal(false, "removeFormParentShadow");
                return true;
            }
            parentShadow = parentShadow.getParentShadow();
        }
        return false;
    }

    public final void attach() {
        /**
         * 如果根节点跟踪影子为空，则从当前影子获取
         */
        if (rootShadow == null) {
            // getRootShadow may be overridden by subclasses; its result is cached in the field
            // that the base getter returns.
            this.rootShadow = getRootShadow();
            LogUtil.info("TorchShadow", "rootShadow obtain:" + rootShadow);
        }
        //其实是尝试添加当前影子到父影子上去
        if (!attached) {
            LogUtil.info("TorchShadow", "attach:" + this);
            // The flag is set before insertion, so repeated attach calls do nothing. onAttach runs
            // after the node is in the tree.
            attached = true;
            addToParentShadow();
            onAttach();
        }
    }

    public final void replaceWith(TorchShadow torchShadow) {
        TorchShadow newShadow = torchShadow;
        // Nothing happens unless this node was actually removed.
        if (removeFromParentShadow()) {
            LogUtil.info("TorchShadow", this + " replace to " + newShadow);
            // 子影子重新添加到各自的父影子上
            for (TorchShadow next : childShadows) {
                next.addToParentShadow();
            }

            if (isBinded()) {//如果当前影子已经绑定了信息，则直接bind信息到替换影子即可，这样可接受信息
                newShadow.bind(getBindInfo());
            } else {//如果当前影子没有绑定信息，则尝试将替换影子添加到父影子上
                newShadow.attach();
            }
            // These flags are copied after bind or attach, so they override whatever those calls
            // set on the new shadow.
            newShadow.invalidate = invalidate;
            newShadow.traverseNeeded = traverseNeeded;
            newShadow.exposePercent = exposePercent;
            newShadow.visible = visible;
        }
    }

    public final void bind(TorchBindInfo bindInfo) {
        try {
            // Only the first bind stores info and calls onBind; reBind replaces info afterwards.
            if (!binded) {
                this.bindInfo = bindInfo;
                LogUtil.info("TorchShadow", "bind:" + this);
                binded = true;
                onBind();
            }
        } catch (Throwable e) {
            LogUtil.error("TorchShadow", "bind", e);
        }
    }

    /**
     * Example: with visible false, calling with true sets it and returns true, and a second call
     * returns false. After needInit, a call with the same value returns true once.
     */
    public boolean compareAndSetVisible(boolean visibleNew) {
        if (this.visible != visibleNew) {
            this.visible = visibleNew;
            this.initNeeded = false;//重置 init 标记
            return true;
        } else if (initNeeded) {
            this.initNeeded = false;//仅仅是为了通知 init
            return true;
        }
        return false;
    }

    public final void detach() {
        if (attached) {
            LogUtil.info("TorchShadow", "detach:" + this);
            attached = false;
            // onDetach runs after removal from the tree.
            removeFromParentShadow();
            onDetach();
        }
    }

    /**
     * 从当前影子开始向上查找第一个已绑定的 PageShadow，找不到返回为空
     */
    public PageShadow findBindPageShadow() {
        TorchShadow _shadow = this;
        while (_shadow != null) {
            if (_shadow instanceof PageShadow && _shadow.isBinded()) {
                return (PageShadow) _shadow;
            } else {
                _shadow = _shadow.getParentShadow();
            }
        }
        return null;
    }

    /**
     * 查找一个类型的影子，PageShadow，使用：其它影子类型（ViewShadow）在跟踪影子树上往父影子查找指定类型的影子，比如只要找到 PageShadow，则本行为停止，不再往上层查找
     * 
     * @param includeSelf
     */
    public PageShadow findParentPageShadow(boolean includeSelf) {
        TorchShadow _shadow;
        if (includeSelf) {
            _shadow = this;
        } else {
            _shadow = this.getParentShadow();
        }
        while (_shadow != null) {
            if (_shadow instanceof PageShadow) {
                return (PageShadow) _shadow;
            } else {
                _shadow = _shadow.getParentShadow();
            }
        }
        return null;
    }

    public TorchBindInfo getBindInfo() {
        return bindInfo;
    }

    /**
     * Reports 0 whenever the shadow is not visible, whatever percent is stored.
     */
    public int getExposePercent() {
        if (visible) {
            return this.exposePercent;
        } else {
            return 0;
        }
    }

    public TorchShadow getParentShadow() {
        return parentShadow;
    }

    public RootShadow getRootShadow() {
        return rootShadow;
    }

    /**
     * 获取当前影子的子影子计数，包含子影子，子影子的子影子
     * 
     */
    public final int getShadowCount() {
        // Counts descendants only, not this node: two children, one of them with three children,
        // give 2 + 3 = 5.
        int count = this.childShadows.size(); //首先取当前影子的直接子影子数量
        for (int i = childShadows.size() - 1; i >= 0; i--) {//循环累加Child 的子影子，包含子影子的子影子，即当前影子的子影子树空间
            count += childShadows.get(i).getShadowCount();
        }
        return count;
    }

    public String getShadowToken() {
        return shadowToken;
    }

    public String getShadowType() {
        return shadowType;
    }

    /**
     * Ancestors only get traverseNeeded, so traverse reaches this node. Descendants are fully
     * invalidated downwards, but not their ancestors again.
     */
    public final void invalidateShadow(boolean invalidateParentShadows, boolean invalidateChildShadows) {
        this.traverseNeeded = true;
        setInvalidate(true);
        if (invalidateParentShadows) {//改变为无效的同时，设置所有父影子节点为 traverseNeeded
            TorchShadow parentShadow = this.parentShadow;
            while (parentShadow != null) {
                parentShadow.traverseNeeded = true;
                parentShadow = parentShadow.getParentShadow();
            }
        }
        if (invalidateChildShadows) {
            for (TorchShadow next : childShadows) {
                next.invalidateShadow(false, true);
            }
        }
    }

    public boolean isBinded() {
        return binded;
    }

    public boolean isCloseExpose() {
        TorchBindInfo info = getBindInfo();
        return info != null ? info.isCloseExpose() : false;
    }

    public boolean isInvalidate() {
        return invalidate;
    }

    public boolean isVisible() {
        return visible;
    }

    public void needInit() {
        this.initNeeded = true;
    }

    public void print(PrintWriter writer, String indent) {
        writer.print(indent);
        if (isInvalidate()) {
            writer.print('*');
        }
        if (isVisible()) {
            writer.print("[" + getExposePercent() + "]");
        }
        if (this instanceof PageShadow) {
            writer.print(((PageShadow) this).isAppeared() ? "[resume]" : "[pause]");
        }
        if (bindInfo != null && bindInfo.isCustomExposeView()) {
            writer.print("[custom]");
        }
        writer.print(this.toString());
        writer.println();
        final List<TorchShadow> childShadows = this.childShadows;
        if (childShadows.isEmpty()) {
            return;
        }
        // A parent's branch marker becomes a vertical bar or blank space in its children's prefix,
        // so "└──" under a last child turns into spaces for that child's own children.
        indent = indent.replace("├──", "│  ");
        indent = indent.replace("└──", "   ");
        for (int i = 0; i < childShadows.size(); ++i) {
            childShadows.get(i).print(writer, indent + (i == childShadows.size() - 1 ? "└──" : "├──"));
        }
    }

    /**
     * Returns false when either info is null or the new one closes exposure. Otherwise a changed
     * spm, with both values non-null, counts as changed. Without that, a non-null new entityId
     * decides alone, equal meaning unchanged. With a null new entityId, the scm values decide, and
     * two nulls count as equal. For example, entityId "e1" to "e2" is changed, and null scm to "s"
     * is changed.
     */
    private boolean isBindInfoChanged(TorchBindInfo newBindInfo) {
        boolean changed = false;
        try {
            if (bindInfo != null && newBindInfo != null && !newBindInfo.isCloseExpose()) {
                boolean spmChanged = false;
                String spm = bindInfo.getSpm();
                String newSpm = newBindInfo.getSpm();
                if (spm != null && newSpm != null) {
                    if (!spm.equals(newSpm)) {
                        spmChanged = true;
                    }
                }
                if (spmChanged) {
                    changed = true;
                } else {
                    boolean entityIdChanged = true;
                    final String entityId = bindInfo.getEntityId();
                    final String newEntityId = newBindInfo.getEntityId();
                    if (newEntityId != null) {
                        if (newEntityId.equals(entityId)) {
                            entityIdChanged = false;
                        }
                    } else {
                        entityIdChanged = false;
                    }
                    if (entityIdChanged) {
                        changed = true;
                    } else {
                        if (newEntityId != null) {
                            changed = false;
                        } else {
                            String scm = bindInfo.getScm();
                            String newScm = newBindInfo.getScm();
                            if (scm != null) {
                                if (scm.equals(newScm)) {
                                    changed = false;
                                } else {
                                    changed = true;
                                }
                            } else if (scm != newScm) {
                                changed = true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Errors are logged and the method reports no change.
            LogUtil.error("TorchShadow", "reBind", e);
        }
        // 是否需要进行重新绑定
        return changed;
    }

    public final void reBind(TorchBindInfo newBindInfo, TorchShadow otherShadow) {
        boolean changed = isBindInfoChanged(newBindInfo);
        if (changed) {
            // Disappearance is reported while the old info is still stored, and onBindInfoChanged
            // runs only after the new info is set.
            onDisAppear();
        }

        this.bindInfo = newBindInfo;
        if (!binded) {
            binded = true;
        }

        if (changed) {
            onBindInfoChanged();
        }

        if (otherShadow != null) {
            LogUtil.info("TorchShadow", this + " reBind " + otherShadow);
            // Takes over visibility and exposure from the other shadow, so the next traversal
            // compares against that state.
            this.visible = otherShadow.visible;
            this.exposePercent = otherShadow.exposePercent;
            invalidateShadow(true, false);
            getRootShadow().requestTreeTraversal(false, "reBind");
        } else {
            if (this instanceof PageShadow) {
                invalidateShadow(true, false);
                if (getExposureState() == 1) { //曝光状态为 1 时，触发页面出现
                    ((PageShadow) this).onPageAppear();
                }
            }
        }

    }

    public void setInvalidate(boolean invalidate) {
        this.invalidate = invalidate;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getShadowType());
        builder.append("@");
        builder.append(isVisible());
        builder.append('@');
        builder.append(getShadowToken());
        TorchBindInfo tmpBindInfo = this.bindInfo;
        if (tmpBindInfo != null) {
            builder.append(" | ");
            builder.append(tmpBindInfo.toString());
        }
        return builder.toString();
    }

    public final void traverse() {
        if (!traverseNeeded) {
            /**
             * 不需要遍历，直接返回
             */
            return;
        }

        // Cleared before the hooks run, so a hook that invalidates this node schedules another
        // pass. An exception still leaves it cleared until the next invalidation.
        traverseNeeded = false;

        try {
            /**
             * 获取当前影子的曝光状态
             *  1：曝光
             *  2：消失曝光
             *  3: 曝光变化
             */
            int exposureState = getExposureState();

            /**
             * 获取当前影子的子影子
             */
            final Iterator<TorchShadow> iterator = this.childShadows.iterator();
            // Appear and change hooks run before the children are walked, while disappear runs
            // after them, so parents appear first and disappear last.
            if (exposureState == 1) { //曝光触发
                onAppear();
            } else if (exposureState == 3) { //曝光变化触发
                onExposureChange();
            }

            // 各级影子的遍历由当前影子由上至下的遍历
            while (iterator.hasNext()) {
                iterator.next().traverse();
            }

            if (exposureState == 2) { //消失曝光触发
                onDisAppear();
            }
        } catch (Throwable e) {
            LogUtil.error("TorchShadow", "traverse", e);
        }
    }

    public final void unbind() {
        try {
            if (binded) {
                // 解绑当前页面影子和对应的数据
                LogUtil.info("TorchShadow", "unbind:" + this);
                // Detaching happens before the flag is cleared, and onUnbind runs last.
                detach();
                binded = false;
                onUnbind();
            }
        } catch (Throwable e) {
            LogUtil.error("TorchShadow", "unbind", e);
        }
    }

    /**
     *  当前影子 attach 后的回调
     */
    public abstract void onAttach();

    /**
     * 找到当前影子的父影子
     */
    public abstract TorchShadow findParentShadow();

    public abstract int getExposureState();

    public abstract void onDetach();

    /**
     * 和当前影子绑定的数据发生了改变
     */
    public abstract void onBindInfoChanged();

    public abstract void onBind();

    public abstract void onUnbind();

    /**
     * 影子树遍历时的函数调用
     */

    public abstract void onAppear();

    public abstract void onDisAppear();

    public abstract void onClick();

    public abstract void onExposureChange();

    public abstract void onVisibilityChanged();
}
