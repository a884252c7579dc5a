/*
 * Holds the decoded reply to an activation request. unmarshall reads nine 32-bit ints in wire
 * order, then an optional short string and an optional list of UserSpecAccount entries, and
 * rethrows buffer underflow as InvalidProtocolData. The class is receive-only, since size and
 * marshall throw. The two getters scan the decoded specAccounts for the entry whose mNation is
 * "0091" and return its points or result, falling back to 0 and -1 when there is no such entry.
 */
package com.priveria.yy.sdk.proto.dialback;

import com.priveria.yy.sdk.proto.IProtoHelper;
import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class PUserCallbackActiveRes implements Marshallable {
	public static int mURI = 0xBC3C8;
	/**
	 * These are named values for res; unmarshall stores whatever int arrives without checking it
	 * against them.
	 */
	public static int RES_NOTBIND_TELEPHONE = 0;
	public static int RES_ALREADY_ACTIVE = 1;
	public static int RES_DAY_ACTIVE = 2;
	public static int RES_MONTH_ACTIVE = 3;
	public static int RES_ACTIVE_RETRY = 4;
	public int appId;
	public int uid;
	public int fee;
	public int res;
	public int total;
	public int used;
	public int remain;
	public int forever;
	public int seqId;
	public String extraInfo;
	public Vector<UserSpecAccount> specAccounts = new Vector<UserSpecAccount>();

	@Override
	public int size() {
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer marshall(ByteBuffer out) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
		try {
			appId = in.getInt();
			uid = in.getInt();
			// res comes before fee on the wire even though fee is declared first, so swapping
			// these reads would mix up the two values.
			res = in.getInt();
			fee = in.getInt();
			total = in.getInt();
			used = in.getInt();
			remain = in.getInt();
			forever = in.getInt();
			seqId = in.getInt();
			// The trailing fields are optional. A message that ends right after seqId still
			// parses, leaving extraInfo null and specAccounts empty.
			if (in.remaining() > 0) {
				extraInfo = IProtoHelper.unMarshallShortString(in);
			}
			if (in.remaining() > 0) {
				IProtoHelper.unMarshall(in, specAccounts, UserSpecAccount.class);
			}
		} catch (BufferUnderflowException ex) {
			throw new InvalidProtocolData(ex);
		}
	}
	@Override
	public String toString() {
		String result = "";
		// Masking with 0xffffffffL widens each int to a long so it prints unsigned; for example,
		// -1 shows as 4294967295.
		result += "appId(" + (appId & 0x00000000ffffffffL) + ") fee(";
		result += (fee & 0x00000000ffffffffL) + ") res(" + (res & 0x00000000ffffffffL);
		result += ") total(" + (total & 0x00000000ffffffffL) + ") used(" + (used & 0x00000000ffffffffL) + ") remain(" + (remain & 0x00000000ffffffffL) + ") forever(" + (forever & 0x00000000ffffffffL);
		result += ") seqId(" + (seqId & 0x00000000ffffffffL)+ ") extraInfo(" + extraInfo + ")";
		result += "spec[";
		if(specAccounts != null) {
			for(UserSpecAccount sa: specAccounts) {
				result += sa.toString();
			}
		}
		result += "]";
		return result;
	}

	/**
	 * Returns the first entry whose mNation equals "0091", skipping null entries and null nations.
	 * Any later matches are ignored.
	 */
	private UserSpecAccount getIndiaUserSpecAccount(Vector<UserSpecAccount> userSpecAccounts) {
		if (userSpecAccounts != null) {
			for (UserSpecAccount spec : userSpecAccounts) {
				if (spec != null && spec.mNation != null && spec.mNation.equals("0091")) {
					return spec;
				}
			}
		}
		return null;
	}

	public int getIndiaSpecPtsAdd() {
		UserSpecAccount spec = getIndiaUserSpecAccount(specAccounts);
		return spec != null ? spec.mPtsAdd : 0;
	}

	/**
	 * Returns -1 when no matching entry exists, while getIndiaSpecPtsAdd falls back to 0 in the
	 * same case.
	 */
	public int getIndiaSpecPtsAddRes() {
		UserSpecAccount spec = getIndiaUserSpecAccount(specAccounts);
		return spec != null ? spec.mRes : -1;
	}
}
