package com.tortemex.news2;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BeanRequest;
import unnamed.MultipartParams;
import unnamed.MultipartRequest;
import unnamed.OkHttpStack;

/**
 * A form post of the request queue (MultipartRequest) with text fields and no file: the network
 * stack sends it and the fields reach the server in a closed multipart body.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipartFormTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void aFormWithTextFieldsOnlyIsSentWithThem() throws Exception {
        MultipartParams params = new MultipartParams() {
            {
                stringParts = new ConcurrentHashMap<>();
                stringParts.put("nickname", "示例用户");
                fileParts = new ConcurrentHashMap<>();
            }
        };
        BeanRequest<Object, Object, Object> bean = new BeanRequest<>("https://upload.news.example/upload_user_info",
                null, Object.class, 0).setPost(true);
        new OkHttpStack().performRequest(new MultipartRequest<>(bean, null, params), new HashMap<>());
        assertTrue(StartApp.server.getRequests().toString(), StartApp.server.getRequests().stream().anyMatch(
                r -> r.startsWith("/upload.news.example/upload_user_info ")
                        && r.contains("name=\"nickname\"\r\n\r\n示例用户\r\n") && r.trim().endsWith("--")));
    }
}
