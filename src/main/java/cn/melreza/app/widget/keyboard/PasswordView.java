package cn.melreza.app.widget.keyboard;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Fixed-length numeric password field (the voucher password). It takes its digits from the
 * safe keyboard, never from the system one, and reports each change and the completed entry.
 */
public class PasswordView extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 6;

    private PasswordListener passwordListener;
    private int lastLength = 0;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setShowSoftInputOnFocus(false);
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                boolean added = password.length() > lastLength;
                lastLength = password.length();
                if (passwordListener == null) {
                    return;
                }
                passwordListener.onPasswordChange(password);
                passwordListener.onPasswordInput(password, added);
                if (added && password.length() == PASSWORD_LENGTH) {
                    passwordListener.onPasswordComplete();
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.passwordListener = listener;
    }

    public String getPassword() {
        return getText() == null ? "" : getText().toString();
    }

    public void clear() {
        setText("");
    }

    public void clearPassword() {
        clear();
    }

    public interface PasswordListener {
        /**
         * The whole entry after any change.
         */
        void onPasswordChange(String password);

        /**
         * The entry after a digit was added ({@code added} true) or removed.
         */
        void onPasswordInput(String password, boolean added);

        /**
         * All digits have been entered.
         */
        void onPasswordComplete();
    }
}
