/*
 * A GroupListener with an empty body for every method, so creating it and registering it unchanged
 * ignores every group event. A subclass overrides only the callbacks it needs. Since the base
 * bodies do nothing, an override need not call super, and any callback left alone is silently
 * dropped.
 */
package com.priveria.yy.sdk.outlet;

import java.util.List;

/**
 * a simple implement of {@link com.priveria.yy.sdk.outlet.GroupListener}
 */
public class DefaultGroupListener implements GroupListener {

    @Override
    public void onCreateGroupResult(Group group, boolean isSuc, int res, int numberLimit) {
    }

    @Override
    public void onInviteGroupResult(Group group, boolean isSuc,
                                    int res, List<Integer> members, int numberLimit) {
    }

    @Override
    public void onJoinGroupResult(Group group, boolean isSuc) {
    }

    @Override
    public void onLeaveGroupResult(Group group, boolean isSuc, int res) {
    }

    @Override
    public void onKickGroupResult(Group group, boolean isSuc, int res) {
    }
    
    @Override
    public void onGetMyRoleResult(Group group, Group.GroupMember.GroupRole role){
    }
    
    @Override
    public void onNotifyKickedUser(Group group, int kickedUid){
    }
    
    @Override
    public void onUpdateNameRes(Group group, boolean isSuc, int res) {
    }

    @Override
    public void onUpdateNameNotify(Group group) {
    }

    @Override
    public void onPulledMembersRes(Group group, boolean isSuc, int res) {
        
    }

    @Override
    public void onMembersChange(Group group) {
        
    }

    @Override
    public void onGroupStateChange(Group group) {
        
    }

    @Override
    public void onUpdateGroupFlagRes(Group group, boolean isSuc,
                                     int res, int flag, int opType, int[] uids) {
        
    }

    @Override
    public void onUpdateGroupAliasRes(Group group, boolean isSuc,
                                      int res, String groupAlias) {
        
    }
    
    @Override
    public void onSubscribeRoomUserNumRes(Group group, boolean isSuc, int res, int num) {
    }

    @Override
    public void onGroupRoomUserCountNotify(long roomId, int userCount){
    }

    @Override
    public void onGroupUserCancelSubscribeNumRes(boolean isSuc, int resCode) {
    }

    @Override
    public void onUpdateGroupMediaPermissionRes(boolean isSuc, int resCode) {
    }
}
