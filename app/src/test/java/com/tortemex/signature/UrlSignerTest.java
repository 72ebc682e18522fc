package com.tortemex.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UrlSignerTest {

    @Test
    public void signsTheQueryAndKeepsIt() {
        String signed = US.signUrl("https://api.news.example/list?id=7&page=2");
        assertTrue(signed, signed.startsWith("https://api.news.example/list?id=7&page=2&sver=V1&sig="));
        String sig = signed.substring(signed.indexOf("&sig=") + 5);
        assertTrue(sig, sig.matches("[a-z0-9]{20,}"));
    }

    @Test
    public void urlWithoutQueryGetsOnlyTheSignature() {
        assertTrue(US.signUrl("https://api.news.example/list").startsWith("https://api.news.example/list?sver=V1&sig="));
    }

    @Test
    public void malformedUrlGetsTheFixedParameter() {
        assertEquals("not a url?&3bea3ef12d=beb2ce9a9", US.signUrl("not a url"));
    }
}
