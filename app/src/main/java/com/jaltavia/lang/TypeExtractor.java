/*
 * Declares how to get the classes carried by a Gson TypeToken.
 */
package com.jaltavia.lang;

import com.google.gson.reflect.TypeToken;

public interface TypeExtractor {
    /**
     * 获取类实际拥有的泛型
     */
    public Class<?>[] extract(TypeToken<?> aClassType);
}
