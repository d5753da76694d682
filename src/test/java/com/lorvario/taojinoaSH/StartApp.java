package com.lorvario.taojinoaSH;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.taojinoaSH.login.WelcomeActivity;

/**
 * 启动命令（README）：在 Robolectric 下从启动页运行应用，服务器替身在本机运行；
 * 打印每个界面显示的内容，把截图存到 target/screens/。
 * 首次启动：欢迎页、引导页、登录页；设了 -Dstart.user=种子用户 时再登录进入主界面。
 * 不属于测试集（类名不以 Test 结尾）。
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIns.startIm();
		Activity screen = Robolectric.setupActivity(WelcomeActivity.class);
		show(screen);
		// Moves the clock past the welcome page's two-second delay, so it has opened its next
		// screen before the loop starts waiting.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// 依次跟随应用打开的界面；引导页点“跳过”
		Intent next;
		// The loop ends when a screen opens nothing new within about 5 seconds.
		while ((next = StandIns.awaitNextActivity(screen)) != null) {
			screen = (Activity) Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// Starts any services the new screen requested, since Robolectric only records such
			// requests.
			StandIns.startServices();
			// 给界面半秒钟向替身取数据
			for (int i = 0; i < 10; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			show(screen);
			// Only a screen that has this skip view gets the click; others return null and are
			// left alone.
			View skip = screen.findViewById(R.id.tv_instruction_skip);
			if (skip != null) {
				skip.performClick();
			}
		}
		String user = System.getProperty("start.user");
		if (user != null && user.length() > 0) {
			show(StandIns.login(user));
		}
	}

	/** 打印界面的标题、文字、输入框与按钮，并保存截图。 */
	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("==== " + activity.getClass().getName());
		print(root, "");
		// Fixed 720x1280 size: the decor view is measured EXACTLY to it and laid out at the origin
		// before it is drawn.
		int width = 720, height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named by simple class name, so a screen shown twice overwrites its earlier
		// screenshot.
		File file = new File(dir, activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// The quality setting does not matter for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("     截图：" + file.getPath());
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// EditText is checked before Button because both extend TextView.
			String kind = view instanceof EditText ? "输入框" : view instanceof Button ? "按钮" : "文字";
			// Uses the text when present, otherwise the hint in brackets; with neither, the view
			// prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "（" + text.getHint() + "）" : "";
			if (shown.length() > 0) {
				System.out.println("     " + indent + kind + "：" + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// The indent is passed on unchanged, so the printout is a flat list in tree order.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
