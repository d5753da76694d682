/*
 * Holds the string constants from which the app's network requests take their endpoints; only
 * fields are shown, with no methods or state. Every field in an interface is implicitly public,
 * static and final, so each value here is a compile-time constant read without any instance. Most
 * values are complete endpoints, a large group is built by joining a path onto rootUrl or
 * rootUrl_friends, and a few hold only a relative path or a plain label that must be combined with
 * something else before use. Because these are constant expressions, javac copies their text into
 * each class that reads them, so an edit here reaches a caller only once that caller is recompiled
 * too.
 */
package com.lorvario.taojinoaSH.interfac;

/**
 * 所有URL
 */
public interface URLInterfaces {

	/**
	 * This host and port also appear in yinDao and Mutil_Call, written out in full each time, so
	 * moving that server means editing all three literals.
	 */
	public final static String RootUrl = "http://203.0.113.10:8080/softswitch/internal/wenda/getAutoAnswerByIds.jhtml"; // 自动问答接口地址
	public final static String yinDao = "http://203.0.113.10:8080/softswitch/internal/wenda/getAutoAnswers.jhtml";

	/**
	 * From here down to Modify_Info_Pic every value is a full literal rather than a join with
	 * rootUrl, so changing rootUrl does not move any of them even where the text starts with the
	 * same base.
	 */
	public final static String Is_Register = "http://portal.example/TJsyh/interfaces!isAccount.do";
	public final static String Change_pwd = "http://portal.example/TJsyh/internal/internal/modifyPassword.jhtml";
	public final static String OARegister = "http://office.example/userscheduling/internal/user/regist.jhtml";
	public final static String Get_oacode = "http://office.example/userscheduling/internal/user/getCode.jhtml";
	/**
	 * FIND_USER_PASSWORD and CHANGE_USER_PASSWORD use the same action names as Find_password and
	 * Change_pwd but on a different server, so each pair reaches two separate endpoints and they
	 * cannot be swapped for one another.
	 */
	public final static String FIND_USER_PASSWORD = "http://office.example/userscheduling/internal/user/findPassword.jhtml";
	public final static String CHANGE_USER_PASSWORD = "http://office.example/userscheduling/internal/user/modifyPassword.jhtml";
	public final static String accredit_Login = "http://office.example/userscheduling/internal/user/login.jhtml";
	public final static String Find_password = "http://portal.example/TJsyh/internal/internal/findPassword.jhtml";
	public final static String Register = "http://portal.example/TJsyh/internal/internal/regist.jhtml";
	public final static String Login = "http://portal.example/TJsyh/internal/internal/login.jhtml";
	public final static String OALogin = "http://office.example/oa/internal/login/login.jhtml";
	public final static String Get_taocan = "http://203.0.113.11:8080/softswitch/internal/getsuite.jsp";
	/**
	 * Ends in a question mark, so a caller appends name=value pairs directly after it, with no
	 * separator of its own.
	 */
	public final static String Get_area = "http://life.tenpay.com/cgi-bin/mobile/MobileQueryAttribution.cgi?";
	public final static String Get_Info = "http://portal.example/TJsyh/internal/internal/getUserInfo.jhtml";
	public final static String Modify_Info = "http://portal.example/TJsyh/internal/internal/completeInfo.jhtml";
	public final static String Zhifubao = "http://portal.example/TJsyh/payment.do";
	public final static String Recharge_huifubao = "http://203.0.113.12:8080/GYCALL/front/payhtml5!heepay.do";
	public final static String One_Key_Register = "http://portal.example/TJsyh/interfaces!oneKeyResgit.do";
	public final static String Recharge_ads = "http://portal.example/TJsyh/interfaces!getPayAdver.do";
	public final static String Recharge_Info = "http://portal.example/TJsyh/interfaces!getpayEx.do";
	public final static String Recharge_records = "http://portal.example/TJsyh/internal/internal/getpayLogsByMonth.jhtml";
	public final static String Upload_Contact = "http://portal.example/TJsyh/interfaces!getFriend.do";
	public final static String Mutil_Call = "http://203.0.113.10:8080/softswitch/internal/commonInternal.jsp";
	public final static String travel_update = "http://portal.example/TJsyh//internal/internal/updateApp.jhtml";
	public final static String OA_APP_UPDATE = "http://office.example/userscheduling//internal/versionManage/getVersion.jhtml";
	public final static String Get_invite_msg = "http://portal.example/TJsyh/interfaces!getInvitMsg.do";
	/**
	 * Already carries a fixed query parameter, so any further parameter must be joined with an
	 * ampersand; adding another question mark would put that mark inside the first parameter's
	 * value.
	 */
	public final static String About_app = "http://portal.example/TJsyh/interfaces!appAbout.do?type=0";
	public final static String Service_line = "http://portal.example/TJsyh/interfaces!getProtocol.do";
	public final static String Get_code = "http://portal.example/TJsyh/internal/internal/getCode.jhtml";
	public final static String Modify_Info_friends = "http://203.0.113.13:8080/icextension/internal/loginicalldate!msg.do";
	public final static String Modify_Info_agent = "http://portal.example/TJsyh/interfaces!modifyInfo_agent.do";
	public final static String Modify_Info_Mes = "http://portal.example/TJsyh//internal/internal/updateInfo.jhtml";
	public final static String Modify_Info_Pic = "http://portal.example/TJsyh//internal/internal/updateHeadImage.jhtml";
	/**
	 * Holds only a path starting with a slash, with no scheme or host, so it must be joined to a
	 * base first; joined to a base with no trailing slash, such as OA_IMAGE_URL or
	 * rootUrl_friends, it yields exactly one separator.
	 */
	public final static String Up_Load_File_Path = "/internal/imageUpdate/fileUpdate.jhtml";
	/**
	 * Same relative form as Up_Load_File_Path, differing only in the final segment.
	 */
	public final static String Up_Load_Image_Path = "/internal/imageUpdate/imageUpdate.jhtml";

	/**
	 * Same endpoint text as Zhifubao plus a trailing question mark, ready for query parameters;
	 * the two are separate literals, so editing one leaves the other unchanged.
	 */
	public final static String paypal = "http://portal.example/TJsyh/payment.do?";
	public final static String card_recharge = "http://portal.example/TJsyh//internal/internal/payByCard.jhtml";
	public final static String account_banlance = "http://portal.example/TJsyh//internal/internal/getUserBalance.jhtml";
	public final static String about_us = "http://portal.example/TJsyh/internal/internal/aboutUs.jhtml";
	public final static String help_center = "http://portal.example/TJsyh//internal/internal/getHelp.jhtml";
	public final static String feed_back = "http://portal.example/TJsyh//internal/internal/addOpinion.jhtml";

	public final static String browser_increase = "http://203.0.113.13:8080/icextension/internal/noteicalldate!see.do";

	/**
	 * OarootUrl and OaNewrootUrl end in the same file name under different paths on one host, so
	 * the constant a caller picks decides which path the request goes to.
	 */
	public final static String OarootUrl = "http://office.example/oa/internal/commonInternal.jsp";
	public final static String OaNewrootUrl = "http://office.example//comm/internal/commonInternal.jsp";
	/**
	 * Ends with a slash, so any path appended to it should start without one.
	 */
	public final static String OA_rootUrl = "http://office.example/oa/";
	/**
	 * Ends with a slash, so the paths joined to it further down are written without a leading one;
	 * for example, rootUrl plus a path beginning internal/contacts/ leaves one slash between them.
	 * It must stay declared above every constant built from it, because an interface field
	 * initializer may not use the simple name of a field declared later.
	 */
	public final static String rootUrl = "http://portal.example/TJsyh/";
	/**
	 * Same text as rootUrl but a separate literal rather than a reference to it, so the two drift
	 * apart if only one is edited.
	 */
	public final static String rootUrl_syh = "http://portal.example/TJsyh/";
	/**
	 * Unlike rootUrl this base has no trailing slash, so each path built from it further down
	 * begins with a slash; base plus a path beginning /internal/ gives a single separator.
	 */
	public final static String rootUrl_friends = "http://203.0.113.13:8080/icextension";
	public final static String project_Url = "http://office.example/userscheduling/";
	/**
	 * Has no trailing slash; imageUrl further down is bound to this constant, so the two always
	 * hold the same text.
	 */
	public final static String OA_IMAGE_URL = "http://office.example/oa";
	/**
	 * Not an address: each of these four values is the field's own name, so it works only as a
	 * label and cannot itself be requested over the network.
	 */
	public final static String NET_DISK_UPLOAD_FILE = "NET_DISK_UPLOAD_FILE";
	public final static String OA_UPLOAD_FILE = "OA_UPLOAD_FILE";
	public final static String OA_UPLOAD_IMAGE = "OA_UPLOAD_IMAGE";
	public final static String MEETING_VOICE_FILE = "MEETING_VOICE_FILE";

	/**
	 * financeBaseUrl and networkdiskUrl hold identical text, as do mailGetAttachUrl and
	 * downloadAttachUrl; each pair is two independent literals, so editing one member leaves the
	 * other as it was.
	 */
	public static final String financeBaseUrl = "http://203.0.113.15:8080/pan/internal/commonInternal.jsp";
	public static final String upFile = "http://203.0.113.15:8080/pan/internal/fileLibrary/fileUploadView.jhtml";// 上传图片
	/**
	 * canPreview and onlinePreview share a host but end in different paths, so they are separate
	 * endpoints despite the similar names.
	 */
	public static final String canPreview = "http://203.0.113.15:8080/office/internal/getpath.jsp";
	public static final String meetingVoiceUploadUrl = "http://203.0.113.15:8080/pan/internal/meeting/uploadMeetingVoice.jhtml";// 上传语音
	public static final String trainUploadVedio = "http://203.0.113.15:8080/pan/internal/training/uploadVideo.jhtml";// 上传视频
	public static final String mailBaseUrl = "http://203.0.113.15:8080/mail/internal/commonInternal.jsp";
	public static final String mailUploadUrl = "http://203.0.113.15:8080/mail/internal/mail/fileUpload.jhtml";// 邮件上传附件
	public static final String mailGetAttachUrl = "http://203.0.113.15:8080/mail/internal/mail/getAttachPath.jhtml";// 获取附件路径
	public static final String networkdiskUrl = "http://203.0.113.15:8080/pan/internal/commonInternal.jsp";
	public static final String netdiskUrl = "http://203.0.113.15:8080/pan/internal/fileLibrary/fileUpload.jhtml";// 上传文件
	public static final String onlinePreview = "http://203.0.113.15:8080/office/path.jsp";
	public static final String downloadAttachUrl = "http://203.0.113.15:8080/mail/internal/mail/getAttachPath.jhtml";

	/**
	 * From here to the end most constants are rootUrl plus a path; that join is a constant
	 * expression, so the combined text is fixed when this interface compiles, not computed when
	 * the app runs.
	 */
	public final static String reportOtherUser = rootUrl + "internal/internal/reportOtherUser.jhtml";

	/**
	 * Every constant in this group sits under the internal/contacts segment except
	 * schedulingRegist, which uses a scheduling segment instead.
	 */
	public final static String addParty = rootUrl + "internal/contacts/addParty.jhtml";
	public final static String agreePartyApply = rootUrl + "internal/contacts/agreePartyApply.jhtml";
	public final static String applyParty = rootUrl + "internal/contacts/applyParty.jhtml";
	public final static String cancleApply = rootUrl + "internal/contacts/cancleApply.jhtml";
	public final static String commentParty = rootUrl + "internal/contacts/commentParty.jhtml";
	public final static String modifyDP_active = rootUrl + "internal/contacts/modifyDP_active.jhtml";
	public final static String modifyDP_passive = rootUrl + "internal/contacts/modifyDP_passive.jhtml";
	public final static String pauseParty = rootUrl + "internal/contacts/pauseParty.jhtml";
	public final static String praiseParty = rootUrl + "internal/contacts/praiseParty.jhtml";
	public final static String getMyPartyRelease = rootUrl + "internal/contacts/getMyParty_release.jhtml";
	public final static String getMyPartyRegist = rootUrl + "internal/contacts/getMyParty_regist.jhtml";
	public final static String getPartyApplys = rootUrl + "internal/contacts/getPartyApplys.jhtml";
	public final static String getPartyComments = rootUrl + "internal/contacts/getPartyComments.jhtml";
	public final static String getPartyDetailInfo = rootUrl + "internal/contacts/getDetailInfo_party.jhtml";
	public final static String getPayWay_party = rootUrl + "internal/contacts/getPayWay_party.jhtml";
	public final static String findPartysNearby = rootUrl + "internal/contacts/findPartysNearby.jhtml";
	public final static String schedulingRegist = rootUrl + "internal/scheduling/schedulingRegist.jhtml";
	public final static String replyPartyComment = rootUrl + "internal/contacts/replyComment_party.jhtml";
	public final static String searchPartysByTheme = rootUrl + "internal/contacts/searchPartysByTheme.jhtml";

	/**
	 * get_register_user and get_User_ByAddressBook end in the same file name but under different
	 * segments of rootUrl, so they are two distinct endpoints.
	 */
	public final static String get_register_user = rootUrl + "/internal/internal/getUserByAddressBook.jhtml";
	public final static String get_brand_space = rootUrl + "internal/brandSpace/getCompanyWebsiteByType.jhtml";
	public final static String get_brand_comment = rootUrl + "internal/brandSpace/getCommentsOfBs.jhtml";
	public final static String reply_comment = rootUrl + "internal/brandSpace/replyComment.jhtml";
	public final static String praise_brand = rootUrl + "internal/brandSpace/praiseBrandSpace.jhtml";
	public final static String create_company_weizhan = rootUrl + "internal/brandSpace/addCompanyWebsite_external.jhtml";

	public final static String upload_template = rootUrl + "internal/brandSpace/addBrandSpace.jhtml";// 上传模版
	public final static String edit_template = rootUrl + "internal/brandSpace/updateBrandSpace.jhtml";// 编辑模版
	public final static String getReportTypes = rootUrl + "internal/internal/getReportTypes.jhtml";// 获取举报类别
	/**
	 * In this block, the constants ending with a question mark, this one, is_remind and
	 * share_callback, take query parameters appended straight after them; the others end at the
	 * path.
	 */
	public final static String get_one_stranger = rootUrl + "interfaces!getOneOfStrangers.do?";// 摇一摇
	public final static String add_mosheng_friend = rootUrl + "internal/contacts/addFriend.jhtml";// 加陌生人好友
	public final static String is_remind = rootUrl + "interfaces!openGetSysMsg.do?";// 开启语音提醒
	public final static String get_contact_meets = rootUrl + "internal/contacts/getTopPartys.jhtml";// 首页会议精选
	public final static String get_brand_ads = rootUrl + "internal/brandSpace/getTopAds.jhtml";// 链接开头广告条
	public final static String get_mid_brand_ads = rootUrl + "internal/brandSpace/getMiddleAds.jhtml";// 链接中间广告条
	public final static String get_popular_brand = rootUrl + "internal/brandSpace/getHotPraiseBS.jhtml";// 热门品牌空间广告
	public final static String get_contact_ad = rootUrl + "internal/contacts/getPartyAdvertisements.jhtml"; // 会议广告条
	public final static String get_help_type = rootUrl + "internal/contacts/getApplyTypes.jhtml";// 获取求助类型和数目 ,正在求助的同事
	public final static String get_homepage = rootUrl + "internal/brandSpace/getHomepage_bs_type.jhtml";// 获取首页会议 ,企业空间,品牌空间 ,公众平台
	public final static String get_help_person = rootUrl + "internal/contacts/listUsersOfApplyType.jhtml";// 帮助地图首页
	public final static String find_help_search = rootUrl + "internal/contacts/searchHelpers.jhtml";// 谁是帮手人界面搜索接口
	public final static String apply_for_help = rootUrl + "internal/contacts/addApplyHelping.jhtml";// 向同事求助
	public final static String share_callback = rootUrl + "interfaces!share.do?";// 统计分享量
	public final static String updatacomplete = rootUrl + "internal/internal/updateStateOfComplated.jhtml";

	public final static String updatainfo = rootUrl + "internal/internal/updateUserInfo.jhtml";// 完善信息

	/**
	 * Written out in full rather than joined from rootUrl, although its text begins with the same
	 * base; a change to rootUrl will not carry over to it.
	 */
	public final static String get_meeting_assistant = "http://portal.example/TJsyh/internal/internal/getMessages_party.jhtml";

	public final static String get_DynamicOfUser = rootUrl + "internal/contacts/getDynamicOfUser.jhtml"; // 获取指定用户个人空间
	public final static String get_brand_details = rootUrl + "internal/brandSpace/viewBrandSpace.jhtml"; // 浏览品牌空间
	public final static String get_brows_history = rootUrl + "internal/contacts/getUserViewRecords.jhtml"; // 获取查看历史
	public final static String get_industry = rootUrl + "internal/internal/getIndustrys.jhtml"; // 获取行业
	public final static String get_posiotin = rootUrl + "internal/internal/getPositions.jhtml"; // 获取职位
	public final static String add_trend_with_pic = rootUrl + "internal/contacts/addDynamic_pic.jhtml";// 发表动态
	public final static String get_companyWebsiteTypes = rootUrl + "internal/brandSpace/getCompanyWebsiteTypes.jhtml"; // 品牌空间分类专题列表
	public final static String get_search_result = rootUrl + "internal/brandSpace/searchCompanyWebsite.jhtml"; // 品牌链接搜索列表

	public static final String send_red_pack = rootUrl + "internal/briberyMoney/sendPersonalBMP.jhtml";// 个人发红包
	public static final String open_red_pack = rootUrl + "internal/briberyMoney/openPersonalBMP.jhtml";// 个人开红包

	public final static String addComment = rootUrl + "internal/contacts/addComment_dynamic.jhtml";
	public final static String add_brand_comment = rootUrl + "internal/brandSpace/addCommentsOfBs.jhtml";
	public final static String add_trend_without_pic = rootUrl + "internal/contacts/addDynamic.jhtml";
	public final static String addlifepic = rootUrl + "internal/internal/addLifePhoto.jhtml";
	/**
	 * The constants using this host are full literals, not joins with rootUrl_friends, even though
	 * their paths have the same shape, so each group must be edited separately when its server
	 * moves.
	 */
	public final static String apply_for_peers = "http://trip.example/icextension/internal/city!accompany.do";
	public final static String ask_the_fellow = "http://trip.example/icextension/internal/msg!accompany.do";
	/**
	 * The interfaces! style of path appears both with and without a trailing question mark in this
	 * block; auto_code has one while getCitd and invite_callback do not, so check the value before
	 * appending parameters.
	 */
	public final static String auto_code = rootUrl + "interfaces!autoInsertCode.do?";
	public final static String auto_show_content = rootUrl + "interfaces!getIsQudian.do?";
	public final static String bind_account = rootUrl + "interfaces!bandAccount.do?";
	/**
	 * call_back, get_calllog and meeting_records point at one server of their own, written out in
	 * full in each constant.
	 */
	public final static String call_back = "http://203.0.113.14:8080/softswitch/internal/bcall.jsp";
	public final static String cancel_peers = "http://trip.example/icextension/internal/city!exit.do";
	public final static String cancel_sign_up = rootUrl_friends + "/internal/msgicalldate!cancle.do";
	public final static String change_tuisong = rootUrl + "internal/internal/updateStateOfIsGetSysMsg.jhtml";
	public final static String changeradarstate = rootUrl + "internal/internal/updateStateOfIsOpenRadar.jhtml";
	public final static String countindustry = rootUrl + "internal/internal/getCountOfIndustryForUser.jhtml";
	/**
	 * delete_friend and removeFriend are built from rootUrl with the same path, so both names
	 * yield identical text and reach one endpoint.
	 */
	public final static String delete_friend = rootUrl + "internal/contacts/removeFriend.jhtml";
	public final static String delete_my_date = rootUrl_friends + "/internal/noteicalldate!delete.do";
	public final static String delete_trend_comment = rootUrl + "internal/contacts/removeComment_dynamic.jhtml";
	public final static String deletelifepic = rootUrl + "internal/internal/removeLifePhoto.jhtml";
	public final static String do_not_disturb = rootUrl + "interfaces!refusedToBeSearched.do?";
	public final static String down_friend_connection = rootUrl + "internal/contacts/demoteFriend.jhtml";
	/**
	 * Holds the portal base without a trailing slash, unlike rootUrl, so a path appended here
	 * needs its own leading slash.
	 */
	public final static String downloadUrl = "http://portal.example/TJsyh";
	public final static String filter_date_info = rootUrl_friends + "/internal/msgicalldate!choose.do";
	public final static String getCitd = rootUrl + "interfaces!getCitd.do";
	public final static String getCountOfCompanyForUser = rootUrl + "internal/contacts/getCountOfCompanyForUser.jhtml";
	public final static String getCountOfIndustryForUser = rootUrl + "internal/contacts/getCountOfIndustryForUser.jhtml";
	public final static String getInvitContent = rootUrl + "internal/internal/getInvitContent.jhtml";
	public final static String getPermissionsOfUser = rootUrl + "internal/contacts/getPermissionsOfUser.jhtml";
	public final static String getUserSecondContacts = rootUrl + "internal/contacts/getUser_secondContacts.jhtml";
	public final static String getUsersOfCompanyByCount = rootUrl + "internal/contacts/getUsersOfCompanyByCount.jhtml";
	public final static String getUsersOfIndustryByCount = rootUrl + "internal/contacts/getUsersOfIndustryByCount.jhtml";
	public final static String get_User_ByAddressBook = rootUrl + "internal/contacts/getUserByAddressBook.jhtml";
	public final static String get_approach_info = rootUrl + "interfaces!getTotalUsers.do?";
	public final static String get_browser_info = rootUrl_friends + "/internal/noteicalldate!findBrowse.do";
	public final static String get_calllog = "http://203.0.113.14:8080/softswitch/internal/getCallLog.jsp";
	public final static String get_city = "http://trip.example/icextension/internal/city!find.do";
	public final static String get_city_list = rootUrl_friends + "/internal/cityicalldate!cityInfos.do";
	public final static String get_city_post = "http://trip.example/icextension/internal/city!search.do";
	public final static String get_comment_info = rootUrl_friends + "/internal/noteicalldate!findDiscuss.do";
	public final static String get_date_info = rootUrl_friends + "/internal/msgicalldate!msg.do";
	public final static String get_jump_url = rootUrl_friends + "/internal/login!toUrl.do";
	public final static String get_kefu = "http://trip.example/icextension/internal/groupbuy!customer.do";
	public final static String get_my_date = rootUrl_friends + "/internal/msgicalldate!note.do";
	public final static String get_online_state = rootUrl + "interfaces!isOnlineOfAccount.do?";
	public final static String get_post_number = "http://trip.example/icextension/internal/msg!note.do";
	public final static String get_praise_details = rootUrl + "internal/brandSpace/getPraiseDetail.jhtml";
	public final static String get_radar_change = rootUrl + "internal/internal/radarSearch.jhtml";
	public final static String get_same_friend = rootUrl + "internal/contacts/getCommonFriends.jhtml";
	public final static String get_share_content = rootUrl + "/internal/internal/getShareContent.jhtml";
	public final static String get_signup_info = rootUrl_friends + "/internal/msgicalldate!enrollMsg.do";
	public final static String get_skin_list = rootUrl + "interfaces!getSkinList.do?";
	public final static String get_system_message = rootUrl + "internal/internal/getSystemMessages.jhtml";
	/**
	 * Java names are case-sensitive, so this field and Get_taocan near the top are two different
	 * constants with different values; a reference that gets the case wrong compiles and silently
	 * reads the other one.
	 */
	public final static String get_taocan = rootUrl + "/internal/internal/getPackageTables.jhtml";
	public final static String get_trip_ads = "http://trip.example/icextension/internal/advertisement!getPayAdver.do";
	public final static String get_tuisong = rootUrl + "internal/internal/getStateOfIsGetSysMsg.jhtml";
	public final static String get_user_state = rootUrl + "interfaces!getStateOfAccount.do?";
	public final static String getradarstate = rootUrl + "internal/internal/getStateOfIsOpenRadar.jhtml";
	public final static String getsecondperson = rootUrl + "internal/contacts/getDifferentFriends.jhtml";
	/**
	 * Bound to OA_IMAGE_URL, which is declared earlier as it must be; since both are constants,
	 * readers receive the text itself, not a link to the other field.
	 */
	public final static String imageUrl = OA_IMAGE_URL;
	public final static String invite_callback = rootUrl + "interfaces!addInvitRecord.do";
	public final static String like = rootUrl + "internal/contacts/praiseDynamic.jhtml";
	public final static String look_friend_info = rootUrl + "internal/contacts/viewDetailInfoOfUser.jhtml";
	/**
	 * Ends with an empty hostPhone parameter, so whatever is appended becomes that parameter's
	 * value; reserved characters in it would need percent-encoding to stay inside it.
	 */
	public final static String meeting_records = "http://203.0.113.14:8080/meetrecord/index.html?hostPhone=";
	/**
	 * The query carries a second, percent-encoded address as one parameter; any edit inside it
	 * must keep that encoding, or its characters would break into separate parameters. The three
	 * constants of this kind differ only in the value of their first parameter.
	 */
	public final static String meituan_eat = "http://i.meituan.com/wuxi?cid=1&stid=_b1&cateType=poi&key=MEITUAN_KEY&url=http%3A%2F%2Fi.meituan.com";
	public final static String meituan_film = "http://i.meituan.com/wuxi?cid=99&stid=_b1&cateType=poi&key=MEITUAN_KEY&url=http%3A%2F%2Fi.meituan.com";
	public final static String meituan_sing = "http://i.meituan.com/wuxi?cid=10&stid=_b1&cateType=poi&key=MEITUAN_KEY&url=http%3A%2F%2Fi.meituan.com";
	/**
	 * modify_pwd, Change_pwd and CHANGE_USER_PASSWORD are three separate password-change endpoints
	 * on different paths or hosts, not aliases of one another.
	 */
	public final static String modify_pwd = rootUrl + "interfaces!modifyPwd.do?";
	public final static String my_brandspace = rootUrl + "internal/brandSpace/getMyBrandSpace.jhtml";
	public final static String my_message = rootUrl + "interfaces!myPushMessage.do?";
	/**
	 * online_update, travel_update and OA_APP_UPDATE sit under three different bases, so each
	 * reaches its own server.
	 */
	public final static String online_update = rootUrl_friends + "/internal/update!updateApp.do";
	public final static String phone_call_back = rootUrl + "internal/softSwitch/callBack.jhtml";
	public final static String post_date = rootUrl_friends + "/internal/noteicalldate!save.do";
	public final static String query_date_info = rootUrl_friends + "/internal/noteicalldate!findById.do";
	public final static String query_peers = "http://trip.example/icextension/internal/msg!findinfo.do";
	public final static String query_post = "http://trip.example/icextension/internal/msg!search.do";
	public final static String red_packet_assistant = rootUrl + "internal/briberyMoney/getMessages_briberyMoney.jhtml";
	public final static String red_packet_info = rootUrl + "internal/briberyMoney/viewDetailOfBMP.jhtml";
	public final static String removeDynamic = rootUrl + "internal/contacts/removeDynamic.jhtml";
	public final static String removeFriend = rootUrl + "internal/contacts/removeFriend.jhtml";
	public final static String replyComment = rootUrl + "internal/contacts/replyComment_dynamic.jhtml";
	public final static String send_comment = rootUrl_friends + "/internal/noteicalldate!comment.do";
	public final static String sendcid = rootUrl + "internal/internal/updateGeTuiId.jhtml";
	public final static String sign_up = rootUrl_friends + "/internal/msgicalldate!enroll.do";
	public final static String stop_my_date = rootUrl_friends + "/internal/noteicalldate!stop.do";
	/**
	 * Built from rootUrl, this yields the same text as the literal Register near the top; the two
	 * are independent, so an edit to Register does not reach travel.
	 */
	public final static String travel = rootUrl + "internal/internal/regist.jhtml";
	public final static String trip_feed_back = "http://trip.example/icextension/internal/opinion!commit.do";
	public final static String trip_modify_info = "http://trip.example/icextension/internal/partner!partner.do";
	public final static String trip_post = "http://trip.example/icextension/internal/note!save.do";
	public final static String updata_company_shipin = rootUrl + "internal/brandSpace/addCompanyVedio.jhtml";
	public final static String updata_friend_connection = rootUrl + "internal/contacts/promoteFriend.jhtml";
	public final static String updata_location = rootUrl + "internal/internal/updateLocation.jhtml";
	/**
	 * Like every constant here, this value needs no initialization step to read: accessing a
	 * constant variable does not trigger initialization of the type that declares it.
	 */
	public final static String watch_all_dynamic = rootUrl + "internal/contacts/browseDynamics.jhtml";
}
