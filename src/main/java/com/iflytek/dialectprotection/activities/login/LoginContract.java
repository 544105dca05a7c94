/*
 * Pairs the calls the login view may make on its presenter with the callbacks the presenter makes
 * back on the view.
 */
package com.iflytek.dialectprotection.activities.login;

import com.iflytek.dialectprotection.base.ResultCallback;
import com.iflytek.dialectprotection.bean.LoginSuccessInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class LoginContract {
    public interface LoginPresenterContract {
        void loginWithWeiboToken(Oauth2AccessToken token);
        void requestVerifyCode(String phoneNum);
        void login(String phoneNum, String verCode);
    }

    /**
     * setPresenter from ResultCallback is how the view receives its presenter.
     */
    public interface LoginViewContract extends ResultCallback<LoginPresenterContract> {

        /**
         * Called on the main thread; the message may be null, since the presenter passes
         * Throwable.getMessage() or a parsed field without checking it.
         */
        void showLoginError(String msg);

        void showVerifyCodeResult(String msg, String status);

        void showLoginSuccess(String descInfo, LoginSuccessInfo.UserInfo userinfo);

        void showLoading();
    }
}
