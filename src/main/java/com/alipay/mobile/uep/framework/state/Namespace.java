/*
 * A namespace names the scope a state entry belongs to and is used as a map key, so each kind
 * defines equals and hashCode by value. OperatorNamespace scopes by operator name, and its keyed
 * and window subclasses add a key or a window to that equality. ChainedNamespace links namespaces
 * from child to parent, and its contains walks the links so a filter can match any level. The
 * other kinds contain only what equals them, and Void equals only itself.
 */
package com.alipay.mobile.uep.framework.state;

import com.alipay.mobile.uep.framework.window.Window;

public interface Namespace {
    /**
     * VoidNamespace equality is identity, so a separately built VoidNamespace never matches this
     * shared instance.
     */
    static final Namespace Void = new VoidNamespace();

    boolean contains(Namespace namespace);

    public static class ChainedNamespace implements Namespace {
        private ChainedNamespace parent;
        private Namespace namespace;

        public ChainedNamespace(Namespace namespace) {
            this.namespace = namespace;
        }

        /**
         * Returns a new link whose parent is this one and leaves this link unchanged. For
         * a.chain(b), b is checked first and then a.
         */
        public ChainedNamespace chain(Namespace namespace) {
            ChainedNamespace chainedNamespace = new ChainedNamespace(namespace);
            chainedNamespace.parent = this;
            return chainedNamespace;
        }

        /**
         * Compares each wrapped namespace with equals, walking from this link toward the root, and
         * a null argument never matches. For new ChainedNamespace(op1).chain(op2), contains(op1)
         * fails at op2 and then succeeds at the parent.
         */
        @Override
        public boolean contains(Namespace namespace) {
            if (namespace == null) {
                return false;
            }
            if (this.namespace != null && this.namespace.equals(namespace)) {
                return true;
            }
            if (parent != null) {
                return parent.contains(namespace);
            }
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ChainedNamespace that = (ChainedNamespace) o;

            if (namespace != null ? !namespace.equals(that.namespace) : that.namespace != null) {
                return false;
            }
            // Equality recurses up through the parents, so two chains match only when every link
            // matches, in the same order and length.
            return parent != null ? parent.equals(that.parent) : that.parent == null;
        }

        @Override
        public int hashCode() {
            int result = namespace != null ? namespace.hashCode() : 0;
            result = 31 * result + (parent != null ? parent.hashCode() : 0);
            return result;
        }
    }

    /**
     * An operator namespace narrowed by a key; it is equal to another only when the class, the
     * operator name and the key all match.
     */
    public static class KeyedNamespace<KEY> extends OperatorNamespace {
        private KEY key;

        public KeyedNamespace(String operator, KEY key) {
            super(operator);
            this.key = key;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // This exact-class check means a KeyedNamespace never equals an OperatorNamespace or a
            // WindowNamespace with the same name.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!super.equals(o)) {
                return false;
            }

            KeyedNamespace<?> that = (KeyedNamespace<?>) o;

            return key != null ? key.equals(that.key) : that.key == null;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (key != null ? key.hashCode() : 0);
            return result;
        }
    }

    /**
     * An operator namespace narrowed by a window, compared using the window's own equals.
     */
    public static class WindowNamespace extends OperatorNamespace {
        private Window window;

        public WindowNamespace(String operator, Window window) {
            super(operator);
            this.window = window;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            if (!super.equals(o)) {
                return false;
            }

            WindowNamespace that = (WindowNamespace) o;

            return window != null ? window.equals(that.window) : that.window == null;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (window != null ? window.hashCode() : 0);
            return result;
        }
    }

    public static class OperatorNamespace implements Namespace {
        private String name;

        public OperatorNamespace(String name) {
            this.name = name;
        }

        @Override
        public boolean contains(Namespace namespace) {
            // A plain operator namespace contains only a namespace equal to itself; it does not
            // look inside chains.
            return equals(namespace);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            OperatorNamespace that = (OperatorNamespace) o;

            return name != null ? name.equals(that.name) : that.name == null;
        }

        @Override
        public int hashCode() {
            return name != null ? name.hashCode() : 0;
        }
    }

    public static class VoidNamespace implements Namespace {

        @Override
        public boolean contains(Namespace namespace) {
            return equals(namespace);
        }

        @Override
        public boolean equals(Object obj) {
            return obj == this;
        }

        @Override
        public int hashCode() {
            // A constant hash is consistent with identity equality, since only equal objects must
            // share a hash.
            return 99;
        }
    }

    /**
     * A namespace identified by an integer id, which is also its hashCode.
     */
    public static class ObjectNamespace implements Namespace {
        private int objectId;

        public ObjectNamespace(int objectId) {
            this.objectId = objectId;
        }

        @Override
        public boolean contains(Namespace namespace) {
            return equals(namespace);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ObjectNamespace that = (ObjectNamespace) o;

            return objectId == that.objectId;
        }

        @Override
        public int hashCode() {
            return objectId;
        }
    }
}
