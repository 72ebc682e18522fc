package unnamed;

/**
 * 文章视图（DetailView）的新闻点击监听：页面把自己交给 DetailView.setOnNewsClickListener；
 * 调用方不回调任何方法。
 */
public interface OnNewsClickListener {
}
