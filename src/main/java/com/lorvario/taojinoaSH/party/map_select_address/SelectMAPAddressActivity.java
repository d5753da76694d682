/*
 * Lets the user pick a party location and returns it to the caller as an AddressLatLong. The pick
 * comes from three sources, and each one overwrites mBean. Location fixes centre the map and add a
 * marker. A long press drops a marker and reverse-geocodes the point. Typing fetches input tips,
 * and the selected tip is geocoded and marked. A long press or a tip selection stops location
 * updates so a later fix cannot replace the choice. Confirm returns the latest mBean with result
 * code 123, or shows a toast if none has been set.
 */
package com.lorvario.taojinoaSH.party.map_select_address;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.party.map_select_address.adapter.SelectMapAddressAdapter;
import com.lorvario.taojinoaSH.party.map_select_address.bean.AddressLatLong;
import com.lorvario.taojinoaSH.party.map_select_address.bean.SearchAddressInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectMAPAddressActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLongClickListener,
		GeocodeSearch.OnGeocodeSearchListener,TextWatcher
{
	private MapView map;
	private AMap aMap;
	private TextView title_name;
	private LinearLayout ll_back;
	private TextView tv_confirm;
	/**
	 * Latest chosen location; it stays null until a fix or a search result arrives, and the
	 * confirm button checks for that.
	 */
	private AddressLatLong mBean;
	private GeocodeSearch geocoderSearch;
	/**
	 * Set on long press and read back in onRegeocodeSearched, which takes its coordinates from
	 * here rather than from the reply.
	 */
	private LatLonPoint latLonPoint;
	GestureDetector mGestureDetector;
	private EditText et_search;
	
	//声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	//声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;
	
	private ListView lv_select_map_address;
	/**
	 * Holds the current input tips; the adapter is given this same list, and item clicks index
	 * into it.
	 */
	List<SearchAddressInfo> searchList = new ArrayList<SearchAddressInfo>();
	private SelectMapAddressAdapter mAdapter = null;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party_map_select_address);
		map = (MapView) findViewById(R.id.map);
		// MapView must get onCreate before getMap is called in init, and the lifecycle methods
		// below forward each later stage to it.
		map.onCreate(savedInstanceState);
		findView();
		init();
		// initMap comes after init because location callbacks draw on aMap; it also creates
		// geocoderSearch, which getLatlon and getAddress need.
		initMap();
		
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		map.onDestroy();
		
		if (null != aMap)
		{
			aMap.clear();
		}
		
		//销毁定位客户端，同时销毁本地定位服务
		mLocationClient.stopLocation();
		// mLocationClient is created in initMap during onCreate, so it exists here; it is stopped
		// before being destroyed.
		mLocationClient.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		map.onResume();
		
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		map.onPause();
		
	}
	
	private void init()
	{
		// The null check keeps the long-click listener from being registered twice if init runs
		// again.
		if (aMap == null)
		{
			aMap = map.getMap();
			aMap.setOnMapLongClickListener(this);
		}
		
	}
	
	/**
	 * Location runs continuously, not once, with an interval of 1000*60*20 = 1,200,000 ms, so one
	 * fix comes every 20 minutes after the first until a long press or a tip selection stops it.
	 */
	private void initMap()
	{

		//初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(false);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(1000*60*20);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
		geocoderSearch = new GeocodeSearch(this);
		// The activity receives both forward results (onGeocodeSearched) and reverse results
		// (onRegeocodeSearched) from this one geocoder.
		geocoderSearch.setOnGeocodeSearchListener(this);
		
	}
	
	private void findView()
	{
		title_name = (TextView)findViewById(R.id.title_name);
		tv_confirm = (TextView)findViewById(R.id.tv_confirm);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		title_name.setText("发布聚会-位置选择");
		
		et_search = (EditText) findViewById(R.id.et_search);
		
		lv_select_map_address = (ListView) findViewById(R.id.lv_select_map_address);
		
		tv_confirm.setVisibility(View.VISIBLE);
		
		tv_confirm.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		
		et_search.addTextChangedListener(this);
		
		// The adapter is created once and bound to searchList.
		if (mAdapter == null)
		{
			mAdapter = new SelectMapAddressAdapter(searchList, this);
		}
		lv_select_map_address.setAdapter(mAdapter);
		
		lv_select_map_address.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// The item is read before searchList is cleared; clearing first would leave
				// position out of range.
				SearchAddressInfo selectAddress = searchList.get(position);
				mLocationClient.stopLocation();
				searchList.clear();
				if(mAdapter != null)
				{
					mAdapter.setList(searchList);
				}
				// District and name are joined with no separator, e.g. district "Xuhui" and name
				// "Park" give "XuhuiPark"; the result arrives in onGeocodeSearched.
				getLatlon(selectAddress.getDistrict() + selectAddress.getName());
				
			}
		});
	}
	
	/**
	 * 根据地址名称查询经纬度
	 * @param name
	 */
	public void getLatlon(final String name){
        // The city limits the search and is read from ICallApplication.cityCode at call time.
        GeocodeQuery query = new GeocodeQuery(name,ICallApplication.cityCode);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
        geocoderSearch.getFromLocationNameAsyn(query);
       
    } 
	
	@Override
	public void onClick(final View view)
	{
		if(view == ll_back)
		{
			finish();
		}
		
		if(view == tv_confirm)
		{
			// mBean is null only until the first fix, long press or geocode result sets it.
			if(null != mBean)
			{
				Intent intent = new Intent();
				
				intent.putExtra("mBean", mBean);
				// The caller gets the chosen AddressLatLong under the extra key mBean with result
				// code 123.
				SelectMAPAddressActivity.this.setResult(123, intent);
				finish();
			}
			else
			{
				Toast.makeText(this,"网络定位失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 监听地图定位回调
	 */
	public AMapLocationListener mLocationListener = new AMapLocationListener()
	{
		
		@Override
		public void onLocationChanged(final AMapLocation amapLocation)
		{
			LocationChanged(amapLocation);
		}
	};
	
	public void LocationChanged(final AMapLocation amapLocation)
	{
		if (amapLocation != null) 
		{
			// A non-zero error code is only logged, and mBean keeps its previous value.
			if (amapLocation.getErrorCode() == 0) 
			{
				//定位成功回调信息，设置相关消息
				amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
				amapLocation.getLatitude();//获取纬度
				amapLocation.getLongitude();//获取经度
				String locationInfo = amapLocation.getLatitude()+" , "+amapLocation.getLongitude();
				amapLocation.getAccuracy();//获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);//定位时间
				String locationAddress = amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
				amapLocation.getCountry();//国家信息
				amapLocation.getProvince();//省信息
				amapLocation.getCity();//城市信息
				amapLocation.getDistrict();//城区信息
				amapLocation.getRoad();//街道信息
				amapLocation.getCityCode();//城市编码
				amapLocation.getAdCode();//地区编码
				
				//将位置信息抽成Bean对象
				mBean = new AddressLatLong();
				// Each successful fix replaces mBean with the fix's coordinates, address and city.
				// The city is stored without 市, e.g. 杭州市 becomes 杭州.
				mBean.setLat(amapLocation.getLatitude());
				mBean.setLon(amapLocation.getLongitude());
				mBean.setAddress(amapLocation.getAddress());
				mBean.setCity(amapLocation.getCity().replace("市", ""));
				
				LatLng mLatLng = new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude());
				// Centres the map on the fix at zoom level 17 and adds a draggable marker anchored
				// at its centre.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng,17));//设置地图中心点
				aMap.addMarker(new MarkerOptions()   
				.anchor(0.5f,0.5f)   
				.position(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude()))   
				.draggable(true)   
				.period(50));
				
			} 
			else 
			{
				//显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError","location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:" 
						+ amapLocation.getErrorInfo());
			}
		}
		
	}
	
	
	@Override
	public void onMapLongClick(final LatLng latLng)
	{
		if(null != aMap){
			// Clearing removes earlier markers, and stopping location keeps later fixes from
			// overwriting the pressed point in mBean.
			aMap.clear();
		}
		mLocationClient.stopLocation();
		setLocation(latLng);
		// Stored in the field so that onRegeocodeSearched can use these exact coordinates.
		latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		getAddress(latLonPoint);
		
	}
	
	public void getAddress(final LatLonPoint latLonPoint) 
	{     
        // Searches within 200 metres of the point in the AMap coordinate system; the reply arrives
        // in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系     
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求     
    }
	
	/** 
     * 在地图上添加marker 
     */  
    private void setLocation(final LatLng latlng)
    {  
    	// Centres on the point at zoom 17 and adds a draggable marker; callers clear the map first
    	// when they want only this marker to show.
    	aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,17));//设置地图中心点
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,17));  
        aMap.addMarker(new MarkerOptions()
        .anchor(0.5f,0.5f)
        .position(latlng)
        .draggable(true)
        .period(50));
    }  

	@Override
	public void onGeocodeSearched(final GeocodeResult result, final int errCode)
	{
		
		// Only the first geocode match is used. Codes 27 and 32 get network and key messages, and
		// any other code is shown in the toast.
		if(errCode == 0)
		{
			if(result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0)
			{
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				
				String cityName = address.getCity();
				
				mBean = new AddressLatLong();
				mBean.setLat(address.getLatLonPoint().getLatitude());
				mBean.setLon(address.getLatLonPoint().getLongitude());
				mBean.setAddress(address.getFormatAddress());
				// The city is stored without 市, e.g. 上海市 becomes 上海.
				mBean.setCity(cityName.replace("市", ""));
				
				LatLng mLatLng = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
				if (null != aMap)
				{
					// The map is cleared before the match is marked, so only this marker remains.
					aMap.clear();
				}
				setLocation(mLatLng);
			}
			else
			{
				Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
			}
		}
		else if (errCode == 27) 
        {  
           Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();  
        } 
        else if (errCode == 32) 
        {  
           Toast.makeText(this, "key验证无效！", Toast.LENGTH_SHORT).show();  
        } 
        else 
        {  
           Toast.makeText(this, "未知错误，请稍后重试!错误码为" + errCode,  
                   Toast.LENGTH_SHORT).show();  
        }    
		
	}

	@Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {     
        if (rCode == 0) {     
            if (result != null && result.getRegeocodeAddress() != null     
                    && result.getRegeocodeAddress().getFormatAddress() != null) { 
                 
                String addressName = result.getRegeocodeAddress().getFormatAddress() ;
                String cityName = result.getRegeocodeAddress().getCity();
                
                mBean = new AddressLatLong();
				// Coordinates come from the long-pressed point, while address and city come from
				// the reply; the map is not redrawn here because onMapLongClick already placed the
				// marker.
				mBean.setLat(latLonPoint.getLatitude());
				mBean.setLon(latLonPoint.getLongitude());
				mBean.setAddress(addressName);
				mBean.setCity(cityName.replace("市", ""));
            }  
            else {     
            	Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();   
            }     
        } 
        else if (rCode == 27) 
        {  
           Toast.makeText(this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();  
        } 
        else if (rCode == 32) 
        {  
           Toast.makeText(this, "key验证无效！", Toast.LENGTH_SHORT).show();  
        } 
        else 
        {  
           Toast.makeText(this, "未知错误，请稍后重试!错误码为" + rCode,  
                   Toast.LENGTH_SHORT).show();  
        }     
		
    } 





	@Override
	public void afterTextChanged(final Editable s)
	{
		
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
	{
		
	}

	@Override
	public void onTextChanged(final CharSequence value, final int start, final int before, final int count)
	{
		// Blank or whitespace-only input sends no request, because checkEditText returns the
		// trimmed text or an empty string.
		if (!"".equals(checkEditText(et_search)))
        {
            String search = et_search.getText().toString();
            Inputtips inputTips = new Inputtips(SelectMAPAddressActivity.this,
                    new Inputtips.InputtipsListener()
                    {
                        //根据用户输入的查询条件，提示查询的可能结果的回调，返回码为0表示成功
                        public void onGetInputtips(final List<Tip> list, final int errorCode)
                        {
                        	// The list is refilled only on errorCode 0, and the adapter is told
                        	// only when at least one tip came back.
                        	if(errorCode == 0)
                        	{
                        		searchList.clear();
                        		
                        		try
								{
                        			for(int i = 0;i < list.size();i ++)
									{
                        				SearchAddressInfo bean = new SearchAddressInfo();
                        				bean.setAdcode(list.get(i).getAdcode());
                        				bean.setDistrict(list.get(i).getDistrict());
                        				bean.setName(list.get(i).getName());
										searchList.add(bean);
									}
                        			
                        			if(searchList.size() > 0)
                        			{
                        				if(mAdapter != null)
                        				{
                        					mAdapter.setList(searchList);
                        				}
                        			}
								}
								catch (Exception e)
								{
								}
                        	}
                        	
                        }
                    });
            try
            {
            	// Each text change starts a separate tip request, limited to
            	// ICallApplication.cityCode.
            	inputTips.requestInputtips(search, ICallApplication.cityCode);// 第一个参数表示提示关键字，第二个参数为查询城市
            }
            catch (AMapException e)
            {
                e.printStackTrace();
            }
        }
		
	}

	/**
	 * 检测输入框输入的内容
	 * @param editText
	 * @return
	 */
	private String checkEditText(final EditText editText)
    {
        // A null EditText or null text is treated like empty input.
        if (null != editText && null != editText.getText()
                && !(editText.getText().toString().trim().equals("")))
        {
            return editText.getText().toString().trim();
        }
        else
        {
            return "";
        }
    }
	
	
}
