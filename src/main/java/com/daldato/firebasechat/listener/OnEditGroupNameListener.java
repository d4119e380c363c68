package com.daldato.firebasechat.listener;

/**
 * The name is passed through as is; nothing here rules out empty or blank values.
 */
public interface OnEditGroupNameListener {
    void onChangeGroupName(String name);

    void onCancelClickEvent();
}
