/*
 * Lets the user pick one of three text scales, previewing each with a sample image before saving.
 * initData loads the stored scale into textScale, and onContentReady wires the buttons and seek
 * bar and sets both to match that scale. The seek bar and the Standard, Middle and Large labels
 * all lead to applyFontScale, which updates textScale and the sample. Confirm saves a changed
 * scale and posts an event, and Cancel closes without saving.
 */
package cn.melreza.app.personal.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.melreza.app.event.FontScaleChangedEvent;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.compiler.inject.RouterTarget;

import org.greenrobot.eventbus.EventBus;

/**
 * 字体大小设置
 *
 */
@RouterTarget(name = "/settextfont", group = "settextfont" ,host = "设置字体大小")
public class SetTextFontActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Three scales map to seek bar positions: 0 is 1.0, 1 is 1.1 and 2 is 1.2. The choice is only
     * a preview until confirm writes it to SPHelper.
     */
    private ImageView sampleImage;
    private SeekBar seekBar;
    /**
     * Holds the scale being previewed. It starts as the stored value and is changed only by
     * applyFontScale.
     */
    private float textScale;

    @Override
    protected void initView() {
        setContentView(R.layout.m_personal_activity_set_textfont);
        ActionBarUtils.init(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // onContentReady reads this value to position the seek bar, so it relies on this load
        // having happened first.
        textScale = SPHelper.getAppTextFont();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        sampleImage = (ImageView)findView(R.id.ivSample);
        findView(R.id.tvCancel).setOnClickListener(this);
        findView(R.id.tvConfirm).setOnClickListener(this);
        findView(R.id.tvStandard).setOnClickListener(this);
        findView(R.id.tvMiddle).setOnClickListener(this);
        findView(R.id.tvLarge).setOnClickListener(this);

        seekBar = (SeekBar)findView(R.id.seekbar);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike, so label taps and the
                // initial setup also pass through here.
                applyFontScale(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The exact float comparison matches only the literals applyFontScale assigns; any other
        // stored value falls through to standard. For example, a stored 1.1f gives progress 1 and
        // the middle sample.
        if (textScale == 1.2f){
            seekBar.setProgress(2);
            sampleImage.setBackgroundResource(R.drawable.textfont_sample_large);
        }else if (textScale == 1.1f){
            seekBar.setProgress(1);
            sampleImage.setBackgroundResource(R.drawable.textfont_sample_middle);
        }else {
            // The background is set here as well because setProgress notifies the listener only
            // when the progress actually changes, and 0 may already be current.
            seekBar.setProgress(0);
            sampleImage.setBackgroundResource(R.drawable.textfont_sample_standard);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            finish();
        } else if (id == R.id.tvConfirm) {
            // SPHelper is written, and a FontScaleChangedEvent passed to
            // EventBus.getDefault().post, only when the choice differs from the stored scale. Cancel
            // leaves the cache untouched.
            if (SPHelper.getAppTextFont() != textScale) {
                //修改了缓存
                SPHelper.setAppTextFont(textScale);
                EventBus.getDefault().post(new FontScaleChangedEvent());
            }
            finish();
        } else if (id == R.id.tvStandard) {
            // applyFontScale is called directly because setProgress skips the listener when the
            // bar is already at that position.
            applyFontScale(0);
            seekBar.setProgress(0);
        } else if (id == R.id.tvMiddle) {
            applyFontScale(1);
            seekBar.setProgress(1);
        } else if (id == R.id.tvLarge) {
            applyFontScale(2);
            seekBar.setProgress(2);
        }
    }

    /**
     * 设置字体大小预览效果
     */
    private void applyFontScale(int progress) {
        // Positions other than 0, 1 and 2 leave textScale and the sample unchanged.
        switch (progress) {
            case 0:
                textScale = 1.0f;
                sampleImage.setBackgroundResource(R.drawable.textfont_sample_standard);
                break;
            case 1:
                textScale = 1.1f;
                sampleImage.setBackgroundResource(R.drawable.textfont_sample_middle);
                break;
            case 2:
                textScale = 1.2f;
                sampleImage.setBackgroundResource(R.drawable.textfont_sample_large);
                break;
        }
    }

}
