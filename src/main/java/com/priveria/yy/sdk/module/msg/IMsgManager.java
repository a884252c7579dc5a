/*
 * Defines a Binder interface for message operations along with both sides of its transport. A
 * caller gets an IMsgManager from asInterface: in the same process that is the Stub itself and
 * calls are plain Java calls. Otherwise a Proxy packs each call into a Parcel and sends it by
 * transact under a transaction code, and the remote Stub's onTransact unpacks it and invokes the
 * abstract method on the concrete subclass. Proxy and Stub must agree on each code, on the
 * descriptor token, and on the exact order and types of the values written, since nothing else
 * identifies them.
 */
package com.priveria.yy.sdk.module.msg;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.duanxiu.child.datatypes.YYExpandMessage;
import com.priveria.duanxiu.child.datatypes.YYMediaMessage;
import com.priveria.duanxiu.child.datatypes.YYMessage;
import com.priveria.duanxiu.child.datatypes.YYPictureMessage;
import com.priveria.duanxiu.child.datatypes.YYVideoMessage;
import com.priveria.duanxiu.child.datatypes.YYVoiceMessage;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.service.IVibratorAckListener;
import com.priveria.yy.sdk.service.IVibratorListener;

/**
 * Binder interface of MsgManager: sending and storing chat messages, offered to the UI process.
 */
public interface IMsgManager extends IInterface {

    /**
     * enterChat and leaveChat each send only chatId as a long and wait for an empty reply.
     */
    void enterChat(long chatId) throws RemoteException;

    void leaveChat(long chatId) throws RemoteException;

    /**
     * Returns the long the callee produced; a null msg is allowed and reaches the implementation
     * as null.
     */
    long sendWithSeq(YYMessage msg) throws RemoteException;

    /**
     * sendExitingMsg and its picture, voice and video variants differ only in the Parcelable type
     * passed, and none of them returns a value.
     */
    void sendExitingMsg(YYMessage msg) throws RemoteException;

    void sendExitingPictureMsg(YYPictureMessage msg) throws RemoteException;

    void sendExitingVoiceMsg(YYVoiceMessage msg) throws RemoteException;

    void sendExitingVideoMsg(YYVideoMessage msg) throws RemoteException;

    /**
     * Marshalled like sendExitingMsg, only under its own code.
     */
    void resend(YYMessage msg) throws RemoteException;

    /**
     * Each createXToDB method takes one message and returns a long read from the reply after the
     * exception header.
     */
    long createMediaMessageToDB(YYMediaMessage msg) throws RemoteException;

    long createExpandMessageToDB(YYExpandMessage msg) throws RemoteException;

    long createPictureMessageToDB(YYPictureMessage msg) throws RemoteException;

    long createVoiceMessageToDB(YYVoiceMessage msg) throws RemoteException;

    long createVideoMessageToDB(YYVideoMessage msg) throws RemoteException;

    /**
     * Each updateXSeq method takes the same message type as its createXToDB counterpart but
     * returns nothing.
     */
    void updateMessageSeq(YYMediaMessage msg) throws RemoteException;

    void updatePictureMessageSeq(YYPictureMessage msg) throws RemoteException;

    void updateVoiceMessageSeq(YYVoiceMessage msg) throws RemoteException;

    void updateVideoMessageSeq(YYVideoMessage msg) throws RemoteException;

    /**
     * uids may be null; the two flags cross the binder as the ints 1 or 0.
     */
    void syncOfficialMsg(int[] uids, boolean needWelcomeMsg, boolean firstRegist) throws RemoteException;

    void sugguestFeedbackMsg(int uid) throws RemoteException;

    /**
     * Passes listener as a binder, so the callee can call back into the caller's process through
     * it; the method itself returns no value.
     */
    void requestServerHistoryMessage(long chatid, long seqmin, long seqmax, int count, IIntResultListener listener) throws RemoteException;

    /**
     * bindVibratorListener and bindVibratorAckListener each send one listener binder, or null.
     */
    void bindVibratorListener(IVibratorListener listener) throws RemoteException;

    void bindVibratorAckListener(IVibratorAckListener listener) throws RemoteException;

    /**
     * Base class for the receiving side. A subclass implements the IMsgManager methods, and the
     * Binder runtime delivers incoming transactions to onTransact, which decodes them and calls
     * those methods.
     */
    public static abstract class Stub extends Binder implements IMsgManager {
        /**
         * Sent as the interface token before every call's arguments and checked by
         * enforceInterface on receipt. Both sides must use the same string, and
         * queryLocalInterface looks it up as well.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.msg.IMsgManager";
        /**
         * Codes start at 1, the first value Binder leaves for user calls, and rise in declaration
         * order. Stub and Proxy share these constants, so any peer must use the same numbers or
         * its calls land in the wrong case.
         */
        static final int TRANSACTION_enterChat = 1;
        static final int TRANSACTION_leaveChat = 2;
        static final int TRANSACTION_sendWithSeq = 3;
        static final int TRANSACTION_sendExitingMsg = 4;
        static final int TRANSACTION_sendExitingPictureMsg = 5;
        static final int TRANSACTION_sendExitingVoiceMsg = 6;
        static final int TRANSACTION_sendExitingVideoMsg = 7;
        static final int TRANSACTION_resend = 8;
        static final int TRANSACTION_createMediaMessageToDB = 9;
        static final int TRANSACTION_createExpandMessageToDB = 10;
        static final int TRANSACTION_createPictureMessageToDB = 11;
        static final int TRANSACTION_createVoiceMessageToDB = 12;
        static final int TRANSACTION_createVideoMessageToDB = 13;
        static final int TRANSACTION_updateMessageSeq = 14;
        static final int TRANSACTION_updatePictureMessageSeq = 15;
        static final int TRANSACTION_updateVoiceMessageSeq = 16;
        static final int TRANSACTION_updateVideoMessageSeq = 17;
        static final int TRANSACTION_syncOfficialMsg = 18;
        static final int TRANSACTION_sugguestFeedbackMsg = 19;
        static final int TRANSACTION_requestServerHistoryMessage = 20;
        static final int TRANSACTION_bindVibratorListener = 21;
        static final int TRANSACTION_bindVibratorAckListener = 22;

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface return it directly within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object when obj belongs to this process
         * and implements IMsgManager. Otherwise it returns a new Proxy wrapping obj; a fresh Proxy
         * is made on every call, because nothing here caches it.
         */
        public static IMsgManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMsgManager) {
                return (IMsgManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it returns itself.
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order the matching Proxy
         * wrote them, and calls the implementation. It then writes the no-exception header before
         * any result, and returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // Built-in Binder query for the interface name, answered without a token check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_enterChat: {
                // enforceInterface throws if the token does not match DESCRIPTOR, so a parcel
                // meant for another interface is never decoded here.
                data.enforceInterface(DESCRIPTOR);
                long chatId = data.readLong();
                enterChat(chatId);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_leaveChat: {
                // Reads one long, the same width that the Proxy writes for chatId.
                data.enforceInterface(DESCRIPTOR);
                long chatId = data.readLong();
                leaveChat(chatId);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendWithSeq: {
                data.enforceInterface(DESCRIPTOR);
                // The leading int is a null marker: 0 means the Proxy sent null and no message
                // bytes follow, while any other value means the message's own fields follow and
                // CREATOR reads them. For example, a non-null message arrives as the token, then
                // 1, then its fields.
                YYMessage msg = (data.readInt() != 0 ? YYMessage.CREATOR.createFromParcel(data) : null);
                long _result = sendWithSeq(msg);
                reply.writeNoException();
                // The result follows writeNoException, matching the Proxy, which calls
                // readException before readLong.
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_sendExitingMsg: {
                data.enforceInterface(DESCRIPTOR);
                YYMessage msg = (data.readInt() != 0 ? YYMessage.CREATOR.createFromParcel(data) : null);
                sendExitingMsg(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendExitingPictureMsg: {
                data.enforceInterface(DESCRIPTOR);
                // Same null-marker scheme, but decoded with the picture type's CREATOR; the type
                // read here must be the one the Proxy wrote, or the fields are misread.
                YYPictureMessage msg = (data.readInt() != 0 ? YYPictureMessage.CREATOR.createFromParcel(data) : null);
                sendExitingPictureMsg(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendExitingVoiceMsg: {
                data.enforceInterface(DESCRIPTOR);
                // Voice variant of the same marker-then-fields decoding.
                YYVoiceMessage msg = (data.readInt() != 0 ? YYVoiceMessage.CREATOR.createFromParcel(data) : null);
                sendExitingVoiceMsg(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendExitingVideoMsg: {
                data.enforceInterface(DESCRIPTOR);
                // Video variant; as with the others, a null message reaches the implementation as
                // null.
                YYVideoMessage msg = (data.readInt() != 0 ? YYVideoMessage.CREATOR.createFromParcel(data) : null);
                sendExitingVideoMsg(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_resend: {
                data.enforceInterface(DESCRIPTOR);
                // resend reads exactly what sendExitingMsg reads; only the code differs.
                YYMessage msg = (data.readInt() != 0 ? YYMessage.CREATOR.createFromParcel(data) : null);
                resend(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_createMediaMessageToDB: {
                data.enforceInterface(DESCRIPTOR);
                YYMediaMessage msg = (data.readInt() != 0 ? YYMediaMessage.CREATOR.createFromParcel(data) : null);
                // The long returned by the implementation is sent back unchanged.
                long _result = createMediaMessageToDB(msg);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_createExpandMessageToDB: {
                data.enforceInterface(DESCRIPTOR);
                // YYExpandMessage appears only in this create call; no send or update code takes
                // it.
                YYExpandMessage msg = (data.readInt() != 0 ? YYExpandMessage.CREATOR.createFromParcel(data) : null);
                long _result = createExpandMessageToDB(msg);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_createPictureMessageToDB: {
                data.enforceInterface(DESCRIPTOR);
                // Each createXToDB case differs only in the message type it decodes, and all of
                // them return the implementation's long.
                YYPictureMessage msg = (data.readInt() != 0 ? YYPictureMessage.CREATOR.createFromParcel(data) : null);
                long _result = createPictureMessageToDB(msg);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_createVoiceMessageToDB: {
                data.enforceInterface(DESCRIPTOR);
                YYVoiceMessage msg = (data.readInt() != 0 ? YYVoiceMessage.CREATOR.createFromParcel(data) : null);
                long _result = createVoiceMessageToDB(msg);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_createVideoMessageToDB: {
                data.enforceInterface(DESCRIPTOR);
                YYVideoMessage msg = (data.readInt() != 0 ? YYVideoMessage.CREATOR.createFromParcel(data) : null);
                long _result = createVideoMessageToDB(msg);
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            case TRANSACTION_updateMessageSeq: {
                data.enforceInterface(DESCRIPTOR);
                // updateMessageSeq decodes a YYMediaMessage, the same type that
                // createMediaMessageToDB takes.
                YYMediaMessage msg = (data.readInt() != 0 ? YYMediaMessage.CREATOR.createFromParcel(data) : null);
                updateMessageSeq(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updatePictureMessageSeq: {
                data.enforceInterface(DESCRIPTOR);
                YYPictureMessage msg = (data.readInt() != 0 ? YYPictureMessage.CREATOR.createFromParcel(data) : null);
                updatePictureMessageSeq(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateVoiceMessageSeq: {
                data.enforceInterface(DESCRIPTOR);
                YYVoiceMessage msg = (data.readInt() != 0 ? YYVoiceMessage.CREATOR.createFromParcel(data) : null);
                updateVoiceMessageSeq(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateVideoMessageSeq: {
                data.enforceInterface(DESCRIPTOR);
                YYVideoMessage msg = (data.readInt() != 0 ? YYVideoMessage.CREATOR.createFromParcel(data) : null);
                updateVideoMessageSeq(msg);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_syncOfficialMsg: {
                data.enforceInterface(DESCRIPTOR);
                // createIntArray returns null when the Proxy wrote a null array, so the
                // implementation may receive null uids.
                int[] uids = data.createIntArray();
                // Any nonzero int reads as true; the Proxy only writes 1 or 0.
                boolean needWelcomeMsg = data.readInt() != 0;
                boolean firstRegist = data.readInt() != 0;
                syncOfficialMsg(uids, needWelcomeMsg, firstRegist);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sugguestFeedbackMsg: {
                data.enforceInterface(DESCRIPTOR);
                // A lone int, the uid the Proxy wrote.
                int uid = data.readInt();
                sugguestFeedbackMsg(uid);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_requestServerHistoryMessage: {
                data.enforceInterface(DESCRIPTOR);
                long chatid = data.readLong();
                long seqmin = data.readLong();
                long seqmax = data.readLong();
                int count = data.readInt();
                // Turns the received binder back into an IIntResultListener. This is the caller's
                // own object if it lives in this process, otherwise a proxy to it, or null if null
                // was sent.
                IIntResultListener listener = IIntResultListener.Stub.asInterface(data.readStrongBinder());
                requestServerHistoryMessage(chatid, seqmin, seqmax, count, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_bindVibratorListener: {
                data.enforceInterface(DESCRIPTOR);
                // Same conversion for the vibrator listener; the reply is written once
                // bindVibratorListener returns.
                IVibratorListener listener = IVibratorListener.Stub.asInterface(data.readStrongBinder());
                bindVibratorListener(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_bindVibratorAckListener: {
                data.enforceInterface(DESCRIPTOR);
                IVibratorAckListener listener = IVibratorAckListener.Stub.asInterface(data.readStrongBinder());
                bindVibratorAckListener(listener);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not listed, including unknown ones, fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the Stub lives in another process. Each method
         * builds a request Parcel, blocks in transact until the reply arrives, and decodes it.
         */
        private static class Proxy implements IMsgManager {
            /**
             * The remote binder that every call goes through, set once in the constructor.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder rather than this, so passing the proxy on to
                // another call sends the original object's reference.
                return mRemote;
            }

            @Override
            public void enterChat(long chatId) throws RemoteException {
                // Both parcels come from the shared pool and must be recycled exactly once; the
                // finally block does so even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, since the Stub checks it before reading any
                    // argument.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatId);
                    // Flag 0 makes the call two-way: transact waits for the Stub to finish and
                    // fill reply.
                    mRemote.transact(TRANSACTION_enterChat, data, reply, 0);
                    // Rethrows on this side an exception that the remote side recorded in reply;
                    // when there is none, it just consumes the header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void leaveChat(long chatId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(chatId);
                    // Identical layout to enterChat; only the code sent differs, and that code is
                    // what routes the call to leaveChat.
                    mRemote.transact(TRANSACTION_leaveChat, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long sendWithSeq(YYMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the message's fields, or just 0 for null, matching the
                    // marker the Stub reads first.
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_sendWithSeq, data, reply, 0);
                    reply.readException();
                    // Read after readException, because the reply holds the exception header first
                    // and the long after it.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendExitingMsg(YYMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_sendExitingMsg, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendExitingPictureMsg(YYPictureMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Calls the picture type's own writeToParcel, which the Stub reads with that
                    // type's CREATOR.
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_sendExitingPictureMsg, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendExitingVoiceMsg(YYVoiceMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Voice message marshalled with its own writeToParcel after the marker int.
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_sendExitingVoiceMsg, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendExitingVideoMsg(YYVideoMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    // Video message, same marker scheme.
                    mRemote.transact(TRANSACTION_sendExitingVideoMsg, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resend(YYMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    // Same bytes as sendExitingMsg; only the transaction code tells the two apart.
                    mRemote.transact(TRANSACTION_resend, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long createMediaMessageToDB(YYMediaMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_createMediaMessageToDB, data, reply, 0);
                    reply.readException();
                    // If readException throws, this read is skipped and the finally block still
                    // recycles both parcels.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long createExpandMessageToDB(YYExpandMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_createExpandMessageToDB, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long createPictureMessageToDB(YYPictureMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_createPictureMessageToDB, data, reply, 0);
                    reply.readException();
                    // Returns whatever long the Stub wrote for the picture message.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long createVoiceMessageToDB(YYVoiceMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_createVoiceMessageToDB, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long createVideoMessageToDB(YYVideoMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_createVideoMessageToDB, data, reply, 0);
                    reply.readException();
                    // The long read here is what createVideoMessageToDB returned on the Stub side.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateMessageSeq(YYMediaMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the message as a YYMediaMessage, so the Stub must decode that same
                    // type.
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_updateMessageSeq, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updatePictureMessageSeq(YYPictureMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_updatePictureMessageSeq, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateVoiceMessageSeq(YYVoiceMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Voice seq update, encoded the same way as createVoiceMessageToDB's argument.
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_updateVoiceMessageSeq, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateVideoMessageSeq(YYVideoMessage msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (msg != null) { data.writeInt(1); msg.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(TRANSACTION_updateVideoMessageSeq, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void syncOfficialMsg(int[] uids, boolean needWelcomeMsg, boolean firstRegist) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeIntArray writes the length and then each int; a null array is written
                    // as length -1, which createIntArray on the other side turns back into null.
                    data.writeIntArray(uids);
                    // Booleans cross as ints, 1 for true and 0 for false, and are read back by
                    // comparing with zero.
                    data.writeInt(needWelcomeMsg ? 1 : 0);
                    data.writeInt(firstRegist ? 1 : 0);
                    mRemote.transact(TRANSACTION_syncOfficialMsg, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sugguestFeedbackMsg(int uid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A single int argument, read by the Stub with readInt.
                    data.writeInt(uid);
                    // Waits for completion like the other calls, even though no value comes back.
                    mRemote.transact(TRANSACTION_sugguestFeedbackMsg, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestServerHistoryMessage(long chatid, long seqmin, long seqmax, int count, IIntResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The order chatid, seqmin, seqmax, count, listener must match the Stub's
                    // reads: three longs, an int, then the binder.
                    data.writeLong(chatid);
                    data.writeLong(seqmin);
                    data.writeLong(seqmax);
                    data.writeInt(count);
                    // Only the listener's binder is sent, or null, which gives the callee a
                    // reference through which it can call back into this process.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_requestServerHistoryMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindVibratorListener(IVibratorListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener as a binder, or null if there is none; the Stub turns it
                    // back into an IVibratorListener.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindVibratorListener, data, reply, 0);
                    // readException still matters with no return value, since it is how a remote
                    // failure reaches the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void bindVibratorAckListener(IVibratorAckListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same as bindVibratorListener but for the ack listener type and its own code.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_bindVibratorAckListener, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally runs whether the call succeeds or throws, so no path
                    // leaks the pooled parcels.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
