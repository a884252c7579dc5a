package com.priveria.yy.sdk.proto;

/**
 * Interface definition for providing forwarding sequence number for outgoing
 * peer to peer proto
 */
public interface ForwardSeqGenerator {
	/**
	 * Supplies the forwarding sequence number for an outgoing peer-to-peer proto.
	 */
	public int genForwardSeq();
}
