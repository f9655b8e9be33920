package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.personal.ui.family.FamilyCodeShowActivity;
import cn.melreza.app.personal.ui.family.FamilyCodeShowFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

/** Family code: the bound member's voucher code is drawn as a real QR picture. */
public class FamilyCodeTest extends PersonalTestCase {

    @Test
    public void boundMembersCodeIsDrawnAsAQrPicture() throws Exception {
        loginAs("13800000001", "Test1234");
        FamilyCodeShowActivity page = open("native://personal/family_code_show", null);
        FamilyCodeShowFragment[] code = new FamilyCodeShowFragment[1];
        waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof FamilyCodeShowFragment && child.getView() != null) {
                        code[0] = (FamilyCodeShowFragment) child;
                    }
                }
            }
            return code[0] != null
                    && ((ImageView) code[0].getView().findViewById(R.id.iv_qrcode)).getDrawable() != null;
        });
        assertEquals("王五", ((TextView) code[0].getView().findViewById(R.id.tv_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) code[0].getView().findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String scanned = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // the member's code from the server: "FC" + the member's id + ...
        assertTrue(scanned, scanned.startsWith("FC" + run(new FamilyListRequest()).data.get(0).getUserId()));
    }
}
