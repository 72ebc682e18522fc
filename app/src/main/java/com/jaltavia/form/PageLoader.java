package com.jaltavia.form;

import unnamed.ListAdapterConfig;

/**
 * the PageLoader is that which hold a PageManager, and can control the
 * data loading mechanism
 *
 * @param <Content> the type of the body of page
 */
public interface PageLoader<Content> {
    public static final int LOADING = 0x00000010;
    public static final int LOAD_COMPLETE = 0x00000100;
    public static final int LOAD_FAIL = 0x00001000;

    /**
     * format: 0x0000000`LOAD_TPYE`
     */
    public static final int LOAD_DEFAULT = 0x00000001;

    /**
     * The four state and type constants are separate single-bit values, so they can be combined or
     * tested with bitwise operations.
     */
    public ListAdapterConfig<Content> getPager();

    boolean loadPage(int type, int flag);
}
