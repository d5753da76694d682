/*
 * Reuses the record list page for a documents directory. Its constructor overrides the path, the
 * two layouts and the title, and runs before the inherited onCreate reads them. The documents
 * layout must still contain every view id the parent looks up.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.interfac.Constants;

/**
 *
 * 视频会议的会议文档：列出本地保存的会议文档（列表与记录管理页相同）
 *
 */
public class VideoMeetingDocumentsActivity extends VedioMeetingRecordManageActivity {

	/** 会议文档保存目录 */
	public static final String SAVE_PATH = Constants.PROJECT_SAVE_ROOT + "VideoMeeting/Documents/";

	public VideoMeetingDocumentsActivity() {
		mSavePath = SAVE_PATH;
		mLayoutId = R.layout.activity_video_meeting_documents;
		mItemLayoutId = R.layout.item_vedio_document;
		mTitle = "会议文档";
	}
}
