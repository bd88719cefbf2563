/*
 * Event carrying whether the change was a login or a logout; BaseActivity posts it with false when
 * the account is kicked.
 */
package cn.renvelor.social.DataCenter.eventbus;

/**
 * 登录（true）或退出登录（false）后发出.
 */
public class LoginLogoutEventBus {

    private boolean loginSuccess;

    public LoginLogoutEventBus(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public boolean isLoginSuccess() {
        return loginSuccess;
    }
}
