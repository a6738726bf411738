/*
 * Hand-written Binder interface for the chat service's room and messaging calls. Stub is the
 * service side: its constructor registers it under the descriptor, and onTransact checks the
 * token, reads each call's arguments in the order Proxy wrote them and dispatches to the
 * implementation. Clients obtain an IChatAidl from asInterface, which returns the local Stub in
 * the same process and a Proxy otherwise. Every call is a blocking two-way transaction with no
 * return value, and an exception the service writes is rethrown on the client by readException.
 */
package tv.garvoza.play;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 直播间聊天服务接口（ChatService 提供，ChatFragment 调用）。按 aidl 工具生成的形式手写。
 */
public interface IChatAidl extends IInterface {

    /** 登录聊天室 */
    void loginRoom(String roomId) throws RemoteException;

    /** 退出聊天室 */
    void logoutRoom() throws RemoteException;

    /** 发送直播状态 */
    void sendLiveStatus(String roomId, int liveStatus) throws RemoteException;

    /** 发送评论 */
    void sendMessage(String msg, long fansLevel) throws RemoteException;

    /** 发送礼物 */
    void sendGift(int giftId, int giftNum) throws RemoteException;

    /** 点赞 */
    void sendPraise(int praiseNum) throws RemoteException;

    /** 注册消息回调 */
    void registerCallback(IReceiveMsgAidl recvMsg) throws RemoteException;

    abstract class Stub extends Binder implements IChatAidl {
        /**
         * Every Proxy request starts with this as its interface token, and the Stub's
         * enforceInterface checks it, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "tv.garvoza.play.IChatAidl";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION shared by Stub and Proxy; reordering them
         * changes the protocol for any peer built separately.
         */
        static final int TRANSACTION_loginRoom = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_logoutRoom = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendLiveStatus = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendGift = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendPraise = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this object, which is
            // how asInterface avoids a proxy in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同一进程内返回服务端对象本身，跨进程时返回代理。
         */
        public static IChatAidl asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IChatAidl) {
                return (IChatAidl) iin;
            }
            // Any other binder, such as one from another process, is wrapped; nothing is cached,
            // so each call creates a new proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This is the framework's descriptor query, answered without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_loginRoom:
                    // enforceInterface throws if the caller's token differs from this descriptor,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    loginRoom(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logoutRoom:
                    data.enforceInterface(DESCRIPTOR);
                    logoutRoom();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendLiveStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match Proxy's write order: room id string first, then the
                    // status int.
                    String roomId = data.readString();
                    sendLiveStatus(roomId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String msg = data.readString();
                    sendMessage(msg, data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendGift: {
                    data.enforceInterface(DESCRIPTOR);
                    int giftId = data.readInt();
                    sendGift(giftId, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPraise:
                    data.enforceInterface(DESCRIPTOR);
                    sendPraise(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into an IReceiveMsgAidl;
                    // a null binder gives a null callback.
                    registerCallback(IReceiveMsgAidl.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IChatAidl {
            /**
             * Binder of the remote Stub; every call transacts on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends one synchronous transaction (flags 0 waits for the reply), rethrows any
             * exception the service wrote, then recycles both parcels, so callers must not use
             * data afterwards.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Every request parcel begins with the token that the Stub's enforceInterface checks.
             */
            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void loginRoom(String roomId) throws RemoteException {
                Parcel data = obtain();
                data.writeString(roomId);
                call(TRANSACTION_loginRoom, data);
            }

            @Override
            public void logoutRoom() throws RemoteException {
                call(TRANSACTION_logoutRoom, obtain());
            }

            @Override
            public void sendLiveStatus(String roomId, int liveStatus) throws RemoteException {
                Parcel data = obtain();
                data.writeString(roomId);
                data.writeInt(liveStatus);
                call(TRANSACTION_sendLiveStatus, data);
            }

            @Override
            public void sendMessage(String msg, long fansLevel) throws RemoteException {
                Parcel data = obtain();
                data.writeString(msg);
                data.writeLong(fansLevel);
                call(TRANSACTION_sendMessage, data);
            }

            @Override
            public void sendGift(int giftId, int giftNum) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(giftId);
                data.writeInt(giftNum);
                call(TRANSACTION_sendGift, data);
            }

            @Override
            public void sendPraise(int praiseNum) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(praiseNum);
                call(TRANSACTION_sendPraise, data);
            }

            @Override
            public void registerCallback(IReceiveMsgAidl recvMsg) throws RemoteException {
                Parcel data = obtain();
                // A null callback is sent as a null binder.
                data.writeStrongBinder(recvMsg != null ? recvMsg.asBinder() : null);
                call(TRANSACTION_registerCallback, data);
            }
        }
    }
}
