/*
 * Defines a Binder callback channel that carries group, group media call and chat room events from
 * one process to another. The Stub is the receiving side: it reads each incoming transaction's
 * Parcel by its code and calls the matching abstract callback. The Proxy is the sending side: it
 * writes the arguments into a Parcel and fires a one-way transaction carrying the same code. Both
 * sides share DESCRIPTOR and the TRANSACTION_ constants, and each Proxy method's write order must
 * match, field for field, the reads in the Stub case of the same code.
 */
package com.priveria.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.module.chatroom.RoomInfo;
import com.priveria.yy.sdk.module.group.data.BindGroupResInfo;
import com.priveria.yy.sdk.module.group.data.CreateGroupResInfo;
import com.priveria.yy.sdk.module.group.data.GroupMemberStateInfo;
import com.priveria.yy.sdk.module.group.data.GroupStateInfo;
import com.priveria.yy.sdk.module.group.data.InviteGroupInfo;
import com.priveria.yy.sdk.module.group.data.InviteGroupResInfo;
import com.priveria.yy.sdk.module.group.data.InviteMediaGroupInfo;
import com.priveria.yy.sdk.module.group.data.KickUserResInfo;
import com.priveria.yy.sdk.module.group.data.LeaveGroupInfo;
import com.priveria.yy.sdk.module.group.data.NotifyKickedInfo;
import com.priveria.yy.sdk.module.group.data.UserGroupInfo;
import com.priveria.yy.sdk.proto.call.PYYMediaServerInfo;

import java.util.List;
import java.util.Map;

/**
 * Each callback here maps to one TRANSACTION_ code in Stub. Every method returns void because the
 * Proxy sends with FLAG_ONEWAY and never reads a reply. An implementation cannot hand a result
 * back to the sender; it can only act on the arguments it receives.
 */
public interface IGroupEventListener extends IInterface {
    /**
     * Implementers subclass Stub and override the callbacks, then pass the object to another
     * process as an IBinder. For a remote caller, the runtime calls onTransact on a binder thread,
     * not on the thread that registered the listener, so overrides must handle their own
     * threading.
     */
    abstract class Stub extends Binder implements IGroupEventListener {

        /**
         * This token is written first into every outgoing Parcel and checked first on arrival by
         * enforceInterface. queryLocalInterface and the INTERFACE_TRANSACTION reply are also keyed
         * on it. Both processes must carry the identical string, or every call from a mismatched
         * peer is rejected with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.group.IGroupEventListener";

        /**
         * Each TRANSACTION_ value selects a case in onTransact, and the Proxy sends the same
         * constant. The numbers do not follow the alphabetical order of the declarations.
         * Renumbering one breaks any peer built against the old value, because its calls would
         * land in a different case and be decoded with the wrong layout.
         */
        static final int TRANSACTION_onBindMediaGroupCallRes = 18;

        static final int TRANSACTION_onCallPingRes = 21;

        static final int TRANSACTION_onCancelSubscribeMicStatusRes = 43;

        static final int TRANSACTION_onCancelSubscribeRoomList = 51;

        static final int TRANSACTION_onChatRoomAttrUpdateNotify = 46;

        static final int TRANSACTION_onChatRoomKickUser = 39;

        static final int TRANSACTION_onChatRoomMemStatusChange = 34;

        static final int TRANSACTION_onChatRoomMicStatus = 38;

        static final int TRANSACTION_onChatRoomUserCountNotify = 47;

        static final int TRANSACTION_onCreateChatRoom = 35;

        /**
         * A value of 1 is IBinder.FIRST_CALL_TRANSACTION, the lowest code Binder leaves to
         * user-defined calls. Codes below it, and the framework's reserved codes such as
         * INTERFACE_TRANSACTION, are not usable for callbacks.
         */
        static final int TRANSACTION_onCreateGroupRes = 1;

        static final int TRANSACTION_onFetchMyGroupsRes = 11;

        static final int TRANSACTION_onGetChatRoomTopicRes = 57;

        static final int TRANSACTION_onGetGroupMediaPermissionRes = 33;

        static final int TRANSACTION_onGetGroupRole = 12;

        static final int TRANSACTION_onGroupCallMemberStateChange = 25;

        static final int TRANSACTION_onGroupRoomUserCountNotify = 30;

        static final int TRANSACTION_onGroupStateChange = 24;

        static final int TRANSACTION_onGroupUserCancelSubscribeNumRes = 31;

        static final int TRANSACTION_onInviteGroup = 2;

        static final int TRANSACTION_onInviteGroupRes = 3;

        static final int TRANSACTION_onInviteMediaGroupCall = 16;

        static final int TRANSACTION_onInviteMediaGroupCallRes = 15;

        static final int TRANSACTION_onJoinGroupRes = 4;

        static final int TRANSACTION_onJoinMediaChannelRes = 22;

        static final int TRANSACTION_onJoinMediaGroupCallRes = 17;

        static final int TRANSACTION_onKickSomeRes = 6;

        static final int TRANSACTION_onLeaveGroup = 5;

        static final int TRANSACTION_onLoginChatRoom = 36;

        static final int TRANSACTION_onLoginServiceRoomRes = 54;

        static final int TRANSACTION_onLogoutChatRoom = 37;

        static final int TRANSACTION_onMediaGroupCallEnd = 20;

        static final int TRANSACTION_onMicStatusPushData = 44;

        static final int TRANSACTION_onModifyChatRoomAttrRes = 40;

        static final int TRANSACTION_onNotifyKicked = 7;

        static final int TRANSACTION_onPullGroupMemberRes = 13;

        static final int TRANSACTION_onPullGroupNameRes = 10;

        static final int TRANSACTION_onPullSpecialRoomInfoRes = 53;

        static final int TRANSACTION_onPushRoomList = 52;

        static final int TRANSACTION_onRegetMediaChannelRes = 23;

        static final int TRANSACTION_onRoomInviteUserReq = 49;

        static final int TRANSACTION_onRoomOwnerNotify = 55;

        /**
         * 58 is the largest code in use here. A new callback needs a value no other constant uses,
         * plus a case in onTransact and a Proxy method that writes in the same order the case
         * reads.
         */
        static final int TRANSACTION_onSearchRoomRes = 58;

        static final int TRANSACTION_onStartMediaGroupCallRes = 14;

        static final int TRANSACTION_onSubscribeMicStatusRes = 42;

        static final int TRANSACTION_onSubscribeNumRes = 29;

        static final int TRANSACTION_onSubscribeRoomList = 50;

        static final int TRANSACTION_onSwitchToGroupCall = 26;

        static final int TRANSACTION_onUpdateChatRoomTopicRes = 56;

        static final int TRANSACTION_onUpdateGroupAliasRes = 28;

        static final int TRANSACTION_onUpdateGroupFlagRes = 27;

        static final int TRANSACTION_onUpdateGroupMediaPermissionRes = 32;

        static final int TRANSACTION_onUpdateGroupNameRes = 8;

        static final int TRANSACTION_onUpdateNameNotify = 9;

        static final int TRANSACTION_onUserKickedNotify = 45;

        static final int TRANSACTION_onUserMicKickedNotify = 48;

        static final int TRANSACTION_onUserMicOperateRes = 41;

        static final int TRANSACTION_subscribeGroupCallRes = 19;

        /**
         * attachInterface stores this object and DESCRIPTOR in the Binder. Without it,
         * queryLocalInterface would return null even in the same process, and asInterface would
         * wrap a local object in a Proxy that marshals every call.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns an IBinder received from elsewhere into a callable listener. A null binder yields
         * null, so callers must null-check the result before invoking callbacks on it.
         */
        public static IGroupEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the attached Stub only when the binder lives in this
            // process and was attached under the same descriptor. In that case calls run directly
            // on the caller's thread, and arguments are the caller's own objects, not rebuilt from
            // a Parcel.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IGroupEventListener) {
                return (IGroupEventListener) iin;
            }
            // For a binder from another process there is no local interface, so every call goes
            // through the Proxy's parcel-and-transact path.
            return new IGroupEventListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so the object handed to other processes is this
            // instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This framework code asks which interface the binder implements. It is answered
                // by writing DESCRIPTOR into the reply, and it needs no token check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCreateGroupRes: {
                    // enforceInterface consumes the token the Proxy wrote first and throws if it
                    // differs from DESCRIPTOR. It must be the first read in every case, or each
                    // later read would start at the wrong offset.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right: first the result int, then a
                    // presence marker, and the object is built only when the marker is nonzero.
                    // For example, onCreateGroupRes(5, null) on the Proxy writes token, 5, 0; here
                    // that reads back as 5 and a null CreateGroupResInfo.
                    onCreateGroupRes(data.readInt(), data.readInt() != 0 ? CreateGroupResInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onInviteGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    // This case has no leading int. The first int after the token is the presence
                    // marker, so a zero delivers onInviteGroup(null) and the override must handle
                    // null.
                    onInviteGroup(data.readInt() != 0 ? InviteGroupInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onInviteGroupRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onInviteGroupRes(data.readInt(), data.readInt() != 0 ? InviteGroupResInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onJoinGroupRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the long, mirroring onJoinGroupRes in the Proxy.
                    // Swapping them would misread bytes without any error, since Parcel carries no
                    // field types for primitives.
                    onJoinGroupRes(data.readInt(), data.readLong());
                    return true;
                }
                case TRANSACTION_onLeaveGroup: {
                    data.enforceInterface(DESCRIPTOR);
                    onLeaveGroup(data.readInt() != 0 ? LeaveGroupInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onKickSomeRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onKickSomeRes(data.readInt(), data.readInt() != 0 ? KickUserResInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onNotifyKicked: {
                    data.enforceInterface(DESCRIPTOR);
                    onNotifyKicked(data.readInt() != 0 ? NotifyKickedInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onUpdateGroupNameRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the sender wrote a null String, so groupName
                    // may be null in the override.
                    onUpdateGroupNameRes(data.readInt(), data.readLong(), data.readString());
                    return true;
                }
                case TRANSACTION_onUpdateNameNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateNameNotify(data.readLong(), data.readString());
                    return true;
                }
                case TRANSACTION_onPullGroupNameRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // The ids and names travel as two separate arrays, each with its own length.
                    // Either can arrive as null, and their lengths are not checked against each
                    // other here, so index pairing relies on the sender.
                    onPullGroupNameRes(data.readInt(), data.createLongArray(), data.createStringArray());
                    return true;
                }
                case TRANSACTION_onFetchMyGroupsRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArray reads a count, then one marker and object per slot. A count
                    // of -1 gives a null array, and a zero marker gives a null element, so
                    // overrides may see both.
                    onFetchMyGroupsRes(data.readInt(), data.createTypedArray(UserGroupInfo.CREATOR));
                    return true;
                }
                case TRANSACTION_onGetGroupRole: {
                    data.enforceInterface(DESCRIPTOR);
                    onGetGroupRole(data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onPullGroupMemberRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onPullGroupMemberRes(data.readInt(), data.readInt() != 0 ? GroupMemberStateInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onStartMediaGroupCallRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onStartMediaGroupCallRes(data.readInt(), data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onInviteMediaGroupCallRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onInviteMediaGroupCallRes(data.readInt(), data.readInt() != 0 ? InviteMediaGroupInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onInviteMediaGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    onInviteMediaGroupCall(data.readInt() != 0 ? InviteMediaGroupInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onJoinMediaGroupCallRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onJoinMediaGroupCallRes(data.readInt(), data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onBindMediaGroupCallRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onBindMediaGroupCallRes(data.readInt(), data.readInt() != 0 ? BindGroupResInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_subscribeGroupCallRes: {
                    data.enforceInterface(DESCRIPTOR);
                    subscribeGroupCallRes(data.readInt(), data.readLong());
                    return true;
                }
                case TRANSACTION_onMediaGroupCallEnd: {
                    data.enforceInterface(DESCRIPTOR);
                    onMediaGroupCallEnd(data.readInt(), data.readLong());
                    return true;
                }
                case TRANSACTION_onCallPingRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onCallPingRes(data.readLong());
                    return true;
                }
                case TRANSACTION_onJoinMediaChannelRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // The server info comes after three plain fields, behind its own presence
                    // marker. onRegetMediaChannelRes below uses the identical layout and differs
                    // only in its code.
                    onJoinMediaChannelRes(data.readInt(), data.readLong(), data.readInt(), data.readInt() != 0 ? PYYMediaServerInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onRegetMediaChannelRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onRegetMediaChannelRes(data.readInt(), data.readLong(), data.readInt(), data.readInt() != 0 ? PYYMediaServerInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onGroupStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    onGroupStateChange(data.readInt() != 0 ? GroupStateInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onGroupCallMemberStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // The whole argument is a typed array. A null array sent by the Proxy arrives
                    // here as null, not as an empty array.
                    onGroupCallMemberStateChange(data.createTypedArray(GroupMemberStateInfo.CREATOR));
                    return true;
                }
                case TRANSACTION_onSwitchToGroupCall: {
                    data.enforceInterface(DESCRIPTOR);
                    onSwitchToGroupCall(data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onUpdateGroupFlagRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // Five values arrive in order: int, long, int, int and an int array. Because
                    // three of them are ints, a reorder on either side would swap flag and opType
                    // silently.
                    onUpdateGroupFlagRes(data.readInt(), data.readLong(), data.readInt(), data.readInt(), data.createIntArray());
                    return true;
                }
                case TRANSACTION_onUpdateGroupAliasRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateGroupAliasRes(data.readInt(), data.readLong(), data.readString());
                    return true;
                }
                case TRANSACTION_onSubscribeNumRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onSubscribeNumRes(data.readInt(), data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onGroupRoomUserCountNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    onGroupRoomUserCountNotify(data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onGroupUserCancelSubscribeNumRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onGroupUserCancelSubscribeNumRes(data.readInt(), data.readLong());
                    return true;
                }
                case TRANSACTION_onUpdateGroupMediaPermissionRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateGroupMediaPermissionRes(data.readInt(), data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onGetGroupMediaPermissionRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onGetGroupMediaPermissionRes(data.readInt(), data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onChatRoomMemStatusChange: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three maps arrive in the order added, changed, removed, followed by a long
                    // and an int. Each readHashMap uses the class loader of the concrete Stub
                    // subclass to rebuild Parcelable or Serializable values. The maps share one
                    // type, so the order alone tells them apart.
                    onChatRoomMemStatusChange(data.readLong(), data.readHashMap(getClass().getClassLoader()), data.readHashMap(getClass().getClassLoader()), data.readHashMap(getClass().getClassLoader()), data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onCreateChatRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    // The result code travels as a byte between a long and an int. Reading it with
                    // readInt would shift every later field.
                    onCreateChatRoom(data.readLong(), data.readByte(), data.readInt());
                    return true;
                }
                case TRANSACTION_onLoginChatRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans travel as ints written as 1 or 0 by the Proxy, and any nonzero
                    // value reads back as true. For example, (r, true, t, false) arrives as (r,
                    // true, t, false) after the writes r, 1, t, 0.
                    onLoginChatRoom(data.readByte(), data.readInt() != 0, data.readByte(), data.readInt() != 0);
                    return true;
                }
                case TRANSACTION_onLogoutChatRoom: {
                    data.enforceInterface(DESCRIPTOR);
                    onLogoutChatRoom(data.readLong(), data.readByte());
                    return true;
                }
                case TRANSACTION_onChatRoomMicStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mic status map is rebuilt as a HashMap whatever Map type the sender
                    // used. A null map arrives as null.
                    onChatRoomMicStatus(data.readLong(), data.readByte(), data.readHashMap(getClass().getClassLoader()));
                    return true;
                }
                case TRANSACTION_onChatRoomKickUser: {
                    data.enforceInterface(DESCRIPTOR);
                    // createIntArray gives null when the sender passed a null array, and an empty
                    // array when it passed an empty one.
                    onChatRoomKickUser(data.readLong(), data.readByte(), data.createIntArray());
                    return true;
                }
                case TRANSACTION_onModifyChatRoomAttrRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onModifyChatRoomAttrRes(data.readLong(), data.readByte(), data.readHashMap(getClass().getClassLoader()));
                    return true;
                }
                case TRANSACTION_onUserMicOperateRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onUserMicOperateRes(data.readLong(), data.readByte(), data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onSubscribeMicStatusRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onSubscribeMicStatusRes(data.readLong(), data.readByte());
                    return true;
                }
                case TRANSACTION_onCancelSubscribeMicStatusRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onCancelSubscribeMicStatusRes(data.readLong(), data.readByte());
                    return true;
                }
                case TRANSACTION_onMicStatusPushData: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like the member status case but with only two maps, added then changed,
                    // ahead of the long and int. The order must match onMicStatusPushData in the
                    // Proxy.
                    onMicStatusPushData(data.readLong(), data.readHashMap(getClass().getClassLoader()), data.readHashMap(getClass().getClassLoader()), data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onUserKickedNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    onUserKickedNotify(data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onChatRoomAttrUpdateNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    onChatRoomAttrUpdateNotify(data.readLong(), data.readHashMap(getClass().getClassLoader()));
                    return true;
                }
                case TRANSACTION_onChatRoomUserCountNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    onChatRoomUserCountNotify(data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onUserMicKickedNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    onUserMicKickedNotify(data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onRoomInviteUserReq: {
                    data.enforceInterface(DESCRIPTOR);
                    onRoomInviteUserReq(data.readLong(), data.readInt(), data.readLong());
                    return true;
                }
                case TRANSACTION_onSubscribeRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    onSubscribeRoomList(data.readInt());
                    return true;
                }
                case TRANSACTION_onCancelSubscribeRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    onCancelSubscribeRoomList(data.readInt());
                    return true;
                }
                case TRANSACTION_onPushRoomList: {
                    data.enforceInterface(DESCRIPTOR);
                    // The added entries come as a HashMap and the removed entries as an ArrayList,
                    // both rebuilt with the Stub subclass's class loader. List elements come back
                    // as whatever types writeValue recorded for them.
                    onPushRoomList(data.readInt(), data.readByte(), data.readHashMap(getClass().getClassLoader()), data.readArrayList(getClass().getClassLoader()));
                    return true;
                }
                case TRANSACTION_onPullSpecialRoomInfoRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // readArrayList always produces an ArrayList, or null if the sender wrote a
                    // null list. Element types are those the sender's writeList recorded.
                    onPullSpecialRoomInfoRes(data.readByte(), data.readByte(), data.readArrayList(getClass().getClassLoader()));
                    return true;
                }
                case TRANSACTION_onLoginServiceRoomRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // Three ints follow the long and byte: owner uid, sid, then user count, in the
                    // order the Proxy writes them.
                    onLoginServiceRoomRes(data.readLong(), data.readByte(), data.readInt(), data.readInt(), data.readInt());
                    return true;
                }
                case TRANSACTION_onRoomOwnerNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    onRoomOwnerNotify(data.readLong(), data.readHashMap(getClass().getClassLoader()));
                    return true;
                }
                case TRANSACTION_onUpdateChatRoomTopicRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateChatRoomTopicRes(data.readLong(), data.readInt());
                    return true;
                }
                case TRANSACTION_onGetChatRoomTopicRes: {
                    data.enforceInterface(DESCRIPTOR);
                    onGetChatRoomTopicRes(data.readLong(), data.readInt(), data.readString());
                    return true;
                }
                case TRANSACTION_onSearchRoomRes: {
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds each RoomInfo through its CREATOR. A null list
                    // from the sender arrives as null rather than empty.
                    onSearchRoomRes(data.readByte(), data.createTypedArrayList(RoomInfo.CREATOR));
                    return true;
                }
            }
            // Codes not matched above fall through to Binder.onTransact. It handles the
            // framework's own codes and otherwise returns false, which marks the transaction as
            // unknown.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Sending side, used when the listener lives in another process. Each method encodes its
         * arguments and forwards them as a one-way transaction. It keeps no state apart from the
         * remote binder.
         */
        private static class Proxy implements IGroupEventListener {

            /**
             * The remote listener's binder, set once in the constructor and used by every call's
             * transact.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so passing a proxied
                // listener on to yet another process forwards the original binder.
                return mRemote;
            }

            /**
             * Reports the same descriptor the Stub answers INTERFACE_TRANSACTION with.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onBindMediaGroupCallRes(final int res, final BindGroupResInfo info) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // receiver. Exceptions thrown by the receiving override do not travel back. A
                    // RemoteException can still surface here, for instance when the remote process
                    // has died.
                    mRemote.transact(TRANSACTION_onBindMediaGroupCallRes, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws. The Parcel must not be touched after this point.
                    _data.recycle();
                }
            }

            @Override
            public void onCallPingRes(final long gid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    mRemote.transact(TRANSACTION_onCallPingRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCancelSubscribeMicStatusRes(final long roomId, final byte resCode) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    mRemote.transact(TRANSACTION_onCancelSubscribeMicStatusRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCancelSubscribeRoomList(final int status) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    mRemote.transact(TRANSACTION_onCancelSubscribeRoomList, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onChatRoomAttrUpdateNotify(final long roomId, final Map roomAttrs) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeMap(roomAttrs);
                    mRemote.transact(TRANSACTION_onChatRoomAttrUpdateNotify, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onChatRoomKickUser(final long roomId, final byte resCode, final int[] uids) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    _data.writeIntArray(uids);
                    mRemote.transact(TRANSACTION_onChatRoomKickUser, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onChatRoomMemStatusChange(final long gid, final Map addUser, final Map changeUser, final Map delUser, final long transId, final int flag) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeMap(addUser);
                    _data.writeMap(changeUser);
                    _data.writeMap(delUser);
                    _data.writeLong(transId);
                    _data.writeInt(flag);
                    mRemote.transact(TRANSACTION_onChatRoomMemStatusChange, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onChatRoomMicStatus(final long roomId, final byte resCode, final Map micStatus) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    _data.writeMap(micStatus);
                    mRemote.transact(TRANSACTION_onChatRoomMicStatus, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onChatRoomUserCountNotify(final long roomId, final int userCount) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeInt(userCount);
                    mRemote.transact(TRANSACTION_onChatRoomUserCountNotify, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCreateChatRoom(final long roomId, final byte resCode, final int sid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    _data.writeInt(sid);
                    mRemote.transact(TRANSACTION_onCreateChatRoom, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onCreateGroupRes(final int res, final CreateGroupResInfo resInfo) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    if (resInfo != null) {
                        _data.writeInt(1);
                        resInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onCreateGroupRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onFetchMyGroupsRes(final int res, final UserGroupInfo[] infos) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeTypedArray(infos, 0);
                    mRemote.transact(TRANSACTION_onFetchMyGroupsRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetGroupMediaPermissionRes(final int res, final long gid, final int inviteOpt) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(inviteOpt);
                    mRemote.transact(TRANSACTION_onGetGroupMediaPermissionRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetGroupRole(final long gid, final int role) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(role);
                    mRemote.transact(TRANSACTION_onGetGroupRole, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGetChatRoomTopicRes(final long gid, final int resCode, final String topic) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(resCode);
                    _data.writeString(topic);
                    mRemote.transact(TRANSACTION_onGetChatRoomTopicRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGroupCallMemberStateChange(final GroupMemberStateInfo[] infos) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedArray(infos, 0);
                    mRemote.transact(TRANSACTION_onGroupCallMemberStateChange, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGroupRoomUserCountNotify(final long roomId, final int userCount) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeInt(userCount);
                    mRemote.transact(TRANSACTION_onGroupRoomUserCountNotify, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGroupStateChange(final GroupStateInfo infos) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (infos != null) {
                        _data.writeInt(1);
                        infos.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onGroupStateChange, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onGroupUserCancelSubscribeNumRes(final int res, final long roomId) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(roomId);
                    mRemote.transact(TRANSACTION_onGroupUserCancelSubscribeNumRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInviteGroup(final InviteGroupInfo res) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (res != null) {
                        _data.writeInt(1);
                        res.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInviteGroup, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInviteGroupRes(final int res, final InviteGroupResInfo resInfo) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    if (resInfo != null) {
                        _data.writeInt(1);
                        resInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInviteGroupRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInviteMediaGroupCall(final InviteMediaGroupInfo info) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInviteMediaGroupCall, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onInviteMediaGroupCallRes(final int res, final InviteMediaGroupInfo info) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onInviteMediaGroupCallRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onJoinGroupRes(final int res, final long gid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    mRemote.transact(TRANSACTION_onJoinGroupRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onJoinMediaChannelRes(final int res, final long gid, final int sid, final PYYMediaServerInfo info) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onJoinMediaChannelRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onJoinMediaGroupCallRes(final int res, final long gid, final int sid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    mRemote.transact(TRANSACTION_onJoinMediaGroupCallRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onKickSomeRes(final int res, final KickUserResInfo resInfo) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    if (resInfo != null) {
                        _data.writeInt(1);
                        resInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onKickSomeRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLeaveGroup(final LeaveGroupInfo res) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (res != null) {
                        _data.writeInt(1);
                        res.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onLeaveGroup, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLoginChatRoom(final byte resCode, final boolean ownerInRoom, final byte roomType, final boolean imInGroup) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(resCode);
                    _data.writeInt(ownerInRoom ? 1 : 0);
                    _data.writeByte(roomType);
                    _data.writeInt(imInGroup ? 1 : 0);
                    mRemote.transact(TRANSACTION_onLoginChatRoom, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLoginServiceRoomRes(final long roomId, final byte opRes, final int ownerUid, final int sid, final int userCount) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(opRes);
                    _data.writeInt(ownerUid);
                    _data.writeInt(sid);
                    _data.writeInt(userCount);
                    mRemote.transact(TRANSACTION_onLoginServiceRoomRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onLogoutChatRoom(final long roomId, final byte resCode) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    mRemote.transact(TRANSACTION_onLogoutChatRoom, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMediaGroupCallEnd(final int res, final long gid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    mRemote.transact(TRANSACTION_onMediaGroupCallEnd, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onMicStatusPushData(final long roomId, final Map add, final Map change, final long transId, final int flag) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeMap(add);
                    _data.writeMap(change);
                    _data.writeLong(transId);
                    _data.writeInt(flag);
                    mRemote.transact(TRANSACTION_onMicStatusPushData, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onModifyChatRoomAttrRes(final long roomId, final byte resCode, final Map roomAttrs) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    _data.writeMap(roomAttrs);
                    mRemote.transact(TRANSACTION_onModifyChatRoomAttrRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onNotifyKicked(final NotifyKickedInfo res) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (res != null) {
                        _data.writeInt(1);
                        res.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onNotifyKicked, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPullGroupMemberRes(final int res, final GroupMemberStateInfo infos) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    if (infos != null) {
                        _data.writeInt(1);
                        infos.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onPullGroupMemberRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPullGroupNameRes(final int res, final long[] gid, final String[] groupNames) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLongArray(gid);
                    _data.writeStringArray(groupNames);
                    mRemote.transact(TRANSACTION_onPullGroupNameRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPullSpecialRoomInfoRes(final byte opRes, final byte roomType, final List roomInfos) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(opRes);
                    _data.writeByte(roomType);
                    _data.writeList(roomInfos);
                    mRemote.transact(TRANSACTION_onPullSpecialRoomInfoRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPushRoomList(final int pushVersion, final byte flag, final Map addRoomIds, final List delRoomIds) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(pushVersion);
                    _data.writeByte(flag);
                    _data.writeMap(addRoomIds);
                    _data.writeList(delRoomIds);
                    mRemote.transact(TRANSACTION_onPushRoomList, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRegetMediaChannelRes(final int res, final long gid, final int sid, final PYYMediaServerInfo info) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onRegetMediaChannelRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRoomInviteUserReq(final long roomId, final int inviterUid, final long timestamp) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeInt(inviterUid);
                    _data.writeLong(timestamp);
                    mRemote.transact(TRANSACTION_onRoomInviteUserReq, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRoomOwnerNotify(final long roomId, final Map ownerMics) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeMap(ownerMics);
                    mRemote.transact(TRANSACTION_onRoomOwnerNotify, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSearchRoomRes(final byte resCode, final List<RoomInfo> rooms) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByte(resCode);
                    _data.writeTypedList(rooms);
                    mRemote.transact(TRANSACTION_onSearchRoomRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onStartMediaGroupCallRes(final int res, final long gid, final int sid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    mRemote.transact(TRANSACTION_onStartMediaGroupCallRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSubscribeMicStatusRes(final long roomId, final byte resCode) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    mRemote.transact(TRANSACTION_onSubscribeMicStatusRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSubscribeNumRes(final int res, final long roomId, final int num) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(roomId);
                    _data.writeInt(num);
                    mRemote.transact(TRANSACTION_onSubscribeNumRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSubscribeRoomList(final int status) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    mRemote.transact(TRANSACTION_onSubscribeRoomList, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onSwitchToGroupCall(final long gid, final int sid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(sid);
                    mRemote.transact(TRANSACTION_onSwitchToGroupCall, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateChatRoomTopicRes(final long gid, final int resCode) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeInt(resCode);
                    mRemote.transact(TRANSACTION_onUpdateChatRoomTopicRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateGroupAliasRes(final int res, final long gid, final String groupAlias) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeString(groupAlias);
                    mRemote.transact(TRANSACTION_onUpdateGroupAliasRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateGroupFlagRes(final int res, final long gid, final int flag, final int opType, final int[] uids) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(flag);
                    _data.writeInt(opType);
                    _data.writeIntArray(uids);
                    mRemote.transact(TRANSACTION_onUpdateGroupFlagRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateGroupMediaPermissionRes(final int res, final long gid, final int inviteOpt) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeInt(inviteOpt);
                    mRemote.transact(TRANSACTION_onUpdateGroupMediaPermissionRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateGroupNameRes(final int res, final long gid, final String groupName) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    _data.writeString(groupName);
                    mRemote.transact(TRANSACTION_onUpdateGroupNameRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateNameNotify(final long gid, final String name) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(gid);
                    _data.writeString(name);
                    mRemote.transact(TRANSACTION_onUpdateNameNotify, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUserKickedNotify(final long roomId, final int uid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeInt(uid);
                    mRemote.transact(TRANSACTION_onUserKickedNotify, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUserMicKickedNotify(final long roomId, final int uid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeInt(uid);
                    mRemote.transact(TRANSACTION_onUserMicKickedNotify, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onUserMicOperateRes(final long roomId, final byte resCode, final int seatNum, final int opType) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(roomId);
                    _data.writeByte(resCode);
                    _data.writeInt(seatNum);
                    _data.writeInt(opType);
                    mRemote.transact(TRANSACTION_onUserMicOperateRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void subscribeGroupCallRes(final int res, final long gid) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(res);
                    _data.writeLong(gid);
                    mRemote.transact(TRANSACTION_subscribeGroupCallRes, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Receives a result int and a BindGroupResInfo that may be null when the sender passed none.
     */
    void onBindMediaGroupCallRes(int res, BindGroupResInfo info) throws RemoteException;

    void onCallPingRes(long gid) throws RemoteException;

    void onCancelSubscribeMicStatusRes(long roomId, byte resCode) throws RemoteException;

    void onCancelSubscribeRoomList(int status) throws RemoteException;

    void onChatRoomAttrUpdateNotify(long roomId, Map roomAttrs) throws RemoteException;

    void onChatRoomKickUser(long roomId, byte resCode, int[] uids) throws RemoteException;

    /**
     * The three maps arrive as HashMaps in the order added, changed, removed. Any of them may be
     * null if the sender passed null.
     */
    void onChatRoomMemStatusChange(long gid, Map addUser, Map changeUser, Map delUser, long transId, int flag) throws RemoteException;

    void onChatRoomMicStatus(long roomId, byte resCode, Map micStatus) throws RemoteException;

    void onChatRoomUserCountNotify(long roomId, int userCount) throws RemoteException;

    void onCreateChatRoom(long roomId, byte resCode, int sid) throws RemoteException;

    void onCreateGroupRes(int res, CreateGroupResInfo resInfo) throws RemoteException;

    /**
     * infos may be null, and individual elements may also be null, because typed arrays encode a
     * marker per slot.
     */
    void onFetchMyGroupsRes(int res, UserGroupInfo[] infos) throws RemoteException;

    void onGetChatRoomTopicRes(long gid, int resCode, String topic) throws RemoteException;

    void onGetGroupMediaPermissionRes(int res, long gid, int inviteOpt) throws RemoteException;

    void onGetGroupRole(long gid, int role) throws RemoteException;

    void onGroupCallMemberStateChange(GroupMemberStateInfo[] infos) throws RemoteException;

    void onGroupRoomUserCountNotify(long roomId, int userCount) throws RemoteException;

    void onGroupStateChange(GroupStateInfo infos) throws RemoteException;

    void onGroupUserCancelSubscribeNumRes(int res, long roomId) throws RemoteException;

    void onInviteGroup(InviteGroupInfo res) throws RemoteException;

    void onInviteGroupRes(int res, InviteGroupResInfo resInfo) throws RemoteException;

    void onInviteMediaGroupCall(InviteMediaGroupInfo info) throws RemoteException;

    void onInviteMediaGroupCallRes(int res, InviteMediaGroupInfo info) throws RemoteException;

    void onJoinGroupRes(int res, long gid) throws RemoteException;

    void onJoinMediaChannelRes(int res, long gid, int sid, PYYMediaServerInfo info) throws RemoteException;

    void onJoinMediaGroupCallRes(int res, long gid, int sid) throws RemoteException;

    void onKickSomeRes(int res, KickUserResInfo resInfo) throws RemoteException;

    void onLeaveGroup(LeaveGroupInfo res) throws RemoteException;

    /**
     * Each boolean arrives as true for any nonzero int written by the sender.
     */
    void onLoginChatRoom(byte resCode, boolean ownerInRoom, byte roomType, boolean imInGroup) throws RemoteException;

    void onLoginServiceRoomRes(long roomId, byte opRes, int ownerUid, int sid, int userCount) throws RemoteException;

    void onLogoutChatRoom(long roomId, byte resCode) throws RemoteException;

    void onMediaGroupCallEnd(int res, long gid) throws RemoteException;

    void onMicStatusPushData(long roomId, Map add, Map change, long transId, int flag) throws RemoteException;

    void onModifyChatRoomAttrRes(long roomId, byte resCode, Map roomAttrs) throws RemoteException;

    void onNotifyKicked(NotifyKickedInfo res) throws RemoteException;

    void onPullGroupMemberRes(int res, GroupMemberStateInfo infos) throws RemoteException;

    /**
     * The two arrays are decoded independently and either may be null. Code that pairs them by
     * index should not assume equal lengths.
     */
    void onPullGroupNameRes(int res, long[] gid, String[] groupNames) throws RemoteException;

    void onPullSpecialRoomInfoRes(byte opRes, byte roomType, List roomInfos) throws RemoteException;

    /**
     * addRoomIds arrives as a HashMap and delRoomIds as an ArrayList, whatever collection types
     * the sender used.
     */
    void onPushRoomList(int pushVersion, byte flag, Map addRoomIds, List delRoomIds) throws RemoteException;

    void onRegetMediaChannelRes(int res, long gid, int sid, PYYMediaServerInfo info) throws RemoteException;

    void onRoomInviteUserReq(long roomId, int inviterUid, long timestamp) throws RemoteException;

    void onRoomOwnerNotify(long roomId, Map ownerMics) throws RemoteException;

    /**
     * rooms may be null when the sender passed null; otherwise each element is rebuilt through
     * RoomInfo.CREATOR.
     */
    void onSearchRoomRes(byte resCode, List<RoomInfo> rooms) throws RemoteException;

    void onStartMediaGroupCallRes(int res, long gid, int sid) throws RemoteException;

    void onSubscribeMicStatusRes(long roomId, byte resCode) throws RemoteException;

    void onSubscribeNumRes(int res, long roomId, int num) throws RemoteException;

    void onSubscribeRoomList(int status) throws RemoteException;

    void onSwitchToGroupCall(long gid, int sid) throws RemoteException;

    void onUpdateChatRoomTopicRes(long gid, int resCode) throws RemoteException;

    void onUpdateGroupAliasRes(int res, long gid, String groupAlias) throws RemoteException;

    void onUpdateGroupFlagRes(int res, long gid, int flag, int opType, int[] uids) throws RemoteException;

    void onUpdateGroupMediaPermissionRes(int res, long gid, int inviteOpt) throws RemoteException;

    void onUpdateGroupNameRes(int res, long gid, String groupName) throws RemoteException;

    void onUpdateNameNotify(long gid, String name) throws RemoteException;

    void onUserKickedNotify(long roomId, int uid) throws RemoteException;

    void onUserMicKickedNotify(long roomId, int uid) throws RemoteException;

    void onUserMicOperateRes(long roomId, byte resCode, int seatNum, int opType) throws RemoteException;

    /**
     * Called for the same int-then-long layout as onJoinGroupRes. Within this interface it is
     * declared and dispatched like every other one-way callback.
     */
    void subscribeGroupCallRes(int res, long gid) throws RemoteException;
}
