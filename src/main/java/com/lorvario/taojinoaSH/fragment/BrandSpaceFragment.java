/*
 * Runs a brand space screen as an activity. onCreate inflates the layout, and initViews binds the
 * views and listeners and then sends four HTTP requests, all reporting to one Handler that
 * switches on msg.what. The company types reply fills a two-row horizontal grid, and the brand ads
 * reply fills the banner. The home page reply splits its sections into four fixed templates and a
 * list of extra grid rows, and the mid ads reply stores image paths and a count in
 * ICallApplication.TOTLE. The private setContentView() paints the templates and ad images from
 * that shared state, and onClick with entryIndex maps template slots back to the idList and
 * userIdList that the home page reply filled.
 */
package com.lorvario.taojinoaSH.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandDetailsActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandListActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandMyBrandActivity;
import com.lorvario.taojinoaSH.brandSpace.BrandSearchActivity;
import com.lorvario.taojinoaSH.fragment.bean.BrandInfo;
import com.lorvario.taojinoaSH.fragment.bean.BrandInfos;
import com.lorvario.taojinoaSH.fragment.bean.BrandKindInfo;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.EditMyInfoActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utility;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.ads.AdBannerView;
import com.lorvario.taojinoaSH.view.ads.AdInfo;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.dialog.RemindDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the 29 slot layouts of the four templates; back, search,
 * tv_complete and both kinds of grid use their own anonymous listeners.
 */
public class BrandSpaceFragment extends BaseActivity implements OnClickListener {
	private View rootView;

	private GridView mGridView;
	private BrandAdapter adapter;

	/**
	 * Owner user id of each home page entry, kept parallel to idList so the same index names the
	 * same entry in both lists.
	 */
	private List<Long> userIdList = new ArrayList<Long>();	
	/**
	 * bs_web value of each home page entry, at the same index as its user id in userIdList;
	 * onClick passes it on as the "id" extra.
	 */
	private List<String> idList = new ArrayList<String>();
	/**
	 * Company types from the GET_COMPANY_TYPES reply. BrandAdapter holds this same list object,
	 * and the grid's item click reads it by the tapped position, so both see the same entries.
	 */
	private List<BrandInfo> brandList = new ArrayList<BrandInfo>();
	/**
	 * One inner list per later home page section that has entries, each shown as one row by
	 * MListViewAdapter; its positions line up with ICallApplication.pp_list.
	 */
	private List<List<BrandInfos>> childList = new ArrayList<List<BrandInfos>>();
	/**
	 * The first four home page sections in order, one BrandKindInfo each even when a section has
	 * no entries, so index s here is section s; setContentView and entryIndex both rely on that.
	 */
	private List<BrandKindInfo> fenleidata = new ArrayList<BrandKindInfo>();
	/**
	 * Image paths from the GET_MID_BRAND_ADS reply, read only by setContentView for the four ad
	 * images.
	 */
	private List<String> picList = new ArrayList<String>();
	private ListView new_item_listview;
	private MListViewAdapter adapter2;
	private NewGridViewAdapter adapter1;

	private LinearLayout ll_back;
	private Button btn_brand_search;
	private TextView tv_hot_brand, tv_tuijian_brand, tv_haoping_brand, tv_tese_brand, tv_complete;
	/**
	 * Column width and grid height in pixels, read from dimension resources in initViews before
	 * any request is sent and used to size the company types grid.
	 */
	private int width, height;
	private MyProgressDialog myProgressDialog;
	private LinearLayout ll_template1, ll_template2, ll_template3, ll_template4;
	private LinearLayout remen1, remen2, remen3, remen4, remen5, remen6, remen7;
	private LinearLayout tuijian1, tuijian2, tuijian3, tuijian4, tuijian5, tuijian6, tuijian7;
	private LinearLayout haopin1, haopin2, haopin3, haopin4, haopin5, haopin6, haopin7;
	private LinearLayout tese1, tese2, tese3, tese4, tese5, tese6, tese7, tese8;
	private ImageView img_remen1, img_remen2, img_remen3, img_remen4, img_remen5, img_remen6, img_remen7;
	private ImageView img_tuijian1, img_tuijian2, img_tuijian3, img_tuijian4, img_tuijian5, img_tuijian6, img_tuijian7;
	private ImageView img_haopin1, img_haopin2, img_haopin3, img_haopin4, img_haopin5, img_haopin6, img_haopin7;
	private ImageView img_tese1, img_tese2, img_tese3, img_tese4, img_tese5, img_tese6, img_tese7, img_tese8;
	private TextView tv_remen1, tv_remen2, tv_remen3, tv_remen4, tv_remen5, tv_remen6, tv_remen7;
	private TextView tv_tuijian1, tv_tuijian2, tv_tuijian3, tv_tuijian4, tv_tuijian5, tv_tuijian6, tv_tuijian7;
	private TextView tv_haopin1, tv_haopin2, tv_haopin3, tv_haopin4, tv_haopin5, tv_haopin6, tv_haopin7;
	private TextView tv_tese1, tv_tese2, tv_tese3, tv_tese4, tv_tese5, tv_tese6, tv_tese7, tv_tese8;
	private ImageView img_guanggao1, img_guanggao2, img_guanggao3, img_guanggao4;

	private AdBannerView mAdBannerView = null;
	/**
	 * Banner entries from the GET_BRAND_ADS reply; the list is appended to rather than replaced,
	 * and the whole list is passed to the banner's init.
	 */
	private ArrayList<AdInfo> mAdInfoList = new ArrayList<AdInfo>();
	/**
	 * Holds only the path of the current item while the mid ads loop runs.
	 */
	private String imgpaths;
	/**
	 * Click flag handed to the banner view before it is initialised with handler.
	 */
	private static final int AD_ONCLICK = 68;
	private TextView title_name;

	/**
	 * Receives the replies of the four requests sent from initViews, plus the REMIND_GOTO message.
	 * Built as a field with the no-argument Handler constructor, it binds to the looper of the
	 * thread that creates the activity, which on Android is the main thread, so its branches may
	 * touch views directly.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == Constants.REMIND_GOTO) {// 完善信息弹出框，点击确定
				Intent intent = new Intent(BrandSpaceFragment.this, EditMyInfoActivity.class);
				startActivity(intent);
			} else if (msg.what == ICallApplication.GET_COMPANY_TYPES) {
				// msg.obj carries the raw reply text. getString throws JSONException when a key is
				// missing, which jumps straight to the catch and skips everything after it.
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// Any exception while parsing or building the grid is swallowed here, so a
				// malformed reply leaves the grid as it was and shows no toast.
				try {
					// The reply is expected to be a JSON object with errcode, errmsg and a value
					// array; any errcode other than "0" only shows errmsg in a toast.
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							// Each type keeps id, cwtypeName as its name and icon as its URL path;
							// BrandAdapter adds the image host prefix when it loads the picture.
							BrandInfo brand = new BrandInfo();
							brand.setId(child.getString("id"));
							brand.setName(child.getString("cwtypeName"));
							brand.setUrl(child.getString("icon"));
							brandList.add(brand);
						}
						// two rows, so the column count is half the items rounded up
						int colume = (int) Math.ceil(brandList.size() / 2.0);
						adapter = new BrandAdapter(BrandSpaceFragment.this, brandList);
						mGridView.setAdapter(adapter);
						// Worked case: 7 types give colume 4, so the grid is 4 * width pixels wide
						// and height pixels tall, holding 4 columns of exactly width each.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * colume, height);
						mGridView.setLayoutParams(params);
						mGridView.setColumnWidth(width);
						// Zero spacing and NO_STRETCH keep every column at exactly width, so the
						// layout width set above is filled by colume columns and nothing more.
						mGridView.setHorizontalSpacing(0);
						mGridView.setStretchMode(GridView.NO_STRETCH);
						mGridView.setNumColumns(colume);
					} else {
						Toast.makeText(BrandSpaceFragment.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			} else if (msg.what == ICallApplication.GET_HOME_PAGE) {
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						// pp_list is a shared static list of row titles, emptied here so the
						// titles from this reply start at position 0.
						ICallApplication.pp_list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueObject = jsonArray.getJSONObject(i);
							String iconName = valueObject.getString("iconName");
							// The first four sections (i 0 to 3) become the fixed templates via
							// fenleidata. Every later one with entries gets a title in pp_list and
							// a grid row in childList. Both branches push one id and one
							// userId per entry into idList and userIdList, in response order, and
							// onClick relies on that order.
							if (i > 3) {
								List<BrandInfos> brandListss = new ArrayList<BrandInfos>();
								JSONArray valueArray = valueObject.optJSONArray("value_inner");
								// A later section with a missing or empty value_inner adds neither
								// a title nor a row, which keeps pp_list and childList the same
								// length.
								if (valueArray != null && valueArray.length() > 0) {
									ICallApplication.pp_list.add(iconName);

									for (int k = 0; k < valueArray.length(); k++) {
										JSONObject valueinnerObject = valueArray.getJSONObject(k);
										String name = valueinnerObject.getString("name");
										// bs_web becomes the entry id, the value the row grids and
										// onClick later pass on as the "id" extra.
										String bsid = valueinnerObject.getString("bs_web");
										idList.add(bsid);
										userIdList.add(valueinnerObject.optLong("userId"));
										BrandInfos brand1 = new BrandInfos();
										brand1.setName(name);
										brand1.setId(bsid);
										// imagePath is optional; when it is absent or JSON null,
										// the URL is not set, and the templates and adapters then
										// show no loaded image for the entry.
										if (!valueinnerObject.isNull("imagePath")) {
											String imagePath = valueinnerObject.getString("imagePath");
											brand1.setUrl(imagePath);
										}

										brandListss.add(brand1);
									}
									childList.add(brandListss);
								}
							} else {
								// One BrandKindInfo per first-four section, titled by its
								// iconName.
								BrandKindInfo kindbrand = new BrandKindInfo();
								kindbrand.setIconName(iconName);
								JSONArray valueArrays = valueObject.optJSONArray("value_inner");
								// When value_inner is missing or empty, setmBrandInfos is skipped;
								// setContentView and entryIndex both check the entry list for
								// null.
								if (valueArrays != null && valueArrays.length() > 0) {
									List<BrandInfos> brandLists = new ArrayList<BrandInfos>();
									for (int j = 0; j < valueArrays.length(); j++) {
										JSONObject valueinnerObject = valueArrays.getJSONObject(j);
										String name = valueinnerObject.getString("name");
										String bsid = valueinnerObject.getString("bs_web");
										idList.add(bsid);
										userIdList.add(valueinnerObject.optLong("userId"));
										BrandInfos brand1 = new BrandInfos();
										brand1.setName(name);
										brand1.setId(bsid);
										if (!valueinnerObject.isNull("imagePath")) {
											String imagePath = valueinnerObject.getString("imagePath");
											brand1.setUrl(imagePath);
										}

										brandLists.add(brand1);
									}
									kindbrand.setmBrandInfos(brandLists);
								}
								// Added outside the if so an empty section still takes its place.
								// Without that, later sections would move into the wrong template,
								// and entryIndex would add up the wrong sizes.
								fenleidata.add(kindbrand);
							}
						}
						// The rows adapter gets the childList object itself, and each row reads
						// its title from pp_list, which was filled in step with it above.
						adapter2 = new MListViewAdapter(BrandSpaceFragment.this, childList);
						new_item_listview.setAdapter(adapter2);
						new_item_listview.setDivider(null);
						Utility.setListViewHeightBasedOnChildren(new_item_listview);

						// Painting waits for at least one first-four section. Because
						// setContentView also paints the ad images, this call covers the case
						// where the mid ads reply was handled first.
						if (fenleidata.size() > 0) {
							setContentView();
						}
					} else {
						Toast.makeText(BrandSpaceFragment.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == ICallApplication.GET_BRAND_ADS) {
				String result = (String) msg.obj;
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					if (errcode.equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							AdInfo mAdInfo = new AdInfo();
							mAdInfo.setAdvImg(child.getString("imgPath"));
							mAdInfoList.add(mAdInfo);
						}
						// The click flag is set before init, and init receives this same handler
						// together with the whole accumulated list.
						mAdBannerView.setClickFlag(AD_ONCLICK);
						mAdBannerView.init(handler, mAdInfoList, false);
					} else {
						Toast.makeText(BrandSpaceFragment.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			} else if (msg.what == ICallApplication.GET_MID_BRAND_ADS) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// TOTLE is read before errcode is checked, so an error reply still updates it;
					// if "totle" is absent, getString throws and nothing else in this branch runs.
					ICallApplication.TOTLE = jsonObject.getString("totle");
					if (errcode.equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							imgpaths = "";
							JSONObject pics = jsonArray.getJSONObject(i);
							imgpaths = pics.getString("imgPath");
							picList.add(imgpaths);
						}
						if (fenleidata.size() > 0) {
							setContentView();
						}
					} else {
						Toast.makeText(BrandSpaceFragment.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Paints the four fixed templates from fenleidata and then the ad images from picList and
	 * TOTLE; this private no-argument method is separate from Activity.setContentView(int) used in
	 * onCreate. A template is shown only if fenleidata has its section and is hidden otherwise.
	 * Within a template, slot k gets entry k's name and, when the entry's URL is long enough, its
	 * image from the fixed host prefix plus that path. Slots past the entry count keep whatever
	 * the layout had, since nothing here resets their text or image.
	 */
	private void setContentView() {
		if (fenleidata.size() > 0) {
			ll_template1.setVisibility(View.VISIBLE);
			BrandKindInfo mBeanOne = fenleidata.get(0);
			tv_hot_brand.setText(mBeanOne.getIconName());
			List<BrandInfos> mBrandInfosOne = mBeanOne.getmBrandInfos();
			// A section without entries still shows its title in a visible template, but fills no
			// slot.
			if (mBrandInfosOne != null) {
				if (mBrandInfosOne.size() > 0) {
					tv_remen1.setText(mBrandInfosOne.get(0).getName());
					// A URL of five characters or fewer is skipped, so "a.png" (5) loads nothing
					// while "/a.png" (6) is loaded.
					if (!TextUtils.isEmpty(mBrandInfosOne.get(0).getUrl()) && mBrandInfosOne.get(0).getUrl().length() > 5) {

						Utils.displayImage(img_remen1, "http://img.example/app" + mBrandInfosOne.get(0).getUrl());
					}
				}
				if (mBrandInfosOne.size() > 1) {
					tv_remen2.setText(mBrandInfosOne.get(1).getName());
					if (!TextUtils.isEmpty(mBrandInfosOne.get(1).getUrl()) && mBrandInfosOne.get(1).getUrl().length() > 5) {

						Utils.displayImage(img_remen2, "http://img.example/app" + mBrandInfosOne.get(1).getUrl());
					}
				}
				if (mBrandInfosOne.size() > 2) {
					tv_remen3.setText(mBrandInfosOne.get(2).getName());
					if (!TextUtils.isEmpty(mBrandInfosOne.get(2).getUrl()) && mBrandInfosOne.get(2).getUrl().length() > 5) {

						Utils.displayImage(img_remen3, "http://img.example/app" + mBrandInfosOne.get(2).getUrl());
					}
				}
				if (mBrandInfosOne.size() > 3) {
					tv_remen4.setText(mBrandInfosOne.get(3).getName());
					if (!TextUtils.isEmpty(mBrandInfosOne.get(3).getUrl()) && mBrandInfosOne.get(3).getUrl().length() > 5) {

						Utils.displayImage(img_remen4, "http://img.example/app" + mBrandInfosOne.get(3).getUrl());
					}
				}
				if (mBrandInfosOne.size() > 4) {
					tv_remen5.setText(mBrandInfosOne.get(4).getName());
					if (!TextUtils.isEmpty(mBrandInfosOne.get(4).getUrl()) && mBrandInfosOne.get(4).getUrl().length() > 5) {

						Utils.displayImage(img_remen5, "http://img.example/app" + mBrandInfosOne.get(4).getUrl());
					}
				}
				if (mBrandInfosOne.size() > 5) {
					tv_remen6.setText(mBrandInfosOne.get(5).getName());
					if (!TextUtils.isEmpty(mBrandInfosOne.get(5).getUrl()) && mBrandInfosOne.get(5).getUrl().length() > 5) {

						Utils.displayImage(img_remen6, "http://img.example/app" + mBrandInfosOne.get(5).getUrl());
					}
				}
				if (mBrandInfosOne.size() > 6) {
					tv_remen7.setText(mBrandInfosOne.get(6).getName());
					if (!TextUtils.isEmpty(mBrandInfosOne.get(6).getUrl()) && mBrandInfosOne.get(6).getUrl().length() > 5) {

						Utils.displayImage(img_remen7, "http://img.example/app" + mBrandInfosOne.get(6).getUrl());
					}
				}
			}
		} else {
			// With no sections parsed, the first template is hidden; the three checks below hide
			// the others the same way.
			ll_template1.setVisibility(View.GONE);
		}

		// Same pattern as the first template, for section index 1 and the tuijian slots.
		if (fenleidata != null && fenleidata.size() > 1) {
			ll_template2.setVisibility(View.VISIBLE);
			BrandKindInfo mBeanTwo = fenleidata.get(1);
			tv_tuijian_brand.setText(mBeanTwo.getIconName());
			List<BrandInfos> mBrandInfosTwo = mBeanTwo.getmBrandInfos();
			if (mBrandInfosTwo != null) {
				if (mBrandInfosTwo.size() > 0) {
					tv_tuijian1.setText(mBrandInfosTwo.get(0).getName());
					if (!TextUtils.isEmpty(mBrandInfosTwo.get(0).getUrl()) && mBrandInfosTwo.get(0).getUrl().length() > 5) {

						Utils.displayImage(img_tuijian1, "http://img.example/app" + mBrandInfosTwo.get(0).getUrl());
					}
				}
				if (mBrandInfosTwo.size() > 1) {
					tv_tuijian2.setText(mBrandInfosTwo.get(1).getName());
					if (!TextUtils.isEmpty(mBrandInfosTwo.get(1).getUrl()) && mBrandInfosTwo.get(1).getUrl().length() > 5) {

						Utils.displayImage(img_tuijian2, "http://img.example/app" + mBrandInfosTwo.get(1).getUrl());
					}
				}
				if (mBrandInfosTwo.size() > 2) {
					tv_tuijian3.setText(mBrandInfosTwo.get(2).getName());
					if (!TextUtils.isEmpty(mBrandInfosTwo.get(2).getUrl()) && mBrandInfosTwo.get(2).getUrl().length() > 5) {

						Utils.displayImage(img_tuijian3, "http://img.example/app" + mBrandInfosTwo.get(2).getUrl());
					}
				}
				if (mBrandInfosTwo.size() > 3) {
					tv_tuijian4.setText(mBrandInfosTwo.get(3).getName());
					if (!TextUtils.isEmpty(mBrandInfosTwo.get(3).getUrl()) && mBrandInfosTwo.get(3).getUrl().length() > 5) {

						Utils.displayImage(img_tuijian4, "http://img.example/app" + mBrandInfosTwo.get(3).getUrl());
					}
				}
				if (mBrandInfosTwo.size() > 4) {
					tv_tuijian5.setText(mBrandInfosTwo.get(4).getName());
					if (!TextUtils.isEmpty(mBrandInfosTwo.get(4).getUrl()) && mBrandInfosTwo.get(4).getUrl().length() > 5) {

						Utils.displayImage(img_tuijian5, "http://img.example/app" + mBrandInfosTwo.get(4).getUrl());
					}
				}
				if (mBrandInfosTwo.size() > 5) {
					tv_tuijian6.setText(mBrandInfosTwo.get(5).getName());
					if (!TextUtils.isEmpty(mBrandInfosTwo.get(5).getUrl()) && mBrandInfosTwo.get(5).getUrl().length() > 5) {

						Utils.displayImage(img_tuijian6, "http://img.example/app" + mBrandInfosTwo.get(5).getUrl());
					}
				}
				if (mBrandInfosTwo.size() > 6) {
					tv_tuijian7.setText(mBrandInfosTwo.get(6).getName());
					if (!TextUtils.isEmpty(mBrandInfosTwo.get(6).getUrl()) && mBrandInfosTwo.get(6).getUrl().length() > 5) {

						Utils.displayImage(img_tuijian7, "http://img.example/app" + mBrandInfosTwo.get(6).getUrl());
					}
				}
			}
		} else {
			ll_template2.setVisibility(View.GONE);
		}

		// Section index 2 fills the haopin slots the same way.
		if (fenleidata != null && fenleidata.size() > 2) {
			ll_template3.setVisibility(View.VISIBLE);
			BrandKindInfo mBeanThree = fenleidata.get(2);
			tv_haoping_brand.setText(mBeanThree.getIconName());
			List<BrandInfos> mBrandInfosThree = mBeanThree.getmBrandInfos();
			if (mBrandInfosThree != null) {
				if (mBrandInfosThree.size() > 0) {
					tv_haopin1.setText(mBrandInfosThree.get(0).getName());
					if (!TextUtils.isEmpty(mBrandInfosThree.get(0).getUrl()) && mBrandInfosThree.get(0).getUrl().length() > 5) {

						Utils.displayImage(img_haopin1, "http://img.example/app" + mBrandInfosThree.get(0).getUrl());
					}
				}
				if (mBrandInfosThree.size() > 1) {
					tv_haopin2.setText(mBrandInfosThree.get(1).getName());
					if (!TextUtils.isEmpty(mBrandInfosThree.get(1).getUrl()) && mBrandInfosThree.get(1).getUrl().length() > 5) {

						Utils.displayImage(img_haopin2, "http://img.example/app" + mBrandInfosThree.get(1).getUrl());
					}
				}
				if (mBrandInfosThree.size() > 2) {
					tv_haopin3.setText(mBrandInfosThree.get(2).getName());
					if (!TextUtils.isEmpty(mBrandInfosThree.get(2).getUrl()) && mBrandInfosThree.get(2).getUrl().length() > 5) {

						Utils.displayImage(img_haopin3, "http://img.example/app" + mBrandInfosThree.get(2).getUrl());
					}
				}
				if (mBrandInfosThree.size() > 3) {
					tv_haopin4.setText(mBrandInfosThree.get(3).getName());
					if (!TextUtils.isEmpty(mBrandInfosThree.get(3).getUrl()) && mBrandInfosThree.get(3).getUrl().length() > 5) {

						Utils.displayImage(img_haopin4, "http://img.example/app" + mBrandInfosThree.get(3).getUrl());
					}
				}
				if (mBrandInfosThree.size() > 4) {
					tv_haopin5.setText(mBrandInfosThree.get(4).getName());
					if (!TextUtils.isEmpty(mBrandInfosThree.get(4).getUrl()) && mBrandInfosThree.get(4).getUrl().length() > 5) {

						Utils.displayImage(img_haopin5, "http://img.example/app" + mBrandInfosThree.get(4).getUrl());
					}
				}
				if (mBrandInfosThree.size() > 5) {
					tv_haopin6.setText(mBrandInfosThree.get(5).getName());
					if (!TextUtils.isEmpty(mBrandInfosThree.get(5).getUrl()) && mBrandInfosThree.get(5).getUrl().length() > 5) {

						Utils.displayImage(img_haopin6, "http://img.example/app" + mBrandInfosThree.get(5).getUrl());
					}
				}
				if (mBrandInfosThree.size() > 6) {
					tv_haopin7.setText(mBrandInfosThree.get(6).getName());
					if (!TextUtils.isEmpty(mBrandInfosThree.get(6).getUrl()) && mBrandInfosThree.get(6).getUrl().length() > 5) {

						Utils.displayImage(img_haopin7, "http://img.example/app" + mBrandInfosThree.get(6).getUrl());
					}
				}
			}
		} else {
			ll_template3.setVisibility(View.GONE);
		}

		// Section index 3 has eight slots instead of seven, which is why onClick gives it indexes
		// 21 to 28 and clamps its section number to 3.
		if (fenleidata != null && fenleidata.size() > 3) {
			ll_template4.setVisibility(View.VISIBLE);
			BrandKindInfo mBeanFour = fenleidata.get(3);
			tv_tese_brand.setText(mBeanFour.getIconName());
			List<BrandInfos> mBrandInfosFour = mBeanFour.getmBrandInfos();
			if (mBrandInfosFour != null) {
				if (mBrandInfosFour.size() > 0) {
					tv_tese1.setText(mBrandInfosFour.get(0).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(0).getUrl()) && mBrandInfosFour.get(0).getUrl().length() > 5) {

						Utils.displayImage(img_tese1, "http://img.example/app" + mBrandInfosFour.get(0).getUrl());
					}
				}
				if (mBrandInfosFour.size() > 1) {
					tv_tese2.setText(mBrandInfosFour.get(1).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(1).getUrl()) && mBrandInfosFour.get(1).getUrl().length() > 5) {

						Utils.displayImage(img_tese2, "http://img.example/app" + mBrandInfosFour.get(1).getUrl());
					}
				}
				if (mBrandInfosFour.size() > 2) {
					tv_tese3.setText(mBrandInfosFour.get(2).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(2).getUrl()) && mBrandInfosFour.get(2).getUrl().length() > 5) {

						Utils.displayImage(img_tese3, "http://img.example/app" + mBrandInfosFour.get(2).getUrl());
					}
				}
				if (mBrandInfosFour.size() > 3) {
					tv_tese4.setText(mBrandInfosFour.get(3).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(3).getUrl()) && mBrandInfosFour.get(3).getUrl().length() > 5) {

						Utils.displayImage(img_tese4, "http://img.example/app" + mBrandInfosFour.get(3).getUrl());
					}
				}
				if (mBrandInfosFour.size() > 4) {
					tv_tese5.setText(mBrandInfosFour.get(4).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(4).getUrl()) && mBrandInfosFour.get(4).getUrl().length() > 5) {

						Utils.displayImage(img_tese5, "http://img.example/app" + mBrandInfosFour.get(4).getUrl());
					}
				}
				if (mBrandInfosFour.size() > 5) {
					tv_tese6.setText(mBrandInfosFour.get(5).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(5).getUrl()) && mBrandInfosFour.get(5).getUrl().length() > 5) {

						Utils.displayImage(img_tese6, "http://img.example/app" + mBrandInfosFour.get(5).getUrl());
					}
				}
				if (mBrandInfosFour.size() > 6) {
					tv_tese7.setText(mBrandInfosFour.get(6).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(6).getUrl()) && mBrandInfosFour.get(6).getUrl().length() > 5) {

						Utils.displayImage(img_tese7, "http://img.example/app" + mBrandInfosFour.get(6).getUrl());
					}
				}
				// The eighth slot exists only in this template.
				if (mBrandInfosFour.size() > 7) {
					tv_tese8.setText(mBrandInfosFour.get(7).getName());
					if (!TextUtils.isEmpty(mBrandInfosFour.get(7).getUrl()) && mBrandInfosFour.get(7).getUrl().length() > 5) {

						Utils.displayImage(img_tese8, "http://img.example/app" + mBrandInfosFour.get(7).getUrl());
					}
				}
			}
		} else {
			ll_template4.setVisibility(View.GONE);
		}

		// TOTLE decides how many of the four ad images appear: "1" to "4" show that many, and any
		// other value shows none. The images appear only once picList holds at least that many
		// paths. This method is the only reader of picList and runs from both the home page and
		// the GET_MID_BRAND_ADS responses, so the images appear whichever is handled last.
		if ((ICallApplication.TOTLE == "1" || "1".equals(ICallApplication.TOTLE)) && picList.size() >= 1) {
			img_guanggao1.setVisibility(View.VISIBLE);
			Utils.displayImage(img_guanggao1, "http://img.example/app" + picList.get(0));
		}
		// Each block only sets its own images visible and none sets any to GONE, so an image shown
		// by an earlier call stays visible. For example, TOTLE "2" with three paths shows the
		// first two paths, and with one path it shows none.
		if ((ICallApplication.TOTLE == "2" || "2".equals(ICallApplication.TOTLE)) && picList.size() >= 2) {
			img_guanggao1.setVisibility(View.VISIBLE);
			img_guanggao2.setVisibility(View.VISIBLE);
			Utils.displayImage(img_guanggao1, "http://img.example/app" + picList.get(0));
			Utils.displayImage(img_guanggao2, "http://img.example/app" + picList.get(1));
		}
		if ((ICallApplication.TOTLE == "3" || "3".equals(ICallApplication.TOTLE)) && picList.size() >= 3) {
			img_guanggao1.setVisibility(View.VISIBLE);
			img_guanggao2.setVisibility(View.VISIBLE);
			img_guanggao3.setVisibility(View.VISIBLE);
			Utils.displayImage(img_guanggao1, "http://img.example/app" + picList.get(0));
			Utils.displayImage(img_guanggao2, "http://img.example/app" + picList.get(1));
			Utils.displayImage(img_guanggao3, "http://img.example/app" + picList.get(2));
		}
		if ((ICallApplication.TOTLE == "4" || "4".equals(ICallApplication.TOTLE)) && picList.size() >= 4) {
			img_guanggao1.setVisibility(View.VISIBLE);
			img_guanggao2.setVisibility(View.VISIBLE);
			img_guanggao3.setVisibility(View.VISIBLE);
			img_guanggao4.setVisibility(View.VISIBLE);
			Utils.displayImage(img_guanggao1, "http://img.example/app" + picList.get(0));
			Utils.displayImage(img_guanggao2, "http://img.example/app" + picList.get(1));
			Utils.displayImage(img_guanggao3, "http://img.example/app" + picList.get(2));
			Utils.displayImage(img_guanggao4, "http://img.example/app" + picList.get(3));
		}

	}

	/**
	 * The layout must be set before initViews, because every findViewById there looks inside it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_brand_space);
		initViews();
	}

	/**
	 * Binds every view and wires the listeners first. width and height are read at the start
	 * because the company types reply sizes its grid from them.
	 */
	private void initViews() {
		width = getResources().getDimensionPixelOffset(R.dimen.grid_brand_item_width);
		height = getResources().getDimensionPixelOffset(R.dimen.grid_brand_height);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		// Back only finishes this activity.
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BrandSpaceFragment.this.finish();
			}
		});
		new_item_listview = (ListView) findViewById(R.id.new_item_listview);
		tv_hot_brand = (TextView) findViewById(R.id.tv_hot_brand);
		tv_tuijian_brand = (TextView) findViewById(R.id.tv_tuijian_brand);
		tv_haoping_brand = (TextView) findViewById(R.id.tv_haoping_brand);
		tv_tese_brand = (TextView) findViewById(R.id.tv_tese_brand);
		img_guanggao1 = (ImageView) findViewById(R.id.img_guanggao1);
		img_guanggao2 = (ImageView) findViewById(R.id.img_guanggao2);
		img_guanggao3 = (ImageView) findViewById(R.id.img_guanggao3);
		img_guanggao4 = (ImageView) findViewById(R.id.img_guanggao4);
		img_remen1 = (ImageView) findViewById(R.id.img_remen1);
		img_remen2 = (ImageView) findViewById(R.id.img_remen2);
		img_remen3 = (ImageView) findViewById(R.id.img_remen3);
		img_remen4 = (ImageView) findViewById(R.id.img_remen4);
		img_remen5 = (ImageView) findViewById(R.id.img_remen5);
		img_remen6 = (ImageView) findViewById(R.id.img_remen6);
		img_remen7 = (ImageView) findViewById(R.id.img_remen7);
		img_tuijian1 = (ImageView) findViewById(R.id.img_tuijian1);
		img_tuijian2 = (ImageView) findViewById(R.id.img_tuijian2);
		img_tuijian3 = (ImageView) findViewById(R.id.img_tuijian3);
		img_tuijian4 = (ImageView) findViewById(R.id.img_tuijian4);
		img_tuijian5 = (ImageView) findViewById(R.id.img_tuijian5);
		img_tuijian6 = (ImageView) findViewById(R.id.img_tuijian6);
		img_tuijian7 = (ImageView) findViewById(R.id.img_tuijian7);
		img_haopin1 = (ImageView) findViewById(R.id.img_haopin1);
		img_haopin2 = (ImageView) findViewById(R.id.img_haopin2);
		img_haopin3 = (ImageView) findViewById(R.id.img_haopin3);
		img_haopin4 = (ImageView) findViewById(R.id.img_haopin4);
		img_haopin5 = (ImageView) findViewById(R.id.img_haopin5);
		img_haopin6 = (ImageView) findViewById(R.id.img_haopin6);
		img_haopin7 = (ImageView) findViewById(R.id.img_haopin7);
		img_tese1 = (ImageView) findViewById(R.id.img_tese1);
		img_tese2 = (ImageView) findViewById(R.id.img_tese2);
		img_tese3 = (ImageView) findViewById(R.id.img_tese3);
		img_tese4 = (ImageView) findViewById(R.id.img_tese4);
		img_tese5 = (ImageView) findViewById(R.id.img_tese5);
		img_tese6 = (ImageView) findViewById(R.id.img_tese6);
		img_tese7 = (ImageView) findViewById(R.id.img_tese7);
		img_tese8 = (ImageView) findViewById(R.id.img_tese8);
		tv_remen1 = (TextView) findViewById(R.id.tv_remen1);
		tv_remen2 = (TextView) findViewById(R.id.tv_remen2);
		tv_remen3 = (TextView) findViewById(R.id.tv_remen3);
		tv_remen4 = (TextView) findViewById(R.id.tv_remen4);
		tv_remen5 = (TextView) findViewById(R.id.tv_remen5);
		tv_remen6 = (TextView) findViewById(R.id.tv_remen6);
		tv_remen7 = (TextView) findViewById(R.id.tv_remen7);
		tv_tuijian1 = (TextView) findViewById(R.id.tv_tuijian1);
		tv_tuijian2 = (TextView) findViewById(R.id.tv_tuijian2);
		tv_tuijian3 = (TextView) findViewById(R.id.tv_tuijian3);
		tv_tuijian4 = (TextView) findViewById(R.id.tv_tuijian4);
		tv_tuijian5 = (TextView) findViewById(R.id.tv_tuijian5);
		tv_tuijian6 = (TextView) findViewById(R.id.tv_tuijian6);
		tv_tuijian7 = (TextView) findViewById(R.id.tv_tuijian7);
		tv_haopin1 = (TextView) findViewById(R.id.tv_haopin1);
		tv_haopin2 = (TextView) findViewById(R.id.tv_haopin2);
		tv_haopin3 = (TextView) findViewById(R.id.tv_haopin3);
		tv_haopin4 = (TextView) findViewById(R.id.tv_haopin4);
		tv_haopin5 = (TextView) findViewById(R.id.tv_haopin5);
		tv_haopin6 = (TextView) findViewById(R.id.tv_haopin6);
		tv_haopin7 = (TextView) findViewById(R.id.tv_haopin7);
		tv_tese1 = (TextView) findViewById(R.id.tv_tese1);
		tv_tese2 = (TextView) findViewById(R.id.tv_tese2);
		tv_tese3 = (TextView) findViewById(R.id.tv_tese3);
		tv_tese4 = (TextView) findViewById(R.id.tv_tese4);
		tv_tese5 = (TextView) findViewById(R.id.tv_tese5);
		tv_tese6 = (TextView) findViewById(R.id.tv_tese6);
		tv_tese7 = (TextView) findViewById(R.id.tv_tese7);
		tv_tese8 = (TextView) findViewById(R.id.tv_tese8);
		ll_template1 = (LinearLayout) findViewById(R.id.ll_template1);
		ll_template2 = (LinearLayout) findViewById(R.id.ll_template2);
		ll_template3 = (LinearLayout) findViewById(R.id.ll_template3);
		ll_template4 = (LinearLayout) findViewById(R.id.ll_template4);

		remen1 = (LinearLayout) findViewById(R.id.remen1);
		remen2 = (LinearLayout) findViewById(R.id.remen2);
		remen3 = (LinearLayout) findViewById(R.id.remen3);
		remen4 = (LinearLayout) findViewById(R.id.remen4);
		remen5 = (LinearLayout) findViewById(R.id.remen5);
		remen6 = (LinearLayout) findViewById(R.id.remen6);
		remen7 = (LinearLayout) findViewById(R.id.remen7);
		// The 29 slot layouts all route to onClick, which tells them apart by view id.
		remen1.setOnClickListener(this);
		remen2.setOnClickListener(this);
		remen3.setOnClickListener(this);
		remen4.setOnClickListener(this);
		remen5.setOnClickListener(this);
		remen6.setOnClickListener(this);
		remen7.setOnClickListener(this);
		tuijian1 = (LinearLayout) findViewById(R.id.tuijian1);
		tuijian2 = (LinearLayout) findViewById(R.id.tuijian2);
		tuijian3 = (LinearLayout) findViewById(R.id.tuijian3);
		tuijian4 = (LinearLayout) findViewById(R.id.tuijian4);
		tuijian5 = (LinearLayout) findViewById(R.id.tuijian5);
		tuijian6 = (LinearLayout) findViewById(R.id.tuijian6);
		tuijian7 = (LinearLayout) findViewById(R.id.tuijian7);
		tuijian1.setOnClickListener(this);
		tuijian2.setOnClickListener(this);
		tuijian3.setOnClickListener(this);
		tuijian4.setOnClickListener(this);
		tuijian5.setOnClickListener(this);
		tuijian6.setOnClickListener(this);
		tuijian7.setOnClickListener(this);
		haopin1 = (LinearLayout) findViewById(R.id.haopin1);
		haopin2 = (LinearLayout) findViewById(R.id.haopin2);
		haopin3 = (LinearLayout) findViewById(R.id.haopin3);
		haopin4 = (LinearLayout) findViewById(R.id.haopin4);
		haopin5 = (LinearLayout) findViewById(R.id.haopin5);
		haopin6 = (LinearLayout) findViewById(R.id.haopin6);
		haopin7 = (LinearLayout) findViewById(R.id.haopin7);
		haopin1.setOnClickListener(this);
		haopin2.setOnClickListener(this);
		haopin3.setOnClickListener(this);
		haopin4.setOnClickListener(this);
		haopin5.setOnClickListener(this);
		haopin6.setOnClickListener(this);
		haopin7.setOnClickListener(this);
		tese1 = (LinearLayout) findViewById(R.id.tese1);
		tese2 = (LinearLayout) findViewById(R.id.tese2);
		tese3 = (LinearLayout) findViewById(R.id.tese3);
		tese4 = (LinearLayout) findViewById(R.id.tese4);
		tese5 = (LinearLayout) findViewById(R.id.tese5);
		tese6 = (LinearLayout) findViewById(R.id.tese6);
		tese7 = (LinearLayout) findViewById(R.id.tese7);
		tese8 = (LinearLayout) findViewById(R.id.tese8);
		tese1.setOnClickListener(this);
		tese2.setOnClickListener(this);
		tese3.setOnClickListener(this);
		tese4.setOnClickListener(this);
		tese5.setOnClickListener(this);
		tese6.setOnClickListener(this);
		tese7.setOnClickListener(this);
		tese8.setOnClickListener(this);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		tv_complete.setText("我的");
		// Opening one's own brand space needs a company signature and an introduction stored in
		// SharedPreferences under keys ending in the current username; StringUtils.isEmpty treats
		// null and "" alike. If either is empty, a RemindDialog is shown with handler, whose
		// REMIND_GOTO branch opens EditMyInfoActivity. Otherwise BrandMyBrandActivity starts.
		tv_complete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String companySign = SharedPreferenceUtil.getInstance(BrandSpaceFragment.this).getString(
						"icall_signature_" + ICallApplication.CONTACTS_USERNAME);
				String companyIntroduction = SharedPreferenceUtil.getInstance(BrandSpaceFragment.this).getString(
						"icall_introduce_" + ICallApplication.CONTACTS_USERNAME);
				if (StringUtils.isEmpty(companySign) || StringUtils.isEmpty(companyIntroduction)) {
					RemindDialog dlg = new RemindDialog(BrandSpaceFragment.this, handler, "", "抱歉，您需要完善“企业签名”和“企业简介”才能创建自己的品牌空间。", "完善信息");
					dlg.show();
				} else {
					startActivity(new Intent(BrandSpaceFragment.this, BrandMyBrandActivity.class));
				}
			}
		});
		mAdBannerView = (AdBannerView) findViewById(R.id.page_banner_view);
		mGridView = (GridView) findViewById(R.id.mGridView);
		// A tap sends the company type at the tapped position of brandList, the same list and
		// order BrandAdapter draws, as the Serializable "BrandInfo" extra to BrandListActivity.
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(BrandSpaceFragment.this, BrandListActivity.class);
				intent.putExtra("BrandInfo", (Serializable) brandList.get(arg2));
				startActivity(intent);
			}
		});
		btn_brand_search = (Button) findViewById(R.id.btn_brand_search);
		btn_brand_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(BrandSpaceFragment.this, BrandSearchActivity.class));
			}
		});

		// Sent only after all views are bound, because every reply branch writes to views. Both
		// the home page and the mid ads branches call setContentView, so the result does not
		// depend on which of those two replies is handled first.
		HttpRequestUtil.GetCompanyWebsiteTypes(handler);
		HttpRequestUtil.GetBrandAds(handler);
		HttpRequestUtil.GetHomePage(handler);
		HttpRequestUtil.GetMidBrandAds(ICallApplication.CONTACTS_USERNAME, handler);

	}

	/**
	 * Adapter for the company types grid: one item_grid_brand cell per BrandInfo. It keeps the
	 * list reference it was given, so it shows exactly what brandList holds.
	 */
	public class BrandAdapter extends BaseAdapter {
		private Context context;
		private List<BrandInfo> list;

		public BrandAdapter(Context context, List<BrandInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A cell is inflated only when none is recycled; in both cases its ViewHolder comes
			// from the view's tag below.
			if (view == null) {
				ViewHolder viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_grid_brand, parent, false);
				viewHolder.img_icon = (CircularImage) view.findViewById(R.id.img_icon);
				viewHolder.tv_icon_name = (TextView) view.findViewById(R.id.tv_icon_name);
				view.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			BrandInfo bean = list.get(position);
			viewHolder.tv_icon_name.setText(bean.getName());
			// The image view's tag is set only for URLs longer than ten characters, and the image
			// is loaded only when the tag equals this item's URL. A recycled cell whose new item
			// has a short or null URL keeps its old tag, so the check fails and no new image is
			// loaded into it.
			if (bean.getUrl() != null && bean.getUrl().length() > 10) {
				viewHolder.img_icon.setTag(bean.getUrl());
			}
			if (viewHolder.img_icon.getTag() != null && viewHolder.img_icon.getTag().equals(bean.getUrl())) {
				Utils.displayImage(viewHolder.img_icon, "http://img.example/app" + bean.getUrl());
			}
			return view;
		}

		private class ViewHolder {
			public CircularImage img_icon;
			public TextView tv_icon_name;
		}
	}

	/**
	 * Adapter for the extra rows below the templates. Each row is one later home page section,
	 * with a title from ICallApplication.pp_list at the same position and a nested grid of that
	 * section's entries.
	 */
	public class MListViewAdapter extends BaseAdapter {

		/**
		 * Replaced by a new NewGridViewAdapter every time a row is bound.
		 */
		private NewGridViewAdapter adapter1;
		private Context mContext;
		private List<List<BrandInfos>> mList;

		public MListViewAdapter(Context context, List<List<BrandInfos>> mList) {
			this.mContext = context;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.newbrandlistview_item, null, false);
				holder.gridView = (GridView) convertView.findViewById(R.id.newbrand_item_gridview);
				holder.mview = convertView.findViewById(R.id.fengefu);
				holder.mtextview = (TextView) convertView.findViewById(R.id.tv_new);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mList != null) {
				holder.mview.setVisibility(View.VISIBLE);
				// Row titles come from pp_list by position, and grid contents come from mList by
				// the same position. The two line up because both get an entry only for later
				// sections with a non-empty value_inner, and pp_list is cleared before each home
				// page response is read.
				holder.mtextview.setText(ICallApplication.pp_list.get(position));
				if (holder.gridView != null) {
					final List<BrandInfos> brandLists = mList.get(position);
					// A fresh grid adapter and click listener are set on every bind, so a recycled
					// row shows and opens the entries of its new position, not its old one.
					adapter1 = new NewGridViewAdapter(mContext, brandLists);
					holder.gridView.setAdapter(adapter1);
					holder.gridView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// If a cw_type is stored for the current username and the tapped
							// entry's id equals the stored bs_web, BrandMyBrandActivity opens.
							// Every other case, including an empty cw_type, opens
							// BrandDetailsActivity with the entry id as "id".
							String cw_type = SharedPreferenceUtil.getInstance(BrandSpaceFragment.this).getString("icall_cw_type_" + ICallApplication.CONTACTS_USERNAME);
							if (!"".equals(cw_type)) {
								String bs_web = SharedPreferenceUtil.getInstance(BrandSpaceFragment.this).getString("icall_bs_web_" + ICallApplication.CONTACTS_USERNAME);
								if (brandLists.get(arg2).getId().equals(bs_web)) {

									startActivity(new Intent(BrandSpaceFragment.this, BrandMyBrandActivity.class));
								} else {
									Intent intent99 = new Intent(BrandSpaceFragment.this, BrandDetailsActivity.class);
									intent99.putExtra("id", brandLists.get(arg2).getId());
									startActivity(intent99);
								}
							} else {
								Intent intent99 = new Intent(BrandSpaceFragment.this, BrandDetailsActivity.class);
								intent99.putExtra("id", brandLists.get(arg2).getId());
								startActivity(intent99);
							}

						}
					});
				}
			}
			return convertView;
		}

		private class ViewHolder {
			GridView gridView;
			View mview;
			TextView mtextview;
		}

	}

	/**
	 * Adapter for the nested grid of one row; each cell shows the entry name and either its loaded
	 * image or the small_brand drawable.
	 */
	public class NewGridViewAdapter extends BaseAdapter {
		private Context context;
		private List<BrandInfos> list;

		public NewGridViewAdapter(Context context, List<BrandInfos> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				ViewHolder viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.grid_newitem_brand, parent, false);
				viewHolder.img_icon = (ImageView) view.findViewById(R.id.img_icon);
				viewHolder.tv_icon_name = (TextView) view.findViewById(R.id.tv_icon_name);
				view.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			BrandInfos bean = list.get(position);
			viewHolder.tv_icon_name.setText(bean.getName());
			// A null URL, or one of ten characters or fewer, gets the placeholder drawable, which
			// also replaces whatever image a recycled cell showed before.
			if (bean.getUrl() == null || bean.getUrl().length() <= 10) {

				viewHolder.img_icon.setImageResource(R.drawable.small_brand);
			} else {
				Utils.displayImage(viewHolder.img_icon, "http://img.example/app" + bean.getUrl());
			}
			return view;
		}

		private class ViewHolder {
			public ImageView img_icon;
			public TextView tv_icon_name;
		}
	}

	/**
	 * Turns a template slot into a position in idList and userIdList. The result is the sum of the
	 * entry counts of the sections before this one, with a null list counted as 0, plus slot. It
	 * is -1 when section is beyond the parsed sections or slot is beyond this section's entries.
	 * Example: with entry counts 7, 5, 7 and 8, section 2 slot 0 gives 7 + 5 + 0 = 12.
	 */
	private int entryIndex(int section, int slot) {
		if (section >= fenleidata.size()) {
			return -1;
		}
		// The first-four sections reach idList before any later section does, so this prefix sum
		// is enough; later sections never shift these positions.
		int start = 0;
		for (int s = 0; s < section; s++) {
			List<BrandInfos> infos = fenleidata.get(s).getmBrandInfos();
			start += infos == null ? 0 : infos.size();
		}
		List<BrandInfos> own = fenleidata.get(section).getmBrandInfos();
		return (own != null && slot < own.size()) ? start + slot : -1;
	}

	/**
	 * Handles taps on the 29 template slots; any other view id leaves index at -1, and nothing
	 * happens.
	 */
	@Override
	public void onClick(View arg0) {
		int index = -1;
		switch (arg0.getId()) {
		case R.id.remen1:
			index = 0;
			break;
		case R.id.remen2:
			index = 1;
			break;
		case R.id.remen3:
			index = 2;
			break;
		case R.id.remen4:
			index = 3;
			break;
		case R.id.remen5:
			index = 4;
			break;
		case R.id.remen6:
			index = 5;
			break;
		case R.id.remen7:
			index = 6;
			break;
		case R.id.tuijian1:
			index = 7;
			break;
		case R.id.tuijian2:
			index = 8;
			break;
		case R.id.tuijian3:
			index = 9;
			break;
		case R.id.tuijian4:
			index = 10;
			break;
		case R.id.tuijian5:
			index = 11;
			break;
		case R.id.tuijian6:
			index = 12;
			break;
		case R.id.tuijian7:
			index = 13;
			break;
		case R.id.haopin1:
			index = 14;
			break;
		case R.id.haopin2:
			index = 15;
			break;
		case R.id.haopin3:
			index = 16;
			break;
		case R.id.haopin4:
			index = 17;
			break;
		case R.id.haopin5:
			index = 18;
			break;
		case R.id.haopin6:
			index = 19;
			break;
		case R.id.haopin7:
			index = 20;
			break;
		case R.id.tese1:
			index = 21;
			break;
		case R.id.tese2:
			index = 22;
			break;
		case R.id.tese3:
			index = 23;
			break;
		case R.id.tese4:
			index = 24;
			break;
		case R.id.tese5:
			index = 25;
			break;
		case R.id.tese6:
			index = 26;
			break;
		case R.id.tese7:
			index = 27;
			break;
		case R.id.tese8:
			index = 28;
			break;

		default:
			break;
		}
		if (index > -1) {
			// Every template has seven slots except the last, so index / 7 gives the section and
			// the remainder gives the slot, and min keeps index 28 in section 3 as slot 7.
			// Example: tuijian3 is 9, which is section 1, slot 2. With 7 entries in the first
			// section it maps to position 9, and with 5 entries to position 7.
			int section = Math.min(index / 7, 3);
			// entryIndex gives -1 for a slot with no entry, and the check below then skips the
			// tap.
			index = entryIndex(section, index - section * 7);
		}
		if (index > -1) {
			Intent intent = new Intent();
			// The index selects from userIdList and idList, which the home page response filled in
			// order: all entries of the first four sections, then those of the later sections. The
			// slot number (remen 0-6, tuijian 7-13, haopin 14-20, tese 21-28) is turned into its
			// entry's position by adding the sizes of the earlier sections; a slot with no entry
			// does nothing. A missing userId was stored as 0, so it compares as "0" against loginID.
			if (String.valueOf(userIdList.get(index)).equals(ICallApplication.loginID)) {
				// The user's own entry opens BrandMyBrandActivity with no extras; any other entry
				// opens BrandDetailsActivity with its bs_web id.
				intent.setClass(this, BrandMyBrandActivity.class);
			} else {
				intent.setClass(this, BrandDetailsActivity.class);
				intent.putExtra("id", idList.get(index));
			}
			startActivity(intent);
		}
	}

}
