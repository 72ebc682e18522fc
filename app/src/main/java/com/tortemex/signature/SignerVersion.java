/*
 * Each constant carries a factory for one signer version and hands out one shared Signer from it.
 * The signer is created lazily and held through a SoftReference, so the garbage collector may
 * reclaim it and getSigner then builds a new one.
 */
package com.tortemex.signature;

import com.tortemex.signature.v1.SignerV1;
import java.lang.ref.SoftReference;

/**
 * 定义签名器版本
 */
public enum SignerVersion {

    V1(new SignerFactory() {

        @Override
        protected Signer create() {
            return new SignerV1("V1");
        }

    });

    private final SignerFactory factory;
    private SoftReference<Signer> cachedSigner;

    SignerVersion(SignerFactory factory) {
        this.factory = factory;
    }

    /**
     * 获取签名器
     *
     * @return 缓存的签名器，被回收后重新创建
     */
    protected final Signer getSigner() {
        SoftReference<Signer> reference = this.cachedSigner;
        Signer signer = (reference == null) ? null : reference.get();
        if (signer == null) {
            synchronized (this) {
                // The reference is read again inside the lock, so a thread that waited here reuses
                // a signer another thread just created instead of making a second one.
                reference = this.cachedSigner;
                signer = (reference == null) ? null : reference.get();
                if (signer == null) {
                    signer = factory.create();
                    this.cachedSigner = new SoftReference<Signer>(signer);
                }
            }
        }
        return signer;
    }

    static abstract class SignerFactory {

        protected abstract Signer create();
    }

}
