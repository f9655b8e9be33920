/*
 * Draws its own digit keyboard into the activity's content view and types into whichever bound
 * EditText last asked for it. Binding turns off the system keyboard for an input and hooks that
 * input's focus and clicks to show. show records the current input and builds the keyboard once,
 * lazily, pinned to the bottom of the content frame. Each key view calls press, which edits the
 * current input or hides on done. The current field is the only link between the keys and the
 * inputs, so hide clears it and press then does nothing.
 */
package keyboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In-app digit keyboard for password inputs: it replaces the system keyboard for the bound inputs,
 * shows at the bottom of the screen while one of them has focus, and can shuffle its keys.
 */
public class SafeKeyboardHelper {

    /**
     * These labels are both the text on the keys and the values press compares against, so
     * changing one changes both.
     */
    public static final String KEY_DELETE = "删除";
    public static final String KEY_DONE = "完成";

    private final Activity activity;
    private final View root;
    private final List<EditText> inputs = new ArrayList<>();
    /**
     * Read only when the keyboard is first built, so changing it after the first show leaves the
     * key order as it was.
     */
    private boolean randomOrder = true;
    private LinearLayout keyboardView;
    private EditText current;

    public SafeKeyboardHelper(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public void setRandomOrder(boolean randomOrder) {
        this.randomOrder = randomOrder;
    }

    /**
     * Binds one input; {@code keyboardType} names the key set, and digits are the only one.
     */
    public void bindInput(int keyboardType, View input) {
        // Anything other than an EditText is ignored, and keyboardType is not read at all.
        if (!(input instanceof EditText)) {
            return;
        }
        final EditText editText = (EditText) input;
        inputs.add(editText);
        // Stops the system keyboard from opening on focus, leaving this keyboard as the only one.
        editText.setShowSoftInputOnFocus(false);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    show(editText);
                } else if (current == editText) {
                    hide();
                }
            }
        });
        // A tap on an input that already has focus brings no focus change, so the click reopens
        // the keyboard after done hid it.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(editText);
            }
        });
        // An input already focused when bound gets no focus event, so the keyboard is shown at
        // once.
        if (editText.hasFocus()) {
            show(editText);
        }
    }

    public void bindInputs(int keyboardType, EditText... editTexts) {
        for (EditText editText : editTexts) {
            bindInput(keyboardType, editText);
        }
    }

    public boolean isShowing() {
        return keyboardView != null && keyboardView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the keyboard; true when it was showing.
     */
    public boolean hide() {
        // Returning false when nothing was showing lets a caller tell whether hiding actually
        // happened.
        if (!isShowing()) {
            return false;
        }
        keyboardView.setVisibility(View.GONE);
        current = null;
        return true;
    }

    public void show(EditText input) {
        current = input;
        // Built once and afterwards only switched between visible and gone, so the key order stays
        // fixed for this helper's lifetime.
        if (keyboardView == null) {
            keyboardView = buildKeyboard();
            ViewGroup container = activity.findViewById(android.R.id.content);
            // The given root is used only when the activity has no content view; the FrameLayout
            // params rely on a frame-like parent to pin the board to the bottom.
            if (container == null && root instanceof ViewGroup) {
                container = (ViewGroup) root;
            }
            if (container == null) {
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            container.addView(keyboardView, params);
        }
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * Types one key into the input that has the keyboard.
     */
    public void press(String key) {
        if (current == null) {
            return;
        }
        if (KEY_DONE.equals(key)) {
            hide();
        } else if (KEY_DELETE.equals(key)) {
            // Delete removes the last character whatever the cursor position, and leaves an empty
            // input alone.
            int length = current.getText().length();
            if (length > 0) {
                current.getText().delete(length - 1, length);
            }
        } else {
            // Digits are appended at the end of the text, not at the cursor.
            current.getText().append(key);
        }
    }

    private LinearLayout buildKeyboard() {
        List<String> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            digits.add(String.valueOf(i));
        }
        digits.add("0");
        if (randomOrder) {
            Collections.shuffle(digits);
        }
        // The 12 keys are read row by row: nine digits fill three rows, then the last row is done,
        // the tenth digit, delete; unshuffled this gives 1 to 9 in order and 0 between done and
        // delete.
        List<String> keys = new ArrayList<>(digits.subList(0, 9));
        keys.add(KEY_DONE);
        keys.add(digits.get(9));
        keys.add(KEY_DELETE);

        LinearLayout board = new LinearLayout(activity);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(Color.parseColor("#E4E7ED"));
        // Clickable so taps in the gaps between keys are taken by the board and do not reach views
        // behind it.
        board.setClickable(true);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(activity);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 3; col++) {
                final String key = keys.get(row * 3 + col);
                TextView keyView = new TextView(activity);
                keyView.setText(key);
                keyView.setGravity(Gravity.CENTER);
                keyView.setTextColor(Color.parseColor("#303133"));
                keyView.setTextSize(20);
                keyView.setBackgroundColor(Color.WHITE);
                keyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                // Width 0 with weight 1 splits each row into three equal keys; the height is 52
                // dp, for example 156 px at density 3.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        (int) (52 * activity.getResources().getDisplayMetrics().density), 1f);
                params.setMargins(1, 1, 1, 1);
                line.addView(keyView, params);
            }
            board.addView(line);
        }
        return board;
    }
}
