/*
 * Empty placeholder class with no state or behavior.
 */
package com.daldato.firebasechat.ui.viewmodel.tablet;

public class AddMemberViewModel {
}
