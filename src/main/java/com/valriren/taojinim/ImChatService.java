/*
 * Forwards chat, friend, group, file, customer-service and notification requests from the app to a
 * MessageHandler supplied at construction, so most public methods are a thin call into that
 * handler. Boolean methods return whatever the handler reports. Void methods either call the
 * handler directly or, in the group, ignore-list and personality-group methods, first check it for
 * null and log a warning instead. A few methods work on local state rather than the network:
 * IMDatabaseDao for read state, recent chats, groups and members, and IMGlobalEnv for the current
 * chat id. The handler field is only set in the constructor, so every request from one instance
 * goes through the same handler.
 */
package com.valriren.taojinim;

import android.content.Context;

import com.valriren.taojinim.bean.ChatGroupEntity;
import com.valriren.taojinim.bean.CommandEntity;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.dao.IMDatabaseDao;
import com.valriren.taojinim.service.impl.MessageHandler;
import com.valriren.taojinim.util.CommandParser;
import com.valriren.taojinim.util.IMGlobalEnv;
import com.valriren.taojinim.util.Logger;

import java.io.IOException;
import java.util.Map;

public class ImChatService {
    private final static String TAG = ImChatService.class.getCanonicalName();
    /**
     * Set only by the constructor; ImClient.getImChatService builds instances with the handler of
     * the bound controller service. The methods from createChatGroup to updatePersonalityGroup
     * check this field for null and log a warning, while the others dereference it directly.
     */
    private MessageHandler messageHandler;
    
    /**
     * Protected, so outside this package only subclasses can construct it; ImClient, in the same
     * package, creates the instance.
     */
    protected ImChatService(MessageHandler messageHandler){
        this.messageHandler = messageHandler;
    }
   
    
    
    /**
     * Returns only the handler's result for sending the request; the friend list itself does not
     * come back through this method.
     */
    public boolean fetchFriendList(){
        return messageHandler.sendFetchFriendsListCmd();
    }
    
    /**
     * Sends a CommandEntity the caller has already built, whereas the other methods let the
     * handler build the command from plain arguments.
     */
    public boolean sendCommand2Service(CommandEntity command) {
		return messageHandler.sendCommand2Service(command);
	}
    
    public boolean searchFriend(String sername, String userid, int orderby){
        return messageHandler.searchFriend(sername, userid, orderby);
    }
    public boolean modifyPermission(String modifyFriendsID, String fromUid){
    	return messageHandler.modifyPermission(modifyFriendsID, fromUid);
    }
    public boolean fetchREGUsers(String userid,String type, String subtype){
    	return messageHandler.fetchREGUsers(userid, type, subtype);
    }
    public boolean addFriend(String fromuid, String touid, String addreason){
    	return messageHandler.addFriend(fromuid, touid, addreason);
    }
    
    public boolean acceptFriend(String fromuid, String touid){
    	return messageHandler.acceptFriend(fromuid, touid);
    }
    
    public boolean rejectFriend(String fromuid, String touid){
    	return messageHandler.rejectFriend(fromuid, touid);
    }
    
    public boolean deleteFriend(String fromuid, String touid){
    	return messageHandler.deleteFriend(fromuid, touid);
    }
    
    public boolean fetchUserInfo(String userid, String dstuid){
    	return messageHandler.fetchUserInfo(userid, dstuid);
    }
    
    public boolean fetchOtherUserInfo(String fromuid, String dstuid){
    	return messageHandler.fetchOtherUserInfo(fromuid, dstuid);
    }
    
    public boolean fetchUserInfoByUsername(String dstusername ){
    	return messageHandler.fetchUserInfoByUserName(dstusername);
    }
    
    public boolean modifyUserInfo(String userid, String nickname, String province, String sex, String birthday, String introduce, String sessionid, String canbefound){
    	return messageHandler.modifyUserInfo(userid, nickname, province, sex, birthday, introduce, sessionid, canbefound);
    }
    
    public boolean addBlackList(String userid, String toUserId){
    	return messageHandler.addBlackList(userid, toUserId);
    }
    
    public boolean removeBlackList(String userid, String touid){
    	return messageHandler.removeBlackList(userid, touid);
    }
    
    /**
     * Unlike the two-argument overload below, this one names the recipient and returns the
     * handler's boolean result.
     */
    public boolean sendMeessage(String msgId, String content, String to){
    	return messageHandler.sendMessage(msgId, content, to);
    }
    //委托单聊消息的直接发送
    public void sendMSMeessage(String msgId, String content){
        messageHandler.sendMSMessage(msgId, content);
    }
    /**
     * Returns nothing, so the caller cannot tell from this call whether the send succeeded.
     */
    public void sendMeessage(String msgId, String content){
        messageHandler.sendMessage(msgId, content);
    }
    public void sendMessageToKefu( String msgId, String content)
    {
        messageHandler.sendMessageToKefu( msgId, content);
    }
  //普通群聊消息的直接发送
    public void sendGroupMeessage(String from, String to, String content){
        messageHandler.sendGroupMessageCmd(from, to, content);
    }
    
    //文件消息的直接发送
    public void sendFileMsg( String fileName, String filePath,String type){
        messageHandler.sendFile(fileName, filePath,type);
    }
    
    //语音消息的直接发送
    public void sendVoiceMsg( String fileName, String filePath,String type){
        // Makes the same handler call as sendFileMsg; only the type argument the caller passes
        // tells a voice message from a file.
        messageHandler.sendFile(fileName, filePath,type);
    }
    
    /**
     * Starts downloading an offline file described by a command string, then marks the related
     * message read. CommandParser splits content into key/value pairs, and that map feeds
     * initDownload and also supplies the message id (key filename) and the sender (key fromuid)
     * for the read-state update.
     */
    public void sendDownloadOffLineFileCmd(Context context,String myAccount,String content,int status){
        Map<String, String> parser = CommandParser.parser(content);
        try {
            // If initDownload throws IOException, control jumps to the catch and the update below
            // is skipped, so a message is marked read only after initDownload returns without
            // error.
            messageHandler.initDownload(parser,context,status);
            //修改消息表中的读取状态
            String msgId=parser.get("filename");
            String fromUid=parser.get("fromuid");
            IMDatabaseDao.getInstance(context).updateMsgReadState(myAccount,fromUid,msgId);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public void startChat(final Context context,final double chatId){
        // Records chatId in the shared static IMGlobalEnv.ChatID, where other code in the process
        // can read it; stopChat resets it.
        IMGlobalEnv.ChatID=chatId;
    }
    
    public void stopChat(){
        // 0.0 is the value this class writes when no chat is open.
        IMGlobalEnv.ChatID=0.0;
    }
    
    public void updateRecentChat(Context context,String myAccount,RecentConnEntity entity){
        // Adds or updates the recent-chat row for entity under myAccount in a single DAO call.
        IMDatabaseDao.getInstance(context).addOrUpdateRecentChat(myAccount,entity);
    }
    
    public void createChatGroup(String creatorId,String groupName,String remark){
      // When the handler is null the request is dropped with only a log warning, and the caller
      // gets no error or return value.
      if(messageHandler != null)messageHandler.sendNewGroupCommand(creatorId,groupName,remark);
      else Logger.w(TAG, "createChatGroup failed messageHandler is null!!");
    }
    
    public void fetchGroupType(){
        if(messageHandler != null)messageHandler.sendFetchGroupTypeCommand();
        else Logger.w(TAG, "sendFetchGroupTypeCommand failed messageHandler is null!!");
    }
    
    public void fetchGroupListByType(String typeId){
        if(messageHandler != null) messageHandler.sendFetchGroupListByTypeCommand(typeId);
        else Logger.w(TAG, "sendFetchGroupListByTypeCommand failed messageHandler is null!!");
    }
    
    public void addIgnoreUser(String touid){
    	if(messageHandler != null) messageHandler.addIgnoreUser(touid);
        else Logger.w(TAG, "addIgnoreUser failed messageHandler is null!!");
    }
    
    public void RemoveIgnoreUserBlackList(String touid){
    	if(messageHandler != null) messageHandler.RemoveIgnoreUserBlackList(touid);
        else Logger.w(TAG, "RemoveIgnoreUserBlackList failed messageHandler is null!!");
    }
    public void searchGroup(String groupName){
        if(messageHandler != null)messageHandler.sendSearchGroupCommand(groupName);
        else Logger.w(TAG, "searchGroup failed messageHandler is null!!");
    }
    
    public void modifyGroupInfo(String modifyKey,ChatGroupEntity groupInfo){
        if(messageHandler != null)messageHandler.sendmodifyGroupInfoCommand(modifyKey,groupInfo);
        else Logger.w(TAG, "modifyGroupInfo failed messageHandler is null!!");
    }
    public void sendGetUserGroupCmd(){
        if(messageHandler != null)messageHandler.sendGetGroupListCommand();
        else Logger.w(TAG, "sendGetUserGroupCmd failed messageHandler is null!!");
    }
    
    public void sendAddGroupMemberCmd(String groupId,String newUserId){
        if(messageHandler != null)messageHandler.sendAddGroupMemberCommand(groupId,newUserId);
        else Logger.w(TAG, "sendAddGroupMemberCmd failed messageHandler is null!!");
    }
    
    public void sendDeleteGroupCmd(String groupId){
        if(messageHandler != null)messageHandler.sendDeleteGroupCmd(groupId);
        else Logger.w(TAG, "sendDeleteGroupCmd failed messageHandler is null!!");
    }
    
    public void sendApplyJoinGroupCommand(String reason, String fromuid, String groupid){
        if(messageHandler != null)messageHandler.sendApplyJoinGroupCommand(reason,fromuid,groupid);
        else Logger.w(TAG, "sendApplyJoinGroupCommand failed messageHandler is null!!");
    }
    
    public void sendAcceptJoinGroupCommand(String toUid, String groupId,String isAccept){
        if(messageHandler != null){messageHandler.sendAcceptJoinGroupCommand(toUid, groupId, isAccept);}
        else{Logger.w(TAG, "sendAcceptJoinGroupCommand failed messageHandler is null!!");}
    }
    
    public void sendFetchBulletinCommand(){
        if(messageHandler != null)messageHandler.sendFetchBulletinCommand();
        else Logger.w(TAG, "sendFetchBulletinCommand failed messageHandler is null!!");
    }
    
    public void sendExitGroupCmd(String groupId){
        if(messageHandler != null)messageHandler.sendExitGroupCmd(groupId);
        else Logger.w(TAG, "sendExitGroupCmd failed messageHandler is null!!");
    }
    
    public void deleteGroupFromDB(Context context,String myAccount,String groupId){
        // Removes the group record first, then the chat history stored under the same groupId.
        IMDatabaseDao.getInstance(context).deleteGroupById(myAccount,groupId);
      //同时删除聊天记录
        IMDatabaseDao.getInstance(context).clearHistroyById( myAccount, groupId);
        
    }
    
    public void sendDelGroupMemberCmd(String groupId,String memberId){
        if(messageHandler!=null)messageHandler.sendDelGroupMemCmd(groupId,memberId);
        else{
            Logger.w(TAG, "sendDelGroupMemberCmd failed messageHandler is null!!");
        }
    }
    
    /**
     * memberId must be non-null, because equals is called on it below.
     */
    public void deleteGroupMemberFromDB(Context context,String myAccount,String groupId,String memberId){
        IMDatabaseDao.getInstance(context).deleteGroupMemberById(myAccount,groupId,memberId);
        // When the removed member is the id held in IMGlobalEnv.FromUid, the whole group is also
        // deleted from the local database, not just the membership row.
        if(memberId.equals(IMGlobalEnv.FromUid)){
            IMDatabaseDao.getInstance(context).deleteGroupById(myAccount,groupId);
        }
    }
    
    public void sendGroupFile(String filename,String filepath, String groupId){
        if(messageHandler != null)messageHandler.sendGroupFile(filename,filepath, groupId);
        else Logger.w(TAG, "sendGroupFile failed messageHandler is null!!");
    }
    //添加个性群组
    public void addPersonalityGroup(String personalityGroupName){
        if(messageHandler != null)messageHandler.sendAddPersonalityGroupCommand(personalityGroupName);
        else Logger.w(TAG, "addPersonalityGroup failed messageHandler is null!!");
    }
    //删除个性群组
    public void deletePersonalityGroup(String groupid){
        if(messageHandler != null)messageHandler.sendDeletePersonalityGroupCommand(groupid);
        else Logger.w(TAG, "deletePersonalityGroup failed messageHandler is null!!");
    }
    //获取个性群组
    public void fetchPersonalityGroup(){
        if(messageHandler != null)messageHandler.sendFetchPersonalityGroupCommand();
        else Logger.w(TAG, "fetchPersonalityGroup failed messageHandler is null!!");
    }
  //更新个性群组
    public void updatePersonalityGroup(String newgroupname,String groupid){
        if(messageHandler != null)messageHandler.sendUpdatePersonalityGroupCommand(newgroupname,groupid);
        else Logger.w(TAG, "fetchPersonalityGroup failed messageHandler is null!!");
    }
    
    
    //发送踢出命令
    public void Kickout()
    {
	    // From here down the methods call the handler without a null check, so they need a
	    // non-null handler from construction.
	    messageHandler.sendKickoutCommand();
    }
    
    //设置群组是否忽略
    public void IngoreGroup(String groupid,String isignore)
    {
    	// isignore is passed through as a string; this class does not check its value.
    	messageHandler.sendIgnoreGroupCommand(groupid, isignore);
    }
    //获取忽略群组
    public void GetIngoreGroup(String groupid)
    {
    	messageHandler.sendGetIgnoreGroupCommand(groupid);
    }
    
    //更新用户状态
    public void UpdateUserStatus(String status)
    {
    	messageHandler.sendUpdateUserStatusCommand(status);
    }
    
    //获取客服列表
    public void FetchCustomerList()
    {
    	messageHandler.sendFetchCustomerListCommand();
    }
    
    //获取客服在线成员
    public void FetchCustomerOnlineMember(String customerid, String context)
    {
    	messageHandler.sendFetchCustomerOnlineMemberCommand(customerid, context);
    }
    
    //结束客服会话
    public void CustomerTalkingEnd(String kufuId, String talkid)
    {
    	messageHandler.sendCustomerTalkingEndCommand(kufuId, talkid);
    }
    
    //客服评价
    public void CustomerAssess(String kufuId, String talkid, String ulbesatisfied)
    {
    	messageHandler.sendCustomerAssessCommand(kufuId, talkid, ulbesatisfied);
    }
    
    //客服消息已读
    public void CustomerReadMsgCommand(String msgid)
    {
    	messageHandler.sendCustomerReadMsgCommand(msgid);
    }
    
    //获取客服工作时间
    public void FetchCustomerWorkTime(String customerid)
    {
    	messageHandler.FetchCustomerWorkTime(customerid);
    }
    
    public void AddFriendToGuardian(String touid)
    {
    	messageHandler.AddFriendToGuardian(touid);
    }
    
    public void SendHeartBeat()
    {
    	messageHandler.sendHeartBeat();
    }
    
    //更新h推送消息为已经读取的状态
    public void UpdateHTMsgStatus( String htmsgids)
    {
    	messageHandler.sendUpdateHTMsgStatusCommand(htmsgids);
    }
    
    //获取模块未读消息数目
    public void GetAllMoudleHTMsgCount( String userid)
    {
    	messageHandler.sendGetAllMoudleHTMsgCountCommand(userid);
    }
    
    //获取模块未读消息数目详细信息
    public void GetHTMsgInfo( String userid, String module)
    {
    	messageHandler.sendGetHTMsgInfoCommand(userid, module);
    }
    
    
    /************** 备注名***********/
    public void UpdateFriendNickName(String  userid, String frinendid , String frinendnickname)
    {
    	messageHandler.UpdateFriendNickName(userid, frinendid, frinendnickname);
    }
}
