package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import cn.melreza.app.common.request.AccountInfoRequest;
import cn.melreza.app.personal.ui.account.ChangeNickNameActivity;

import org.junit.Test;

/** Account info: the nickname is changed on the server from its page. */
public class AccountInfoTest extends PersonalTestCase {

    @Test
    public void changedNicknameIsKept() {
        loginAs("13800000002", "Test1234");
        ChangeNickNameActivity page = open("native://personal/changenickname", null);
        ((EditText) page.findViewById(R.id.m_personal_nickname_edit_tv)).setText("小李");
        // the "done" button of the page's title bar (the app's theme shows no action bar here)
        View done = new View(page);
        done.setId(R.id.actionbar_next_step);
        page.onClick(done);
        waitFor(page::isFinishing);
        assertEquals("小李", run(new AccountInfoRequest()).data.nickname);
    }
}
