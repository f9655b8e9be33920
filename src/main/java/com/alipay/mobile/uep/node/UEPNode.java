/*
 * Generic node of the behavior tree that each node type extends. Children are kept ordered by
 * timestamp and offered events newest-first. Each node also tracks its active child, and a
 * refer/forward pair of links to the page it came from. Flags mark nodes to keep, so shaking can
 * prune every other subtree. Path collectors walk the tree either downward over all nodes or
 * backward through refer links. Printing produces either JSON or an indented tree.
 */
package com.alipay.mobile.uep.node;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UEPNode<E extends UEPEvent, P extends UEPNode, C extends UEPNode> {
    protected static final String		TAG				= "UEPNode";

    /**
     * Formats node times as hour:minute:second:millis in printed tree lines.
     */
    protected static final DateFormat	dateFormat		= new SimpleDateFormat("HH:mm:ss:SSS");

    /**
     * Each value() string names the node type in printed lines and in JSON output.
     */
    public enum UEPNodeType {
        NODE_TYPE_SESSION("session"), NODE_TYPE_APP("app"), NODE_TYPE_SCENE("scene"), NODE_TYPE_PAGE(
                "page"), NODE_TYPE_CLICK("click"), NODE_TYPE_EXPOSE("expose"), NODE_TYPE_FGBG("fgbg"), NODE_TYPE_SCAN(
                        "scan"), NODE_TYPE_PAY("pay"), NODE_TYPE_RPC("rpc"), NODE_TYPE_PROMPT(
                                "prompt"), NODE_TYPE_APPOUT("appout"), NODE_TYPE_KEYBOARD("keyboard");

        private String value;

        private UEPNodeType(String v) {
            this.value = v;
        }

        public final String value() {
            return value;
        }
    }

    protected final UEPNodeType			type;
    protected final long				timestamp;
    protected final E					event;

    /**
     * Kept sorted by ascending timestamp by addChild. Nodes with equal timestamps stay in arrival
     * order.
     */
    protected final List<C>				children		= new ArrayList<C>();
    protected P							parent;
    protected C							activeChild;
    /**
     * referPage and forwardNode form a two-way link that setReferPage creates and clean removes
     * from both ends.
     */
    protected UEPPageNode				referPage;
    protected UEPNode					forwardNode;
    protected int						flags;
    /**
     * Bit tested by toPrintString to mark nodes on the action path with '#'.
     */
    protected int						FLAG_ACTION_PATH = 1;

    public UEPNode(UEPNodeType type) {
        timestamp = 0;
        this.type = type;
        event = null;
    }

    public UEPNode(UEPNodeType type, long timestamp) {
        this.timestamp = timestamp;
        this.type = type;
        event = null;
    }

    /**
     * The event must be non-null, because its timestamp is read here.
     */
    public UEPNode(UEPNodeType type, E event) {
        this.timestamp = event.getTimestamp();
        this.event = event;
        this.type = type;
    }

    public void addChild(C child) {
        if (null == child)
            return;
        // Setting the parent first matters: the scene and app branches below read it back through
        // getParent.
        child.parent = this;
        // 按时间戳顺序插入
        int i = 0;
        // Walks back from the end to the last child whose timestamp is at or below the new one,
        // then inserts after it. For example, with timestamps 10, 20 and 30, a new 20 stops at
        // index 1 and goes in at index 2. When all children are later, the loop leaves i at -1,
        // and the child goes in at index 0.
        for (i = children.size() - 1; i >= 0; i--) {
            UEPNode node = children.get(i);
            if (child.getTimestamp() >= node.getTimestamp()) {
                i++;
                break;
            }
        }
        children.add((i < 0 ? 0 : i), child);

        // A new scene refers back to the page active in its app when it arrives. A new app refers
        // back to the session's active page, unless it is a launch app.
        if (child instanceof UEPPageNode) {
            ((UEPPageNode) child).active();
        } else if (child instanceof UEPSceneNode) {// 设置前置页面
            if (((UEPSceneNode) child).getParent() != null) {
                UEPPageNode referPage = ((UEPSceneNode) child).getParent().getActivePage();
                if (null != referPage) {
                    ((UEPSceneNode) child).setReferPage(referPage);
                }
            }
        } else if (child instanceof UEPAppNode) {
            if (((UEPAppNode) child).getParent() != null) {
                UEPPageNode referPage = ((UEPAppNode) child).getParent().getActivePage();
                if (!((UEPAppNode) child).isLaunchApp() && (null != referPage)) {
                    ((UEPAppNode) child).setReferPage(((UEPAppNode) child).getParent().getActivePage());
                }
            }
        }
    }

    public final void addFlag(int af) {
        this.flags |= af;
    }

    /**
     * 判断当前信息是否属于最后一个页面，用于调试
     */
    public boolean belongLastPage() {
        UEPPageNode pageNode = null;
        if (this instanceof UEPPageNode) {
            pageNode = (UEPPageNode) this;
        } else if (this.parent instanceof UEPPageNode) {
            pageNode = (UEPPageNode) this.parent;
        }
        UEPSessionNode sessionNode = getSessionNode();
        return (null != pageNode) && (null != sessionNode) && pageNode == sessionNode.getActivePage();
    }

    /**
     * Unlinks both directions of the refer/forward pair, then clears the whole subtree, so
     * detached nodes hold no links back into the tree.
     */
    public void clean() {
        activeChild = null;

        if (referPage != null) {
            if (referPage.forwardNode == this) {
                referPage.forwardNode = null;
            }
            referPage = null;
        }
        if (forwardNode != null) {
            forwardNode.referPage = null;
            forwardNode = null;
        }
        for (int i = children.size() - 1; i >= 0; i--) {
            children.get(i).clean();
        }
        children.clear();
    }

    /**
     * Depth-first from the newest child. Each app, page, click or RPC node is added before its own
     * descendants.
     */
    public void collectFullPathNode(List<UEPNode> path) {
        for (int i = children.size() - 1; i >= 0; i--) {
            UEPNode child = children.get(i);
            if ((child instanceof UEPAppNode || child instanceof UEPPageNode || child instanceof UEPClickNode
                    || child instanceof UEPRpcNode)) {
                path.add(child);
            }
            child.collectFullPathNode(path);
        }
    }

    /**
     * Builds a path backward by prepending, so the oldest node ends first. A page puts its newest
     * click in front and then itself, giving page then click. A page or app already in the list
     * reports a cycle and stops the walk.
     */
    public void collectShortPathNode(List<UEPNode> path) {
        if (this instanceof UEPPageNode) {
            UEPPageNode pageNode = (UEPPageNode) this;
            for (int i = pageNode.children.size() - 1; i >= 0; i--) {
                Object childNode = (UEPNode) pageNode.children.get(i);
                if (childNode instanceof UEPClickNode) {
                    path.add(0, (UEPNode) childNode);
                    break;
                }
            }
            if (path.contains(pageNode)) {
                UEPUtils.mtBizReport("short_path_cycle", "page", null);
                return;
            }
            path.add(0, this);
        } else if (this instanceof UEPAppNode) {
            if (path.contains(this)) {
                UEPUtils.mtBizReport("short_path_cycle", "app", null);
                return;
            }
            path.add(0, this);
        }

        // A node with a refer page follows it instead of its tree parent, which is how the path
        // crosses scenes and apps.
        UEPNode parent = (this.referPage != null ? this.referPage : this.parent);
        if (parent != null) {
            parent.collectShortPathNode(path);
        }
    }

    public C getActiveChild() {
        return activeChild;
    }

    public C getChild(int i) {
        return (i < 0 || i >= children.size()) ? null : children.get(i);
    }

    public int getChildCount() {
        return children.size();
    }

    public E getEvent() {
        return event;
    }

    public C getFirstChild() {
        return children.isEmpty() ? null : children.get(0);
    }

    public int getFlags() {
        return flags;
    }

    public UEPNode getForwardNode() {
        return forwardNode;
    }

    public C getLastChild() {
        return this.children.isEmpty() ? null : this.children.get(children.size() - 1);
    }

    /**
     * Follows the last child down to a leaf. A childless node returns itself.
     */
    public UEPNode getLastNode() {
        return children.isEmpty() ? this : getLastChild().getLastNode();
    }

    /**
     * Counts all descendants, not this node itself.
     */
    public int getNodeCount() {
        int count = getChildCount();
        for (int i = children.size() - 1; i >= 0; i--) {
            count += children.get(i).getNodeCount();
        }
        return count;
    }

    public P getParent() {
        return parent;
    }

    public UEPPageNode getReferPage() {
        return referPage;
    }

    /**
     * 沿着树形结构反向搜索其根节点必定为SessionNode
     */
    public UEPSessionNode getSessionNode() {
        // Returns null when no session ancestor exists, because the loop ends at a null node.
        UEPNode node = this;
        while (null != node && !(node instanceof UEPSessionNode)) {
            node = node.getParent();
        }
        return (UEPSessionNode) node;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UEPNodeType getType() {
        return type;
    }

    /**
     * 将消息下发给树上的每一个Node，如果需要处理，子类需要override
     */
    public boolean handleEvent(UEPEvent event) {

        for (int i = children.size() - 1; i >= 0; i--) {
            UEPNode child = (UEPNode) children.get(i);
            if (child.handleEvent(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A root counts as active. Otherwise a node is active only when it is its parent's active
     * child.
     */
    public boolean isActive() {
        return (parent == null || parent.activeChild == this);
    }

    /**
     * 设置自己为活跃的child
     */
    public final void onActive() {
        P p = this.parent;
        if (p != null) {
            p.activeChild = this;
            p.onActive();
        }
    }

    /**
     * 打印树形结构的上下文
     */
    public void print(PrintWriter output, String prefix, boolean pretty) {

        // Non-pretty mode writes this node as one JSON bean and does not recurse explicitly.
        if (!pretty) {
            output.print(JSON.toJSONString(this));
            return;
        }

        output.println();
        output.print(prefix);
        output.print(toPrintString());
        if (children.isEmpty()) {
            return;
        }

        // Converts the parent's branch glyphs into continuation glyphs. Below a "├──" a vertical
        // bar continues, and below a "└──" blank space does.
        String childPrefix = prefix.replace("├──", "│  ").replace("└──", "   ");

        for (int i = 0; i < children.size(); i++) {
            children.get(i).print(output, childPrefix + ((i == children.size() - 1) ? "└──" : "├──"), pretty);
        }
        // Only the root ends the output with a newline.
        if (getParent() == null) {
            output.println();
        }
    }

    public final void removeChild(C child) {
        children.remove(child);
    }

    /**
     * Clears the bit on this node and on every descendant.
     */
    public final void restFlag(int flag) {
        flags &= ~flag;
        for (int i = children.size() - 1; i >= 0; i--) {
            C child = children.get(i);
            child.restFlag(flag);
        }
    }

    /**
     * 设置前置页面，若前置页面不为空，则当前node为前置页面的forwardNode
     */
    public void setReferPage(UEPPageNode referPage) {
        this.referPage = referPage;
        if (referPage != null) {
            referPage.forwardNode = this;
        }
    }

    /**
     * Keeps only children that carry the flag, and recurses into those that remain. A removed
     * child's subtree is cleaned whether or not its own descendants carry the flag. The backward
     * loop keeps indices valid while removing.
     */
    public final void shaking(int flag) {
        for (int i = children.size() - 1; i >= 0; i--) {
            UEPNode child = (UEPNode) children.get(i);
            if ((child.flags & flag) == 0) {
                child.clean();
                this.removeChild((C) child);
            } else {
                child.shaking(flag);
            }
        }
    }

    public String toPrintString() {

        StringBuilder builder = new StringBuilder();
        // '*' marks nodes on the session's active page, and only in debug builds.
        if (UEP.isDebuggable() && belongLastPage()) {
            builder.append('*');
        }
        if ((flags & FLAG_ACTION_PATH) != 0) {
            builder.append('#');
        }
        builder.append(type.value());
        // A timestamp of 0, as the type-only constructor sets, prints no time.
        if (timestamp > 0) {
            builder.append('@');
            builder.append(dateFormat.format(new Date(timestamp)));
        }
        if (referPage != null) {
            builder.append(", refer=" + referPage.getPageSeq());
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return type.value + "{" + event + "}";
    }
}
