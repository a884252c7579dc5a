/*
 * Binder stub that forwards each my-room result or error, together with the wrapped listener, to
 * LetUtil, then forgets that listener.
 */
package com.priveria.yy.sdk.module.chatroom;

import com.priveria.duanxiu.child.outlets.LetUtil;

import java.util.List;

public class GetMyRoomListenerWrapper extends IGetMyRoomListener.Stub {
    private IGetMyRoomListener mListener;

    public GetMyRoomListenerWrapper(IGetMyRoomListener listener) {
        mListener = listener;
    }

    @Override
    public void onGetMyRoomReturn(List<RoomInfo> roomInfos) {
        LetUtil.notifyGetMyRoomReturn(mListener, roomInfos);
        // Later callbacks on this wrapper therefore pass null to LetUtil.
        mListener = null;
    }
    
    @Override
    public void onGetMyRoomError(int error) {
        LetUtil.notifyGetMyRoomError(mListener, error);
        mListener = null;
    }
}
