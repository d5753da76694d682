/*
 * Keeps one process-wide client that starts ImMessageControllerService, binds to it and, once
 * connected, asks it to open the IM session with the stored account, password and server address.
 * Credentials live in static fields and are replaced only by a non-empty pair, so later calls with
 * empty values reuse the last ones. isServiceBind and mMyServiceConn follow bind and unbind, while
 * the binder callbacks set and clear mImMessageControllerService. The chat service and listener
 * registration depend on that reference, so they work only after onServiceConnected has run.
 */
package com.valriren.taojinim;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valriren.taojinim.bean.NetAddress;
import com.valriren.taojinim.service.IMessageListener;
import com.valriren.taojinim.service.impl.ImMessageControllerService;
import com.valriren.taojinim.util.Logger;

/**
 * ImClient is singleton class The class is global controller for this IM SDK,
 * also provide a central pipe to communicate with different components. make
 * sure the context is the singleton.
 */
public class ImClient {
    private final static String TAG = ImClient.class.getCanonicalName();
    // server connection service binder
    private MyServiceConn mMyServiceConn;
    /**
     * True once bindService has been called and false after unbinding; whether the service is
     * actually connected is shown by mImMessageControllerService instead.
     */
    private boolean isServiceBind = false;

    private ImChatService mChatService;
    private ImMessageService mMessageService;
    private ImFriendsService mFriendsService;

    public static Context mContext;
    private static ImClient mIMClient;
    private ImMessageControllerService mImMessageControllerService;

    public static String imAccount;
    public static String imPassword;

    public static final int IM_STATE_ONLINE = 0x11;
    public static final int IM_STATE_OFFLINE = 0x12;
    public static final int IM_STATE_INPROGRESS = 0x13;

    private OnIMstartListener iMstartListener;

    private ImClient(Context context) {
        mContext = context;

    }

    /**
     * Synchronized so concurrent first calls create only one instance; ctx is used only on that
     * first call, and later arguments are ignored.
     */
    public static synchronized ImClient getInstance(Context ctx) {
        if (mIMClient == null) {
            mIMClient = new ImClient(ctx);
        }

        return mIMClient;

    }

    public ImChatService getImChatService() {
        // Needs a connected service, because getMessageHandler is called on
        // mImMessageControllerService, which is null before onServiceConnected. The handler is
        // captured once, when the chat service is first created.
        if (mChatService == null)
            mChatService = new ImChatService(mImMessageControllerService.getMessageHandler());

        return mChatService;
    }

    public ImMessageService getImMessageService() {
        if (mMessageService == null)
            mMessageService = new ImMessageService(mContext);

        return mMessageService;
    }

    public ImFriendsService getImFriendsService() {
        if (mFriendsService == null)
            mFriendsService = new ImFriendsService(mContext);

        return mFriendsService;
    }

    /**
     * 开启与服务器的连接会话
     * @param : address 服务器连接地址
     * @param : userid 用户名
     * @param : password 密码
     */
    private void startClient(NetAddress address, String userid, String password) {
        // Only a pair with both values non-empty replaces the stored credentials; otherwise the
        // earlier ones stay in use.
        if (userid != null && !userid.isEmpty() && password != null && !password.isEmpty()) {
            imAccount = userid;
            imPassword = password;
        }

        Intent intent = new Intent(mContext, ImMessageControllerService.class);
        // Starting the service as well as binding keeps it running after an unbind, until
        // stopClient stops it.
        mContext.startService(intent);
        // Four cases: with no connection object, create one and bind; with an unbound connection,
        // bind it again; when bound but not yet connected, update the values onServiceConnected
        // will use; when connected, start the session at once.
        if (mMyServiceConn == null ) {
            System.out.println("1111111");
            mMyServiceConn = new MyServiceConn(address, imAccount, imPassword);
            System.out.println("1111111!!!!!!");
            bindMsgConService(intent, mMyServiceConn, android.content.Context.BIND_AUTO_CREATE);
            System.out.println("+++++++!!!!!!");
        } else if(mMyServiceConn != null && isServiceBind == false) {
            System.out.println("2222222");

            bindMsgConService(intent, mMyServiceConn, android.content.Context.BIND_AUTO_CREATE);
        } else if (mImMessageControllerService == null) {
            // Bound but not yet connected: onServiceConnected starts IM with these values.
            mMyServiceConn.address = address;
            mMyServiceConn.imAccount = imAccount;
            mMyServiceConn.password = imPassword;
        } else {
            System.out.println("3333333");
            System.out.println(address);
            System.out.println(userid);
        	
        	mImMessageControllerService.startIM(address,ImClient.imAccount, ImClient.imPassword);
            if(iMstartListener != null){
                iMstartListener.onIMstart();
            }
        }

    }

    
    /**
     * 开启与服务器的连接会话
     * @param : userid 用户名
     * @param : password 密码
     */
    public void startClient(String userid, String password) {
        // Host and port come from system properties, with built-in defaults when they are unset.
        final String address = System.getProperty("standin.host", "203.0.113.10");
        final String port = System.getProperty("standin.im.port", "5889");
        if (userid != null && !userid.isEmpty() && password != null && !password.isEmpty()) {
            imAccount = userid;
            imPassword = password;
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric port, and this overload
        // does not catch it.
        NetAddress mNetAddress = new NetAddress(address, Integer.parseInt(port));
        startClient(mNetAddress, imAccount, imPassword);
    }
    
    /**
     * 开启与服务器的连接会话
     * @param : userid 用户名
     * @param : password 密码
     */
    public void startClient(String userid, String password,String address,String port) {
    	if (userid != null && !userid.isEmpty() && password != null && !password.isEmpty()) {
            imAccount = userid;
            imPassword = password;
        }
    	System.out.println("dbg:IP:"+address+"---Post:"+port);
    	// Any exception, such as a non-numeric port, is swallowed, so the call then does nothing
    	// and reports nothing.
    	try{
    		NetAddress mNetAddress = new NetAddress(address, Integer.parseInt(port));
            startClient(mNetAddress, imAccount, imPassword);
    	}catch(Exception e){}
    }

    /**
     * 停止会话连接
     * @return : void
     */
    public void stopClient() {
        // Unbinding and clearing the connection makes the next startClient take the
        // create-and-bind branch.
        if (mMyServiceConn != null) {
            unBindMsgConService(mMyServiceConn);
            mMyServiceConn = null;
        }
        mContext.stopService(new Intent(mContext,ImMessageControllerService.class));
    }

    public void restartClient() {
    }

    public interface OnIMstartListener {
        void onIMstart();
    }

    public void registerIMstartListener(final OnIMstartListener listener){
        iMstartListener = listener;
    }

    // service connection: starts the IM session once the service is bound
    class MyServiceConn implements ServiceConnection {
        private NetAddress address;
        private String imAccount;
        private String password;
        
        public MyServiceConn(NetAddress address, String imAccount, String password) {
        	System.out.println("MyServiceConn");

        	this.address = address;
        	this.imAccount = imAccount;
        	this.password = password;
        	
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be an ImMessageControllerService.MyBinder, otherwise this cast
            // throws ClassCastException.
            ImMessageControllerService.MyBinder mBinder = (ImMessageControllerService.MyBinder) service;
            mImMessageControllerService = mBinder.getImMessageService();
            System.out.println("mImMessageControllerService");
            mImMessageControllerService.startIM(address, imAccount, password);
            if(iMstartListener != null){
                iMstartListener.onIMstart();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // isServiceBind stays true, so until the service connects again, startClient takes the
            // branch that only updates the pending address and credentials.
            mImMessageControllerService = null;
        }

    }

    /**
     * 此函数主要在service已绑定，尝试再次绑定时调用，添加一个isServiceBind的逻辑控制是否需要再次调用。
     * @param : intent context.startservice传入的intent
     * @param : sc aidl可直接传入{@link MyServiceConn}的一个实例
     * @param : flags 绑定时设置的status flags
     * @return : void
     */
    private void bindMsgConService(Intent intent, ServiceConnection sc, int flags) {
    	 System.out.println("bindMsgConService");
        mContext.bindService(intent, sc, flags);
        isServiceBind = true;
    }


    /**
     * 此函数主要在安全退出，解绑service时调用，添加一个isServiceBind的逻辑控制是否需要调用。
     * @param : sc aidl可直接传入{@link MyServiceConn}的一个实例 service connection interface.
     * @return : void
     */
    private void unBindMsgConService(ServiceConnection sc) {
        // Skips unbindService for a connection that is not bound, which Android rejects with
        // IllegalArgumentException.
        if (isServiceBind) {
            mContext.unbindService(sc);
            isServiceBind = false;
        }
    }

    /**
     * The global listener register and notify center. Register components who interested with specific message type.
     * @param : msgListener 消息监听器
     * @return : void
     */
    public void registerMessageListener(IMessageListener msgListener) {
        // Registration only works while the service is connected; earlier calls are dropped with a
        // warning, so registering after onIMstart fires avoids this.
        if (mImMessageControllerService != null) {
            mImMessageControllerService.registerMsgListener(msgListener);
        } else {
            Logger.w(TAG, "mImMessageControllerService is null registerMessageListener failed.");
        }

    }

    public void unRegisterMessageListener(IMessageListener msgListener) {
        if (mImMessageControllerService != null) {
            mImMessageControllerService.unRegisterMsgListener(msgListener);
        } else {
            Logger.w(TAG, "mImMessageControllerService is null unRegisterMsgListener failed.");
        }

    }

}
