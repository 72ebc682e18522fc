/*
 * Serializable config holder with one optional staticId string, which stays null until set. @Keep
 * stops the Android build's code shrinking from removing the class. The nested Companion has no
 * members, and its public constructor that takes a Kotlin DefaultConstructorMarker only delegates
 * to the private one.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.annotation.Keep;

@Keep
public final class CoordinatorChConfig implements Serializable {
    private static final long serialVersionUID = -5631071884784476946L;
    public static final Companion Companion = new Companion(null);

    private String staticId;

    public CoordinatorChConfig() {
    }

    public final String getStaticId() {
        return this.staticId;
    }

    public final void setStaticId(String staticId) {
        this.staticId = staticId;
    }

    @Keep
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
