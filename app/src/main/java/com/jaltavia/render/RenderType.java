package com.jaltavia.render;

/**
 * 渲染方式。auto 由被渲染的值自动选择设置方法（@Render 与 RenderBinding 的默认值）。
 */
public enum RenderType {
	auto
}
