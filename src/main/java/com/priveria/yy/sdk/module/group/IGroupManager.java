/*
 * Binder contract through which a client drives a group and chat-room service in another process:
 * groups, group media calls and channels, room login, topics, mic seats, room lists and
 * invitations. Each Proxy method writes the interface token and its arguments into a Parcel, makes
 * a blocking transact with flags 0, rethrows any remote exception through readException and, for
 * int or boolean methods, reads one int. Stub.onTransact reads the same fields in the same order,
 * calls the implementation, then writes writeNoException and any result. Listener arguments travel
 * as binders so the service can call back.
 */
package com.priveria.yy.sdk.module.group;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.priveria.yy.sdk.module.chatroom.IGetMyRoomListener;
import com.priveria.yy.sdk.module.chatroom.IGetRoomListListener;
import com.priveria.yy.sdk.service.IIntResultListener;
import com.priveria.yy.sdk.service.IResultListener;

/**
 * Binder interface of GroupManager: group chats, group calls and chat rooms.
 */
public interface IGroupManager extends IInterface {

    /**
     * The only method with a boolean result. It crosses the wire as an int, 1 for true and 0 for
     * false, and the proxy treats any nonzero int as true.
     */
    boolean onUIPing(long gid) throws RemoteException;

    /**
     * accept is sent as an int, 1 or 0, and the receiving side maps any nonzero value back to
     * true.
     */
    int answerMediaGroupCall(long gid, int sid, boolean accept) throws RemoteException;

    /**
     * Unlike the other group-call methods this takes no gid. inviters and members are sent as two
     * int arrays in that order, and a null array arrives as null.
     */
    int bindMediaGroupCall(int sid, int[] inviters, int[] members) throws RemoteException;

    int cancelSubScribeNumByGroupUser(long roomId) throws RemoteException;

    int createGroup(int groupNo, String groupName, int[] members) throws RemoteException;

    int fetchMyGroups(long gid) throws RemoteException;

    /**
     * Returns an int in the same reply and also hands listener to the service as a binder. A null
     * listener is sent as a null binder.
     */
    int getGroupMediaPermission(long gid, IIntResultListener listener) throws RemoteException;

    int getGroupRole(long gid) throws RemoteException;

    int getIncomingGroupCallInviter(long gid) throws RemoteException;

    int getIncomingGroupCallSid(long gid) throws RemoteException;

    int inviteGroup(long gid, String groupName, int[] members) throws RemoteException;

    int inviteMediaGroupCall(long gid, int sid, int[] members) throws RemoteException;

    int joinMediaChannel(long gid, int sid) throws RemoteException;

    int joinMediaGroupCall(long gid) throws RemoteException;

    int kickMediaChannel(long gid, int sid, int[] members) throws RemoteException;

    int kickSomeOne(long gid, int[] members) throws RemoteException;

    int leaveGroup(long gid) throws RemoteException;

    int leaveMediaChannel(long gid, int sid) throws RemoteException;

    int leaveMediaGroupCall(long gid) throws RemoteException;

    /**
     * The only group method that takes an array of group ids. They are sent with writeLongArray
     * and rebuilt with createLongArray, in the same order.
     */
    int pullGroupName(long[] gids) throws RemoteException;

    int regetMediaChannel(long gid, int sid) throws RemoteException;

    int requestJoinGroup(long gid) throws RemoteException;

    int startMediaGroupCall(long gid, int[] members) throws RemoteException;

    int subscribeNumByGroupUser(long roomId) throws RemoteException;

    int updateGroupAlias(long gid, String groupAlias) throws RemoteException;

    /**
     * The fields go in the order gid, flag, opType, uids, and onTransact reads them in that order.
     */
    int updateGroupFlag(long gid, int flag, int opType, int[] uids) throws RemoteException;

    int updateGroupMediaPermission(long gid, int inviteOpt) throws RemoteException;

    int updateGroupName(long gid, String name) throws RemoteException;

    /**
     * The void methods from here on are still two-way calls. The caller waits for the service, but
     * only the exception status comes back. Those that take a listener pass it to the service as a
     * binder.
     */
    void batchInviteUserToRoom(int[] toUids, long roomId, String strText, IResultListener listener) throws RemoteException;

    void cancelSubscribeMicStatus(long roomId, int reserver) throws RemoteException;

    void cancelSubscribeRoomList() throws RemoteException;

    void createChatRoom(String roomName) throws RemoteException;

    void getChatRoomMicStatus(long roomId) throws RemoteException;

    void getChatRoomTopic(long gid) throws RemoteException;

    void getFriendRoomNum(IIntResultListener listener) throws RemoteException;

    void inviteUserToRoom(int toUid, long roomId, String msgStr, IIntResultListener listener) throws RemoteException;

    /**
     * flag is a single byte on the wire, written with writeByte and read with readByte, and
     * inviteTimestamp follows it as an int.
     */
    void loginChatRoom(long roomId, String passwd, byte flag, int inviteTimestamp) throws RemoteException;

    void loginCustomerServiceRoom(long roomId, String password, byte flag, int inviteTimestamp) throws RemoteException;

    void logoutChatRoom(long roomId) throws RemoteException;

    void modifyChatRoomAttr(long roomId, int type, String value) throws RemoteException;

    void myChatRoomKickUser(long roomId, int kickUid) throws RemoteException;

    void notifyKickFromRoom(String title, String content) throws RemoteException;

    void pullGroupStatus(long gid) throws RemoteException;

    void pullMediaGroupInfo(long gid) throws RemoteException;

    void pullMyRoom(IGetMyRoomListener listener) throws RemoteException;

    void pullRoomInfos(long[] roomIds, IGetRoomListListener listener) throws RemoteException;

    void pullRoomList(int sortType, long lastRoomId, int num, IGetRoomListListener listener) throws RemoteException;

    void pullSpecialRooms(byte roomType, long lastRoomId, int num) throws RemoteException;

    void searchRoom(String key) throws RemoteException;

    /**
     * l is sent with writeStrongBinder, so the service receives a handle to the caller's listener
     * object, or null if l is null.
     */
    void setGroupEventListener(IGroupEventListener l) throws RemoteException;

    void subscribeGroupCall(long gid) throws RemoteException;

    void subscribeMicStatus(long roomId, int reserver) throws RemoteException;

    void subscribeRoomList() throws RemoteException;

    void updateChatRoomTopic(long gid, String topic) throws RemoteException;

    /**
     * seat_num and op travel as two plain ints after roomId and are passed through unchanged.
     */
    void userMicOperate(long roomId, int seat_num, int op) throws RemoteException;

    /**
     * Service-side base class: a subclass implements the methods, and onTransact turns each
     * incoming Parcel into one of those calls. The class also holds the transaction codes and the
     * Proxy that callers use.
     */
    public static abstract class Stub extends Binder implements IGroupManager {
        /**
         * Sent as the first field of every request and checked by enforceInterface, so a Parcel
         * written for another interface is rejected before any argument is read.
         */
        private static final String DESCRIPTOR = "com.priveria.yy.sdk.module.group.IGroupManager";
        /**
         * Codes run from 1 to 55 without gaps, one per method in declaration order. Proxy and
         * onTransact must use the same number for each method. Inserting a method in the middle
         * shifts every later code, so both processes need the same table.
         */
        static final int TRANSACTION_onUIPing = 1;
        static final int TRANSACTION_answerMediaGroupCall = 2;
        static final int TRANSACTION_bindMediaGroupCall = 3;
        static final int TRANSACTION_cancelSubScribeNumByGroupUser = 4;
        static final int TRANSACTION_createGroup = 5;
        static final int TRANSACTION_fetchMyGroups = 6;
        static final int TRANSACTION_getGroupMediaPermission = 7;
        static final int TRANSACTION_getGroupRole = 8;
        static final int TRANSACTION_getIncomingGroupCallInviter = 9;
        static final int TRANSACTION_getIncomingGroupCallSid = 10;
        static final int TRANSACTION_inviteGroup = 11;
        static final int TRANSACTION_inviteMediaGroupCall = 12;
        static final int TRANSACTION_joinMediaChannel = 13;
        static final int TRANSACTION_joinMediaGroupCall = 14;
        static final int TRANSACTION_kickMediaChannel = 15;
        static final int TRANSACTION_kickSomeOne = 16;
        static final int TRANSACTION_leaveGroup = 17;
        static final int TRANSACTION_leaveMediaChannel = 18;
        static final int TRANSACTION_leaveMediaGroupCall = 19;
        static final int TRANSACTION_pullGroupName = 20;
        static final int TRANSACTION_regetMediaChannel = 21;
        static final int TRANSACTION_requestJoinGroup = 22;
        static final int TRANSACTION_startMediaGroupCall = 23;
        static final int TRANSACTION_subscribeNumByGroupUser = 24;
        static final int TRANSACTION_updateGroupAlias = 25;
        static final int TRANSACTION_updateGroupFlag = 26;
        static final int TRANSACTION_updateGroupMediaPermission = 27;
        static final int TRANSACTION_updateGroupName = 28;
        /**
         * From 29 on the codes belong to void methods, whose replies carry only the exception
         * status.
         */
        static final int TRANSACTION_batchInviteUserToRoom = 29;
        static final int TRANSACTION_cancelSubscribeMicStatus = 30;
        static final int TRANSACTION_cancelSubscribeRoomList = 31;
        static final int TRANSACTION_createChatRoom = 32;
        static final int TRANSACTION_getChatRoomMicStatus = 33;
        static final int TRANSACTION_getChatRoomTopic = 34;
        static final int TRANSACTION_getFriendRoomNum = 35;
        static final int TRANSACTION_inviteUserToRoom = 36;
        static final int TRANSACTION_loginChatRoom = 37;
        static final int TRANSACTION_loginCustomerServiceRoom = 38;
        static final int TRANSACTION_logoutChatRoom = 39;
        static final int TRANSACTION_modifyChatRoomAttr = 40;
        static final int TRANSACTION_myChatRoomKickUser = 41;
        static final int TRANSACTION_notifyKickFromRoom = 42;
        static final int TRANSACTION_pullGroupStatus = 43;
        static final int TRANSACTION_pullMediaGroupInfo = 44;
        static final int TRANSACTION_pullMyRoom = 45;
        static final int TRANSACTION_pullRoomInfos = 46;
        static final int TRANSACTION_pullRoomList = 47;
        static final int TRANSACTION_pullSpecialRooms = 48;
        static final int TRANSACTION_searchRoom = 49;
        static final int TRANSACTION_setGroupEventListener = 50;
        static final int TRANSACTION_subscribeGroupCall = 51;
        static final int TRANSACTION_subscribeMicStatus = 52;
        static final int TRANSACTION_subscribeRoomList = 53;
        static final int TRANSACTION_updateChatRoomTopic = 54;
        static final int TRANSACTION_userMicOperate = 55;

        /**
         * attachInterface records this object under DESCRIPTOR, which lets queryLocalInterface,
         * and therefore asInterface, return the Stub directly to callers in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A local Stub is returned as is, so calls run directly on the
         * caller's thread with no Parcels. Otherwise a Proxy wraps the binder and every call
         * becomes a blocking transaction.
         */
        public static IGroupManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGroupManager) {
                return (IGroupManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so handing it out through writeStrongBinder exposes this
            // very object.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case first checks the interface token, then reads the arguments in exactly the
            // order the matching Proxy method wrote them. Reading one field out of order would
            // misread every later field.
            switch (code) {
            // Framework descriptor query: the descriptor is written to reply without any token
            // check.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onUIPing: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                boolean _result = onUIPing(gid);
                // writeNoException must come before the result, because the proxy calls
                // readException first, which consumes this status before its readInt.
                reply.writeNoException();
                // The boolean result is encoded as 1 or 0 because the proxy reads it back with
                // readInt.
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_answerMediaGroupCall: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int sid = data.readInt();
                // Any nonzero int counts as true, which matches the proxy's 1-or-0 encoding.
                boolean accept = data.readInt() != 0;
                int _result = answerMediaGroupCall(gid, sid, accept);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_bindMediaGroupCall: {
                data.enforceInterface(DESCRIPTOR);
                int sid = data.readInt();
                // The two arrays are read back to back. createIntArray reads a length and then
                // that many ints, and a length of -1 gives null.
                int[] inviters = data.createIntArray();
                int[] members = data.createIntArray();
                int _result = bindMediaGroupCall(sid, inviters, members);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_cancelSubScribeNumByGroupUser: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                int _result = cancelSubScribeNumByGroupUser(roomId);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_createGroup: {
                data.enforceInterface(DESCRIPTOR);
                int groupNo = data.readInt();
                // readString returns null if the proxy wrote a null groupName.
                String groupName = data.readString();
                int[] members = data.createIntArray();
                int _result = createGroup(groupNo, groupName, members);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_fetchMyGroups: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = fetchMyGroups(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getGroupMediaPermission: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                // readStrongBinder yields the binder the caller wrote, or null, and
                // IIntResultListener.Stub.asInterface turns it into an interface the
                // implementation can call.
                IIntResultListener listener = IIntResultListener.Stub.asInterface(data.readStrongBinder());
                // This method yields two outputs: the int goes back in this reply, and the
                // listener is handed to the implementation for later use.
                int _result = getGroupMediaPermission(gid, listener);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getGroupRole: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = getGroupRole(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getIncomingGroupCallInviter: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = getIncomingGroupCallInviter(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_getIncomingGroupCallSid: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = getIncomingGroupCallSid(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_inviteGroup: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                // groupName sits between gid and members, so the proxy must write it in that
                // position too.
                String groupName = data.readString();
                int[] members = data.createIntArray();
                int _result = inviteGroup(gid, groupName, members);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_inviteMediaGroupCall: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int sid = data.readInt();
                int[] members = data.createIntArray();
                int _result = inviteMediaGroupCall(gid, sid, members);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_joinMediaChannel: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int sid = data.readInt();
                int _result = joinMediaChannel(gid, sid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_joinMediaGroupCall: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = joinMediaGroupCall(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_kickMediaChannel: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                // Same layout as inviteMediaGroupCall (long, int, int array), told apart only by
                // the transaction code.
                int sid = data.readInt();
                int[] members = data.createIntArray();
                int _result = kickMediaChannel(gid, sid, members);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_kickSomeOne: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int[] members = data.createIntArray();
                int _result = kickSomeOne(gid, members);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_leaveGroup: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = leaveGroup(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_leaveMediaChannel: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int sid = data.readInt();
                int _result = leaveMediaChannel(gid, sid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_leaveMediaGroupCall: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = leaveMediaGroupCall(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_pullGroupName: {
                data.enforceInterface(DESCRIPTOR);
                // The only case that reads a long array. The order of the gids is kept as sent.
                long[] gids = data.createLongArray();
                int _result = pullGroupName(gids);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_regetMediaChannel: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int sid = data.readInt();
                int _result = regetMediaChannel(gid, sid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_requestJoinGroup: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int _result = requestJoinGroup(gid);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_startMediaGroupCall: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                // members may be null: the proxy's writeIntArray(null) writes length -1, and
                // createIntArray turns that back into null.
                int[] members = data.createIntArray();
                int _result = startMediaGroupCall(gid, members);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_subscribeNumByGroupUser: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                int _result = subscribeNumByGroupUser(roomId);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_updateGroupAlias: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                String groupAlias = data.readString();
                int _result = updateGroupAlias(gid, groupAlias);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_updateGroupFlag: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int flag = data.readInt();
                int opType = data.readInt();
                // uids is read last, after the two int fields flag and opType, mirroring
                // updateGroupFlag in the proxy.
                int[] uids = data.createIntArray();
                int _result = updateGroupFlag(gid, flag, opType, uids);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_updateGroupMediaPermission: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                int inviteOpt = data.readInt();
                int _result = updateGroupMediaPermission(gid, inviteOpt);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_updateGroupName: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                String name = data.readString();
                int _result = updateGroupName(gid, name);
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            // Void cases: after the call only writeNoException goes into reply, which the proxy's
            // readException consumes, and no result field follows.
            case TRANSACTION_batchInviteUserToRoom: {
                data.enforceInterface(DESCRIPTOR);
                // Here the array comes before roomId, unlike the room calls that start with the
                // room id, and the proxy writes toUids first too.
                int[] toUids = data.createIntArray();
                long roomId = data.readLong();
                String strText = data.readString();
                // The listener type here is IResultListener, unlike the IIntResultListener read
                // for getGroupMediaPermission, getFriendRoomNum and inviteUserToRoom.
                IResultListener listener = IResultListener.Stub.asInterface(data.readStrongBinder());
                batchInviteUserToRoom(toUids, roomId, strText, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_cancelSubscribeMicStatus: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                int reserver = data.readInt();
                cancelSubscribeMicStatus(roomId, reserver);
                reply.writeNoException();
                return true;
            }
            // No arguments, so only the interface token is checked before the call.
            case TRANSACTION_cancelSubscribeRoomList: {
                data.enforceInterface(DESCRIPTOR);
                cancelSubscribeRoomList();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_createChatRoom: {
                data.enforceInterface(DESCRIPTOR);
                // roomName is the only argument and may arrive as null if the caller passed null.
                String roomName = data.readString();
                createChatRoom(roomName);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getChatRoomMicStatus: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                getChatRoomMicStatus(roomId);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getChatRoomTopic: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                getChatRoomTopic(gid);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_getFriendRoomNum: {
                data.enforceInterface(DESCRIPTOR);
                // The listener is the only argument, so it is the first field after the token.
                IIntResultListener listener = IIntResultListener.Stub.asInterface(data.readStrongBinder());
                getFriendRoomNum(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_inviteUserToRoom: {
                data.enforceInterface(DESCRIPTOR);
                // toUid is read before roomId, matching the proxy's write order.
                int toUid = data.readInt();
                long roomId = data.readLong();
                String msgStr = data.readString();
                IIntResultListener listener = IIntResultListener.Stub.asInterface(data.readStrongBinder());
                inviteUserToRoom(toUid, roomId, msgStr, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_loginChatRoom: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                String passwd = data.readString();
                // readByte pairs with the proxy's writeByte for flag, and inviteTimestamp is read
                // after it as an int.
                byte flag = data.readByte();
                int inviteTimestamp = data.readInt();
                loginChatRoom(roomId, passwd, flag, inviteTimestamp);
                reply.writeNoException();
                return true;
            }
            // Same field layout as loginChatRoom (long, String, byte, int) but under its own code,
            // so the implementation receives it as a separate call.
            case TRANSACTION_loginCustomerServiceRoom: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                String password = data.readString();
                byte flag = data.readByte();
                int inviteTimestamp = data.readInt();
                loginCustomerServiceRoom(roomId, password, flag, inviteTimestamp);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_logoutChatRoom: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                logoutChatRoom(roomId);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_modifyChatRoomAttr: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                int type = data.readInt();
                String value = data.readString();
                // type is an int and value a String; both are handed to the implementation
                // unchanged.
                modifyChatRoomAttr(roomId, type, value);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_myChatRoomKickUser: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                int kickUid = data.readInt();
                myChatRoomKickUser(roomId, kickUid);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_notifyKickFromRoom: {
                data.enforceInterface(DESCRIPTOR);
                // Both strings may be null and are read in title, content order.
                String title = data.readString();
                String content = data.readString();
                notifyKickFromRoom(title, content);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pullGroupStatus: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                pullGroupStatus(gid);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pullMediaGroupInfo: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                pullMediaGroupInfo(gid);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pullMyRoom: {
                data.enforceInterface(DESCRIPTOR);
                // Reads an IGetMyRoomListener here, whereas pullRoomInfos and pullRoomList below
                // take IGetRoomListListener.
                IGetMyRoomListener listener = IGetMyRoomListener.Stub.asInterface(data.readStrongBinder());
                pullMyRoom(listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pullRoomInfos: {
                data.enforceInterface(DESCRIPTOR);
                // roomIds is read before the listener, as the proxy writes it.
                long[] roomIds = data.createLongArray();
                IGetRoomListListener listener = IGetRoomListListener.Stub.asInterface(data.readStrongBinder());
                pullRoomInfos(roomIds, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pullRoomList: {
                data.enforceInterface(DESCRIPTOR);
                int sortType = data.readInt();
                long lastRoomId = data.readLong();
                int num = data.readInt();
                // The listener is the last field, after sortType, lastRoomId and num.
                IGetRoomListListener listener = IGetRoomListListener.Stub.asInterface(data.readStrongBinder());
                pullRoomList(sortType, lastRoomId, num, listener);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_pullSpecialRooms: {
                data.enforceInterface(DESCRIPTOR);
                // roomType is read first as a byte, then lastRoomId and num, and this case has no
                // listener.
                byte roomType = data.readByte();
                long lastRoomId = data.readLong();
                int num = data.readInt();
                pullSpecialRooms(roomType, lastRoomId, num);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_searchRoom: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                searchRoom(key);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setGroupEventListener: {
                data.enforceInterface(DESCRIPTOR);
                // A single binder argument, read exactly as the proxy wrote it with
                // writeStrongBinder.
                IGroupEventListener l = IGroupEventListener.Stub.asInterface(data.readStrongBinder());
                setGroupEventListener(l);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_subscribeGroupCall: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                subscribeGroupCall(gid);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_subscribeMicStatus: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                int reserver = data.readInt();
                subscribeMicStatus(roomId, reserver);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_subscribeRoomList: {
                data.enforceInterface(DESCRIPTOR);
                subscribeRoomList();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_updateChatRoomTopic: {
                data.enforceInterface(DESCRIPTOR);
                long gid = data.readLong();
                String topic = data.readString();
                updateChatRoomTopic(gid, topic);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_userMicOperate: {
                data.enforceInterface(DESCRIPTOR);
                long roomId = data.readLong();
                // seat_num and op are read in that order after roomId.
                int seat_num = data.readInt();
                int op = data.readInt();
                userMicOperate(roomId, seat_num, op);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not matched above go to Binder's default handling, which returns false for
            // codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side implementation: each method packs its arguments into a fresh Parcel, makes
         * one blocking transaction on mRemote and unpacks the reply. It keeps no state besides the
         * remote binder, and each call obtains its own Parcels.
         */
        private static class Proxy implements IGroupManager {
            /**
             * The binder that every transaction goes to. asBinder returns it, so the proxy can
             * itself be passed on in a Parcel.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean onUIPing(long gid) throws RemoteException {
                // data and reply come from Parcel's pool and are both recycled in finally, so a
                // RemoteException from transact does not leak them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    // Flags 0 makes this a two-way call: the thread blocks until the service's
                    // onTransact has returned and filled reply.
                    mRemote.transact(TRANSACTION_onUIPing, data, reply, 0);
                    // Rethrows an exception the service side wrote into reply. On success it
                    // consumes the status from writeNoException, so the next read sees the result.
                    reply.readException();
                    // The service writes 1 for true and 0 for false, and any nonzero int is read
                    // as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int answerMediaGroupCall(long gid, int sid, boolean accept) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(sid);
                    // true is sent as 1 and false as 0, and the Stub turns the int back with a
                    // nonzero test.
                    data.writeInt(accept ? 1 : 0);
                    mRemote.transact(TRANSACTION_answerMediaGroupCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int bindMediaGroupCall(int sid, int[] inviters, int[] members) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sid);
                    // inviters is written before members. Swapping these here without changing
                    // onTransact would swap the two lists at the service.
                    data.writeIntArray(inviters);
                    data.writeIntArray(members);
                    mRemote.transact(TRANSACTION_bindMediaGroupCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int cancelSubScribeNumByGroupUser(long roomId) throws RemoteException {
                // Each int-returning proxy method follows this pattern: token, arguments,
                // transact, readException, then exactly one readInt.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    mRemote.transact(TRANSACTION_cancelSubScribeNumByGroupUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int createGroup(int groupNo, String groupName, int[] members) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(groupNo);
                    // writeString accepts a null groupName, which reaches the service as null.
                    data.writeString(groupName);
                    data.writeIntArray(members);
                    mRemote.transact(TRANSACTION_createGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int fetchMyGroups(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_fetchMyGroups, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getGroupMediaPermission(long gid, IIntResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    // Sends the listener's binder so the service can call it. A null listener
                    // becomes a null binder instead of failing on asBinder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getGroupMediaPermission, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getGroupRole(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_getGroupRole, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIncomingGroupCallInviter(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_getIncomingGroupCallInviter, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIncomingGroupCallSid(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_getIncomingGroupCallSid, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int inviteGroup(long gid, String groupName, int[] members) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeString(groupName);
                    data.writeIntArray(members);
                    mRemote.transact(TRANSACTION_inviteGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int inviteMediaGroupCall(long gid, int sid, int[] members) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(sid);
                    // members follows sid, the same layout kickMediaChannel uses under a different
                    // code.
                    data.writeIntArray(members);
                    mRemote.transact(TRANSACTION_inviteMediaGroupCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int joinMediaChannel(long gid, int sid) throws RemoteException {
                // gid then sid, read back by onTransact as readLong then readInt.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(sid);
                    mRemote.transact(TRANSACTION_joinMediaChannel, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int joinMediaGroupCall(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_joinMediaGroupCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int kickMediaChannel(long gid, int sid, int[] members) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(sid);
                    data.writeIntArray(members);
                    mRemote.transact(TRANSACTION_kickMediaChannel, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int kickSomeOne(long gid, int[] members) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeIntArray(members);
                    mRemote.transact(TRANSACTION_kickSomeOne, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int leaveGroup(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_leaveGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int leaveMediaChannel(long gid, int sid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(sid);
                    mRemote.transact(TRANSACTION_leaveMediaChannel, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int leaveMediaGroupCall(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_leaveMediaGroupCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int pullGroupName(long[] gids) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null gids array is written with length -1 and comes back as null on the
                    // service side.
                    data.writeLongArray(gids);
                    mRemote.transact(TRANSACTION_pullGroupName, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int regetMediaChannel(long gid, int sid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(sid);
                    mRemote.transact(TRANSACTION_regetMediaChannel, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestJoinGroup(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_requestJoinGroup, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int startMediaGroupCall(long gid, int[] members) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeIntArray(members);
                    mRemote.transact(TRANSACTION_startMediaGroupCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int subscribeNumByGroupUser(long roomId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    mRemote.transact(TRANSACTION_subscribeNumByGroupUser, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateGroupAlias(long gid, String groupAlias) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeString(groupAlias);
                    mRemote.transact(TRANSACTION_updateGroupAlias, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateGroupFlag(long gid, int flag, int opType, int[] uids) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(flag);
                    data.writeInt(opType);
                    // uids goes last, after flag and opType, in the order the Stub reads them.
                    data.writeIntArray(uids);
                    mRemote.transact(TRANSACTION_updateGroupFlag, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateGroupMediaPermission(long gid, int inviteOpt) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeInt(inviteOpt);
                    mRemote.transact(TRANSACTION_updateGroupMediaPermission, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int updateGroupName(long gid, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeString(name);
                    mRemote.transact(TRANSACTION_updateGroupName, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void batchInviteUserToRoom(int[] toUids, long roomId, String strText, IResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // toUids is written before roomId, the reverse of the room-first order the
                    // other room calls use.
                    data.writeIntArray(toUids);
                    data.writeLong(roomId);
                    data.writeString(strText);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Even without a return value this call is two-way, so the caller waits until
                    // batchInviteUserToRoom has returned on the service side.
                    mRemote.transact(TRANSACTION_batchInviteUserToRoom, data, reply, 0);
                    // Only the exception status comes back, and there is no result field to read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSubscribeMicStatus(long roomId, int reserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    data.writeInt(reserver);
                    mRemote.transact(TRANSACTION_cancelSubscribeMicStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSubscribeRoomList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, so the transaction carries no arguments.
                    mRemote.transact(TRANSACTION_cancelSubscribeRoomList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void createChatRoom(String roomName) throws RemoteException {
                Parcel data = Parcel.obtain();
                // Void methods still obtain a reply Parcel, because a two-way transaction needs it
                // to carry the exception status.
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(roomName);
                    mRemote.transact(TRANSACTION_createChatRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getChatRoomMicStatus(long roomId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    mRemote.transact(TRANSACTION_getChatRoomMicStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getChatRoomTopic(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_getChatRoomTopic, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getFriendRoomNum(IIntResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is the only payload, and null is sent as a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_getFriendRoomNum, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void inviteUserToRoom(int toUid, long roomId, String msgStr, IIntResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(toUid);
                    data.writeLong(roomId);
                    data.writeString(msgStr);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_inviteUserToRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginChatRoom(long roomId, String passwd, byte flag, int inviteTimestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    data.writeString(passwd);
                    // flag is written with writeByte, matching readByte in onTransact, and the int
                    // timestamp follows it.
                    data.writeByte(flag);
                    data.writeInt(inviteTimestamp);
                    mRemote.transact(TRANSACTION_loginChatRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginCustomerServiceRoom(long roomId, String password, byte flag, int inviteTimestamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    data.writeString(password);
                    data.writeByte(flag);
                    data.writeInt(inviteTimestamp);
                    mRemote.transact(TRANSACTION_loginCustomerServiceRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void logoutChatRoom(long roomId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    mRemote.transact(TRANSACTION_logoutChatRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void modifyChatRoomAttr(long roomId, int type, String value) throws RemoteException {
                // roomId, type and value are written in the order the Stub reads them: long, int,
                // String.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    data.writeInt(type);
                    data.writeString(value);
                    mRemote.transact(TRANSACTION_modifyChatRoomAttr, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void myChatRoomKickUser(long roomId, int kickUid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    data.writeInt(kickUid);
                    mRemote.transact(TRANSACTION_myChatRoomKickUser, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyKickFromRoom(String title, String content) throws RemoteException {
                // title is written before content, so the two strings must stay in this order on
                // both sides.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(title);
                    data.writeString(content);
                    mRemote.transact(TRANSACTION_notifyKickFromRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pullGroupStatus(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_pullGroupStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pullMediaGroupInfo(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_pullMediaGroupInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pullMyRoom(IGetMyRoomListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the IGetMyRoomListener binder, which the service reads with
                    // IGetMyRoomListener.Stub.asInterface.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_pullMyRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pullRoomInfos(long[] roomIds, IGetRoomListListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // roomIds goes before the listener binder, and a null array is written with
                    // length -1.
                    data.writeLongArray(roomIds);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_pullRoomInfos, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pullRoomList(int sortType, long lastRoomId, int num, IGetRoomListListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(sortType);
                    data.writeLong(lastRoomId);
                    data.writeInt(num);
                    // The listener is written after sortType, lastRoomId and num, the last field
                    // the Stub reads.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_pullRoomList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pullSpecialRooms(byte roomType, long lastRoomId, int num) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // roomType comes first here, as a byte, unlike the room-id-first layout of
                    // most room calls.
                    data.writeByte(roomType);
                    data.writeLong(lastRoomId);
                    data.writeInt(num);
                    mRemote.transact(TRANSACTION_pullSpecialRooms, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchRoom(String key) throws RemoteException {
                // key is the only argument and may be null.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_searchRoom, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setGroupEventListener(IGroupEventListener l) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The event listener is sent by binder, so the service gets a reference to the
                    // caller's object rather than a copy.
                    data.writeStrongBinder(l != null ? l.asBinder() : null);
                    mRemote.transact(TRANSACTION_setGroupEventListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeGroupCall(long gid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    mRemote.transact(TRANSACTION_subscribeGroupCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void subscribeMicStatus(long roomId, int reserver) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    data.writeInt(reserver);
                    mRemote.transact(TRANSACTION_subscribeMicStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Like cancelSubscribeRoomList, it sends only the token, under code 53 instead of 31.
             */
            @Override
            public void subscribeRoomList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_subscribeRoomList, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateChatRoomTopic(long gid, String topic) throws RemoteException {
                // gid then topic, read back by onTransact as readLong then readString.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(gid);
                    data.writeString(topic);
                    mRemote.transact(TRANSACTION_updateChatRoomTopic, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void userMicOperate(long roomId, int seat_num, int op) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(roomId);
                    // seat_num and op follow roomId in this order.
                    data.writeInt(seat_num);
                    data.writeInt(op);
                    mRemote.transact(TRANSACTION_userMicOperate, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both Parcels are recycled in finally, whatever transact or readException
                    // did.
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
