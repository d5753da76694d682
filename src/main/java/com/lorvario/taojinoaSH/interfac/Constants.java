/*
 * Collects app-wide values in static fields: a server host and port read from system properties
 * with fixed defaults, field names for server responses, storage paths under external storage,
 * some shared mutable state (the selected document, a contact list, two Handlers), and many
 * integer codes. Everything is computed once, in declaration order, when the class is first
 * loaded, so the storage paths reflect Environment at that moment. Most codes from REQUEST_BASE
 * onward are not literals: each takes the next value of that counter, so its number depends on
 * where it sits in the file. The remaining codes are literal numbers grouped in ranges.
 */
package com.lorvario.taojinoaSH.interfac;

import android.os.Environment;
import android.os.Handler;

import com.lorvario.taojinoaSH.workoffice.bean.ContactBean;
import com.lorvario.taojinoaSH.workoffice.bean.DocumentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constants
{
	/**
	 * Read once at class initialization; if the system property is not set, the literal default is
	 * used, and setting the property after Constants has loaded has no effect on this field.
	 */
	public  static final String TIM_IP=System.getProperty("standin.host", "203.0.113.10");
	/**
	 * Integer.getInteger returns the default when the property is absent or cannot be decoded as
	 * an integer, so a malformed value silently falls back to the default rather than throwing.
	 */
	public  static final int TIM_PORT=Integer.getInteger("standin.tim.port", 8083);
	/**
	 * Kept as a String, so comparing it with another String must use equals rather than ==.
	 */
	public static final String COMMON_ERROR_CODE = "0";
	/**
	 * A fixed message with no format placeholders, so it is used as is and takes no arguments.
	 */
	public static final String MSG_REQUEST_ERROR="非常抱歉，当前网络环境差或发生未知错误，请求失败，请稍后再试或联系客服";
	// 服务端返回数据通用字段
	public  static final String  OA_COMMON_ERROR_CODE_KEY = "errcode";
	public  static final String  OA_COMMON_ERROR_VALUE_KEY = "value";
	public  static final String  OA_COMMON_ERROR_MSG_KEY = "errmsg";
	
	// 拍照
	public static final int RESULT_CAPTURE_IMAGE = 1;// 相机拍照图片
	public static final int RESULT_PICTURE_IMAGE = 2;// 本地图片
	public static final int RESULT_PICTURE_CUT = 3;// 系统裁剪
	/**
	 * Message type markers are Strings, not ints, so they need equals when compared; "999" and "2"
	 * are the only two declared here.
	 */
	public static final String MessageType_TYPE_999 = "999";  //系统消息字符串标志
	public static final String MessageType_TYPE_TUI = "2";
	
	/**
	 * The literal codes from 1101 to 1117 form one contiguous block, and each value in that range
	 * appears exactly once across the DIALOG_ and PERSONAL_ fields.
	 */
	public static final int  DIALOG_MY_MESSAGE  = 1106;//我发出的消息
	public static final int	 DIALOG_OTHER_MESSAGE  = 1107;//我接收的消息
	public static final int	 DIALOG_WRITE  = 1108;//写消息
	public static final int	 DIALOG_SENT  = 1109;//已发送
	public static final int	 DIALOG_DRAFT  = 1110;//草稿箱；
	public static final int  DIALOG_COLLECT = 1111;//收藏夹;
	public static final int	 DIALOG_EDIT =1112;//编辑
	public static final int	 DIALOG_DELETE =1113;//删除
	public static final int  DIALOG_CANCEL =1114; //取消
	public static final int	 DIALOG_CONFIRM =1115; //确定
	public static final int	 DIALOG_MY_DOCUMENT =1116; //我的公文
	public static final int	 DIALOG_CONFIRM_DOCUMENT =1117; //确定公文
	/**
	 * Although declared after the DIALOG_ block, these five take the lower part of the range, 1101
	 * through 1105.
	 */
	public static final int	 PERSONAL_FIRST  = 1101;//title 有行业动态
	public static final int	 PERSONAL_SECOND  = 1102;
	public static final int	 PERSONAL_INFO  = 1103;//本地人联系方式
	public static final int	 PERSONAL_FRIENDS  = 1104;//已经是好友
	public static final int	 PERSONAL_STRANGER  = 1105;//添加陌生人
	
	/**
	 * Elements are in ascending order, so index i holds 1101 + i; for example index 3 holds 1104,
	 * the value of PERSONAL_FRIENDS. Neither the field nor the array is final, so any code can
	 * overwrite an element or the whole array.
	 */
	public static int [] PERSONAL_TYPE = {PERSONAL_FIRST,PERSONAL_SECOND,PERSONAL_INFO,PERSONAL_FRIENDS,PERSONAL_STRANGER};
	
	/**
	 * A compile-time constant; no other field in this class uses 10211.
	 */
	public static final int	 REC_OGNIZER_RESULT =10211;    //讯飞语音录音返回
	

	/**
	 * Created non-null at class load and shared by every reader of Constants; it is not final, so
	 * any code can replace it. Nothing here synchronizes access, so writes from one thread are not
	 * guaranteed to be visible to another.
	 */
	public static DocumentInfo mCurSelectDocument = new DocumentInfo();
	
	public static final String  INTERFACE_PARAMETERS_USERNAME= "username";
	public static final String  INTERFACE_PARAMETERS_USERID= "userId";
	public static final String  INTERFACE_PARAMETERS_ACTION= "action"; //用户类型
	public static final String  INTERFACE_PARAMETERS_PARAM= "param";
	public static final String  INTERFACE_PARAMETERS_KEY= "key";
	
	public static final String  INTERFACE_PARAMETERS_METHOD= "method";
	
	public static String RSA_PUBLIC_KEY = "";
	/**
	 * Not final, so code that builds a path from this field at call time sees any later
	 * reassignment, while values computed from it during class initialization keep the original
	 * root. The trailing separator means a name can be appended directly.
	 */
	public static String PROJECT_SAVE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "LorvarioOA"
			+ File.separator;
	// 会议录音存放路径
	public static final String MeetingRecSaveFolder = "/LorvarioOA/Meeting/";
	/**
	 * Built with literal slashes rather than File.separator. The folder constant starts and ends
	 * with '/', so the result is, for example, /storage/emulated/0/LorvarioOA/Meeting/, inside the
	 * same LorvarioOA folder as PROJECT_SAVE_ROOT.
	 */
	public static final String MeetingRecSavePath = Environment.getExternalStorageDirectory().getPath() + MeetingRecSaveFolder;
	/**
	 * PROJECT_SAVE_ROOT must stay declared above this line, because a static initializer cannot
	 * read a later-declared field by its simple name. The root already ends with a separator, so
	 * with external storage at /storage/emulated/0 the result is
	 * /storage/emulated/0/LorvarioOA/MyDocuments/. The value is fixed at class initialization, and
	 * reassigning PROJECT_SAVE_ROOT later does not change it.
	 */
	public static final String MyDocumentsSavePath = PROJECT_SAVE_ROOT + "MyDocuments/";
	/**
	 * Starts empty and is shared process-wide; ArrayList is not synchronized, so concurrent
	 * modification from several threads needs outside locking. The field is not final and can be
	 * replaced by a new list.
	 */
	public static List<ContactBean> CONTACTS = new ArrayList<ContactBean>();
	/**
	 * These four are bare names without separators. Appended to PROJECT_SAVE_ROOT, which already
	 * ends in a separator, HEADPICPATH gives, for example, /storage/emulated/0/LorvarioOA/HeadPic.
	 */
	public static String HEADPICPATH = "HeadPic";
	public static String MOMENTSPICPATH = "MomentPic";
	public static String ADSPICPATH = "Advert";
	public static String APKSPATH = "Apks";
	/**
	 * Both Handlers are null until some code assigns them, so any call through them must first
	 * check for null or it throws NullPointerException.
	 */
	public static Handler handlerMainRedPoint;
	public static Handler handlerRedPoint;
	
	
	/**
	 * From here on many codes are plain static ints rather than constants. Because they are not
	 * final they are not constant expressions, so they cannot serve as switch case labels, and any
	 * code can reassign them at run time.
	 */
	public static int  MY_CONFIRM_DIALOG=10010;
	public static int  MODIFYDP_ACTIVE=10011;
	public static int  MODIFYDP_PASSIVE=10012;
	public static int  GET_COUNT_OF_INDUSTRY_FOR_USER=10013;
	public static int  GET_COUNT_OF_COMPANY_FOR_USER=10014;
	
	
	
	
	
	
	/**
	 * Values continue one by one from 10015, giving a run that ends at 10047 with
	 * DIALOG_WORKREPORT_SWITCH_COPYMY.
	 */
	public static int  getPermissionsOfUser=10015;
	public static int  getReportTypes=10016;
	public static int  reportOtherUser=10017;
	
	public static int  getPayWay_party=10018;
	public static int  addParty=10019;
	
	public static int  getMyPartyRelease=10020;
	public static int  getMyPartyRegist=10021;
	public static int  findPartysNearby=10022;
	public static int  getPartyDetailInfo=10023;
	
	public static int  applyParty=10024;
	public static int  cancleApply=10025;
	
	public static int  searchPartysByTheme=10026;
	public static int  getPartyApplys=10027;
	public static int  agreePartyApply=10028;
	
	public static int  praiseParty=10029;
	public static int  getPartyComments=10030;
	public static int  commentParty=10031;
	public static int  replyPartyComment=10032;
	
	public static int  getUsersOfCompanyByCount=10033;
	public static int  getUsersOfIndustryByCount=10034;
	public static int  pauseParty=10035;
	public static int  deletetrendcomment=10036;
	
	public static int  DELETE_NOTICE=10037;
	public static int  DIALOG_ATTENDANCE_SWITCH_TODAY=10038;
	public static int	 DIALOG_ATTENDANCE_SWITCH_MINE =10039;
	public static int	DIALOG_NOTICE_SWITCH_TYPE = 10040;
	
	public static int	DIALOG_APPLY_PROCESS_WEEK = 10041;
	public static int	DIALOG_APPLY_PROCESS_MINE = 10042;
	public static int	DIALOG_APPLY_PROCESS_MINE_APPROVAL = 10043;
	
	public static int	DIALOG_WORKREPORT_SWITCH_TODAY = 10044;
	public static int	DIALOG_WORKREPORT_SWITCH_MINE =10045;
	public static int	DIALOG_WORKREPORT_SWITCH_WAITMY =10046;
	public static int	DIALOG_WORKREPORT_SWITCH_COPYMY =10047;
	
	/**
	 * The sequence jumps from 10047 to 10144 and then runs up to 10153.
	 */
	public static int	DIALOG_AGENDA_SWITCH_TODAY =10144;
	public static int DIALOG_AGENDA_SWITCH_MINE =10145;
	
	public static int DIALOG_KNOWLEDGE_ARTICLE=10146;
	
	public static int DIALOG_KNOWLEDGE_PROBLEM=10147;
	public static int DIALOG_MYKONWLEDGE_ALL=10148;
	
	public static int DIALOG_MYKONWLEDGE_WENZHANG=10149;
	public static int DIALOG_MYKONWLEDGE_WENTI=10150;
	
	public static int  DIALOG_ZHENGJIANLIEBIAO=10151;
	public static int  DIALOG_DAIWOSHENHE=10152;
	public static int  DIALOG_ZHENGZHAOYUANJIAN_TYPE=10153;
	public static int  kaoqinxinxi =101555;
	public static int  remind_offer=101555;
	/**
	 * Screen layout codes use 10254 to 10259, and the same run carries on without gaps up to
	 * 10271.
	 */
	public static int  DIALOG_FULL_SCREEN  = 10254;//1屏
	public static int DIALOG_TWO_SCREEN  = 10255;//2屏
	public static int DIALOG_FOUR_SCREEN  = 10256;//4屏
	public static int DIALOG_SIX_SCREEN  = 10257;//6屏
	public static int DIALOG_NINE_SCREEN  = 10258;//9屏
	public static int DIALOG_WHITE_BAN   = 10259;//白板
	public static int  DIALOG_SCREEN_SHARE   = 10260;
	public static int  DIALOG_SYNERGY_VIEW  = 10261;
	public static int  DIALOG_MY_CUSTOMER  = 10262;
	public static int  DIALOG_MY_SUB_CUSTOMER  = 10263;
	public static int  DIALOG_HISTORY_CUSTOMER  = 10264;
	public static int CHOOSE_ALL  = 10265;
	public static int CHOOSE_BY_PERSON  = 10266;
	public static int CHOOSE_BY_TIME  =10267;
	public static int CHOOSE_BY_PRO  = 10268;
	public static int PROJECT_MANAGEMENT = 10269;
	public static int  MY_EXAMINIE_MISSION  = 10270;
	
	
	
	public static int CHOOSE_QUESTIONNAIRE=10271;
	
	/**
	 * A counter that assigns every later code of the form ++REQUEST_BASE. Static initializers run
	 * in textual order, so the first increment gives 1: CHECK_COMPANY_NAME is 1, CHECK_COMPANY 2,
	 * ORGANIZATION_GET_ALL_EMPLOYEES 3, and OALOGIN 8. Inserting or removing such a field shifts
	 * the value of every code declared after it. Assigning REQUEST_BASE later changes no existing
	 * code, because each value is copied when its field is initialized.
	 */
	public static int  REQUEST_BASE =0;
	//验证公司名称
	public static int CHECK_COMPANY_NAME = ++REQUEST_BASE;
	//注册公司
	public static int CHECK_COMPANY = ++REQUEST_BASE;
	//获取公司所有员工信息列表
	public static int ORGANIZATION_GET_ALL_EMPLOYEES = ++REQUEST_BASE;
	//获取某个员工信息
	public static int ORGANIZATION_GET_INFO_BY_USERID = ++REQUEST_BASE;
	//获取我和他公司的关系 
	public static int getCompanyInfor = ++REQUEST_BASE;
	//获取我的个人信息
	public static int perInfor = ++REQUEST_BASE;
	//获取他人个人信息
	public static int otherInfor = ++REQUEST_BASE;
	//OA账号登录
	public static int OALOGIN = ++REQUEST_BASE;
	//获取考勤规则
	public static int getSignRule = ++REQUEST_BASE;
	//获取当日考勤记录
	public static int getTodayAttendancerecord = ++REQUEST_BASE;
	//上班打卡
	public static int signIn = ++REQUEST_BASE;
	//下班打卡
	public static int signOut = ++REQUEST_BASE;
	//获取个人签到（我的签到）
	public static int getMyAttendanceRecord = ++REQUEST_BASE;
	//获取当前用户考勤列表
	public static int getCompanyUsers = ++REQUEST_BASE;
	//考勤结点，通知，公告...
	public static int getOtherAttendanceRecord = ++REQUEST_BASE;
	//知识搜索
	public static int know_jiansuo = ++REQUEST_BASE; 
	
	/**
	 * Continuing the count, know_jiansuo is 16, so know_article is 17 and know_question 18.
	 */
	public static int know_article = ++REQUEST_BASE; 
	public static int know_question = ++REQUEST_BASE;
	public static int know_zengshangai = ++REQUEST_BASE;
	/**
	 * Like its neighbours it only takes the next counter value, 20.
	 */
	public static int LEVEL_COUNT = ++REQUEST_BASE;
	public static int search_apply_by_name=++REQUEST_BASE;
	//验证邀请码
	public static int verification = ++REQUEST_BASE;
	//跳转商务企业套件
	public static int GOTO_ENTERPRISE_REG = ++REQUEST_BASE;
	//跳转体验用户套件
	public static int GOTO_EXPERIENCE = ++REQUEST_BASE;
	//申请进入用户所在单位云套件信息
	public static int GET_OA_EXE_COMPANY = ++REQUEST_BASE;
	/*申请进入用户所在单位云套件-用户信息*/
	public static int GET_OA_EXE_ACCOUNT = ++REQUEST_BASE;
	
	//跳转
	public static int REMIND_GOTO = ++REQUEST_BASE;
	
	//提醒删除单条
	public static int DeleteSingle = ++REQUEST_BASE;

	//提醒删除全部
	public static int DeleteAll = ++REQUEST_BASE;
	
	//申请议程并提交
		public static int SUBMIT_AGENDA = ++REQUEST_BASE;
		//获取申请类型 eg:lookLog-查看日志，lookReport-领导汇报，addLog-录入日志，addintegral-录入积分
		public static int APPLY_TYPE = ++REQUEST_BASE;
		//获取定期书单列表
		public static int RECYCLE_FIXED = ++REQUEST_BASE;
		//我的领导
		public static int MY_LEAD=++REQUEST_BASE;
		//获取固定信息及固定日程
		public static int getRegime=++REQUEST_BASE;
		//通过日期获取日程
		public static int getRichengByDate=++REQUEST_BASE;
		
		public static int SMS_TEMPLATE=++REQUEST_BASE;
		public static int SMS_TEMPLATE_TYPE=++REQUEST_BASE;
		public static int SMS_TEMPLATE_EDIT=++REQUEST_BASE;
		public static int SMS_EDIT=++REQUEST_BASE;
		public static int GET_SMS=++REQUEST_BASE;
		/**已读*/public static int DOSMS_UNREAD=++REQUEST_BASE;
		public static int GET_SMS_DRAFTS=++REQUEST_BASE;
		public static int GET_SMS_UNREAD=++REQUEST_BASE;
		public static int DO_SMS_UNREAD=++REQUEST_BASE;
		public static int DO_MAIL_UNREAD=++REQUEST_BASE;
		public static int UPDATE_MAIL=++REQUEST_BASE;
		
		//重命名文件
		public static int renameFiles=++REQUEST_BASE;
		//删除文件
		public static int deleteFiles = ++REQUEST_BASE;
		//新建文件夹
		public static int newFiles = ++REQUEST_BASE;
		public static int getLicenseDetail = ++REQUEST_BASE;
		public static int NEW_PROJECT = ++REQUEST_BASE;
		public static int GET_PROJECT = ++REQUEST_BASE;
		public static int GET_MY_EXAMINE_MISSION = ++REQUEST_BASE;
		public static int DELETE_PROJECT = ++REQUEST_BASE;
		/**
		 * FIND_MISSION here and findMission further down each take their own counter value, so
		 * they are different codes despite the similar names.
		 */
		public static int FIND_MISSION = ++REQUEST_BASE;
		public static int FIND_MISSION_N = ++REQUEST_BASE;
		public static int FIND_MY_MISSION = ++REQUEST_BASE;
		public static int CC_MY_MISSION = ++REQUEST_BASE;
		
		public static int FIND_MEMBER_MISSION = ++REQUEST_BASE;
		public static int MISSION_INFO = ++REQUEST_BASE;
		public static int PROJECT_INFO = ++REQUEST_BASE;
		public static int PROJECT_RENAME = ++REQUEST_BASE;
		public static int ADD_MISSION = ++REQUEST_BASE;
		public static int EDIT_MISSION = ++REQUEST_BASE;
		public static int DELETE_MISSION = ++REQUEST_BASE;
		public static int FINISH_MISSION = ++REQUEST_BASE;
		public static int CLOSE_MISSION = ++REQUEST_BASE;
		public static int REJECT_MISSION = ++REQUEST_BASE;
		public static int REPLY_MISSION = ++REQUEST_BASE;
		public static int repealApply = ++REQUEST_BASE;
		public static int returnLicence = ++REQUEST_BASE;
		public static int getLicenseY = ++REQUEST_BASE;
		public static int getLicenseF = ++REQUEST_BASE;
		public static int getLicenseS = ++REQUEST_BASE;
		public static int getsealList = ++REQUEST_BASE;
		public static int deleteSeal = ++REQUEST_BASE;
		public static int newSeal = ++REQUEST_BASE;
		public static int SealDetail = ++REQUEST_BASE;
		public static int changeSeal = ++REQUEST_BASE;
		
		public static int addfile= ++REQUEST_BASE;
		public static int findMission = ++REQUEST_BASE;
		public static int getMissionInfo = ++REQUEST_BASE;
		public static int getUProject = ++REQUEST_BASE;
		/**
		 * From here many counter codes are final, so they cannot be reassigned. The initializer is
		 * not a constant expression, so they are still not compile-time constants and cannot be
		 * case labels. newFile and renameFile are distinct from newFiles and renameFiles above.
		 */
		public static final int newFile = ++REQUEST_BASE;
		public static final int renameFile = ++REQUEST_BASE;
		public static final int MyReceive = ++REQUEST_BASE;
		public static final int getSwitchInfo= ++REQUEST_BASE;
		public static final int SwitchPush= ++REQUEST_BASE;
		public static final int chargeDetail=++REQUEST_BASE;
		public static final int ADDTRAINTYPE=++REQUEST_BASE;
		public static final int DELTRAINTYPE=++REQUEST_BASE;
		public static final int GETTRAINTYPE=++REQUEST_BASE;
		public static final int ADDTRAIN=++REQUEST_BASE;
		public static final int EDITTRAIN=++REQUEST_BASE;
		public static final int FINDTRAIN=++REQUEST_BASE;
		public static final int ADDCHAPTER=++REQUEST_BASE;
		public static final int EDITCHAPTER=++REQUEST_BASE;
		public static final int DELETECHAPTER=++REQUEST_BASE;
		public static final int GETCHAPTER=++REQUEST_BASE;
		public static final int FINDTRAINBYTRAINID=++REQUEST_BASE;
		public static final int FINDTRAINSEARCH=++REQUEST_BASE;
		public static final int TRAININFO=++REQUEST_BASE;
		public static final int DELETETRAIN=++REQUEST_BASE;
		public static final int FAVOURITETRAIN=++REQUEST_BASE;
		public static final int GETFAVOURITETRAIN=++REQUEST_BASE;
		public static final int DELETEFAVOURITETRAIN=++REQUEST_BASE;
		public static final int DELETEALLFAVOURITETRAIN=++REQUEST_BASE;
		public static final int PRAISETRAIN=++REQUEST_BASE;
		public static final int DELETETRAINCOMMENT=++REQUEST_BASE;
		public static final int COMMENTTRAIN=++REQUEST_BASE;
		public static final int TRAINUPLOADVIDEO=++REQUEST_BASE;
		public static final int TRAINUPLOADVIDEOFIIL=++REQUEST_BASE;
		public static final int TOTRAININFO = ++REQUEST_BASE;
		public static final int GETINBOX = ++REQUEST_BASE;
		public static final int GETUNREADMAIL=++REQUEST_BASE;
		public static final int GETUNDERINBOX=++REQUEST_BASE;
		public static final int EDITMAIL=++REQUEST_BASE;
		public static final int GETDRAFT=++REQUEST_BASE;
		public static final int EDITDRAFT=++REQUEST_BASE;
		public static final int GETSENT=++REQUEST_BASE;
		public static final int COLLECT=++REQUEST_BASE;
		public static final int ADDMVFILE=++REQUEST_BASE;
		public static final int GETMVFILE=++REQUEST_BASE;
		public static final int DELETEMVFILE=++REQUEST_BASE;
		public static final int GETLOG=++REQUEST_BASE;
		public static final int ADDMVLOG=++REQUEST_BASE;
		public static final int DELETEMVLOG=++REQUEST_BASE;
		public static final int CLEARMVLOG=++REQUEST_BASE;
		public static final int DEELETEPROJECT=++REQUEST_BASE;
		public static final int DELETEQUESTIONNAIRE=++REQUEST_BASE;
		
		//选择性别
		public static final int SELECT_GENDER = ++REQUEST_BASE;
		
		
		public static final int SELECT_INDUSTRY = ++REQUEST_BASE;
		//选择岗位
		public static final int SELECT_POST = ++REQUEST_BASE;
		//选择公司
		public static final int SELECT_COMPANY = ++REQUEST_BASE;
		//选择公司类型
		public static final int SELECT_COMPANY_TYPE = ++REQUEST_BASE;
		//选择支付方式
		public static final int SELECT_PAY_WAY = ++REQUEST_BASE;
		//外勤考情添加图片
		public static int FIELD_ATTENDANCE_SIGN_ADD_PICTURES=++REQUEST_BASE;
		
		//外勤考勤信息搜索
		public static int FIELD_ATTENDANCE_SEARCH_EMPLOYEES=++REQUEST_BASE;
		//通过id获取签到
		public static int FIELD_ATTENDANCE_GET_SIGN_BY_ID=++REQUEST_BASE;
		//通过周查签到
		public static int CHECK_FIELD_SIGNS_BY_WEEK=++REQUEST_BASE;
		//外勤考勤明細
		public static int GET_FIELD_ATTENDANCE_MY_DETAILS=++REQUEST_BASE;
		//获取个人签到（我的签到）
		public static int GET_MY_SIGN_RECORD=++REQUEST_BASE;
		//获取今日签到情况(考勤首页)
		public static int GET_SIGN_TODAY=++REQUEST_BASE;
		//获取知识库列表分类
		public static int know_zhishileibie = ++REQUEST_BASE;	
		
		//获取知识库列表
		public static int know_mine_tiezi = ++REQUEST_BASE;
		public static int know_mine_pinglun = ++REQUEST_BASE;
		public static int know_mine_shoucang  = ++REQUEST_BASE;
		public static int know_huoqupinglun = ++REQUEST_BASE;
		public static int know_detail = ++REQUEST_BASE;
		public static int know_zengpinglun = ++REQUEST_BASE;
		public static int know_viewcount = ++REQUEST_BASE;
		public static int know_minewenzhang = ++REQUEST_BASE;
		public static int know_minewenti= ++REQUEST_BASE;
		
		//提交报告
		public static int SUBMIT_REPORT = ++REQUEST_BASE;
		//获取我的汇报
		public static int GET_MY_REPORT = ++REQUEST_BASE;
		//获取我的审批
		public static int GET_EXAMINE_REPORT = ++REQUEST_BASE;
		//获取知会我的报告
		public static int GET_CARBONCOPY_REPORT = ++REQUEST_BASE;
		//查询报告
		public static int FIND_REPORT = ++REQUEST_BASE;
		//获取报告类型
		public static int GET_REPORT_TYPE = ++REQUEST_BASE;
		//获取报告详情
		public static int GET_REPORT_INFO = ++REQUEST_BASE;
		//删除报告
		public static int DELETE_REPORT = ++REQUEST_BASE;
		//审批报告
		public static int EXAMINE_REPORT = ++REQUEST_BASE;
		//编辑草稿
		public static int EDIT_REPORT = ++REQUEST_BASE;
		
		
		//知识库收藏
		public static int know_shoucang = ++REQUEST_BASE;
		//取消知识库收藏
		public static int know_quxiaoshoucang = ++REQUEST_BASE;
		//发布知识历史
		public static int know_shanjilu = ++REQUEST_BASE;
		public static int riqichaxun = ++REQUEST_BASE;
		public static int selfinfo = ++REQUEST_BASE;
	
		
		
		/**
		 * These three take consecutive counter values, so the name, company and stage searches
		 * differ by exactly one from each other.
		 */
		public static final int SEARCH_CLIENT_BY_NAME = ++REQUEST_BASE;
		public static final int SEARCH_CLIENT_BY_COMPANY = ++REQUEST_BASE;
		public static final int SEARCH_CLIENT_BY_STAGE = ++REQUEST_BASE;
		//投标提交
		public static final int SUBMIT_BIDS=++REQUEST_BASE;
			//查看本周派单列表
			public static final int getWeekApply=++REQUEST_BASE;
			//查看我的申请单
			public static final int getMineApply=++REQUEST_BASE;
			//全员申请
			public static final int getMineShenqin=++REQUEST_BASE;
			//获取申请单的具体的信息
			public static final int getApplyDetail=++REQUEST_BASE;
			//通过申请
			public static final int shenpiY=++REQUEST_BASE;
			//拒绝申请
			public static final int shenpiN=++REQUEST_BASE;
			//获取车辆列表
			public static final int carsList=++REQUEST_BASE;
			//获取会议室列表
			public static final int meetingroomList=++REQUEST_BASE;
			//预定
			public static final int objectused=++REQUEST_BASE;
			//查看我的审批
			public static final int getMyExmine=++REQUEST_BASE;
			//自己的事宜列表查看
			public static final int getitemlist=++REQUEST_BASE;
			//分配的事宜列表查看
			public static final int getotheritemlist=++REQUEST_BASE;
			//获取职责列表
			public static final int getZzList=++REQUEST_BASE;
			//删除文件
			public static final int deleteFile=++REQUEST_BASE;
			//获取文件列表
			public static final int getfolderList=++REQUEST_BASE;
			//移动文件到选中路径
			public static final int moveFile=++REQUEST_BASE;
			//刷新layout页面
			public static final int REFRESHLAYOUT=++REQUEST_BASE;
			//选择共享文件
			public static final int shareFile=++REQUEST_BASE;
			//我的下属活动
			public static final int MY_SUBORDINATE_ACTIVITY=++REQUEST_BASE;
			//获取员工详情
			public static final int ORGANIZATION_GET_EMPLOYEE_DETAIL = ++REQUEST_BASE;
	
	/**
	 * The counter keeps running across the groups, so this code is one more than
	 * ORGANIZATION_GET_EMPLOYEE_DETAIL.
	 */
	public static final int APP_UPDATE_INSTALL = ++REQUEST_BASE;
	// OA
	public static final int OA_PHOTO = ++REQUEST_BASE;
	public static final int OA_GET_TYPE = ++REQUEST_BASE;
	public static final int OA_SEARCH = ++REQUEST_BASE;
	public static final int OA_SUBMIT = ++REQUEST_BASE;
	public static final int OA_DELETE = ++REQUEST_BASE;
	public static final int OA_ADD = ++REQUEST_BASE;
	public static final int OA_MODIFY = ++REQUEST_BASE;
	public static final int OA_IMPORT = ++REQUEST_BASE;
	public static final int OA_EXPORT = ++REQUEST_BASE;
	public static final int OA_SELECT_LOCAL_FILE = ++REQUEST_BASE;
	public static final int OA_DEL_CONFIRM = ++REQUEST_BASE;
	public static final int OA_MUTIL_CALL = ++REQUEST_BASE;
	public static final int OA_SEARCH_CALL_HISTROY = ++REQUEST_BASE;
	public static final int OA_SEARCH_HISTROY = ++REQUEST_BASE;
	public static final int OA_GET_EMAIL_USER_INFO = ++REQUEST_BASE;
	public static final int OA_EXAMINE_PEOPLE_SELECT = ++REQUEST_BASE;
	public static final int OA_WRITE_SMS = ++REQUEST_BASE;
	public static final int OA_DRAFT_SMS = ++REQUEST_BASE;
	public static final int OA_TEMPLATE_SMS = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_REC_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_ALL_REC_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_TEMPLATE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_ALL_TEMPLATE_MSG = ++REQUEST_BASE;
	
	public static final int OA_DLG_SHARE_FILE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_FILE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_REMOVE_FILE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_RENAME_FILE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_NEW_FILE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_UPLOAD_FILE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DOWNLOAD_FILE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_FOLDER_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_REMOVE_FOLDER_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_RENAME_FOLDER_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_NEW_FOLDER_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_UPLOAD_FOLDER_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DOWNLOAD_FOLDER_MSG = ++REQUEST_BASE;
	
	public static final int OA_DLG_OK_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_YES_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_NO_MSG  = ++REQUEST_BASE;
	public static final int OA_DLG_CANCEL_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_DELETE_ALL_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_EDIT_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_COPY_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_MOVE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_SAVE_MSG = ++REQUEST_BASE;
	public static final int OA_DLG_VIDEO_MODEL = ++REQUEST_BASE;
	
	public static final int OA_UPDATE_LIST_VIEW = ++REQUEST_BASE;
	public static final int OA_CLICK_ITEM = ++REQUEST_BASE;
	
	public static final int OA_ITEM_DELETE = ++REQUEST_BASE;
	
	
	public static final int OA_ALL_KNOWLEDGE = ++REQUEST_BASE;
	public static final int OA_KNOWLEDGE_ARTICLE = ++REQUEST_BASE;
	public static final int OA_KNOWLEDGE_QUESTION = ++REQUEST_BASE;
	
	public static final int OA_UPLOAD_IMAGE = ++REQUEST_BASE;
	public static final int OA_UPLOAD_IMAGE_FAILURE = ++REQUEST_BASE;
	public static final int ONLINE_VIEW_SUCCESS = ++REQUEST_BASE;
	public static final int OA_UPLOAD_ATTACH = ++REQUEST_BASE;
	public static final int OA_UPLOAD_ATTACH_FAILURE = ++REQUEST_BASE;
	public static final int OA_UPLOAD_START= ++REQUEST_BASE;
	public static final int OA_UPLOAD_PROCESS = ++REQUEST_BASE;
	public static final int OA_UPLOAD_FAILURE = ++REQUEST_BASE;
	public static final int OA_UPLOAD_SUCCESS = ++REQUEST_BASE;
	
	public static final int OA_DOWNLOAD_START= ++REQUEST_BASE;
	public static final int OA_DOWNLOAD_PROCESS = ++REQUEST_BASE;
	public static final int OA_DOWNLOAD_FAILURE = ++REQUEST_BASE;
	public static final int OA_DOWNLOAD_SUCCESS= ++REQUEST_BASE;
	/** Utils上传/下载发出的结果码，取其接收方等待的码：上传图片成功/失败、文件下载完成（obj为File）、上传进度（arg1为百分比，接收方以6表示进度） */
	public static final int OA_MSG_UPLOAD_SUCCESS = OA_UPLOAD_IMAGE;
	/**
	 * These aliases copy existing values instead of incrementing the counter, so UPLOAD_FAILURE
	 * equals OA_UPLOAD_IMAGE_FAILURE, and a receiver that matches either name reacts to the same
	 * message.
	 */
	public static final int UPLOAD_FAILURE = OA_UPLOAD_IMAGE_FAILURE;
	public static final int OA_MSG_DOWNLOAD_FILE = OA_DOWNLOAD_SUCCESS;
	/**
	 * A literal, so unlike its neighbours it is a compile-time constant and is copied into the
	 * classes that use it; changing it requires recompiling those classes.
	 */
	public static final int OA_UPLOAD_MSG_PROGRESS = 6;
	
	/**
	 * Because the four alias lines above do not advance REQUEST_BASE, this code is exactly one
	 * more than OA_DOWNLOAD_SUCCESS.
	 */
	public static final int OA_OUT_MEETING_ROOM = ++REQUEST_BASE;
	public static final int WS_CONNECTED = ++REQUEST_BASE;
	public static final int WS_CONNECT_LOST = ++REQUEST_BASE;
	public static final int WS_GOT_ECHO = ++REQUEST_BASE;
	
	/** 通讯录*/
	public static int GET_PERSONAL_ALL_LIST = ++REQUEST_BASE;
	/**
	 * The contact-list codes return to non-final fields, so they again cannot be used as switch
	 * case labels.
	 */
	public static int SEARCH_PERSONAL_LIST = ++REQUEST_BASE;
	public static int GET_PERSONAL_LIST_BY_DEP = ++REQUEST_BASE;
	public static int GET_PERSONAL_LIST_BY_JOB = ++REQUEST_BASE;
	
	/**
	 * These four handler codes take consecutive values, so uploading, downloading, viewing and
	 * selecting are told apart only by their relative positions in this block.
	 */
	public static int OA_HANDLER_UPLOAD_FILE = ++REQUEST_BASE;
	public static int OA_HANDLER_DOWNLOAD_FILE = ++REQUEST_BASE;
	public static int OA_HANDLER_VIEW_FILE = ++REQUEST_BASE;
	public static int OA_HANDLER_SELECT_ITEM = ++REQUEST_BASE;
	
	/**
	 * OA_MSG_UPLOAD_FILE and OA_MSG_UPLOAD_IMAGE are new counter values, so they differ from
	 * OA_MSG_UPLOAD_SUCCESS, which aliases OA_UPLOAD_IMAGE.
	 */
	public static final int OA_MSG_UPLOAD_FILE = ++REQUEST_BASE;
	public static final int OA_MSG_UPLOAD_IMAGE = ++REQUEST_BASE;
	
	public static final int NET_DISK_UPLOAD_FILE = ++REQUEST_BASE;
	/** 公告相关 */
	public static final int OA_RELEASE_NOTICE = ++REQUEST_BASE;
	public static final int OA_EDIT_NOTICE = ++REQUEST_BASE;
	public static final int OA_QUERY_NOTICE_BY_TIME = ++REQUEST_BASE;
	/** 议程相关查询*/
	public static final int OA_GET_TODAY_AGENDA = ++REQUEST_BASE;
	public static final int OA_GET_AGENDA_DETAIL = ++REQUEST_BASE;
	public static final int OA_OVER_AGENDA = ++REQUEST_BASE;
	public static final int OA_DELETE_AGENDA = ++REQUEST_BASE;
	public static final int OA_GET_MY_AGENDA = ++REQUEST_BASE;
	public static final int OA_GET_ALL_CARS = ++REQUEST_BASE;
	public static final int OA_GET_APPROVAL_CARS = ++REQUEST_BASE;
	/** 客户**/
	public static final int OA_GET_LEVEL_LIST = ++REQUEST_BASE;
	public static final int OA_GET_PHASE_LIST = ++REQUEST_BASE;
	public static final int OA_SUBMIT_CUSTOMER = ++REQUEST_BASE;
	public static final int OA_GET_INDUSTRY_LIST = ++REQUEST_BASE;
	public static final int OA_GET_PROJECT_LIST = ++REQUEST_BASE;
	public static final int OA_CUSTOMER_INFO = ++REQUEST_BASE;
	/** 人事相关**/
	public static int FIND_RENSHIJIHUA_MULU = ++REQUEST_BASE;
	public static int QUERY_PERSONNEL_COMMON_FILE = ++REQUEST_BASE;
	public static int OA_SUBMIT_CARD = ++REQUEST_BASE;
	public static int COMMON_FILE_ADD_FOLDER = ++REQUEST_BASE;
	public static int COMMON_FILE_ADD_FILE = ++REQUEST_BASE;
	public static int QUERY_QUESTION_LIST = ++REQUEST_BASE;
	
	public static int SUBMIT_NEW_EXAM = ++REQUEST_BASE;
	public static int MODIFY_EXIST_EXAM = ++REQUEST_BASE;
	public static int COMMON_FILE_DEL_FOLDER = ++REQUEST_BASE;
	public static int COMMON_FILE_RENAME_FOLDER = ++REQUEST_BASE;
	public static int COMMON_FILE_VIEW_RESULT = ++REQUEST_BASE;
	
	public static int ONLINE_TEST_GET_LIST= ++REQUEST_BASE;
	public static int COMMON_FILE_QUERY_FOLDER = ++REQUEST_BASE;
	public static int COMMON_FILE_MOVE= ++REQUEST_BASE;
	/** 付款 - 收款*/
	public static int PAY_AND_GET_MAIN_LIST = ++REQUEST_BASE;
	public static int PAY_AND_GET_ADD_NEW = ++REQUEST_BASE;
	public static int PAY_AND_GET_SELECT_RELATED_PROJECT = ++REQUEST_BASE;
	public static int PAY_AND_GET_DELETE_ITEM = ++REQUEST_BASE;
	public static int PAY_AND_GET_QUERY_TOTAL_DETAIL= ++REQUEST_BASE;
	/**电子会议相关*/
	public static int OA_MEETING_SET_TEXT= ++REQUEST_BASE;
	public static int OA_MEETING_GET_TEXT= ++REQUEST_BASE;
	public static int OA_MEETING_DEL_VOICE_FILE= ++REQUEST_BASE;
	public static int OA_MEETING_DEL_TEXT_FILE= ++REQUEST_BASE;
	public static int OA_MEETING_SEND= ++REQUEST_BASE;
	public static int OA_MEETING_PLAY= ++REQUEST_BASE;
	public static int OA_MEETING_STOP= ++REQUEST_BASE;
	
	public static int OA_MEETING_EDIT_TEXT= ++REQUEST_BASE;
	public static int RedPoint = ++REQUEST_BASE;
	/**
	 * OA_LOGIN and the earlier OALOGIN are separate fields: OALOGIN is 8, while this one takes a
	 * much later counter value.
	 */
	public static int OA_LOGIN = ++REQUEST_BASE;
	
	/**
	 * As the last counter field, it ends up equal to the total number of ++REQUEST_BASE fields,
	 * including itself, because the counter starts at 0 and each field adds exactly one. Adding a
	 * counter field anywhere above raises it by one.
	 */
	public static int COUNTMODULE = ++REQUEST_BASE;
	
}
