/*
 * Binder callback interface through which the chat service hands room events to its client. Each
 * entity argument travels as one Gson JSON string, written by Proxy.obtain and rebuilt by
 * Stub.read into the named bean class; ints and the isAlone flag follow it raw. The entity
 * callbacks return a boolean that the Stub writes after writeNoException and Proxy.call reads
 * back, while the praise and ping callbacks reply with the no-exception marker only. Every call
 * blocks until the receiver has returned.
 */
package tv.garvoza.play;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.gson.Gson;

import tv.garvoza.play.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 聊天服务回调接口（ChatService 的 ReceiveListener 调用，ChatFragment 实现）。按 aidl 工具生成的
 * 形式手写；跨进程时实体以 JSON 传递。
 */
public interface IReceiveMsgAidl extends IInterface {

    /** 用户进入房间 */
    boolean onUserInRoom(UserBean bean, boolean isAlone) throws RemoteException;

    /** 用户离开房间 */
    boolean onUserOutRoom(UserBean bean) throws RemoteException;

    /** 收到文字消息 */
    boolean onReceiveText(MsgBean bean) throws RemoteException;

    /** 收到红包 */
    boolean onReceiveRedGift(RedGiftBean bean) throws RemoteException;

    /** 收到礼物 */
    boolean onReceiveGifts(IMGiftBean bean) throws RemoteException;

    /** 收到房间信息 */
    boolean onReceiveRoomInfo(LiveRoomInfoBean info) throws RemoteException;

    /** 收到点赞数 */
    void onReceivePraise(int nums) throws RemoteException;

    /** 心跳 */
    void onReceivePing() throws RemoteException;

    abstract class Stub extends Binder implements IReceiveMsgAidl {
        private static final String DESCRIPTOR = "tv.garvoza.play.IReceiveMsgAidl";
        /**
         * One Gson instance serves both directions; Gson can be shared across binder threads.
         */
        private static final Gson GSON = new Gson();

        /**
         * Codes count up from FIRST_CALL_TRANSACTION and must stay in step with Proxy, which uses
         * the same constants.
         */
        static final int TRANSACTION_onUserInRoom = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUserOutRoom = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onReceiveText = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onReceiveRedGift = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onReceiveGifts = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onReceiveRoomInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onReceivePraise = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onReceivePing = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IReceiveMsgAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Same-process callers get the Stub itself, so beans pass as objects with no JSON
            // round trip.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IReceiveMsgAidl) {
                return (IReceiveMsgAidl) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Reads one string and parses it; a null string gives a null bean, matching how a null
         * entity is written. Malformed JSON makes Gson throw.
         */
        private static <T> T read(Parcel data, Class<T> cls) {
            String json = data.readString();
            return json == null ? null : GSON.fromJson(json, cls);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Set by the entity cases, which break out of the switch so the shared tail writes it;
            // the void cases return early instead.
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onUserInRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    // The bean is read before the flag because Proxy writes the JSON first and the
                    // int second; any nonzero int counts as true.
                    UserBean bean = read(data, UserBean.class);
                    result = onUserInRoom(bean, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_onUserOutRoom:
                    data.enforceInterface(DESCRIPTOR);
                    result = onUserOutRoom(read(data, UserBean.class));
                    break;
                case TRANSACTION_onReceiveText:
                    data.enforceInterface(DESCRIPTOR);
                    result = onReceiveText(read(data, MsgBean.class));
                    break;
                case TRANSACTION_onReceiveRedGift:
                    data.enforceInterface(DESCRIPTOR);
                    result = onReceiveRedGift(read(data, RedGiftBean.class));
                    break;
                case TRANSACTION_onReceiveGifts:
                    data.enforceInterface(DESCRIPTOR);
                    result = onReceiveGifts(read(data, IMGiftBean.class));
                    break;
                case TRANSACTION_onReceiveRoomInfo:
                    data.enforceInterface(DESCRIPTOR);
                    result = onReceiveRoomInfo(read(data, LiveRoomInfoBean.class));
                    break;
                case TRANSACTION_onReceivePraise:
                    data.enforceInterface(DESCRIPTOR);
                    onReceivePraise(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceivePing:
                    data.enforceInterface(DESCRIPTOR);
                    onReceivePing();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Reached only by the boolean callbacks: the no-exception marker, then 1 for true or 0
            // for false, which Proxy.call reads in that order.
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        private static class Proxy implements IReceiveMsgAidl {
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

            /** 发送并读取返回值 */
            private boolean call(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    // When hasResult is false no int is read, since the Stub writes none for
                    // praise and ping.
                    return hasResult && reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Starts a request with the interface token; the calls without an entity use it
             * directly.
             */
            private Parcel header() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** 实体以 JSON 写入，null 写作 null 字符串 */
            private Parcel obtain(Object bean) {
                Parcel data = header();
                data.writeString(bean == null ? null : GSON.toJson(bean));
                return data;
            }

            @Override
            public boolean onUserInRoom(UserBean bean, boolean isAlone) throws RemoteException {
                Parcel data = obtain(bean);
                // Written after the JSON so the Stub reads it second; true is 1, false is 0.
                data.writeInt(isAlone ? 1 : 0);
                return call(TRANSACTION_onUserInRoom, data, true);
            }

            @Override
            public boolean onUserOutRoom(UserBean bean) throws RemoteException {
                return call(TRANSACTION_onUserOutRoom, obtain(bean), true);
            }

            @Override
            public boolean onReceiveText(MsgBean bean) throws RemoteException {
                return call(TRANSACTION_onReceiveText, obtain(bean), true);
            }

            @Override
            public boolean onReceiveRedGift(RedGiftBean bean) throws RemoteException {
                return call(TRANSACTION_onReceiveRedGift, obtain(bean), true);
            }

            @Override
            public boolean onReceiveGifts(IMGiftBean bean) throws RemoteException {
                return call(TRANSACTION_onReceiveGifts, obtain(bean), true);
            }

            @Override
            public boolean onReceiveRoomInfo(LiveRoomInfoBean info) throws RemoteException {
                return call(TRANSACTION_onReceiveRoomInfo, obtain(info), true);
            }

            @Override
            public void onReceivePraise(int nums) throws RemoteException {
                Parcel data = header();
                data.writeInt(nums);
                // false because the Stub answers praise with no result int.
                call(TRANSACTION_onReceivePraise, data, false);
            }

            @Override
            public void onReceivePing() throws RemoteException {
                call(TRANSACTION_onReceivePing, header(), false);
            }
        }
    }
}
