package cc.selvozo.linkaccount.token;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import unnamed.AuthResultDispatcher;

/**
 * Passes onResult's String argument to AuthResultDispatcher. equals, hashCode and toString are
 * answered by identity; any other method called on the proxy is reported as a login failure, and
 * those calls return null.
 */
public class ResultInvocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            } else if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        if ("onResult".equals(method.getName())) {
            String result = (String) args[0];
            AuthResultDispatcher.getInstance().sendTokenResult(result);
        } else {
            AuthResultDispatcher.getInstance().sendTokenFail("登录失败");
        }
        return null;
    }
}
