package com.daldato.firebasechat.events;

import com.daldato.firebasechat.model.GroupModelLocal;

/**
 * Request payload pairing a request code with the group it refers to.
 */
public class Req {

    private int reqCode;
    private GroupModelLocal groupData;

    public GroupModelLocal getGroupData() {
        return groupData;
    }

    public int getReqCode() {
        return reqCode;
    }

    public void setGroupData(GroupModelLocal groupData) {
        this.groupData = groupData;
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }
}
