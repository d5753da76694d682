/*
 * Attributes go straight to ImageView, so a GIF set in layout XML is not animated as the library's
 * constructors would do.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable 的 GifImageView：一个普通 ImageView（GIF 只显示为静态图片），
 * 因为该库的原生解码器在这里无法加载。
 */
public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
