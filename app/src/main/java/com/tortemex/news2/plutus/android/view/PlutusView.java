/*
 * Abstract FrameLayout base for an ad slot. The constructor reads the "position" attribute,
 * registers the view as its own click listener, and immediately requests content through
 * PlutusClient.load, using the selection map from getSelectionArg. Results arrive in onSuccess,
 * which sends a PlutusBean to showBean and sends raw bytes, once decoded into a Bitmap, to
 * showBitmap; subclasses supply both.
 */
package com.tortemex.news2.plutus.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

import unnamed.PlutusClient;

/**
 * 展示广告
 */
@NBSInstrumented
public abstract class PlutusView extends FrameLayout implements PlutusClient.LoadCallback<Object>,
		View.OnClickListener {
	public enum Display {
		ROTATION, // 轮询
		FIXED, // 固定
		RANDOM; // 随机
		/**
		 * Matching ignores case, and any unrecognised string falls back to FIXED: "Random" gives
		 * RANDOM, while "slide" gives FIXED. A null type throws NullPointerException.
		 */
		public static Display getDisplay(String type) {
			return type.equalsIgnoreCase("rotation") ? ROTATION : type
					.equalsIgnoreCase("random") ? RANDOM : type
					.equalsIgnoreCase("fixed") ? FIXED : FIXED;
		}
	}

	protected String position = null;

	public PlutusView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlutusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
		// Attributes are matched by plain name. If "position" occurs twice the last value wins,
		// and if it is absent position stays null and is put into the map as null.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if ("position".equals(attrs.getAttributeName(i))) {
				position = attrs.getAttributeValue(i);
			}
		}
		// getSelectionArg is called from the constructor, so an override runs before the
		// subclass's own field initialisers have run.
		PlutusClient.load(getSelectionArg(), this);
	}

	protected Map<String, String> getSelectionArg() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("select", "adPosition");
		map.put("position", position);
		return map;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(Object bean) {
		if (bean != null) {
			if (bean instanceof PlutusBean) {
				showBean((PlutusBean) bean);
			} else if (bean instanceof byte[]) {
				// The whole byte array is decoded. A null result or any other result type is
				// ignored.
				showBitmap(NBSBitmapFactoryInstrumentation.decodeByteArray((byte[]) bean, 0,
						((byte[]) bean).length));
			}
		}
	}

	@Override
	public void onError(Constants.ERROR error) {
		System.out.println(error);
	}

	protected abstract void showBean(PlutusBean bean);

	protected abstract void showBitmap(Bitmap bitmap);
}
