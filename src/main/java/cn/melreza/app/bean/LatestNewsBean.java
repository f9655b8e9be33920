package cn.melreza.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a message list and an unread count. msgList stays null until set, so callers must check
 * for null as well as empty.
 */
public class LatestNewsBean implements Serializable {

    private List<LatestBean> msgList;
    /**
     * notRead is set on its own. Nothing here keeps it equal to the number of entries in msgList.
     */
    private int notRead;

    public List<LatestBean> getMsgList() {
        return msgList;
    }

    public int getNotRead() {
        return notRead;
    }

    public void setMsgList(List<LatestBean> msgList) {
        this.msgList = msgList;
    }

    public void setNotRead(int notRead) {
        this.notRead = notRead;
    }

    /**
     * Static nested class, so it can be built without an outer instance.
     */
    public static class LatestBean {

        private String cont;
        private String jumpType;
        private int msgDetailType;
        /**
         * sendDate is kept as a String; no parsing happens here.
         */
        private String sendDate;
        private String ttl;
        private String ttlIcon;

        public String getCont() {
            return cont;
        }

        public String getJumpType() {
            return jumpType;
        }

        public int getMsgDetailType() {
            return msgDetailType;
        }

        public String getSendDate() {
            return sendDate;
        }

        public String getTtl() {
            return ttl;
        }

        public String getTtlIcon() {
            return ttlIcon;
        }

        public void setCont(String cont) {
            this.cont = cont;
        }

        public void setJumpType(String jumpType) {
            this.jumpType = jumpType;
        }

        public void setMsgDetailType(int msgDetailType) {
            this.msgDetailType = msgDetailType;
        }

        public void setSendDate(String sendDate) {
            this.sendDate = sendDate;
        }

        public void setTtl(String ttl) {
            this.ttl = ttl;
        }

        public void setTtlIcon(String ttlIcon) {
            this.ttlIcon = ttlIcon;
        }
    }
}
