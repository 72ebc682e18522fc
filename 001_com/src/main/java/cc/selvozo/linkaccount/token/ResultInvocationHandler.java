package cc.selvozo.linkaccount.token;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import unnamed.AuthResultDispatcher;

/**
 * Passes onResult's String argument to AuthResultDispatcher. Any other method called on the proxy
 * is reported as a login failure, and every call returns null.
 */
public class ResultInvocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if ("onResult".equals(method.getName())) {
            String result = (String) args[0];
            AuthResultDispatcher.getInstance().sendTokenResult(result);
        } else {
            AuthResultDispatcher.getInstance().sendTokenFail("登录失败");
        }
        return null;
    }
}
