/*
 * Builds a flat text signature of one Android view for click-path matching. The view is held
 * weakly, so every accessor re-reads it and returns null, false or -1 once it is collected.
 * describe joins the index in parent, class name, accessibility flags, screen bounds, optional
 * text with its hint flag, resource name and tracking tag with double underscores in a fixed
 * order. The position of each field is therefore part of the format.
 */
package com.alipay.mobile.monitor.track.xpath;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alipay.mobile.monitor.track.interceptor.AutoClickInterceptor;

import java.lang.ref.WeakReference;

/**
 * view node
 */
public class ViewElement {
    /**
     * Weak, so a recorded element never keeps its view from being garbage collected.
     */
    private WeakReference<View> viewRef;

    /**
     * View is PASSWORD INPUT TYPE
     */
    private static boolean isPasswordInputType(int inputType) {
        // Masking keeps only the class and variation bits, so extra flags such as auto-correct
        // still let a password type match.
        final int variation = inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
            || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
            || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public ViewElement(View view) {
        viewRef = new WeakReference<>(view);
    }

    public final String describe() {
        StringBuilder builder = new StringBuilder();

        builder.append(getIndexInParent() + "__");
        builder.append(getClassName() + "__");
        builder.append(getContentDescription() + "__");
        builder.append(isCheckable() + "__");
        builder.append(isChecked() + "__");
        builder.append(isClickable() + "__");
        builder.append(isEnabled() + "__");
        builder.append(isFocusable() + "__");
        builder.append(isAccessibilityFocused() + "__");
        builder.append(isScrollContainer() + "__");
        builder.append(isLongClickable() + "__");
        builder.append(isTextInput() + "__");
        builder.append(isSelected() + "__");
        builder.append(isGloballyVisible() + "__");
        // Printed with Rect.toShortString, e.g. [0,100][1080,244] for a view at (0,100) of size
        // 1080x144; a collected view prints null.
        builder.append((getScreenBounds() == null ? null : getScreenBounds().toShortString()) + "__");


        // Only progress bars, number pickers and text views yield text, so other views produce two
        // fewer segments.
        ViewText text = getViewText();
        if (text != null) {
            builder.append(text.getText() + "__");
            builder.append(text.isHint() + "__");
        }

        builder.append(getResourceName() + "__"); // resource name as package:type/entry
        // The last field ends with a single underscore, unlike the double separators before it.
        builder.append(getTagValue() + "_");

        return builder.toString();
    }

    /**
     * Description of the view for accessibility purposes.
     *
     * @return content description
     */
    private CharSequence getContentDescription() {
        View view = viewRef.get();
        if (view == null) {
            return null;
        }

        return view.getContentDescription();
    }

    /**
     * view bounds on screen
     */
    private Rect getScreenBounds() {
        final View view = viewRef.get();
        if (view == null) {
            return null;
        }
        final int location[] = new int[2];
        view.getLocationOnScreen(location);
        // The width and height are added to the on-screen origin, so the rect covers the full
        // laid-out size even where the view is clipped or off screen.
        return new Rect(location[0], location[1], location[0] + view.getWidth(),
            location[1] + view.getHeight());
    }

    /**
     * True if view is clickable.
     */
    private boolean isClickable() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return view.isClickable();
    }

    /**
     * True if view is long clickable.
     */
    private boolean isLongClickable() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return view.isLongClickable();
    }

    /**
     * Returns whether this View is able to be checked.
     */
    private boolean isCheckable() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return view instanceof Checkable;
    }

    /**
     * Returns whether this View is checked.
     */
    private boolean isChecked() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }

        if (view instanceof Checkable) {
            return ((Checkable) view).isChecked();
        }
        return false;
    }

    /**
     * True if view is focusable and accessibility focused.
     */
    private boolean isAccessibilityFocused() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return isFocusable() && view.isAccessibilityFocused();
    }

    /**
     * True if view is visible and at least partially on screen.
     */
    private boolean isGloballyVisible() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        // getGlobalVisibleRect is false when no part of the view shows, and the view's own
        // visibility must also be VISIBLE.
        return view.getGlobalVisibleRect(new Rect())
            && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the view's id, or -1 if the view is gone.
     */
    private int getViewId() {
        View view = viewRef.get();
        if (view == null) {
            return -1;
        }
        return view.getId();
    }

    /**
     * Resource name of the view id as package:type/entry.
     */
    private String getResourceName() {
        View view = viewRef.get();
        if (view == null) {
            return null;
        }

        final int viewId = getViewId();
        // -1 is both the collected-view marker and View.NO_ID, so views without an id give null.
        if (viewId == -1) {
            return null;
        }

        final Resources r = view.getResources();
        // Ids of zero or below, or a view without Resources, also give null.
        if (viewId <= 0 || r == null) {
            return null;
        }

        int packageIdMask = 0xff000000;
        int packageId = 0;
        String packageName;

        try {
            // Only the top byte is kept: 0x7f is labelled app and 0x01 android without a lookup,
            // while any other value asks Resources for the package; e.g. id 0x7f0a0012 of type id
            // and entry title gives app:id/title.
            packageId = viewId & packageIdMask;

            if (packageId == 0x7f000000) {
                packageName = "app";
            } else if (packageId == 0x01000000) {
                packageName = "android";
            } else {
                packageName = r.getResourcePackageName(viewId);
            }

            return String.format("%s:%s/%s",
                packageName,
                r.getResourceTypeName(viewId),
                r.getResourceEntryName(viewId));
        } catch (Resources.NotFoundException e) {
            // An id that names no defined resource makes a lookup throw and yields null.
            return null;
        }
    }

    /**
     * class name
     */
    private String getClassName() {
        View view = viewRef.get();
        if (view == null) {
            return null;
        }

        // Drop anonymous and inner class suffixes (like LinearLayout$LayoutParams).
        final String className = view.getClass().getName().replaceAll("\\$[0-9]+", "\\$");
        final int dollarSignIndex = className.lastIndexOf('$');
        if (dollarSignIndex < 0) {
            return className;
        }
        return className.substring(0, dollarSignIndex);
    }

    /**
     * view index in parent view
     */
    private int getIndexInParent() {
        View view = viewRef.get();
        if (view == null) {
            return -1;
        }

        final ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) parent;
            // The first child equal to this view gives its index.
            for (int i = 0; i < group.getChildCount(); i++) {

                final View child = group.getChildAt(i);
                if (view.equals(child)) {
                    return i;
                }
            }
        }
        // A detached view, a non-ViewGroup parent or a view not found among the children all
        // report 0, the same as the first child.
        return 0;
    }

    /**
     * view text
     */
    private ViewText getViewText() {
        View view = viewRef.get();
        if (view == null) {
            return null;
        }

        // Progress bars and number pickers report their current integer value as text, never as a
        // hint.
        if (view instanceof ProgressBar) {
            return new ViewText(((ProgressBar) view).getProgress());
        }

        if (view instanceof NumberPicker) {
            return new ViewText(((NumberPicker) view).getValue());
        }

        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            CharSequence value = textView.getText();
            CharSequence hintValue = textView.getHint();

            // Non-empty text falls through to the final return. The hint is used only when the
            // text is null or empty. If both are empty, the result carries the text, which may be
            // empty or null, with isHint false.
            if (value != null && !value.toString().isEmpty()) {
                // Always try to read text.
            } else if (hintValue != null && !hintValue.toString().isEmpty()) {
                return new ViewText(hintValue.toString(), true);
            }

            return new ViewText(value == null ? null : value.toString(), false);
        }

        return null;
    }

    /**
     * Returns the enabled status for this view.
     */
    private boolean isEnabled() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return view.isEnabled();
    }

    /**
     * Returns whether this View can take focus.
     */
    private boolean isFocusable() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }

        return view.isFocusable();
    }

    /**
     * True if view is a scroll container.
     */
    private boolean isScrollContainer() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return view.isScrollContainer();
    }

    /**
     * True if view is a TextView with a password input type.
     */
    private boolean isTextInput() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return (view instanceof TextView
            && isPasswordInputType(((TextView) view).getInputType()));
    }

    /**
     * True if view is selected.
     */
    private boolean isSelected() {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        return view.isSelected();
    }

    /**
     * Returns this view's tag object which matches the ID we use to tag views.
     */
    private String getTagValue() {
        View view = viewRef.get();
        if (view == null) {
            return null;
        }
        // Tags of any type are reduced to their toString.
        Object tag = view.getTag(AutoClickInterceptor.TAG_ID);
        if (tag == null) {
            return null;
        }
        return tag.toString();
    }
}
