/*
 * Binder stub that hands each room-list result or error, along with the wrapped listener, to
 * LetUtil and then drops its reference.
 */
package com.priveria.yy.sdk.module.chatroom;

import com.priveria.duanxiu.child.outlets.LetUtil;

import java.util.List;

public class GetRoomListListenerWrapper extends IGetRoomListListener.Stub {
    private IGetRoomListListener mListener;

    public GetRoomListListenerWrapper(IGetRoomListListener listener) {
        mListener = listener;
    }

    @Override
    public void onGetRoomListReturn(List<RoomInfo> roomInfos) {
        LetUtil.notifyGetRoomListReturn(mListener, roomInfos);
        // Releasing the listener here means any further callback passes null.
        mListener = null;
    }

    @Override
    public void onGetRoomListError(int error) {
        LetUtil.notifyGetRoomListError(mListener, error);
        mListener = null;
    }
}
