/*
 * Shows a swipeable gallery of images whose paths arrive in the launching intent, opening at a
 * chosen page. onCreate inflates the title layout, appends a HackyViewPager to it, then reads the
 * extras before it attaches the adapter, so the page count and start index come from the intent.
 * Each page is a PhotoView holding a bitmap loaded from its path, or from a cached copy when that
 * path does not exist.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments.util.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.DownloadBitMap;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.GetRealPicPath;
import com.lorvario.taojinoaSH.utils.ImageUtil;

import java.io.File;

public class AlbumViewPagerActivity extends BaseActivity {

	private ViewPager mViewPager;
	private int index = 0;
	/**
	 * Starts empty so getCount returns 0 until initView fills it from the intent.
	 */
	private String[] sDrawables = {};

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_album_viewpager, null);
		mViewPager = new HackyViewPager(this);
		mViewPager.setBackgroundResource(R.color.transparent);
		v.addView(mViewPager);
		setContentView(v);
		// Must run before setAdapter and setCurrentItem, which read sDrawables and index loaded
		// here.
		initView();
		mViewPager.setAdapter(new SamplePagerAdapter());
		mViewPager.setCurrentItem(index);
	}

	private void initView() {
		TextView tit = (TextView) findViewById(R.id.title_name);
		tit.setText(getResources().getText(R.string.tit_album));
		findViewById(R.id.ll_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});
		// Expects the intent to carry extras with "picsPath"; getInt returns 0 when "picsPosition"
		// is absent.
		Bundle bundle = getIntent().getExtras();
		sDrawables = bundle.getStringArray("picsPath");
		index = bundle.getInt("picsPosition");
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return sDrawables.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			String path = sDrawables[position];
			File file = new File(path);
			// Fall back to the locally cached copy when the given path does not exist
			if (!file.exists()) {
				// The cache path joins the project save root, "Picture/", the moment-picture
				// folder and the file name that GetRealPicPath.getPicName extracts from the
				// original path.
				path = Constants.PROJECT_SAVE_ROOT + "Picture/"
						+ ICallApplication.mPicPath[DownloadBitMap.TYPE_MOMENTPIC]
						+ "/" + GetRealPicPath.getPicName(sDrawables[position]);
			}
			Bitmap bitmap = ImageUtil.getBitmap(path);

			photoView.setImageBitmap(bitmap);
			// MATCH_PARENT in both directions makes each photo fill its page.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned as this page's key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem uses the page view itself as the
			// key.
			return view == object;
		}

	}
}
