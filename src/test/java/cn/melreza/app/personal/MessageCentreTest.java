/*
 * Checks the message centre against the server's unread counts. The first test adds a message
 * through /stub/message, opens the per-type centre, opens the type-3 list and expects the total
 * unread count to drop by that type's three messages, with other types still unread. The second
 * opens the all-messages list with the current unread count passed in, expects the count to reach
 * zero, then opens a message and checks its title and body on the detail page.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.entity.MessageCenterItemBean;
import cn.melreza.app.common.entity.MessageRedPotBean;
import cn.melreza.app.common.request.MessageUnreadRequest;
import cn.melreza.app.personal.adapter.MessageCenterListAdapter;
import cn.melreza.app.personal.adapter.RecordListAdapter;
import cn.melreza.app.personal.bean.MessageRecordBean;
import cn.melreza.app.personal.ui.MessageDetailActivity;
import cn.melreza.app.personal.ui.RecordListActivity;
import cn.melreza.app.personal.ui.messagecenter.MessageCenterActivity;
import cn.melreza.app.personal.ui.messagecenter.MessageListActivity;
import cn.melreza.router.ExtParams;

import org.junit.Test;

/**
 * The message centre: types with unread counts, a type's list, read states; the list of all
 * messages that the home page's news card opens with the unread count.
 */
public class MessageCentreTest extends PersonalTestCase {

    @Test
    public void openingATypeListsItsMessagesAndMarksThemRead() {
        loginAs("13800000001", "Test1234");
        // Takes a baseline so the later counts are checked as differences and do not hang on the
        // account's fixed data.
        int before = run(new MessageUnreadRequest()).data.getNotRead();
        stub("/stub/message", "phone", "13800000001", "msgType", "3", "ttl", "电子票据已开具", "cont", "新的电子票据");
        assertEquals(before + 1, (int) run(new MessageUnreadRequest()).data.getNotRead());

        MessageCenterActivity centre = open("native://personal/messagecenter", null);
        RecyclerView types = centre.findViewById(R.id.m_message_center_rv);
        MessageCenterListAdapter adapter = (MessageCenterListAdapter) types.getAdapter();
        // This account shows two message types once loaded; the loop below finds the type-3 row by
        // value, not by position.
        waitFor(() -> adapter.getData().size() == 2);
        int receipts = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((MessageCenterItemBean) adapter.getData().get(i)).msgType == 3) {
                receipts = i;
            }
        }
        MessageCenterItemBean item = (MessageCenterItemBean) adapter.getData().get(receipts);
        // Three unread of type 3: the one just added plus those the account already had.
        assertEquals(3, item.nreadCnt);
        // The click handler is called directly with the row's index, which needs no laid-out row
        // views.
        centre.onItemChildClick(adapter, types, receipts);

        RecordListActivity list = follow(centre);
        RecordListAdapter records = (RecordListAdapter) ((RecyclerView) list.findViewById(R.id.m_personal_net_rv)).getAdapter();
        waitFor(() -> records.getData().size() == 3);
        MessageRedPotBean after = run(new MessageUnreadRequest()).data;
        // Opening the type marks just its three messages read: with before = 5 the count goes from
        // 6 to 3.
        assertEquals(before + 1 - 3, after.getNotRead());
        assertTrue(after.getNotRead() > 0);
    }

    @Test
    public void allMessagesListClearsTheUnreadCountAndOpensAMessageWithoutAddressOnItsDetailPage() {
        loginAs("13800000034", "Test1234");
        stub("/stub/message", "phone", "13800000034", "msgType", "1", "ttl", "账户安全提醒", "cont", "您的账户已在新设备登录。");
        ExtParams params = new ExtParams();
        // The list page gets the unread count as the home page's news card would pass it.
        params.putInt("notRead", run(new MessageUnreadRequest()).data.getNotRead());
        MessageListActivity list = open("native://personal/newmessagecenter", params);
        waitFor(() -> list.adapter.getData().size() > 0);
        // Opening the list marks all messages read on the server, so the count is polled until it
        // reads zero.
        waitFor(() -> run(new MessageUnreadRequest()).data.getNotRead() == 0);
        int index = -1;
        for (int i = 0; i < list.adapter.getData().size(); i++) {
            if ("账户安全提醒".equals(((MessageRecordBean) list.adapter.getData().get(i)).ttl)) {
                index = i;
            }
        }
        // The view is passed as null; the handler uses only the adapter and the index to pick the
        // message.
        list.onItemClick(list.adapter, null, index);
        MessageDetailActivity detail = follow(list);
        assertEquals("账户安全提醒", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("您的账户已在新设备登录。", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
    }
}
