package cn.melreza.app.utils.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import cn.melreza.app.utils.HSACoreUtils;

import java.io.File;

/**
 * FileProvider helpers
 */
public class HSAFileProviderUtils {
    private static final String AUTHORITIES =  HSACoreUtils.getApp().getPackageName() + ".hsa.fileprovider";

    /**
     * Create a content URI for the {@link File}, or a file URI below API 24
     *
     * @param file {@link File}
     * @return Uri
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, AUTHORITIES, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * Set Intent Data and Type
     *
     * @param intent {@link Intent}
     * @param type   Type
     * @param file   {@link File}
     * @param isGive make the receiving App have write permissions
     * @return Intent
     */
    public static Intent setIntentDataAndType(Intent intent, String type, File file, boolean isGive) {
        return setIntentDataAndType(HSACoreUtils.getApp(), intent, type, file, isGive);
    }

    /**
     * Set Intent Data and Type
     *
     * @param intent {@link Intent}
     * @param type   Type
     * @param file   {@link File}
     * @return Intent
     */
    public static Intent setIntentDataAndType(Context context, Intent intent, String type, File file) {
        return setIntentDataAndType(context, intent, type, file, false);
    }

    /**
     * Set Intent Data and Type
     *
     * @param intent  {@link Intent}
     * @param type    Type
     * @param file    {@link File}
     * @param writeAble make the receiving App have write permissions
     * @return Intent
     */
    private static Intent setIntentDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITIES, file), type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        return intent;
    }
}
