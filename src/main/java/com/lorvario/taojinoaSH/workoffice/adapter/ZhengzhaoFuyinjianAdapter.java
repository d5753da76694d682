/*
 * Reuses the parent's binding of LicenseSearchedInfo rows unchanged and only swaps in a different
 * row layout.
 */
package com.lorvario.taojinoaSH.workoffice.adapter;

import android.content.Context;
import android.os.Handler;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.workoffice.bean.LicenseSearchedInfo;

import java.util.List;

/**
 * 证照复印件借用记录Adapter：借用时间、借用人、证照名称、审批人、状态（与原件的相同，条目布局不同）
 */
public class ZhengzhaoFuyinjianAdapter extends ZhengzhaoYuanjianAdapter {

	public ZhengzhaoFuyinjianAdapter(Context context, List<LicenseSearchedInfo> list, Handler handler) {
		super(context, list, handler);
		// Assigned after super returns and before any getView call inflates a row. The layout must
		// contain the same five TextView ids the parent looks up.
		mLayoutId = R.layout.item_fuyinjian_layout;
	}
}
