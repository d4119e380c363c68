/*
 * Holds a single group member's email, which is null until setMembersEmail is called.
 */
package com.daldato.firebasechat.model;

public class GroupMemberModel {
    private String membersEmail;

    public String getMembersEmail() {
        return membersEmail;
    }

    public void setMembersEmail(String membersEmail) {
        this.membersEmail = membersEmail;
    }
}
