/*
 * Carries requests from a client process to a dialback call manager implementation and brings its
 * answers back. A client wraps the service's IBinder with Stub.asInterface and calls the returned
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends a
 * blocking transaction under a fixed code, and then reads the exception marker and, for getters,
 * one int. The implementing side subclasses Stub, whose onTransact checks the token, reads the
 * arguments in the same order, calls the abstract method, and writes the marker and any result.
 * Listener arguments cross as binders, so the implementation can call them after the transaction
 * returns.
 */
package com.priveria.yy.sdk.dialback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.service.IBytesResultListener;

/**
 * Binder interface of DialbackCallManager: dialback call requests, credits and their listeners.
 */
public interface IDialbackCallManager extends IInterface {

    /**
     * Across processes, l reaches the implementation as a proxy over the caller's binder, and that
     * proxy's calls are one-way. In the same process, the implementation receives the caller's own
     * object. A null l arrives as null.
     */
    void setIDialbackCallListener(IDialbackCallListener l) throws RemoteException;

    /**
     * Travels like setIDialbackCallListener's argument: as a binder that the receiving side
     * converts back with ICallbackPushInviteListener.Stub.asInterface.
     */
    void setICallbackPushInviteListener(ICallbackPushInviteListener l) throws RemoteException;

    /**
     * Across processes, each byte array crosses as a length-prefixed copy, and a null array
     * arrives as null. In the same process nothing is parceled, so the implementation holds the
     * caller's own arrays and either side sees the other's later changes. isMiui travels as an
     * int.
     */
    void sendDialbackCallRequest(int calleeUid, byte[] calleePhone, byte[] callerPhone, int seqId, boolean isMiui) throws RemoteException;

    /**
     * Takes no arguments. The int is produced entirely by the implementation and is the only value
     * after the exception marker in the reply.
     */
    int genSendDialbackCallRequsetId() throws RemoteException;

    /**
     * Crosses the boundary as an int, 1 or 0, and the proxy treats any nonzero value as true.
     */
    boolean isNeedPullInvite() throws RemoteException;

    /**
     * The getters from here through getSpecIndiaShareFeeCredits take no arguments, and each costs
     * its own blocking round trip. Reading Total, Used and Left is therefore three separate
     * transactions, and nothing in this interface makes them one snapshot.
     */
    int getCurMonthTotal() throws RemoteException;

    int getCurMonthUsed() throws RemoteException;

    int getCurMonthLeft() throws RemoteException;

    int getCurMonthIntlTotal() throws RemoteException;

    int getCurMonthIntlUsed() throws RemoteException;

    int getCurMonthIntlLeft() throws RemoteException;

    int getTotalDonated() throws RemoteException;

    int getCurVerifyReward() throws RemoteException;

    int getIndiaCurVerifyReward() throws RemoteException;

    int getTotalInviteeFeeRecord() throws RemoteException;

    int getTotalRedpacketFeeRecord() throws RemoteException;

    int getTotalShareGiftRecord() throws RemoteException;

    int getTotalActivationFeeRecord() throws RemoteException;

    int getUserSpecIndiaInviteGiftTotalRecord() throws RemoteException;

    int getUserSpecIndiaShareGiftTotalRecord() throws RemoteException;

    int getMonthlyFeeCredits() throws RemoteException;

    int getDailylyFeeCredits() throws RemoteException;

    int getInviteFeeCredits() throws RemoteException;

    int getShareFeeCredits() throws RemoteException;

    int getSpecIndiaMonthlyFeeCredits() throws RemoteException;

    int getSpecIndiaDailyFeeCredits() throws RemoteException;

    int getSpecIndiaInviteFeeCredits() throws RemoteException;

    int getSpecIndiaShareFeeCredits() throws RemoteException;

    /**
     * eventId is passed through unchanged as one int. The status value returned is decided
     * entirely by the implementation.
     */
    int getEventStatus(int eventId) throws RemoteException;

    /**
     * creditType is written before creditClass and read back in that order. Both are ints, so
     * changing the order on only one side would still compile and would silently exchange the two
     * values.
     */
    int getCredits(int creditType, int creditClass) throws RemoteException;

    /**
     * Void, like the other request methods that take a listener. The transaction ends when the
     * implementation's method returns, and l is the only argument through which it can send data
     * back afterwards.
     */
    void userCallbackActive(ICallbackActiveResListener l) throws RemoteException;

    /**
     * inviteBy crosses as a string, with null arriving as null, and is written before the listener
     * binder.
     */
    void userCallbackInvite(String inviteBy, IBytesResultListener l) throws RemoteException;

    void userCallbackPullInvite(ICallbackPullInviteResListener l) throws RemoteException;

    void userCallbackPull(ICallbackPullResListener l) throws RemoteException;

    /**
     * Written in the order packetId, channel, thirdPartyUserId, listener, and the stub reads them
     * in the same order, so adding or moving a field needs matching changes on both sides.
     */
    void sendUserDialbackCallRedPacketRequest(String packetId, byte[] channel, String thirdPartyUserId, ICallbackRedPacketResListener listener) throws RemoteException;

    /**
     * domain crosses as a string, and listener as an IHostRsp binder converted with
     * IHostRsp.Stub.asInterface on the receiving side.
     */
    void sendGetHostRequest(String domain, IHostRsp listener) throws RemoteException;

    void sendQueryFeeCreditsRequest(IQueryFeeCreditsListener l) throws RemoteException;

    void sendAppShareInvitePullRequest(IAppShareInvitePullListener l) throws RemoteException;

    void sendDialbackCallActivationCodeRequest(String activationCode, ICallbackActivationCodeResListener listener) throws RemoteException;

    /**
     * tels crosses as a string array. A null array arrives as null, an empty one stays empty, and
     * element order is kept.
     */
    void sendQueryTelRateRequest(String[] tels, IQueryTelRateResListener listener) throws RemoteException;

    void sendAppShareGiftFeeRequest(String by, IAppShareGiftFeeListener l) throws RemoteException;

    public static abstract class Stub extends Binder implements IDialbackCallManager {
        /**
         * Written first in every request parcel and checked by enforceInterface, which throws
         * SecurityException when the token differs. queryLocalInterface is also matched against
         * this value.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.dialback.IDialbackCallManager";
        /**
         * Codes 1 to 41, one per interface method, form the protocol between Proxy and onTransact.
         * Both processes must agree on them, and renumbering one breaks calls from peers built
         * with the old numbers.
         */
        static final int TRANSACTION_setIDialbackCallListener = 1;
        static final int TRANSACTION_setICallbackPushInviteListener = 2;
        static final int TRANSACTION_sendDialbackCallRequest = 3;
        static final int TRANSACTION_genSendDialbackCallRequsetId = 4;
        static final int TRANSACTION_isNeedPullInvite = 5;
        static final int TRANSACTION_getCurMonthTotal = 6;
        static final int TRANSACTION_getCurMonthUsed = 7;
        static final int TRANSACTION_getCurMonthLeft = 8;
        static final int TRANSACTION_getCurMonthIntlTotal = 9;
        static final int TRANSACTION_getCurMonthIntlUsed = 10;
        static final int TRANSACTION_getCurMonthIntlLeft = 11;
        static final int TRANSACTION_getTotalDonated = 12;
        static final int TRANSACTION_getCurVerifyReward = 13;
        static final int TRANSACTION_getIndiaCurVerifyReward = 14;
        static final int TRANSACTION_getTotalInviteeFeeRecord = 15;
        static final int TRANSACTION_getTotalRedpacketFeeRecord = 16;
        static final int TRANSACTION_getTotalShareGiftRecord = 17;
        static final int TRANSACTION_getTotalActivationFeeRecord = 18;
        static final int TRANSACTION_getUserSpecIndiaInviteGiftTotalRecord = 19;
        static final int TRANSACTION_getUserSpecIndiaShareGiftTotalRecord = 20;
        static final int TRANSACTION_getMonthlyFeeCredits = 21;
        static final int TRANSACTION_getDailylyFeeCredits = 22;
        static final int TRANSACTION_getInviteFeeCredits = 23;
        static final int TRANSACTION_getShareFeeCredits = 24;
        static final int TRANSACTION_getSpecIndiaMonthlyFeeCredits = 25;
        static final int TRANSACTION_getSpecIndiaDailyFeeCredits = 26;
        static final int TRANSACTION_getSpecIndiaInviteFeeCredits = 27;
        static final int TRANSACTION_getSpecIndiaShareFeeCredits = 28;
        static final int TRANSACTION_getEventStatus = 29;
        static final int TRANSACTION_getCredits = 30;
        static final int TRANSACTION_userCallbackActive = 31;
        static final int TRANSACTION_userCallbackInvite = 32;
        static final int TRANSACTION_userCallbackPullInvite = 33;
        static final int TRANSACTION_userCallbackPull = 34;
        static final int TRANSACTION_sendUserDialbackCallRedPacketRequest = 35;
        static final int TRANSACTION_sendGetHostRequest = 36;
        static final int TRANSACTION_sendQueryFeeCreditsRequest = 37;
        static final int TRANSACTION_sendAppShareInvitePullRequest = 38;
        static final int TRANSACTION_sendDialbackCallActivationCodeRequest = 39;
        static final int TRANSACTION_sendQueryTelRateRequest = 40;
        static final int TRANSACTION_sendAppShareGiftFeeRequest = 41;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface called in the same process
            // returns it directly instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the implementation itself when it is registered in this
         * process, and a Proxy otherwise.
         */
        public static IDialbackCallManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same-process case, calls go straight to the implementation on the caller's
            // thread. Nothing is parceled, arrays are not copied, and exceptions are thrown
            // directly to the caller.
            if (iin instanceof IDialbackCallManager) {
                return (IDialbackCallManager) iin;
            }
            // No local object is registered under DESCRIPTOR for this binder, so every call
            // through the result is parceled and sent with transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so handing it to another process hands over this object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Across processes, this runs on a binder thread of the implementing process, not on
            // the caller's thread. Each case reads the arguments in the exact order its Proxy
            // method wrote them.
            switch (code) {
            case INTERFACE_TRANSACTION:
                // Answers a descriptor query, such as IBinder.getInterfaceDescriptor called from a
                // peer, without a token check.
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_setIDialbackCallListener: {
                // Throws SecurityException if the parcel starts with a different token. It must
                // come before any other read, because the token is the first item in the parcel.
                data.enforceInterface(DESCRIPTOR);
                // A null binder gives a null listener. A binder from another process becomes a
                // one-way listener proxy, while a binder from this process becomes the original
                // listener object.
                IDialbackCallListener l = IDialbackCallListener.Stub.asInterface(data.readStrongBinder());
                setIDialbackCallListener(l);
                // The proxy calls readException before anything else, so this marker has to be
                // written even when the method returns nothing.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setICallbackPushInviteListener: {
                data.enforceInterface(DESCRIPTOR);
                ICallbackPushInviteListener l = ICallbackPushInviteListener.Stub.asInterface(data.readStrongBinder());
                setICallbackPushInviteListener(l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendDialbackCallRequest: {
                data.enforceInterface(DESCRIPTOR);
                int calleeUid = data.readInt();
                // The arrays are read in order, callee then caller. A null array written by the
                // proxy comes back as null.
                byte[] calleePhone = data.createByteArray();
                byte[] callerPhone = data.createByteArray();
                int seqId = data.readInt();
                // Any nonzero int counts as true; the proxy writes 1 or 0.
                boolean isMiui = data.readInt() != 0;
                sendDialbackCallRequest(calleeUid, calleePhone, callerPhone, seqId, isMiui);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_genSendDialbackCallRequsetId: {
                data.enforceInterface(DESCRIPTOR);
                int _result = genSendDialbackCallRequsetId();
                reply.writeNoException();
                // The result goes after the marker, matching the proxy, which reads the marker
                // first and the int second.
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_isNeedPullInvite: {
                data.enforceInterface(DESCRIPTOR);
                boolean _result = isNeedPullInvite();
                reply.writeNoException();
                // Booleans go back as 1 or 0, because the reply carries them as ints.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_getCurMonthTotal: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCurMonthTotal();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCurMonthUsed: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCurMonthUsed();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCurMonthLeft: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCurMonthLeft();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCurMonthIntlTotal: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCurMonthIntlTotal();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCurMonthIntlUsed: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCurMonthIntlUsed();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCurMonthIntlLeft: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCurMonthIntlLeft();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTotalDonated: {
                data.enforceInterface(DESCRIPTOR);
                // Like every argument-free getter case, this one only checks the token, calls the
                // implementation and writes its int back unchanged.
                int _result = getTotalDonated();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCurVerifyReward: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getCurVerifyReward();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getIndiaCurVerifyReward: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getIndiaCurVerifyReward();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTotalInviteeFeeRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getTotalInviteeFeeRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTotalRedpacketFeeRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getTotalRedpacketFeeRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTotalShareGiftRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getTotalShareGiftRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getTotalActivationFeeRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getTotalActivationFeeRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getUserSpecIndiaInviteGiftTotalRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getUserSpecIndiaInviteGiftTotalRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getUserSpecIndiaShareGiftTotalRecord: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getUserSpecIndiaShareGiftTotalRecord();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getMonthlyFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getMonthlyFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getDailylyFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getDailylyFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getInviteFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getInviteFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getShareFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getShareFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getSpecIndiaMonthlyFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getSpecIndiaMonthlyFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getSpecIndiaDailyFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getSpecIndiaDailyFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getSpecIndiaInviteFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getSpecIndiaInviteFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getSpecIndiaShareFeeCredits: {
                data.enforceInterface(DESCRIPTOR);
                int _result = getSpecIndiaShareFeeCredits();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getEventStatus: {
                data.enforceInterface(DESCRIPTOR);
                // Among the getters, only getEventStatus and getCredits read arguments before
                // calling the implementation.
                int eventId = data.readInt();
                int _result = getEventStatus(eventId);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getCredits: {
                data.enforceInterface(DESCRIPTOR);
                // creditType is read first because the proxy writes it first.
                int creditType = data.readInt();
                int creditClass = data.readInt();
                int _result = getCredits(creditType, creditClass);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_userCallbackActive: {
                data.enforceInterface(DESCRIPTOR);
                // If the caller passed null, l is null here, and what happens then is up to the
                // implementation.
                ICallbackActiveResListener l = ICallbackActiveResListener.Stub.asInterface(data.readStrongBinder());
                userCallbackActive(l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_userCallbackInvite: {
                data.enforceInterface(DESCRIPTOR);
                // The string is read before the binder because the proxy writes inviteBy first.
                String inviteBy = data.readString();
                // IBytesResultListener is imported from another package, so its Stub.asInterface
                // is the one that does the conversion here.
                IBytesResultListener l = IBytesResultListener.Stub.asInterface(data.readStrongBinder());
                userCallbackInvite(inviteBy, l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_userCallbackPullInvite: {
                data.enforceInterface(DESCRIPTOR);
                ICallbackPullInviteResListener l = ICallbackPullInviteResListener.Stub.asInterface(data.readStrongBinder());
                userCallbackPullInvite(l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_userCallbackPull: {
                data.enforceInterface(DESCRIPTOR);
                ICallbackPullResListener l = ICallbackPullResListener.Stub.asInterface(data.readStrongBinder());
                userCallbackPull(l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendUserDialbackCallRedPacketRequest: {
                data.enforceInterface(DESCRIPTOR);
                // Four values are read in the proxy's write order: string, byte array, string,
                // binder.
                String packetId = data.readString();
                byte[] channel = data.createByteArray();
                String thirdPartyUserId = data.readString();
                ICallbackRedPacketResListener listener = ICallbackRedPacketResListener.Stub.asInterface(data.readStrongBinder());
                sendUserDialbackCallRedPacketRequest(packetId, channel, thirdPartyUserId, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendGetHostRequest: {
                data.enforceInterface(DESCRIPTOR);
                String domain = data.readString();
                IHostRsp listener = IHostRsp.Stub.asInterface(data.readStrongBinder());
                sendGetHostRequest(domain, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendQueryFeeCreditsRequest: {
                data.enforceInterface(DESCRIPTOR);
                IQueryFeeCreditsListener l = IQueryFeeCreditsListener.Stub.asInterface(data.readStrongBinder());
                sendQueryFeeCreditsRequest(l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendAppShareInvitePullRequest: {
                data.enforceInterface(DESCRIPTOR);
                IAppShareInvitePullListener l = IAppShareInvitePullListener.Stub.asInterface(data.readStrongBinder());
                sendAppShareInvitePullRequest(l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendDialbackCallActivationCodeRequest: {
                data.enforceInterface(DESCRIPTOR);
                // The activation code string comes before the listener binder, mirroring the
                // proxy.
                String activationCode = data.readString();
                ICallbackActivationCodeResListener listener = ICallbackActivationCodeResListener.Stub.asInterface(data.readStrongBinder());
                sendDialbackCallActivationCodeRequest(activationCode, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendQueryTelRateRequest: {
                data.enforceInterface(DESCRIPTOR);
                // createStringArray restores a null array as null and keeps the element order the
                // proxy wrote.
                String[] tels = data.createStringArray();
                IQueryTelRateResListener listener = IQueryTelRateResListener.Stub.asInterface(data.readStrongBinder());
                sendQueryTelRateRequest(tels, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_sendAppShareGiftFeeRequest: {
                data.enforceInterface(DESCRIPTOR);
                // by is read as a string before the listener, as the proxy writes it.
                String by = data.readString();
                IAppShareGiftFeeListener l = IAppShareGiftFeeListener.Stub.asInterface(data.readStrongBinder());
                sendAppShareGiftFeeRequest(by, l);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not handled above, including unknown ones, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDialbackCallManager {
            /**
             * The binder of the object in the other process; every method of this class is a
             * transact on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so the interface can be
                // passed on to other processes or compared by binder identity.
                return mRemote;
            }

            @Override
            public void setIDialbackCallListener(IDialbackCallListener l) throws RemoteException {
                // Each call takes two pooled parcels, data for the request and reply for the
                // answer, and both are recycled in finally.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is written as a null binder, which the stub turns back into
                    // null.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    // Flags 0 makes this a two-way call: the thread blocks until the
                    // implementation returns, unlike the one-way listener callbacks. transact
                    // throws RemoteException, such as DeadObjectException when the service process
                    // has died.
                    mRemote.transact(TRANSACTION_setIDialbackCallListener, data, reply, 0);
                    // Rethrows an exception the implementing side reported. If that side wrote the
                    // no-exception marker, this call just consumes the marker.
                    reply.readException();
                } finally {
                    // Runs even when transact or readException throws, so both pooled parcels are
                    // returned on every path and must not be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setICallbackPushInviteListener(ICallbackPushInviteListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same shape as setIDialbackCallListener, but the receiving side converts the
                    // binder with ICallbackPushInviteListener.Stub.asInterface.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_setICallbackPushInviteListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendDialbackCallRequest(int calleeUid, byte[] calleePhone, byte[] callerPhone, int seqId, boolean isMiui) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(calleeUid);
                    // writeByteArray stores the length before the bytes, so the stub's
                    // createByteArray can rebuild each array, and a null array stays distinct from
                    // an empty one.
                    data.writeByteArray(calleePhone);
                    data.writeByteArray(callerPhone);
                    data.writeInt(seqId);
                    // Booleans cross as ints, and the stub reads any nonzero value as true.
                    data.writeInt(isMiui ? 1 : 0);
                    // Blocks the calling thread until the implementation's sendDialbackCallRequest
                    // returns and the reply is back.
                    mRemote.transact(TRANSACTION_sendDialbackCallRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int genSendDialbackCallRequsetId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_genSendDialbackCallRequsetId, data, reply, 0);
                    reply.readException();
                    // The value is read only after readException, so the marker is not mistaken
                    // for it. For example, a reply holding marker 0 and then 7 yields 7.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isNeedPullInvite() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isNeedPullInvite, data, reply, 0);
                    reply.readException();
                    // The stub writes 1 for true and 0 for false, and any nonzero value is taken
                    // as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurMonthTotal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends code 6 with only the token, and the reply carries the implementation's
                    // value unchanged.
                    mRemote.transact(TRANSACTION_getCurMonthTotal, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurMonthUsed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 7 is a separate round trip from getCurMonthTotal, so the two values can
                    // reflect different moments.
                    mRemote.transact(TRANSACTION_getCurMonthUsed, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurMonthLeft() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 8. Left is fetched on its own and is not derived here from Total and
                    // Used.
                    mRemote.transact(TRANSACTION_getCurMonthLeft, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurMonthIntlTotal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Codes 9 to 11 form the Intl group, which mirrors the Total, Used and Left
                    // getters with their own transactions.
                    mRemote.transact(TRANSACTION_getCurMonthIntlTotal, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurMonthIntlUsed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 10, read as one int after the exception marker.
                    mRemote.transact(TRANSACTION_getCurMonthIntlUsed, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurMonthIntlLeft() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 11, fetched independently of the Intl Total and Used values.
                    mRemote.transact(TRANSACTION_getCurMonthIntlLeft, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTotalDonated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 12; the proxy passes the int through without checking its range.
                    mRemote.transact(TRANSACTION_getTotalDonated, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurVerifyReward() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 13; the India variant below is a separate transaction with its own
                    // code.
                    mRemote.transact(TRANSACTION_getCurVerifyReward, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIndiaCurVerifyReward() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 14, answered by the stub's getIndiaCurVerifyReward case.
                    mRemote.transact(TRANSACTION_getIndiaCurVerifyReward, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTotalInviteeFeeRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Codes 15 to 18 fetch the four total records, each in its own blocking call.
                    mRemote.transact(TRANSACTION_getTotalInviteeFeeRecord, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTotalRedpacketFeeRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 16, returned as sent by the implementation.
                    mRemote.transact(TRANSACTION_getTotalRedpacketFeeRecord, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTotalShareGiftRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 17.
                    mRemote.transact(TRANSACTION_getTotalShareGiftRecord, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getTotalActivationFeeRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 18, the last of the four total-record codes.
                    mRemote.transact(TRANSACTION_getTotalActivationFeeRecord, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUserSpecIndiaInviteGiftTotalRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Codes 19 and 20 fetch the two user-spec India gift totals.
                    mRemote.transact(TRANSACTION_getUserSpecIndiaInviteGiftTotalRecord, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUserSpecIndiaShareGiftTotalRecord() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 20.
                    mRemote.transact(TRANSACTION_getUserSpecIndiaShareGiftTotalRecord, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getMonthlyFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Codes 21 to 24 fetch the four fee-credit values, each as a separate
                    // transaction.
                    mRemote.transact(TRANSACTION_getMonthlyFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getDailylyFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 22; the name is used as it stands on both the proxy and stub sides, so
                    // renaming it means changing the interface, the case and this method together.
                    mRemote.transact(TRANSACTION_getDailylyFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getInviteFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 23.
                    mRemote.transact(TRANSACTION_getInviteFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getShareFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 24.
                    mRemote.transact(TRANSACTION_getShareFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSpecIndiaMonthlyFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Codes 25 to 28 fetch the spec India fee-credit values, each with its own
                    // code.
                    mRemote.transact(TRANSACTION_getSpecIndiaMonthlyFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSpecIndiaDailyFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 26.
                    mRemote.transact(TRANSACTION_getSpecIndiaDailyFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSpecIndiaInviteFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 27.
                    mRemote.transact(TRANSACTION_getSpecIndiaInviteFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getSpecIndiaShareFeeCredits() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 28, the last argument-free getter code.
                    mRemote.transact(TRANSACTION_getSpecIndiaShareFeeCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getEventStatus(int eventId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // eventId is the only value written after the token, and the stub reads
                    // exactly one int for it.
                    data.writeInt(eventId);
                    mRemote.transact(TRANSACTION_getEventStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCredits(int creditType, int creditClass) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Order matters here. For example, getCredits(3, 1) arrives as creditType 3,
                    // creditClass 1, but swapping these two lines alone would deliver creditType
                    // 1, creditClass 3.
                    data.writeInt(creditType);
                    data.writeInt(creditClass);
                    mRemote.transact(TRANSACTION_getCredits, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void userCallbackActive(ICallbackActiveResListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null l goes out as a null binder and arrives as a null listener.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_userCallbackActive, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void userCallbackInvite(String inviteBy, IBytesResultListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // inviteBy goes first, then the listener binder, matching the order of the
                    // stub's reads.
                    data.writeString(inviteBy);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_userCallbackInvite, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void userCallbackPullInvite(ICallbackPullInviteResListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the listener binder follows the token; the stub reads nothing else for
                    // code 33.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_userCallbackPullInvite, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void userCallbackPull(ICallbackPullResListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same shape as userCallbackPullInvite, but with code 34 and an
                    // ICallbackPullResListener.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_userCallbackPull, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendUserDialbackCallRedPacketRequest(String packetId, byte[] channel, String thirdPartyUserId, ICallbackRedPacketResListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // These four writes must stay in the order the stub reads them: packetId,
                    // channel, thirdPartyUserId, then the listener.
                    data.writeString(packetId);
                    // The channel bytes are length-prefixed, so a null channel arrives as null
                    // rather than as an empty array.
                    data.writeByteArray(channel);
                    data.writeString(thirdPartyUserId);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendUserDialbackCallRedPacketRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendGetHostRequest(String domain, IHostRsp listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // domain is written as a string, so a null domain arrives as null.
                    data.writeString(domain);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendGetHostRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendQueryFeeCreditsRequest(IQueryFeeCreditsListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is the only argument, so the request carries just the token and
                    // one binder.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendQueryFeeCreditsRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendAppShareInvitePullRequest(IAppShareInvitePullListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Code 38 carries only the listener binder.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendAppShareInvitePullRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendDialbackCallActivationCodeRequest(String activationCode, ICallbackActivationCodeResListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The activation code is written as a string before the listener binder.
                    data.writeString(activationCode);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendDialbackCallActivationCodeRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendQueryTelRateRequest(String[] tels, IQueryTelRateResListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeStringArray writes the array length, or a null marker, followed by each
                    // string in order.
                    data.writeStringArray(tels);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendQueryTelRateRequest, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendAppShareGiftFeeRequest(String by, IAppShareGiftFeeListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // by goes first, then the listener binder, as the stub's code 41 case reads
                    // them.
                    data.writeString(by);
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_sendAppShareGiftFeeRequest, data, reply, 0);
                    // Any exception reported by the implementation is rethrown here to the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
