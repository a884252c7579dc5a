/*
 * Callback that receives a link connection status as an int through onLinkdConnStat.
 */
package com.priveria.yy.sdk.linkd;

public interface ILinkdConnStatListener {
	void onLinkdConnStat(int status);
}
